/*
 * Login screen with two modes, chosen by whether the forgot-password link is visible: login mode
 * posts the email and hashed password, and reset mode sends the typed phone number to a
 * password-reset endpoint. A successful login response stores the user's id, email and display
 * name, loads the monitored list, and registers a local receiver for "registrationComplete" before
 * starting GCM registration. The loading dialog opened on each click is closed on every outcome,
 * either in the reset callbacks, on a failed login, or in switchActivity. switchActivity then
 * picks the next screen from the display name and finishes both this activity and the entry
 * screen.
 */
package com.welvito.sllin.moleculezfinancial.login;

import APILoader.Preload.MonintoredList;
import APILoader.Preload.SelfUserInfo;

import HttpTask.HttpClient;
import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welvito.sllin.moleculezfinancial.AppMain;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.Notification.RegistrationIntentService;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity{

    TextView login, forgotPassword;
    EditText emailEditText, passwordEditText;

    static final String LOGIN_URL = "http://203.0.113.10/finance_api/user/login.php";
    private ProgressDialog dialog;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Guards the receiver so registerReceiver adds it once and onDestroy unregisters only what was
     * actually added.
     */
    private boolean isReceiverRegistered = false;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private boolean nameNull = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        loadActionBar();

        login = (TextView) findViewById(R.id.login_button);
        emailEditText = (EditText) findViewById(R.id.login_email_editText);
        passwordEditText = (EditText) findViewById(R.id.login_password_editText);
        forgotPassword = (TextView) findViewById(R.id.login_forgot_password);

        View.OnClickListener loginOnClick = new LoginOnClickListener();
        login.setOnClickListener(loginOnClick);


        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });
    }

    /**
     * Enters reset mode by relabelling the field for a phone number, hiding the password views and
     * the forgot link, and renaming the button; the hidden link is the mode flag read by the click
     * listener and the back arrow.
     */
    private void forgotPassword() {
        ((TextView)findViewById(R.id.login_email_phone)).setText(getString(R.string.phone_number));
        findViewById(R.id.login_password).setVisibility(View.GONE);
        passwordEditText.setVisibility(View.GONE);
        forgotPassword.setVisibility(View.GONE);
        login.setText(getString(R.string.forgot_password));
    }

    private void backToLogin() {
        ((TextView)findViewById(R.id.login_email_phone)).setText(getString(R.string.email));
        findViewById(R.id.login_password).setVisibility(View.VISIBLE);
        passwordEditText.setVisibility(View.VISIBLE);
        forgotPassword.setVisibility(View.VISIBLE);
        login.setText(getString(R.string.login));
    }


    //get user id and store to shared preference
    HttpDataObject.HttpDataObjectListener responseListener
            = new HttpDataObject.HttpDataObjectListener() {
        @Override
        public void onHttpLoadingFinished(String result) {
            // Forwards the raw response string from the login request to loginResponse.
            loginResponse(result);
        }
    };


    /**
     * Picks the request by the forgot link's visibility: visible means login, gone means password
     * reset.
     */
    private class LoginOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dialog = ShowLoadingDialog.show(Login.this, null);
            String email = emailEditText.getText().toString();
            if (forgotPassword.getVisibility() == View.VISIBLE) {
                // Only the MD5 hash from DataConverter goes into the request, not the typed
                // password.
                String password = DataConverter.MD5(passwordEditText.getText().toString());
                HashMap<String, String> param = new HashMap<>();
                param.put("username", email);
                param.put("password", password);
                HttpDataObject dataObject =
                        new HttpDataObject(LOGIN_URL, param, responseListener);
                new MainHttpObj(dataObject);
            } else {
                // In reset mode the email field holds a phone number; Uri.encode escapes it so
                // characters such as + or spaces survive in the query string.
                String url = "http://api.example/finance_api//user/forgetPassword.php?phone=" + Uri.encode(email);
                HttpClient.absGet(url, null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            JSONObject json = new JSONObject(new String(responseBody, "UTF-8"));
                            // optBoolean yields false when status is missing or not true, so that
                            // case falls through to the no-such-number toast below.
                            if (json.optBoolean("status")) {
                                Toast.makeText(Login.this, getString(R.string.password_sent), Toast.LENGTH_LONG).show();
                                if (dialog != null && dialog.isShowing())
                                    dialog.dismiss();
                                finish();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(Login.this, getString(R.string.conn_err), Toast.LENGTH_SHORT).show();
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                            return;
                        }
                        Toast.makeText(Login.this, getString(R.string.no_such_phone_number), Toast.LENGTH_SHORT).show();
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Toast.makeText(Login.this, getString(R.string.conn_err), Toast.LENGTH_SHORT).show();
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
            }
        }
    }



    //get user id and store to shared preference
    private void loginResponse(String responseStr) {
        // status and user_id are read with getBoolean and getInt, so if either is missing the
        // catch shows a connection error, and a failed login needs a "message" string for the same
        // reason. name_display uses optString, which gives an empty string when it is absent, and
        // switchActivity sends such a user to RegisterNextActivity.
        Log.i("Login", responseStr);
        // The receiver built in loginSuccess is added only after this broadcast has been sent.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

        try {
            JSONObject json = new JSONObject(responseStr);
            if (json.getBoolean("status")) {
                int userID = json.getInt("user_id");
                String displayName = json.optString("name_display");
                SelfUserInfo.loadUserInfo(userID);

                loginSuccess(userID, displayName);
            } else {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                Toast.makeText(getBaseContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            Toast.makeText(getBaseContext(), getString(R.string.conn_err), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves the screen only after GCM registration reports back when Play services is present;
     * otherwise it leaves at once. In both cases switchActivity receives the same name.
     */
    private void loginSuccess(int userID, final String name) {
        SharedPreferencesManager.write(Login.this, "userID", userID);
        SharedPreferencesManager.write(Login.this, "email", emailEditText.getText().toString());
        SharedPreferencesManager.write(Login.this, "display_name", name);
        MonintoredList.loadMonintoredList(userID);


        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sentTokenToServer22 flag only chooses the log line; navigation happens
                // either way.
                boolean sentToken = SharedPreferencesManager.getBoolean(Login.this,"sentTokenToServer22", false);
                if (sentToken) {
                    Log.i("Login_playService", "GCM token sent.");
                } else {
                    Log.i("Login_playService", "GCM token error.");
                }
                switchActivity(name);
            }
        };
        // Registered before the service starts, so the receiver is already listening.
        registerReceiver();
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtra("email", emailEditText.getText().toString());
            startService(intent);
        } else {
            switchActivity(name);
        }
    }

    /**
     * An empty or null name opens RegisterNextActivity; otherwise a running AppMain is switched to
     * page 1, or a new AppMain is started. The entry screen is then finished through its static
     * instance, and so is this activity, so neither stays on the back stack.
     */
    private void switchActivity(String name) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (name == null || name.isEmpty()) {
            startActivity(new Intent(this, RegisterNextActivity.class));
        } else if (AppMain.getInstance() == null) {
            startActivity(new Intent(this, AppMain.class));
        } else {
            AppMain.getInstance().changePage(1);
        }

        // kill LoginEntryActivity
        LoginEntryActivity activity = LoginEntryActivity.getInstance();
        if (activity != null) activity.finish();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when registerReceiver ran, passing the same receiver object that was
        // registered.
        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            isReceiverRegistered = false;
        }
        super.onDestroy();
    }

    private void registerReceiver(){
        if(!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    /**
     * True only for ConnectionResult.SUCCESS. A user-resolvable problem shows the Play services
     * error dialog but still returns false, so loginSuccess navigates immediately without starting
     * registration.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i("Login_playService", "This device is not supported.");
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Puts a centered custom title view in the action bar and zeroes the parent Toolbar's insets;
     * the cast requires that parent to be a Toolbar.
     */
    private void loadActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);
        ((TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text)).setText(R.string.login);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        ImageView back = (ImageView) findViewById(R.id.action_bar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow leaves reset mode first and closes the screen only when it is
                // already in login mode.
                if (forgotPassword.getVisibility() == View.GONE)
                    backToLogin();
                else
                    finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: finish(); return true;
            default: break;
        }
        return super.onOptionsItemSelected(item);
    }
}
