/*
 * Entry screen offering login, registration, or continuing without an account. It publishes itself
 * through a static getInstance so Login can finish it after a successful sign-in, and onDestroy
 * clears that reference. When it is launched with the isStartPage extra, the back key is ignored,
 * so the user has to pick one of the three options.
 */
package com.welvito.sllin.moleculezfinancial.login;

import android.content.Intent;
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

import com.welvito.sllin.moleculezfinancial.AppMain;
import com.welvito.sllin.moleculezfinancial.R;

public class LoginEntryActivity extends AppCompatActivity {

    TextView login, register, nologin;
    boolean isAppStart = false;

    /**
     * Holds the most recently created instance; it is null before any onCreate and after that
     * instance is destroyed.
     */
    static LoginEntryActivity loginEntryActivity;
    public static LoginEntryActivity getInstance() {
        return loginEntryActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_entry_activity);
        loginEntryActivity = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        login = (TextView) findViewById(R.id.app_entry_login);
        register = (TextView) findViewById(R.id.app_entry_register);
        nologin = (TextView) findViewById(R.id.app_entry_nologin);
        // isStartPage defaults to false, so back behaves normally unless the launching intent sets
        // it.
        isAppStart = getIntent().getBooleanExtra("isStartPage", false);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.app_entry_login: loginOnClick(); break;
                    case R.id.app_entry_register: registerOnClick(); break;
                    case R.id.app_entry_nologin: nologinOnClick(); break;
                }
            }
        };
        login.setOnClickListener(listener);
        register.setOnClickListener(listener);
        nologin.setOnClickListener(listener);
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if no newer instance has replaced it, so destroying an old
        // instance does not hide the current one from Login.
        if (loginEntryActivity == this)
            loginEntryActivity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isAppStart == false)
            super.onBackPressed();
    }

    /**
     * Opens Login without finishing this screen; Login closes it through getInstance once the user
     * is routed onward.
     */
    private void loginOnClick() {
        Intent i = new Intent(this, Login.class);
        startActivity(i);
    }

    private void registerOnClick() {
        Intent i = new Intent(this, RegisterEntryActivity.class);
        startActivity(i);
    }

    /**
     * Continues without signing in: reuses a running AppMain by switching it to page 1, or starts
     * a new one, then closes this screen.
     */
    private void nologinOnClick() {
        if (AppMain.getInstance() == null)
            startActivity(new Intent(this, AppMain.class));
        else
            AppMain.getInstance().changePage(1);
        finish();
    }

    /**
     * Sets up the same centered custom title as Login, but here the back arrow simply finishes the
     * activity.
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
                finish();
            }
        });
    }

}
