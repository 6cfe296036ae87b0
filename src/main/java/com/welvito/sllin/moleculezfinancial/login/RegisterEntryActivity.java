/*
 * Shows the first sign-up screen, where the user picks an ordinary or a licensed account and
 * RegisterActivity is opened with the matching "is_license" extra. The newest instance is stored
 * in a static field so RegisterActivity can close it once sign-up succeeds; it is cleared when
 * that instance is destroyed.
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

import com.welvito.sllin.moleculezfinancial.R;

public class RegisterEntryActivity extends AppCompatActivity {
    TextView normal, licensed;
    /**
     * Read by RegisterActivity.onRegSuccess() to close this screen after sign-up succeeds.
     */
    static RegisterEntryActivity registerEntryActivity;
    public RegisterEntryActivity(){ }

    public static RegisterEntryActivity getInstance() {
        return registerEntryActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_entry);
        registerEntryActivity = this;
        loadActionBar();

        normal = findViewById(R.id.register_normal);
        licensed = findViewById(R.id.register_licensed);

        // One listener serves both buttons and sends the choice by view id; a click from any other
        // view does nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.register_normal:
                        registerOnClick(false);
                        break;
                    case R.id.register_licensed:
                        registerOnClick(true);
                        break;
                }
            }
        };

        normal.setOnClickListener(listener);
        licensed.setOnClickListener(listener);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so an older instance's destroy does not clear a
        // newer one.
        if (registerEntryActivity == this)
            registerEntryActivity = null;
        super.onDestroy();
    }

    /**
     * This screen stays open on the stack; it is closed later from RegisterActivity or by the back
     * button.
     */
    private void registerOnClick(boolean isLicense) {
        Intent i = new Intent(this, RegisterActivity.class);
        i.putExtra("is_license", isLicense);
        startActivity(i);
    }

    /**
     * Same custom title bar as RegisterActivity: a centred title with zero Toolbar insets, and a
     * back button that finishes this screen.
     */
    private void loadActionBar() {
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);

        TextView titleText = actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        titleText.setText(R.string.register);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        ImageView back = findViewById(R.id.action_bar_back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
