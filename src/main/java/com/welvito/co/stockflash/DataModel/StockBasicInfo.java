/*
 * Extends BasicInfo with a stock's category and suspended flag read from JSON.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * List of required stock information
 */

public class StockBasicInfo extends BasicInfo {

    @Expose
    @SerializedName("category")
    private String category;

    /**
     * A boxed Integer, so it stays null when the JSON lacks the key, unlike Tick's int suspended,
     * which reads 0.
     */
    @Expose
    @SerializedName("suspended")
    private Integer suspended;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getSuspended() {
        return suspended;
    }

    public void setSuspended(Integer suspended) {
        this.suspended = suspended;
    }
}
