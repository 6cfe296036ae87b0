/*
 * Gson-mapped response holding a status code and a MyGifts payload with a next string and a list
 * of GiftHistory entries; it reads the same gifts and next keys as FetchMyGift but has no summary,
 * and offers getters only.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FetchMyGiftSentHistory {

    @SerializedName("data")
    @Expose
    private MyGifts data;
    @SerializedName("status")
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }

    public MyGifts getData() {
        return data;
    }

    public class MyGifts{

        @SerializedName("next")
        @Expose
        private String next;
        @SerializedName("gifts")
        @Expose
        private List<GiftHistory> gifts;

        public List<GiftHistory> getGifts() {
            return gifts;
        }

        public String getNext() {
            return next;
        }
    }
}
