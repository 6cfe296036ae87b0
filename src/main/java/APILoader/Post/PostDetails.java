/*
 * Builds a full post view from one JSON reply. The main post becomes a PostObject, the like and
 * comment counts are copied, the liked and bookmarked flags are set on that PostObject, and each
 * like_list and comment_list entry becomes a LikeObject or CommentObject. Parsing runs in that
 * order and stops at the first missing or mistyped key, leaving later fields at their defaults.
 */
package APILoader.Post;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDetails {
    public PostObject   postObject;
    public int          likeCount;
    public int          commentCount;
    public ArrayList<LikeObject>        likeList = new ArrayList<>();
    public ArrayList<CommentObject>     commentList = new ArrayList<>();

    enum TAG{post_main, like_count, is_liked, is_bookmarked, comment_count, like_list, comment_list}
    public PostDetails(JSONObject json){
        try {
            JSONObject postMain = json.getJSONObject(TAG.post_main.toString());
            postObject = new PostObject(postMain);
            likeCount = json.getInt(TAG.like_count.toString());
            commentCount = json.getInt(TAG.comment_count.toString());
            // Any positive value marks the post as liked; zero or less leaves the flag as
            // PostObject set it.
            if (json.getInt(TAG.is_liked.toString()) > 0){
                postObject.isLiked = true;
            }
            if (json.getInt(TAG.is_bookmarked.toString()) > 0){
                postObject.isBookMarked = true;
            }

            JSONArray likeList = json.getJSONArray(TAG.like_list.toString());
            JSONArray commentList = json.getJSONArray(TAG.comment_list.toString());

            // "this." is needed because the local JSONArray has the same name as the field.
            this.likeList = new ArrayList<>();
            for (int i=0;i < likeList.length(); i++){
                this.likeList.add(new LikeObject((JSONObject)likeList.get(i)));
            }
            this.commentList = new ArrayList<>();
            for (int i=0; i < commentList.length(); i++){
                this.commentList.add(new CommentObject((JSONObject)commentList.get(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
