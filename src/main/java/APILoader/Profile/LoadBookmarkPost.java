/*
 * Fetches a user's bookmarked posts into the static postObjects list and then notifies the caller.
 * Each load call empties the list and takes a new request number. Its response handler drops any
 * reply whose number is no longer the latest, so only the most recent request fills the list and
 * calls its listener.
 */
package APILoader.Profile;

import APILoader.Post.PostObject;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadBookmarkPost {
    public static ArrayList<PostObject> postObjects;
    private static int latestRequest;
    public static void load(int userId,final LoadingListener listener){
        postObjects=new ArrayList<>();
        final int requestId=++latestRequest;
        String url=URL+userId;
        HttpDataObject obj = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String s) {
                // Example: load A takes number 1 and load B takes number 2. If A's reply arrives
                // after B was issued, 1 != 2, so it returns without touching the list or calling
                // A's listener.
                if (requestId != latestRequest) return;
                postObjects=new ArrayList<>();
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

    static String URL="http://backend.example/molecule_api/Profile/getBookmarkPost.php?user_id=";

    private static void finished(String s) throws JSONException {
        JSONArray list = new JSONObject(s).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            PostObject post = new PostObject((JSONObject) list.get(i));
            postObjects.add(post);
        }
    }

    public interface LoadingListener{
        void onFinished();
    }
}
