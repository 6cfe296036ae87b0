/*
 * Fills an already-inflated post header with a user's picture, name, company, income and win-rate
 * percentages, a verified badge and up to six tag labels. Optionally it makes the header open that
 * user's profile. Tags are added in order: the licensed tag, the level number, then a rank title
 * chosen by level band or the verified-person tag for experts. Last come up to two interest tags
 * from strengthCode, plus a trailing tag when more remain. When userInfo is null the view is
 * returned untouched.
 */
package com.welvito.sllin.moleculezfinancial.post;

import APILoader.UserInfo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.image.ImageHandler;
import com.welvito.sllin.moleculezfinancial.profile.Profile;

import java.util.ArrayList;

public class ElementHeaderView {

    public static View createView(View convertView, final UserInfo userInfo) {
        // This overload always links the header to the profile page.
        return createView(convertView,userInfo,true);
    }

    public static View createView(View convertView, final UserInfo userInfo, boolean createProfilePageLink) {
        if (userInfo != null) {
            ImageView profilePic = (ImageView) convertView
                    .findViewById(R.id.expert_listitem_image);
            // A null or empty picture URL falls back to the default avatar; the URL is used as
            // given, with no server prefix.
            if (userInfo.profilePicUrl != null
                    && userInfo.profilePicUrl.length() > 0) {
                ImageHandler.download(profilePic, userInfo.profilePicUrl);
            } else {
                profilePic.setImageResource(R.drawable.mz_avatar);
            }

            TextView name = (TextView) convertView
                    .findViewById(R.id.post_item_heading_name);
            TextView company = (TextView) convertView
                    .findViewById(R.id.post_item_heading_company);
            TextView monthlyIncome = (TextView) convertView
                    .findViewById(R.id.post_item_heading_monthlyincome);
            TextView winRate = (TextView) convertView
                    .findViewById(R.id.post_item_heading_winrate);

            name.setText(userInfo.displayName);
            company.setText(userInfo.companyNameChi);

            // Rates are stored as fractions and multiplied by 100 before rounding to two places,
            // e.g. 0.05 is passed as 5.0 and then suffixed with "%".
            monthlyIncome.setText(DataConverter.roundToString(userInfo.incomeRate*100, 2) + "%");

            winRate.setText(DataConverter.roundToString(userInfo.getMonthWinRate()*100, 2) + "%");

            ArrayList<String> displayTags = new ArrayList<String>();
            // Entries indexed by strengthCode codes 0–6 become interest tags; the array's last
            // entry serves as the overflow tag.
            String[] interestTags = convertView.getResources().getStringArray(R.array.user_interest_tag);

            ImageView verifiedIcon = (ImageView) convertView
                    .findViewById(R.id.verified_license);
            if(userInfo.isVerified){
                verifiedIcon.setVisibility(View.VISIBLE);
            }else{
                verifiedIcon.setVisibility(View.GONE);
            }

            if(userInfo.isLicenseUser){
                displayTags.add(convertView.getResources().getString(
                        R.string.user_tag_licensed));
            }

            // Label text is followed directly by the raw level number, e.g. level 7 appends "7" to
            // the label.
            displayTags.add(convertView.getResources().getString(R.string.user_tag_level) + userInfo.level);
            String [] levelName = convertView.getResources().getStringArray(R.array.level_list);
            // Experts get the verified-person tag instead of a rank title. Others map by band:
            // below 6 gives the first title, 6–10 the second, and so on up to 41–50 the ninth,
            // with 51 and above the tenth. level_list therefore needs at least ten entries.
            if(userInfo.isExpert){
                displayTags.add(convertView.getResources().getString(R.string.verified_person));
            }else if(userInfo.level<6){
                displayTags.add(levelName[0]);
            }else if(userInfo.level<11){
                displayTags.add(levelName[1]);
            }else if(userInfo.level<16){
                displayTags.add(levelName[2]);
            }else if(userInfo.level<21){
                displayTags.add(levelName[3]);
            }else if(userInfo.level<26){
                displayTags.add(levelName[4]);
            }else if(userInfo.level<31){
                displayTags.add(levelName[5]);
            }else if(userInfo.level<36){
                displayTags.add(levelName[6]);
            }else if(userInfo.level<41){
                displayTags.add(levelName[7]);
            }else if(userInfo.level<51){
                displayTags.add(levelName[8]);
            }else{
                displayTags.add(levelName[9]);
            }


            // count caps the interest tags at two; codes above 6 are skipped and not counted.
            int count = 0;
            for(int code:userInfo.strengthCode){
                if(code > 6)continue;

                // A third valid code adds the last interest tag instead and stops. Example: codes
                // {1,8,3,5} give tags 1 and 3, skip 8, then add the last entry for 5.
                if(count==2){
                    displayTags.add(interestTags[interestTags.length-1]);
                    break;
                }else {
                    displayTags.add(interestTags[code]);
                    count++;
                }


            }


            ArrayList<TextView> tags = new ArrayList<TextView>();

            tags.add((TextView) convertView.findViewById(R.id.post_item_heading_tag1));
            tags.add((TextView) convertView.findViewById(R.id.post_item_heading_tag2));
            tags.add((TextView) convertView.findViewById(R.id.post_item_heading_tag3));
            tags.add((TextView) convertView.findViewById(R.id.post_item_heading_tag4));
            tags.add((TextView) convertView.findViewById(R.id.post_item_heading_tag5));
            tags.add((TextView) convertView.findViewById(R.id.post_item_heading_tag6));

            // The second row holds slots 4–6, so it is shown only when there are more than three
            // tags.
            if(displayTags.size()>3)
                convertView.findViewById(R.id.post_item_heading_tagLine2).setVisibility(View.VISIBLE);
            else
                convertView.findViewById(R.id.post_item_heading_tagLine2).setVisibility(View.GONE);

            // At most six tags can arise (licensed, level, rank, two interests, overflow),
            // matching the six slots; unused slots are hidden.
            for (int i = 0; i < tags.size(); i++) {
                if (i >= displayTags.size()) {
                    tags.get(i).setVisibility(View.GONE);
                } else {
                    tags.get(i).setText(displayTags.get(i));
                    tags.get(i).setVisibility(View.VISIBLE);
                }
            }
            LinearLayout header = (LinearLayout) convertView.findViewById(R.id.post_header);
            // When false, no listener is set here, so a reused view keeps whatever listener it had
            // before.
            if(createProfilePageLink) {
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(view.getContext(), Profile.class);
                        i.putExtra("userId", userInfo.getUserId());
                        // The profile is opened as another user's page, not the viewer's own.
                        i.putExtra("isMinePage", false);
                        view.getContext().startActivity(i);
                    }
                });
            }
            return convertView;
        }
        return convertView;
    }
}
