/*
 * Fetches the ad banner list for the stored user language and keeps it in static fields that other
 * code reads. load sends the request, and on the response onFin rebuilds eventId, imgLink and
 * pageNum before the caller's FinishListener is notified. The listener is called whether or not
 * parsing succeeded.
 */
package APILoader.Event;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import android.app.Activity;

import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {


    /**
     * eventId and imgLink are parallel lists, filled in the same order, and stay null until the
     * first response is parsed.
     */
    public static ArrayList<Integer> eventId;
    public static ArrayList<String> imgLink;
    public static int pageNum = 0;

    public static void load(Activity activity, final FinishListener listener){

        // The language falls back to zh when no lang_user value is stored.
        String lang = SharedPreferencesManager.getString(activity,"lang_user","zh");

        String url = "http://api.example/molecule_api/event/getAdBanner.php?lang=" + lang;

        HttpDataObject obj = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                onFin(result);
                listener.onLoadingFinished();
            }
        });

        new MainHttpObj(obj);

    }

    public static void onFin(String result){
        // Both lists and pageNum are reset first, so a false status or unparsable text leaves
        // empty lists and a count of 0.
        eventId = new ArrayList<>();
        imgLink = new ArrayList<>();
        pageNum = 0;

        try {
            JSONObject obj = new JSONObject(result);

            if (obj.getBoolean("status")){
                JSONArray array = obj.getJSONArray("list");
                int count = array.length();

                for (int i = 0; i <count ;i++){
                    JSONObject event = array.getJSONObject(i);
                    eventId.add(event.getInt("event_id"));
                    imgLink.add(event.getString("banner"));
                }
                // pageNum is set only after the whole loop; if an entry fails to parse, the lists
                // keep the entries read before it while pageNum stays 0.
                pageNum = count;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * CallBack
     */

    public interface FinishListener{
        void onLoadingFinished();
    }

}
