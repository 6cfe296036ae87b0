/*
 * Sends profile edits and follow changes to the profile API and calls the caller's UpdateListener
 * once the response arrives, whatever it contains. update picks a field name from the 1-based code
 * table and URL-encodes the value. updateInterest sends the interest string inside square brackets
 * under the field strength. followUser sends the follow state as 0 or 1.
 */
package APILoader.Command;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UpdateProfileInfo {


    static String URL = "http://api.example/molecule_api/Profile/editProfile.php?user_id=";
    /**
     * Indexed from update as index - 1; entries 2, 3 and 6 are empty field names.
     */
    static String[] code = {"name_display" , "" , "" , "company_chi" , "intro" ,"", "password"};
    static String FOLLOW = "http://api.example/molecule_api/Profile/followUser.php?user_id=";


    public static void update(int userId , int index , String value , UpdateListener listener){
        // index 1 selects name_display and 7 selects password; 0 or anything above 7 throws
        // ArrayIndexOutOfBoundsException before any request is made.
        String field = code[index-1];
        try {
            // URLEncoder encodes as UTF-8, turning spaces into +; if encoding fails, only the
            // stack trace is printed and the raw value is sent.
            value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = URL + userId + "&data=" + value + "&field=" + field;
        HttpDataObject obj = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {

                listener.onSuccess();
        }
        });

        new MainHttpObj(obj);

    }

    public static void updateInterest (int userId,String interestString , UpdateListener listener){


        // interestString is not encoded; "a,b" gives data=[a,b]&field=strength.
        String url = URL + userId + "&data=" + "[" + interestString + "]" + "&field=strength";

        Log.d("URL",url);

        HttpDataObject obj = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {

                listener.onSuccess();
            }
        });

        new MainHttpObj(obj);
    }

    public static void followUser(int userId, int targetId, Boolean isFollowed, UpdateListener listener) {
        // This local int hides the static code array within this method.
        int code = 0;
        if (isFollowed)
            code = 1;

        // isFollowed is unboxed at the check above, so a null Boolean throws NullPointerException
        // there.
        String url = FOLLOW + userId + "&target_id=" + targetId + "&followed=" + code;
        Log.d("URL", url);

        HttpDataObject obj = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {

                listener.onSuccess();
            }
        });

        new MainHttpObj(obj);

    }

    /**
     * CallBack
     */
    public interface UpdateListener{
        void onSuccess();
    }

}
