/*
 * Lets the user edit one profile field, picked by the integer "index" extra, and save it to the
 * server. onCreate reads the current value from the shared DataHolder.myInfo object into the first
 * text box. Index 7 turns the screen into a password change with two more boxes. The submit button
 * in the action bar runs submit, which validates the input and then sends the value through
 * UpdateProfileInfo; for a password, changePassword first checks the old password against the
 * login service. When the server reports success, onUpdateFinished copies the value into the
 * shared user object, returns RESULT_OK and closes the screen.
 */
package com.welvito.sllin.moleculezfinancial.profile.accountSetting;

import APILoader.Command.UpdateProfileInfo;
import APILoader.DataHolder;
import APILoader.UserInfo;

import HttpTask.HttpClient;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class TextSettingActivity extends AppCompatActivity {
    /**
     * The field being edited: 1 is display name, 2 username, 3 email, 4 company name, 5 intro and
     * 7 password; it is -1 when the intent carries no index.
     */
    int index;
    /**
     * oriValue is the value shown at start and newValue is what submit read from the first box;
     * updateValue writes newValue, so submit must set it first.
     */
    String title, oriValue, newValue;
    EditText edit1, edit2, edit3;

    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_edit);
        // This holds the same object as DataHolder.myInfo, so updateValue changes what other
        // screens read from there.
        userInfo = DataHolder.myInfo;

        index = getIntent().getIntExtra("index", -1);
        title = getIntent().getStringExtra("title");
        edit1 = (EditText) findViewById(R.id.setting_text1);
        oriValue = getOriValue();
        edit1.setText(oriValue);
        if (index == 1) {
        }
        if (index != 5) {
            edit1.setSingleLine(true);
        }
        // For a password change the first box holds the old password, and oriValue stays empty
        // because getOriValue has no case for 7.
        if (index == 7) {
            edit2 = (EditText) findViewById(R.id.setting_text2);
            edit3 = (EditText) findViewById(R.id.setting_text3);
            edit1.setInputType(129);
            edit2.setVisibility(View.VISIBLE);
            edit3.setVisibility(View.VISIBLE);
            edit1.setHint(getString(R.string.old_password));
            edit2.setHint(getString(R.string.new_password));
            edit3.setHint(getString(R.string.new_password2));
        }
        loadActionBar();
    }


    /**
     * Returns the stored value for indexes 1 to 5. Any other index, including 7 and -1, gives an
     * empty string, and the result is null when that field of the user object is null.
     */
    private String getOriValue() {
        String val = "";
        switch (index) {
            case 1:
                val = userInfo.displayName;
                break;
            case 2:
                val = userInfo.profileInfo.username;
                break;
            case 3:
                val = userInfo.profileInfo.email;
                break;
            case 4:
                val = userInfo.companyNameChi;
                break;
            case 5:
                val = userInfo.profileInfo.intro;
                break;
        }
        return val;
    }

    /**
     * Mirrors getOriValue by writing newValue into the same field; for index 7 it changes nothing.
     */
    private void updateValue() {
        switch (index) {
            case 1:
                userInfo.displayName = newValue;
                break;
            case 2:
                userInfo.profileInfo.username = newValue;
                break;
            case 3:
                userInfo.profileInfo.email = newValue;
                break;
            case 4:
                userInfo.companyNameChi = newValue;
                break;
            case 5:
                userInfo.profileInfo.intro = newValue;
                break;
        }
    }

    /**
     * The checks run in order. A display name over 25 characters is refused (25 passes, 26 shows a
     * toast), an unchanged value just closes the screen, and so does an empty old and new value.
     * Otherwise a password goes through changePassword and any other field goes straight to
     * UpdateProfileInfo.
     */
    public void submit() {
        newValue = edit1.getText().toString();
        if (index == 1 && newValue.length() > 25) {
            Toast.makeText(this, getString(R.string.profile_excess_word), Toast.LENGTH_SHORT).show();
            return;
        }
        // For index 7 oriValue is empty, so an empty old-password box closes the screen here
        // without sending anything.
        if ((oriValue != null) && oriValue.equals(newValue)) {
            finish();
            return;
        }
        if ((oriValue != null && oriValue.length() != 0) || (newValue != null && newValue.length() != 0)) {
            if (index == 7) { // change password
                // The new password needs at least 6 characters and must match the confirmation box
                // exactly; a mismatch shows a toast and sends nothing.
                if (edit2.getText().toString().length() < 6) {
                    Toast.makeText(this, getString(R.string.register_err_pw), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit2.getText().toString().compareTo(edit3.getText().toString()) != 0) {
                    Toast.makeText(this, getString(R.string.err_password_not_match), Toast.LENGTH_SHORT).show();
                } else {
                    changePassword();
                }
            } else {
                UpdateProfileInfo.update(userInfo.getUserId(), index, newValue, new UpdateProfileInfo.UpdateListener() {
                    @Override
                    public void onSuccess() {
                        onUpdateFinished();
                    }
                });
            }
        } else {
            finish();
        }
    }

    /**
     * Confirms the old password by posting the stored email and the MD5 of the first box to the
     * login endpoint. Only a JSON reply whose status is true leads to the update, which sends the
     * MD5 of the new password under index 7.
     */
    public void changePassword() {
        RequestParams params = new RequestParams();
        params.add("username", SharedPreferencesManager.getString(this, "email", ""));
        params.add("password", DataConverter.MD5(edit1.getText().toString()));
        HttpClient.absPost("https://app.example/app_api//login.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    JSONObject jsonObj = new JSONObject(str);
                    boolean status = jsonObj.getBoolean("status");
                    if (status) { // correct password
                        UpdateProfileInfo.update(userInfo.getUserId(), index, DataConverter.MD5(edit2.getText().toString()), new UpdateProfileInfo.UpdateListener() {
                            @Override
                            public void onSuccess() {
                                onUpdateFinished();
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // on fail
                Toast.makeText(TextSettingActivity.this, getString(R.string.err_wrong_password), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP failure shows a connection error and leaves the screen open
                // for another try.
                Toast.makeText(TextSettingActivity.this, getString(R.string.conn_err), Toast.LENGTH_SHORT).show();
                return;
            }
        });
    }

    /**
     * Runs only after the server reports success, so the shared user object changes only then;
     * RESULT_OK lets the caller redraw.
     */
    public void onUpdateFinished() {
        Toast.makeText(this, R.string.portfolio_edit_success, Toast.LENGTH_SHORT).show();
        updateValue();
        setResult(RESULT_OK);
        finish();
    }


    private void loadActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
        LinearLayout actionBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.actionbar_interest, null);
        TextView center_textView = (TextView) actionBarLayout.findViewById(R.id.actionbar_title);
        center_textView.setText(title);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                android.view.Gravity.CENTER);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // The custom view's parent is the support Toolbar; zeroing its insets lets the title
        // layout span the whole bar.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        TextView back = (TextView) findViewById(R.id.actionbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView submit= (TextView) findViewById(R.id.actionbar_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }


}
