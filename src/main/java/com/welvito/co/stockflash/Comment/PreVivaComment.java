/*
 * Read-only holder for a comment's author name, avatar URL, message text and a long relTime, all
 * set once in the constructor and exposed only through getters.
 */
package com.welvito.co.stockflash.Comment;

public class PreVivaComment {

    private String username, avatarUrl, message;
    private long relTime;

    public PreVivaComment(String username, String avatarUrl, String message, long relTime){
        this.username = username;
        this.avatarUrl = avatarUrl;
        this.message = message;
        this.relTime = relTime;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getMessage() {
        return message;
    }

    public long getRelTime() {
        return relTime;
    }
}
