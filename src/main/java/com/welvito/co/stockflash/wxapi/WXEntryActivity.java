/*
 * Receives results that the WeChat SDK sends back to the app: a share result shows a short toast,
 * and a successful sign-in starts a chain of asynchronous calls. The sign-in code is exchanged for
 * an access token and openid, those fetch the WeChat nickname, and the nickname is used to
 * register an account. A registration status of 10003 switches to login with the same openid and
 * token. Both paths end in saveAccount, which caches the token, loads the profile and registers
 * for push. A network failure at any step shows a retry toast and closes the activity.
 */
package com.welvito.co.stockflash.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.Toast;

import com.welvito.co.stockflash.DataModel.FetchUserInfoFromWeChatServer;
import com.welvito.co.stockflash.DataModel.User;
import com.welvito.co.stockflash.DataModel.UserRegister;
import com.welvito.co.stockflash.DataModel.WeChat.FetchWeChatAccessToken;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.GeneralCallback;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.AccountCache;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Passed to WXAPIFactory.createWXAPI in onCreate to build the SDK handle.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Created in onCreate and reused by onNewIntent, which therefore depends on onCreate having
     * run first.
     */
    private IWXAPI iwxapi;
    private ContentLoadingProgressBar loadingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        // The spinner is shown at once and hidden only in onDestroy, so it stays up for the whole
        // network chain.
        loadingProgressBar = findViewById(R.id.login_activity_loading_spin);
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.show();

        iwxapi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // Parses the intent that started this activity and calls back onReq or onResp on this
        // handler.
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hidden and released here because the bar is held across the asynchronous callbacks.
        loadingProgressBar.hide();
        loadingProgressBar = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        UITool.DebugLog("WXEntry", "onNewIntent", intent.toString());
        super.onNewIntent(intent);
        // Stores the new intent so a later getIntent returns it, then dispatches the new result to
        // onResp.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) { }

    @Override
    public void onResp(BaseResp resp) {
        // Error codes other than user cancel and OK match no case, so nothing happens and the
        // activity stays open.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {

                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    // Shown only when a share was cancelled.
                    Toast.makeText(this, "\u53d6\u6d88\u4e86\u5206\u4eab", Toast.LENGTH_SHORT).show();
                }

                break;
            case BaseResp.ErrCode.ERR_OK:

                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The cast is valid only because the type was checked as COMMAND_SENDAUTH just
                    // above.
                    SendAuth.Resp authResp = (SendAuth.Resp)resp;
                    UITool.DebugLog("!!!!!!!!!!", "code", authResp.code);

                    // With no code there is nothing to exchange, so no request is made.
                    if (authResp.code != null) {
                        MyAccount.fetchWeChatAccessTokenByCode(this, authResp.code, new Callback<FetchWeChatAccessToken>() {
                            @Override
                            public void onResponse(@NonNull Call<FetchWeChatAccessToken> call, @NonNull Response<FetchWeChatAccessToken> response) {

                                // The chain continues only when the body, token and openid are all
                                // present; otherwise nothing further happens.
                                if (response.body() != null &&
                                    response.body().getAccessToken() != null &&
                                    response.body().getOpenid() != null) {

                                    getUserInfoFromWeChatServer(response.body().getAccessToken(), response.body().getOpenid());
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<FetchWeChatAccessToken> call, @NonNull Throwable t) {
                                // Ends the sign-in attempt: the user sees a retry message and the
                                // activity closes.
                                UITool.makeRetryToast(getApplicationContext());
                                WXEntryActivity.this.finish();
                            }
                        });
                    }
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    Toast.makeText(this, "\u5206\u4eab\u6210\u529f", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void getUserInfoFromWeChatServer(String accessToken, String openID) {

        // A service is created from the WeChat API client on every call, and enqueue runs the
        // request asynchronously, with Retrofit delivering the callback on Android's main thread.
        ApiClient.getWeChatApiClient().create(ApiService.class).fetchUserInfoFromWeChat(accessToken, openID).enqueue(new Callback<FetchUserInfoFromWeChatServer>() {
            @Override
            public void onResponse(@NonNull Call<FetchUserInfoFromWeChatServer> call, @NonNull Response<FetchUserInfoFromWeChatServer> response) {
                // The nickname is required because it becomes the account name in registration.
                if (response.body() != null && response.body().getNickname() != null) {
                    registerAccountWithWeChat(response.body().getNickname(), openID, accessToken);
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchUserInfoFromWeChatServer> call, @NonNull Throwable t) {
                UITool.DebugLog("!!!!!!!!!!", "getUserInfoFromWeChatServer onFailure", t.toString());
                UITool.makeRetryToast(getApplicationContext());
                WXEntryActivity.this.finish();
            }
        });
    }

    private void registerAccountWithWeChat(String name, String openID, String accessToken) {
        MyAccount.socialRegistration(this, 4, name, openID, accessToken, new Callback<UserRegister>() {
            @Override
            public void onResponse(@NonNull Call<UserRegister> call, @NonNull Response<UserRegister> response) {
                if (response.body() != null) {
                    // The server status picks the next step: 0 saves the account, 10003 falls back
                    // to login, 10011 shows a localized message, 99 shows the maintenance dialog,
                    // and any other value does nothing.
                    switch (response.body().getStatus()) {
                        case 0:
                            if (response.body().getData() != null) {
                                // The name saved here is the WeChat nickname, while the login path
                                // saves the name returned by the server.
                                saveAccount(response.body().getData().getUid(),response.body().getData().getHashId(), response.body().getData().getToken(), name);
                            } else {
                                UITool.makeRetryToast(getApplicationContext());
                            }
                            break;
                        case 10003:
                            // account already registered, log in instead
                            loginWithWeChat(openID, accessToken);
                            break;
                        case 10011:
                            // The message text is looked up by key rather than fixed in this
                            // class.
                            Toast.makeText(getApplicationContext(), com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("USER_REG_INVALID_WC_USER"), Toast.LENGTH_SHORT).show();
                            break;
                        case 99:
                            // Uses the activity itself as the dialog's context, not the
                            // application context.
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(WXEntryActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserRegister> call, @NonNull Throwable t) {
                UITool.makeRetryToast(getApplicationContext());
                WXEntryActivity.this.finish();
            }
        });
    }

    private void loginWithWeChat(String openID, String accessToken) {
        // Reuses the openid and token from registration, so no new WeChat exchange is needed.
        MyAccount.socialLogin(this, 4, openID, accessToken, new Callback<User>() {
            @Override
            public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {
                if (response.body() != null) {
                    // Only status 0 with data present saves the account; 99 shows the maintenance
                    // dialog and other statuses do nothing.
                    switch (response.body().getStatus()) {
                        case 0:
                            if (response.body().getData() != null) {
                                // Takes the display name from the server's user data.
                                saveAccount(response.body().getData().getUid(), response.body().getData().getHashId(), response.body().getData().getToken(), response.body().getData().getName());
                            } else {
                                UITool.makeRetryToast(getApplicationContext());
                            }
                            break;
                        case 99:
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(WXEntryActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
                UITool.makeRetryToast(getApplicationContext());
                WXEntryActivity.this.finish();
            }
        });
    }

    private void saveAccount(int uid, String hashId, String token, String name) {
        // The token info is written to the cache before the profile fetch and push registration
        // begin.
        AccountCache.updateMyAccountTokenInfo(getApplicationContext(), uid, hashId, token, name);

        // The activity closes only when the profile fetch completes, on success or failure alike.
        MyAccount.fetchMyProfileInfo(getApplicationContext(), new GeneralCallback() {
            @Override
            public void Success() {
                WXEntryActivity.this.finish();
            }

            @Override
            public void Failed() {
                UITool.makeRetryToast(getApplicationContext());
                WXEntryActivity.this.finish();
            }
        });

        // Push registration starts right after the profile fetch is queued, without waiting for
        // its result.
        MyAccount.regPushNotification(this, token);
    }
}
