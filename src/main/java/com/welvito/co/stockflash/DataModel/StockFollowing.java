/*
 * Gson parses the followed-stock reply into an int status and a list whose elements use the
 * StockCode type nested in StockCodeRecommendation.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/follow/stock/list: {status, data: [{stock_code}]}.
 */
public class StockFollowing {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("data")
    @Expose
    private List<StockCodeRecommendation.StockCode> data;

    public int getStatus() {
        return status;
    }

    /**
     * Null when data is absent; an empty JSON array gives an empty list.
     */
    public List<StockCodeRecommendation.StockCode> getData() {
        return data;
    }
}
