package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One point of the intraday chart. Keys are camelCase, as in the rest of the chart reply.
 */
public class StockDayHistoryChartData {

    @SerializedName("open")
    @Expose
    private double open;

    @SerializedName("high")
    @Expose
    private double high;

    @SerializedName("low")
    @Expose
    private double low;

    /**
     * -100 marks a slot with no trade yet.
     */
    @SerializedName("close")
    @Expose
    private double close;

    @SerializedName("volume")
    @Expose
    private long volume;

    @SerializedName("date")
    @Expose
    private long date;

    /**
     * Date and time; characters 11 to 15 are the "HH:mm" label.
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

    public long getDate() {
        return date;
    }

    public String getDateString() {
        return dateString;
    }
}
