package com.welvito.co.stockflash.DataModel;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of stock/category: {status, data: {categories: {<key>: {cat_id, name, color}, ...}}}.
 */
public class FetchStockCategory {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("data")
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Kept raw; each value is parsed into a StockCategory by the caller.
         */
        @SerializedName("categories")
        @Expose
        private JsonObject categories;

        public JsonObject getCategories() {
            return categories;
        }
    }
}
