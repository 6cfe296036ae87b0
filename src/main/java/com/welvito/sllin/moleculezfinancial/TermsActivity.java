/*
 * Shows the terms text and makes the user choose between agreeing and declining. Agreeing calls
 * Terms.agreeOnClick, returns RESULT_OK to the caller and finishes. Declining ends the whole
 * process, and the back key is ignored. The text is read from Terms.content as JSON with a
 * "result" field, so that content must be loaded before this activity starts.
 */
package com.welvito.sllin.moleculezfinancial;

import APILoader.Terms.Terms;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsActivity extends AppCompatActivity {

  String title;
  int index;
  TextView main;
  TextView agree;
  TextView decline;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.term_agree_activity);
    // Uses the sixth entry of the array, which must therefore have at least six entries.
    title = getResources().getStringArray(R.array.local_setting_list)[5];

    // The action bar is set up before initView so that the title field is already set when the
    // custom view is filled.
    loadActionBar();

    initView();
  }

  private void initView() {
    main = (TextView) findViewById(R.id.terms_main);
    agree = (TextView) findViewById(R.id.terms_agree);
    decline = (TextView) findViewById(R.id.terms_decline);

    Log.d("DEBUG", Terms.content);
    try {
      JSONObject json = new JSONObject(Terms.content);
      // When the JSON fails to parse, the text view keeps its layout text and both buttons still
      // work.
      main.setText(json.getString("result") + "\n\n");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    agree.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Terms.agreeOnClick(TermsActivity.this);
        // The result is set before finish so that the calling activity receives RESULT_OK.
        TermsActivity.this.setResult(RESULT_OK);
        TermsActivity.this.finish();

      }
    });

    decline.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Ends the whole process, not just this activity.
        System.exit(0);
      }
    });
  }

  ///disable back; the terms must be agreed or declined
  @Override
  public void onBackPressed() {
  }

  private void loadActionBar() {
    // The theme must provide a support action bar.
    ActionBar actionBar = getSupportActionBar();

    actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
    RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater()
        .inflate(R.layout.actionbar_pagetitle, null);
    ((TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text)).setText(title);
    ActionBar.LayoutParams lp =
        new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
            ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
    // Shows only the custom view, so the default title and home icon are hidden.
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setCustomView(actionBarLayout, lp);
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(false);
    actionBar.setDisplayShowHomeEnabled(false);

    // Removes the toolbar's content insets so the custom title layout spans the full width.
    Toolbar parent = (Toolbar) actionBarLayout.getParent();
    parent.setContentInsetsAbsolute(0, 0);

    ((ImageView) findViewById(R.id.action_bar_back)).setVisibility(View.INVISIBLE);

  }
}
