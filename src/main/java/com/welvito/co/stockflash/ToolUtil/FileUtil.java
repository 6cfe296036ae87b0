package com.welvito.co.stockflash.ToolUtil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image files picked for upload. An image is resized so that its longer side is at most
 * MAX_SIDE pixels (smaller images keep their size) and written as JPEG.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";
    private static final int MAX_SIDE = 1280;

    /**
     * Pixel size of an image as it will be uploaded.
     */
    public static class DesiredDimension {
        private final int width;
        private final int height;

        public DesiredDimension(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * A file path for the URI: the path of a file URI, the media store's path of a content URI,
     * else a copy of the content in the cache directory. Null when nothing can be read.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "getRealFilePath query", e);
        }
        if (path != null && new File(path).exists()) {
            return path;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            File copy = File.createTempFile("picked", ".img", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "getRealFilePath copy", e);
            return null;
        }
    }

    /**
     * Size the image at the path will have after compressAndResizeImageFile, or null when it is
     * not a readable image.
     */
    public static DesiredDimension getImageDimension(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return resized(options.outWidth, options.outHeight);
    }

    private static DesiredDimension resized(int width, int height) {
        int longer = Math.max(width, height);
        if (longer <= MAX_SIDE) {
            return new DesiredDimension(width, height);
        }
        double scale = (double) MAX_SIDE / longer;
        return new DesiredDimension(Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale)));
    }

    /**
     * A new JPEG file of the image at the given quality (0-100), resized as described above, or
     * null when the image cannot be read or written.
     */
    public static File compressAndResizeImageFile(String path, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        DesiredDimension dimension = resized(bitmap.getWidth(), bitmap.getHeight());
        Bitmap scaled = bitmap;
        if (dimension.getWidth() != bitmap.getWidth() || dimension.getHeight() != bitmap.getHeight()) {
            scaled = Bitmap.createScaledBitmap(bitmap, dimension.getWidth(), dimension.getHeight(), true);
        }
        try {
            File parent = new File(path).getParentFile();
            File file = File.createTempFile("compressed", ".jpg", parent != null && parent.canWrite() ? parent : null);
            try (OutputStream out = new FileOutputStream(file)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            return file;
        } catch (IOException e) {
            Log.w(TAG, "compressAndResizeImageFile", e);
            return null;
        }
    }
}
