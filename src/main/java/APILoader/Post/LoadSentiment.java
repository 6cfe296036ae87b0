/*
 * Loads vote sentiment entries from the backend in two ways: the user's vote posts from the post
 * endpoint, or a stock's voting data from the market endpoint in one of several modes. Each
 * response goes through httpResponse, which rebuilds the shared sentimentObjects list and picks
 * the JSON array by the current mode. The listener variants then pass that list on, while the
 * variant returning HttpDataObject leaves the result in the field for the caller to read.
 */
package APILoader.Post;

import APILoader.SentimentObject;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadSentiment {
    static  final   String URL_POST = "http://backend.example/api/Post/getUserPost.php";
    static  final   String URL_MARKET = "http://backend.example/api/Market/getVotingData.php";
    /**
     * Sent as the type value, matching the vote case that LoadPost parses.
     */
    static  final   String TYPE = "vote";
    public ArrayList<SentimentObject> sentimentObjects;
    public enum BYSTOCK_MODE {day, week, month, comment, active, expire};
    /**
     * Chooses the array httpResponse reads: active reads active_list, expire reads expire_list,
     * and any other value, including null, reads list.
     */
    public BYSTOCK_MODE mode;
    /**
     * Does not set mode, so the array key comes from whatever mode this loader last used; on a
     * fresh loader mode is null and list is read.
     */
    public void loadSentiment(int userId, boolean isFollowing,
                              final LoadSentimentListener listener){

        String url = URL_POST + formatParam(userId, TYPE, isFollowing);

        HttpDataObject.HttpDataObjectListener httpListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                httpResponse(result);
                // Passes the field's current list, which the next response on this loader replaces
                // with a new list instead of clearing.
                listener.onLoadFinish(sentimentObjects);
            }
        };
        HttpDataObject httpObj = new HttpDataObject(url, httpListener);
        new MainHttpObj(httpObj);
    }

    /**
     * Returns the request without passing it to MainHttpObj, unlike the listener overload; the
     * parsed entries end up only in sentimentObjects.
     */
    public HttpDataObject loadSentimentByStockCode(int userId, int stockCode,  BYSTOCK_MODE mode){

        this.mode = mode;

        // Example: user 5, stock 700 and mode week give
        // getVotingData.php?user_id=5&stock_code=700&mode=week.
        String url = URL_MARKET + formatParam(userId, stockCode, this.mode.toString());
        Log.d("DEBUGG", url);
        HttpDataObject.HttpDataObjectListener httpListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                // another request on this shared loader may have changed mode meanwhile: parse by this request's mode
                LoadSentiment.this.mode = mode;
                httpResponse(result);
            }
        };

        HttpDataObject httpDataObject = new HttpDataObject(url, httpListener);
        return httpDataObject;
    }

    public void loadSentimentByStockCode(int userId, int stockCode,  BYSTOCK_MODE mode,
                                         final LoadSentimentListener listener){
        String url = URL_MARKET + formatParam(userId, stockCode, mode.toString());
        Log.d("DEBUGG", url);
        this.mode = mode;

        HttpDataObject.HttpDataObjectListener httpListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                // another request on this shared loader may have changed mode meanwhile: parse by this request's mode
                LoadSentiment.this.mode = mode;
                httpResponse(result);
                listener.onLoadFinish(sentimentObjects);
            }
        };
        HttpDataObject httpObj = new HttpDataObject(url, httpListener);
        new MainHttpObj(httpObj);
    }

    public void httpResponse(String response){
        // The list is created before parsing, so after a failure or status false listeners get an
        // empty or partly filled list, never null.
        sentimentObjects = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            String tag = "list";
            if (mode == BYSTOCK_MODE.active){
                tag = "active_list";
            }else if(mode == BYSTOCK_MODE.expire){
                tag = "expire_list";
            }
            if (json.getBoolean("status")){
                JSONArray array =json.getJSONArray(tag);
                for (int i=0; i<array.length();i++){
                    SentimentObject obj     = new SentimentObject(array.getJSONObject(i));
                    sentimentObjects.add(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public interface LoadSentimentListener{
        void onLoadFinish(ArrayList<SentimentObject> sentimentObjects);
    }
    private String formatParam(int userId, String type, boolean isFollingPage){
        String val = "?" + LoadPost.PARAM.user_id.toString() + "=" + userId + "&" +
                LoadPost.PARAM.type.toString() + "=" + type + "&" +
                LoadPost.PARAM.is_following_page + "=";
        if (isFollingPage){
            val+="1";
        }else{
            val+="0";
        }
        return val;
    }
    /**
     * Sends stock_code and mode in place of the post variant's type and is_following_page.
     */
    private String formatParam(int userId, int stockCode, String mode){
        String val = "?" + LoadPost.PARAM.user_id.toString() + "=" + userId + "&" +
                LoadPost.PARAM.stock_code.toString() + "=" + stockCode + "&" +
                LoadPost.PARAM.mode + "=" + mode;
        return val;
    }
}
