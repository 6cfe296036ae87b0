package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/register: {status, data: {uid, hash_id, token, name}}, the account keys of a login
 * reply.
 */
public class UserRegister {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("data")
    @Expose
    private User.Data data;

    public int getStatus() {
        return status;
    }

    public User.Data getData() {
        return data;
    }
}
