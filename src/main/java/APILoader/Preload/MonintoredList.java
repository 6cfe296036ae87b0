/*
 * Fetches the stock codes a user monitors and adds each one to DataHolder. loadMonintoredList puts
 * the user id into the query string and passes the request, with the shared listener, to
 * MainHttpObj. When status is true, the listener reads stock_list as an array of plain integers.
 */
package APILoader.Preload;

import APILoader.DataHolder;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonintoredList {
    static String URL = "http://backend.example/molecule_api/Market/getMonitoringStockList.php";
    public static void loadMonintoredList(int uid){
        String url = URL + "?user_id=" + uid;
        HttpDataObject obj = new HttpDataObject(url, listener);
        new MainHttpObj(obj);
    }

    static HttpDataObject.HttpDataObjectListener listener = new HttpDataObject.HttpDataObjectListener() {
        @Override
        public void onHttpLoadingFinished(String s) {
            try {
                JSONObject json = new JSONObject(s);
                boolean status = json.getBoolean("status");
                if (status) {
                    JSONArray array = json.getJSONArray("stock_list");
                    for (int i = 0; i < array.length(); i++) {
                        int stockCode = array.getInt(i);
                        DataHolder.addMonitoringStock(stockCode);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The raw reply is logged on a parse failure so an unexpected body can be
                // inspected. Codes added before the failing element stay in DataHolder.
                Log.d("monitorlist",s);
            }
        }

    };

}
