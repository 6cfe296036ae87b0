/*
 * Builds the request for a stock's post-activity chart and routes its response into the shared
 * PostPageData. loadPostData only returns the HttpDataObject; nothing here sends it.
 */
package APILoader.Stock;

import HttpTask.HttpDataObject;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Covered value by PostPageData Object!!
 */
public class LoadPostChart {
    final static String URL = "http://service.example/molecule_api/Market/getPostChart.php";


    public static HttpDataObject loadPostData(final int stockCode) {
        // E.g. stock code 5 gives getPostChart.php?stock_code=5.
        final String url = new StringBuilder().append(URL).append("?stock_code=").append(stockCode).toString();
        Log.d("DEBUGG", url);
        HttpDataObject.HttpDataObjectListener httpListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                httpResponse(result);
            }
        };

        return new HttpDataObject(url, httpListener);
    }

    public static void httpResponse(String jsonString) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonString);

            // A false status stores nothing, so the previous chart data stays; a parse error logs
            // the raw response.
            if (jsonObj.getBoolean("status")) {
                StockDetailDataHolder.postPageData.setPostChartData(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("LoadPostChart", jsonString);
        }

    }

}
