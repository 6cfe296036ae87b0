/*
 * Loads a user's holdings and then the current quote for each one, telling the caller once both
 * stages are done. loadPortfolioData requests the holdings. httpResponse then rebuilds
 * PortfolioData's list, asks LoadStockInfo for one quote request per holding, and runs them
 * together as one batch whose listener fires after all of them finish. mainHttpObj refers to the
 * last request or batch started here, which is what cancel stops.
 */
package APILoader.Portfolio;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import InfocastLoader.LoadStockInfo;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioLoader {

    static final String URL = "http://stocks.example/api/Portfolio/getPortfolioInfo.php";

    static MainHttpObj mainHttpObj;

    public static void loadPortfolioData(final int _userID, final String lang, final PortfolioLoadingListener _listener){

        String url;

        // Only the user ID goes in the URL; lang is passed on to the quote requests.
        url = URL + "?user_id=" + _userID;

        HttpDataObject.HttpDataObjectListener httpDataObjectListener = new HttpDataObject.HttpDataObjectListener() {

            @Override
            public void onHttpLoadingFinished(String response) {

                try {
                    httpResponse(response, lang, _listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that isn't valid JSON or lacks status still ends the load, so the
                    // caller isn't left waiting on a parse error.
                    if (_listener != null)
                        _listener.onPortfolioLoadingFinished();
                }

            }
        };

        HttpDataObject hdo = new HttpDataObject(url, httpDataObjectListener);

        mainHttpObj = new MainHttpObj(hdo);

    }

    public static void cancel(){

        Log.d("PortfolioLoader", "CANCEL");

        if (mainHttpObj != null){
            mainHttpObj.cancelTasks();
            // Cleared so that a second cancel does nothing.
            mainHttpObj = null;
        }

    }

    public static void httpResponse(String _result, String lang, PortfolioLoadingListener _listener) throws JSONException {

        JSONObject jsonObject = new JSONObject(_result);

        Boolean succeed = jsonObject.getBoolean("status");

        ArrayList<HttpDataObject> hdoList = new ArrayList<>();

        if (succeed){

            JSONArray array = jsonObject.optJSONArray("list");

            if (array != null){

                PortfolioData.setPortfolioList(array);

                for (PortfolioObject po : PortfolioData.portfolioList){

                    int code = po.stockCode;

                    HttpDataObject hdo = LoadStockInfo.loadStockQuote(code, lang);

                    hdoList.add(hdo);

                }

            }

        }

        MainHttpObj.MainObjListener mainObjListener = new MainHttpObj.MainObjListener() {
            @Override
            public void onAllLoadingFinish() {
                if (_listener != null)
                    _listener.onPortfolioLoadingFinished();
            }
        };

        // With no quote requests, because status was false or the list was absent or empty, the
        // listener is called directly instead of waiting on an empty batch.
        if (!hdoList.isEmpty())
            mainHttpObj = new MainHttpObj(hdoList, mainObjListener);
        else{

            if (_listener != null)
                _listener.onPortfolioLoadingFinished();

        }

    }

    public interface PortfolioLoadingListener{

        void onPortfolioLoadingFinished();

    }

}
