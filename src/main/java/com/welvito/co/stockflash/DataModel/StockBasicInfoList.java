/*
 * Gson parses the incremental stock list reply into three nested levels: the status, then Data
 * holding the timestamp and Stocks, then the insert and update lists of StockBasicInfo. A caller
 * walks getData, then getStocks, then each list, and any level can be null when its key is absent.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of stock/list: {status, data: {last_update, stocks: {insert: [StockBasicInfo], update:
 * [StockBasicInfo]}}}. Only rows changed since the last_update sent come back.
 */
public class StockBasicInfoList {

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
         * A primitive long, so it reads 0 when the key is absent.
         */
        @SerializedName("last_update")
        @Expose
        private long lastUpdate;

        @SerializedName("stocks")
        @Expose
        private Stocks stocks;

        public long getLastUpdate() {
            return lastUpdate;
        }

        public Stocks getStocks() {
            return stocks;
        }

        /**
         * The rows come back in two separate lists, insert and update. Either list is null when
         * its key is absent, so each one needs its own null check.
         */
        public static class Stocks {

            @SerializedName("insert")
            @Expose
            private List<StockBasicInfo> insert;

            @SerializedName("update")
            @Expose
            private List<StockBasicInfo> update;

            public List<StockBasicInfo> getInsert() {
                return insert;
            }

            public List<StockBasicInfo> getUpdate() {
                return update;
            }
        }
    }
}
