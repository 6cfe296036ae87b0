/*
 * Keeps the signed-in account's uid, hash id, token and name in the private "AuthToken"
 * preferences file and mirrors them into the static MyAccount holder. A Baidu push channel id is
 * kept separately in the "baidu_push" file. Saving writes the preferences first and then reloads
 * them into MyAccount. Clearing resets both the file and MyAccount to the same sentinel values.
 * clearAll empties both files.
 */
package com.welvito.co.stockflash.ToolUtil.Storage.Cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.UITool;

public class AccountCache {
    public static void updateMyAccountTokenInfo(Context context, int uid, String hash_id, String token, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AuthToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("uid", uid);
        editor.putString("hash_id", hash_id);
        editor.putString("token", token);
        editor.putString("name", name);
        editor.apply();
        // Reads the values back through loadMyAccountTokenInfo; apply() updates the in-memory
        // preferences at once, so the new values are already visible. Its token check is not used
        // here, and login success is set regardless.
        loadMyAccountTokenInfo(context);
        MyAccount.setLoginSuccess(true);
        UITool.DebugLog("AccountCache", "updateMyAccountTokenInfo", String.valueOf(MyAccount.isLoginSuccess()));
    }


    /**
     * Returns true only when the stored token is non-empty. With no saved account the defaults
     * give uid -1 and empty strings, so the result is false.
     */
    public static Boolean loadMyAccountTokenInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AuthToken", Context.MODE_PRIVATE);
        MyAccount.setUID(sharedPreferences.getInt("uid", -1));
        MyAccount.setHashId(sharedPreferences.getString("hash_id", ""));
        MyAccount.setTOKEN(sharedPreferences.getString("token", ""));
        MyAccount.setNAME(sharedPreferences.getString("name", ""));
        UITool.DebugLog("MyAccount", "loadAccount", String.valueOf(MyAccount.getTOKEN().length() != 0));
        return !(MyAccount.getTOKEN().length() == 0);
    }

    public static void clearMyAccountInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AuthToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes the same sentinels that loadMyAccountTokenInfo uses as defaults, so a later load
        // sees a logged-out account.
        editor.putInt("uid", -1);
        editor.putString("hash_id", "");
        editor.putString("token", "");
        editor.putString("name", "");
        editor.apply();
        MyAccount.setUID(-1);
        MyAccount.setHashId("");
        MyAccount.setTOKEN("");
        MyAccount.setNAME("");
        MyAccount.clearMyProfile();
    }

    public static void saveBaiDuChannelIdIntoLocal(Context context, String channelId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("channelId", channelId);
        editor.apply();
    }

    public static String getBaiDuChannelIdFromLocal(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
        return sharedPreferences.getString("channelId", null);
    }

    /**
     * Returns false when MyAccount holds no channel id. Otherwise it compares that id with the
     * stored one, which reads as an empty string if none was saved.
     */
    public static boolean checkBaiDuChannelIdSameAsPrevious(Context context) {
        if(MyAccount.getBaiduChannelId()!=null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
            return sharedPreferences.getString("channelId", "").equals(MyAccount.getBaiduChannelId());
        }else{
            return false;
        }
    }

    public static void clearAll(Context context){
        clearMyAccountInfo(context);
        // A null value removes the channelId key, so getBaiDuChannelIdFromLocal returns null
        // afterwards.
        saveBaiDuChannelIdIntoLocal(context,null);
    }
}
