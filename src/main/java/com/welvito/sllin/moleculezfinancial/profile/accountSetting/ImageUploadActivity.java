/*
 * Lets the user replace the profile picture: pick an image, crop it to a square of at most 250 px,
 * preview it, then upload it. Tapping select opens the picker dialog from ImageUploader, and its
 * result comes back to onActivityResult. beginCrop then starts UCrop, and handleCrop stores the
 * cropped file in outputUri and shows it. submit uploads outputUri. When the upload answers, it
 * writes the new picture URL into the shared UserInfo, sets RESULT_OK and closes. submit only logs
 * until a crop has succeeded.
 */
package com.welvito.sllin.moleculezfinancial.profile.accountSetting;

import APILoader.DataHolder;
import APILoader.UserInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.Toast;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.image.ImageHandler;
import com.welvito.sllin.moleculezfinancial.image.ImageUploader;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadActivity extends AppCompatActivity {
    /**
     * Same object as DataHolder.myInfo, so the URL written in submit is seen by every screen that
     * reads that holder.
     */
    UserInfo userInfo;

    Uri inputUri = null;
    /**
     * Set only by a successful crop in handleCrop, and submit does nothing useful while it is
     * still null.
     */
    Uri outputUri = null;

    private TextView select, confirm;
    private ImageView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        userInfo = DataHolder.myInfo;
        loadActionBar();
        // Must run before the download below, because it is what assigns resultView.
        setListener();
        // Shows the current picture until a new crop replaces it in handleCrop.
        ImageHandler.download(resultView, userInfo.profilePicUrl);
    }

    private void setListener() {
        resultView = (ImageView) findViewById(R.id.result_image);
        select = (TextView) findViewById(R.id.selectImage);
        confirm = (TextView) findViewById(R.id.submitImage);
        // One listener serves both buttons and picks the action by the clicked view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.selectImage:
                        selectImage();
                        break;
                    case R.id.submitImage:
                        submit();
                        break;
                }
            }
        };
        select.setOnClickListener(listener);
        confirm.setOnClickListener(listener);

    }

    public void selectImage() {
        ImageUploader.createSelectImageDialog(this);
    }

    public void submit() {
        // The id is read from preferences and falls back to -1 when it is absent; it is passed to
        // the upload unchanged.
        int userId = SharedPreferencesManager.getInt(this, "userID", -1);
        if (outputUri != null ) {
            Log.d("IUASubmit", outputUri.getPath());
            ImageUploader.imageUpload(userId, new ImageUploader.UploadImageListener() {
                @Override
                public void onUploadFinish(String response) {
                    // The result is set before parsing, so the caller (SettingActivity) reloads
                    // its rows even if the response cannot be parsed.
                    setResult(RESULT_OK);
                    Log.d("IUASubmit", response);
                    try {
                        // The response must be JSON with a "url" field holding a relative path,
                        // which is joined to a fixed upload base. If parsing fails, profilePicUrl
                        // keeps its old value but the screen still closes.
                        String url = new JSONObject(response).getString("url");
                        userInfo.profilePicUrl = "http://app-server.example/upload_api/" + url;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }, outputUri, ImageUploader.UploadType.PROFILE);
        } else {
            Log.d("IUASubmit", "outputUri Null");
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // 123 and 456: image picked from file or camera
        if (requestCode == 123 || requestCode == 456) {
            if (resultCode == RESULT_OK) {
                inputUri = result.getData();
                beginCrop(inputUri);
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // The same file name in the cache directory is used on every crop, so each new crop
        // overwrites the last one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // A 9:9 ratio makes the crop square, and the output is capped at 250 x 250 px.
        UCrop.of(source, destination)
                .withAspectRatio(9, 9)
                .withMaxResultSize(250, 250)
                .start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            outputUri = UCrop.getOutput(result);
            // Decodes the cropped file at the same 250 px bound for the preview.
            Bitmap bitmap = ImageUploader.scaleBitmapFromUri(outputUri, 250);
            Log.d("IUA", outputUri.getPath());
            resultView.setImageBitmap(bitmap);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, UCrop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getResources()
                .getColor(R.color.Theme_blue));
        actionBar.setBackgroundDrawable(colorDrawable);
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.actionbar_pagetitle, null);
        TextView actionbarTitle = (TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        // The title is left empty on this screen.
        actionbarTitle.setText("");

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // After setCustomView the inflated layout sits inside the support Toolbar. Zeroing its
        // insets lets the custom bar use the full width.
        Toolbar actionBarToolBar=(Toolbar) actionBarLayout.getParent();
        actionBarToolBar.setContentInsetsAbsolute(0, 0);
        ImageView backView = (ImageView) findViewById(R.id.action_bar_back);
        // Closing here sets no result, so the caller gets the default RESULT_CANCELED and does not
        // reload.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
