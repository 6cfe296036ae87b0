/*
 * Gson parses the user search reply into three levels: the status, then Data, then the users list
 * of FriendBasicInfo.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/search: {status, data: {users: [FriendBasicInfo]}}.
 */
public class FriendList {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("data")
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * The list needs this wrapper because the JSON nests it under users inside data.
     */
    public static class Data {

        @SerializedName("users")
        @Expose
        private List<FriendBasicInfo> users;

        /**
         * Null when users is absent; an empty JSON array gives an empty list.
         */
        public List<FriendBasicInfo> getUsers() {
            return users;
        }
    }
}
