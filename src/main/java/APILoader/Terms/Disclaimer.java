/*
 * Builds the short disclaimer text by filling the first resource string, used as a format pattern,
 * with the data's last update time and appending the second string. The constructor sets the
 * static strings and formatter that getDisclaimer reads, so an instance must be created with a
 * Context first.
 */
package APILoader.Terms;

import InfocastLoader.InfocastDataHolder;

import android.content.Context;

import com.welvito.co.stockflash.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Disclaimer {

    static String text1;
    static String text2;
    static String text3;

    static SimpleDateFormat FORMAT;

    public Disclaimer(Context context) {
        text1 = context.getResources().getString(R.string.disclaimer_short1);
        text2 = context.getResources().getString(R.string.disclaimer_short2);
        text3 = context.getResources().getString(R.string.disclaimer_user);

        FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    }

    public static String getDisclaimer() {
        String timeString;
        try {
            // Any exception while reading the last update time falls back to the current time.
            timeString = FORMAT.format(InfocastDataHolder.lastUpdateTime.getTime());
        } catch (Exception e) {
            timeString = FORMAT.format(new Date());
        }

        return String.format(text1, timeString) + text2;
    }

}
