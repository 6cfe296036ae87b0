package com.welvito.co.stockflash.ToolUtil;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Files in the app's private files directory, where BackgroundTask/DownloadTask writes them.
 */
public class FileSystemTool {

    public static boolean checkFileExist(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).exists();
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String loadStringFromFile(Context context, String fileName) {
        try (FileInputStream in = context.openFileInput(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w("FileSystemTool", "loadStringFromFile " + fileName, e);
            return null;
        }
    }
}
