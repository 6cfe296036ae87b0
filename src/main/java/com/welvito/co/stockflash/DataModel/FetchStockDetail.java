/*
 * Gson parses the stock detail reply into an int status and a list of StockDetail rows.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of stock/get_detail: {status, data: [StockDetail]}.
 */
public class FetchStockDetail {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("data")
    @Expose
    private List<StockDetail> data;

    public int getStatus() {
        return status;
    }

    /**
     * Each element is a StockDetail, so it carries both the quote keys and the detail keys.
     */
    public List<StockDetail> getData() {
        return data;
    }
}
