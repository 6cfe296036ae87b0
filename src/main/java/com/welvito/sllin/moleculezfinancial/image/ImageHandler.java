/*
 * Shows a bitmap from a URL in an ImageView, using it at once when the shared downloader already
 * returns one and otherwise setting it later from the downloader's callback. The downloader is a
 * static field filled by the constructor, so an ImageHandler must be built before download does
 * anything, and building another one replaces the downloader for every caller.
 */
package com.welvito.sllin.moleculezfinancial.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

public class ImageHandler {

    static ImageDownloader imageDownloader;

    public ImageHandler(Context context) {
        imageDownloader = new ImageDownloader(context);
    }

    private static Bitmap downloadImage(String url, final DownloadFinishListener listener){
        Bitmap ret = null;
        if (url != null && !url.isEmpty())
            if (imageDownloader != null) {
                ret = imageDownloader.showCacheBitmap(url);
                // Only a null from showCacheBitmap starts downloadImage, and the listener passes
                // that bitmap on to downloadFinish.
                if (ret == null) {
                    if (listener != null) {
                        ImageDownloader.onImageLoaderListener imageListener = new ImageDownloader.onImageLoaderListener() {
                            @Override
                            public void onImageLoader(Bitmap bitmap, String url) {
                                listener.downloadFinish(bitmap);
                            }
                        };
                        imageDownloader.downloadImage(url, imageListener);
                    }
                }
            }
        // Null for a null or empty url, for a missing downloader, or when the bitmap has to be
        // fetched.
        return ret;
    }

    public static void download(final ImageView target, String url) {
        Log.d("URL", String.valueOf(url));
        if (url!=null && url.length() != 0) {
            DownloadFinishListener listener = new DownloadFinishListener() {
                @Override
                public void downloadFinish(Bitmap result) {
                    target.setImageBitmap(result);
                }
            };
            Bitmap bitmap = downloadImage(url, listener);
            // A non-null bitmap is shown immediately; otherwise the listener above sets it when
            // the download reports back.
            if (bitmap != null) {
                target.setImageBitmap(bitmap);
            }
        }
    }



    public interface DownloadFinishListener {
        void downloadFinish(Bitmap result);
    }
}
