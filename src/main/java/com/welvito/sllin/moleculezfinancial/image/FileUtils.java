package com.welvito.sllin.moleculezfinancial.image;

import android.content.Context;

import java.io.File;

/**
 * Clears the image cache of ImageDownloader, on disk and in memory.
 */
public class FileUtils {

    private final File dir;

    public FileUtils(Context context) {
        dir = ImageDownloader.cacheDir(context);
    }

    public void deleteFile() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
        ImageDownloader.memoryCache.evictAll();
    }
}
