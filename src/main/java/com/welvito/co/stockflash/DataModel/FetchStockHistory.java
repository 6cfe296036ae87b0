/*
 * Gson-mapped stock history response: a success code, three Double arrays under ma10, ma50 and
 * ma100, a StockHistoryName, and a list of StockHistoryChartData points read from the chartData
 * key.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FetchStockHistory  {
    @SerializedName("success")
    @Expose
    private int success;

    /**
     * Boxed Double lets a JSON null inside the array arrive as a null element instead of failing
     * the parse, so readers must check each entry before unboxing.
     */
    @SerializedName("ma10")
    @Expose
    private Double[] maTen;

    @SerializedName("ma50")
    @Expose
    private Double[] maFifty;

    @SerializedName("ma100")
    @Expose
    private Double[] maHundred;

    @SerializedName("name")
    @Expose
    private StockHistoryName name;

    /**
     * The JSON key chartData maps to the field data; null when the key is absent.
     */
    @SerializedName("chartData")
    @Expose
    private List<StockHistoryChartData> data;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public Double[] getMaTen() {
        return maTen;
    }

    public void setMaTen(Double[] maTen) {
        this.maTen = maTen;
    }

    public Double[] getMaFifty() {
        return maFifty;
    }

    public void setMaFifty(Double[] maFifty) {
        this.maFifty = maFifty;
    }

    public Double[] getMaHundred() {
        return maHundred;
    }

    public void setMaHundred(Double[] maHundred) {
        this.maHundred = maHundred;
    }

    public StockHistoryName getName() {
        return name;
    }

    public void setName(StockHistoryName name) {
        this.name = name;
    }

    public List<StockHistoryChartData> getData() {
        return data;
    }

    public void setData(List<StockHistoryChartData> data) {
        this.data = data;
    }


}
