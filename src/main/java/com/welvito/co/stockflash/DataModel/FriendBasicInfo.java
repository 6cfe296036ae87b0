/*
 * Carries one user's summary, either parsed by Gson from a reply or built in code through the
 * seven-argument constructor. Each field has a plain getter and setter, so a screen can patch a
 * record in place, for example by flipping the follow flag after a follow call, without fetching
 * it again. Keys absent from a reply leave the Java defaults: 0 for the numbers, false for
 * following, and null for name, profilePic and badge.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Short user record: the author of a post, tick or tip (key user) and an entry of the user lists
 * and rankings.
 */
public class FriendBasicInfo {

    @SerializedName("uid")
    @Expose
    private int uid;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("profile_pic")
    @Expose
    private String profilePic;

    @SerializedName("level")
    @Expose
    private int level;

    @SerializedName("hit_rate")
    @Expose
    private double hitRate;

    @SerializedName("ret_rate")
    @Expose
    private double retRate;

    /**
     * Badge ids; null when the key is absent.
     */
    @SerializedName("badge")
    @Expose
    private int[] badge;

    /**
     * Whether the signed-in user follows this user.
     */
    @SerializedName("is_following")
    @Expose
    private boolean following;

    /**
     * Gson prefers a no-argument constructor when one exists, so fields whose keys are absent keep
     * their defaults.
     */
    public FriendBasicInfo() {
    }

    /**
     * Builds a record in code; badge is not a parameter, so it stays null until setBadge is
     * called.
     */
    public FriendBasicInfo(int uid, String name, int level, String profilePic, double hitRate,
                           double retRate, boolean following) {
        this.uid = uid;
        this.name = name;
        this.level = level;
        this.profilePic = profilePic;
        this.hitRate = hitRate;
        this.retRate = retRate;
        this.following = following;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getHitRate() {
        return hitRate;
    }

    public void setHitRate(double hitRate) {
        this.hitRate = hitRate;
    }

    public double getRetRate() {
        return retRate;
    }

    public void setRetRate(double retRate) {
        this.retRate = retRate;
    }

    /**
     * Returns the stored array itself, so writing into it changes this record.
     */
    public int[] getBadge() {
        return badge;
    }

    /**
     * Stores the caller's array without copying it.
     */
    public void setBadge(int[] badge) {
        this.badge = badge;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }
}
