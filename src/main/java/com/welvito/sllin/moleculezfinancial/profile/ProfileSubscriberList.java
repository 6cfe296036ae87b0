/*
 * Shows, in a plain ListView, the users returned by a follower-list request for the user id passed
 * in the launching intent. onCreate reads the id and builds the screen, and every onResume sends
 * the request again. The response text goes to loadView, which parses it into UserInfo objects and
 * hands them to a fresh Adapter. The Adapter fills recycled rows with photo, verified badge, name,
 * company and up to six tags built by loadTag. A tap on a row's header opens Profile for that
 * user, and the action bar gets a custom centred title with a back icon that closes the activity.
 */
package com.welvito.sllin.moleculezfinancial.profile;

import APILoader.UserInfo;

import HttpTask.HttpClient;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.image.ImageHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSubscriberList extends AppCompatActivity {


    /**
     * The ListView is created in code and is the whole content view, so the screen uses no layout
     * file of its own.
     */
    ListView listView;
    /**
     * Id of the user whose list is shown, read from the extra named "intent"; -1 means the extra
     * was absent.
     */
    int userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getIntExtra("intent", -1);
        if (userId == -1) {
            finish();
        }
        listView = new ListView(this);
        setContentView(listView);
        loadActionBar();
    }

    /**
     * Runs after onCreate and again on every return to the screen, so the list is fetched anew
     * each time, for example after opening a Profile from a row and pressing back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        final String url = "http://backend.example/app_api//Profile/getFollowerList.php";
        RequestParams params = new RequestParams();
        // The id is sent as a string request parameter.
        params.add("user_id", "" + userId);
        // The handler runs only when the request finishes, so the list stays empty until the first
        // response arrives.
        HttpClient.absGet(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    // The body is decoded as UTF-8; if that charset is unsupported, the catch
                    // falls back to the platform default charset and still builds the list.
                    response = new String(responseBody, "UTF-8");
                    loadView(response);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    loadView(new String(responseBody));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only a toast appears and the adapter is left as it was, so a failed
                // refresh keeps the rows from the last successful load.
                Toast.makeText(ProfileSubscriberList.this, getString(R.string.conn_err), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expects a JSON object with a "list" array, each element becoming one UserInfo. If parsing
     * throws, the error is logged and any users added before it are still shown; invalid JSON or a
     * missing "list" gives an empty list.
     */
    private void loadView(String data) {
        ArrayList<UserInfo> infoArrayList = new ArrayList<>();
        try {
            JSONObject rootObj = new JSONObject(data);
            JSONArray jarr = rootObj.getJSONArray("list");
            for (int i = 0; i<jarr.length();i++) {
                JSONObject objInfo = jarr.optJSONObject(i);
                UserInfo info = new UserInfo(objInfo);
                infoArrayList.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new adapter is set even for an empty list, so rows from an earlier load do not stay
        // on screen.
        Adapter adapter = new Adapter(this, infoArrayList);
        listView.setAdapter(adapter);
    }

    /**
     * Keeps its own copy of the list passed in, so later changes to the caller's list do not alter
     * the rows; getItemId is simply the position.
     */
    private class Adapter extends BaseAdapter {

        Context context;
        ArrayList<UserInfo> infos;

        public Adapter(Context ctx, ArrayList<UserInfo> list) {
            context = ctx;
            infos = new ArrayList<>();
            infos.addAll(list);
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Rows are recycled, so each field below is set in both branches on every call,
            // clearing the photo, badge, texts and listener left by the previous user.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.expert_listitem_others, parent, false);
            }
            final UserInfo userInfo = infos.get(position);
            ImageView profilePic = (ImageView)convertView.findViewById(R.id.expert_listitem_image);
            // A null or empty URL shows the default avatar; otherwise ImageHandler downloads the
            // picture into the view.
            if (userInfo.profilePicUrl != null && userInfo.profilePicUrl.length() > 0) {
                ImageHandler.download(profilePic, userInfo.profilePicUrl);
            } else {
                profilePic.setImageResource(R.drawable.mz_avatar);
            }

            ImageView verifiedIcon = (ImageView) convertView.findViewById(R.id.verified_license);
            if (userInfo.isVerified) {
                verifiedIcon.setVisibility(View.VISIBLE);
            }
            else {
                verifiedIcon.setVisibility(View.GONE);
            }
            TextView name = (TextView)convertView.findViewById(R.id.post_item_heading_name);
            TextView company = (TextView)convertView.findViewById(R.id.post_item_heading_company);

            name.setText(userInfo.displayName);
            company.setText(userInfo.companyNameChi);
            loadTag(convertView, userInfo);



            TextView tvStrength = (TextView)convertView.findViewById(R.id.ranking_tag);
            // The ranking tag is always cleared on this screen.
            tvStrength.setText("");

            // A new listener is set on every bind so it captures this position's userInfo; a
            // recycled row's old listener is replaced.
            convertView.findViewById(R.id.post_header).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(view.getContext(), Profile.class);
                    // Profile is started with the user's id under "userId" and isMinePage set to
                    // false.
                    i.putExtra("userId", userInfo.getUserId());
                    i.putExtra("isMinePage",false);
                    view.getContext().startActivity(i);
                }
            });



            return convertView;
        }

        /**
         * Builds tags in order: a licensed tag if isLicenseUser, the level tag, one rank tag, then
         * at most three interest tags. That caps the list at 1+1+1+3 = 6, equal to the six tag
         * views below, so every tag has a view.
         */
        private void loadTag(View convertView, UserInfo userInfo) {
            final ArrayList<String> displayTags = new ArrayList<>();
            final String[] interestTags = convertView.getResources().getStringArray(R.array.user_interest_tag);
            if (userInfo.isLicenseUser) displayTags.add(convertView.getResources().getString(R.string.user_tag_licensed));
            // The level tag is the prefix string with the number appended, e.g. level 12 gives the
            // prefix followed by "12".
            displayTags.add(convertView.getResources().getString(R.string.user_tag_level) + userInfo.level);
            final String[] levelName = convertView.getResources().getStringArray(R.array.level_list);
            // Experts get the verified tag instead of a level name; others get a band, e.g. level
            // 12 fails "< 6" and "< 11" but passes "< 16", giving levelName[2], and level 51 or
            // more gives levelName[9].
            if (userInfo.isExpert) displayTags.add(convertView.getResources().getString(R.string.verified_person));
            else if (userInfo.level < 6) displayTags.add(levelName[0]);
            else if (userInfo.level < 11) displayTags.add(levelName[1]);
            else if (userInfo.level < 16) displayTags.add(levelName[2]);
            else if (userInfo.level < 21) displayTags.add(levelName[3]);
            else if (userInfo.level < 26) displayTags.add(levelName[4]);
            else if (userInfo.level < 31) displayTags.add(levelName[5]);
            else if (userInfo.level < 36) displayTags.add(levelName[6]);
            else if (userInfo.level < 41) displayTags.add(levelName[7]);
            else if (userInfo.level < 51) displayTags.add(levelName[8]);
            else displayTags.add(levelName[9]);
            // Counts interest tags added; codes above 6 are skipped without counting. After two,
            // the next kept code adds the last interestTags entry and stops. E.g. [1, 8, 3, 5]: 1
            // adds interestTags[1], 8 is skipped, 3 adds interestTags[3], 5 adds the last entry
            // and ends the loop.
            int count = 0;
            for (Integer integer : userInfo.strengthCode) {
                int code = integer.intValue();
                if (code > 6) continue;
                if (count == 2) {
                    displayTags.add(interestTags[interestTags.length-1]);
                    break;
                }
                displayTags.add(interestTags[code]);
                count++;
            }
            final ArrayList<TextView> tags = new ArrayList<>();
            tags.add((TextView)convertView.findViewById(R.id.post_item_heading_tag1));
            tags.add((TextView)convertView.findViewById(R.id.post_item_heading_tag2));
            tags.add((TextView)convertView.findViewById(R.id.post_item_heading_tag3));
            tags.add((TextView)convertView.findViewById(R.id.post_item_heading_tag4));
            tags.add((TextView)convertView.findViewById(R.id.post_item_heading_tag5));
            tags.add((TextView)convertView.findViewById(R.id.post_item_heading_tag6));

            // The second tag line is shown only when there are more than three tags.
            if (displayTags.size() > 3) convertView.findViewById(R.id.post_item_heading_tagLine2).setVisibility(View.VISIBLE);
            else convertView.findViewById(R.id.post_item_heading_tagLine2).setVisibility(View.GONE);


            // recycled rows may have tags hidden from a previous user, so reset visibility
            for (int i=0; i<tags.size(); i++) {
                if (i >= displayTags.size()) tags.get(i).setVisibility(View.GONE);
                else {
                    tags.get(i).setVisibility(View.VISIBLE);
                    tags.get(i).setText(displayTags.get(i));
                }
            }
        }

    }

    private void loadActionBar() {
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_eventdetail, null);
        TextView titleBar = (TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        titleBar.setText(getString(R.string.profile_subscribe));

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // After setCustomView the custom layout sits inside the support Toolbar; its content
        // insets are zeroed so the layout spans the full width.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        // The back icon is looked up through the activity because the custom layout is now
        // attached to the window.
        ImageView back = (ImageView) findViewById(R.id.action_bar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }



}
