/*
 * Stores app-wide flags and timestamps in several private preference files: one-time import
 * markers, per-list last-update times, visitor-mode flags, the colour scheme, the language choice,
 * a run-out-of-limit reminder and the cached app version. Each method opens its file by name and
 * either reads with a default or writes with apply(). Calls share nothing except the preferences
 * themselves and the static localLangPref. The app version stored in the "system" file decides,
 * through clearAllLastUpdateTimeRequired and clearLastUpdateTime, when every last-update time is
 * wiped.
 */
package com.welvito.co.stockflash.ToolUtil.Storage.Cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.util.Date;

public class SystemCache {
    /**
     * NOTIFICATION and the CATEGORY_, RUN_OUT_OF_LIMIT, LANG_PREF, VISITOR_MODE and SYSTEM
     * constants name preference files; the others are keys inside those files.
     */
    private static final String NOTIFICATION = "notification";
    private static final String TIP_OVER_LIMIT_REMINDED_TODAY = "tip_over_limit_reminded_today";
    private static final String TIP_OVER_LIMIT_REMINDED_LAST_TIME = "tip_over_limit_reminded_last_time";

    private static final String CATEGORY_INITIAL = "initial";
    private static final String STOCK_BASIC_LAST_UPDATE = "stock_basic_info_list_last_update_v3";
    private static final String STOCK_INDEX_BASIC_IMPORTED = "stock_index_basic_info_list_imported";
    private static final String STOCK_CATEGORY_BASIC_IMPORTED = "stock_category_basic_info_list_imported";

    private static final String CATEGORY_LAST_UPDATE = "last_update";
    private static final String INDICES_LAST_UPDATE = "indices_last_update_v3";
    private static final String STOCK_CATEGORY_LAST_UPDATE = "stock_category_last_update_v3";
    /**
     * 24 * 3600 * 1000 = 86,400,000. It is computed in int arithmetic and stays below the int
     * limit before being widened to long.
     */
    public static final long MILLIS_PER_DAY = 24 * 3600 * 1000;

    private static final String BADGES_IMPORTED = "badges_imported";
    private static final String BADGES_LAST_UPDATE = "badges_last_update_v3";

    private static final String LANG_PREF = "lang_pref";
    private static final String VISITOR_MODE = "visitor_mode";
    private static final String CATEGORY_COLOR_SCHEME = "color_scheme";
    private static final String MY_COLOR_SCHEME = "my_color_scheme";
    private static final String RUN_OUT_OF_LIMIT = "run_out_of_limit";
    private static final String LANG_FILE_LAST_UPDATE = "lang_file_last_update_renew_v3";
    private static final String LANG_FILE_IMPORTED = "lang_file_imported";
    private static final String MESSAGE_LAST_READ_TIME = "notification_message_last_read";
    private static final String COLOR_SCHEME_UPDATED_IN_VISITOR_MODE = "color_scheme_updated_in_visitor_mode";
    private static final String LANG_UPDATED_IN_VISITOR_MODE = "lang_updated_in_visitor_mode";
    private static final String LANG_SELECTED = "lang_selected";
    private static final String LANG_SELECTED_upgraded = "lang_selected_upgraded";

    /**
     * In-memory language choice, starting at "zh". It changes only through setLocalLangPref and is
     * not reloaded from the "lang_pref" file, so after a restart it reads "zh" until something
     * sets it.
     */
    private static String localLangPref = "zh";

    private static final String APP_VERSION = "app_version";
    private static final String SYSTEM = "system";

    /**
     * Files wiped by clearAll. The "AuthToken" and "baidu_push" files used by AccountCache are not
     * listed, so clearAll here leaves them untouched.
     */
    private static final String[] sharedPrefList = {
            CATEGORY_INITIAL,
            CATEGORY_LAST_UPDATE,
            CATEGORY_COLOR_SCHEME,
            RUN_OUT_OF_LIMIT,
            LANG_PREF,
            VISITOR_MODE,
            NOTIFICATION,
            SYSTEM
    };


    public static Boolean isStockIndexBasicInfoListImported(Context mContext){
        // Reads false until the matching setter has run; only clearAll, by wiping the "initial"
        // file, turns it back to false.
        return (mContext.getSharedPreferences(CATEGORY_INITIAL, Context.MODE_PRIVATE).getBoolean(STOCK_INDEX_BASIC_IMPORTED, false));
    }

