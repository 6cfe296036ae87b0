/*
 * Gson parses the ranking reply into the status and Data, which holds the ranking lists of stock
 * codes and a timestamp.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of stock/ranking: {status, data: {rankings: [[stock code, ...], ...], last_update}}.
 */
public class StockCodeRanking {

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

        /**
         * Each inner JSON array becomes one String[]. For example, [["a","b"],["c"]] gives two
         * arrays, of lengths 2 and 1.
         */
        @SerializedName("rankings")
        @Expose
        private List<String[]> rankings;

        @SerializedName("last_update")
        @Expose
        private long lastUpdate;

        public List<String[]> getRankings() {
            return rankings;
        }

        /**
         * A primitive long, so it reads 0 when the key is absent.
         */
        public long getLastUpdate() {
            return lastUpdate;
        }
    }
}
