/*
 * Builds one row of the expert ranking list from a RankingItemObject. The item's vote flag picks
 * one of two layouts: vote rows show return and win rate for the item's period, while other rows
 * show a duration-plus-ranking label and a raw value. Both kinds share the header filled here and
 * in loadTag, which puts up to six tag labels from the user's license, level, expert status and
 * strength codes. Tapping the header opens that user's Profile.
 */
package com.welvito.sllin.moleculezfinancial.expert;

import APILoader.Ranking.RankingItemObject;
import APILoader.UserInfo;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.image.ImageHandler;
import com.welvito.sllin.moleculezfinancial.profile.Profile;

import java.util.ArrayList;

public class ExpertListitemView {
    /**
     * Layout for vote-type rows; layout_others is used for every other row.
     */
    static int layout_vote = R.layout.expert_listitem_vote;
    static int layout_others = R.layout.expert_listitem_others;

    /**
     * A new row view is inflated on each call and convertView is not read; rankingDuri indexes the
     * duration label array.
     */
    public static View load(LayoutInflater inflater, View convertView, ViewGroup parent, RankingItemObject object, int rankingDuri){
        final View itemView;
        if (object.isVoteType()){
            itemView = inflater.inflate(layout_vote, parent, false);
        }
        else {
            itemView = inflater.inflate(layout_others, parent, false);
        }
        final UserInfo userInfo = object.userInfo;

        ImageView profilePic = (ImageView) itemView.findViewById(R.id.expert_listitem_image);
        // The download starts only for a non-empty URL; otherwise the layout's own image stays.
        if (userInfo.profilePicUrl!=null && userInfo.profilePicUrl.length()>0){
            ImageHandler.download(profilePic, userInfo.profilePicUrl);
        }
        ImageView verifiedIcon = (ImageView) itemView.findViewById(R.id.verified_license);
        if (userInfo.isVerified){
            verifiedIcon.setVisibility(View.VISIBLE);
        }
        else {
            verifiedIcon.setVisibility(View.GONE);
        }
        TextView userName = (TextView) itemView.findViewById(R.id.post_item_heading_name);
        TextView companyText = (TextView) itemView.findViewById(R.id.post_item_heading_company);

        userName.setText(userInfo.displayName);
        companyText.setText(userInfo.companyNameChi);
        loadTag(itemView, userInfo);
        if (!object.isVoteType()){
            TextView durItex = (TextView) itemView.findViewById(R.id.ranking_tag);
            TextView vote = (TextView) itemView.findViewById(R.id.ranking_value);

            // The label is the duration text followed by a ranking text; ranking_tag is indexed by
            // subtracting 4, so non-vote items are expected to carry index 4 or above, with index
            // 4 reading entry 0.
            String durationtext = itemView.getResources().getStringArray(R.array.ranking_duri_tag)[rankingDuri];
            String ranktype = itemView.getResources().getStringArray(R.array.ranking_tag)[object.index-4];
            // For index 4 with duration 2, the first character of the ranking text is dropped
            // before joining.
            if (object.index==4 && rankingDuri==2){
                ranktype = ranktype.substring(1);
            }

            String text = durationtext + ranktype;
            durItex.setText(text);

            // Appending the empty string turns the value into text.
            text = object.data + "";
            vote.setText(text);
        }
        else {
            TextView monthlyImcomeText = (TextView) itemView.findViewById(R.id.post_item_heading_monthlyincome);
            TextView incomeText = (TextView) itemView.findViewById(R.id.expert_item_income);

            TextView winRateText = (TextView) itemView.findViewById(R.id.post_item_heading_winrate);
            // Rates are multiplied by 100, rounded through DataConverter with 2 digits and given a
            // % suffix; for example a rate of 0.5 is passed as 50.0.
            if (object.is7day()){
                monthlyImcomeText.setText(DataConverter.roundToString(userInfo.getWeekReturn()*100, 2) + "%");
                winRateText.setText(DataConverter.roundToString(userInfo.getWeekWinRate()*100, 2) + "%");
                incomeText.setText(itemView.getContext().getString(R.string.post_item_heading_weeklyincome));
            }
            else if (object.is30day()){
                monthlyImcomeText.setText(DataConverter.roundToString(userInfo.getMonthReturn()*100, 2) + "%");
                winRateText.setText(DataConverter.roundToString(userInfo.getMonthWinRate()*100, 2) + "%");
                incomeText.setText(itemView.getContext().getString(R.string.post_item_heading_monthlyincome));
            }
            else if (object.isSector()){
                monthlyImcomeText.setText(DataConverter.roundToString(userInfo.getSectorIncome()*100, 2) + "%");
                winRateText.setText(DataConverter.roundToString(userInfo.getSectorWinRate()*100, 2) + "%");
            }
            else { //all day
                monthlyImcomeText.setText(DataConverter.roundToString(userInfo.getYearReturn()*100, 2) + "%");
                winRateText.setText(DataConverter.roundToString(userInfo.getYearWinRate()*100, 2) + "%");
                incomeText.setText(itemView.getContext().getString(R.string.post_item_heading_yearlyincome));
            }
        }

        itemView.findViewById(R.id.post_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profile receives the row user's id, with isMinePage sent as false.
                Intent i = new Intent(v.getContext(), Profile.class);
                i.putExtra("userId", userInfo.getUserId());
                i.putExtra("isMinePage", false);
                v.getContext().startActivity(i);
            }
        });

        return itemView;
    }

    /**
     * Collects tag strings in display order, then writes them into the header's six tag TextViews.
     * At most six tags can arise: license, level, one of expert or level bucket, two strengths and
     * one overflow tag.
     */
    public static void loadTag(View convertView, UserInfo userInfo){
        ArrayList<String> tag = new ArrayList<>();
        String[] strList = convertView.getResources().getStringArray(R.array.user_interest_tag);

        if (userInfo.isLicenseUser){
            tag.add(convertView.getResources().getString(R.string.user_tag_licensed));
        }
        String levelTag = convertView.getResources().getString(R.string.user_tag_level) + userInfo.level;
        tag.add(levelTag);

        String[] level = convertView.getResources().getStringArray(R.array.level_list);
        // Expert users get the verified-person tag instead of a level bucket. The buckets are:
        // below 6 gives entry 0, then one entry per five levels up to 40, 41 to 50 gives entry 8,
        // and 51 or more gives entry 9. For example, level 23 first passes the <26 test and gets
        // level[4].
        if (userInfo.isExpert){
            tag.add(convertView.getResources().getString(R.string.verified_person));
        }
        else
        if(userInfo.level<6){
            tag.add(level[0]);
        }
        else if(userInfo.level<11){
            tag.add(level[1]);
        }
        else if(userInfo.level<16){
            tag.add(level[2]);
        }
        else if(userInfo.level<21){
            tag.add(level[3]);
        }
        else if(userInfo.level<26){
            tag.add(level[4]);
        }
        else if(userInfo.level<31){
            tag.add(level[5]);
        }
        else if(userInfo.level<36){
            tag.add(level[6]);
        }
        else if(userInfo.level<41){
            tag.add(level[7]);
        }
        else if(userInfo.level<51){
            tag.add(level[8]);
        }
        else{
            tag.add(level[9]);
        }

        // Codes above 6 are skipped. The first two remaining codes add their own text, and a third
        // adds the last entry of the interest array and stops the loop. Example: codes {2, 9, 0,
        // 5} add strList[2], skip 9, add strList[0], and then 5 adds the last entry.
        int count=0;
        for (int code:userInfo.strengthCode){
            if (code>6) continue;

            if (count==2){
                tag.add(strList[strList.length-1]);
                break;
            }

            tag.add(strList[code]);
            count+=1;
        }

        ArrayList<TextView> tagTextList = new ArrayList<>();
        tagTextList.add((TextView) convertView.findViewById(R.id.post_item_heading_tag1));
        tagTextList.add((TextView) convertView.findViewById(R.id.post_item_heading_tag2));
        tagTextList.add((TextView) convertView.findViewById(R.id.post_item_heading_tag3));
        tagTextList.add((TextView) convertView.findViewById(R.id.post_item_heading_tag4));
        tagTextList.add((TextView) convertView.findViewById(R.id.post_item_heading_tag5));
        tagTextList.add((TextView) convertView.findViewById(R.id.post_item_heading_tag6));

        // More than three tags spill into the second tag line, which is only made visible here.
        if (tag.size()>3){
            convertView.findViewById(R.id.post_item_heading_tagLine2).setVisibility(View.VISIBLE);
        }
        // Slots beyond the tag count are hidden, and the rest get the tags in order.
        for (int i=0; i<tagTextList.size(); i++){
            if (i>=tag.size()){
                tagTextList.get(i).setVisibility(View.GONE);
            }
            else {
                tagTextList.get(i).setText(tag.get(i));
            }
        }
    }

}
