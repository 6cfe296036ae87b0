/*
 * Keeps app-wide data in static fields and wraps the server calls and local databases that fill
 * it: config, stock and index lists, rankings, badges, language strings, ads and search history.
 * initApp stores the fetched config through setConfigData before starting background tasks, and
 * initBadgeList, initStockIndexTask and initLangFile read update times from getConfigData(). Three
 * Timer jobs keep data fresh. The ranking job refetches rankings and restarts the detail job,
 * which refetches outdated stock details and signals a content provider, while the index job
 * refetches index details every minute. Database handlers are created lazily from the first
 * Context passed in and dropped by clearDatabaseHandlers.
 */
package com.welvito.co.stockflash.ToolUtil.Global;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvito.co.stockflash.AppStartpage;
import com.welvito.co.stockflash.AppSync.ClientFactory;
import com.welvito.co.stockflash.BackgroundTask.BadgeTask;
import com.welvito.co.stockflash.BackgroundTask.DownloadSupportIconTask;
import com.welvito.co.stockflash.BackgroundTask.DownloadTask;
import com.welvito.co.stockflash.BackgroundTask.LangTask;
import com.welvito.co.stockflash.BackgroundTask.StockIndexTask;
import com.welvito.co.stockflash.Badge;
import com.welvito.co.stockflash.DataModel.Ad;
import com.welvito.co.stockflash.DataModel.Banner;
import com.welvito.co.stockflash.DataModel.BasicInfo;
import com.welvito.co.stockflash.DataModel.FetchAddFriendSuggestion;
import com.welvito.co.stockflash.DataModel.FetchAds;
import com.welvito.co.stockflash.DataModel.FetchBadgeRuleList;
import com.welvito.co.stockflash.DataModel.FetchConfig;
import com.welvito.co.stockflash.DataModel.FetchHomeTipsList;
import com.welvito.co.stockflash.DataModel.FetchPosts;
import com.welvito.co.stockflash.DataModel.FetchStockCategory;
import com.welvito.co.stockflash.DataModel.FetchStockHistory;
import com.welvito.co.stockflash.DataModel.FetchStockIndexInfo;
import com.welvito.co.stockflash.DataModel.FetchTicks;
import com.welvito.co.stockflash.DataModel.FetchUserProfileByHash;
import com.welvito.co.stockflash.DataModel.FetchUserTipList;
import com.welvito.co.stockflash.DataModel.FriendBasicInfo;
import com.welvito.co.stockflash.DataModel.GeneralResponse;
import com.welvito.co.stockflash.DataModel.IAPItem;
import com.welvito.co.stockflash.DataModel.IndexBasicInfo;
import com.welvito.co.stockflash.DataModel.NewGiftItem;
import com.welvito.co.stockflash.DataModel.StockBasicInfo;
import com.welvito.co.stockflash.DataModel.StockBasicInfoList;
import com.welvito.co.stockflash.DataModel.StockCategory;
import com.welvito.co.stockflash.DataModel.StockCodeRanking;
import com.welvito.co.stockflash.DataModel.StockCodeRecommendation;
import com.welvito.co.stockflash.DataModel.StockFollowing;
import com.welvito.co.stockflash.DataModel.StockIndexInfo;
import com.welvito.co.stockflash.DataModel.StockInfo;
import com.welvito.co.stockflash.DataModel.StockSearchList.FetchStockDayHistory;
import com.welvito.co.stockflash.DataModel.User;
import com.welvito.co.stockflash.DataModel.UserRanking;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.BadgeLoadingListener;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.FileSystemTool;
import com.welvito.co.stockflash.ToolUtil.ForceUpdateListener;
import com.welvito.co.stockflash.ToolUtil.GeneralCallback;
import com.welvito.co.stockflash.ToolUtil.IconDownloadListener;
import com.welvito.co.stockflash.ToolUtil.LangLoadingListener;
import com.welvito.co.stockflash.ToolUtil.MaintenanceListener;
import com.welvito.co.stockflash.ToolUtil.StockBasicInfoLoadingListener;
import com.welvito.co.stockflash.ToolUtil.StockCategoryLoadingListener;
import com.welvito.co.stockflash.ToolUtil.StockCodeRankingLoadingListener;
import com.welvito.co.stockflash.ToolUtil.StockIndexLoadingListener;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.AdsDataBaseHandler;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.BadgeInfoDataBaseHandler;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.DatabaseActionCallback;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.NotificationMessageDataBaseHandler;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.SearchStockHistoryDataBaseHandler;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.SearchUserHistoryDataBaseHandler;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.StockBasicInfoDataBaseHandler;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.StockDetailListDataBaseHandler;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.StockIndexBasicInfoDataBaseHandler;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.StockIndexDetailListDataBaseHandler;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.StockPostsReadRecordDatabaseHandler;
import com.welvito.co.stockflash.ToolUtil.SystemLoadingListener;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ToolUtil.VersionComparison;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Because the class is named System, the bare name System inside it means this class and not
 * java.lang.System. Calls such as System.getStockCodeRankingLastUpdateTime() and assignments such
 * as System.allBasicInfoList = ... depend on that, so a java.lang.System member such as
 * currentTimeMillis would need its full package name here.
 */
public class System {

    //Push notification
    public static NotificationMessageDataBaseHandler notificationMessageDataBaseHandler;

    private static int OUTDATED_TIME_MIN = 15;

    //Stock Detail List From StockCode Ranking List
    private static Timer mStockDetailCheckerTimer;
    /**
     * Shared by every stock detail method (detail timer, outdated check, single lookups). Each of
     * them creates it when it is null, and clearDatabaseHandlers nulls it so the next call
     * rebuilds it with a fresh Context.
     */
    private static StockDetailListDataBaseHandler stockDetailListDataBaseHandler;
    private static StockDetailCheckerTimerTask mStockDetailCheckerTimerTask;
    private static final int STOCK_DETAIL_CHECKER_TIMER_DELAY = 0;
    /**
     * 1000 * 60 * 15 = 900,000 ms, so the detail job repeats every 15 minutes. With the delay of 0
     * above, its first run starts as soon as restartBackgroundCheckerTimer schedules it.
     */
    private static final int STOCK_DETAIL_CHECKER_TIMER_INTERVAL = 1000 * 60 * 15;

    /**
     * One run compares the codes it was given against the detail table and fetches only the stale
     * ones. Context and code list are set on a fresh instance before it is scheduled, and the task
     * runs on the Timer's own background thread, not the main thread.
     */
    private static class StockDetailCheckerTimerTask extends TimerTask {
        private Context context;
        private String[] unionStockCodeList;

        @Override
        public void run() {

            // destroyAllTimerTask sets the context to null, so a run that fires after teardown
            // returns here without touching the database or the network.
            if (getContext() == null)
                return;

            // Both getters are read on every run, so the code list is the one set when the task
            // was scheduled. A new union list takes effect only through
            // restartBackgroundCheckerTimer building a new task.
            String[] outDateStockCodeList = getStockCodeOutDateListFromDBByUnionStockCodeList(getContext(), getUnionStockCodeList());

            // If nothing in the union is outdated, no request is sent. Example: with union {A, B,
            // C} and only B stale, the request carries just [B].
            if (outDateStockCodeList.length > 0){
                fetchStockDetailListByStockCodeRankingListFromServer(getContext(), outDateStockCodeList);
            }
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        private String[] getUnionStockCodeList() {
            return unionStockCodeList;
        }

        private void setUnionStockCodeList(String[] unionStockCodeList) {
            this.unionStockCodeList = unionStockCodeList;
        }
    }

    //Stock Code Ranking List
    private static long unixTimeDiffWithServer;
    /**
     * Created by startStockRankingCheckerTimer and cancelled only by destroyAllTimerTask.
     */
    private static Timer mStockRankingCheckerTimer;
    /**
     * Holds the server's ranking update time in seconds.
     * setupFirstTimeStockRankingCheckerTimerDelay multiplies it by 1000 to get milliseconds.
     */
    private static long StockCodeRankingLastUpdateTime;
    private static StockRankingCheckerTimerTask mStockRankingCheckerTimerTask;
    /**
     * Not final, because setupFirstTimeStockRankingCheckerTimerDelay overwrites it with a computed
     * first delay before startStockRankingCheckerTimer reads it. The initial 300,000 ms (5
     * minutes) applies only if the timer were started without that step.
     */
    private static int STOCK_RANKING_CHECKER_TIMER_DELAY = 1000 * 60 * 5;
    /**
     * 1000 * 60 * 5 = 300,000 ms between ranking refreshes.
     * setupFirstTimeStockRankingCheckerTimerDelay also adds it to the last update time to predict
     * the next one.
     */
    private static final int STOCK_RANKING_CHECKER_TIMER_INTERVAL = 1000 * 60 * 5;
    /**
     * Each String[] is one ranking list of stock codes. setStockCodeRankingLists replaces the
     * whole list and ignores null, so this field is never null.
     */
    private static List<String[]> stockCodeRankingLists = new ArrayList<>();

    /**
     * Refreshes the rankings on the ranking timer's thread. A successful response replaces the
     * lists and the update time, then calls restartBackgroundCheckerTimerOnCase so the detail job
     * follows the new union of codes. The ranking timer's own period stays fixed after its first
     * computed delay.
     */
    private static class StockRankingCheckerTimerTask extends TimerTask {
        private Context Context;

