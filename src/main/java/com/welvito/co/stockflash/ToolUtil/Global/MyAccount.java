/*
 * Keeps the signed-in user's session in static fields (uid, token, name, hash id, profile,
 * followed stock codes, VIP ids, post backgrounds, image limit, unread flag, push channel id) and
 * wraps the account-related server requests made through ApiService. On startup verifyToken checks
 * the cached token with the server, and login does the same for typed credentials; both persist
 * the returned account through AccountCache and then call fetchMyProfileInfo, whose saveMyProfile
 * also rebuilds the followed-stock array. setupBadgeAvailablePermission later derives the allowed
 * post backgrounds and the image limit from the saved profile's badges and the system badge list.
 * Most request methods read getTOKEN at call time, so they need a token to be in place first.
 * Status 0 is treated as success and status 99 as maintenance mode throughout.
 */
package com.welvito.co.stockflash.ToolUtil.Global;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.welvito.co.stockflash.Badge;
import com.welvito.co.stockflash.Comment.CommentDraft;
import com.welvito.co.stockflash.DataModel.FetchAddFriendSuggestion;
import com.welvito.co.stockflash.DataModel.FetchMyGift;
import com.welvito.co.stockflash.DataModel.FetchMyGiftSentHistory;
import com.welvito.co.stockflash.DataModel.FetchNotificationMessage;
import com.welvito.co.stockflash.DataModel.NotificationMessage;
import com.welvito.co.stockflash.DataModel.FollowingFollower;
import com.welvito.co.stockflash.DataModel.FriendBasicInfo;
import com.welvito.co.stockflash.DataModel.GeneralResponse;
import com.welvito.co.stockflash.DataModel.GetVerificationCode;
import com.welvito.co.stockflash.DataModel.PostBg;
import com.welvito.co.stockflash.DataModel.PostCreation;
import com.welvito.co.stockflash.DataModel.ProfileEdit;
import com.welvito.co.stockflash.DataModel.ResetPassword;
import com.welvito.co.stockflash.DataModel.StockFollowingAddRemove;
import com.welvito.co.stockflash.DataModel.StockSupport;
import com.welvito.co.stockflash.DataModel.StockCodeRecommendation;
import com.welvito.co.stockflash.DataModel.TipsCreate;
import com.welvito.co.stockflash.DataModel.User;
import com.welvito.co.stockflash.DataModel.UserAddRemove;
import com.welvito.co.stockflash.DataModel.UserRegister;
import com.welvito.co.stockflash.DataModel.WeChat.FetchWeChatAccessToken;
import com.welvito.co.stockflash.ToolUtil.AccountVerificationProcessListener;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.GeneralCallback;
import com.welvito.co.stockflash.ToolUtil.MaintenanceListener;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.AccountCache;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.DatabaseActionCallback;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.MyFollowingListDataBaseHandler;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class is for storing the data such as token and own profile etc
 * and updating them whenever necessary.
 */
public class MyAccount {

    /**
     * Starts at -1 and changes only through setUID here; fetchMyProfileInfo and
     * fetchMyFollowingListFromServer send whatever value it holds, including -1 if none was set.
     */
    private static int UID = -1;
    /**
     * Starts as an empty string; fetchFriendSuggestionList and redeemProcess compare it with "" to
     * decide whether a token exists, while the other requests send it as it is.
     */
    private static String TOKEN = "";
    private static String NAME;
    /**
     * Followed stock codes as a plain array, rebuilt whole on every change; null until a profile
     * is saved and again after clearMyProfile, so the add, remove and check helpers below need a
     * saved profile first because Arrays.asList throws on a null array.
     */
    private static String[] myStockCodeFollowingStringArray;
    /**
     * Created lazily by the first database helper call with the context passed to that call, then
     * reused by all later ones.
     */
    private static MyFollowingListDataBaseHandler myFollowingListDataBaseHandler;
    /**
     * One list for the whole process, handed out by reference from getCommentDrafts, so callers
     * change it in place.
     */
    private static List<CommentDraft> commentDrafts = new ArrayList<>();
    /**
     * Set to true after a successful follow or unfollow; nothing in this class sets it back to
     * false, so whoever reads it resets it.
     */
    public static boolean isRankingListNeedUpdated;
    /**
     * Null until saveMyProfile runs and again after clearMyProfile; sendGift and
     * setupPostMaxImageNum call getMyProfile without checking it.
     */
    private static User.Profile myProfile;
    /**
     * Set to false by the visitor path of verifyToken, by a failed profile fetch after
     * verification, and by logout; sendGift, fetchFriendSuggestionList and redeemProcess check it
     * before sending anything.
     */
    private static boolean loginSuccess;
    private static String HASH_ID;
    private static List<Integer> myVipIdList = new ArrayList<>();
    /**
     * Total image allowance summed from owned badges by setupPostMaxImageNum; clearMyProfile
     * resets it to 0.
     */
    private static int postMaxImageLimit;
    /**
     * Built by setupAvailableBgList; duplicate backgrounds collapse according to PostBg's equals
     * and hashCode.
     */
    private static HashSet<PostBg> myAvailablePostBgHashSet = new HashSet<>();
    private static boolean unreadMessageExist;
    /**
     * Null until setBaiduChannelId is called; both push registration methods do nothing while it
     * is null.
     */
    private static String BAIDU_CHANNEL_ID;

    /**
     * login uses 1 for mobile and 0 for email, but register, forgetPassword and sendVerifCode use
     * 2 for mobile and 1 for email, and the social methods use 3 and 4, so these constants do not
     * carry over to those methods.
     */
    public static final int MOBILE_LOGIN = 1;
    public static final int EMAIL_LOGIN = 0;

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through getMyVipIdList.
     */
    public static void setMyVipIdList(List<Integer> myAllVipIdList) {
        myVipIdList = myAllVipIdList;
    }

    public static List<Integer> getMyVipIdList() {
        return myVipIdList;
    }

    public static void setUnreadMessageExist(boolean unreadMessageExist) {
        UITool.DebugLog("MyAccount", "setUnreadMessageExist? ", String.valueOf(unreadMessageExist));
        MyAccount.unreadMessageExist = unreadMessageExist;
    }

    public static boolean isUnreadMessageExist() {
        return unreadMessageExist;
    }

