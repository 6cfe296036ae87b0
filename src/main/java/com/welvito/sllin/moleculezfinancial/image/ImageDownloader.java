/*
 * Loads bitmaps for URLs through a two-level cache shared by every instance: a static LruCache
 * bounded by bytes, and one file per URL in the "images" folder. showCacheBitmap looks in memory,
 * then on disk, and moves disk hits into memory. downloadImage fetches on a three-thread pool,
 * fills both caches and posts the result to the main thread.
 */
package com.welvito.sllin.moleculezfinancial.image;

import HttpTask.HttpDataObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images off the main thread and keeps them in memory and in the "images" folder of the
 * cache dir (FileUtils clears both). URLs go through the server.url setting.
 */
public class ImageDownloader {

    /**
     * The limit is 8 MiB counted in bitmap bytes, since sizeOf returns getByteCount. For example,
     * a 500x500 ARGB_8888 image takes 1,000,000 bytes, so about eight fit before the least
     * recently used ones are evicted.
     */
    static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final File cacheDir;

    public ImageDownloader(Context context) {
        cacheDir = cacheDir(context);
    }

    static File cacheDir(Context context) {
        return new File(context.getCacheDir(), "images");
    }

    private File cacheFile(String url) {
        // The file name is the hex hash of the URL joined to its length, so hash 0x1a2b with
        // length 40 gives "1a2b_40".
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    /** The cached image for the URL, from memory or disk, or null. */
    public Bitmap showCacheBitmap(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            File file = cacheFile(url);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                // A decoded disk hit goes into memory so the next lookup skips the file; a file
                // that will not decode yields null.
                if (bitmap != null) memoryCache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /** The listener runs on the main thread with the image, or null when it could not be had. */
    public void downloadImage(final String url, final onImageLoaderListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The network work stays on the pool thread. Only the listener call is posted to
                // the main looper, so listeners may touch views.
                final Bitmap bitmap = download(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImageLoader(bitmap, url);
                    }
                });
            }
        });
    }

    private Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(HttpDataObject.serverUrl(url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 yields null and leaves both caches untouched.
            if (conn.getResponseCode() != 200) return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
            in.close();
            // The whole body is buffered so the same bytes can be decoded and also written to disk
            // unchanged.
            byte[] data = buf.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) return null;
            memoryCache.put(url, bitmap);
            // The folder is made on first use. If it cannot be made, the image is still kept in
            // memory and returned.
            if (cacheDir.exists() || cacheDir.mkdirs()) {
                FileOutputStream out = new FileOutputStream(cacheFile(url));
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
            return bitmap;
        } catch (Exception e) {
            Log.w("ImageDownloader", url + ": " + e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public interface onImageLoaderListener {
        void onImageLoader(Bitmap bitmap, String url);
    }
}
