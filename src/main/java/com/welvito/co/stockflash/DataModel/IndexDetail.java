/*
 * Gson-mapped snapshot of one index: its code and url, current value and change figures, highs and
 * lows including 52-week ones, turnover, performance, last-update time, support counts and users,
 * and tips. Every field is read straight from its JSON key without checks or derived math, and
 * setters let callers overwrite any value after parsing. Lists and arrays are handed out by
 * reference, so changes made through a getter show up in this object.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IndexDetail {

    /**
     * The JSON key indice_code is read into a field named stockCode, which getStockCode returns.
     */
    @SerializedName("indice_code")
    @Expose
    private String stockCode;

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * Single-precision float, unlike the other double figures here, so it carries fewer
     * significant digits.
     */
    @SerializedName("val")
    @Expose
    private float val;

    @SerializedName("chg")
    @Expose
    private double chg;

    @SerializedName("chg_pct")
    @Expose
    private double chgPct;

    @SerializedName("high_val")
    @Expose
    private double highVal;

    @SerializedName("low_val")
    @Expose
    private double lowVal;

    @SerializedName("open_val")
    @Expose
    private double openVal;

    @SerializedName("prev_val")
    @Expose
    private double prevVal;

    /**
     * A long, so large whole values fit; a fractional JSON number under this key fails to parse as
     * a long.
     */
    @SerializedName("turnover")
    @Expose
    private long turnover;

    @SerializedName("high_52w")
    @Expose
    private double high52w;

    @SerializedName("low_52w")
    @Expose
    private double low52w;

    @SerializedName("performance")
    @Expose
    private double performance;

    /**
     * Raw long from last_update; this class applies no unit or time-zone conversion.
     */
    @SerializedName("last_update")
    @Expose
    private long lastUpdate;

    /**
     * Null when support_counts is absent, unlike supportUsers, which starts as an empty list.
     */
    @SerializedName("support_counts")
    @Expose
    private int[] supportCounts;

    /**
     * Nested lists whose inner lists hold SupportUser entries; the empty initial list means a
     * missing key yields an empty outer list rather than null.
     */
    @SerializedName("support_users")
    @Expose
    private List<List<SupportUser>> supportUsers = new ArrayList<>();

    /**
     * Null when tips is absent; no empty default is set.
     */
    @SerializedName("tips")
    @Expose
    private List<Tips> tips;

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


    public double getOpenVal() {
        return openVal;
    }

    public void setOpenVal(double openVal) {
        this.openVal = openVal;
    }

    public double getPrevVal() {
        return prevVal;
    }

    public void setPrevVal(double prevVal) {
        this.prevVal = prevVal;
    }

    public long getTurnover() {
        return turnover;
    }

    public void setTurnover(long turnover) {
        this.turnover = turnover;
    }


    public double getPerformance() {
        return performance;
    }

    public void setPerformance(double performance) {
        this.performance = performance;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int[] getSupportCounts() {
        return supportCounts;
    }

    public void setSupportCounts(int[] supportCounts) {
        this.supportCounts = supportCounts;
    }

    public List<List<SupportUser>> getSupportUsers() {
        return supportUsers;
    }

    public void setSupportUsers(List<List<SupportUser>> supportUsers) {
        this.supportUsers = supportUsers;
    }

    public List<Tips> getTips() {
        return tips;
    }

    public void setTips(List<Tips> tips) {
        this.tips = tips;
    }


    public double getHigh52w() {
        return high52w;
    }

    public void setHigh52w(double high52w) {
        this.high52w = high52w;
    }

    public double getLow52w() {
        return low52w;
    }

    public void setLow52w(double low52w) {
        this.low52w = low52w;
    }


}
