/*
 * Builds request addresses for four market-data commands and hands each one to the HTTP layer
 * together with the caller's listener. Each nested class joins IC_URL pieces into a static base
 * address. Its run method then appends parameters through formatParam and wraps the result in an
 * HttpDataObject, which it passes to a new MainHttpObj. run returns nothing, so any result has to
 * come through the listener.
 */
package com.welvito.sllin.moleculezfinancial.Infocast;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

public class InfocastCommand {
    public static class StockQuote{
        /**
         * Built when the class is first used. The field is a mutable static, so reassigning it
         * changes the base for every later run.
         */
        public static String URL = IC_URL.URL +
                IC_URL.MARKET_DATA +
                IC_URL.CMD_STOCK_QUOTE + IC_URL.USER_DATA;

        public static String PARAM_STOCL_CODE = "stkCode";
        public static String PARAM_LANG = "lang";

        public static void run(String stockCode, String lang, HttpDataObject.HttpDataObjectListener listener){
            // The stock code is appended as given, while the language first goes through
            // IC_URL.getLangCode. The order of the two calls only decides their order in the
            // query.
            String responseURL = formatParam(URL, PARAM_STOCL_CODE, stockCode);
            responseURL = formatParam(responseURL, PARAM_LANG, IC_URL.getLangCode( lang));
            HttpDataObject obj = new HttpDataObject(responseURL, listener);
            // The created object is not kept; constructing it with the request is the only
            // hand-off made here.
            new MainHttpObj(obj);
        }
    }
    public static class MainInfo{
        public static String URL = IC_URL.URL +
                IC_URL.BRIEFING_BOOK +
                IC_URL.CMD_MAIN_INFO + IC_URL.USER_DATA;

        public static String PARAM_STOCL_CODE = "stkCode";
        public static String PARAM_LANG = "lang";

        public static void run(String stockCode, String lang, HttpDataObject.HttpDataObjectListener listener){
            String responseURL = formatParam(URL, PARAM_STOCL_CODE, stockCode);
            responseURL = formatParam(responseURL, PARAM_LANG, IC_URL.getLangCode( lang));
            HttpDataObject obj = new HttpDataObject(responseURL, listener);
            new MainHttpObj(obj);
        }
    }
    public static class MostActive{
        public static String URL = IC_URL.URL +
                IC_URL.MARKET_DATA +
                IC_URL.CMD_MOST_ACTIVE + IC_URL.USER_DATA + IC_URL.MOST_ACTIVE_PARAMS;

        public static String PARAM_TOP = "top";
        public static String PARAM_LANG = "lang";
        public static String PARAM_ACT_TYPE= "actType";

        /**
         * The values accepted for actType, sent verbatim.
         */
        public static String ACT_TYPE_FALL = "FAL";
        public static String ACT_TYPE_RISE  = "RIS";
        public static String ACT_TYPE_TOR   = "TOR";
        public static String ACT_TYPE_VOL   = "VOL";

        public static void run(String actType, String lang, int top, HttpDataObject.HttpDataObjectListener listener){
            // Example: top 10 with actType RIS appends "&top=10&actType=RIS", followed by the
            // converted language.
            String responseURL = formatParam(URL, PARAM_TOP, top);
            responseURL = formatParam(responseURL, PARAM_ACT_TYPE, actType);
            responseURL = formatParam(responseURL, PARAM_LANG, IC_URL.getLangCode( lang));
            HttpDataObject obj = new HttpDataObject(responseURL, listener);
            new MainHttpObj(obj);
        }
    }
    public static class MarketIndex{
        public static String URL = IC_URL.URL +
                IC_URL.MARKET_INDEX +
                IC_URL.USER_DATA + IC_URL.MARKET_INDEX_PARAM;

        public static String PARAM_LANG = "lang";

        public static void run(String lang, HttpDataObject.HttpDataObjectListener listener){
            String responseURL = formatParam(URL, PARAM_LANG, IC_URL.getLangCode( lang));
            HttpDataObject obj = new HttpDataObject(responseURL, listener);
            new MainHttpObj(obj);
        }
    }
    /**
     * Always joins with an ampersand, so the base must already contain a question mark. For
     * example, ("u?a=1", "lang", "en") gives "u?a=1&lang=en". Values are inserted exactly as
     * given.
     */
    public static String formatParam(String URL, java.lang.String param, java.lang.String data){
        return URL + "&" + param + "=" + data;
    }
    /**
     * The same join for integers, which string concatenation writes in decimal.
     */
    public static String formatParam(String URL, java.lang.String param, int data){
        return URL + "&" + param + "=" + data;
    }
}