    public static String[] getMyStockCodeFollowingStringArray() {
        return myStockCodeFollowingStringArray;
    }

    /**
     * Maps each StockCode to its code string, keeping list order and any duplicates; an empty list
     * gives an empty array, while null gives a null array, not an empty one.
     */
    public static void setMyStockCodeFollowingStringArray(List<StockCodeRecommendation.StockCode> stockFollowingList) {
        if (stockFollowingList == null) {
            myStockCodeFollowingStringArray = null;
            return;
        }

        List<String> holder = new ArrayList<>();

        for (StockCodeRecommendation.StockCode myStockCode : stockFollowingList) {
            holder.add(myStockCode.getStockCode());
        }
        myStockCodeFollowingStringArray = holder.toArray(new String[0]);
    }

    public static String getBaiduChannelId() {
        return BAIDU_CHANNEL_ID;
    }

    public static void setBaiduChannelId(String baiduChannelId) {
        BAIDU_CHANNEL_ID = baiduChannelId;
    }

    /**
     * Appends without checking for duplicates, so following an already-followed code again lists
     * it twice, e.g. ["0005","0700"] plus "0700" gives three entries.
     */
    public static void addStockIntoMyStockCodeFollowingStringArray(String stockCode) {
        // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList before
        // anything is added.
        List<String> holder = new ArrayList<>(Arrays.asList(getMyStockCodeFollowingStringArray()));
        holder.add(stockCode);
        myStockCodeFollowingStringArray = holder.toArray(new String[0]);
    }

    /**
     * List.remove(Object) drops only the first match, so ["A","B","A"] minus "A" leaves ["B","A"];
     * a code that is not present leaves the array's contents unchanged.
     */
    public static void removeStockIntoMyStockCodeFollowingStringArray(String stockCode) {
        List<String> holder = new ArrayList<>(Arrays.asList(getMyStockCodeFollowingStringArray()));
        if (holder.contains(stockCode)) {
            holder.remove(stockCode);
        }
        myStockCodeFollowingStringArray = holder.toArray(new String[0]);
    }

    public static String getHashId() {
        return HASH_ID;
    }

    public static void setHashId(String HASH_ID) {
        MyAccount.HASH_ID = HASH_ID;
    }

    public static String getTOKEN() {
        return TOKEN;
    }

    public static void setTOKEN(String TOKEN) {
        MyAccount.TOKEN = TOKEN;
    }

    public static String getNAME() {
        return NAME;
    }

    public static void setNAME(String NAME) {
        MyAccount.NAME = NAME;
    }

    public static int getUID() {
        return UID;
    }

    public static void setUID(int UID) {
        MyAccount.UID = UID;
    }

    public static boolean isLoginSuccess() {
        return loginSuccess;
    }

    public static void setLoginSuccess(boolean loginSuccess) {
        MyAccount.loginSuccess = loginSuccess;
    }

    /**
     * Startup entry point; delegates straight to verifyToken.
     */
    public static void initApp(final Context context, final MaintenanceListener maintenanceListener, final AccountVerificationProcessListener accountVerificationProcessListener) {
        verifyToken(context, maintenanceListener, accountVerificationProcessListener);
    }

