/*
 * Holds one candle of the chart reply as Gson parses it: four prices as doubles, volume and
 * turnover as longs, and a numeric date along with its text form. Each field has only a getter, so
 * a candle stays fixed after parsing. An absent key reads as 0, or as null for dateString, so a
 * zero price here may stand for a missing value.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One candle of the history chart. Keys are camelCase, as in the rest of the chart reply.
 */
public class StockHistoryChartData {

    @SerializedName("open")
    @Expose
    private double open;

    @SerializedName("high")
    @Expose
    private double high;

    @SerializedName("low")
    @Expose
    private double low;

    @SerializedName("close")
    @Expose
    private double close;

    /**
     * A long rather than an int, so volumes above 2,147,483,647 fit; a fractional JSON number here
     * fails the parse.
     */
    @SerializedName("volume")
    @Expose
    private long volume;

    /**
     * Held as a long, so any fraction in the JSON value fails the parse.
     */
    @SerializedName("turnover")
    @Expose
    private long turnover;

    @SerializedName("date")
    @Expose
    private long date;

    /**
     * Date as "yy-MM-dd".
     */
    @SerializedName("dateString")
    @Expose
    private String dateString;

    public double getOpen() {
        return open;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getClose() {
        return close;
    }

    public long getVolume() {
        return volume;
    }

    public long getTurnover() {
        return turnover;
    }

    public long getDate() {
        return date;
    }

    public String getDateString() {
        return dateString;
    }
}
