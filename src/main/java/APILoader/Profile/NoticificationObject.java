/*
 * Turns one notification JSON object into public fields and formats its time for display. The
 * constructor reads all fields inside one try block, so a missing key or an unparsable time leaves
 * the remaining fields at their defaults instead of throwing. getTime renders the parsed
 * notice_time as day/month hours:minutes.
 */
package APILoader.Profile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticificationObject {
    public boolean isVerified=false;

    public NoticificationObject(JSONObject json) {
        try {
            postId = json.getInt("post_id");
            displayName=json.getString("name_display");
            type=json.getInt("type");
            postTitle=json.getString("title");
            timeString=json.getString("notice_time");
            pic_url =json.getString("profile_pic_url");
            // Time parsing happens before the checks below. A bad notice_time therefore skips
            // them, leaving pic_url and postTitle as raw values and isVerified false.
            time=FORMAT.parse(timeString);

            // the server sends missing values as the string "null"
            if(pic_url.equals("null")){
                pic_url ="";
            }else {
                // Any non-"null" picture value is treated as a path relative to the API root and
                // gets the server prefix.
                pic_url ="http://backend.example/molecule_api/"+ pic_url;
            }

            if(postTitle.equals("null")) postTitle="";

            int isExpertInt=json.getInt("is_license_verified");
            if(isExpertInt==1){
                isVerified=true;

            }else {
                isVerified=false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    public int postId;
    public String displayName;
    public int type;
    public String postTitle;
    Date time;
    public String  pic_url;
    public String timeString;

    public static SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat FORMAT2 = new SimpleDateFormat("dd/MM HH:mm");
    public String getTime() {
        // time stays null when the constructor failed before parsing, and an empty string is
        // returned in that case.
        return time==null?"":FORMAT2.format(time);
    }
}
