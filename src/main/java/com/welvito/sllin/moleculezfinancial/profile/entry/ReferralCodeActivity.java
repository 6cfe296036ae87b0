/*
 * Shows the signed-in user's own referral code and lets it be shared. onCreate reads the user id
 * from preferences and builds the views with the input field, submit button and description
 * hidden. It then starts a load through LoadRefCode under a loading dialog. On success,
 * displayData copies the loader's selfCode and otherCode into the views and dismisses the dialog.
 * onSubmit sends a typed code through the same loader and reuses displayData on success, so the
 * loader and the dialog field are shared by both paths.
 */
package com.welvito.sllin.moleculezfinancial.profile.entry;

import APILoader.RefCode.LoadRefCode;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.Share.SharePost;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;

public class ReferralCodeActivity extends AppCompatActivity {

    TextView selfCode;
    Button submit;
    Button share;
    TextView otherCodeDescription;
    EditText inputCode;
    int userId;
    /**
     * Created in loadData and read later by displayData and shareOnclick, which take the codes
     * from its selfCode and otherCode fields.
     */
    LoadRefCode loader;
    /**
     * Holds the loading dialog now on screen, or null; each dismissal sets it back to null so a
     * later dismiss on the other path is skipped.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before loadData, which passes it to the loader; -1 is the value returned when no id
        // is stored.
        userId = SharedPreferencesManager.getInt(this, "userID", -1);

        // The layout must be set before loadActionBar and loadView look up views in it, and
        // loadView must run before loadData because displayData writes into those views.
        setContentView(R.layout.referral_activity);

        loadActionBar();
        loadView();
        loadData();
    }

    private void loadView(){
        selfCode = (TextView)findViewById(R.id.referral_self_refcode);
        otherCodeDescription = (TextView)findViewById(R.id.referral_text2);
        inputCode = (EditText)findViewById(R.id.referral_edit_refcode);

        submit = (Button)findViewById(R.id.referral_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmit();
            }
        });

        share = (Button)findViewById(R.id.referral_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOnclick();
            }
        });

        // All three start hidden; displayData only hides the input and submit again when a code is
        // already recorded.
        submit.setVisibility(View.GONE);
        inputCode.setVisibility(View.GONE);
        otherCodeDescription.setVisibility(View.GONE);
    }

    public void shareOnclick(){
        // Shares whatever selfCode the loader holds at click time; the loader is created in
        // onCreate, so the reference is set even before the load finishes.
        SharePost.shareRefCode(this, loader.selfCode);
    }

    private void loadData(){
        loader = new LoadRefCode();
        // Cancelling the loading dialog closes the screen instead of leaving it without data.
        dialog = ShowLoadingDialog.show(ReferralCodeActivity.this, new ShowLoadingDialog.CancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        loader.load(userId, new LoadRefCode.LoadingListener() {
            @Override
            public void onSuccess() {
                displayData();
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void displayData(){
        selfCode.setText(loader.selfCode);

        // A non-null otherCode means a referral code is already recorded for this user; the
        // description becomes the referral_histcode string followed by that code.
        if (loader.otherCode != null){
            String refedText = getResources().getString(R.string.referral_histcode);
            refedText += loader.otherCode;
            otherCodeDescription.setText(refedText);

            inputCode.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
        }

        // The null check lets displayData serve both the first load and a submit, whichever dialog
        // is current.
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    private void onSubmit(){
        String otherCode = inputCode.getText().toString();

        // An empty entry shows reg_err and sends nothing; any non-empty text, even spaces only,
        // goes to the loader.
        if (otherCode.length() == 0){
            Toast.makeText(this, R.string.reg_err, Toast.LENGTH_SHORT).show();
        }else{
            // Passing null gives this dialog no cancel action, unlike the one in loadData.
            dialog = ShowLoadingDialog.show(ReferralCodeActivity.this, null);

            loader.setCode(userId, otherCode, new LoadRefCode.LoadingListener() {
                @Override
                public void onSuccess() {
                    // Success refreshes the screen from the loader, and displayData also dismisses
                    // this dialog.
                    displayData();
                }

                @Override
                public void onFail() {
                    if (dialog != null){
                        dialog.dismiss();
                        dialog = null;
                    }

                    Toast.makeText(ReferralCodeActivity.this, R.string.reg_code_err, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void loadActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));

        RelativeLayout actionBarLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);
        TextView headerText = (TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        headerText.setText(R.string.profile_entry_referral);

        android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(
                android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT,
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // The custom view only has a parent after setCustomView, so this lookup must follow it;
        // zero insets stop the toolbar from padding the centred title.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        //back button
        ImageView back = (ImageView)findViewById(R.id.action_bar_back);
        // The back image is looked up through the activity after the custom view is attached, and
        // it just closes this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
