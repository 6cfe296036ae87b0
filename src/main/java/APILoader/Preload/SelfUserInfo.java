/*
 * Loads the current user's own profile by requesting viewProfile with the same id as both user_id
 * and target_id, then stores the parsed UserInfo in DataHolder.myInfo. The two-argument
 * loadUserInfo also stores an optional callback in the static listener2. The shared HTTP listener
 * calls that callback once after a reply arrives, whether or not parsing succeeds, and then clears
 * it.
 */
package APILoader.Preload;

import APILoader.DataHolder;
import APILoader.UserInfo;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfUserInfo {
    public static void loadUserInfo(int uid) {
        String url = URL + "?user_id=" + uid + "&target_id=" + uid;
        HttpDataObject obj = new HttpDataObject(url, listener);
        new MainHttpObj(obj);
    }

    public static void loadUserInfo(int uid,LoadingFinishListener listener2) {
        // Only one callback slot exists. If a second call comes before the first reply, it
        // replaces the first callback, and only the latest callback is notified, by whichever
        // reply arrives first.
        SelfUserInfo.listener2=listener2;
        String url = URL + "?user_id=" + uid + "&target_id=" + uid;
        HttpDataObject obj = new HttpDataObject(url, listener);
        new MainHttpObj(obj);
    }

    static LoadingFinishListener listener2;

    private static void onFinished(JSONObject json) {
        try {
            UserInfo selfInfo = new UserInfo(json);
            DataHolder.myInfo = selfInfo;
            if (listener2 != null) {
                listener2.onLoadingFinished();
                listener2 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface LoadingFinishListener {
        void onLoadingFinished();
    }

    static String URL = "http://backend.example/molecule_api/Profile/viewProfile.php";
    static HttpDataObject.HttpDataObjectListener listener = new HttpDataObject.HttpDataObjectListener() {
        @Override
        public void onHttpLoadingFinished(String s) {
            try {
                JSONObject json = new JSONObject(s);
                UserInfo selfInfo = new UserInfo(json);
                DataHolder.myInfo = selfInfo;
                // the callback is one-shot
                if (listener2 != null) {
                    listener2.onLoadingFinished();
                    listener2 = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Callers are notified on a parse failure too, so they are not left waiting. In
                // that case DataHolder.myInfo keeps its previous value.
                if (listener2 != null) {
                    listener2.onLoadingFinished();
                    listener2 = null;
                }
            }
        }
    };
}
