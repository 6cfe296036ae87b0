/*
 * Loads events for the stored user language into the shared static eventObjects list.
 * loadEventList replaces the whole list with the parsed response. loadEventDetail fills in the
 * detail of an event already in the list, or adds a new event when none has that id. Each load
 * creates the list if needed before sending the request, and calls its LoadingListener after the
 * response is handled, whether or not parsing succeeded.
 */
package APILoader.Event;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import android.app.Activity;
import android.util.Log;

import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadEvent {

    static String URL_LIST = "http://203.0.113.1/molecule_api/event/getEventList.php?lang=";
    static String URL_DETAIL = "http://203.0.113.1/molecule_api/event/getEventDetail.php?lang=";

    /**
     * Shared by every caller and null until a load method or code elsewhere sets it; the two
     * response methods need it non-null.
     */
    public static ArrayList<EventObject> eventObjects;

    public static void loadEventList(Activity activity,final LoadingListener listener){
        // Created here, before the request is sent, so that eventListResponse can clear and refill
        // it.
        if (eventObjects == null){
            eventObjects = new ArrayList<EventObject>();
        }
        String lang = SharedPreferencesManager.getString(activity,"lang_user","zh");
        String url = URL_LIST + lang;

        HttpDataObject obj = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                eventListResponse(result);
                listener.loadingFinish();
            }
        });

        new MainHttpObj(obj);

    }

    /**
     * id is captured by the callback so the response can be matched to an event already in the
     * list.
     */
    public static void loadEventDetail(Activity activity , int id ,final LoadingListener loader){

        if (eventObjects == null){
            eventObjects = new ArrayList<EventObject>();
        }

        String lang = SharedPreferencesManager.getString(activity,"lang_user","zh");

        String url = URL_DETAIL + lang + "&event_id=" + id;

        HttpDataObject obj = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                eventDetailResponse(id,result);
                loader.loadingFinish();
            }
        });

        new MainHttpObj(obj);

    }

    /*
    Response Method
     */

    public static void eventDetailResponse(int id , String result){

        // Only the first event with this id is used; if two have the same id, any later ones are
        // never updated.
        EventObject obj = null;

        //Search for an already loaded event with this id
        for (EventObject search : eventObjects){
            if (search.eventId == id){
                obj = search;
                break;
            }
        }

        // The raw detail response is logged under a tag built from the id.
        Log.d("id"+id,result);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("status")) {
                jsonObject = jsonObject.getJSONObject("data");
                if (obj != null){
                    // An event already in the list gets only its detail text replaced; title,
                    // banner and time stay as loaded from the list.
                    obj.setContext(jsonObject.getString("detail"));
                } else {
                    // With no match, a whole event is built from the data object and added at the
                    // end of the list.
                    eventObjects.add(new EventObject(jsonObject));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void eventListResponse(String result){

        // Events are collected in a separate list so that the shared list is left untouched if
        // parsing throws part way.
        ArrayList<EventObject> loaded = new ArrayList<EventObject>();

        JSONObject json = null;

        try {
            json = new JSONObject(result);

            if (json.getBoolean("status")){

                JSONArray array = json.getJSONArray("list");

                for (int i = 0; i < array.length(); i++) {
                    loaded.add(new EventObject(array.getJSONObject(i)));
                }

            }

            // The clear runs even when status is false, so a false status empties the list while a
            // JSON error keeps the old one.
            eventObjects.clear();
            eventObjects.addAll(loaded);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reset
     */

    public static void clearAllEvent(){
        // The null check lets this run before any load has created the list.
        if (eventObjects != null) {
            eventObjects.clear();
        }
    }


    /**
     * CallBack
     */
    public interface LoadingListener{
        void loadingFinish();
    }


}
