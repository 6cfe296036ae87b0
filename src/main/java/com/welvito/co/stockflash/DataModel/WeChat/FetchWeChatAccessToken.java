package com.welvito.co.stockflash.DataModel.WeChat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of wechat_access_token, where the server trades the sign-in code for a WeChat token:
 * {access_token, openid}. It carries no status.
 */
public class FetchWeChatAccessToken {

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("openid")
    @Expose
    private String openid;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenid() {
        return openid;
    }
}
