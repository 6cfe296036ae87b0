/*
 * Decides at startup whether the user must accept new terms. checkTerms stores the accepted term
 * tag, language and listener in static fields, then requests the online version. A response
 * containing "v" is compared with the stored tag after appending "_22": a match reports
 * onCheckFinished, while a mismatch downloads the terms text into content and reports onCheckFail.
 * agreeOnClick saves the tag that a later check will match. All state is static, so overlapping
 * checks share and overwrite it.
 */
package APILoader.Terms;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import android.app.Activity;
import android.util.Log;

import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

public class Terms {
    static String URL = "https://backend.example/api/Profile/getTerms.php?mode=";
    static String MODE_VERSION = "version";
    static String MODE_CONTENT = "content";

    static String LANG = "&lang=";

    public static String content = "";

    static CheckPassedListener checkPassedListener;

    static String currentTerm;
    static String lang;
    static String onlineVersion;

    public static void checkTerms(String curTerm, String language, CheckPassedListener listener) {
        currentTerm = curTerm;
        lang = language;
        checkPassedListener = listener;

        getTermsVersion();
    }

    public static void agreeOnClick(Activity activity) {
        // Writes the same onlineVersion + "_22" string that checkTerms compares against, so the
        // next check passes; onlineVersion is only set once a version response has been handled.
        SharedPreferencesManager.write(activity, "terms", onlineVersion + "_22");
    }

    private static void getTermsVersion() {
        String url = URL + MODE_VERSION;
        HttpDataObject obj = new HttpDataObject(url, listener);

        new MainHttpObj(obj);
    }

    static HttpDataObject.HttpDataObjectListener listener = new HttpDataObject.HttpDataObjectListener() {
        @Override
        public void onHttpLoadingFinished(String result) {
            // A response without "v", such as an empty or error body, counts as passed instead of
            // blocking startup.
            if (result.contains("v")) {
                checkTerms(result);
            } else {

                checkPassedListener.onCheckFinished();
            }
        }
    };

    private static void checkTerms(String onlineVersion) {
        Terms.onlineVersion = onlineVersion;
        Log.i("Terms", onlineVersion + "_22");
        Log.i("curTerm", currentTerm);

        // Example: a stored "v3_22" and a response of "v3" match, so the check finishes; a stored
        // "" (never agreed) never matches, so the terms text is fetched.
        if (currentTerm.compareTo(onlineVersion + "_22") == 0) {
            Log.i("onCheck", "Finish");
            checkPassedListener.onCheckFinished();
        } else {
            askUserAgreement(lang);
        }
    }

    private static void askUserAgreement(String lang) {
        String url = URL + MODE_CONTENT + LANG + lang;
        HttpDataObject obj = new HttpDataObject(url, listener2);
        new MainHttpObj(obj);
    }

    public static void getAgreement(String lang, final LoadTextListener listener) {
        String url = URL + MODE_CONTENT + LANG + lang;
        HttpDataObject obj = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                content = result;
                listener.onFinished();
            }
        });

        new MainHttpObj(obj);
    }

    static HttpDataObject.HttpDataObjectListener listener2 = new HttpDataObject.HttpDataObjectListener() {
        @Override
        public void onHttpLoadingFinished(String result) {
            content = result;
            checkPassedListener.onCheckFail();
        }
    };

    public interface CheckPassedListener {
        void onCheckFinished();

        void onCheckFail();
    }

    public interface LoadTextListener {
        void onFinished();
    }
}
