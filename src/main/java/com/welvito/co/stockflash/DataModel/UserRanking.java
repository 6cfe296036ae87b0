/*
 * Gson fills status and a Data holding the rankings in JSON array order plus a user_rank number.
 * An absent rankings key gives a null list rather than an empty one, and an absent user_rank reads
 * 0.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/ranking: {status, data: {rankings: [FriendBasicInfo], user_rank}}.
 */
public class UserRanking {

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

        @SerializedName("rankings")
        @Expose
        private List<FriendBasicInfo> rankings;

        /**
         * Mapped from user_rank as sent; nothing ties it to the rankings list.
         */
        @SerializedName("user_rank")
        @Expose
        private int userRank;

        public List<FriendBasicInfo> getRankings() {
            return rankings;
        }

        public int getUserRank() {
            return userRank;
        }
    }
}
