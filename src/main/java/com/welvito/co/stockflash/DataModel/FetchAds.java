/*
 * Gson parses the ad reply into this class: an int status and the list of Ad rows, each read back
 * through its own getter.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of ad: {status, data: [Ad]}.
 */
public class FetchAds {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("data")
    @Expose
    private List<Ad> data;

    public int getStatus() {
        return status;
    }

    /**
     * Null, not empty, when the data key is absent or null.
     */
    public List<Ad> getData() {
        return data;
    }
}
