/*
 * Keeps market lists, stock quotes and index values in static maps that every MarketData instance
 * shares, and fills them from feed data. startJSON fills the per-type code lists from JSON and
 * requests a quote for each code, while mainInfo, stockQuote, stockRanking and marketIndex parse
 * XML documents into StockInfoHandler entries in the caches. getStockList, getIndexData and
 * getStockInfo then read those maps back for display. A MarketData must be constructed before any
 * other call, because only the constructor creates the maps; reset drops them and builds fresh
 * ones.
 */
package com.welvito.sllin.moleculezfinancial.Data;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.StockInfoHandler;

import android.text.Html;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MarketData
{
    /**
     * Each constant's lowercased name, for example rise_expert, is the JSON key startJSON reads,
     * and each constant owns one code list in marketListHashMap.
     */
    public enum MARKET_DATA_TYPE
    {
        RISE_EXPERT,
        RISE_SHEEP,
        RISE_RANK,
        FALL_EXPERT,
        FALL_SHEEP,
        FALL_RANK,
        VOL_RANK;
    }

    /**
     * marketIndex uses this pattern to read the feed's last-update text; text that does not parse
     * leaves the stored update time unchanged.
     */
    static SimpleDateFormat lastUpdateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Maps each MARKET_DATA_TYPE to its stock codes in feed order; the constructor gives every
     * type an empty list, so get(type) returns a list once the maps exist.
     */
    public static HashMap<MARKET_DATA_TYPE, ArrayList<String>> marketListHashMap = null;
    /**
     * Per-stock quote data keyed by stock code, written by mainInfo, stockQuote and stockRanking.
     */
    public static HashMap<String, StockInfoHandler> stockInfoCache = null;
    /**
     * Index values keyed by index code, written only by marketIndex.
     */
    public static HashMap<String, StockInfoHandler> indexInfoCache = null;
    /**
     * Codes the user monitors, replaced as a whole by updateMonintoringStockList.
     */
    public static ArrayList<String> monintoringList = null;

    /**
     * Copies newList's contents into the existing list rather than storing newList, so later
     * changes to newList do not reach it; a MarketData must have been constructed first or
     * monintoringList is null.
     */
    public static void updateMonintoringStockList (ArrayList<String> newList)
    {
        monintoringList.clear();
        monintoringList.addAll(newList);
    }

    /**
     * Clears and drops the shared maps, then constructs a MarketData so that the constructor,
     * seeing marketListHashMap null, assigns fresh maps and a fresh, empty monintoringList.
     */
    public static void reset ()
    {
        if (marketListHashMap != null)
        {
            marketListHashMap.clear();
            marketListHashMap = null;
        }

        if (stockInfoCache != null)
        {
            stockInfoCache.clear();
            stockInfoCache = null;
        }

        if (indexInfoCache != null)
        {
            indexInfoCache.clear();
            stockInfoCache = null;
        }

        new MarketData();
    }

    /**
     * Creates the shared maps only when marketListHashMap is null, so later constructions reuse
     * the same data and every instance reads and writes the same static state.
     */
    public MarketData ()
    {
        if (marketListHashMap == null)
        {
            marketListHashMap = new HashMap<MARKET_DATA_TYPE, ArrayList<String>>();
            stockInfoCache = new HashMap<String, StockInfoHandler>();
            indexInfoCache = new HashMap<String, StockInfoHandler>();
            monintoringList = new ArrayList<String>();
            for (MARKET_DATA_TYPE type : MARKET_DATA_TYPE.values())
            {
                marketListHashMap.put(type, new ArrayList<String>());
            }
        }
    }

    /**
     * Unparseable jsonString returns early and leaves all lists as they were; otherwise each
     * type's list is cleared before its key is looked up, so a type missing from the JSON ends up
     * empty.
     */
    public void startJSON (String jsonString, String lang)
    {
        JSONObject obj;
        try
        {
            obj = new JSONObject(jsonString);
        }

        catch (JSONException e)
        {
            return;
        }

        for (MARKET_DATA_TYPE type : MARKET_DATA_TYPE.values()) {
            ArrayList<String> arraylist = marketListHashMap.get(type);
            arraylist.clear();
            JSONArray array;

            try {
                // The key is the constant name in lowercase, e.g. RISE_SHEEP reads the array
                // "rise_sheep".
                array = obj.getJSONArray(type.name().toLowerCase());

            } catch (JSONException e) {
                continue;
            }
            if (array == null) {
                continue;
            }

            for (int i = 0; i < array.length(); i++) {
                try {
                    // An element that getString rejects is skipped; each accepted code is kept in
                    // feed order and triggers its own quote request in lang.
                    String stockCode = array.getString(i);
                    arraylist.add(stockCode);
                    /* Request the quote of this stock */
                    DataManager.getStockQuote(stockCode, lang);
                } catch (JSONException e) {

                }
            }
        }
    }

    /**
     * Returns the text of the first descendant with this tag, or "" when there is none. The log
     * line names the element by its StkName, or by its tag name when it has no StkName.
     */
    private String optStringOfElementsByTagName (Element element, String tag)
    {
        String result = "";
        try
        {
            result = element.getElementsByTagName(tag).item(0).getTextContent();
        }
        catch (Exception e)
        {
            NodeList nameNodes = element.getElementsByTagName("StkName");
            String stkName = nameNodes.getLength() > 0 ? nameNodes.item(0).getTextContent() : element.getTagName();
            Log.i("MarketData", stkName + " has no " + tag);
        }

        return result;
    }

    /**
     * Returns -1 when the text does not parse, e.g. "" from a missing tag gives -1 while "12.5"
     * gives 12.5.
     */
    private double stringToDouble (String string)
    {
        double result = -1;

        try
        {
            result = Double.parseDouble(string);
        }
        catch (Exception e)
        {
            Log.i("MarketData", "Invalid double: " + string);
        }

        return result;
    }

    /**
     * Reads the first SP_MainInfo element, also hands the whole document to InfocastDataHolder's
     * entry for the code, and stores the company text in the cached entry, creating one if needed.
     */
    public void mainInfo(Document doc) {

        String ROOT_TAG = "SP_MainInfo";
        String STOCKCODE_TAG = "StkCode";
        String STOCKNATURE_TAG = "StkNature";
        String STOCKPROSPECT_TAG = "StkProspect";

        Element element = (Element) doc.getDocumentElement().getElementsByTagName(ROOT_TAG).item(0);

        String stockNature = optStringOfElementsByTagName(element, STOCKNATURE_TAG);
        String stockProspect = optStringOfElementsByTagName(element, STOCKPROSPECT_TAG);

        String stockCode = optStringOfElementsByTagName(element, STOCKCODE_TAG);

        StockInfoHandler stockInfo = stockInfoCache.get(stockCode);
        InfocastDataHolder.getStockInfo(stockCode).mainInfo(doc);

        if (stockInfo == null)
        {
            stockInfo = new StockInfoHandler(stockCode);
        }

        // Html.fromHtml strips markup from the nature text only; e.g. nature "<b>Bank</b>" and
        // prospect "Stable" give "Bank\n\nStable".
        stockInfo.setCompanyInfo(Html.fromHtml(stockNature) + "\n\n" + stockProspect);
        stockInfoCache.put(stockCode, stockInfo);
    }

    /**
     * Fills the cached entry for the quoted code from the first SP_StockQuote element, creating
     * and caching the entry first when the code is new, so fields set earlier, such as company
     * info, stay on an existing entry.
     */
    public void stockQuote(Document doc)
    {
        /* Indicate the name of root node we want to divine the information from */
        String ROOT_TAG = "SP_StockQuote";

        String STOCKCODE_TAG = "StkCode";
        String STOCKNAME_TAG = "StkName";
        String STOCKSHORTNAME_TAG = "StkSName";
        String STOCKPRICE_TAG = "SWClosePrice";
        String STOCKPERCHANGE_TAG = "SWPerChg";
        String STOCKCHANGE_TAG = "SWChg";
        String STOCKDAYHIGH_TAG = "SWDayHigh";
        String STOCKDAYLOW_TAG = "SWDayLow";
        String STOCKTURNOVER_TAG = "SWTurnover";
        String STOCKPREVPRICE_TAG = "SWPrvPrice";
        String STOCKTTM_TAG = "PERatio";
        String STOCKVALUE_TAG = "MarketCap";
        String STOCKVOL_TAG = "SWVol";
        String STOCKOPEN_TAG = "SWOpenPrice";

        Element element = (Element) doc.getDocumentElement().getElementsByTagName(ROOT_TAG).item(0);

        String stockCode = optStringOfElementsByTagName(element, STOCKCODE_TAG);
        String stockName = optStringOfElementsByTagName(element, STOCKNAME_TAG);
        String stockShortName = optStringOfElementsByTagName(element, STOCKSHORTNAME_TAG);
        String stockPrice = optStringOfElementsByTagName(element, STOCKPRICE_TAG);
        String stockChange = optStringOfElementsByTagName(element, STOCKCHANGE_TAG);
        String stockPerChange = optStringOfElementsByTagName(element, STOCKPERCHANGE_TAG);

        String stockDayHigh = optStringOfElementsByTagName(element, STOCKDAYHIGH_TAG);
        String stockDayLow = optStringOfElementsByTagName(element, STOCKDAYLOW_TAG);
        String stockTurnover = optStringOfElementsByTagName(element, STOCKTURNOVER_TAG);
        String stockPrevClose = optStringOfElementsByTagName(element, STOCKPREVPRICE_TAG);
        String stockValue = optStringOfElementsByTagName(element, STOCKVALUE_TAG);
        String stockVol = optStringOfElementsByTagName(element, STOCKVOL_TAG);
        String stockOpen = optStringOfElementsByTagName(element, STOCKOPEN_TAG);
        String stockTTM = optStringOfElementsByTagName(element, STOCKTTM_TAG);

        StockInfoHandler stockInfo = stockInfoCache.get(stockCode);

        if (stockInfo == null)
        {
            stockInfo = new StockInfoHandler(stockCode);
            stockInfoCache.put(stockCode, stockInfo);
        }

        // Names go through Html.fromHtml to turn markup and entities into plain text; fields read
        // with stringToDouble store -1 when their tag is missing.
        stockInfo.setStockShortName(Html.fromHtml(stockShortName).toString());
        stockInfo.setStockName(Html.fromHtml(stockName).toString());
        stockInfo.setPrice(stringToDouble(stockPrice));
        stockInfo.setChange(stringToDouble(stockChange));
        stockInfo.setPerChange(stringToDouble(stockPerChange));
        stockInfo.setDayHigh(stringToDouble(stockDayHigh));
        stockInfo.setDayLow(stringToDouble(stockDayLow));
        stockInfo.setTurnover(stringToDouble(stockTurnover));
        stockInfo.setPrevClose(stringToDouble(stockPrevClose));
        stockInfo.setTtm(stringToDouble(stockTTM));
        stockInfo.setValue(stringToDouble(stockValue));
        stockInfo.setVol(Double.parseDouble(stockVol));
        stockInfo.setOpen(Double.parseDouble(stockOpen));

    }

    /**
     * Rebuilds the code list for type from the SP_MostActive rows in document order; a document
     * with no rows returns before clearing, so the previous list stays.
     */
    public void stockRanking(MARKET_DATA_TYPE type, Document doc) {
        String ROOT_TAG = "SP_MostActive";
        String STOCKCODE_TAG = "StkCode";
        String STOCKSHORTNAME_TAG = "StkSName";
        String STOCKPRICE_TAG = "ActPrice";
        String STOCKPERCHANGE_TAG = "ActPerChange";
        String STOCKCHANGE_TAG = "ActChange";
        String STOCKVOL_TAG = "ActVol";
        String STOCKDAYHIGH_TAG = "ActHigh";

        NodeList list = doc.getDocumentElement().getElementsByTagName(ROOT_TAG);

        if (list.getLength() == 0)
        {
            return;
        }

        ArrayList<String> stockList = marketListHashMap.get(type);
        stockList.clear();

        for (int i = 0; i < list.getLength(); i++) {
            Element element = (Element) list.item(i);
            String stockCode = optStringOfElementsByTagName(element, STOCKCODE_TAG);
            String stockShortName = optStringOfElementsByTagName(element, STOCKSHORTNAME_TAG);
            String stockPrice = optStringOfElementsByTagName(element, STOCKPRICE_TAG);
            String stockChange = optStringOfElementsByTagName(element, STOCKCHANGE_TAG);
            String stockPerChange = optStringOfElementsByTagName(element, STOCKPERCHANGE_TAG);
            String stockDayHigh = optStringOfElementsByTagName(element, STOCKDAYHIGH_TAG);
            String stockVol = optStringOfElementsByTagName(element, STOCKVOL_TAG);

            // Each row replaces any cached entry with a new one holding only these six fields, so
            // data set earlier by stockQuote or mainInfo for that code is dropped.
            StockInfoHandler stockInfo = new StockInfoHandler(stockCode);
            stockInfo.setStockShortName(Html.fromHtml(stockShortName).toString());
            // Double.parseDouble throws on the "" returned for a missing tag, which ends the
            // method with the list holding only the rows before that one.
            stockInfo.setPrice(Double.parseDouble(stockPrice));
            stockInfo.setChange(Double.parseDouble(stockChange));
            stockInfo.setPerChange(Double.parseDouble(stockPerChange));

            stockInfo.setVol(Double.parseDouble(stockVol));
            stockInfo.setDayHigh(Double.parseDouble(stockDayHigh));
            stockInfoCache.put(stockCode, stockInfo);

            stockList.add(stockCode);

            Log.d("MarketData", type.toString() + "\t" + stockCode);
        }
    }

    /**
     * Returns null when the maps are missing or the type's list is empty, otherwise at most length
     * rows in list order; e.g. length 10 with 4 codes gives 4 rows. Codes not in stockInfoCache
     * are looked up through InfocastDataHolder instead.
     */
    public ArrayList<HashMap<String, Object>> getStockList(MARKET_DATA_TYPE type, int length)
    {
        if (marketListHashMap == null || marketListHashMap.isEmpty())
            return null;

        ArrayList<String> stockCodeList = marketListHashMap.get(type);
        Log.i("MarketData", type.toString() + "\t" + stockCodeList.toString());

        if (stockCodeList.isEmpty())
            return null;

        ArrayList<HashMap<String, Object>> returnDataList = new ArrayList<HashMap<String, Object>>();

        for (int i = 0; i < length && i < stockCodeList.size(); i++)
        {
            String stockCode = stockCodeList.get(i);
            StockInfoHandler stockInfo = stockInfoCache.get(stockCode);
            if (stockInfo == null)
            {
                stockInfo = InfocastDataHolder.getStockInfo(stockCode);
            }
            // Each row maps fixed key strings to the short name, code, price, percent change,
            // volume and day high; callers read the keys exactly as written here.
            HashMap<String, Object> stockItem = new HashMap<String, Object>();
            stockItem.put("STOCK_NAME", stockInfo.getStockShortName());
            stockItem.put("STOCK_CODE", stockCode);
            stockItem.put("PRICE", stockInfo.getPrice());
            stockItem.put("PERCHANGE", stockInfo.getPerChange());
            stockItem.put("VOLUMN", stockInfo.getVol());
            stockItem.put("DAY_HIGH", stockInfo.getDayHigh());

            returnDataList.add(stockItem);
        }

        return returnDataList;
    }

    /**
     * Returns one map per code in list order, so the result has list.size() entries and callers
     * must handle maps without keys.
     */
    public ArrayList<HashMap<String, Object>> getStockList(ArrayList<String> list)
    {
        ArrayList<HashMap<String, Object>> returnDataList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < list.size(); i++)
        {
            String stockCode = list.get(i);
            StockInfoHandler stockInfo = stockInfoCache.get(stockCode);
            HashMap<String, Object> stockItem = new HashMap<>();

            /* Unknown stocks still get an empty entry */
            if (stockInfo != null)
            {
                stockItem.put("STOCK_NAME", stockInfo.getStockShortName());
                stockItem.put("STOCK_CODE", stockCode);
                stockItem.put("PRICE", stockInfo.getPrice());
                stockItem.put("PERCHANGE", stockInfo.getPerChange());
                stockItem.put("VOLUMN", stockInfo.getVol());
                stockItem.put("DAY_HIGH", stockInfo.getDayHigh());
            }

            returnDataList.add(stockItem);
        }

        return returnDataList;
    }

    /**
     * Records the feed's update time, then caches up to three index entries whose code is HSI, CEI
     * or HSAHP, skipping other SP_Indices elements.
     */
    public void marketIndex(Document doc)
    {
        String codeList[] = {"HSI", "CEI", "HSAHP"};

        String ROOT_TAG = "SP_Indices";
        String INDEXCODE_TAG = "IndCode";
        String INDEXNAME_TAG = "IndName";
        String INDEXPRICE_TAG = "IndValue";
        String INDEXPERCHANGE_TAG = "IndPerChange";
        String INDEXCHANGE_TAG = "IndChange";
        String INDEXDAYHIGH_TAG = "IndHigh";
        String INDEXDAYLOW_TAG = "IndLow";


        String lastUpdateRoot = "LatestUpdate";
        String lastUpdateEleTag = "UpdateTime";
        Element lastUpdateEle = (Element) doc.getDocumentElement().getElementsByTagName(lastUpdateRoot).item(0);
        String updateTimeString = optStringOfElementsByTagName(lastUpdateEle, lastUpdateEleTag);
        // A parse failure is swallowed, leaving InfocastDataHolder's last update time as it was.
        try
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(lastUpdateTimeFormat.parse(updateTimeString));
            InfocastDataHolder.setLastUpdateTime(calendar);
        }
        catch (ParseException e)
        {
        }

        int count = 0;

        NodeList list = doc.getDocumentElement().getElementsByTagName(ROOT_TAG);

        // count counts matches, not distinct codes, so the loop stops after three matches even
        // when one code repeats; e.g. rows HSI, HSI, HSI, CEI stop before CEI.
        for (int i = 0; i < list.getLength() && count < codeList.length; i++)
        {
            Element element = (Element) list.item(i);
            String indexCode = optStringOfElementsByTagName(element, INDEXCODE_TAG);

            if (indexCode.compareTo(codeList[0]) != 0 && indexCode.compareTo(codeList[1]) != 0 &&
                indexCode.compareTo(codeList[2]) != 0)
                continue;

            String indexName = optStringOfElementsByTagName(element, INDEXNAME_TAG);
            String indexPrice = optStringOfElementsByTagName(element, INDEXPRICE_TAG);
            String indexChange = optStringOfElementsByTagName(element, INDEXCHANGE_TAG);
            String indexPerChange = optStringOfElementsByTagName(element, INDEXPERCHANGE_TAG);
            String indexDayHigh = optStringOfElementsByTagName(element, INDEXDAYHIGH_TAG);
            String indexDayLow = optStringOfElementsByTagName(element, INDEXDAYLOW_TAG);

            // A new entry replaces any earlier one for the same index code.
            StockInfoHandler indexInfo = new StockInfoHandler(indexCode);
            indexInfo.setStockName(Html.fromHtml(indexName).toString());
            indexInfo.setPrice(stringToDouble(indexPrice));
            indexInfo.setChange(stringToDouble(indexChange));
            indexInfo.setPerChange(stringToDouble(indexPerChange));
            indexInfo.setDayLow(stringToDouble(indexDayLow));
            indexInfo.setDayHigh(stringToDouble(indexDayHigh));

            indexInfoCache.put(indexCode, indexInfo);

            count++;
        }
    }

    /**
     * Returns the shared map itself, so changes made by the caller or by a later marketIndex call
     * are visible through it.
     */
    public HashMap<String, StockInfoHandler> getIndexData()
    {
        return indexInfoCache;
    }

    /**
     * Returns null for a code never cached; unlike getStockList it does not fall back to
     * InfocastDataHolder.
     */
    public StockInfoHandler getStockInfo(String stockCode)
    {
        return stockInfoCache.get(stockCode);
    }

}
