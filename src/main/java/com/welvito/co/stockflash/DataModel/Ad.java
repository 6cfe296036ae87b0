package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A full-screen ad of the ad reply, also kept in the ads table.
 */
public class Ad {

    /**
     * -1 until set, which marks "no ad due" when no stored ad matches.
     */
    @SerializedName("id")
    @Expose
    private int id = -1;

    @SerializedName("img")
    @Expose
    private String img;

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * Seconds to wait after a showing before the next.
     */
    @SerializedName("cool_down")
    @Expose
    private int coolDown;

    @SerializedName("daily_limit")
    @Expose
    private int dailyLimit;

    /**
     * Unix time in seconds.
     */
    @SerializedName("expiry_time")
    @Expose
    private long expiryTime;

    @SerializedName("event_type")
    @Expose
    private int eventType;

    // local showing count and time (unix seconds) from the ads table, not part of the JSON
    private int readTime;
    private long lastRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCoolDown() {
        return coolDown;
    }

    public void setCoolDown(int coolDown) {
        this.coolDown = coolDown;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getReadTime() {
        return readTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }
}
