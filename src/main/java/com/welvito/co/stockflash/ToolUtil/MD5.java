/*
 * Computes MD5 either over a string's UTF-8 bytes or streamed over a file in 8 KB blocks; both
 * paths take a fresh digest from newDigest and format its 16 bytes with toHex.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex digits.
 */
public class MD5 {

    /**
     * Digest of the UTF-8 bytes of the text.
     */
    public static String stringToMD5(String text) {
        MessageDigest digest = newDigest();
        // A null text throws here, since getBytes is called on it.
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Digest of the file's bytes, or null when the file cannot be read.
     */
    public static String calculateMD5(File file) {
        MessageDigest digest = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file, which ends the loop; try-with-resources closes the
            // stream on every path.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.w("MD5", "calculateMD5", e);
            // A missing or unreadable file yields null rather than a digest of whatever was read.
            return null;
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking gives 0 to 255, so negative bytes print as two digits: byte -1 gives "ff",
            // byte 10 gives "0a".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
