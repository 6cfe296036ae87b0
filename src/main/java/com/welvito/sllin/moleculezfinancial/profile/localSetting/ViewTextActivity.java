/*
 * Shows a text page for one settings row, chosen by the index extra that LocalSettingActivity puts
 * in the intent. The title comes from the same local_setting_list array at that index. Index 4
 * loads the privacy statement and 5 the terms, both in the language stored under lang_user, and
 * the page shows the result field of the returned JSON. Without the extra, index stays -1 and
 * neither the action bar nor the text is set up.
 */
package com.welvito.sllin.moleculezfinancial.profile.localSetting;

import APILoader.Terms.PrivacyStatement;
import APILoader.Terms.Terms;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewTextActivity extends AppCompatActivity {

    String title;
    int index;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_view_activity);

        // -1 marks a missing extra; any other value must be a valid position in local_setting_list
        // or the array lookup below throws.
        index = getIntent().getIntExtra("index", -1);
        if (index != -1){
            title = getResources().getStringArray(R.array.local_setting_list)[index];
            loadActionBar();
            initView();
        }
    }

    public void initView(){
        textView = (TextView)findViewById(R.id.text_view_main);
        // Both loaded cases show general_loading until the reply arrives; other indices such as 3
        // keep the layout's own text.
        switch (index){
            case 4:
                textView.setText(R.string.general_loading);
                showPrivicy();
                break;

            case 5:
                textView.setText(R.string.general_loading);
                showTerms();

                break;

            default:
                break;
        }
    }

    private void showTerms(){
        // zh is the default when nothing is stored, matching the language row in
        // LocalSettingActivity.
        String lang = SharedPreferencesManager.getString(this, "lang_user", "zh");
        Terms.getAgreement(lang, new Terms.LoadTextListener() {
            @Override
            public void onFinished() {
                try {
                    // The reply is read from the static Terms.content once the loader reports it
                    // finished; if it is not JSON with a string result, the error is printed and
                    // the loading text stays.
                    JSONObject json = new JSONObject(Terms.content);
                    String result = json.getString("result");
                    textView.setText(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showPrivicy(){
        String lang = SharedPreferencesManager.getString(this, "lang_user", "zh");
        PrivacyStatement.getAgreement(lang, new PrivacyStatement.LoadTextListener() {
            @Override
            public void onFinished() {
                try {
                    // Same handling as showTerms, reading PrivacyStatement.content instead.
                    JSONObject json = new JSONObject(PrivacyStatement.content);
                    String result = json.getString("result");
                    textView.setText(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));

        RelativeLayout actionBarLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);
        TextView headerText = (TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        // title must be set in onCreate before this runs, since the header shows it directly.
        headerText.setText(title);

        android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(
                android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT,
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        //back button
        ImageView back = (ImageView)findViewById(R.id.action_bar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
