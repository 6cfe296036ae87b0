package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One stock category: {cat_id, name: {en, zh, cn}, color}.
 */
public class StockCategory {

    @SerializedName("cat_id")
    @Expose
    private String catId;

    @SerializedName("name")
    @Expose
    private Name name;

    /**
     * Hex colour without "#".
     */
    @SerializedName("color")
    @Expose
    private String color;

    public String getCatId() {
        return catId;
    }

    public Name getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
