/*
 * Fetches one post with its likes and comments by post id, parses the reply into a PostDetails and
 * passes it to a LoadPostDetailListener. loadPost builds the query from LoadPost's shared
 * parameter keys and hands the request to MainHttpObj.
 */
package APILoader.Post;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadPostDetail {
    static final String URL = "http://backend.example/api/Post/getPostById.php";
    private String formatParam(int userId, int postId){
        String val = "?" + LoadPost.PARAM.user_id.toString() + "=" + userId + "&" +
                LoadPost.PARAM.post_id.toString() + "=" + postId;
        return val;
    }
    public void loadPost(int userId, int postId, final LoadPostDetailListener listener){
        String url = URL + formatParam(userId, postId);

        HttpDataObject.HttpDataObjectListener httpListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                PostDetails obj = httpResponse(result);
                listener.onLoadFinish(obj);
            }
        };
        HttpDataObject httpObj = new HttpDataObject(url, httpListener);
        new MainHttpObj(httpObj);
    }

    /**
     * Returns null when the body is not JSON, lacks status, or has status false, so listeners must
     * handle null. A true status can still give a partly filled PostDetails, because its
     * constructor catches its own errors.
     */
    public PostDetails httpResponse(String result){
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.getBoolean("status")){
                return new PostDetails(obj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }



    public interface LoadPostDetailListener{
        void onLoadFinish(PostDetails details);
    }
}
