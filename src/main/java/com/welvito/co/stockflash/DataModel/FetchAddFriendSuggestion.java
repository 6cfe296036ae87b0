/*
 * Gson model of the suggestion reply: an int status and the list of FriendBasicInfo entries, both
 * read-only.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/suggest/user/list: {status, data: [FriendBasicInfo]}.
 */
public class FetchAddFriendSuggestion {

    @SerializedName("status")
    @Expose
    private int status;

    /**
     * Null, not empty, when the reply has no data key.
     */
    @SerializedName("data")
    @Expose
    private List<FriendBasicInfo> data;

    public int getStatus() {
        return status;
    }

    public List<FriendBasicInfo> getData() {
        return data;
    }
}
