/*
 * Builds the request for a stock's vote chart and passes a successful response to the shared
 * VotePageData, which derives the daily rise percentages. loadVoteData returns the HttpDataObject
 * without sending it.
 */
package APILoader.Stock;

import HttpTask.HttpDataObject;

import android.util.Log;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadVoteChart {
    final static String URL = "http://service.example/molecule_api/Market/getVoteChart.php";

    final static SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final static SimpleDateFormat FORMATTER2 = new SimpleDateFormat("yyyy-MM-dd");
    final static SimpleDateFormat DISPLAY_FORAMT = new SimpleDateFormat("dd/MM");

    public static HttpDataObject loadVoteData(final int stockCode) {
        // For stock code 700 the URL ends in getVoteChart.php?stock_code=700.
        final String url = new StringBuilder().append(URL).append("?stock_code=").append(stockCode).toString();

        HttpDataObject.HttpDataObjectListener httpListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                httpResponse(result);
            }
        };
        Log.d("LoadVoteChart", url);
        return new HttpDataObject(url, httpListener);
    }

    public static void httpResponse(String jsonString) {

        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonString);

            // A false status leaves the stored vote data unchanged; parse errors are only printed.
            if (jsonObj.getBoolean("status")) {
                StockDetailDataHolder.votePageData.setVoteChartData(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
