/*
 * Static helpers that convert dp to pixels, hash a string to hex MD5, and round doubles half-up
 * through BigDecimal. The rounded result comes back as a double, a plain string or a grouped
 * string, and shortcuts scale a value down by 10^4, 10^6, 10^8 or 10^9 before rounding. NaN and
 * infinite inputs make BigDecimal throw, and each rounding method turns that into a fallback: a
 * given default, -1, or the "--" placeholder.
 */
package com.welvito.sllin.moleculezfinancial;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.DecimalFormat;

public class DataConverter {
    public static int convertDpToPixel(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the number of pixels per dp. For example, 10 dp at 480 dpi gives 30
        // px, and the int cast drops any fraction.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    public static String MD5(String md5) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            // If no MD5 digest can be obtained, the caller gets an empty result rather than an
            // exception.
            return "";
        }
        char[] chars = md5.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // Each char keeps only its low 8 bits before hashing.
            bytes[i] = (byte)chars[i];
        }

        byte[] array = md.digest(bytes);
        StringBuffer sb = new StringBuffer();
        for (byte anArray : array) {
            int val = anArray & 0xff;
            // Bytes below 16 get a leading zero, so every byte becomes two hex digits and the
            // 16-byte digest always yields 32 characters.
            if (val < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(val));
        }
        return sb.toString();
    }

    public static double round(double value, int places) {
        // With the default of -1, a NaN or infinite value rounds to -1.0 instead of throwing.
        return round(value, places, -1);
    }

    public static double round(double value, int places, double defaultValue) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        try {
            // new BigDecimal(double) uses the double's exact binary value, so a value stored
            // slightly below a half, such as 1.005, rounds down to 1.0 at two places.
            BigDecimal bd = new BigDecimal(value);
            bd = bd.setScale(places, RoundingMode.HALF_UP);
            return bd.doubleValue();
        } catch (Exception e) {
            // NaN or infinity makes the BigDecimal constructor throw NumberFormatException. The
            // default is then rounded to the same number of places.
            BigDecimal bd = new BigDecimal(defaultValue);
            bd = bd.setScale(places, RoundingMode.HALF_UP);
            return bd.doubleValue();
        }
    }

    /**
     * Groups thousands and pads to place decimals. For example, place 2 gives the pattern
     * "#,##0.00", and 1234.5 becomes "1,234.50". A NaN or infinite num returns the "--"
     * placeholder from roundToString unformatted.
     */
    public static String roundAndFormat(double num, int place) {
        String resNumStr = roundToString(num, place);
        if (Double.isNaN(num) || Double.isInfinite(num)) {
            return resNumStr;
        }
        // Parsing the half-up string back keeps DecimalFormat's own half-even rounding out of
        // play. For example, 0.125 at two places becomes 0.13 here, whereas formatting 0.125
        // directly would give 0.12.
        double resultNum = Double.parseDouble(resNumStr);

        String stringFormat = "#,##0";
        if (place > 0) {
            stringFormat += ".";
        }
        for (int i = 0;i < place;i++) {
            stringFormat += "0";
        }
        DecimalFormat formatter = new DecimalFormat(stringFormat);
        return formatter.format(resultNum);
    }

    public static String roundToString(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }

        // A NaN or infinite value yields "--". A finite value keeps its trailing zeros, so 2.5 at
        // two places gives "2.50".
        String ret = "--";
        try {
            BigDecimal bd = new BigDecimal(value);
            bd = bd.setScale(places, RoundingMode.HALF_UP);
            return bd.toString();
        } catch (Exception e) {
            return ret;
        }
    }

    public static String roundToString(double value, int places, double defaultValue) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }

        try {
            BigDecimal bd = new BigDecimal(value);
            bd = bd.setScale(places, RoundingMode.HALF_UP);
            return bd.toString();
        } catch (Exception e) {
            // Here the fallback is the given default, formatted to the same scale.
            BigDecimal bd = new BigDecimal(defaultValue);
            bd = bd.setScale(places, RoundingMode.HALF_UP);
            return bd.toString();
        }
    }

    public static double toBillion(double value, int places) {
        double unit = 1000000000;
        // Divides first, then rounds half-up. For example, 2,500,000,000 at one place gives 2.5.
        return round(value / unit, places);
    }

    public static double toMillion(double value, int places) {
        double unit = 1000000;
        return round(value / unit, places);
    }

    public static double to100Million(double value, int places) {
        double unit = 100000000;
        // For example, 123,456,789 at two places gives 1.23.
        return round(value / unit, places);
    }

    public static double to10Thousand(double value, int places) {
        double unit = 10000;
        return round(value / unit, places);
    }
}