        @Override
        public void run() {
            UITool.DebugLog("Timer", "StockRankingCheckerTimerTask run ", "called !!!!!! should be hit every 5mins ");

            fetchStockCodeRankingListsFromServer(new Callback<StockCodeRanking>() {
                @Override
                public void onResponse(@NonNull Call<StockCodeRanking> call, @NonNull Response<StockCodeRanking> response) {
                    // A null body, a non-zero status or null data leaves the old rankings, the
                    // update time and the running detail timer as they were. A network failure
                    // only logs.
                    if (response.body() != null) {
                        if (response.body().getStatus() == 0) {
                            if (response.body().getData() != null) {
                                setStockCodeRankingLists(response.body().getData().getRankings());
                                setStockCodeRankingLastUpdateTime(response.body().getData().getLastUpdate());
                                // getContext() is the Context set by
                                // startStockRankingCheckerTimer. After destroyAllTimerTask it is
                                // null, and that null is passed on into the detail timer task,
                                // whose run then returns early.
                                restartBackgroundCheckerTimerOnCase(getContext());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<StockCodeRanking> call, @NonNull Throwable t) {
                    UITool.DebugLog("Timer", "fetchStockCodeRankingListsFromServer onFailure", t.toString());
                }
            });
        }

        public Context getContext() {
            return Context;
        }

        public void setContext(Context context) {
            Context = context;
        }
    }

    //Badge List
    private static SparseArray<Badge> badgeIdObjectSparseArray = new SparseArray<>();
    private static SparseIntArray badgeIdPrioritySparseIntArray = new SparseIntArray();
    private static List<Badge> mSystemBadgeList = new ArrayList<>();
    private static BadgeInfoDataBaseHandler badgeInfoDataBaseHandler;

    //Following List
    private static String[] myFollowingStockCodeList;

    //Stock Recommendation
    private static List<StockCodeRecommendation.StockCode> stockCodeRecommendationList = new ArrayList<>();

    //stock code
    private static HashMap<String, BasicInfo> stockCodeObjectHashMap = new HashMap<>();

    //stock info
    private static List<BasicInfo> allBasicInfoList = new ArrayList<>();

    /**
     * Returns the live list, not a copy. restartBackgroundCheckerTimerOnCase passes it to
     * unionStockCodeListsIntoOneList, which copies it before adding anything.
     */
    public static List<String[]> getStockCodeRankingLists() {
        return stockCodeRankingLists;
    }

    /**
     * Maps a code to its BasicInfo for both stocks (getAllStockBasicInfoFromDB) and indices
     * (loadStockIndexBasicInfoList), since both go through setAllBasicInfoList.
     */
    public static HashMap<String, BasicInfo> getStockCodeObjectHashMap() {
        return stockCodeObjectHashMap;
    }

    /**
     * Reads the search list from the stock basic info table and appends it to the in-memory list
     * and map. It runs only after fetchStockBasicInfoListFromServer has seen at least 2000 rows in
     * the database.
     */
    private static void getAllStockBasicInfoFromDB(Context context) {
        if (stockBasicInfoDataBaseHandler == null)
            stockBasicInfoDataBaseHandler = new StockBasicInfoDataBaseHandler(context);

        setAllBasicInfoList(stockBasicInfoDataBaseHandler.getStockBasicInfoForSearchList());
    }

    /**
     * Row count of the stock basic info table. fetchStockBasicInfoListFromServer compares it with
     * 2000 to decide between a full refetch and loading from the database.
     */
    private static int allStockBasicInfoSizeFromDB(Context context) {
        if (stockBasicInfoDataBaseHandler == null)
            stockBasicInfoDataBaseHandler = new StockBasicInfoDataBaseHandler(context);

        return stockBasicInfoDataBaseHandler.getStockBasicInfoListInDBCount();
    }

    public static List<BasicInfo> getAllBasicInfoList() {
        return allBasicInfoList;
    }

    /**
     * Appends, never replaces. The list keeps every entry it is given, while the map keeps one
     * entry per code and the later one wins. Example: adding [A, B] and then [B] leaves the list
     * as A, B, B and the map with keys A and B. A null or empty argument changes nothing.
     */
    private static void setAllBasicInfoList(List<BasicInfo> allBasicInfoList) {

        if (allBasicInfoList == null || allBasicInfoList.size() == 0)
            return;

        System.allBasicInfoList.addAll(allBasicInfoList);
        for (BasicInfo i : allBasicInfoList)
            stockCodeObjectHashMap.put(i.getCode(), i);
    }

    /**
     * Stored in seconds as sent by the server in the ranking response.
     */
    private static void setStockCodeRankingLastUpdateTime(long stockCodeRankingLastUpdateTime) {
        StockCodeRankingLastUpdateTime = stockCodeRankingLastUpdateTime;
    }

    private static long getStockCodeRankingLastUpdateTime() {
        return StockCodeRankingLastUpdateTime;
    }

    /**
     * Returns each code once, in no set order, because a HashSet collects them.
     * followingStockArray is added to a copy, so the caller's list is left as it was. Example:
     * [["A","B"],["B","C"]] with ["C","D"] gives A, B, C, D in any order. A null
     * followingStockArray adds nothing.
     */
    public static String[] unionStockCodeListsIntoOneList(List<String[]> stockCodeArrayList, String[] followingStockArray) {
        stockCodeArrayList = new ArrayList<>(stockCodeArrayList);
        if (followingStockArray != null) {
            stockCodeArrayList.add(followingStockArray);
        }

        Set<String> stockCodeSet = new HashSet<>();
        for (String[] stockList : stockCodeArrayList) {
            // Arrays.asList on a null array throws, so each array in stockCodeArrayList must be
            // non-null. Only followingStockArray is checked above.
            stockCodeSet.addAll(Arrays.asList(stockList));
        }

        // Sizing the target array to the set size lets toArray fill it in place, so the result
        // length equals the number of distinct codes.
        return stockCodeSet.toArray(new String[stockCodeSet.size()]);
    }

    /**
     * A response without rankings keeps the previous lists, so the detail union falls back to the
     * last known rankings instead of going empty.
     */
    private static void setStockCodeRankingLists(List<String[]> stockCodeRankingLists) {
        if (stockCodeRankingLists != null)
            System.stockCodeRankingLists = stockCodeRankingLists;
    }

    /**
     * Fetches current details for the given codes and writes them to the detail table. Only after
     * the write reports success does it signal the content provider, so observers reload data that
     * is already stored. Status 99 shows the maintenance dialog with this Context. Other statuses
     * and network failures change nothing.
     */
    private static void fetchStockDetailListByStockCodeRankingListFromServer(final Context context, String[] stockCodeList) {
        ApiClient.getClient().create(ApiService.class).getStockInfo(stockCodeList).enqueue(new Callback<StockInfo>() {
            @Override
            public void onResponse(@NonNull Call<StockInfo> call, @NonNull Response<StockInfo> response) {

                if (response.body() != null) {
                    if (response.body().getStatus() == 0) {

                        if (response.body().getData() != null) {
                            // The Context comes from the timer task. If it is null, the fetched
                            // details are dropped instead of building a handler with no Context.
                            if (context != null)
                                updateStockDetailListIntoDB(context, response.body().getData(), new DatabaseActionCallback() {
                                    @Override
                                    public void isSuccessful() {
                                        // Notify through the content provider
                                        UpdateThroughContentProvider(context);
                                    }

                                    @Override
                                    public void isFailed() {
                                        UITool.DebugLog("System", "updateStockDetailListIntoDB Failed!", "");
                                    }
                                });
                        }
                    } else if (response.body().getStatus() == 99) {
                        DialogUtils.MaintenanceModeDialog.showMaintenanceMode(context);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<StockInfo> call, @NonNull Throwable t) {
                UITool.DebugLog("System", "fetchStockDetailListByStockCodeRankingListFromServer Throwable", t.toString());
            }
        });
    }

    /**
     * Creates the detail handler if clearDatabaseHandlers or startup left it null. The handler
     * reports the outcome through databaseActionCallback.
     */
    private static void updateStockDetailListIntoDB(Context context, List<StockInfo.Stock> stockList, DatabaseActionCallback databaseActionCallback) {
        if (stockDetailListDataBaseHandler == null)
            stockDetailListDataBaseHandler = new StockDetailListDataBaseHandler(context);

        stockDetailListDataBaseHandler.updateStockDetailListIntoDB(stockList, databaseActionCallback);
    }

    /**
     * Shared by initStockCodeRankingListsFromServer and the ranking timer task. Each caller
     * supplies its own callback, so startup and periodic refresh handle the result differently.
     */
    private static void fetchStockCodeRankingListsFromServer(Callback<StockCodeRanking> callback) {
        ApiClient.getClient().create(ApiService.class).fetchStockCodeRanking().enqueue(callback);
    }

    /**
     * Uses the token variant only when logged in with a non-empty token, and the anonymous variant
     * otherwise. getTOKEN() must not return null while isLoginSuccess() is true, because equals is
     * called on it. The other fetch methods below use the same check.
     */
    public static void loadUserRanking(int limit, Callback<UserRanking> callback) {

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<UserRanking> call;

        if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
            call = apiService.fetchUserRankingWithToken(MyAccount.getTOKEN(), limit);
        } else {
            call = apiService.fetchUserRankingWithoutToken(limit);
        }
        call.enqueue(callback);
    }

    /**
     * Chooses which codes the detail timer watches. If logged in with no cached following array,
     * it first loads the followed stocks from the server. If logged in with a non-empty array, it
     * uses the profile's followed stocks. Otherwise (logged out, or logged in with an empty array)
     * it uses the rankings alone. Every branch ends in restartBackgroundCheckerTimer, except a
     * network failure in the first case.
     */
    private static void restartBackgroundCheckerTimerOnCase(final Context context) {

        //Case 1: Logged in and no following stockCode list yet
        if (MyAccount.isLoginSuccess() && MyAccount.getMyStockCodeFollowingStringArray() == null) {

            UITool.DebugLog("Timer", "fetchStockCodeRankingListsFromServer ", "Case one:  ");
            fetchFollowingStockCodeListByUidFromServer(context, MyAccount.getUID(), new Callback<StockFollowing>() {
                @Override
                public void onResponse(@NonNull Call<StockFollowing> call, @NonNull Response<StockFollowing> response) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 0) {

                            if (response.body().getData() != null) {
                                setMyFollowingStockCodeList(followingStockCodeObjectListToStringArray(response.body().getData()));
                            }
                        }
                    }

                    // Runs for any response, including an error status, so the timer still
                    // restarts. If the fetch did not succeed, the previously stored following list
                    // is used, and a null one adds nothing to the union.
                    restartBackgroundCheckerTimer(context, unionStockCodeListsIntoOneList(getStockCodeRankingLists(), getMyFollowingStockCodeList()));
                }

                @Override
                public void onFailure(@NonNull Call<StockFollowing> call, @NonNull Throwable t) {

                }
            });
        }

        //Case 3: Logged in and have following stockCode List
        else if (MyAccount.isLoginSuccess() && (MyAccount.getMyStockCodeFollowingStringArray() == null || MyAccount.getMyStockCodeFollowingStringArray().length != 0)) {
            if (MyAccount.isLoginSuccess() && MyAccount.getMyStockCodeFollowingStringArray() != null && MyAccount.getMyStockCodeFollowingStringArray().length > 0) {
                UITool.DebugLog("Timer", "fetchStockCodeRankingListsFromServer ", "Case three:  ");
                // The codes come from MyAccount.getMyProfile().getFollowingStock(), not from the
                // array tested above. If the profile list is empty, the conversion returns null
                // and the union holds the rankings only.
                restartBackgroundCheckerTimer(context, unionStockCodeListsIntoOneList(getStockCodeRankingLists(), profileStockCodeObjectListToStringArray(MyAccount.getMyProfile().getFollowingStock())));
            }
        }

        //Case 2: Not logged in, or the following stockCode list is empty
        else {
            UITool.DebugLog("Timer", "fetchStockCodeRankingListsFromServer ", "Case two:");
            // Passing null adds no followed stocks. Example: rankings [["A","B"],["B","C"]] give a
            // union of A, B and C.
            restartBackgroundCheckerTimer(context, unionStockCodeListsIntoOneList(getStockCodeRankingLists(), null));

        }
    }

    /**
     * Returns null, not an empty array, for a null or empty list. Callers pass the result straight
     * into unionStockCodeListsIntoOneList, which skips null. Order is kept and duplicates are not
     * removed here.
     */
    public static String[] profileStockCodeObjectListToStringArray(List<StockCodeRecommendation.StockCode> profileStockCodeObjectList) {

        if (profileStockCodeObjectList == null || profileStockCodeObjectList.size() == 0)
            return null;

        List<String> stockCodeStringList = new ArrayList<>();
        for (StockCodeRecommendation.StockCode f : profileStockCodeObjectList) {
            stockCodeStringList.add(f.getStockCode());
        }

        return stockCodeStringList.toArray(new String[0]);
    }

