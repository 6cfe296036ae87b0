/*
 * Gson model of one comment, exposing the sender's id and name through the nested From object and
 * the text through message, all read-only.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment of a shared page: {from: {id, name}, message}.
 */
public class FacebookComment {

    @SerializedName("from")
    @Expose
    private From from;

    @SerializedName("message")
    @Expose
    private String message;

    public From getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    /**
     * From has no setters either; Gson sets its private fields by reflection, and an absent key
     * leaves null.
     */
    public static class From {

        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("name")
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
