package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of sns/userinfo on the WeChat host: {nickname, ...}.
 */
public class FetchUserInfoFromWeChatServer {

    @SerializedName("nickname")
    @Expose
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
