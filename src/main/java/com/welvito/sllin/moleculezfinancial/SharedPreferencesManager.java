/*
 * Reads and writes strings, booleans and ints in one private SharedPreferences file named by
 * PREFERENCE_KEY, through static methods that take the context to use. TAG holds the key names
 * stored there. The constructor puts an activity into a static field so that getString(key,
 * default) can work without a context; until an instance is constructed, that overload returns the
 * default. Every write and every string read is logged with its key and value.
 */
package com.welvito.sllin.moleculezfinancial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class SharedPreferencesManager {

    /**
     * Every method uses this one file, so changing the name would leave values saved under the old
     * name unread.
     */
    private static final String PREFERENCE_KEY = "com.welvito.co.stockflash.STOCKFLASH";
    /**
     * This field is static, so the most recently constructed instance decides, for all callers,
     * which activity the context-free getString uses.
     */
    public static Activity activity;

    public SharedPreferencesManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * These are the key names for stored values. A key must be read with the same type it was
     * written with, because SharedPreferences throws ClassCastException on a mismatch.
     */
    public class TAG {
        public static final String TUTORIAL = "tutorial";
        public static final String STOCK_TUTORIAL = "stockTutorial";
        public static final String POST_TUTORIAL = "postTutorial";
        public static final String MARKET_TUTORIAL = "marketTutorial";

        public final static String USER_ID = "userID";
        public final static String EMAIL = "email";
        public final static String DISPLAY_NAME = "display_name";
        public final static String COLOR = "color";

        public final static String SENT_TOKEN_TO_SERVER = "sentTokenToServer22";
        public final static String REGISTRATION_COMPLETE = "registrationComplete";

        public final static String AVAILABLE_VERSION = "updateAvailable";
        public final static String FORCE_UPDATE_VERSION = "forceVersion";
        public final static String TERMS_VERSION = "terms";
        public final static String LAST_VERSION_CHECK_DATE = "lastVersionCheckedDate";

        public final static String LANG = "lang_user";

    }

    public static void write(Activity activity, String key, String value){
        // Logs the key and value at debug level before saving.
        Log.d("SharedPreferences", key + " " + value);
        SharedPreferences sharedPref = activity.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        editor.apply();
    }

    /**
     * Takes any Context, unlike the string and int writers, which need an Activity.
     */
    public static void write(Context activity, String key, boolean value){
        Log.d("SharedPreferences", key + " " + value);
        SharedPreferences sharedPref = activity.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void write(Activity activity, String key, int value) {
        Log.d("SharedPreferences", key + " " + value);
        SharedPreferences sharedPref = activity.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    public static int getInt(Activity activity, String key, int defaultValue) {
        SharedPreferences sharedPref = activity.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent.
        return sharedPref.getInt(key, defaultValue);
    }

    public static boolean getBoolean(Activity activity, String key, boolean defaultValue){
        SharedPreferences sharedPref = activity.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, defaultValue);
    }

    public static String getString(Context activity, String key, String defaultValue){
        // A null context, as with the context-free overload before any instance exists, yields the
        // default without touching storage.
        if (activity != null) {
            SharedPreferences sharedPref = activity.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
            Log.d("SharedPrefManager", key + " " + sharedPref.getString(key, defaultValue));

            return sharedPref.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static String getString(String key, String defaultValue){
        // Uses the static activity set by the constructor.
        return getString(activity, key, defaultValue);
    }

}
