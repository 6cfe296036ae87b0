/*
 * Holds one like read from a JSON object, like a comment but without text. The constructor copies
 * the user id, name, picture URL and verification flag and parses post_like_time, which
 * getTimeString shows without seconds. Reading stops at the first missing key or bad time, and the
 * remaining fields keep their defaults.
 */
package APILoader.Post;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeObject {
    /**
     * Keeps the construction time when post_like_time is missing or does not parse.
     */
    public Calendar likeTime = Calendar.getInstance();

    public String   displayName;
    public int      user_id;
    public String   profilePicUrl;
    public boolean  isVerified;

    static  final   SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static  final   SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public LikeObject(JSONObject json){
        try {
            user_id         = json.getInt("user_id");
            displayName     = json.getString("name_display");
            profilePicUrl   = json.getString("profile_pic_url");
            String timeString = json.getString("post_like_time");
            likeTime.setTime(TIME_FORMAT.parse(timeString));
            if (profilePicUrl == null || "null".equals(profilePicUrl)){
                profilePicUrl = "";
            }
            int isExpertInt = json.getInt("is_license_verified");
            // Only exactly 1 marks the liker as verified; 0, 2 or any other integer gives false.
            if (isExpertInt == 1){
                isVerified = true;
            }else{
                isVerified = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public  String  getTimeString(){
        return DISPLAY_FORMAT.format(this.likeTime.getTime());
    }
}
