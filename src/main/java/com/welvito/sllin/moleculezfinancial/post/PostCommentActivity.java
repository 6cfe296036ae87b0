/*
 * Screen for writing a comment on a post. It reads post_id from the launching intent and builds a
 * custom action bar with back and submit buttons. On submit it sends the text to the comment
 * endpoint, with user, post and language in the query string. The caller always gets RESULT_OK
 * with a "commented" flag: true after the HTTP callback, false on back. A non-cancelable progress
 * dialog covers the request.
 */
package com.welvito.sllin.moleculezfinancial.post;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.welvito.sllin.moleculezfinancial.Infocast.IC_URL;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

import java.util.HashMap;

public class PostCommentActivity extends AppCompatActivity {

    private Bundle bundle;
    private int postId;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.post_comment_activity);

        bundle = getIntent().getExtras();
        // Bundle.getInt yields 0 when post_id is absent.
        postId = bundle.getInt("post_id");

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.post_submitting));
        // Not cancelable, so the user cannot dismiss it mid-request; only the listener or the
        // empty-text branch closes it.
        dialog.setCancelable(false);

        loadActionBar();
    }

    private void submitOnClick(){
        // Shown before validation, so the empty-text branch must cancel it again.
        dialog.show();
        String postContent = ((TextView) findViewById(R.id.post_comment_field)).getText().toString();

        if (postContent != null && postContent.length() != 0) {
            // The stored user language defaults to "en" and is mapped to the server's code by
            // IC_URL.getLangCode.
            String lang = SharedPreferencesManager.getString(this, "lang_user", "en");
            // -1 is sent as user_id when no user id is stored.
            int userId = SharedPreferencesManager.getInt(this,"userID",-1);

            String url = "http://203.0.113.10/app_api/Post/commentPost.php";

            url += "?user_id=" + userId;
            url += "&post_id=" + postId;
            url += "&lang=" + IC_URL.getLangCode(lang);
            // The comment text goes as post data under "content", not in the query string.
            HashMap<String, String> postDataParas = new HashMap<>();
            postDataParas.put("content", postContent);
            HttpDataObject dataObject = new HttpDataObject(url, postDataParas, listener);

            // The request is handed to MainHttpObj with the listener; the activity finishes only
            // from that callback.
            new MainHttpObj(dataObject);
        }else{
            Toast.makeText(this,getResources().getText(R.string.no_content_err),Toast.LENGTH_SHORT).show();
            dialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK; callers tell the cases apart by the "commented" extra.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("commented", false);
        setResult(RESULT_OK, returnIntent);
        finish();
    }


    HttpDataObject.HttpDataObjectListener listener = new HttpDataObject.HttpDataObjectListener() {
        @Override
        public void onHttpLoadingFinished(String result) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("commented", true);
            setResult(RESULT_OK, returnIntent);
            dialog.cancel();
            finish();
        }
    };


    private void loadActionBar() {

        ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
        LayoutInflater inflator = this.getLayoutInflater();
        LinearLayout actionBarLayout = (LinearLayout) inflator.inflate(R.layout.actionbar_newpost, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // The custom view's parent is the Toolbar; zeroing its insets lets the layout span the
        // full width.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        View.OnClickListener actionBarClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves both buttons and routes by view id.
                switch (v.getId()) {
                    case R.id.action_bar_back:
                        onBackPressed();
                        break;
                    case R.id.actionbar_submit:
                        submitOnClick();
                        break;

                }
            }
        };

        // Found through the activity because the custom action bar view is part of the window
        // hierarchy.
        ImageView backButton = (ImageView) findViewById(R.id.action_bar_back);
        TextView submitButton = (TextView) findViewById(R.id.actionbar_submit);

        backButton.setOnClickListener(actionBarClickListener);
        submitButton.setOnClickListener(actionBarClickListener);
    }
}