    /**
     * Without a cached token it takes the visitor path and ends at once. With one, it asks the
     * server to verify the token. The listener is finished on every path except a status 99 from
     * verification, which calls MaintenanceModeOn instead, and a status 99 from the follow-up
     * profile fetch, which shows the maintenance dialog and makes no callback.
     */
    public static void verifyToken(final Context context, final MaintenanceListener maintenanceListener, final AccountVerificationProcessListener accountVerificationProcessListener) {
        if (!AccountCache.loadMyAccountTokenInfo(context)) {
            // For a device whose locale country is CN, defaults are applied only to settings the
            // visitor has not changed: colour scheme mode 1 and the cn language preference.
            if (context.getResources().getConfiguration().locale.getCountry().equals("CN")) {
                if (!SystemCache.isColorUpdatedInVisitorMode(context)) {
                    MyColorScheme.setColorSchemeMode(context, 1);
                }
                if (!SystemCache.isLangUpdatedInVisitorMode(context)) {
                    // The language file's last update time is set to 0 together with the switch to
                    // the cn preference.
                    SystemCache.setLangFileLastUpdateTime(context, 0L);
                    SystemCache.setLangPref(context, "cn");
                }
            }

            // Runs for every visitor launch after the CN block, so whatever scheme SystemCache now
            // returns is the one in effect.
            MyColorScheme.setColorSchemeMode(context, SystemCache.getMyColorScheme(context));
            MyAccount.setLoginSuccess(false);
            accountVerificationProcessListener.accountVerificationProcessFinished();
            return;
        }

        // Sends whatever getTOKEN holds after loadMyAccountTokenInfo has returned true.
        ApiClient.getClient().create(ApiService.class).verifyWithToken(getTOKEN()).enqueue(new Callback<User>() {
            @Override
            public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {
                if (response.body() != null) {
                    int loginStatus = response.body().getStatus();
                    switch (loginStatus) {
                        case 0:
                            // Missing data or an empty token ends verification without storing
                            // anything or changing the login flag.
                            if (response.body().getData() == null || response.body().getData().getToken().length() == 0) {
                                accountVerificationProcessListener.accountVerificationProcessFinished();
                                break;
                            }
                            // Stores the uid, hash id, token and name the server returned, and the
                            // server's colour scheme is applied before the profile is fetched.
                            AccountCache.updateMyAccountTokenInfo(context, response.body().getData().getUid(), response.body().getData().getHashId(), response.body().getData().getToken(), response.body().getData().getName());
                            MyColorScheme.setColorSchemeMode(context, response.body().getData().getColorScheme());
                            // The profile fetch decides the outcome: success just finishes, while
                            // failure clears the cached account and marks the user logged out
                            // before finishing.
                            MyAccount.fetchMyProfileInfo(context, new GeneralCallback() {
                                @Override
                                public void Success() {
                                    accountVerificationProcessListener.accountVerificationProcessFinished();
                                }

                                @Override
                                public void Failed() {
                                    AccountCache.clearMyAccountInfo(context);
                                    MyAccount.setLoginSuccess(false);
                                    accountVerificationProcessListener.accountVerificationProcessFinished();
                                }
                            });

                            // Push registration starts alongside the profile fetch without waiting
                            // for it, and only when the stored channel id check reports a
                            // difference; it uses the token just returned.
                            if (!AccountCache.checkBaiDuChannelIdSameAsPrevious(context))
                                regPushNotification(context, response.body().getData().getToken());

                            break;
                        case 99:
                            maintenanceListener.MaintenanceModeOn();
                            break;
                        // The 11000 to 11004 statuses and any other status only finish the
                        // process, leaving the cached account and the login flag as they were.
                        case 11000:
                            accountVerificationProcessListener.accountVerificationProcessFinished();
                            break;
                        case 11001:
                            accountVerificationProcessListener.accountVerificationProcessFinished();
                            break;
                        case 11002:
                            accountVerificationProcessListener.accountVerificationProcessFinished();
                            break;
                        case 11003:
                            accountVerificationProcessListener.accountVerificationProcessFinished();
                            break;
                        case 11004:
                            accountVerificationProcessListener.accountVerificationProcessFinished();
                            break;
                        default:
                            accountVerificationProcessListener.accountVerificationProcessFinished();
                            break;
                    }
                } else {
                    // Retrofit gives a null body for a non-successful HTTP response, which is
                    // reported as a login failure.
                    Toast.makeText(context, System.getLocalString("USER_LOGIN_FAILED"), Toast.LENGTH_SHORT).show();
                    accountVerificationProcessListener.accountVerificationProcessFinished();
                }
            }

            @Override
            public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
                UITool.DebugLog("MyAccount", "verifyToken .Throwable", t.toString());
                // A network failure is reported with a fixed literal message, not one from
                // System.getLocalString.
                Toast.makeText(context, "登入失敗", Toast.LENGTH_SHORT).show();
                accountVerificationProcessListener.accountVerificationProcessFinished();
            }
        });

    }

    /**
     * Fetches the notification messages and sets the unread flag by comparing the first message's
     * update time with the last-read time stored locally. The notification icon is redrawn only
     * when a button is supplied.
     */
    public static void checkUnreadMessageExist(final Context context, final Animation rotateAnimation,
                                               final RelativeLayout tool_bar_notification_btn_frame,
                                               final ImageView tool_bar_notification_button) {
        ApiClient.getClient().create(ApiService.class).fetchNotificationMessage(getTOKEN()).enqueue(new Callback<FetchNotificationMessage>() {
            @Override
            public void onResponse(@NonNull Call<FetchNotificationMessage> call, @NonNull Response<FetchNotificationMessage> response) {
                // With no body, neither the flag nor the icon changes.
                if (response.body() == null)
                    return;
                int status = response.body().getStatus();
                switch (status) {
                    case 0:
                        if (response.body().getData() != null) {
                            List<NotificationMessage> notificationMessages = response.body().getData().getMsgs();
                            if (notificationMessages != null && notificationMessages.size() > 0) {
                                // Index 0 is taken as the latest message. The flag takes whatever
                                // DateTool.isEarlier(lastReadTime, latestMsgTime) returns, so if
                                // it reports that the last read time comes first, the icon shows
                                // unread.
                                long latestMsgTime = response.body().getData().getMsgs().get(0).getUpdate_time();
                                long lastReadTime = SystemCache.getNotificationLastReadTime(context);
                                MyAccount.setUnreadMessageExist(DateTool.isEarlier(lastReadTime, latestMsgTime));
                                UITool.DebugLog("JJJJJJJJJJJ", "onResponse : latestMsgTime: ", String.valueOf(latestMsgTime));
                                UITool.DebugLog("JJJJJJJJJJJ", "onResponse : lastReadTime: ", String.valueOf(lastReadTime));
                                UITool.DebugLog("JJJJJJJJJJJ", "onResponse : eariler?: ", String.valueOf(DateTool.isEarlier(lastReadTime, latestMsgTime)));
                            } else {
                                // A null or empty message list means nothing is unread.
                                setUnreadMessageExist(false);
                            }
                            UITool.DebugLog("JJJJJJJJJJJ", "onResponse : checkUnreadMessageExist: ", String.valueOf(isUnreadMessageExist()));

                            // A status 0 with null data skips both the flag update and the icon
                            // redraw.
                            if (tool_bar_notification_button != null)
                                UITool.updateNotificationIcon(context, rotateAnimation, tool_bar_notification_btn_frame, tool_bar_notification_button, isUnreadMessageExist());
                        }
                        break;
                    case 99:
                        // maintenance mode on
                        DialogUtils.MaintenanceModeDialog.showMaintenanceMode(context);
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchNotificationMessage> call, @NonNull Throwable t) {
                // On network failure the previous flag value is kept and the icon is still redrawn
                // with it.
                if (tool_bar_notification_button != null)
                    UITool.updateNotificationIcon(context, rotateAnimation, tool_bar_notification_btn_frame, tool_bar_notification_button, isUnreadMessageExist());
            }
        });
    }


    /**
     * Shows a progress dialog, then picks the mobile or email endpoint by type; for any other type
     * no request is sent and the callback is never invoked. Each response path that ends the flow
     * dismisses the dialog and calls exactly one of Success or Failed.
     */
    public static void login(final Context context, final int type, String username, String password, final GeneralCallback callback) {
        final ProgressDialog pd = DialogUtils.LoadingProgressDialog.getProgressDialog(context);
        pd.show();
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<User> call = null;
        switch (type) {
            case MOBILE_LOGIN:
                call = apiService.loginWithMobile(username, password);
                break;
            case EMAIL_LOGIN:
                call = apiService.loginWithEmail(username, password);
                break;
        }
        if (call != null) {
            call.enqueue(new Callback<User>() {
                @Override
                public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {
                    int loginStatus;
                    if (response.body() != null)
                        loginStatus = response.body().getStatus();
                    else {
                        Toast.makeText(context, System.getLocalString("USER_LOGIN_FAILED"), Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                        callback.Failed();
                        return;
                    }

                    switch (loginStatus) {
                        case 0:
                            // An empty token counts as a login failure even with status 0.
                            if (response.body().getData().getToken().length() != 0) {
                                // The account is cached before the profile fetch, so a later
                                // failure in the profile or language steps still leaves these
                                // cached values in place.
                                AccountCache.updateMyAccountTokenInfo(context, response.body().getData().getUid(),
                                        response.body().getData().getHashId(), response.body().getData().getToken(), response.body().getData().getName());
                                MyColorScheme.setColorSchemeMode(context, response.body().getData().getColorScheme());
                                MyAccount.fetchMyProfileInfo(context, new GeneralCallback() {
                                    @Override
                                    public void Success() {
                                        // The language file and key map are refreshed only when
                                        // the server's language differs from the local preference;
                                        // otherwise Success follows the profile fetch directly.
                                        if (!SystemCache.getLocalLangPref().equals(response.body().getData().getLang())) {
                                            SystemCache.setLangPref(context, response.body().getData().getLang());
                                            SystemCache.setLocalLangPref(response.body().getData().getLang());
                                            // The key-value map is rebuilt only after
                                            // updateLangFile succeeds; failure at either step
                                            // reports Failed.
                                            System.updateLangFile(context, response.body().getData().getLang(), new GeneralCallback() {
                                                @Override
                                                public void Success() {
                                                    System.updateLanguageKeyValueHashMap(context, new GeneralCallback() {
                                                        @Override
                                                        public void Success() {
                                                            callback.Success();
                                                            pd.dismiss();
                                                        }

                                                        @Override
                                                        public void Failed() {
                                                            callback.Failed();
                                                            pd.dismiss();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void Failed() {
                                                    callback.Failed();
                                                    pd.dismiss();
                                                }
                                            });
                                        } else {
                                            callback.Success();
                                            pd.dismiss();
                                        }
                                    }

                                    @Override
                                    public void Failed() {
                                        callback.Failed();
                                        pd.dismiss();
                                    }
                                });
                                // Unlike verifyToken, login registers push notifications on every
                                // successful login, whether or not the channel id has changed, and
                                // does so without waiting for the profile fetch.
                                MyAccount.regPushNotification(context, response.body().getData().getToken());
                            } else {
                                Toast.makeText(context, System.getLocalString("USER_LOGIN_FAILED"), Toast.LENGTH_SHORT).show();
                                pd.dismiss();
                                callback.Failed();
                            }
                            break;
                        case 99:
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(context);
                            pd.dismiss();
                            callback.Failed();
                            break;
                        case 11000:
                            Toast.makeText(context, System.getLocalString("USER_LOGIN_FAILED"), Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                            callback.Failed();
                            break;
                        // Only 11001 and 11002 get their own messages (user not found, invalid
                        // password); every other status shows the generic login failure text.
                        case 11001:
                            Toast.makeText(context, System.getLocalString("USER_NOT_FOUND"), Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                            callback.Failed();
                            break;
                        case 11002:
                            Toast.makeText(context, System.getLocalString("USER_INVALID_PASSWORD"), Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                            callback.Failed();
                            break;
                        case 11003:
                            Toast.makeText(context, System.getLocalString("USER_LOGIN_FAILED"), Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                            callback.Failed();
                            break;
                        case 11004:
                            Toast.makeText(context, System.getLocalString("USER_LOGIN_FAILED"), Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                            callback.Failed();
                            break;
                        default:
                            Toast.makeText(context, System.getLocalString("USER_LOGIN_FAILED"), Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                            callback.Failed();
                            break;
                    }
                }

                @Override
                public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
                    UITool.DebugLog("LoginFragment", "onResponse", t.toString());
                    // The network-failure toast uses a fixed literal, not a localised string.
                    Toast.makeText(context, "Login Failed", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    callback.Failed();
                }
            });
    }
    }

    /**
     * Type 3 uses the Facebook endpoint and type 4 the WeChat endpoint; any other type sends
     * nothing and never calls the callback, which otherwise receives the raw response.
     */
    public static void socialLogin(Context context, int type, String id, String accessToken, Callback<User> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<User> call = null;
        switch (type) {
            case 3:
                call = apiService.loginWithFacebook(id, accessToken);
                break;
            case 4:
                call = apiService.loginWithWechat(id, accessToken);
                break;
        }
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * The same 3 and 4 type codes are also sent to the server as the first argument.
     */
    public static void socialRegistration(Context context, int type, String id, String accessToken, String name, Callback<UserRegister> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<UserRegister> call = null;
        switch (type) {
            case 3:
                call = apiService.registerWithFacebook(3, id, accessToken, name);
                break;
            case 4:
                call = apiService.registerWithWechat(4, id, accessToken, name);
                break;
        }
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * Same request as register with type 1, with the name supplied by the caller.
     */
    public static void registerWithEmail(String name, String email, String pass, String verifCode, Callback<UserRegister> callback) {
        ApiClient.getClient().create(ApiService.class).registerWithEmail(1, email, pass, verifCode, name)
                .enqueue(callback);
    }

    /**
     * Type 2 registers by mobile and type 1 by email, and the type is passed on to the server;
     * other values send nothing.
     */
    public static void register(Context context, int type, String name, String userName, String pass, String verifCode, Callback<UserRegister> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<UserRegister> call = null;
        if (type == 2) {
            call = apiService.registerWithMobile(type, userName, pass, verifCode, name);
        }else if(type == 1){
            call = apiService.registerWithEmail(type, userName, pass, verifCode, name);
        }

        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * Does nothing while no channel id is set. On status 0 the id is saved locally, and that saved
     * value is what verifyToken compares against to decide whether to register again; other
     * statuses and failures are only logged.
     */
    public static void regPushNotification(final Context context, String token) {
        if (getBaiduChannelId() != null) {
            ApiClient.getClient().create(ApiService.class).regNotification(token, getBaiduChannelId()).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                    if (response.body() != null) {
                        switch (response.body().getStatus()) {
                            case 0:
                                AccountCache.saveBaiDuChannelIdIntoLocal(context, getBaiduChannelId());
                                UITool.DebugLog("**(((***", "regPushNotification", "success");
                                UITool.DebugLog("**(((***", "getBaiduChannelId", getBaiduChannelId());
                                break;
                            case 99:
                                // maintenance mode on
                                DialogUtils.MaintenanceModeDialog.showMaintenanceMode(context);
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                    UITool.DebugLog("**(((***", "regPush", "onFailure");
                }
            });
        }
    }

    /**
     * The locally saved channel id is cleared before the request goes out, whatever the server
     * answers.
     */
    private static void unRegPushNotification(final Context context, String token) {
        if (getBaiduChannelId() != null) {
            AccountCache.saveBaiDuChannelIdIntoLocal(context, null);
            ApiClient.getClient().create(ApiService.class).unRegNotification(token, getBaiduChannelId()).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                    if (response.body() != null) {
                        switch (response.body().getStatus()) {
                            case 0:
                                UITool.DebugLog("**(((***", "unRegPushNotification", "success");
                                UITool.DebugLog("**(((***", "unRegPushNotification", getBaiduChannelId());
                                break;
                            case 99:
                                // maintenance mode on
                                DialogUtils.MaintenanceModeDialog.showMaintenanceMode(context);
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                    UITool.DebugLog("**(((***", "unRegNotification", "onFailure");
                }
            });
        }
    }

    /**
     * Resets the in-memory VIP list and login flag, unregisters push with the current token, then
     * clears both caches, the three history tables and all WebView cookies.
     */
    public static void logout(Context context) {
        // Ends with a fresh empty list, so getMyVipIdList does not return null after logout.
        myVipIdList = null;
        myVipIdList = new ArrayList<>();
        // The token string is passed as an argument before AccountCache.clearAll runs, so clearing
        // the cache afterwards does not change the unregister request.
        unRegPushNotification(context, getTOKEN());
        setLoginSuccess(false);
        AccountCache.clearAll(context);
        SystemCache.clearAll(context);
        System.clearStockSearchHistoryListFromDB(context);
        System.clearStockReadHistoryListFromDB(context);
        System.clearUserSearchHistoryListFromDB(context);
        //clear all cookies
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Reloads the user's following list and, on status 0 with users present, writes it to the
     * local database; called after each successful follow or unfollow.
     */
    private static void fetchMyFollowingListFromServer(final Context context) {
        ApiClient.getClient().create(ApiService.class).fetchFollowingList(getTOKEN(), MyAccount.getUID(), 0).enqueue(new Callback<FollowingFollower>() {
            @Override
            public void onResponse(@NonNull Call<FollowingFollower> call, @NonNull Response<FollowingFollower> response) {
                if (response.body() != null) {
                    switch (response.body().getStatus()) {
                        case 0:
                            if (response.body().getData() != null && response.body().getData().getUsers() != null) {
                                MyAccount.saveMyFollowingListIntoDB(context, response.body().getData().getUsers());
                            }
                            break;
                        case 99:
                            // maintenance mode on
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(context);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FollowingFollower> call, @NonNull Throwable t) {
                UITool.DebugLog("FriendListFragment", "fetchData", t.toString());
            }
        });
    }

    /**
     * The handler is created on first use; a successful write is logged and a failed one is
     * ignored.
     */
    public static void saveMyFollowingListIntoDB(Context context, List<FriendBasicInfo> myFollowingList) {
        if (myFollowingListDataBaseHandler == null)
            myFollowingListDataBaseHandler = new MyFollowingListDataBaseHandler(context);
        myFollowingListDataBaseHandler.updateMyFollowingListIntoDB(myFollowingList, new DatabaseActionCallback() {
            @Override
            public void isSuccessful() {
                UITool.DebugLog("Myaccount", "saveMyFollowingListIntoDB", "finished!");
            }

            @Override
            public void isFailed() {

            }
        });
    }

    /**
     * Deletes the single entry with the given uid from the local following table.
     */
    public static void removeFriendFromMyFollowingListInDB(Context context, int uid) {
        if (myFollowingListDataBaseHandler == null)
            myFollowingListDataBaseHandler = new MyFollowingListDataBaseHandler(context);
        myFollowingListDataBaseHandler.deleteFriendFromMyFollowingListInDB(uid);
    }

    public static void addFriendFromMyFollowingListInDB(Context context, FriendBasicInfo friendBasicInfo) {
        if (myFollowingListDataBaseHandler == null)
            myFollowingListDataBaseHandler = new MyFollowingListDataBaseHandler(context);
    }

    /**
     * Returns every stored entry as the handler reads it.
     */
    private static List<FriendBasicInfo> getMyFollowingListFromDB(Context context) {
        if (myFollowingListDataBaseHandler == null)
            myFollowingListDataBaseHandler = new MyFollowingListDataBaseHandler(context);
        return myFollowingListDataBaseHandler.getAllMyFollowingListFromDB();
    }

    /**
     * Sends only when the user is logged in and id is non-null; otherwise no request is made and
     * no callback runs. On status 0 it copies the returned balance into the profile before calling
     * Success; status 99 and other statuses make no callback.
     */
    public static void sendGift(final Context mContext, String id, String giftId, final GeneralCallback generalCallback) {
        if (isLoginSuccess() && id != null) {
            ApiClient.getClient().create(ApiService.class).sendGiftByUsingCoins(
                    getTOKEN(),
                    id,
                    giftId)
                    .enqueue(new Callback<GeneralResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                            if (response.body() != null) {
                                switch (response.body().getStatus()) {
                                    case 0:
                                        if (response.body().getData() != null) {
                                            if (response.body().getData() != null) {
                                                // getAsJsonObject throws if data is not a JSON
                                                // object, so the server is expected to return an
                                                // object here.
                                                JsonObject dataObject = response.body().getData().getAsJsonObject();
                                                if (dataObject != null) {
                                                    // The balance under "gold" replaces the profile
                                                    // value, e.g. {"gold":120} sets it to 120.
                                                    int gold = dataObject.get("gold").getAsInt();
                                                    MyAccount.getMyProfile().setGold(gold);
                                                    generalCallback.Success();
                                                } else {
                                                    generalCallback.Failed();
                                                }
                                            } else {
                                                generalCallback.Failed();
                                            }
                                        } else {
                                            generalCallback.Failed();
                                        }

                                        break;
                                    case 99:
                                        // maintenance mode on
                                        DialogUtils.MaintenanceModeDialog.showMaintenanceMode(mContext);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                            generalCallback.Failed();
                        }
                    });
        }
    }

    /**
     * Requests the profile for the current token and uid; saveMyProfile also rebuilds the
     * followed-stock array. Network failures, a null body, missing data and unknown statuses all
     * end in Failed.
     */
    public static void fetchMyProfileInfo(final Context context, final GeneralCallback callback) {
        ApiClient.getClient().create(ApiService.class).getProfileInfoById(getTOKEN(), getUID()).enqueue(new Callback<User.Profile>() {
            @Override
            public void onResponse(@NonNull Call<User.Profile> call, @NonNull Response<User.Profile> response) {
                if (response.body() != null) {
                    // callback succeeds only for status 0. Status 99 shows the maintenance dialog
                    // instead of calling back.
                    switch (response.body().getStatus()) {
                        case 0:
                            if (response.body().getData() != null) {
                                // Saved before Success runs, so callers can read getMyProfile
                                // inside their callback.
                                MyAccount.saveMyProfile(response.body().getData());
                                callback.Success();
                            } else {
                                callback.Failed();
                            }
                            break;
                        case 99:
                            // maintenance mode on
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(context);
                            break;
                        default:
                            callback.Failed();
                            break;
                    }

                } else {
                    callback.Failed();
                }
            }

            @Override
            public void onFailure(@NonNull Call<User.Profile> call, @NonNull Throwable t) {
                UITool.DebugLog("MyAccount", "getMyProfileInfo", t.toString());
                callback.Failed();
            }
        });
    }

    /**
     * The token is sent only when the user is logged in and it is non-empty; otherwise the
     * anonymous variant is used.
     */
    public static void fetchFriendSuggestionList(Callback<FetchAddFriendSuggestion> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchAddFriendSuggestion> call = (isLoginSuccess() && !getTOKEN().equals("")) ?
                apiService.fetchFriendSuggestionList(MyAccount.getTOKEN()) :
                apiService.fetchFriendSuggestionList();
        call.enqueue(callback);
    }

    public static void fetchMyGift(Callback<FetchMyGift> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchMyGift> call = apiService.fetchUserGift(getTOKEN());
        call.enqueue(callback);
    }

    /**
     * A null hashId is sent as an empty string.
     */
    public static void fetchMyGiftSentHistory(String hashId, Callback<FetchMyGiftSentHistory> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchMyGiftSentHistory> call = apiService.fetchUserGiftSentHistory(
                hashId == null ? "" : hashId,
                getTOKEN());
        call.enqueue(callback);
    }

    public static User.Profile getMyProfile() {
        return myProfile;
    }

    /**
     * The argument must be non-null, since its following stocks are read at once to refresh the
     * code array.
     */
    public static void saveMyProfile(User.Profile myProfile) {
        MyAccount.myProfile = myProfile;
        setMyStockCodeFollowingStringArray(MyAccount.myProfile.getFollowingStock());
    }

    /**
     * Resets everything derived from the profile. The background set is emptied in place, so
     * references callers already hold also become empty.
     */
    public static void clearMyProfile() {
        MyAccount.myProfile = null;
        setMyStockCodeFollowingStringArray(null);
        postMaxImageLimit = 0;
        clearMyAvailablePostBgHashSet();
    }

    /**
     * A null context returns before tracking or sending anything. uid may list several users in
     * one request. On status 0 the local following list is reloaded from the server and the
     * ranking list is flagged for update.
     */
    public static void followOrUnFollowUser(final Context context, boolean isFollowAction, int[] uid) {
        if (context == null)
            return;

        // only single-user actions are tracked
        if (uid.length == 1)
            TrackingHelper.saveEvent(
                    context,
                    isFollowAction ? "user_follow" : "user_unfollow",
                    "uid",
                    uid[0]);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<UserAddRemove> call = isFollowAction ?
                apiService.addUser(getTOKEN(), uid) :
                apiService.removeUser(getTOKEN(), uid);

        call.enqueue(new Callback<UserAddRemove>() {
            @Override
            public void onResponse(@NonNull Call<UserAddRemove> call, @NonNull Response<UserAddRemove> response) {
                if (response.body() != null) {
                    switch (response.body().getStatus()) {
                        case 0:
                            // The database is refreshed by a full reload instead of being edited
                            // entry by entry.
                            MyAccount.fetchMyFollowingListFromServer(context);
                            MyAccount.setIsRankingListNeedUpdated(true);
                            break;
                        case 99:
                            // maintenance mode on
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(context);
                            break;
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<UserAddRemove> call, @NonNull Throwable t) {
                UITool.DebugLog("Myaccount", "followUser failed", t.toString());
            }
        });
    }

    public static boolean isIsRankingListNeedUpdated() {
        return isRankingListNeedUpdated;
    }

    public static void setIsRankingListNeedUpdated(boolean isRankingListNeedUpdated) {
        MyAccount.isRankingListNeedUpdated = isRankingListNeedUpdated;
    }

    /**
     * Needs the followed-stock array to be non-null; the match is exact string equality.
     */
    public static boolean checkStockCodeOnMyFollowingStockCodeList(String stockCode) {
        return (Arrays.asList(MyAccount.getMyStockCodeFollowingStringArray())).contains(stockCode);
    }

    /**
     * The tracking event is saved before the request, whatever its outcome. The local code array
     * changes only once the server answers status 0, and then the background checker restarts with
     * the union of ranking codes and followed codes.
     */
    public static void addRemoveStockIntoMyFollowingList(Context context, String stockCode, boolean isFollowActions) {

        if (context == null)
            return;

        TrackingHelper.saveEvent(
                context,
                isFollowActions ? "stock_follow" : "stock_unfollow",
                "stock_code",
                stockCode);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<StockFollowingAddRemove> call = isFollowActions ?
                                                apiService.addFollowingStock(MyAccount.getTOKEN(), new String[]{stockCode}) :
                                                apiService.removeFollowingStock(MyAccount.getTOKEN(), new String[]{stockCode});

        call.enqueue(new Callback<StockFollowingAddRemove>() {
            @Override
            public void onResponse(@NonNull Call<StockFollowingAddRemove> call, @NonNull Response<StockFollowingAddRemove> response) {
                if (response.body() != null) {
                    switch (response.body().getStatus()) {
                        case 0:
                            UITool.DebugLog("MyAccount", "addRemoveStockIntoMyFollowingList", response.toString());
                            UITool.DebugLog("MyAccount", "addRemoveStockIntoMyFollowingList", "finished!");

                            // Updating the array first ensures the union passed below already
                            // includes the change.
                            if (isFollowActions)
                                MyAccount.addStockIntoMyStockCodeFollowingStringArray(stockCode);
                            else
                                MyAccount.removeStockIntoMyStockCodeFollowingStringArray(stockCode);

                            // sync with background service
                            System.restartBackgroundCheckerTimer(
                                    context,
                                    System.unionStockCodeListsIntoOneList(
                                            System.getStockCodeRankingLists(),
                                            MyAccount.getMyStockCodeFollowingStringArray()));
                            break;
                        case 99:
                            // maintenance mode on
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(context);
                            break;
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<StockFollowingAddRemove> call, @NonNull Throwable t) {
                UITool.DebugLog("MyAccount", "addRemoveStockIntoMyFollowingList failed", t.toString());
            }
        });

    }

    /**
     * Thin wrapper that sends the current token with the tip fields; the caller's callback handles
     * every status, including 99.
     */
    public static void createTip(Context context, String stockCode, int pointPosition, int pinCount, double cutLossPrice, double targetPrice, String content, int tipLength, Callback<TipsCreate> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<TipsCreate> call = apiService.userCreateTip(MyAccount.getTOKEN(), stockCode, pointPosition, pinCount, cutLossPrice, targetPrice, content, tipLength);
        call.enqueue(callback);
    }

    /**
     * Thin wrapper; the caller handles the response and its statuses.
     */
    public static void supportStock(Context context, String stockCode, int vipLevel, Callback<StockSupport> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<StockSupport> call = apiService.supportStock(MyAccount.getTOKEN(), stockCode, vipLevel);
        call.enqueue(callback);
    }

    /**
     * Picks one of four postCreate variants by which optional values are null, e.g. postId "12"
     * with null stockCodes uses the title, content and postId variant.
     */
    public static void posting(Context context, String title, String content, String[] stockCodes, String postId, Callback<PostCreation> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<PostCreation> call;

        if (postId == null && stockCodes == null) {
            call = apiService.postCreate(MyAccount.getTOKEN(), title, content);
        } else if (stockCodes == null) {
            call = apiService.postCreate(MyAccount.getTOKEN(), title, content, postId);
        } else if (postId == null) {
            call = apiService.postCreate(MyAccount.getTOKEN(), title, content, stockCodes);
        } else {
            call = apiService.postCreate(MyAccount.getTOKEN(), title, content, postId, stockCodes);
        }

        call.enqueue(callback);
    }

    /**
     * Builds a multipart request: token, title and content as text/plain parts, one text part per
     * stock code and one image part per file. stockCodes and files must be non-null, since both
     * are iterated.
     */
    public static void postingWithImage(Context context, String title, String content, String[] stockCodes, File[] files, Callback<PostCreation> callback) {
        RequestBody rToken = RequestBody.create(MediaType.parse("text/plain"), MyAccount.getTOKEN());
        RequestBody rTitle = RequestBody.create(MediaType.parse("text/plain"), title);
        RequestBody rContent = RequestBody.create(MediaType.parse("text/plain"), content);

        List<RequestBody> rStockCodes = new ArrayList<>();
        for(String stockCode: stockCodes) {
            rStockCodes.add(RequestBody.create(MediaType.parse("text/plain"), stockCode));
        }

        List<MultipartBody.Part> _files = new ArrayList<>();
        for(File file: files) {
            // Every file uses the same field name img[], so the server receives them as one array.
            _files.add(MultipartBody.Part.createFormData("img[]", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)));
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<PostCreation> call;
        // An empty stockCodes array selects the variant with no stock code parts.
        if(stockCodes.length > 0) {
            call = apiService.postCreate(rToken, rTitle, rContent, rStockCodes, _files);
        } else {
            call = apiService.postCreate(rToken, rTitle, rContent, _files);
        }

        call.enqueue(callback);
    }

    /**
     * Exchanges a WeChat authorisation code for an access token; no account token is attached.
     */
    public static void fetchWeChatAccessTokenByCode(Context context, String code, Callback<FetchWeChatAccessToken> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FetchWeChatAccessToken> call = apiService.fetchAccessTokenByCodeFromWeChat(code);
        call.enqueue(callback);
    }

    /**
     * Type 2 resets by mobile and type 1 by email; any other type sends nothing and never calls
     * the callback.
     */
    public static void forgetPassword(Context context, int type, String username, Callback<ResetPassword> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<ResetPassword> call = null;
        if (type == 2) {
            call = apiService.resetPasswordWithMobile(type, username);
        }else if(type == 1){
            call = apiService.resetPasswordWithEmail(type, username);
        }

        if(call != null) call.enqueue(callback);
    }

    /**
     * Same type codes as forgetPassword; other values send nothing.
     */
    public static void sendVerifCode(Context context, int type, String username, Callback<GetVerificationCode> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<GetVerificationCode> call = null;
        if (type == 2) {
            call = apiService.sendVerifCodeWithMobile(type, username);
        }else if(type == 1){
            call = apiService.sendVerifCodeWithEmail(type, username);
        }
        if(call != null) call.enqueue(callback);
    }

    public static int getPostMaxImageLimit() {
        return postMaxImageLimit;
    }

    public static HashSet<PostBg> getMyAvailablePostBgHashSet() {
        return myAvailablePostBgHashSet;
    }

    /**
     * Replaces the set reference; clearMyAvailablePostBgHashSet then empties whichever set was
     * stored last.
     */
    public static void setMyAvailablePostBgHashSet(HashSet<PostBg> myAvailablePostBgHashSet) {
        MyAccount.myAvailablePostBgHashSet = myAvailablePostBgHashSet;
    }

    public static void clearMyAvailablePostBgHashSet() {
        myAvailablePostBgHashSet.clear();
    }

    /**
     * Runs only when the system badge list, the profile and at least one owned badge are all
     * present; otherwise the current backgrounds and image limit stay as they are.
     */
    public static void setupBadgeAvailablePermission() {
        if (System.getSystemBadgeList() != null && MyAccount.getMyProfile() != null && MyAccount.getMyProfile().getBadge() != null && MyAccount.getMyProfile().getBadge().length > 0) {
            //initialize and setup available bg
            MyAccount.setupAvailableBgList(System.getSystemBadgeList(), MyAccount.getMyProfile().getBadge());
            MyAccount.setupPostMaxImageNum();
        }
    }

    /**
     * Adds the postImage value of every system badge whose id matches an owned badge id. The total
     * is added onto the current value, not set, so clearMyProfile is what brings it back to 0.
     */
    private static void setupPostMaxImageNum() {
        if (MyAccount.getMyProfile().getBadge() != null && MyAccount.getMyProfile().getBadge().length != 0) {
            if (System.getSystemBadgeList() != null && System.getSystemBadgeList().size() > 0) {
                int myBadgeCount = MyAccount.getMyProfile().getBadge().length;
                int systemBadgeCount = System.getSystemBadgeList().size();

                // Example: owned badges [3,7], system badge 3 allows 2 and badge 7 allows 4,
                // starting from 0, give 6; an owned id listed twice is counted twice.
                for (int i = 0; i < myBadgeCount; i++) {
                    for (int j = 0; j < systemBadgeCount; j++) {
                        if (System.getSystemBadgeList().get(j).getId() == MyAccount.getMyProfile().getBadge()[i]) {
                            postMaxImageLimit += System.getSystemBadgeList().get(j).getPostImage();
                        }
                    }
                }

            }
        } else {
            // No owned badges means a limit of 0.
            postMaxImageLimit = 0;
        }
    }

    /**
     * Collects the backgrounds of every system badge whose id matches an owned id. A null or empty
     * id array returns early and keeps the current set.
     */
    public static void setupAvailableBgList(List<Badge> badgeSystemList, int[] profileBadgeIdList) {
        if (profileBadgeIdList == null || profileBadgeIdList.length == 0)
            return;

        List<PostBg> list = new ArrayList<>();
        int profileBadgeLength = profileBadgeIdList.length;
        int systemBadgeLength = badgeSystemList.size();
        for (int i = 0; i < profileBadgeLength; i++) {
            for (int j = 0; j < systemBadgeLength; j++) {
                // Example: owned [3], badge 3 offering backgrounds A and B, badge 7 offering B and
                // C, gives the set {A, B}.
                if (profileBadgeIdList[i] == badgeSystemList.get(j).getId()) {
                    list.addAll(badgeSystemList.get(j).getPostBg());
                }
            }
        }

        // A new set replaces the old one instead of clearing it, so references taken earlier from
        // getMyAvailablePostBgHashSet keep their old contents.
        setMyAvailablePostBgHashSet(new HashSet<>(list));
    }

    /**
     * Thin wrapper; the caller's callback handles all statuses.
     */
    public static void deleteMyPost(Context context, int postId, Callback<GeneralResponse> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<GeneralResponse> call = apiService.deletePost(MyAccount.getTOKEN(), postId);
        call.enqueue(callback);
    }

    /**
     * Sends the token, stock code and tip id; the caller handles the response.
     */
    public static void tipTermination(Context context, String stockCode, int tipId, Callback<GeneralResponse> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<GeneralResponse> call = apiService.tipTermination(getTOKEN(), stockCode, tipId);
        call.enqueue(callback);
    }

    /**
     * Saves the scheme on the server only; applying it locally is left to the caller.
     */
    public static void saveMyColorScheme(Context context, int colorScheme, Callback<ProfileEdit> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<ProfileEdit> call = apiService.saveColorScheme(getTOKEN(), colorScheme);
        call.enqueue(callback);
    }

    /**
     * Saves the language preference on the server only; local preferences are not touched here.
     */
    public static void saveMyLangPref(Context context, String langPref, Callback<ProfileEdit> callback){
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<ProfileEdit> call = apiService.saveProfileLang(getTOKEN(), langPref);
        call.enqueue(callback);
    }

    /**
     * Used by redeemProcess to obtain the code appended to the redeem URL.
     */
    public static void getMyRedeemCode(Context context, Callback<GeneralResponse> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<GeneralResponse> call = apiService.getGiftRedeemCode(getTOKEN());
        call.enqueue(callback);
    }

    /**
     * Thin wrapper; the caller reads the returned data.
     */
    public static void getEventAccessCodeForURL(Context context, Callback<GeneralResponse> callback) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<GeneralResponse> call = apiService.getEventAccessCode(getTOKEN());
        call.enqueue(callback);
    }

    /**
     * Requires a context, a logged-in state and a non-empty token; otherwise it only shows the
     * retry toast. On status 0 with a code it opens the configured gift-redeem URL with "&code="
     * and the code appended, so that base URL is expected to carry a query string already.
     */
    public static void redeemProcess(final Context mContext) {
        if (mContext != null && MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
            final ProgressDialog pd = DialogUtils.LoadingProgressDialog.getProgressDialog(mContext);
            pd.show();
            MyAccount.getMyRedeemCode(mContext, new Callback<GeneralResponse>() {
                @Override
                public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                    // The dialog is dismissed as soon as any response arrives, so the later
                    // dismiss calls repeat it; status 0 with null data and statuses other than 0
                    // or 99 end with no message.
                    pd.dismiss();
                    if (response.body() != null) {
                        switch (response.body().getStatus()) {
                            case 0:
                                if (response.body().getData() != null) {
                                    JsonObject dataObject = response.body().getData();
                                    if (dataObject.get("code") != null) {
                                        pd.dismiss();
                                        MiscellTool.goToUrl(mContext, System.getConfigData().getUrls().getGiftRedeem() + "&code=" + dataObject.get("code").getAsString());
                                    } else {
                                        //failed
                                        pd.dismiss();
                                        UITool.makeRetryToast(mContext);
                                    }
                                }
                                break;
                            case 99:
                                // maintenance mode on
                                DialogUtils.MaintenanceModeDialog.showMaintenanceMode(mContext);
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                    pd.dismiss();
                    // A network failure closes the dialog and invites a retry.
                    UITool.makeRetryToast(mContext);
                }
            });
        } else {
            UITool.makeRetryToast(mContext);
        }
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public static List<CommentDraft> getCommentDrafts() {
        return commentDrafts;
    }
}
