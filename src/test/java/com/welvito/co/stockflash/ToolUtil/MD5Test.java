package com.welvito.co.stockflash.ToolUtil;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Passwords are sent as MD5 hex; comment images are stored under the MD5 of their bytes. */
public class MD5Test {

    @Test
    public void digestsTextAndFileAsLowercaseHex() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.stringToMD5("abc"));
        File file = File.createTempFile("md5", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.calculateMD5(file));
    }
}
