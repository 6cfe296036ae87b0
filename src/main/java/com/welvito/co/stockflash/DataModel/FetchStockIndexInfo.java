/*
 * Gson parses the index list reply into three levels: the status, then Data, then the list of
 * IndexBasicInfo rows.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of indice/list: {status, data: {indices: [IndexBasicInfo]}}.
 */
public class FetchStockIndexInfo {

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

    /**
     * The list needs this wrapper because the JSON nests it under indices inside data.
     */
    public static class Data {

        @SerializedName("indices")
        @Expose
        private List<IndexBasicInfo> indices;

        /**
         * Null when indices is absent, so check it before iterating.
         */
        public List<IndexBasicInfo> getIndices() {
            return indices;
        }
    }
}
