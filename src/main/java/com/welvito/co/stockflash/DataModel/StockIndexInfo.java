/*
 * Maps a response holding a status code and a list of Index entries, each one market index quote
 * read from JSON. Index is a static nested class, so it needs no enclosing StockIndexInfo instance
 * to be created. Its name is not part of the JSON mapping and is supplied separately through
 * setName.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Index information of current stock
 */

public class StockIndexInfo {

    @Expose
    @SerializedName("status")
    private int status;

    /**
     * Has no initializer, so data stays null when the JSON lacks the key; callers must check
     * before iterating.
     */
    @Expose
    @SerializedName("data")
    private List<Index> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Index> getData() {
        return data;
    }

    public void setData(List<Index> data) {
        this.data = data;
    }

    public static class Index {

        private Name name;

        /**
         * Read from the JSON key indice_code, although the Java field and its accessors are named
         * stockCode.
         */
        @Expose
        @SerializedName("indice_code")
        private String stockCode;

        /**
         * Held as float while the other numeric quote fields are double, so this value carries
         * less precision.
         */
        @Expose
        @SerializedName("val")
        private float val;

        @Expose
        @SerializedName("chg")
        private double chg;

        @Expose
        @SerializedName("chg_pct")
        private double chgPct;

        @Expose
        @SerializedName("high_val")
        private double highVal;

        @Expose
        @SerializedName("low_val")
        private double lowVal;

        @Expose
        @SerializedName("last_update")
        private long lastUpdate;

        @Expose
        @SerializedName("performance")
        private double performance;

        public Name getName() {
            return name;
        }

        public void setName(Name name) {
            this.name = name;
        }

        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public float getVal() {
            return val;
        }

        public void setVal(float val) {
            this.val = val;
        }

        public double getChg() {
            return chg;
        }

        public void setChg(double chg) {
            this.chg = chg;
        }

        public double getChgPct() {
            return chgPct;
        }

        public void setChgPct(double chgPct) {
            this.chgPct = chgPct;
        }

        public double getHighVal() {
            return highVal;
        }

        public void setHighVal(double highVal) {
            this.highVal = highVal;
        }

        public double getLowVal() {
            return lowVal;
        }

        public void setLowVal(double lowVal) {
            this.lowVal = lowVal;
        }

        public long getLastUpdate() {
            return lastUpdate;
        }

        public void setLastUpdate(long lastUpdate) {
            this.lastUpdate = lastUpdate;
        }

        public double getPerformance() {
            return performance;
        }

        public void setPerformance(double performance) {
            this.performance = performance;
        }
    }
}
