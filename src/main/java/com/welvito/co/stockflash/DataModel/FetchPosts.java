package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the post list calls and of object/get with type "post": {status, data: {posts: [Post],
 * next}}.
 */
public class FetchPosts {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("data")
    @Expose
    private Posts data;

    public int getStatus() {
        return status;
    }

    public Posts getData() {
        return data;
    }

    public static class Posts {

        @SerializedName("posts")
        @Expose
        private List<Post> posts;

        /**
         * Offset of the next page, sent back as offset; null on the last page.
         */
        @SerializedName("next")
        @Expose
        private String next;

        public List<Post> getPosts() {
            return posts;
        }

        public String getNext() {
            return next;
        }
    }
}
