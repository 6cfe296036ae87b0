/*
 * Gson parses the message list reply into three levels: the status, then Data, then the msgs list
 * of NotificationMessage rows.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/msg/list: {status, data: {msgs: [NotificationMessage]}}, newest first.
 */
public class FetchNotificationMessage {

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
     * The list needs this wrapper because the JSON puts it under msgs inside the data object.
     */
    public static class Data {

        @SerializedName("msgs")
        @Expose
        private List<NotificationMessage> msgs;

        /**
         * Null when msgs is absent; otherwise Gson keeps the server's order.
         */
        public List<NotificationMessage> getMsgs() {
            return msgs;
        }
    }
}
