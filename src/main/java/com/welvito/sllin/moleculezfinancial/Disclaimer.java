/*
 * Shows the disclaimer text in the shared text layout under a custom, centred title bar. onCreate
 * sets the layout, builds the bar, then fills the text view. Tapping the back image in the bar
 * closes the activity.
 */
package com.welvito.sllin.moleculezfinancial;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The full disclaimer: the data-delay notice with the feed's last update time, then the notice on
 * users' opinions. Laid out like ViewTextActivity.
 */
public class Disclaimer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_view_activity);
        loadActionBar();

        TextView textView = (TextView) findViewById(R.id.text_view_main);
        // The feed notice and the opinion notice are joined with one blank line between them.
        textView.setText(APILoader.Terms.Disclaimer.getDisclaimer() + "\n\n" + getString(R.string.disclaimer_user));
    }

    private void loadActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Relies on the activity's theme supplying a support action bar.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));

        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);
        TextView headerText = (TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        headerText.setText(getTitle());

        android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(
                android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT,
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // With only the custom flag set, the default title and home icon are hidden. The calls
        // below state the same choices one by one.
        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // The custom view's parent exists only once setCustomView has attached it. Zero insets let
        // the title layout span the full bar width.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        ImageView back = (ImageView) findViewById(R.id.action_bar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this activity ends; the screen beneath it on the back stack shows again.
                finish();
            }
        });
    }
}
