/*
 * Gson-mapped gift-list response: a status code plus a MyGift payload that holds a next string, a
 * list of GiftHistory entries and an untyped summary object.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FetchMyGift {
    @SerializedName("data")
    @Expose
    private MyGift data;
    @SerializedName("status")
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public MyGift getData() {
        return data;
    }

    public void setData(MyGift data) {
        this.data = data;
    }

    public class MyGift{

        /**
         * Plain string copied from the next key; null when the key is absent.
         */
        @SerializedName("next")
        @Expose
        private String next;
        @SerializedName("gifts")
        @Expose
        private List<GiftHistory> gifts;
        /**
         * Kept as a raw Gson JsonObject rather than a typed class, so callers read its members by
         * key and must handle missing keys themselves.
         */
        @SerializedName("summary")
        @Expose
        private JsonObject summary;

        public JsonObject getSummary() {
            return summary;
        }

        public void setSummary(JsonObject summary) {
            this.summary = summary;
        }

        public List<GiftHistory> getGifts() {
            return gifts;
        }

        public void setGifts(List<GiftHistory> gifts) {
            this.gifts = gifts;
        }

        public String getNext() {
            return next;
        }

        public void setNext(String next) {
            this.next = next;
        }

    }


}
