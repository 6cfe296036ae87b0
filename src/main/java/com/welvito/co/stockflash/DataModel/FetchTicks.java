package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of stock/ticks and user/home/ticks: {status, data: {ticks: [Tick], next_hash}}.
 */
public class FetchTicks {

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

    public static class Data {

        @SerializedName("ticks")
        @Expose
        private List<Tick> ticks;

        /**
         * Offset of the next page, sent back as offset.
         */
        @SerializedName("next_hash")
        @Expose
        private String nextHash;

        public List<Tick> getTicks() {
            return ticks;
        }

        public String getNextHash() {
            return nextHash;
        }
    }
}
