/*
 * Sends post actions to the remote API: each method builds a request URL, wraps it with a listener
 * in an HttpDataObject and hands that to a new MainHttpObj. likePost and bookmarkPost send their
 * boolean as 0 or 1 in the query and discard the response. commentStock also sends title and
 * content in a map and passes the raw response text on to the caller's CommandFinishListener.
 */
package APILoader.Command;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import java.util.HashMap;

public class PostCommand {

    static String NEW_POST_URL = "http://api.example/molecule_api/Post/newPost.php";

    public static void likePost(int userId , int postId , boolean isLiked){

        int likedFlag = 0;
        if (isLiked)
            likedFlag = 1;

        // Values are appended without encoding; userId 5, postId 9 and isLiked true give a query
        // ending in ?user_id=5&post_id=9&is_liked=1.
        String url = "http://api.example/molecule_api/Post/likePost.php?user_id=" + userId + "&post_id=" + postId + "&is_liked=" + likedFlag;

        // The empty callback means the caller gets no result and cannot tell whether the request
        // succeeded.
        HttpDataObject.HttpDataObjectListener objListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
            }
        };

        HttpDataObject obj = new HttpDataObject(url, objListener);
        new MainHttpObj(obj);

    }

    public static void bookmarkPost(int userId , int postId , boolean isBookmarked){

        int bookmarkedFlag = 0;
        if (isBookmarked)
            bookmarkedFlag = 1;

        String url = "http://api.example/molecule_api/Post/bookmarkPost.php?user_id=" + userId + "&post_id=" + postId + "&is_bookmarked=" +bookmarkedFlag;

        HttpDataObject.HttpDataObjectListener objListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {

            }
        };

        HttpDataObject obj = new HttpDataObject(url, objListener);
        new MainHttpObj(obj);

    }

    public static void commentStock( int userId,  int stockCode, String title , String content, CommandFinishListener listener) {

        String url;

        // A stockCode of zero or below still sends the key with no value, for example
        // ?stock_code=&user_id=5.
        if (stockCode > 0)
            url = NEW_POST_URL + "?stock_code=" + stockCode + "&user_id=" + userId;
        else
            url = NEW_POST_URL + "?stock_code=" + "&user_id=" + userId;

        // Title and content go in the map handed to HttpDataObject, not in the URL.
        HashMap<String,String> postData = new HashMap<String, String>();
        postData.put("title", title);
        postData.put("content", content);

        HttpDataObject.HttpDataObjectListener objListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                // The listener is captured from the call, so a null listener throws
                // NullPointerException only once the response arrives.
                listener.onCommandSuccess(result);
            }
        };

        HttpDataObject obj = new HttpDataObject(url,postData, objListener);
        new MainHttpObj(obj);

    }

    /***
     * CallBack
     */
    public interface CommandFinishListener{
        void onCommandSuccess(String result);
    }

}