    public static void setStockIndexBasicInfoListImported(Context mContext){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(CATEGORY_INITIAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(STOCK_INDEX_BASIC_IMPORTED, true);
        editor.apply();
    }

    public static Boolean isStockCategoryBasicInfoListImported(Context mContext){
        return (mContext.getSharedPreferences(CATEGORY_INITIAL, Context.MODE_PRIVATE).getBoolean(STOCK_CATEGORY_BASIC_IMPORTED, false));
    }

    public static void setStockCategoryBasicInfoListImported(Context mContext){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(CATEGORY_INITIAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(STOCK_CATEGORY_BASIC_IMPORTED, true);
        editor.apply();
    }

    public static Boolean isBadgeInfoListImported(Context mContext){
        return (mContext.getSharedPreferences(CATEGORY_INITIAL, Context.MODE_PRIVATE).getBoolean(BADGES_IMPORTED, false));
    }

    public static void setBadgeInfoListImported(Context mContext){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(CATEGORY_INITIAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BADGES_IMPORTED, true);
        editor.apply();
    }

    /**
     * Every last-update time lives in the "last_update" file, which lets clearLastUpdateTime reset
     * them all with one clear.
     */
    public static void setStockBasicInfoListLastUpdateTime(Context context,long lastUpdateTime){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(CATEGORY_LAST_UPDATE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(STOCK_BASIC_LAST_UPDATE,lastUpdateTime);
        editor.apply();
    }

    /**
     * A result of 0 means no time is stored, either because it was never set or because
     * clearLastUpdateTime or clearAll removed it.
     */
    public static long getStockBasicInfoListLastUpdateTime(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(CATEGORY_LAST_UPDATE,Context.MODE_PRIVATE);
        return sharedPreferences.getLong(STOCK_BASIC_LAST_UPDATE,0);
    }


    public static void setStockIndicesBasicInfoListLastUpdateTime(Context context,long lastUpdateTime){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(CATEGORY_LAST_UPDATE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(INDICES_LAST_UPDATE,lastUpdateTime);
        editor.apply();
    }

    public static long getStockIndicesBasicInfoListLastUpdateTime(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(CATEGORY_LAST_UPDATE,Context.MODE_PRIVATE);
        return sharedPreferences.getLong(INDICES_LAST_UPDATE,0);
    }

    public static void setStockCategoryListLastUpdateTime(Context context,long lastUpdateTime){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(CATEGORY_LAST_UPDATE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(STOCK_CATEGORY_LAST_UPDATE,lastUpdateTime);
        editor.apply();
    }

    public static long getStockCategoryListLastUpdateTime(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(CATEGORY_LAST_UPDATE,Context.MODE_PRIVATE);
        return sharedPreferences.getLong(STOCK_CATEGORY_LAST_UPDATE,0);
    }

    public static void setBadgeInfoListLastUpdateTime(Context context,long lastUpdateTime){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(CATEGORY_LAST_UPDATE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(BADGES_LAST_UPDATE,lastUpdateTime);
        editor.apply();
    }

    public static long getBadgeInfoListLastUpdateTime(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(CATEGORY_LAST_UPDATE,Context.MODE_PRIVATE);
        return sharedPreferences.getLong(BADGES_LAST_UPDATE,0);
    }

    public static void setLangFileLastUpdateTime(Context context,long lastUpdateTime){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(CATEGORY_LAST_UPDATE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(LANG_FILE_LAST_UPDATE,lastUpdateTime);
        editor.apply();
    }

    public static long getLangFileLastUpdateTime(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(CATEGORY_LAST_UPDATE,Context.MODE_PRIVATE);
        return sharedPreferences.getLong(LANG_FILE_LAST_UPDATE,0);
    }

    public static void setNotificationLastReadTime(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(NOTIFICATION,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // System here is the imported app class, not java.lang.System. The stored value is the
        // local Unix timestamp plus the server offset it keeps; for example, a local 1,000,000
        // with an offset of -30 is stored as 999,970.
        long lastReadTime = System.getUnixTimeDiffWithServer()+DateTool.getCurrentUnixTimestamp();
        UITool.DebugLog("JJJJJJJJJJ","setNotificationLastReadTime getUnixTimeDiffWithServer: ", String.valueOf(System.getUnixTimeDiffWithServer()));
        UITool.DebugLog("JJJJJJJJJJ","setNotificationLastReadTime DateTool.getCurrentUnixTimestamp(): ",String.valueOf(DateTool.getCurrentUnixTimestamp()));
        editor.putLong(MESSAGE_LAST_READ_TIME,lastReadTime);
        editor.apply();
    }

    public static long getNotificationLastReadTime(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(NOTIFICATION,Context.MODE_PRIVATE);
        // Returns 0 until setNotificationLastReadTime has run.
        return sharedPreferences.getLong(MESSAGE_LAST_READ_TIME,0);
    }

    public static void setLangUpdatedInVisitorMode(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(VISITOR_MODE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(LANG_UPDATED_IN_VISITOR_MODE,true);
        editor.apply();
    }

    public static void setColorSchemeUpdatedInVisitorMode(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(VISITOR_MODE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(COLOR_SCHEME_UPDATED_IN_VISITOR_MODE,true);
        editor.apply();
    }

    /**
     * Defaults to false. It is set by setLangUpdatedInVisitorMode and returns to false only when
     * clearAll wipes the visitor-mode file.
     */
    public static boolean isLangUpdatedInVisitorMode(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(VISITOR_MODE,Context.MODE_PRIVATE);
        boolean isLangUpdatedInVisitorMode = sharedPreferences.getBoolean(LANG_UPDATED_IN_VISITOR_MODE,false);
        return isLangUpdatedInVisitorMode;
    }

    public static boolean isColorUpdatedInVisitorMode(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(VISITOR_MODE,Context.MODE_PRIVATE);
        boolean isColorUpdatedInVisitorMode = sharedPreferences.getBoolean(COLOR_SCHEME_UPDATED_IN_VISITOR_MODE,false);
        return isColorUpdatedInVisitorMode;
    }

    public static int getMyColorScheme(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(CATEGORY_COLOR_SCHEME,Context.MODE_PRIVATE);
        // Returns 0 when no scheme has been saved.
        return sharedPreferences.getInt(MY_COLOR_SCHEME, 0);
    }

    public static void setMyColorScheme(Context context,int colorScheme){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(CATEGORY_COLOR_SCHEME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(MY_COLOR_SCHEME,colorScheme);
        editor.apply();
    }

    public static boolean isTipRunOutOfLimitRemindedToday(Context context){

        SharedPreferences sharedPreferences =  context.getSharedPreferences(RUN_OUT_OF_LIMIT,Context.MODE_PRIVATE);
        // A reminder counts only if the flag is set, a time was stored and that time lies within
        // 24 hours of now.
        if(!sharedPreferences.getBoolean(TIP_OVER_LIMIT_REMINDED_TODAY,false))
            return false;
        else {
            long lastRemindTime = sharedPreferences.getLong(TIP_OVER_LIMIT_REMINDED_LAST_TIME, 0);
            if (lastRemindTime == 0)
                return false;
            else {
                Date currentTime = new Date();
                // The stored value is treated as seconds and scaled by 1000 to milliseconds before
                // comparing.
                Date lastRemindedTime = new Date(lastRemindTime * 1000);
                // The absolute difference gives a rolling 24-hour window, not the calendar day,
                // and a stored time up to 24 hours ahead also counts. Reminded 10 h ago gives
                // 36,000,000 ms ≤ 86,400,000, so true; 25 h ago gives 90,000,000 ms, so false.
                long mills = Math.abs(currentTime.getTime() - lastRemindedTime.getTime());

                if (mills <= MILLIS_PER_DAY) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    //lang ChangeLanguage
    public static void setLangPref(Context context,String setLang){
        // Saves under LANG_SELECTED_upgraded and also updates the in-memory copy, so
        // getLocalLangPref reflects the change at once.
        SharedPreferences sharedPreferences =  context.getSharedPreferences(LANG_PREF,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LANG_SELECTED_upgraded,setLang);
        editor.apply();
        setLocalLangPref(setLang);
    }

    public static String getLangPref(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(LANG_PREF,Context.MODE_PRIVATE);
        // Falls back to "zh" when nothing was saved, matching the initial localLangPref.
        return sharedPreferences.getString(LANG_SELECTED_upgraded, "zh");
    }

    public static void setLocalLangPref(String lang){
        localLangPref = lang;
    }

    public static String getLocalLangPref(){
        return localLangPref;
    }

    public static void setTipRunOutOfLimitRemindedToday(Context context){
        // Stores the flag and the current timestamp together. The flag is not set back to false
        // here; expiry comes only from the 24-hour check in isTipRunOutOfLimitRemindedToday.
        SharedPreferences sharedPreferences =  context.getSharedPreferences(RUN_OUT_OF_LIMIT,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(TIP_OVER_LIMIT_REMINDED_TODAY,true);
        editor.putLong(TIP_OVER_LIMIT_REMINDED_LAST_TIME,DateTool.getCurrentUnixTimestamp());
        editor.apply();
    }

    //for app update; 89 is the current app version code
    public static boolean clearAllLastUpdateTimeRequired(Context context)
    {
        // Returns true when the cached version differs from 89. A missing value reads as 89, so a
        // first install returns false. For example, a cached 88 returns true; clearLastUpdateTime
        // then stores 89, and later checks return false.
        if(89 != getAppVersionInCache(context))
            return true;
        else
            return false;
    }

    public static int getAppVersionInCache(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SYSTEM, Context.MODE_PRIVATE);
        // Defaults to 89 when the key is absent, including after clearAll wipes the "system" file.
        int app_version = sharedPreferences.getInt(APP_VERSION, 89);
        return app_version;
    }

    public static void setAppVersionInCache(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SYSTEM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(APP_VERSION, 89);
        editor.apply();
    }

    public static void clearLastUpdateTime(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(CATEGORY_LAST_UPDATE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key in the "last_update" file, so all five last-update getters return 0.
        // It then records 89 so clearAllLastUpdateTimeRequired stops returning true.
        editor.clear().apply();
        setAppVersionInCache(context);
    }

    public static void clearAll(Context context){
        // Clears each listed file with apply(); the in-memory localLangPref keeps its current
        // value.
        for(String preName : sharedPrefList) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear().apply();
        }
    }
}
