/*
 * Fetches the sector list for a language over HTTP and rebuilds InfocastDataHolder.sectorInOrder
 * from it, with one SectorObject for each entry in the reply's list array. load builds the request
 * and hands it to MainHttpObj. The reply arrives in the callback, which parses it through
 * httpResponse and then tells the caller's listener that loading has ended.
 */
package APILoader.Market;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import InfocastLoader.InfocastDataHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadSectorList {


    static final String URL_POST = "http://stocks.example/api/Market/getSectorList.php";


    public static void load(final String _lang, final LoadSectorListener _listener){

        final String url = URL_POST + "?lang=" + _lang;

        HttpDataObject.HttpDataObjectListener httpDataObjectListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String response) {

                // The listener is told loading ended whether parsing succeeded or threw, so
                // callers must check sectorInOrder rather than assume it was filled.
                try {
                    httpResponse(response);
                    _listener.onLoadFinish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    _listener.onLoadFinish();
                }

            }
        };

        HttpDataObject hdo = new HttpDataObject(url, httpDataObjectListener);

        new MainHttpObj(hdo);

    }

    private static void httpResponse(String _result) throws JSONException {

        JSONObject jsonObject = new JSONObject(_result);

        Boolean succeed = jsonObject.getBoolean("status");

        if (succeed){

            JSONArray jsonArray = jsonObject.getJSONArray("list");


            // The list is replaced only when status is true; otherwise the previous contents stay.
            InfocastDataHolder.sectorInOrder = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++){

                JSONObject stockInfo = jsonArray.getJSONObject(i);

                SectorObject stock = new SectorObject(stockInfo);

                InfocastDataHolder.sectorInOrder.add(stock);

            }


        }

    }

    public interface LoadSectorListener{

        void onLoadFinish();

    }

}
