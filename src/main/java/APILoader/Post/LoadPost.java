/*
 * Requests a user's post feed from the backend and turns each JSON list entry into a PostObject
 * (types market and stock) or a SentimentObject (type vote). loadPost2 sends its request through a
 * loopj handler. The loadPostByStockCode and loadPostByUser methods instead build an
 * HttpDataObject and return it to the caller to run. Responses go through one of three
 * httpResponse overloads that share the same parsing: the static ones hand the list to a
 * LoadPostListener, and the instance one stores it in postObjects.
 */
package APILoader.Post;

import APILoader.SentimentObject;

import HttpTask.HttpClient;
import HttpTask.HttpDataObject;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadPost {
    static final String URL_POST = "http://backend.example/api/Post/getUserPost.php";
    /**
     * Constant names are sent verbatim as the type query value, so renaming one changes the
     * request.
     */
    public enum TYPE {market, stock, vote, all}
    public TYPE type;

    /**
     * Filled only by the instance httpResponse; it mixes PostObject and SentimentObject, so
     * readers must check each element's class.
     */
    public ArrayList<Object>    postObjects;

    /**
     * Example: userId 5, TYPE.stock, isFollowing true and lastTime "" produce
     * getUserPost.php?user_id=5&type=stock&is_following_page=1. A non-empty lastTime is appended
     * as last_time exactly as given. lastTime must not be null, because its length is read.
     */
    public static void loadPost2(final int userId, final TYPE type, final boolean isFollowing, final String lastTime,final LoadPostListener listener){
        String url = URL_POST + formatParam(userId, type.toString(), isFollowing);
        if (lastTime.length() > 0){
            url += "&last_time=" + lastTime;
        }

        Log.d("loadPost2", url);

        // A JSON object body goes to the shared parser, which calls the listener once with
        // whatever it built.
        final JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("loadPost2", response.toString());
                httpResponse(response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // report the failure to the listener with an empty list
                listener.onLoadFinish(new ArrayList<Object>());
            }
        };
        HttpClient.absGet(url, jsonHttpResponseHandler);
    }

    /**
     * Records type and leaves the parsed list in the postObjects field instead of passing it to a
     * listener, so the caller reads the field once the returned object has loaded.
     */
    public HttpDataObject loadPostByStockCode(int userId, TYPE type, int stockCode){
        this.type = type;
        // Calls the int overload of formatParam, the only non-static one, which this instance
        // method can reach.
        String url = URL_POST + formatParam(userId, type.toString(), stockCode);

        HttpDataObject.HttpDataObjectListener httpListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                httpResponse(result);
            }
        };
        HttpDataObject httpObj = new HttpDataObject(url, httpListener);
        return httpObj;
    }

    /**
     * Same request as the int variant, but static and listener-based; codeString goes into
     * stock_code unchanged.
     */
    public static HttpDataObject loadPostByStockCode(int userId, TYPE type, String codeString,
                                                     final LoadPostListener listener){
        String url = URL_POST + formatParam(userId, type.toString(), codeString);

        HttpDataObject.HttpDataObjectListener httpListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                httpResponse(result, listener);
            }
        };
        HttpDataObject httpObj = new HttpDataObject(url, httpListener);
        return httpObj;
    }

    public static HttpDataObject loadPostByUser(int userId, int targetId,
                                                final LoadPostListener listener){
        // Delegates with an empty lastTime, which still sends last_time with no value.
        return loadPostByUser(userId, targetId, "", listener);
    }
    public static HttpDataObject loadPostByUser(int userId, int targetId, String lastTime,
                                                final LoadPostListener listener){
        // Uses a profile endpoint instead of URL_POST, and all three parameters are always
        // present; for example, user 5 viewing user 9 gives ?user_id=5&target_id=9&last_time=.
        String url = "http://backend.example/api/Profile/getPostByUserid.php";
        url += "?user_id=" + userId + "&target_id=" + targetId + "&last_time=" + lastTime;
        HttpDataObject.HttpDataObjectListener httpListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                httpResponse(result, listener);
            }
        };
        HttpDataObject httpObj = new HttpDataObject(url, httpListener);
        return httpObj;
    }

    /**
     * Replaces postObjects before parsing, so a previous result is dropped even when this response
     * fails. With status false the field holds an empty list; after a JSONException midway it
     * holds the entries parsed so far.
     */
    public void httpResponse(String response){
        postObjects = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            if (json.getBoolean("status")){
                JSONArray array =json.getJSONArray("list");
                for (int i=0; i<array.length();i++){
                    JSONObject  obj     = (JSONObject)array.get(i);
                    String      type    = obj.getString("type");

                    // Entries whose type is not market, stock or vote fall through the switch and
                    // are left out.
                    switch (type){
                        case "market":
                        case "stock":
                            PostObject postObj = new PostObject(obj);
                            postObjects.add(postObj);
                            break;
                        case "vote":
                            SentimentObject sentiObject = new SentimentObject(obj);
                            postObjects.add(sentiObject);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Calls the listener after the try block. A malformed body or status false therefore yields an
     * empty list, and a failure midway yields the entries parsed before it. The raw text is logged
     * so the bad input can be found.
     */
    public static void httpResponse(String response, LoadPostListener listener){
        ArrayList<Object> postObjects = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            if (json.getBoolean("status")){
                JSONArray array =json.getJSONArray("list");
                for (int i=0; i<array.length();i++){
                    JSONObject  obj     = (JSONObject)array.get(i);
                    String      type    = obj.getString("type");

                    switch (type){
                        case "market":
                        case "stock":
                            PostObject postObj = new PostObject(obj);
                            postObjects.add(postObj);
                            break;
                        case "vote":
                            SentimentObject sentiObject = new SentimentObject(obj);
                            postObjects.add(sentiObject);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("LoadPost", response);
        }
        listener.onLoadFinish(postObjects);
    }
    /**
     * Same as the String overload, but takes the body loopj has already parsed and skips building
     * a JSONObject.
     */
    public static void httpResponse(JSONObject response, LoadPostListener listener){
        ArrayList<Object> postObjects = new ArrayList<>();
        try {
            if (response.getBoolean("status")){
                JSONArray array =response.getJSONArray("list");
                for (int i=0; i<array.length();i++){
                    JSONObject  obj     = (JSONObject)array.get(i);
                    String      type    = obj.getString("type");

                    switch (type){
                        case "market":
                        case "stock":
                            PostObject postObj = new PostObject(obj);
                            postObjects.add(postObj);
                            break;
                        case "vote":
                            SentimentObject sentiObject = new SentimentObject(obj);
                            postObjects.add(sentiObject);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("LoadPost", response.toString());
        }
        listener.onLoadFinish(postObjects);
    }

    /**
     * Receives PostObject and SentimentObject elements in response order; the list may be empty
     * but is never null.
     */
    public interface LoadPostListener{
        void onLoadFinish(ArrayList<Object> postObjects);
    }

    /**
     * Package-visible, so LoadPostDetail and LoadSentiment build their queries from the same keys.
     * Each constant's name is a query key, so renaming one changes every request that uses it.
     */
    enum PARAM{user_id, type, is_following_page, mode, stock_code, post_id}

    /**
     * Sends the boolean as 1 or 0 in is_following_page.
     */
    private static String formatParam(int userId, String type, boolean isFollingPage){
        String val = "?" + PARAM.user_id.toString() + "=" + userId + "&" +
                PARAM.type.toString() + "=" + type + "&" +
                PARAM.is_following_page + "=";
        if (isFollingPage){
            val+="1";
        }else{
            val+="0";
        }
        return val;
    }
    /**
     * Same query as the String overload with an int code; being non-static, only the instance
     * loadPostByStockCode uses it.
     */
    private String formatParam(int userId, String type, int stockCode){
        return "?" + PARAM.user_id.toString() + "=" + userId + "&" +
                PARAM.type.toString() + "=" + type + "&" +
                PARAM.stock_code + "=" + stockCode;
    }

    private static String formatParam(int userId, String type, String stockCodes){
        return "?" + PARAM.user_id.toString() + "=" + userId + "&" +
                PARAM.type.toString() + "=" + type + "&" +
                PARAM.stock_code + "=" + stockCodes;
    }

}