    /**
     * Same conversion, used for the server's following list in
     * restartBackgroundCheckerTimerOnCase. A null result is stored as is by
     * setMyFollowingStockCodeList.
     */
    private static String[] followingStockCodeObjectListToStringArray(List<StockCodeRecommendation.StockCode> followingStockCodeObjectList) {

        if (followingStockCodeObjectList == null || followingStockCodeObjectList.size() == 0)
            return null;

        List<String> stockCodeStringList = new ArrayList<>();
        for (StockCodeRecommendation.StockCode f : followingStockCodeObjectList) {
            stockCodeStringList.add(f.getStockCode());
        }

        return stockCodeStringList.toArray(new String[0]);
    }

    private static String[] getMyFollowingStockCodeList() {
        return myFollowingStockCodeList;
    }

    private static void setMyFollowingStockCodeList(String[] myFollowingStockCodeList) {
        System.myFollowingStockCodeList = myFollowingStockCodeList;
    }

    /**
     * Returns a new empty list for a null or empty code array without creating a handler or
     * querying the database.
     */
    public static List<StockInfo.Stock> getStockDetailListFromDBByStockCodeListFromDB(Context context, String[] stockCodeList) {
        if (stockCodeList == null || stockCodeList.length == 0)
            return new ArrayList<>();

        if (stockDetailListDataBaseHandler == null)
            stockDetailListDataBaseHandler = new StockDetailListDataBaseHandler(context);

        return stockDetailListDataBaseHandler.getStockDetailListFromDBByStockCodeList(stockCodeList);
    }

    /**
     * The handler decides which codes in the union count as outdated. The timer task fetches only
     * those, so an empty result means no request.
     */
    private static String[] getStockCodeOutDateListFromDBByUnionStockCodeList(Context context, String[] unionStockCodeList) {
        if (stockDetailListDataBaseHandler == null)
            stockDetailListDataBaseHandler = new StockDetailListDataBaseHandler(context);

        return stockDetailListDataBaseHandler.getStockCodeOutdatedListFromDBByUnionStockCodeList(unionStockCodeList);
    }

    /**
     * Cancels and purges the previous timer before creating a new one, so at most one detail timer
     * exists through this field. A run already in progress on the old timer finishes, and the old
     * task keeps its Context. The new task runs at once (delay 0) and then every 15 minutes.
     */
    public static void restartBackgroundCheckerTimer(Context context, String[] unionStockCodeList) {
        UITool.DebugLog("System", "timer Start ", Arrays.toString(unionStockCodeList));

        if (mStockDetailCheckerTimer != null) {
            mStockDetailCheckerTimer.cancel();
            mStockDetailCheckerTimer.purge();
            mStockDetailCheckerTimer = null;
        }

        mStockDetailCheckerTimer = new Timer();
        mStockDetailCheckerTimerTask = new StockDetailCheckerTimerTask();
        mStockDetailCheckerTimerTask.setContext(context);
        mStockDetailCheckerTimerTask.setUnionStockCodeList(unionStockCodeList);
        mStockDetailCheckerTimer.schedule(mStockDetailCheckerTimerTask, STOCK_DETAIL_CHECKER_TIMER_DELAY, STOCK_DETAIL_CHECKER_TIMER_INTERVAL);
    }


    /**
     * Computes the first ranking delay so the timer fires 2 seconds after the server's next
     * expected update. Example: last update at 1000 s and now 1100 s give a next update of
     * (1000×1000 + 300,000) / 1000 = 1300 s, so the delay is (1300 − 1100) × 1000 + 2000 = 202,000
     * ms.
     */
    private static void setupFirstTimeStockRankingCheckerTimerDelay() {
        Date d = new Date(System.getStockCodeRankingLastUpdateTime() * 1000 + STOCK_RANKING_CHECKER_TIMER_INTERVAL);

        long CURRENT_TIMESTAMP = DateTool.currentDate().getTime() / 1000;
        long UPDATE_TIME_FIVE_MIN_AFTER_TIMESTAMP = d.getTime() / 1000;

        UITool.DebugLog("Timer", "CURRENT_TIMESTAMP ", String.valueOf(CURRENT_TIMESTAMP));
        UITool.DebugLog("Timer", "UPDATE_TIME_FIVE_MIN_AFTER_TIMESTAMP", String.valueOf(UPDATE_TIME_FIVE_MIN_AFTER_TIMESTAMP));

        // The extra 2000 ms gives the server a margin past its expected update time, so the first
        // fetch does not run just before new rankings exist.
        STOCK_RANKING_CHECKER_TIMER_DELAY = (int) ((UPDATE_TIME_FIVE_MIN_AFTER_TIMESTAMP - CURRENT_TIMESTAMP) * 1000) + 2000;

        // If the expected update is already more than 2 seconds past, the difference is negative.
        // Timer.schedule rejects a negative delay, so it is raised to 0 and the first fetch runs
        // at once.
        if (STOCK_RANKING_CHECKER_TIMER_DELAY < 0) {
            STOCK_RANKING_CHECKER_TIMER_DELAY = 0;
        }
    }

    /**
     * Creates a new Timer without cancelling an earlier one. Only destroyAllTimerTask stops it, so
     * each call adds another ranking job. It reads STOCK_RANKING_CHECKER_TIMER_DELAY as last
     * computed, and then repeats every 5 minutes.
     */
    private static void startStockRankingCheckerTimer(Context context) {
        UITool.DebugLog("Timer", "startStockRankingCheckerTimer run ", "triggered !!!!!! should call timer after " + String.valueOf(STOCK_RANKING_CHECKER_TIMER_DELAY));

        mStockRankingCheckerTimer = new Timer();
        mStockRankingCheckerTimerTask = new StockRankingCheckerTimerTask();
        mStockRankingCheckerTimerTask.setContext(context);
        mStockRankingCheckerTimer.schedule(mStockRankingCheckerTimerTask, STOCK_RANKING_CHECKER_TIMER_DELAY, STOCK_RANKING_CHECKER_TIMER_INTERVAL);
    }

    //账号相关
    public static void sendEmailVerificationCode(String mail, Callback<GeneralResponse> callback) {
        int LOGIN_MODE = 1;
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<GeneralResponse> call = apiService.sendEmailVerificationCode(LOGIN_MODE, mail);
        call.enqueue(callback);
    }

    /**
     * The token comes from MyAccount and uid selects whose followed stocks are returned. The
     * context argument is not used.
     */
    private static void fetchFollowingStockCodeListByUidFromServer(Context context, int uid, Callback<StockFollowing> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<StockFollowing> call = apiService.fetchFollowingStock(MyAccount.getTOKEN(), uid);
        call.enqueue(callback);
    }

    //Stock Database Handler
    private static StockBasicInfoDataBaseHandler stockBasicInfoDataBaseHandler;

    /**
     * Drops handler references so the next call recreates each one from the Context it is given.
     * The notification and post-read handlers are not cleared, and in-memory lists, maps and
     * running timers are left untouched.
     */
    public static void clearDatabaseHandlers() {
        //badge
        badgeInfoDataBaseHandler = null;

        //Stock Detail List From StockCode Ranking List
        stockDetailListDataBaseHandler = null;

        //Stock basic info
        stockBasicInfoDataBaseHandler = null;

        //index
        stockIndexBasicInfoDataBaseHandler = null;
        stockIndexDetailListDataBaseHandler = null;

        //ads
        adsDataBaseHandler = null;
        searchStockHistoryDataBaseHandler = null;
        searchUserHistoryDataBaseHandler = null;
    }

    public static boolean isNotificationIdExistInDb(Context context, int notificationId){
        if (notificationMessageDataBaseHandler == null)
            notificationMessageDataBaseHandler = new NotificationMessageDataBaseHandler(context);

        // Both notification methods create the handler lazily and pass the Context along on each
        // call.
        return notificationMessageDataBaseHandler.isNotificationIdExist(context, notificationId);
    }

    public static void addNotificationIdIntoDb(Context context, int notificationId){
        if (notificationMessageDataBaseHandler == null)
            notificationMessageDataBaseHandler = new NotificationMessageDataBaseHandler(context);

        notificationMessageDataBaseHandler.updateNotificationId(context, notificationId);
    }

    public static StockDetailListDataBaseHandler getStockDetailListDataBaseHandler() {
        return stockDetailListDataBaseHandler;
    }

    /**
     * Lets outside code install its own handler. Later detail calls use it instead of creating
     * one, until clearDatabaseHandlers nulls it.
     */
    public static void setStockDetailListDataBaseHandler(StockDetailListDataBaseHandler stockDetailListDataBaseHandler) {
        System.stockDetailListDataBaseHandler = stockDetailListDataBaseHandler;
    }

    /**
     * Incremental sync: sends the last stored update time, merges the returned updates and
     * inserts, and writes them. If the table then holds fewer than 2000 rows, the time is reset to
     * 0 and the request repeats for a full list. Otherwise the table is loaded into memory and the
     * recommendation list is fetched before the listener reports success.
     */
    public static void fetchStockBasicInfoListFromServer(final Context context, final MaintenanceListener maintenanceListener, final StockBasicInfoLoadingListener loadingListener) {
        UITool.DebugLog("fetchStockBasicInfoListFromServer", "fetchStockBasicInfoListFromServer", "start");
        ApiClient.getClient().create(ApiService.class).fetchStockBasicInfoList(SystemCache.getStockBasicInfoListLastUpdateTime(context)).enqueue(new Callback<StockBasicInfoList>() {
            @Override
            public void onResponse(@NonNull Call<StockBasicInfoList> call, @NonNull Response<StockBasicInfoList> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 0) {
                        if (response.body().getData() != null) {

                            // Updates are added before inserts, and both go to the handler in one
                            // call, so one database callback covers the whole batch.
                            List<StockBasicInfo> updateAndInsertList = new ArrayList<>();

                            if (response.body().getData().getStocks() != null && response.body().getData().getStocks().getUpdate() != null)
                                updateAndInsertList.addAll(response.body().getData().getStocks().getUpdate());

                            if (response.body().getData().getStocks() != null && response.body().getData().getStocks().getInsert() != null)
                                updateAndInsertList.addAll(response.body().getData().getStocks().getInsert());


                            if (updateAndInsertList.size() > 0) {

                                // Read from the response before the asynchronous write, so the
                                // success callback can store the server's time only once the rows
                                // are saved.
                                long updateTime = response.body().getData().getLastUpdate();
                                updateStockBasicInfoListIntoDB(context, updateAndInsertList, new DatabaseActionCallback() {
                                    @Override
                                    public void isSuccessful() {
                                        // A null Context ends the sequence without calling either
                                        // listener method.
                                        if (context == null)
                                            return;

                                        if (allStockBasicInfoSizeFromDB(context) < 2000) { //DB內不足2000筆時, 重設lastUpdate並重新拉取
                                            SystemCache.setStockBasicInfoListLastUpdateTime(context, 0);
                                            fetchStockBasicInfoListFromServer(context, maintenanceListener, loadingListener);
                                        } else {

                                            getAllStockBasicInfoFromDB(context);

                                            // The new update time is stored only after the rows
                                            // are written and the table has reached 2000 rows, so
                                            // a failed or short write makes the next sync ask from
                                            // the old time.
                                            SystemCache.setStockBasicInfoListLastUpdateTime(context, updateTime);

                                            fetchStockCodeRecommendationListFromServer(context);

                                            loadingListener.stockBasicInfoLoadingFinished();
                                        }
                                    }

                                    @Override
                                    public void isFailed() {
                                        loadingListener.stockBasicInfoLoadingErrorThrow();
                                    }
                                });

                            } else { //nothing to update or insert
                                // With nothing changed, no update time is written. The row count
                                // still decides between a full refetch and loading from the
                                // database.
                                if (context == null) return;

                                if (allStockBasicInfoSizeFromDB(context) < 2000) { //DB內不足2000筆時, 重設lastUpdate並重新拉取
                                    SystemCache.setStockBasicInfoListLastUpdateTime(context, 0);
                                    fetchStockBasicInfoListFromServer(context, maintenanceListener, loadingListener);
                                } else {

                                    getAllStockBasicInfoFromDB(context);

                                    fetchStockCodeRecommendationListFromServer(context);

                                    loadingListener.stockBasicInfoLoadingFinished();
                                }
                            }
                        }
                    } else if (response.body().getStatus() == 99) {
                        // Status 99 means maintenance. Any other non-zero status, and a network
                        // failure, is reported as an error. A null body calls neither listener.
                        maintenanceListener.MaintenanceModeOn();
                    } else {
                        // Any status other than 0 and 99 reports an error to the loading listener.
                        loadingListener.stockBasicInfoLoadingErrorThrow();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<StockBasicInfoList> call, @NonNull Throwable t) {
                UITool.DebugLog("System", "fetchStockBasicInfoListFromServer onFailure", t.toString());
                loadingListener.stockBasicInfoLoadingErrorThrow();
            }
        });
    }

