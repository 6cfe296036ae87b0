/*
 * Downloads the market's stock list for one language and gives each listed stock its short name.
 * loadFullList appends the lang value to the fixed endpoint as a query parameter, then passes an
 * HttpDataObject built with the shared static listener to MainHttpObj. The listener parses the
 * reply, and when its status flag is true it creates a StockInfoHandler for each element of the
 * list array.
 */
package APILoader.Preload;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import InfocastLoader.StockInfoHandler;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullStockList {
    static String langString = "?lang=";
    static String URL = "http://backend.example/molecule_api/Market/getStockList.php";

    public static void loadFullList(String lang) {
        Log.i("loadFullList","start");
        String url = URL + langString + lang;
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
                    JSONArray array = json.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ele = (JSONObject) array.get(i);
                        int stock_code = ele.getInt("stock_code");
                        // A StockInfoHandler is built from stock_code and given only its short
                        // name; nothing in this class keeps a reference to it.
                        StockInfoHandler info = new StockInfoHandler(stock_code);
                        String shortName = ele.getString("short_name");
                        info.setStockShortName(shortName);
                    }
                }
            } catch (JSONException e) {
                // If the body is malformed or an entry lacks a key, the loop stops at that entry,
                // and entries handled earlier keep the names they were given.
                e.printStackTrace();
            }
        }
    };

    public interface FullStockListListener {
        void onAllLoadfinish();
    }
}
