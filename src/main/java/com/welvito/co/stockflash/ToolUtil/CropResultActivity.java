package com.welvito.co.stockflash.ToolUtil;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvito.co.stockflash.DataModel.UploadImage;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the image cropped in CustomCropActivity (extra "URI", or the bitmap in mImage) and, on
 * the button, uploads it as the profile picture ("UPLOAD_TYPE" 1) or the profile background (2)
 * through user/update. After a successful upload it returns SAVE_CROP_IMAGE_RESULT_SUCCESS (1007)
 * and closes; otherwise it stays open to try again.
 */
public class CropResultActivity extends AppCompatActivity {

    private static final String TAG = "CropResultActivity";
    private static final int SAVE_CROP_IMAGE_RESULT_SUCCESS = 1007;
    private static final int PROFILE_BACKGROUND_IMAGE = 2;

    /** Set by CustomCropActivity when the crop came back as a bitmap rather than a URI. */
    public static Bitmap mImage;

    private Uri imageUri;
    private Bitmap imageBitmap;
    private Button saveButton;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_result_activity);
        ImageView imageView = findViewById(R.id.crop_result_activity_image);
        saveButton = findViewById(R.id.crop_result_activity_save_button);
        progress = findViewById(R.id.crop_result_activity_progress);

        imageUri = getIntent().getParcelableExtra("URI");
        if (imageUri != null) {
            imageView.setImageURI(imageUri);
        } else {
            // Taken over and cleared, so the bitmap is not kept after this screen. A screen
            // recreated on rotation takes it from the one it replaces.
            Bitmap retained = (Bitmap) getLastCustomNonConfigurationInstance();
            imageBitmap = retained != null ? retained : mImage;
            mImage = null;
            imageView.setImageBitmap(imageBitmap);
        }
        saveButton.setOnClickListener(v -> upload());
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return imageBitmap;
    }

    private void upload() {
        byte[] jpeg = readImage();
        if (jpeg == null) {
            Toast.makeText(this, "Image not available", Toast.LENGTH_SHORT).show();
            return;
        }
        String partName = getIntent().getIntExtra("UPLOAD_TYPE", 1) == PROFILE_BACKGROUND_IMAGE ? "bg_img" : "profile_pic";
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), MyAccount.getTOKEN());
        MultipartBody.Part image = MultipartBody.Part.createFormData(partName, partName + ".jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), jpeg));

        setBusy(true);
        ApiClient.getClient().create(ApiService.class).updateProfileImage(token, image).enqueue(new Callback<UploadImage>() {
            @Override
            public void onResponse(@NonNull Call<UploadImage> call, @NonNull Response<UploadImage> response) {
                if (response.isSuccessful()) {
                    setResult(SAVE_CROP_IMAGE_RESULT_SUCCESS);
                    finish();
                } else {
                    uploadFailed("HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<UploadImage> call, @NonNull Throwable t) {
                uploadFailed(t.toString());
            }
        });
    }

    private void uploadFailed(String reason) {
        Log.w(TAG, "updateProfileImage failed: " + reason);
        setBusy(false);
        Toast.makeText(this, "Upload failed", Toast.LENGTH_SHORT).show();
    }

    private void setBusy(boolean busy) {
        saveButton.setEnabled(!busy);
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    /** The cropped image as JPEG bytes, or null when it cannot be read. */
    private byte[] readImage() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (imageBitmap != null) {
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        }
        if (imageUri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "readImage", e);
            return null;
        }
    }
}
