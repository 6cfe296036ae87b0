/*
 * Builds the request for a stock's price data and, when the response reports success, stores it in
 * the shared PricePageData with the stock's info from InfocastDataHolder. loadPriceData returns
 * the HttpDataObject without sending it.
 */
package APILoader.Stock;

import HttpTask.HttpDataObject;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.StockInfoHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadPriceChart {
    final static String URL = "http://service.example/molecule_api/Market/getStockDataByStockCode.php";


    public static HttpDataObject loadPriceData(final int stockCode) {
        final String url = new StringBuilder().append(URL).append("?stock_code=").append(stockCode).toString();

        HttpDataObject.HttpDataObjectListener httpListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                // stockCode is captured by the callback so the matching info can be fetched when
                // the response arrives.
                httpResponse(stockCode, result);
            }
        };

        return new HttpDataObject(url, httpListener);
    }

    public static void httpResponse(int stockCode, String jsonString) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonString);

            if (jsonObj.getBoolean("status")) {
                // The lookup runs at response time, so it reflects InfocastDataHolder's state
                // then, not when the request was built.
                StockInfoHandler info = InfocastDataHolder.getStockInfo(stockCode);

                StockDetailDataHolder.pricePageData.info = info;
                StockDetailDataHolder.pricePageData.priceChatData = jsonObj;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
