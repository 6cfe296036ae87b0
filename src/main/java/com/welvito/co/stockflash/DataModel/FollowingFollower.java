package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the following/follower list calls: {status, data: {users: [FriendBasicInfo], count}}.
 * count is the total number of users, served in pages of 10.
 */
public class FollowingFollower {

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

    public static class Data {

        @SerializedName("users")
        @Expose
        private List<FriendBasicInfo> users;

        @SerializedName("count")
        @Expose
        private int count;

        public List<FriendBasicInfo> getUsers() {
            return users;
        }

        public int getCount() {
            return count;
        }
    }
}
