/*
 * Holds the raw price JSON and stock info stored by LoadPriceChart.
 */
package APILoader.Stock;

import InfocastLoader.StockInfoHandler;

import org.json.JSONObject;

public class PricePageData {
    public JSONObject priceChatData;
    public StockInfoHandler info;
}
