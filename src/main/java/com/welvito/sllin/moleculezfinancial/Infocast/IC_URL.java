package com.welvito.sllin.moleculezfinancial.Infocast;

/**
 * Pieces of the quote service URLs. A URL is URL + a section + a command + USER_DATA (which opens
 * the query) + any fixed parameters; callers append the rest as "&name=value". The host is a
 * placeholder: HttpDataObject sends it to the server.url setting.
 */
public class IC_URL {

    public static String URL = "http://quote.example/xml/";

    public static String MARKET_DATA = "marketdata/";
    public static String BRIEFING_BOOK = "briefing/";

    public static String CMD_STOCK_QUOTE = "stockQuote";
    public static String CMD_MAIN_INFO = "mainInfo";
    public static String CMD_MOST_ACTIVE = "mostActive";
    public static String MARKET_INDEX = "marketdata/indices";

    public static String USER_DATA = "?client=app";
    public static String MOST_ACTIVE_PARAMS = "&market=MAIN";
    public static String MARKET_INDEX_PARAM = "&region=HK";

    /**
     * The service's language code for the app language: "zh" gives "zh_TW", "cn" gives "zh_CN",
     * anything else "en".
     */
    public static String getLangCode(String lang) {
        if ("zh".equals(lang)) return "zh_TW";
        if ("cn".equals(lang)) return "zh_CN";
        return "en";
    }
}