    /**
     * The handler receives the Context as well and reports through databaseActionCallback. The
     * count logged right after is whatever the table holds when the call returns.
     */
    private static void updateStockBasicInfoListIntoDB(Context context, List<StockBasicInfo> stockBasicInfoList, DatabaseActionCallback databaseActionCallback) {
        if (stockBasicInfoDataBaseHandler == null)
            stockBasicInfoDataBaseHandler = new StockBasicInfoDataBaseHandler(context);

        stockBasicInfoDataBaseHandler.updateStockBasicInfoInDB(context, stockBasicInfoList, databaseActionCallback);
        UITool.DebugLog("System", "updateStockBasicInfoListIntoDB getStockBasicInfoListInDBCount: ", String.valueOf(stockBasicInfoDataBaseHandler.getStockBasicInfoListInDBCount()));
    }

    /**
     * Starts as an empty list and is replaced only by a successful recommendation fetch. A status
     * 0 response with null data keeps the previous list.
     */
    public static List<StockCodeRecommendation.StockCode> getStockCodeRecommendationList() {
        return stockCodeRecommendationList;
    }

    private static void setStockCodeRecommendationList(List<StockCodeRecommendation.StockCode> stockCodeRecommendationList) {
        System.stockCodeRecommendationList = stockCodeRecommendationList;
    }

    /**
     * Started once the stock list is in memory. Status 99 shows the maintenance dialog, and a
     * network failure is ignored, so the list keeps its previous value.
     */
    private static void fetchStockCodeRecommendationListFromServer(final Context context) {
        ApiClient.getClient().create(ApiService.class).fetchStockCodeRecommendationList().enqueue(new Callback<StockCodeRecommendation>() {
            @Override
            public void onResponse(@NonNull Call<StockCodeRecommendation> call, @NonNull Response<StockCodeRecommendation> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 0) {
                        if (response.body().getData() != null)
                            setStockCodeRecommendationList(response.body().getData());
                    } else if (response.body().getStatus() == 99) {
                        DialogUtils.MaintenanceModeDialog.showMaintenanceMode(context);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<StockCodeRecommendation> call, @NonNull Throwable t) {

            }
        });
    }

    //檢查DB內的 StockDetail 是否過期
    public static boolean checkStockOutdatedInDBByStockCode(Context context, String stockCode) {

        // The handler decides staleness for one code. Like the other detail lookups, this creates
        // the handler with the given Context when it is null.
        if (stockDetailListDataBaseHandler == null)
            stockDetailListDataBaseHandler = new StockDetailListDataBaseHandler(context);

        return stockDetailListDataBaseHandler.checkStockOutdatedFromDBByStockCode(stockCode);
    }

    //從DB拉取 StockDetail
    public static StockInfo.Stock getStockInfoFromDBByStockCode(Context context, String stockCode) {
        if (stockDetailListDataBaseHandler == null)
            stockDetailListDataBaseHandler = new StockDetailListDataBaseHandler(context);

        return stockDetailListDataBaseHandler.getStockInfoFromDBByStockCode(stockCode);
    }

    /**
     * Must be set through setContentResolver before any stock detail write succeeds, because
     * UpdateThroughContentProvider calls it without a null check.
     */
    private static ContentResolver mContentResolver;

    public static void setContentResolver(ContentResolver mContentResolver) {
        System.mContentResolver = mContentResolver;
    }

    private static void UpdateThroughContentProvider(Context context) {
        // The URI is the app's package name plus a fixed authority suffix and path. The update
        // call carries empty values and no selection, so it only signals the provider registered
        // at that authority and sends no data.
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".databasecontentprovider/stockdetail");
        ContentValues contentValues = new ContentValues();

        mContentResolver.update(uri, contentValues, null, null);
    }

    /**
     * Uses stockIndexUpdateContentResolver, which initStockIndexTask sets. A null Context skips
     * the signal, for example when the index timer task runs after destroyAllTimerTask.
     */
    private static void UpdateThroughIndexInfoContentProvider(Context context) {
        if(context == null){
            return;
        }

        Uri uri = Uri.parse("content://" + context.getPackageName() + ".databasecontentprovider/stock_index_detail");
        ContentValues contentValues = new ContentValues();

        stockIndexUpdateContentResolver.update(uri, contentValues, null, null);
    }

    //Badge

    public static List<Badge> getSystemBadgeList() {
        // Returns the live list last set by setSystemBadgeList, initially an empty list.
        return mSystemBadgeList;
    }

    /**
     * Replaces the list, then writes each badge into the two sparse arrays. The arrays are never
     * cleared, so ids missing from the new list keep their old entries.
     */
    private static void setSystemBadgeList(List<Badge> systemBadgeList) {
        mSystemBadgeList = systemBadgeList;
        setBadgeSparseArray(mSystemBadgeList);
    }

