/*
 * Gson parses the banner reply into an int status and a list of Banner rows.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of banner: {status, data: [Banner]}.
 */
public class FetchStatusBanner {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("data")
    @Expose
    private List<Banner> data;

    public int getStatus() {
        return status;
    }

    /**
     * Null, not empty, when data is absent.
     */
    public List<Banner> getData() {
        return data;
    }
}
