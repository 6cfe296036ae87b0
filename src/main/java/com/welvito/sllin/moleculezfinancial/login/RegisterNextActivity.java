/*
 * Second registration screen: it collects a display name, company name, introduction and an
 * optional picture picked from the gallery, then posts them with the stored user id to the server.
 * Tapping the picture opens a content chooser, and onActivityResult decodes the pick into
 * photoBitmap. Tapping the complete label runs submit, which encodes that bitmap if present and
 * sends the form asynchronously. When the reply's status is true, the display name is saved to
 * DataHolder and to shared preferences and the app moves on to AppMain. Any other outcome shows a
 * connection error and keeps the user here, because back presses are ignored.
 */
package com.welvito.sllin.moleculezfinancial.login;

import APILoader.DataHolder;

import HttpTask.HttpClient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welvito.sllin.moleculezfinancial.AppMain;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class RegisterNextActivity extends AppCompatActivity{
    ImageView displayPic;
    EditText displayName, companyName, selfIntro;
    TextView complete;
    /**
     * Picture decoded in onActivityResult. It stays null until a pick succeeds, and in that case
     * submit sends an empty file field.
     */
    Bitmap photoBitmap;

    /**
     * Request code for the image chooser; onActivityResult handles only results that carry this
     * code.
     */
    final int CAMERA_CODE = 123;
    /**
     * Loading dialog shown by submit and dismissed by whichever response callback runs.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_main2);

        displayPic = (ImageView) findViewById(R.id.register_display_pic);
        displayName = (EditText) findViewById(R.id.register_displayName);
        companyName = (EditText) findViewById(R.id.register_companyName);
        selfIntro = (EditText) findViewById(R.id.register_intro);
        complete = (TextView) findViewById(R.id.register_complete);

        setupActionBar();

        displayPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An image MIME type with ACTION_GET_CONTENT lets any app that returns content
                // supply the picture, and the chooser makes the app picker appear every time.
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "Select Picture"), CAMERA_CODE);
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //user cannot back
    }

    private void submit(){
        // The display name is the only required field. Whitespace-only input is not empty, so it
        // passes. When the name is empty, the error is shown on the field and nothing is sent.
        if (displayName.getText().toString().isEmpty()){
            displayName.setError(this.getString(R.string.reg_err));
        }
        else {
            String image = "";
            // The dialog appears before encoding, so the compress and Base64 work below runs while
            // it is visible.
            dialog = ShowLoadingDialog.show(this, null);
            if (photoBitmap != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The picture is compressed as JPEG at quality 90. Base64.DEFAULT wraps its output
                // with line breaks, so the server receives a multi-line string.
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                image = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            }

            RequestParams params = new RequestParams();
            params.add("company_name", companyName.getText().toString());
            params.add("intro", selfIntro.getText().toString());
            params.add("name", displayName.getText().toString());
            params.add("file", image);
            // If no user id was stored, the default -1 is sent as the string "-1".
            params.add("user_id", "" + SharedPreferencesManager.getInt(this, "userID", -1));

            HttpClient.absPost("http://api.example/molecule_api//user/reg2Complete.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = null;
                    try {
                        result = new String(responseBody, "UTF-8");
                        JSONObject obj = new JSONObject(result);
                        // optBoolean gives false when status is missing or not a boolean, so such
                        // replies fall through to the error toast below, the same as a parse
                        // failure.
                        if (obj.optBoolean("status")){
                            Toast.makeText(RegisterNextActivity.this, getString(R.string.portfolio_edit_success), Toast.LENGTH_LONG).show();

                            // The in-memory holder and the preferences are both updated, so later
                            // readers of either source see the new name.
                            DataHolder.myInfo.setDisplayName(displayName.getText().toString());
                            SharedPreferencesManager.write(RegisterNextActivity.this, "display_name", displayName.getText().toString());

                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                            // finish removes this screen from the back stack, so leaving AppMain
                            // does not return to the form.
                            startActivity(new Intent(RegisterNextActivity.this, AppMain.class));
                            finish();
                            return;
                        }
                    }catch (Exception e){
                        if (result != null) Log.i("RegNext", result);
                        e.printStackTrace();
                    }
                    // Reached on a false status, an unparseable body or a decoding exception. The
                    // dialog is closed so the user can try again.
                    Toast.makeText(RegisterNextActivity.this, getString(R.string.conn_err), Toast.LENGTH_SHORT).show();
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(RegisterNextActivity.this, getString(R.string.conn_err), Toast.LENGTH_SHORT).show();
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_CODE && resultCode == Activity.RESULT_OK) {
            try {
                // getBitmap decodes the image at full size. If it throws, the previous photoBitmap
                // and preview are kept.
                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                displayPic.setImageBitmap(photoBitmap);
                // Hides the placeholder text over the picture once a real picture is shown.
                findViewById(R.id.register_tv_pic).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));
        }

        //add the layout defined by actionbar_pagetitle.xml into action bar
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);

        //change title
        TextView title = (TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        title.setText(R.string.reg_complete);

        //aligh center for title
        ActionBar.LayoutParams layoutParameter = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        //replace the action bar custom view
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, layoutParameter);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        // Clears the toolbar's default start and end insets so the centred title can use the full
        // width.
        parent.setContentInsetsAbsolute(0, 0);

        //hide the back button
        View actionbar = findViewById(R.id.action_bar_back);
        // The back view is hidden to match onBackPressed, which ignores presses.
        actionbar.setVisibility(View.GONE);
    }

}
