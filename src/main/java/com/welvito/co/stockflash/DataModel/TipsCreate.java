/*
 * Maps a tip-creation reply: an int status plus a data object. The data object holds the new tip
 * id, the full Tips record and the user's daily tip limit and count. Gson follows the nesting data
 * → tip and data → user, and callers reach the counters through
 * getData().getTipsCreatedUserInfo().
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TipsCreate {
    @Expose
    @SerializedName("data")
    private Data data;

    @Expose
    @SerializedName("status")
    private int status;


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Data and TipsCreatedUserInfo are non-static inner classes, so each one made with new is tied
     * to an enclosing instance.
     */
    public class Data {
        @Expose
        @SerializedName("tip_id")
        private int tipId;
        @Expose
        @SerializedName("tip")
        private Tips tip;
        @Expose
        @SerializedName("user")
        private TipsCreatedUserInfo tipsCreatedUserInfo;

        public int getTipId() {
            return tipId;
        }

        public void setTipId(int tipId) {
            this.tipId = tipId;
        }

        public Tips getTip() {
            return tip;
        }

        public void setTip(Tips tip) {
            this.tip = tip;
        }

        public TipsCreatedUserInfo getTipsCreatedUserInfo() {
            return tipsCreatedUserInfo;
        }

        public void setTipsCreatedUserInfo(TipsCreatedUserInfo tipsCreatedUserInfo) {
            this.tipsCreatedUserInfo = tipsCreatedUserInfo;
        }

        public class TipsCreatedUserInfo {
            @Expose
            @SerializedName("daily_tip_limit")
            private int dailyTipLimit;
            @Expose
            @SerializedName("daily_tip_count")
            private int dailyTipCount;

            public int getDailyTipLimit() {
                return dailyTipLimit;
            }

            public void setDailyTipLimit(int dailyTipLimit) {
                this.dailyTipLimit = dailyTipLimit;
            }

            public int getDailyTipCount() {
                return dailyTipCount;
            }

            public void setDailyTipCount(int dailyTipCount) {
                this.dailyTipCount = dailyTipCount;
            }
        }
    }
}
