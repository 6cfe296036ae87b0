package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Detail of one stock, an element of FetchStockDetail: the quote keys of StockInfo.Stock plus the
 * detail page keys.
 */
public class StockDetail extends StockInfo.Stock {

    @SerializedName("eligible")
    @Expose
    private List<String> eligible;

    /**
     * Two lists of voters: [down voters, up voters].
     */
    @SerializedName("support_users")
    @Expose
    private List<List<SupportUser>> supportUsers;

    @SerializedName("tips")
    @Expose
    private List<Tips> tips;

    @SerializedName("url")
    @Expose
    private String url;

    public List<String> getEligible() {
        return eligible;
    }

    public List<List<SupportUser>> getSupportUsers() {
        return supportUsers;
    }

    public List<Tips> getTips() {
        return tips;
    }

    public String getUrl() {
        return url;
    }
}