    /**
     * Reads badges from the database when they were imported and their stored time is not outdated
     * against the config's badge update time. Otherwise it fetches them from the server.
     * getConfigData().getConfig() must be non-null, so this needs the config loaded first.
     */
    public static void initBadgeList(Context context, MaintenanceListener maintenanceListener, BadgeLoadingListener loadingListener) {

        // 已匯入且未過期時從DB讀取, 否則從Server拉取
        if (SystemCache.isBadgeInfoListImported(context) && !DateTool.isLastFetchOutdated(SystemCache.getBadgeInfoListLastUpdateTime(context), getConfigData().getConfig().getBadgesLastUpdate())) {

            if (getBadgeInfoDataCountFromDb(context) > 0) {

                setSystemBadgeList(getBadgeInfoDataFromDb(context));

                loadingListener.badgeLoadingFinished();
            } else {
                // An empty table with a fresh time resets the time to 0 and recurses. The second
                // pass takes the server branch when DateTool.isLastFetchOutdated treats 0 as
                // outdated.
                SystemCache.setBadgeInfoListLastUpdateTime(context, 0);
                initBadgeList(context, maintenanceListener, loadingListener);
            }


        } else {
            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            Call<FetchBadgeRuleList> call = apiService.fetchBadgeRuleList();

            call.enqueue(new Callback<FetchBadgeRuleList>() {
                @Override
                public void onResponse(@NonNull Call<FetchBadgeRuleList> call, @NonNull Response<FetchBadgeRuleList> response) {

                    if (response.body() != null) {
                        if (response.body().getStatus() == 0) {

                            if (response.body().getData() != null && response.body().getData().getBadges() != null) {

                                setSystemBadgeList(response.body().getData().getBadges());
                                // The imported flag is read before this write, so the handler is
                                // told whether badges were already stored when the response
                                // arrived.
                                updateBadgeInfoDataIntoDb(context, response.body().getData().getBadges(), SystemCache.isBadgeInfoListImported(context));
                                loadingListener.badgeLoadingFinished();
                            } else {
                                // Status 0 without badge data is an error. A null body, or a
                                // status other than 0 and 99, calls no listener.
                                loadingListener.badgeLoadingErrorThrow();
                            }

                        } else if (response.body().getStatus() == 99) {
                            maintenanceListener.MaintenanceModeOn();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<FetchBadgeRuleList> call, @NonNull Throwable t) {
                    loadingListener.badgeLoadingErrorThrow();
                }
            });
        }
    }

    private static void updateBadgeInfoDataIntoDb(Context context, List<Badge> badgeList, boolean isBadgeInfoListImported) {

        if (badgeInfoDataBaseHandler == null)
            badgeInfoDataBaseHandler = new BadgeInfoDataBaseHandler(context);

        // All three badge handler methods create the handler lazily with the Context passed in.
        badgeInfoDataBaseHandler.updateBadgeInfoData(context, badgeList, isBadgeInfoListImported);
    }

    private static List<Badge> getBadgeInfoDataFromDb(Context context) {

        if (badgeInfoDataBaseHandler == null)
            badgeInfoDataBaseHandler = new BadgeInfoDataBaseHandler(context);

        return badgeInfoDataBaseHandler.getBadgeInfo();
    }

    private static int getBadgeInfoDataCountFromDb(Context context) {

        if (badgeInfoDataBaseHandler == null)
            badgeInfoDataBaseHandler = new BadgeInfoDataBaseHandler(context);

        return badgeInfoDataBaseHandler.getBadgeInfoCount();
    }

    /**
     * Badge id to Badge object, filled by setBadgeSparseArray.
     */
    public static SparseArray<Badge> getBadgeIdObjectSparseArray() {
        return badgeIdObjectSparseArray;
    }

    /**
     * put overwrites an existing key, so if two badges share an id, the later one in the list wins
     * in both arrays.
     */
    private static void setBadgeSparseArray(List<Badge> badgeList) {

        if (badgeList != null && badgeList.size() > 0) {

            for (Badge b : badgeList) {
                // Map the badge id to the badge object
                badgeIdObjectSparseArray.put(b.getId(), b);
                // Map the badge id to its priority
                badgeIdPrioritySparseIntArray.put(b.getId(), b.getPriority());
            }
        }
    }

    /**
     * Badge id to priority value, filled alongside the object array.
     */
    public static SparseIntArray getBadgeIdPrioritySparseIntArray() {
        return badgeIdPrioritySparseIntArray;
    }

    /**
     * Refetches index details on the index timer's thread. A null Context after
     * destroyAllTimerTask still sends the request, because only the provider signal checks for
     * null.
     */
    private static class StockIndexInfoCheckerTimerTask extends TimerTask {

        private Context Context;

        @Override
        public void run() {
            UITool.DebugLog("System", "StockIndexInfoCheckerTimerTask", "called!");

            fetchIndexInfoByIndexCodeListFromServer(getContext());
        }

        public Context getContext() {
            return Context;
        }

        public void setContext(Context context) {
            Context = context;
        }
    }

    private static Timer mStockIndexInfoCheckerTimer;
    private static StockIndexInfoCheckerTimerTask mStockIndexInfoCheckerTimerTask;
    /**
     * Filled by loadStockIndexBasicInfoList and null before that. The index fetch sends whatever
     * array this holds at request time.
     */
    private static String[] stockIndexCodeList;
    private static final int STOCK_INDEX_CHECKER_TIMER_DELAY = 0;
    /**
     * 1000 * 60 = 60,000 ms, so with a delay of 0 the index job runs at once and then every
     * minute.
     */
    private static final int STOCK_INDEX_CHECKER_TIMER_INTERVAL = 1000 * 60;
    private static StockIndexBasicInfoDataBaseHandler stockIndexBasicInfoDataBaseHandler;
    private static StockIndexDetailListDataBaseHandler stockIndexDetailListDataBaseHandler;
    /**
     * Index code to IndexBasicInfo. Filled by loadStockIndexBasicInfoList and never cleared, so a
     * later load adds to it or overwrites entries.
     */
    private static HashMap<String, IndexBasicInfo> indexBasicInfoHashMap = new HashMap<>();
    /**
     * Null until the first successful index detail fetch, so callers of getSystemIndexInfoList
     * must handle null.
     */
    private static List<StockIndexInfo.Index> systemIndexInfoList;
    /**
     * Set from the Context in initStockIndexTask and used by
     * UpdateThroughIndexInfoContentProvider.
     */
    private static ContentResolver stockIndexUpdateContentResolver;

    private static String[] getIndexInfoCodeListFromDB(Context context) {
        if (stockIndexBasicInfoDataBaseHandler == null) {
            stockIndexBasicInfoDataBaseHandler = new StockIndexBasicInfoDataBaseHandler(context);
        }

        return stockIndexBasicInfoDataBaseHandler.getStockIndexCodeListInDB();
    }

    public static List<StockIndexInfo.Index> getSystemIndexInfoList() {
        return systemIndexInfoList;
    }

    private static void setSystemIndexInfoList(List<StockIndexInfo.Index> systemIndexInfoList) {
        System.systemIndexInfoList = systemIndexInfoList;
    }

    /**
     * On success, stores the index list in memory, signals the index provider, then starts the
     * database save, whose result callback does nothing. Observers are signalled before the save
     * starts, but getSystemIndexInfoList already holds the new data. Other statuses and failures
     * change nothing.
     */
    private static void fetchIndexInfoByIndexCodeListFromServer(final Context context) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<StockIndexInfo> call = apiService.fetchIndexDetail(stockIndexCodeList);

        call.enqueue(new Callback<StockIndexInfo>() {
            @Override
            public void onResponse(@NonNull Call<StockIndexInfo> call, @NonNull Response<StockIndexInfo> response) {

                if (response.body() != null) {
                    if (response.body().getStatus() == 0) {
                        if (response.body().getData() != null) {

                            setSystemIndexInfoList(response.body().getData());
                            UpdateThroughIndexInfoContentProvider(context);
                            saveStockIndexInfoListIntoDB(context, response.body().getData(), new DatabaseActionCallback() {
                                @Override
                                public void isSuccessful() {
                                }

                                @Override
                                public void isFailed() {
                                }
                            });
                        }
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<StockIndexInfo> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * The handler receives the whole list and reports through the callback, which the only caller
     * here leaves empty.
     */
    private static void saveStockIndexInfoListIntoDB(Context context, List<StockIndexInfo.Index> stockIndexInfoList, DatabaseActionCallback databaseActionCallback) {
        if (stockIndexDetailListDataBaseHandler == null) {
            stockIndexDetailListDataBaseHandler = new StockIndexDetailListDataBaseHandler(context);
        }

        stockIndexDetailListDataBaseHandler.updateStockIndexInfoListIntoDB(stockIndexInfoList, databaseActionCallback);
    }

    public static HashMap<String, IndexBasicInfo> getIndexBasicInfoHashMap() {
        return indexBasicInfoHashMap;
    }

    /**
     * Rebuilds the index code array from the database and, for each row, adds the index to the
     * map, records its code and appends a code-and-name BasicInfo so search can list indices.
     * Example: two rows X and Y give stockIndexCodeList [X, Y] and two new search entries. An
     * empty table gives an empty array and appends nothing.
     */
    public static void loadStockIndexBasicInfoList(Context context) {
        List<BasicInfo> indexBasicInfoList = new ArrayList<>();

        List<IndexBasicInfo> basicIndexList = getIndexBasicInfoListFromDB(context);

        // A new array sized to the row count replaces the old one, so the index job, which reads
        // the static field on each run, picks up the new codes on its next run.
        stockIndexCodeList = new String[basicIndexList.size()];

        for (int index = 0, n = basicIndexList.size(); index < n; index++) {
            getIndexBasicInfoHashMap().put(basicIndexList.get(index).getCode(), basicIndexList.get(index));

            stockIndexCodeList[index] = basicIndexList.get(index).getCode();

            BasicInfo indexBasicInfo = new BasicInfo();
            indexBasicInfo.setCode(basicIndexList.get(index).getCode());
            indexBasicInfo.setName(basicIndexList.get(index).getName());

            indexBasicInfoList.add(indexBasicInfo);
        }

        setAllBasicInfoList(indexBasicInfoList);
    }

    private static List<IndexBasicInfo> getIndexBasicInfoListFromDB(Context context) {
        if (stockIndexBasicInfoDataBaseHandler == null) {
            stockIndexBasicInfoDataBaseHandler = new StockIndexBasicInfoDataBaseHandler(context);
        }

        return stockIndexBasicInfoDataBaseHandler.getIndexBasicInfoList();
    }

    private static int indexBasicInfoListCountFromDB(Context context) {
        if (stockIndexBasicInfoDataBaseHandler == null)
            stockIndexBasicInfoDataBaseHandler = new StockIndexBasicInfoDataBaseHandler(context);

        return stockIndexBasicInfoDataBaseHandler.getStockIndexBasicInfoListInDBCount();
    }

    /**
     * The Context's resolver is captured first so later signals can reach the index provider. If
     * the stored time is outdated against the config, indices are refetched. An empty table resets
     * the time and refetches. Otherwise the table is loaded, the minute timer starts and the
     * listener reports success.
     */
    public static void initStockIndexTask(Context context, MaintenanceListener maintenanceListener, StockIndexLoadingListener loadingListener) {
        stockIndexUpdateContentResolver = context.getContentResolver();

        if (DateTool.isLastFetchOutdated(SystemCache.getStockIndicesBasicInfoListLastUpdateTime(context), getConfigData().getConfig().getIndicesLastUpdate())) {
            fetchStockIndexBasicInfoListFromServer(context, loadingListener);
        } else if (indexBasicInfoListCountFromDB(context) == 0) {
            SystemCache.setStockIndicesBasicInfoListLastUpdateTime(context, 0);
            fetchStockIndexBasicInfoListFromServer(context, loadingListener);
        } else {
            loadStockIndexBasicInfoList(context);
            startStockIndexInfoCheckerTimer(context);

            loadingListener.stockIndexLoadingFinished();
        }
    }

    /**
     * Creates a new Timer without cancelling an earlier one. destroyAllTimerTask is what stops it.
     */
    private static void startStockIndexInfoCheckerTimer(Context context) {
        mStockIndexInfoCheckerTimer = new Timer();
        mStockIndexInfoCheckerTimerTask = new StockIndexInfoCheckerTimerTask();
        mStockIndexInfoCheckerTimerTask.setContext(context);
        mStockIndexInfoCheckerTimer.schedule(mStockIndexInfoCheckerTimerTask, STOCK_INDEX_CHECKER_TIMER_DELAY, STOCK_INDEX_CHECKER_TIMER_INTERVAL);
    }

    /**
     * Fetches the full index list and writes it to the database. Only after a successful write are
     * indices loaded and the timer started. A write failure resets the stored time so the next
     * init refetches, and reports an error. Status 99 shows the maintenance dialog and calls no
     * listener.
     */
    private static void fetchStockIndexBasicInfoListFromServer(final Context context, final StockIndexLoadingListener loadingListener) {

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchStockIndexInfo> call = apiService.fetchIndexList();

        call.enqueue(new Callback<FetchStockIndexInfo>() {
            @Override
            public void onResponse(@NonNull Call<FetchStockIndexInfo> call, @NonNull Response<FetchStockIndexInfo> response) {

                if (response.body() != null) {
                    if (response.body().getStatus() == 0) {
                        if (response.body().getData() != null && response.body().getData().getIndices() != null) {

                            updateStockIndexBasicInfoListIntoDB(context, response.body().getData().getIndices(), new DatabaseActionCallback() {
                                @Override
                                public void isSuccessful() {

                                    // If the write succeeded but the table is still empty, the
                                    // time is reset and the request repeats. Each repeat is a new
                                    // network call.
                                    if (indexBasicInfoListCountFromDB(context) == 0) {
                                        SystemCache.setStockIndicesBasicInfoListLastUpdateTime(context, 0);
                                        fetchStockIndexBasicInfoListFromServer(context, loadingListener);
                                    } else {
                                        loadStockIndexBasicInfoList(context);
                                        startStockIndexInfoCheckerTimer(context);
                                        loadingListener.stockIndexLoadingFinished();
                                    }
                                }

                                @Override
                                public void isFailed() {
                                    SystemCache.setStockIndicesBasicInfoListLastUpdateTime(context, 0);
                                    loadingListener.stockIndexLoadingErrorThrow();
                                }
                            });
                        }
                    } else if (response.body().getStatus() == 99) {
                        DialogUtils.MaintenanceModeDialog.showMaintenanceMode(context);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchStockIndexInfo> call, @NonNull Throwable t) {
                loadingListener.stockIndexLoadingFinished();
            }
        });
    }

    /**
     * The handler receives the Context and reports the write's outcome through
     * databaseActionCallback.
     */
    private static void updateStockIndexBasicInfoListIntoDB(Context context, List<IndexBasicInfo> indexBasicInfoList, DatabaseActionCallback databaseActionCallback) {
        if (stockIndexBasicInfoDataBaseHandler == null) {
            stockIndexBasicInfoDataBaseHandler = new StockIndexBasicInfoDataBaseHandler(context);
        }

        stockIndexBasicInfoDataBaseHandler.updateStockIndexBasicInfoInDB(context, indexBasicInfoList, databaseActionCallback);
    }

    /**
     * Startup ranking load: stores the lists and the server update time, sets up the detail timer
     * for the current login state, computes the first ranking delay, starts the 5-minute ranking
     * timer and then reports success.
     */
    public static void initStockCodeRankingListsFromServer(final Context context, final MaintenanceListener maintenanceListener, final StockCodeRankingLoadingListener loadingListener) {
        fetchStockCodeRankingListsFromServer(new Callback<StockCodeRanking>() {
            @Override
            public void onResponse(@NonNull Call<StockCodeRanking> call, @NonNull Response<StockCodeRanking> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 0) {
                        if (response.body().getData() != null) {
                            setStockCodeRankingLists(response.body().getData().getRankings());
                            setStockCodeRankingLastUpdateTime(response.body().getData().getLastUpdate());
                            // Must run after the lists are stored, because the detail union is
                            // built from getStockCodeRankingLists().
                            restartBackgroundCheckerTimerOnCase(context);
                            // Must run after the update time is stored and before
                            // startStockRankingCheckerTimer, which reads the delay computed here.
                            setupFirstTimeStockRankingCheckerTimerDelay();
                            startStockRankingCheckerTimer(context);

                            // Called only when the response carries data. With status 0 and null
                            // data, neither listener method is called.
                            loadingListener.stockCodeRankingLoadingFinished();
                        }
                    } else if (response.body().getStatus() == 99) {
                        maintenanceListener.MaintenanceModeOn();
                    } else {
                        // Any status other than 0 and 99 reports an error. A null body calls no
                        // listener.
                        loadingListener.stockCodeRankingLoadingErrorThrow();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<StockCodeRanking> call, @NonNull Throwable t) {
                UITool.DebugLog("System", "fetchStockCodeRankingListsFromServer onFailure", t.toString());
                loadingListener.stockCodeRankingLoadingErrorThrow();
            }
        });
    }

    // Stock category Info
    private static HashMap<String, StockCategory> stockCategoryIdObjectHashMap = new HashMap<>();

    /**
     * Category id to StockCategory, replaced as a whole by each successful fetch.
     */
    public static HashMap<String, StockCategory> getStockCategoryIdObjectHashMap() {
        return stockCategoryIdObjectHashMap;
    }

    private static void setStockCategoryIdObjectHashMap(HashMap<String, StockCategory> stockCategoryIdObjectHashMap) {
        System.stockCategoryIdObjectHashMap = stockCategoryIdObjectHashMap;
    }

    // Initialization
    public static void initStockCategoryInfoList(final Context context, MaintenanceListener maintenanceListener, StockCategoryLoadingListener stockCategoryLoadingListener) {
        // Delegates directly. Categories are always fetched from the server, with no database
        // cache in this path.
        fetchStockCategoryInfoList(context, maintenanceListener, stockCategoryLoadingListener);
    }

    /**
     * Turns each entry of the categories JSON object into a StockCategory and keys it by the
     * object's own catId, not the JSON key. Duplicate catIds keep the later entry. The shared map
     * is replaced only after every entry has parsed. Status 0 without categories calls no
     * listener.
     */
    private static void fetchStockCategoryInfoList(final Context context, final MaintenanceListener maintenanceListener, final StockCategoryLoadingListener stockCategoryLoadingListener) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchStockCategory> call = apiService.fetchStockCategory();

        call.enqueue(new Callback<FetchStockCategory>() {
            @Override
            public void onResponse(@NonNull Call<FetchStockCategory> call, @NonNull Response<FetchStockCategory> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 0) {
                        if (response.body().getData() != null && response.body().getData().getCategories() != null) {

                            Iterator<Map.Entry<String, JsonElement>> result = response.body().getData().getCategories().entrySet().iterator();

                            HashMap<String, StockCategory> categoryHashMap = new HashMap<>();
                            while (result.hasNext()) {
                                Map.Entry<String, JsonElement> entry = result.next();

                                Gson gson = new Gson();
                                // Serialising the JsonElement and parsing it back is how each raw
                                // entry becomes a typed StockCategory through Gson's field
                                // mapping.
                                String json = gson.toJson(entry.getValue());
                                StockCategory category = gson.fromJson(json, StockCategory.class);

                                categoryHashMap.put(category.getCatId(), category);
                            }

                            setStockCategoryIdObjectHashMap(categoryHashMap);
                            stockCategoryLoadingListener.stockCategoryLoadingFinished();

                        }
                    } else if (response.body().getStatus() == 99) {
                        maintenanceListener.MaintenanceModeOn();
                    } else {
                        stockCategoryLoadingListener.stockCategoryLoadingErrorThrow();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchStockCategory> call, @NonNull Throwable t) {
                stockCategoryLoadingListener.stockCategoryLoadingErrorThrow();
            }
        });
    }

    /**
     * Screen width and height, filled by initApp from UITool.getScreenDimension, and 0 before
     * that.
     */
    private static int SCREEN_WIDTH;
    private static int SCREEN_HEIGHT;
    /**
     * Package id to IAPItem, filled by setInAppPurchaseInfo and never cleared.
     */
    private static HashMap<String, IAPItem> iapItemHashMap = new HashMap<>();
    /**
     * Product id to NewGiftItem, filled by setNewGiftItemInfo and never cleared.
     */
    private static HashMap<String, NewGiftItem> newGiftItemHashMap = new HashMap<>();
    private static List<IAPItem> IAPItemList = new ArrayList<>();
    private static List<NewGiftItem> newGiftItemList = new ArrayList<>();

    //Language
    private static final int EN = 0;
    private static final int ZH = 1;
    private static final int CN = 2;
    /**
     * Translation key to text, replaced by createLanguageKeyValueHashMap or
     * setLanguageKeyValueHashMap.
     */
    private static HashMap<String, String> languageKeyValueHashMap = new HashMap<>();

    public static HashMap<String, String> getLanguageKeyValueHashMap() {
        return languageKeyValueHashMap;
    }

    /**
     * The old map is cleared before the field is swapped, so any caller still holding the old map
     * from getLanguageKeyValueHashMap sees it empty. The new map is stored as passed, not copied.
     */
    public static void setLanguageKeyValueHashMap(HashMap<String, String> languageKeyValueHashMap) {
        System.languageKeyValueHashMap.clear();
        System.languageKeyValueHashMap = languageKeyValueHashMap;
    }

    /**
     * A missing key returns the empty string instead of null. Example: with only "title" loaded,
     * getLocalString("ok") returns "".
     */
    public static String getLocalString(String localCode) {
        String ret = "";
        if (getLanguageKeyValueHashMap().containsKey(localCode))
            ret = getLanguageKeyValueHashMap().get(localCode);
        return ret;
    }

    public static int getScreenWidth() {
        return SCREEN_WIDTH;
    }

    private static void setScreenWidth(int screenWidth) {
        SCREEN_WIDTH = screenWidth;
    }

    public static int getScreenHeight() {
        return SCREEN_HEIGHT;
    }

    private static void setScreenHeight(int screenHeight) {
        SCREEN_HEIGHT = screenHeight;
    }

    public static List<Banner> getBannerList() {
        return bannerList;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getBannerList.
     */
    public static void setBannerList(List<Banner> bannerList) {
        System.bannerList = bannerList;
    }

    private static List<Banner> bannerList = new ArrayList<>();

    public static void setUserRankings(List<FriendBasicInfo> userRankings) {
        System.userRankings = userRankings;
    }

    private static List<FriendBasicInfo> userRankings = new ArrayList<>();

    // system Config
    public static FetchConfig.Data getConfigData() {
        // Starts as an empty FetchConfig.Data and is replaced by setConfigData after a successful
        // config fetch, so values read before then are those of the empty object.
        return configData;
    }

    private static FetchConfig.Data configData = new FetchConfig.Data();

    /**
     * Stores the config first, then copies the purchase items, gift items and server clock offset
     * from it, decides the trading-hours flag, and finally checks for a forced update. The
     * listener is called only when an update is required.
     */
    private static void setConfigData(FetchConfig.Data configData, ForceUpdateListener forceUpdateListener) {
        System.configData = configData;

        setInAppPurchaseInfo(configData.getInAppPurchase());
        setNewGiftItemInfo(configData.getGiftItems());
        setTimeDifferentWithServer(configData.getServerTimeStamp());

        //判斷是否為交易時間
        if (configData.getTradingHours() != null && configData.getTradingHours().size() != 0) {

            // Stops at the first window that contains the current time and sets true. A window
            // that does not match sets false, so the flag ends false when no window matches.
            // Example: with windows 09:30–12:00 and 13:00–16:00 at 14:00, the first sets false and
            // the second sets true and stops.
            for (int i = 0; i < configData.getTradingHours().size(); i++) {

                FetchConfig.Data.TradingHours tradingHours = configData.getTradingHours().get(i);

                if (DateTool.isOnTradingHour(tradingHours.getStart(), tradingHours.getEnd())) {
                    setTradingHour(true);
                    break;

                }

                setTradingHour(false);

            }

        } else {
            // No trading windows means not trading. The field holds its default of true until the
            // first config arrives.
            setTradingHour(false);
        }

        if (isForceUpdateRequired(configData.getVersion())) {
            forceUpdateListener.forceUpdateModeOn();
        }
    }

    /**
     * Server time minus local time, in the unit of DateTool.getCurrentUnixTimestamp. Example:
     * server 1,000,100 and local 1,000,000 give 100, meaning the server is ahead.
     */
    public static long getUnixTimeDiffWithServer() {
        return unixTimeDiffWithServer;
    }

    public static HashMap<String, IAPItem> getIAPIItemHashMap() {
        return iapItemHashMap;
    }

    public static List<NewGiftItem> getNewGiftItemList() {
        return newGiftItemList;
    }

    public static List<IAPItem> getIAPItemList() {
        return IAPItemList;
    }

    /**
     * A null or empty list keeps the previous items. Otherwise the list is replaced, while map
     * entries are added or overwritten by package id and older ids stay.
     */
    private static void setInAppPurchaseInfo(List<IAPItem> infoList) {
        if (infoList == null || infoList.size() == 0)
            return;

        IAPItemList = infoList;
        for (IAPItem i : infoList)
            iapItemHashMap.put(i.getPackageId(), i);
    }

    public static HashMap<String, NewGiftItem> getNewGiftItemHashMap() {
        return newGiftItemHashMap;
    }

    /**
     * Same rule as the purchase items, keyed by product id.
     */
    private static void setNewGiftItemInfo(List<NewGiftItem> infoList) {
        if (infoList == null || infoList.size() == 0)
            return;

        newGiftItemList = infoList;
        for (NewGiftItem i : infoList)
            newGiftItemHashMap.put(i.getProductId(), i);
    }

    private static void setTimeDifferentWithServer(long timeStamp) {
        // Measured at the moment the config response is handled, so the network delay of the
        // config request is included in the difference.
        unixTimeDiffWithServer = timeStamp - DateTool.getCurrentUnixTimestamp();
    }

    /**
     * Compares the app's own version, embedded as a literal, with the version in the config. It
     * returns true only when compareTo ranks the embedded version below the config's.
     */
    private static boolean isForceUpdateRequired(String version) {
        VersionComparison configVersion = new VersionComparison(version);
        VersionComparison appVersion = new VersionComparison("2.5.0");

        return appVersion.compareTo(configVersion) < 0;
    }

    //Vote up and down Bitmap List
    private static List<Bitmap> voteDownBitmaps = new ArrayList<>();
    private static List<Bitmap> voteUpBitmaps = new ArrayList<>();

    public static List<Bitmap> getVoteDownBitmaps() {
        return voteDownBitmaps;
    }

    public static List<Bitmap> getVoteUpBitmaps() {
        return voteUpBitmaps;
    }

    /**
     * The config request includes the current colour scheme mode. On success, setConfigData runs
     * first so the four background tasks started next see the new config. The system listener then
     * reports success without waiting for those tasks.
     */
    private static void fetchSystemConfig(final Context context, final ForceUpdateListener forceUpdateListener, final MaintenanceListener maintenanceListener, final SystemLoadingListener systemLoadingListener, final LangLoadingListener langLoadingListener, final BadgeLoadingListener badgeLoadingListener, final IconDownloadListener iconDownloadListener, final StockIndexLoadingListener stockIndexLoadingListener) {

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchConfig> call = apiService.fetchSystemConfig(MyColorScheme.getColorSchemeMode());

        call.enqueue(new Callback<FetchConfig>() {

            @Override
            public void onResponse(@NonNull Call<FetchConfig> call, @NonNull Response<FetchConfig> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 0) {

                        if (response.body().getData() != null) {

                            setConfigData(response.body().getData(), forceUpdateListener);

                            new StockIndexTask(context, maintenanceListener, stockIndexLoadingListener).execute();

                            new LangTask(context, maintenanceListener, langLoadingListener).execute();

                            new BadgeTask(context, maintenanceListener, badgeLoadingListener).execute();

                            new DownloadSupportIconTask(context, iconDownloadListener).execute();

                            systemLoadingListener.systemLoadingFinished();

                        } else {
                            // Status 0 without data is an error, as is a network failure. Any
                            // other status except 99, or a null body, calls no listener.
                            systemLoadingListener.systemLoadingErrorThrow();
                        }
                    } else if (response.body().getStatus() == 99) {
                        // Status 99 calls only the maintenance listener, and the background tasks
                        // are not started.
                        maintenanceListener.MaintenanceModeOn();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchConfig> call, @NonNull Throwable t) {
                UITool.DebugLog("System", "fetchSystemConfig Throwable", t.toString());
                systemLoadingListener.systemLoadingErrorThrow();
            }
        });
    }

    /**
     * Each connectivity change is delivered on the main thread, so setVisibility runs there.
     * Reaching the connected state asks ClientFactory to renew its client. The caller must dispose
     * the returned Disposable to stop listening, and a null view still lets the renewal run.
     */
    public static Disposable subscribeInternetConnection(Context context, View internetConnectionFailedView) {
        return ReactiveNetwork.observeNetworkConnectivity(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectivity -> {

                    if (connectivity.getState() == NetworkInfo.State.CONNECTED) {
                        ClientFactory.requestRenewClient(true);
                    }

                    if (internetConnectionFailedView != null)
                        internetConnectionFailedView.setVisibility((connectivity.getState() == NetworkInfo.State.CONNECTED) ? View.GONE : View.VISIBLE);
                });
    }

    /**
     * The config and ad requests are only enqueued, so their results arrive later. The screen size
     * in between is read at once, so it is available to code that runs after initApp returns.
     */
    public static void initApp(final Context context, final ForceUpdateListener forceUpdateListener, final MaintenanceListener maintenanceListener, final SystemLoadingListener systemLoadingListener, final LangLoadingListener langLoadingListener, final BadgeLoadingListener badgeLoadingListener, final IconDownloadListener iconDownloadListener, final StockIndexLoadingListener stockIndexLoadingListener) {

        System.fetchSystemConfig(context, forceUpdateListener, maintenanceListener, systemLoadingListener, langLoadingListener, badgeLoadingListener, iconDownloadListener, stockIndexLoadingListener);
        setScreenWidth(UITool.getScreenDimension(context, true));
        setScreenHeight(UITool.getScreenDimension(context, false));

        fetchHomepageAds(context, maintenanceListener);
    }

    /**
     * Ads are requested in the stored local language and, on success, the whole list is written to
     * the database. A network failure is logged under the same message as a config failure.
     */
    private static void fetchHomepageAds(Context context, MaintenanceListener maintenanceListener) {

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchAds> call = apiService.fetchAds(SystemCache.getLocalLangPref());
        call.enqueue(new Callback<FetchAds>() {
            @Override
            public void onResponse(@NonNull Call<FetchAds> call, @NonNull Response<FetchAds> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 0) {

                        if (response.body().getData() != null) {
                            updateWholeAdsInfoIntoDB(context, response.body().getData());
                        }
                    } else if (response.body().getStatus() == 99) {
                        maintenanceListener.MaintenanceModeOn();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchAds> call, @NonNull Throwable t) {
                UITool.DebugLog("System", "fetchSystemConfig Throwable", t.toString());
            }
        });
    }

    /**
     * The write replaces the stored ads with the server list. Only success is logged, and a
     * failure is ignored.
     */
    private static void updateWholeAdsInfoIntoDB(Context context, List<Ad> adList) {
        if (adsDataBaseHandler == null)
            adsDataBaseHandler = new AdsDataBaseHandler(context);

        adsDataBaseHandler.updateWholeAdsListFromServerInToDB(adList, new DatabaseActionCallback() {
            @Override
            public void isSuccessful() {
                UITool.DebugLog("System", "updateWholeAdsInfoIntoDB", "isSuccessful");
            }

            @Override
            public void isFailed() {

            }
        });
    }

    public static Ad checkAndGetAdFromDB(Context context) {
        if (adsDataBaseHandler == null)
            adsDataBaseHandler = new AdsDataBaseHandler(context);

        // The handler picks which stored ad to return. Callers show it and then report it with
        // adReadAndUpdateDB.
        return adsDataBaseHandler.getCorrectAd();
    }

    public static void adReadAndUpdateDB(Context context, Ad ad) {
        if (adsDataBaseHandler == null)
            adsDataBaseHandler = new AdsDataBaseHandler(context);

        // Passes the shown ad to the handler so it can record the view.
        adsDataBaseHandler.adReadAndUpdateDB(ad);
    }

    private static List<Ad> getAdsInfoFromDB(Context context) {
        if (adsDataBaseHandler == null)
            adsDataBaseHandler = new AdsDataBaseHandler(context);

        return adsDataBaseHandler.getAllAdsList();
    }

    private static AdsDataBaseHandler adsDataBaseHandler;

    //Search Stock History

    public static void saveStockSearchedIntoDB(Context context, BasicInfo indexInfo) {

        if (searchStockHistoryDataBaseHandler == null)
            searchStockHistoryDataBaseHandler = new SearchStockHistoryDataBaseHandler(context);

        // Each search-history method creates its handler lazily from the given Context.
        // clearDatabaseHandlers nulls this one too.
        searchStockHistoryDataBaseHandler.pushStockSearchedHistoryIntoDB(indexInfo);
    }

    public static int stockSearchHistoryTotalCount(Context context) {
        if (searchStockHistoryDataBaseHandler == null)
            searchStockHistoryDataBaseHandler = new SearchStockHistoryDataBaseHandler(context);

        return searchStockHistoryDataBaseHandler.getStockSearchHistoryTotalInDB();
    }

    private static SearchStockHistoryDataBaseHandler searchStockHistoryDataBaseHandler;

    public static List<BasicInfo> getStockIndexSearchHistoryListFromDB(Context context) {
        if (searchStockHistoryDataBaseHandler == null)
            searchStockHistoryDataBaseHandler = new SearchStockHistoryDataBaseHandler(context);

        return searchStockHistoryDataBaseHandler.getAllStockIndexSearchedHistoryFromDB();
    }

    public static void clearStockSearchHistoryListFromDB(Context context) {
        if (searchStockHistoryDataBaseHandler == null)
            searchStockHistoryDataBaseHandler = new SearchStockHistoryDataBaseHandler(context);

        // Removes every stored stock search entry through the handler.
        searchStockHistoryDataBaseHandler.removeAll();
    }

    public static void clearStockReadHistoryListFromDB(Context context) {
        if (stockPostsReadRecordDatabaseHandler == null)
            stockPostsReadRecordDatabaseHandler = new StockPostsReadRecordDatabaseHandler(context);

        // Creates the post-read handler on demand. clearDatabaseHandlers does not null it.
        stockPostsReadRecordDatabaseHandler.removeAll();
    }

    private static StockPostsReadRecordDatabaseHandler stockPostsReadRecordDatabaseHandler;

    public static void saveUserSearchedIntoDB(Context context, FriendBasicInfo userInfo) {

        if (searchUserHistoryDataBaseHandler == null)
            searchUserHistoryDataBaseHandler = new SearchUserHistoryDataBaseHandler(context);

        // User search history works like the stock history, with its own handler, also cleared by
        // clearDatabaseHandlers.
        searchUserHistoryDataBaseHandler.pushUserSearchedHistoryIntoDB(userInfo);
    }

    public static List<FriendBasicInfo> getUserSearchHistoryListFromDB(Context context) {
        if (searchUserHistoryDataBaseHandler == null)
            searchUserHistoryDataBaseHandler = new SearchUserHistoryDataBaseHandler(context);

        return searchUserHistoryDataBaseHandler.getAllUserSearchedHistoryFromDB();
    }

    public static void clearUserSearchHistoryListFromDB(Context context) {
        if (searchUserHistoryDataBaseHandler == null)
            searchUserHistoryDataBaseHandler = new SearchUserHistoryDataBaseHandler(context);

        searchUserHistoryDataBaseHandler.removeAll();
    }

    public static int stockUserHistoryTotalCount(Context context) {
        if (searchUserHistoryDataBaseHandler == null)
            searchUserHistoryDataBaseHandler = new SearchUserHistoryDataBaseHandler(context);

        return searchUserHistoryDataBaseHandler.getUserSearchHistoryTotalInDB();
    }

    private static SearchUserHistoryDataBaseHandler searchUserHistoryDataBaseHandler;

    /**
     * Same token rule as loadUserRanking. uid and From are passed through unchanged.
     */
    public static void fetchUserPost(int uid, String From, Callback<FetchPosts> callback) {

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchPosts> call;

        if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
            call = apiService.fetchUserPostList(MyAccount.getTOKEN(), uid, From);
        } else {
            call = apiService.fetchUserPostList(uid, From);
        }
        call.enqueue(callback);
    }

    public static boolean isSystemInit() {
        return isSystemInit;
    }

    public static void setSystemInit(boolean systemInit) {
        isSystemInit = systemInit;
    }

    private static boolean isSystemInit;

    /**
     * If the init flag was never set through setSystemInit, opens AppStartpage and finishes the
     * current activity, so the app restarts its startup. When the flag is true, nothing happens.
     */
    public static void checkSystemInit(AppCompatActivity activity, Context context){
        if(!isSystemInit()){
            activity.startActivity(new Intent(context, AppStartpage.class));
            activity.finish();
        }
    }

    /**
     * Defaults to true and is replaced when setConfigData evaluates the trading windows.
     */
    private static boolean isTradingHour = true;

    public static boolean isTradingHour() {
        return isTradingHour;
    }

    private static void setTradingHour(boolean tradingHour) {
        isTradingHour = tradingHour;
    }

    /**
     * Same token rule as loadUserRanking.
     */
    public static void fetchUserTip(int uid, String From, Callback<FetchUserTipList> callback) {

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchUserTipList> call;

        if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
            call = apiService.fetchUserTipList(MyAccount.getTOKEN(), uid, From);
        } else {
            call = apiService.fetchUserTipList(uid, From);
        }
        call.enqueue(callback);
    }

    /**
     * The context argument is not used. direction is passed through, and the token rule matches
     * loadUserRanking.
     */
    public static void fetchHomePosts(Context context, String direction, Callback<FetchPosts> callback) {

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchPosts> call;

        if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
            call = apiService.fetchHomepagePosts(MyAccount.getTOKEN(), direction);
        } else {
            call = apiService.fetchHomepagePosts(direction);
        }
        call.enqueue(callback);
    }

    public static void fetchHomeTips(Context context, String direction, Callback<FetchHomeTipsList> callback) {

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchHomeTipsList> call;

        if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
            call = apiService.fetchHomepageTips(MyAccount.getTOKEN(), direction);
        } else {
            call = apiService.fetchHomepageTips(direction);
        }
        call.enqueue(callback);
    }

    public static void fetchHomeTicks(Context context, String direction, Callback<FetchTicks> callback) {

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchTicks> call;

        if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
            call = apiService.fetchHomepageTicks(MyAccount.getTOKEN(), direction);
        } else {
            call = apiService.fetchHomepageTicks(direction);
        }
        call.enqueue(callback);
    }

    /**
     * The chart request has no token variant, so it is the same for logged-in and anonymous users,
     * and context is not used.
     */
    public static void fetchStockHistoryChartData(Context context, String stockCode, Callback<FetchStockHistory> callback) {

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchStockHistory> call;

        call = apiService.fetchStockHistoryChartData(stockCode);

        call.enqueue(callback);
    }

    /**
     * Same as fetchStockHistoryChartData, for the day chart endpoint.
     */
    public static void fetchStockDayHistoryChartData(Context context, String stockCode, Callback<FetchStockDayHistory> callback) {

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchStockDayHistory> call;

        call = apiService.fetchStockDayHistoryChartData(stockCode);

        call.enqueue(callback);
    }

    /**
     * lastTimestamp is passed through unchanged, and login decides only whether a token is sent.
     */
    public static void fetchStockTick(Context context, String stockCode, String lastTimestamp, Callback<FetchTicks> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchTicks> call;

        if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
            call = apiService.fetchStockTick(MyAccount.getTOKEN(), stockCode, lastTimestamp);
        } else {
            call = apiService.fetchStockTick(stockCode, lastTimestamp);
        }
        call.enqueue(callback);
    }

    /**
     * The fixed "user" argument is sent with the hash in both variants.
     */
    public static void fetchProfileInfoByHash(Context context, String hash, Callback<FetchUserProfileByHash> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchUserProfileByHash> call;

        if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
            call = apiService.getProfileInfoByHash(MyAccount.getTOKEN(), "user", hash);
        } else {
            call = apiService.getProfileInfoByHash("user", hash);
        }
        call.enqueue(callback);
    }

    public static void fetchProfileInfoById(Context context, int userId, Callback<User.Profile> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<User.Profile> call;

        if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
            call = apiService.getProfileInfoById(MyAccount.getTOKEN(), userId);
        } else {
            call = apiService.getProfileInfoById(userId);
        }
        call.enqueue(callback);
    }

    /**
     * Feedback is sent anonymously when not logged in, and with the token otherwise.
     */
    public static void sendFeedback(Context context, String title, String content, Callback<GeneralResponse> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<GeneralResponse> call;

        if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
            call = apiService.sendFeedback(MyAccount.getTOKEN(), title, content);
        } else {
            call = apiService.sendFeedback(title, content);
        }
        call.enqueue(callback);
    }

