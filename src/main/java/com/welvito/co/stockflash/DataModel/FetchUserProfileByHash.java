/*
 * Gson parses the profile lookup reply into three levels: the status, then Data, then the users
 * list of User.Profile.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of object/get with type "user": {status, data: {users: [Profile]}}.
 */
public class FetchUserProfileByHash {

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
        private List<User.Profile> users;

        /**
         * The result is a list, so a caller that wants one profile must check for null and size
         * before reading element 0.
         */
        public List<User.Profile> getUsers() {
            return users;
        }
    }
}
