/*
 * Requests another user's profile as seen by uid and tells the caller when the reply has been
 * parsed. load stores the listener in the static listener2. loadUserInfo then wraps it in a fresh
 * HTTP listener through forCaller, so each request keeps the caller it started with even if
 * listener2 is later replaced.
 */
package APILoader.Profile;

import APILoader.UserInfo;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadProfile {
    public static void load(int uid, int target_id, LoadProfileListener listener) {
        listener2 = listener;
        loadUserInfo(uid, target_id);
    }

    private static void loadUserInfo(int uid, int targetId) {
        String url = URL + "?user_id=" + uid + "&target_id=" + targetId;
        HttpDataObject obj = new HttpDataObject(url, forCaller(listener2));
        new MainHttpObj(obj);
    }

    private static HttpDataObject.HttpDataObjectListener forCaller(final LoadProfileListener caller) {
        return new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String s) {
                try {
                    // The parsed UserInfo is not kept here. On a JSONException the caller is never
                    // notified.
                    new UserInfo(new JSONObject(s));
                    if (caller != null) {
                        caller.onLoadingFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    static LoadProfileListener listener2;
    static String URL = "http://backend.example/molecule_api/Profile/viewProfile.php";
    public interface LoadProfileListener {
        void onLoadingFinish();
    }
}
