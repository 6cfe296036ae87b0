/*
 * Holds device identity and app version in static fields for the whole process. saveUniqueId picks
 * the advertising ID when one is available and otherwise a random UUID kept in SharedPreferences,
 * storing the value with a type tag; getId and getIdType return null until it has run.
 * saveAppVersion fills the string read by getAppVersion, which is empty until then.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class DeviceInfo {
    private static String idType;
    private static String id;
    private static final String mUUID = "guid";
    private static final String ADV_ID = "idfa";
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    public static String getIdType() {
        return idType;
    }

    public static void setIdType(String idType) {
        DeviceInfo.idType = idType;
    }

    public static String getId() {
        return id;
    }

    public static void setId(String id) {
        DeviceInfo.id = id;
    }

    private static String appVersion = "";
    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and must not be called on the main thread. A
     * null or empty ID, or any of the three caught failures, falls back to the stored UUID tagged
     * with mUUID; a real ID is tagged with ADV_ID.
     */
    public static void saveUniqueId(Context context) {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String advId = adInfo.getId();
            if (advId != null && !advId.equals("")) {
                setData(advId, ADV_ID);
            } else {
                setData(getUUID(context), mUUID);
            }
        } catch (IOException e) {
            e.printStackTrace();
            setData(getUUID(context), mUUID);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            setData(getUUID(context), mUUID);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            setData(getUUID(context), mUUID);
        }
    }

    public static void saveAppVersion(Context context) {
        try {
            // A null context resets the version to empty rather than failing.
            if (context == null){
                appVersion = "";
                return;
            }
            PackageInfo packageInfo = null;
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "";
        }
    }

    /**
     * The UUID is created once and reused across launches from the preferences file and key
     * PREF_UNIQUE_ID; synchronized so concurrent first calls in this process cannot each create a
     * different value. apply writes to disk in the background but updates the in-memory
     * preferences at once.
     */
    public static synchronized String getUUID(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        String uniqueId = prefs.getString(PREF_UNIQUE_ID, null);
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREF_UNIQUE_ID, uniqueId);
            editor.apply();
        }
        return uniqueId;
    }

    private static void setData(String advId, String type) {
        setId(advId);
        setIdType(type);
    }

    public static String getAppVersion() {
        return appVersion;
    }
}
