/*
 * Fetches a user's notifications into the static noticificationObjects list, which load empties
 * before sending the request. The response handler turns each element of the reply's list array
 * into a NoticificationObject and then calls the caller's onFinished. That call happens after a
 * JSONException as well, so the list may hold only the entries read before the error.
 */
package APILoader.Profile;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadNoticification {
    public static ArrayList<NoticificationObject> noticificationObjects;
    public static void load(int userId,final LoadingListener listener){
        noticificationObjects=new ArrayList<>();
        String url=URL+userId;
        HttpDataObject obj = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String s) {
                try {
                    finished(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onFinished();
            }
        });
        new MainHttpObj(obj);
    }

    static String URL="http://backend.example/molecule_api/user/getNotification.php?user_id=";

    private static void finished(String s) throws JSONException {
        JSONArray list = new JSONObject(s).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            NoticificationObject obj=new NoticificationObject((JSONObject)list.get(i));
            noticificationObjects.add(obj);
        }
    }

    public interface LoadingListener{
        void onFinished();
    }

}