    public static void fetchHotUserList() {
        MyAccount.fetchFriendSuggestionList(new Callback<FetchAddFriendSuggestion>() {
            @Override
            public void onResponse(@NonNull Call<FetchAddFriendSuggestion> call, @NonNull Response<FetchAddFriendSuggestion> response) {

                if (response.body() != null) {
                    if (response.body().getStatus() != 0) {
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchAddFriendSuggestion> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Picks the translation download by language code: "zh" and "cn" each have a file. For any
     * other code the method returns without calling generalCallback. Downloads use the separate
     * translation client, not the main API client.
     */
    public static void updateLangFile(final Context context, final String langCode, final GeneralCallback generalCallback) {
        ApiService apiService = ApiClient.getTranslationJsonApiClient().create(ApiService.class);

        Call<ResponseBody> call = null;

        if (langCode.equals("zh")) {
            call = apiService.downloadZhTranslationFile();
        } else if (langCode.equals("cn")) {
            call = apiService.downloadCnTranslationFile();
        }

        // No translation file for other languages
        if (call == null)
            return;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // A null body calls neither method of generalCallback; a network failure calls
                // Failed.
                if (response.body() != null)
                    new DownloadTask(context, generalCallback).execute(response.body());
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A network failure reports Failed at once. A successful download hands the body
                // to DownloadTask with the same callback.
                generalCallback.Failed();
            }
        });
    }

    /**
     * Copies the stored language preference into the in-memory one, then reuses the local "lang"
     * file if it exists, its stored time is non-zero and not outdated against the config.
     * Otherwise it downloads a new file first. Either way the key/value map is rebuilt from the
     * file before the listener is told.
     */
    public static void initLangFile(final Context context, final LangLoadingListener langLoadingListener) {

        SystemCache.setLocalLangPref(SystemCache.getLangPref(context));

        long LangFileLastUpdateTime = SystemCache.getLangFileLastUpdateTime(context);

        // A stored time of 0 forces a download even when the file exists and the config would
        // count it fresh.
        if (FileSystemTool.checkFileExist(context, "lang") && LangFileLastUpdateTime != 0 && !DateTool.isLastFetchOutdated(LangFileLastUpdateTime, getConfigData().getConfig().getLangFileLastUpdate())) {
            updateLanguageKeyValueHashMap(context, new GeneralCallback() {
                @Override
                public void Success() {
                    langLoadingListener.langLoadingFinished();
                }

                @Override
                public void Failed() {
                    langLoadingListener.langLoadingErrorThrow();
                }
            });

        } else {
            updateLangFile(context, SystemCache.getLangPref(context), new GeneralCallback() {
                @Override
                public void Success() {
                    updateLanguageKeyValueHashMap(context, new GeneralCallback() {
                        @Override
                        public void Success() {
                            langLoadingListener.langLoadingFinished();
                        }

                        @Override
                        public void Failed() {
                            langLoadingListener.langLoadingErrorThrow();
                        }
                    });
                }

                @Override
                public void Failed() {
                    langLoadingListener.langLoadingErrorThrow();
                }
            });
        }
    }

    /**
     * A successful rebuild stores the current time as the language file time, so a later
     * initLangFile can skip the download while the config's time has not moved past it.
     */
    public static void updateLanguageKeyValueHashMap(Context context, GeneralCallback generalCallback) {

        int updateLanguageKeyValueResult = createLanguageKeyValueHashMap(context);

        if (updateLanguageKeyValueResult == 0) {
            SystemCache.setLangFileLastUpdateTime(context, DateTool.getCurrentUnixTimestamp());
            generalCallback.Success();
        } else {
            generalCallback.Failed();
        }
    }

    /**
     * Returns 0 after replacing the map with a non-empty result, and -1 for a missing file or an
     * empty object, which keeps the old map. Example: {"a":"x","b":"y"} gives two entries and 0,
     * and {} gives -1. Malformed JSON, a non-object root or a nested object value makes Gson throw
     * instead of returning -1.
     */
    private static int createLanguageKeyValueHashMap(Context context) {

        String jsonString = FileSystemTool.loadStringFromFile(context, "lang");

        if (jsonString == null)
            return -1;

        HashMap<String, String> tmp_map = new HashMap<String, String>();
        JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            tmp_map.put(entry.getKey(), entry.getValue().getAsString());
        }

        if (tmp_map.size() > 0) {
            languageKeyValueHashMap.clear();
            // The old map is cleared before the swap, so callers still holding it see it empty, as
            // in setLanguageKeyValueHashMap.
            languageKeyValueHashMap = tmp_map;
            return 0;
        }

        return -1;
    }

    /**
     * Kills the current process immediately, so timers and pending requests stop with it and no
     * cleanup code runs.
     */
    public static void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //Firebase
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
        mFirebaseAnalytics = firebaseAnalytics;
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    /**
     * Creates the analytics instance with collection on when none is set, so screen tracking works
     * without setFirebaseAnalytics being called first. Later calls reuse the stored instance.
     */
    public static void firebaseSetScreenName(Activity activity, String screenName) {

        if (mFirebaseAnalytics == null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            setFirebaseAnalytics(firebaseAnalytics);
        }

        mFirebaseAnalytics.setCurrentScreen(activity, screenName, null /* class override */);
    }

    /**
     * Does nothing if no analytics instance exists yet, because this method does not create one,
     * or if the event name is null or empty. eventDetail is read as key/value pairs. Example:
     * ("buy", "item", "X", "qty") logs {item: X} and drops "qty". With no details the event is
     * logged with a null bundle.
     */
    public static void logFirebaseEvent(String eventName, String... eventDetail) {

        if (mFirebaseAnalytics == null || eventName == null || eventName.equals("")) {
            return;
        }

        final int size = eventDetail != null ? eventDetail.length : 0;

        Bundle bundle = null;

        if (size > 0) {

            bundle = new Bundle();

            // eventDetail holds key/value pairs; an unpaired last key is ignored
            for (int i = 0; i < size; i = i + 2) {
                // Stops before an unpaired last key so eventDetail[i + 1] is never read past the
                // end.
                if ((i + 1) >= size)
                    break;

                bundle.putString(eventDetail[i], eventDetail[i + 1]);
            }
        }

        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Cancels the ranking, index and detail timers and their tasks and nulls the fields, so later
     * start calls create fresh ones. Contexts are cleared first, so a detail run already queued
     * returns early. Nothing restarts the timers here; the init methods must be called again.
     */
    public static void destroyAllTimerTask() {
        // Stop all Timer
        if (mStockRankingCheckerTimer != null) {
            mStockRankingCheckerTimer.purge();
            mStockRankingCheckerTimer.cancel();
            mStockRankingCheckerTimer = null;
        }

        if (mStockRankingCheckerTimerTask != null) {
            mStockRankingCheckerTimerTask.setContext(null);
            mStockRankingCheckerTimerTask.cancel();
            mStockRankingCheckerTimerTask = null;
        }

        if (mStockIndexInfoCheckerTimer != null) {
            mStockIndexInfoCheckerTimer.purge();
            mStockIndexInfoCheckerTimer.cancel();
            mStockIndexInfoCheckerTimer = null;
        }

        if (mStockIndexInfoCheckerTimerTask != null) {
            mStockIndexInfoCheckerTimerTask.setContext(null);
            mStockIndexInfoCheckerTimerTask.cancel();
            mStockIndexInfoCheckerTimerTask = null;
        }

        if (mStockDetailCheckerTimer != null) {
            mStockDetailCheckerTimer.purge();
            mStockDetailCheckerTimer.cancel();
            mStockDetailCheckerTimer = null;
        }

        if (mStockDetailCheckerTimerTask != null) {
            mStockDetailCheckerTimerTask.setContext(null);
            mStockDetailCheckerTimerTask.cancel();
            mStockDetailCheckerTimerTask = null;
        }
    }

    /**
     * When not logged in, this returns without sending a request or calling the callback. The
     * token is sent unchecked, so it must be set while logged in.
     */
    public static void coinsPaymentValidation(String inAppPurchaseItemID, String receiptString, Callback<GeneralResponse> callback) {

        if (!MyAccount.isLoginSuccess())
            return;

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<GeneralResponse> call = apiService.coinsPaymentValidation(MyAccount.getTOKEN(), inAppPurchaseItemID, receiptString);
        call.enqueue(callback);
    }

    public static void paymentValidation(String type, String UUID, String receiptString, Callback<GeneralResponse> callback) {

        // A null receipt returns without sending a request or calling the callback. Otherwise it
        // is sent with the token when logged in, and without it otherwise.
        if (receiptString == null)
            return;

        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        Call<GeneralResponse> call;

        if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
            call = apiService.giftPaymentValidation(MyAccount.getTOKEN(), type, UUID, receiptString);
        } else {
            call = apiService.giftPaymentValidation(type, UUID, receiptString);
        }

        call.enqueue(callback);
    }
}
