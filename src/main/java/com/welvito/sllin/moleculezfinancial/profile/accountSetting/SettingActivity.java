/*
 * Profile edit screen: it fills the settingList layout with rows built by SettingElementView from
 * the shared UserInfo. Each row starts an editor activity for a result. Any RESULT_OK marks the
 * screen as edited and rebuilds the rows from the updated UserInfo. On close through the bar's
 * back view, it passes RESULT_OK to its own caller if anything was edited.
 */
package com.welvito.sllin.moleculezfinancial.profile.accountSetting;

import APILoader.DataHolder;
import APILoader.UserInfo;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.R;

public class SettingActivity extends AppCompatActivity {
    UserInfo userInfo;
    LinearLayout dataHolder;
    /**
     * Becomes true after the first editor that returns RESULT_OK and never goes back to false.
     */
    boolean editedFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_setting_activity);
        userInfo = DataHolder.myInfo;
        loadActionBar();
        initView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, because every row starts its editor with request code
        // 0.
        switch (resultCode) {
            case RESULT_OK:
                editedFlag = true;
                // Rebuilding is safe to repeat because loadView removes the old rows first.
                initView();
                break;
        }

    }

    /**
     * Only the bar's back view calls this, so the system back button finishes without setting a
     * result here.
     */
    private void onFinish() {
        if (editedFlag) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void initView() {
        dataHolder = (LinearLayout) findViewById(R.id.settingList);
        // Also rebinds the static row listeners to this activity.
        SettingElementView.loadView(this, LayoutInflater.from(this), userInfo, dataHolder);
    }


    private void loadActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getResources()
                .getColor(R.color.Theme_blue));
        actionBar.setBackgroundDrawable(colorDrawable);
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.actionbar_pagetitle, null);
        TextView actionbarTitle = (TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        actionbarTitle.setText(R.string.profile_edit);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        Toolbar actionBarToolbar=(Toolbar) actionBarLayout.getParent();
        actionBarToolbar.setContentInsetsAbsolute(0, 0);
        ImageView backView = (ImageView) findViewById(R.id.action_bar_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFinish();
            }
        });
    }
}
