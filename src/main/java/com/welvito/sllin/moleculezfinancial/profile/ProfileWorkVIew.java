/*
 * Appends to a given parent four rows describing a user's performance: first a summary with level
 * and ranking count, then one row each for week, month and year with call count, return and win
 * rate. Data comes from UserInfo.level and its profileInfo fields. Each call inflates and adds new
 * views, so calling it twice on the same parent shows everything twice.
 */
package com.welvito.sllin.moleculezfinancial.profile;

import APILoader.Profile.ProfileInfo;
import APILoader.UserInfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;

public class ProfileWorkVIew {


    /**
     * Rows are added in this order, so the summary comes first, then indexes 1, 2 and 3 for week,
     * month and year.
     */
    public static void getView(LayoutInflater inflater, UserInfo info, ViewGroup parent) {
        parent.addView(firstEeView(inflater, parent, info));
        for (int i=1; i<4; i++) {
            parent.addView(eleView(inflater, parent, info, i));
        }
    }

    private static View firstEeView(LayoutInflater inflater, ViewGroup parent, UserInfo info) {
        int time = info.profileInfo.rankingTimes;
        int level = info.level;
        View convertView = inflater.inflate(R.layout.profile_work_firstitem, parent, false);
        TextView rankTime = (TextView) convertView.findViewById(R.id.profile_ranking_time);
        TextView levelText = (TextView)convertView.findViewById(R.id.profile_level);
        levelText.setText(Integer.toString(level));
        rankTime.setText(Integer.toString(time));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so each side gets 5 px regardless of screen density.
        params.setMargins(5,5,5,5);
        convertView.setLayoutParams(params);
        return convertView;
    }

    /**
     * Any index other than 1 or 2, including 0 or 4, falls to the year branch.
     */
    private static View eleView(LayoutInflater inflater, ViewGroup parent, UserInfo info, int index) {
        // index:
        // 1: WEEK, 2:MONTH, 3:YEAR;
        ProfileInfo profileInfo = info.profileInfo;

        View convertView = inflater.inflate(R.layout.profile_work_listitem, parent, false);
        TextView tag = (TextView) convertView.findViewById(R.id.profile_ele_tag);
        TextView call = (TextView) convertView.findViewById(R.id.profile_ele_callmade);
        TextView returnText = (TextView) convertView.findViewById(R.id.profile_ele_return);
        TextView win = (TextView) convertView.findViewById(R.id.profile_ele_win);
        int textId, colorId;
        if (index == 1) {
            textId = R.string.profile_thisweek;
            colorId = R.color.profile_tag_1;
            call.setText(Integer.toString(profileInfo.voteNumWeek));
            // The return and win-rate values are multiplied by 100 before rounding to two places
            // and getting "%", so 0.1234 becomes 12.34 before formatting.
            returnText.setText(DataConverter.roundToString(profileInfo.returnWeek * 100.0, 2) + "%");
            win.setText(DataConverter.roundToString(profileInfo.winRateWeek * 100.0, 2) + "%");
        }
        else if (index == 2) {
            textId = R.string.profile_thismonth;
            colorId = R.color.profile_tag_2;
            call.setText(Integer.toString(profileInfo.voteNumMonth));
            returnText.setText(DataConverter.roundToString(profileInfo.returnMonth * 100.0, 2) + "%");
            win.setText(DataConverter.roundToString(profileInfo.winRateMonth * 100.0, 2) + "%");
        }
        else {
            textId = R.string.profile_thisyear;
            colorId = R.color.profile_tag_3;
            call.setText(Integer.toString(profileInfo.voteNumYear));
            returnText.setText(DataConverter.roundToString(profileInfo.returnYear * 100.0, 2) + "%");
            win.setText(DataConverter.roundToString(profileInfo.winRateYear * 100.0, 2) + "%");
        }

        // Label and background colour come from the resource ids chosen for the index, e.g. index
        // 2 gives the month label on profile_tag_2.
        tag.setText(textId);
        tag.setBackgroundResource(colorId);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5,5,5,5);
        convertView.setLayoutParams(params);
        return convertView;
    }

}
