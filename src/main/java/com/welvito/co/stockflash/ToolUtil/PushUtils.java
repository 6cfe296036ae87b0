/*
 * Reads one meta-data entry declared for this app in its manifest, turning any value type into
 * text with String.valueOf: an integer 5 gives "5", a boolean true gives "true".
 */
package com.welvito.co.stockflash.ToolUtil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PushUtils {

    /**
     * The application's manifest meta-data value under the key, as text, or null when absent.
     */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(metaKey)) {
                return null;
            }
            Object value = metaData.get(metaKey);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup gives null, the same as a missing key.
            return null;
        }
    }
}
