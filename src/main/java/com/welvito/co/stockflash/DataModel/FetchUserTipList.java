package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/tip/list and of object/get with type "tip": {status, data: {tips: [Tips], next,
 * tip_count, ref: [{performance, ...}]}}.
 */
public class FetchUserTipList {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("data")
    @Expose
    private UserTip data;

    public int getStatus() {
        return status;
    }

    public UserTip getData() {
        return data;
    }

    public static class UserTip {

        @SerializedName("tips")
        @Expose
        private List<Tips> tips;

        @SerializedName("next")
        @Expose
        private String next;

        @SerializedName("tip_count")
        @Expose
        private int tipCount;

        /**
         * Reference indices to compare the tips with; the first is the one shown.
         */
        @SerializedName("ref")
        @Expose
        private List<StockIndexInfo.Index> ref;

        public List<Tips> getTips() {
            return tips;
        }

        public String getNext() {
            return next;
        }

        public int getTipCount() {
            return tipCount;
        }

        public List<StockIndexInfo.Index> getRef() {
            return ref;
        }
    }
}
