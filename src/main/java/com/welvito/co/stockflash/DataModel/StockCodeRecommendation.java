/*
 * Wraps a response holding a status and a list of objects that each carry one stock code. It
 * flattens that list into a plain String array for callers.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * List of stock code and information
 */

public class StockCodeRecommendation {

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("data")
    private List<StockCode> data = new ArrayList<StockCode>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<StockCode> getData() {
        return data;
    }

    public void setData(List<StockCode> data) {
        this.data = data;
    }

    public class StockCode {
        @Expose
        @SerializedName("stock_code")
        private String stockCode;

        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }
    }

    /**
     * Returns null, not an empty array, when data is null or empty, so callers must null-check.
     * Otherwise codes keep list order, and a null stock code passes through as a null entry.
     */
    public String[] getStockCodeStringArrayList() {
        if (getData() == null || getData().size() == 0) {
            return null;
        }
        List<String> stockList = new ArrayList<>();
        for (StockCode stockCode : getData()) {
            stockList.add(stockCode.getStockCode());
        }
        return stockList.toArray(new String[0]);
    }
}
