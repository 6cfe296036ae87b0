/*
 * Gson parses the post creation reply into the status and the new post's id nested inside Data.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/post/create: {status, data: {post_id}}.
 */
public class PostCreation {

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

        @SerializedName("post_id")
        @Expose
        private int postId;

        /**
         * Reads 0 when post_id is absent, because the field is a primitive int.
         */
        public int getPostId() {
            return postId;
        }
    }
}
