/*
 * Gson-mapped record of one banner entry: the JSON keys img, url, id and event_type are read into
 * fields with different Java names, and callers can only read them through getters, with no
 * setters.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner {

    @SerializedName("img")
    @Expose
    private String img_url;

    @SerializedName("url")
    @Expose
    private String detail_url;

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("event_type")
    @Expose
    private int event_type;

    public String getImg_url() {
        return img_url;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public int getId() {
        return id;
    }

    public int getEvent_type() {
        return event_type;
    }

}
