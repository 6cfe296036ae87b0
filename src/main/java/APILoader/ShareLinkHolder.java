package APILoader;

import android.content.Context;

/**
 * The download link appended to every shared text: the store page of this app, built once from
 * the package name and kept.
 */
public class ShareLinkHolder {

    private static String link;

    public static void getShareText(Context context, TextListener listener) {
        if (link == null) {
            link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        }
        listener.finished(link);
    }

    public interface TextListener {
        void finished(String link);
    }
}
