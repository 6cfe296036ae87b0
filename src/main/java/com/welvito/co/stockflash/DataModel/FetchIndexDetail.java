/*
 * Gson parses the index detail reply into an int status and a list of IndexDetail rows.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of indice/get_detail: {status, data: [IndexDetail]}.
 */
public class FetchIndexDetail {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("data")
    @Expose
    private List<IndexDetail> data;

    public int getStatus() {
        return status;
    }

    /**
     * Null when the data key is absent; otherwise the elements keep the JSON array's order.
     */
    public List<IndexDetail> getData() {
        return data;
    }
}
