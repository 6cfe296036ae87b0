/*
 * Profile home screen that shows the signed-in user's name, picture and verified badge, and links
 * to settings, the user's own profile, notifications, bookmarks and referral code. It reads user
 * data from the shared DataHolder.myInfo; when that is null it loads the data with SelfUserInfo
 * and then draws it. loadActionBar must run before addListener, because it assigns the setting
 * icon that addListener wires up. onResume sends the user to the login screen when no user id is
 * stored, and a RESULT_OK result triggers a redraw.
 */
package com.welvito.sllin.moleculezfinancial.profile.entry;

import APILoader.DataHolder;
import APILoader.Preload.SelfUserInfo;
import APILoader.UserInfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;
import com.welvito.sllin.moleculezfinancial.image.ImageHandler;
import com.welvito.sllin.moleculezfinancial.login.LoginEntryActivity;
import com.welvito.sllin.moleculezfinancial.profile.Profile;
import com.welvito.sllin.moleculezfinancial.profile.localSetting.LocalSettingActivity;

public class MyProfileEntryActivity extends AppCompatActivity {
    /**
     * The stored user id, or -1 when none is saved.
     */
    int userId;
    /**
     * Assigned in loadActionBar and null until then.
     */
    ImageView setting;
    UserInfo userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = SharedPreferencesManager.getInt(this, "userID", -1);
        setContentView(R.layout.profile_entry_activity);
        loadActionBar();
        addListener();
        loadData();
    }

    private void loadData() {
        // Uses the cached user object first; only when it is null does load fetch it, and load
        // calls back here.
        userInfo = DataHolder.myInfo;
        if (userInfo == null) load();
        else {
            ImageView verifiedIcon = (ImageView) findViewById(R.id.verified_license);
            // Visibility is set both ways because loadData runs again after a RESULT_OK, when the
            // flag may have changed.
            if (userInfo.isVerified) verifiedIcon.setVisibility(View.VISIBLE);
            else verifiedIcon.setVisibility(View.GONE);

            TextView name = (TextView) findViewById(R.id.profile_entry_displayName);
            ImageView pic = (ImageView) findViewById(R.id.profile_entry_image);

            // A null or empty URL leaves the layout's own image in place.
            if (userInfo.profilePicUrl != null && userInfo.profilePicUrl.length() > 0) {
                ImageHandler.download(pic, userInfo.profilePicUrl);
            }

            name.setText(userInfo.displayName);
        }
    }

    private void load() {
        // The dialog stays up until the listener of SelfUserInfo fires.
        final ProgressDialog dialog = ShowLoadingDialog.show(this, null);
        SelfUserInfo.loadUserInfo(userId, new SelfUserInfo.LoadingFinishListener() {
            @Override
            public void onLoadingFinished() {
                dialog.dismiss();
                // A failed load leaves myInfo null; loading again from here would not end.
                if (DataHolder.myInfo != null) loadData();
            }
        });
    }

    private void addListener() {
        RelativeLayout user = (RelativeLayout) findViewById(R.id.profile_entry_user);
        LinearLayout noticification = (LinearLayout) findViewById(R.id.profile_entry_noticification);
        LinearLayout bookmark = (LinearLayout) findViewById(R.id.profile_entry_bookmark);
        LinearLayout referral = (LinearLayout) findViewById(R.id.profile_entry_referral);

        // One listener serves all five views and picks the action by the clicked view's id; an id
        // it does not list does nothing.
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.action_bar_setting:
                        showSettingActivity();
                        break;
                    case R.id.profile_entry_user:
                        showUserProfile();
                        break;
                    case R.id.profile_entry_noticification:
                        showNoticificationActivity();
                        break;
                    case R.id.profile_entry_bookmark:
                        showBookmarkActivity();
                        break;
                    case R.id.profile_entry_referral:
                        showReferralActivity();
                        break;
                    default:
                        break;
                }
            }
        };
        user.setOnClickListener(listener);
        noticification.setOnClickListener(listener);
        bookmark.setOnClickListener(listener);
        referral.setOnClickListener(listener);
        // setting is non-null here only because loadActionBar ran earlier in onCreate.
        setting.setOnClickListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws from DataHolder.myInfo on RESULT_OK whatever the request code, so edits made on
        // other screens show up.
        switch (resultCode){
            case RESULT_OK:
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The id is read again on each resume, so once the stored id reads -1 the user goes to
        // login and this screen closes.
        int userId = SharedPreferencesManager.getInt(this, "userID", -1);
        if (userId == -1) {
            Intent i = new Intent(this, LoginEntryActivity.class);
            startActivity(i);
            finish();
        }
    }

    private void showSettingActivity(){
        Intent i=new Intent(this, LocalSettingActivity.class);
        startActivity(i);
    }

    private void showBookmarkActivity() {
        Intent i = new Intent(this, BookmarkActivity.class);
        startActivity(i);
    }

    private void showReferralActivity() {
        Intent i = new Intent(this, ReferralCodeActivity.class);
        startActivity(i);
    }

    private void showNoticificationActivity() {
        Intent i = new Intent(this, NoticificationActivity.class);
        startActivity(i);
    }

    private void showUserProfile() {
        Intent i = new Intent(this, Profile.class);
        Bundle b = new Bundle();
        // Passes the user id and an isMinePage flag set to true, and starts the screen with
        // request code 0 so onActivityResult gets its result.
        b.putInt("userId", userId);
        b.putBoolean("isMinePage",true);
        i.putExtras(b);
        this.startActivityForResult(i, 0);
    }

    private void loadActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);
        TextView center_textView = (TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        center_textView.setText(R.string.profile_entry_title);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // The custom view's parent is the support Toolbar; zeroing its insets lets the centred
        // title use the full bar.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        ImageView back = (ImageView) findViewById(R.id.action_bar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Made visible here and kept in the field for addListener to wire up.
        setting=(ImageView) findViewById(R.id.action_bar_setting);
        setting.setVisibility(View.VISIBLE);
    }

}
