/*
 * Loads a user's portfolio list. loadPortfolioList builds the request URL from the user id and
 * hands it, with the shared listener, to MainHttpObj. When the reply's status is true, each
 * element of its list array is passed to a new PortfolioObject, and this class does not store the
 * object.
 */
package APILoader.Preload;

import APILoader.Portfolio.PortfolioObject;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioList {
    public static void loadPortfolioList(int uid){
        String url = URL + "?user_id=" + uid;
        HttpDataObject obj = new HttpDataObject(url, listener);
        new MainHttpObj(obj);
    }
    /**
     * URL is declared after the method that reads it, but as a static field it is initialised when
     * the class loads, before loadPortfolioList can run.
     */
    static String URL = "http://backend.example/molecule_api/Portfolio/getPortfolioList.php";
    static HttpDataObject.HttpDataObjectListener listener = new HttpDataObject.HttpDataObjectListener() {
        @Override
        public void onHttpLoadingFinished(String s) {
            try {
                JSONObject json = new JSONObject(s);
                boolean status = json.getBoolean("status");
                if (status) {
                    JSONArray array = json.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ele = (JSONObject) array.get(i);
                        new PortfolioObject(ele);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
