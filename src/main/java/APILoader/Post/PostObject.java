/*
 * Builds one post from a server JSON record, reusing a cached author record, and formats its time
 * for display.
 */
package APILoader.Post;

import APILoader.DataHolder;
import APILoader.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PostObject {
    public UserInfo userInfo;
    public int postId;
    public int stockCode;
    public Calendar postTime;
    public String title;
    public String content;
    public boolean isPayChannel = false;

    public boolean isLiked = false;
    public boolean isBookMarked = false;
    final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final static SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public PostObject(JSONObject j) {
        try {
            // The author is looked up in DataHolder by user_id; only on a miss is a UserInfo built
            // from this same JSON and cached for later posts.
            int id = j.getInt(POST_TAG.user_id.toString());
            userInfo = DataHolder.getUserInfo(id);
            if (userInfo == null) {
                userInfo  = new UserInfo(j);
                DataHolder.addUserInfo(userInfo);
            }
            postId = j.getInt(POST_TAG.post_id.toString());


            // A JSON null stock code is stored as -1.
            if (j.isNull(POST_TAG.stock_code.toString())) {
                stockCode = -1;
            } else {
                stockCode = j.getInt(POST_TAG.stock_code.toString());
            }

            // Times arrive as yyyy-MM-dd HH:mm:ss; a parse error lands in the catch below and
            // leaves postTime null.
            String time = j.getString(POST_TAG.post_time.toString());
            Date date = TIME_FORMAT.parse(time);
            postTime = Calendar.getInstance();
            postTime.setTime(date);

            title = j.getString(POST_TAG.title.toString());
            content = j.getString(POST_TAG.content.toString());

            // The literal text "null" as a title becomes an empty string.
            if (title == null || "null".equals(title)) title = "";
            // liked and collected are optional counts; any value above zero sets the flag, and a
            // missing key keeps it false.
            if (j.has(POST_TAG.liked.toString())) {
                int liked = j.getInt(POST_TAG.liked.toString());
                if (liked > 0 ) isLiked = true;
            }

            if (j.has(POST_TAG.collected.toString())) {
                int bookMarked = j.getInt(POST_TAG.collected.toString());
                if (bookMarked > 0 ) isBookMarked = true;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the seconds, e.g. a stored 10:15:42 shows as 10:15; returns an empty string if the
     * time was never parsed.
     */
    public String getPostTime(){
        if (postTime == null) return "";
        return DISPLAY_FORMAT.format(postTime.getTime());
    }

    enum POST_TAG {
        user_id,
        post_id,
        stock_code,
        post_time,
        content,
        title,
        liked,
        collected,
    }
}
