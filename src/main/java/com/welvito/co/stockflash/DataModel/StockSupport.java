/*
 * Gson fills this reply's status and its nested Data, whose one key is an int array of vote
 * counts. An absent key leaves status 0 and leaves data or the array null, so readers must check
 * both.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/support: {status, data: {support_counts: [down, up]}}.
 */
public class StockSupport {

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

        @SerializedName("support_counts")
        @Expose
        private int[] supportCounts;

        public int[] getSupportCounts() {
            return supportCounts;
        }
    }
}
