/*
 * Fetches the privacy statement for a language over HTTP, stores the response body in the static
 * content field, then calls the caller's listener; content stays empty until the first response
 * and each later response overwrites it.
 */
package APILoader.Terms;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

public class PrivacyStatement {
    static String URL = "https://backend.example/api/Profile/privacyStatement.php?lang=";

    public static String content = "";

    public static void getAgreement(String lang, final LoadTextListener listener) {
        String url = URL + lang;
        HttpDataObject obj = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                content = result;
                listener.onFinished();
            }
        });

        new MainHttpObj(obj);
    }

    public interface LoadTextListener {
        void onFinished();
    }
}
