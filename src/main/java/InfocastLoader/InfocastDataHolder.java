package InfocastLoader;

import APILoader.Market.SectorObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The stock registry (filled by the full stock list, quotes and sector lists), the sectors, the
 * loaded news and the feed's last update time. Stocks are kept under their five-digit code, so
 * "700", "00700" and 700 find the same entry.
 */
public class InfocastDataHolder {

    private static final LinkedHashMap<String, StockInfoHandler> stocks = new LinkedHashMap<>();
    private static final HashMap<Integer, News> newsMap = new HashMap<>();

    /** Null until the sector list is loaded (Expert tells "not loaded yet" by null and then loads it). */
    public static ArrayList<SectorObject> sectorInOrder;
    public static HashMap<String, SectorObject> sectorHashMap = new HashMap<>();
    public static Calendar lastUpdateTime;

    public InfocastDataHolder() {
    }

    /** Keeps the first handler made for a code; later ones for the same code are not stored. */
    static void register(StockInfoHandler info) {
        synchronized (stocks) {
            if (!stocks.containsKey(info.getStringCode())) stocks.put(info.getStringCode(), info);
        }
    }

    static void addNews(News news) {
        newsMap.put(news.getId(), news);
    }

    public static StockInfoHandler getStockInfo(int code) {
        return stocks.get(String.format("%05d", code));
    }

    /** Null when the code is unknown. */
    public static StockInfoHandler getStockInfo(String code) {
        if (code == null) return null;
        try {
            return getStockInfo(Integer.parseInt(code.trim()));
        } catch (NumberFormatException e) {
            return stocks.get(code);
        }
    }

    public static void setLastUpdateTime(Calendar calendar) {
        lastUpdateTime = calendar;
    }

    /** The short name of that stock, or "" when it is unknown. */
    public static String searchExactStockNameByCode(int code) {
        StockInfoHandler info = getStockInfo(code);
        return info == null ? "" : info.getStockShortName();
    }

    /** Stocks whose code starts with the input, read with or without leading zeros. */
    public static ArrayList<StockInfoHandler> searchStockByCode(String input) {
        ArrayList<StockInfoHandler> result = new ArrayList<>();
        String digits = input.trim();
        String bare = digits.replaceFirst("^0+(?=.)", "");
        for (StockInfoHandler info : new ArrayList<>(stocks.values())) {
            if (info.getStockCode() < 0) continue;
            if (info.getStringCode().startsWith(digits) || String.valueOf(info.getStockCode()).startsWith(bare)) {
                result.add(info);
            }
        }
        return result;
    }

    /** Stocks whose short or full name contains the input, ignoring case. */
    public static ArrayList<StockInfoHandler> searchStock(String input) {
        ArrayList<StockInfoHandler> result = new ArrayList<>();
        String key = input.trim().toLowerCase();
        for (StockInfoHandler info : new ArrayList<>(stocks.values())) {
            if (info.getStockShortName().toLowerCase().contains(key)
                    || info.getStockName().toLowerCase().contains(key)) {
                result.add(info);
            }
        }
        return result;
    }

    /** Null when no loaded news has this id. */
    public static News getNews(int id) {
        return newsMap.get(id);
    }

    /** Forgets the stocks and news, e.g. before they are loaded again in another language. */
    public static void clearList() {
        synchronized (stocks) {
            stocks.clear();
        }
        newsMap.clear();
    }
}
