/*
 * Gson parses the badge rule reply here: the status sits at the top and the Badge list one level
 * down inside Data.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welvito.co.stockflash.Badge;

import java.util.List;

/**
 * Reply of badge/list: {status, data: {badges: [Badge]}}.
 */
public class FetchBadgeRuleList {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("data")
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    /**
     * Reaching the badges takes two null checks, since data and its badges list can each be null
     * when their key is absent.
     */
    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("badges")
        @Expose
        private List<Badge> badges;

        public List<Badge> getBadges() {
            return badges;
        }
    }
}
