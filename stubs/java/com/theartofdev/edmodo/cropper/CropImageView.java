// Stand-in for Android-Image-Cropper's CropImageView: shows the image it is given, applies
// rotations and flips, and hands the image back uncropped (the crop settings are only kept).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Unlike the library's view, which draws a movable crop window, this stub shows the image in a
 * plain ImageView; the crop shape, aspect ratio and crop rect are only stored and never change the
 * result.
 */
public class CropImageView extends FrameLayout {
    private final ImageView imageView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnSetImageUriCompleteListener setImageUriCompleteListener;
    private OnCropImageCompleteListener cropImageCompleteListener;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private Rect cropRect;
    private Uri imageUri;
    private Bitmap bitmap;
    /** True once the shown image differs from the file at imageUri (rotated or flipped). */
    private boolean transformed;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropImageCompleteListener = listener;
    }

    public void setCropShape(CropShape shape) {
        cropShape = shape;
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
    }

    public void setCropRect(Rect rect) {
        cropRect = rect;
    }

    public void resetCropRect() {
        cropRect = null;
    }

    /** Loads the image (off the main thread) and reports to the listener on the main thread. */
    public void setImageUriAsync(Uri uri) {
        new Thread(() -> {
            Bitmap loaded = null;
            Exception error = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                loaded = BitmapFactory.decodeStream(in);
                if (loaded == null) {
                    error = new IOException("Cannot decode image " + uri);
                }
            } catch (Exception e) {
                error = e;
            }
            final Bitmap result = loaded;
            final Exception failure = error;
            mainHandler.post(() -> {
                if (result != null) {
                    imageUri = uri;
                    bitmap = result;
                    transformed = false;
                    cropRect = null;
                    imageView.setImageBitmap(result);
                }
                if (setImageUriCompleteListener != null) {
                    setImageUriCompleteListener.onSetImageUriComplete(this, uri, failure);
                }
            });
        }, "crop-image-load").start();
    }

    /** Hands back the whole image: its URI while unchanged, and the shown bitmap. */
    public void getCroppedImageAsync() {
        // The result is always the whole bitmap, uncropped, and its sample size is fixed at 1
        // because the image is decoded at full size, while the library crops and may downsample
        // large images.
        final CropResult result = bitmap == null
                ? new CropResult(null, null, new IllegalStateException("No image set"), 1)
                : new CropResult(bitmap, transformed ? null : imageUri, null, 1);
        mainHandler.post(() -> {
            if (cropImageCompleteListener != null) {
                cropImageCompleteListener.onCropImageComplete(this, result);
            }
        });
    }

    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        transform(matrix);
    }

    public void flipImageHorizontally() {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        transform(matrix);
    }

    public void flipImageVertically() {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        transform(matrix);
    }

    private void transform(Matrix matrix) {
        if (bitmap == null) {
            return;
        }
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        transformed = true;
        imageView.setImageBitmap(bitmap);
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;
        private final Uri uri;
        private final Exception error;
        private final int sampleSize;

        CropResult(Bitmap bitmap, Uri uri, Exception error, int sampleSize) {
            this.bitmap = bitmap;
            this.uri = uri;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }
}
