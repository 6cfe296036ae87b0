/*
 * Offers a gallery-or-camera choice, uploads a chosen file and shrinks picture files for display.
 * createSelectImageDialog starts the picker activity for result. For the camera it first inserts
 * an empty MediaStore row and passes that Uri as the output, so the photo is written there.
 * imageUpload posts a multipart form through HttpClient.absPost to the fixed upload URL and
 * reports the reply text. scaleBitmapFromUri decodes a file at a reduced size.
 */
package com.welvito.sllin.moleculezfinancial.image;

import HttpTask.HttpClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Picks a picture (gallery: request 123, camera: request 456, both answered in the activity's
 * onActivityResult) and uploads a picture file as a multipart form.
 */
public class ImageUploader {

    static final String URL = "http://app-server.example/upload_api/imageUpload.php";

    public static void createSelectImageDialog(final Activity activity) {
        // The menu labels follow the "lang_user" preference, which defaults to "zh"; only "cn"
        // picks the simplified-character labels.
        boolean simplified = "cn".equals(SharedPreferencesManager.getString(activity, "lang_user", "zh"));
        String[] items = simplified ? new String[]{"相册", "拍照"} : new String[]{"相簿", "拍照"};
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the gallery; any other index opens the camera.
                if (which == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, 123);
                } else {
                    // Passing this new row as EXTRA_OUTPUT makes the camera write the full-size
                    // photo to a Uri the app created, instead of returning only a thumbnail.
                    Uri output = activity.getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                    activity.startActivityForResult(intent, 456);
                }
            }
        }).show();
    }

    /**
     * POSTs user_id, type (the lower-case UploadType) and the file at the Uri's path as "file".
     * The listener gets the reply ({"url": path under upload_api/}), or "" when the upload failed.
     */
    public static void imageUpload(int userId, final UploadImageListener listener, Uri uri, UploadType type) {
        RequestParams params = new RequestParams();
        params.put("user_id", String.valueOf(userId));
        params.put("type", type.name().toLowerCase());
        try {
            // The Uri's path is used as a plain file path, so it must name a real file. A missing
            // file gives the listener "" at once, and no request is sent.
            params.put("file", new File(uri.getPath()), "image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onUploadFinish("");
            return;
        }
        HttpClient.absPost(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // An empty or absent body is reported as "", the same as a failure, so listeners
                // cannot tell the two apart.
                listener.onUploadFinish(responseBody == null ? "" : new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onUploadFinish("");
            }
        });
    }

    /** The picture file at the Uri's path, scaled down to fit in size x size; null if unreadable. */
    public static Bitmap scaleBitmapFromUri(Uri uri, int size) {
        String path = uri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size doubles while both halved dimensions stay at or above size. For a
        // 4000x3000 file with size 500, it goes 1 to 2 to 4 and stops at 8, because 3000/8 = 375 <
        // 500; the decode then gives about 1000x750.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) sample *= 2;
        // Fresh options clear inJustDecodeBounds so the second decode reads the pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // A bitmap already inside the box is returned as decoded. Otherwise both sides scale by
        // one factor to keep the aspect ratio, each at least 1 pixel, so 1000x750 with size 500
        // uses 0.5 and gives 500x375.
        if (w <= size && h <= size) return bitmap;
        float scale = Math.min((float) size / w, (float) size / h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /**
     * The lower-case name, here "profile", is what goes into the type field.
     */
    public enum UploadType {
        PROFILE
    }

    public interface UploadImageListener {
        void onUploadFinish(String response);
    }
}
