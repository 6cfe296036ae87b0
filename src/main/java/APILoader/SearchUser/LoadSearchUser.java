/*
 * Searches users by keyword and collects matches into the static userInfos list. Each search
 * replaces userInfos with a fresh list before sending. Its callback proceeds only while that list
 * is still current, so a response from an earlier search is dropped once a newer search has
 * started.
 */
package APILoader.SearchUser;

import APILoader.UserInfo;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadSearchUser {
    static String URL = "http://service.example/molecule_api//user/searchUser.php?key=";
    public static ArrayList<UserInfo> userInfos;

    public interface LoadingListener {
        void onFinished();

    }


    public static void search(String keyWord, final LoadingListener listener) {
        final ArrayList<UserInfo> list = new ArrayList<>();
        userInfos = list;
        try {
            // Encoding keeps the keyword valid in the query, e.g. "a b" becomes "a+b"; if encoding
            // throws, the raw keyword is used.
            keyWord = URLEncoder.encode(keyWord, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = URL + keyWord;
        Log.d("URL", url);


        HttpDataObject obj = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                if (userInfos != list) {
                    return;
                }
                try {
                    resultData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // onFinished fires even after a parse error, with whatever entries were added
                // before the failure.
                listener.onFinished();
            }
        });
        new MainHttpObj(obj);
    }

    public static void resultData(String result) throws JSONException {
        Log.d("resultData", result);
        // Appends into userInfos, which the callback has just confirmed is this search's list.
        JSONArray array = new JSONObject(result).getJSONArray("list");
        UserInfo info;
        for (int i = 0; i < array.length(); i++) {
            info = new UserInfo((JSONObject) array.get(i));
            userInfos.add(info);
        }


    }
}
