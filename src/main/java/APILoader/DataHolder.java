package APILoader;

import APILoader.Portfolio.PortfolioObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Session cache: the signed-in user, the portfolio entries, the watch list and every user seen.
 */
public class DataHolder {

    public static UserInfo myInfo;
    public static ArrayList<PortfolioObject> portfolioList = new ArrayList<>();
    private static final HashSet<Integer> monitoringList = new HashSet<>();
    private static final HashMap<Integer, UserInfo> userInfos = new HashMap<>();

    /** An entry with the same trade id is replaced, so a reload does not double it. */
    public static void addPortfolioObject(PortfolioObject object) {
        for (int i = 0; i < portfolioList.size(); i++) {
            if (portfolioList.get(i).code == object.code) {
                portfolioList.set(i, object);
                return;
            }
        }
        portfolioList.add(object);
    }

    /** By trade id; null when there is none. */
    public static PortfolioObject getPortfolioByCode(int tradeId) {
        for (PortfolioObject object : portfolioList) {
            if (object.code == tradeId) return object;
        }
        return null;
    }

    /** The first entry for the stock; null when there is none. */
    public static PortfolioObject getPortfolioByStockCode(int stockCode) {
        for (PortfolioObject object : portfolioList) {
            if (object.stockCode == stockCode) return object;
        }
        return null;
    }

    public static boolean ifPortfolioExist(int stockCode) {
        return getPortfolioByStockCode(stockCode) != null;
    }

    public static boolean ifMonitoringExist(int stockCode) {
        return monitoringList.contains(stockCode);
    }

    public static void addMonitoringStock(int stockCode) {
        monitoringList.add(stockCode);
    }

    public static void removeMonitoringStock(int stockCode) {
        monitoringList.remove(stockCode);
    }

    public static UserInfo getUserInfo(int userId) {
        return userInfos.get(userId);
    }

    /** The newest object for an id replaces the older one. */
    public static void addUserInfo(UserInfo userInfo) {
        userInfos.put(userInfo.getUserId(), userInfo);
    }

    /** Drops everything that belongs to the signed-in user. */
    public static void logoutDataClear() {
        myInfo = null;
        portfolioList.clear();
        monitoringList.clear();
    }
}
