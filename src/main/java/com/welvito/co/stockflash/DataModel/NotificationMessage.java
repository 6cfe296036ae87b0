package com.welvito.co.stockflash.DataModel;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message of the notification centre.
 */
public class NotificationMessage {

    @SerializedName("msg_id")
    @Expose
    private int msgId;

    /**
     * A language key; its text is a template whose bracketed keys are filled from params.
     */
    @SerializedName("content")
    @Expose
    private String content;

    /**
     * Optional objects user {name, profile_pic}, stock {stock_code} and product {product_id}.
     */
    @SerializedName("params")
    @Expose
    private JsonObject params;

    /**
     * Unix time in seconds.
     */
    @SerializedName("update_time")
    @Expose
    private long update_time;

    @SerializedName("link")
    @Expose
    private String link;

    @SerializedName("is_featured")
    @Expose
    private boolean featured;

    public int getMsgId() {
        return msgId;
    }

    public String getContent() {
        return content;
    }

    public JsonObject getParams() {
        return params;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public String getLink() {
        return link;
    }

    public boolean isFeatured() {
        return featured;
    }
}
