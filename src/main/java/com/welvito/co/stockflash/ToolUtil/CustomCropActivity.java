/*
 * Shows an image passed in the launching intent inside a CropImageView, lets the user rotate, flip
 * and crop it from the options menu, and hands the crop to CropResultActivity. The crop shape and
 * aspect ratio come from the intent's upload type before the user acts. A finished crop, whether
 * from the view's asynchronous crop or from the library's crop activity, goes through
 * handleCropResult, which starts CropResultActivity for a result. When that activity returns the
 * success code, this one passes the same code to its own caller and finishes.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.welvito.co.stockflash.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CustomCropActivity extends AppCompatActivity implements CropImageView.OnCropImageCompleteListener, CropImageView.OnSetImageUriCompleteListener {

    /**
     * Result code exchanged with CropResultActivity; receiving it from the child is the only path
     * that makes this activity set a result and close.
     */
    private static final int SAVE_CROP_IMAGE_RESULT_SUCCESS = 1007;
    /**
     * Stays -1 until initView copies the "UPLOAD_TYPE" extra; an absent extra becomes 0, which,
     * like any value other than 1 or 2, leaves the view's default crop shape and ratio.
     */
    private int UPLOAD_IMAGE_TYPE = -1;
    public int getUPLOAD_IMAGE_TYPE() {
        return UPLOAD_IMAGE_TYPE;
    }
    public void setUPLOAD_IMAGE_TYPE(int UPLOAD_IMAGE_TYPE) {
        this.UPLOAD_IMAGE_TYPE = UPLOAD_IMAGE_TYPE;
    }
    protected static final int WAIT_FOR_SAVE_CROP_IMAGE_RESULT = 1013;

    //Pic crop
    private CropImageView mCropImageView;

    @Override    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_crop_activity);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState){
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        mCropImageView.setOnSetImageUriCompleteListener(CustomCropActivity.this);
        mCropImageView.setOnCropImageCompleteListener(CustomCropActivity.this);

        Intent intent = getIntent();
        Uri imageUri = intent.getParcelableExtra("IMAGE_URI");
        if (imageUri != null) {
            setImageUri(imageUri);
        } else {
            // Without a URI the view stays empty, but the crop settings below are still applied.
            Toast.makeText(CustomCropActivity.this, "No image is set to show", Toast.LENGTH_LONG).show();
        }

        setUPLOAD_IMAGE_TYPE(intent.getIntExtra("UPLOAD_TYPE",0));
        // Type 1 locks a 1:1 oval; type 2 locks a 28:20 rectangle, so a 700 pixel wide selection
        // is 500 pixels tall.
        if(getUPLOAD_IMAGE_TYPE()==1) {
            mCropImageView.setCropShape(CropImageView.CropShape.OVAL);
            mCropImageView.setAspectRatio(1, 1);
            mCropImageView.setFixedAspectRatio(true);

        }else if(getUPLOAD_IMAGE_TYPE()==2) {
            mCropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
            mCropImageView.setAspectRatio(28, 20);
            mCropImageView.setFixedAspectRatio(true);
        }

    }

    /**
     * Every call detaches both listeners before returning the framework's answer, so once anything
     * queries this, later load or crop completions no longer reach this activity.
     */
    @Override    public boolean isDestroyed() {
        if (mCropImageView != null) {
            mCropImageView.setOnSetImageUriCompleteListener(null);
            mCropImageView.setOnCropImageCompleteListener(null);
        }
        return super.isDestroyed();
    }

    @Override    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        handleCropResult(result);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error == null) {
            Toast.makeText(CustomCropActivity.this, "Image load successful", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("AIC", "Failed to load image by URI", error);
            Toast.makeText(CustomCropActivity.this, "Image load failed: " + error.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * On success the child intent carries the sample size and the saved file's URI; with no URI,
     * the bitmap goes into the static CropResultActivity.mImage instead, first cut to an oval when
     * the view uses the oval shape. On failure only a log entry and a toast follow and no activity
     * starts.
     */
    private void handleCropResult(CropImageView.CropResult result) {
        if (result.getError() == null) {
            Intent intent = new Intent(this, CropResultActivity.class);
            intent.putExtra("SAMPLE_SIZE", result.getSampleSize());
            if (result.getUri() != null) {
                UITool.DebugLog("TESTEST: ","handleCropResult",result.getUri().toString());
                intent.putExtra("URI", result.getUri());
            } else {
                UITool.DebugLog("TESTEST: ","handleCropResult","== null");
                CropResultActivity.mImage =
                        mCropImageView.getCropShape() == CropImageView.CropShape.OVAL
                                ? CropImage.toOvalBitmap(result.getBitmap())
                                : result.getBitmap();
            }

            intent.putExtra("UPLOAD_TYPE",getUPLOAD_IMAGE_TYPE());
            startActivityForResult(intent,WAIT_FOR_SAVE_CROP_IMAGE_RESULT);
        } else {
            Log.e("AIC", "Failed to crop image", result.getError());
            Toast.makeText(
                    CustomCropActivity.this,
                    "Image crop failed: " + result.getError().getMessage(),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UITool.DebugLog("CustomCropActivity","onActivityResult resultCode: ",String.valueOf(resultCode));
        UITool.DebugLog("CustomCropActivity","onActivityResult requestCode: ",String.valueOf(requestCode));
        super.onActivityResult(requestCode, resultCode, data);
        // A crop finished by the library's own crop activity is routed through the same handler as
        // a crop done in this view.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            handleCropResult(result);
        }

        if (requestCode == WAIT_FOR_SAVE_CROP_IMAGE_RESULT) {
            // Any other result code leaves this activity open with the current image, so the user
            // can crop again.
            if (resultCode == SAVE_CROP_IMAGE_RESULT_SUCCESS) {
                setResult(SAVE_CROP_IMAGE_RESULT_SUCCESS,new Intent());
                finish();
            }

        }
    }

    public void setImageUri(Uri uri) {
        mCropImageView.setImageUriAsync(uri);
    }

    public void setInitialCropRect() {
        // Rect takes left, top, right, bottom, so this selects a 400 by 900 area whose top-left
        // corner is at (100, 300).
        mCropImageView.setCropRect(new Rect(100, 300, 500, 1200));
    }

    public void resetCropRect() {
        mCropImageView.resetCropRect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_crop_activity_menu, menu);
        return true;
    }

    @Override    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.main_action_crop:
                // Returns at once; the crop arrives later through onCropImageComplete.
                mCropImageView.getCroppedImageAsync();
                return true;
            case R.id.main_action_rotate:
                mCropImageView.rotateImage(90);
                return true;
            case R.id.main_action_flip_horizontally:
                mCropImageView.flipImageHorizontally();
                return true;
            case R.id.main_action_flip_vertically:
                mCropImageView.flipImageVertically();
                return true;
            case android.R.id.home:
                // Breaks instead of returning true, so the home item also reaches the superclass
                // handler after the back action.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
