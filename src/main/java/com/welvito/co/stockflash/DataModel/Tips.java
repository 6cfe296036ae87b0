/*
 * Holds one tip record, mapping snake_case JSON keys to camelCase fields. It covers a stock code,
 * a direction, three int times, several prices and stop levels, a return rate, comment text,
 * reaction and comment counts, a status, a URL and the posting user. Besides Gson, code can build
 * one through the single all-fields constructor. Every field has a getter, and all but
 * fbCommentCount have a setter. No method derives or validates anything; each getter returns the
 * field as stored.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tips {


    @Expose
    @SerializedName("tip_id")
    private int tipId;

    @Expose
    @SerializedName("stock_code")
    private String stockCode;

    private Name stockName;

    @Expose
    @SerializedName("direction")
    private int direction;

    /**
     * expiryTime, createTime and endTime are int, so none of them can hold a value above
     * 2147483647. The long timestamps in FetchStockDayHistory have no such limit.
     */
    @Expose
    @SerializedName("expiry_time")
    private int expiryTime;

    @Expose
    @SerializedName("create_time")
    private int createTime;

    @Expose
    @SerializedName("end_time")
    private int endTime;

    /**
     * price, stockPrice and endPrice are independent doubles. No code here relates one to another
     * or to the stop levels below.
     */
    @Expose
    @SerializedName("price")
    private double price;

    @Expose
    @SerializedName("stock_price")
    private double stockPrice;

    @Expose
    @SerializedName("end_price")
    private double endPrice;

    @Expose
    @SerializedName("suspended")
    private int suspended;

    @Expose
    @SerializedName("buff")
    private int buff;

    /**
     * stop_gain_price, stop_loss_price, stop_gain and stop_loss arrive as four separate doubles.
     * The class stores each unchanged and never computes one pair from the other.
     */
    @Expose
    @SerializedName("stop_gain_price")
    private double stopGainPrice;

    @Expose
    @SerializedName("stop_loss_price")
    private double stopLossPrice;

    @Expose
    @SerializedName("stop_gain")
    private double stopGain;

    @Expose
    @SerializedName("stop_loss")
    private double stopLoss;

    @Expose
    @SerializedName("ret_rate")
    private double retRate;

    @Expose
    @SerializedName("comment")
    private String comment;

    /**
     * A nested object parsed with ReactionCountModel's own mapping; it stays null when the key is
     * absent.
     */
    @Expose
    @SerializedName("reaction_count")
    private ReactionCountModel reactionCount;

    @Expose
    @SerializedName("comment_count")
    private int commentCount;

    /**
     * fbCommentCount has no setter, so once an instance exists its value comes only from the
     * constructor or from JSON parsing.
     */
    @Expose
    @SerializedName("fb_comment_count")
    private int fbCommentCount;

    @Expose
    @SerializedName("user_reaction")
    private String userReaction;

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("url")
    private String url;

    /**
     * A nested FriendBasicInfo, stored by reference like the other object fields, and null when
     * the JSON lacks the key.
     */
    @Expose
    @SerializedName("user")
    private FriendBasicInfo user;

    /**
     * Copies each argument into its field with no checks, so nulls and any numbers pass straight
     * through. Many parameters share a type, so order matters. For example, swapping the stopGain
     * and stopGainPrice arguments still compiles, but each value lands in the wrong field.
     */
    public Tips(int tipId, String stockCode, Name stockName, int direction, int expiryTime, int createTime, int endTime, double price, double stockPrice, double endPrice, int suspended, int buff, double stopGainPrice, double stopLossPrice, double stopGain, double stopLoss, double retRate, String comment, ReactionCountModel reactionCount, int commentCount, int fbCommentCount, String userReaction,int status, String url, FriendBasicInfo user) {
        this.tipId = tipId;
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.direction = direction;
        this.expiryTime = expiryTime;
        this.createTime = createTime;
        this.endTime = endTime;
        this.price = price;
        this.stockPrice = stockPrice;
        this.endPrice = endPrice;
        this.suspended = suspended;
        this.buff = buff;
        this.stopGainPrice = stopGainPrice;
        this.stopLossPrice = stopLossPrice;
        this.stopGain = stopGain;
        this.stopLoss = stopLoss;
        this.retRate = retRate;
        this.comment = comment;
        this.reactionCount = reactionCount;
        this.commentCount = commentCount;
        this.fbCommentCount = fbCommentCount;
        this.userReaction = userReaction;
        this.status = status;
        this.url = url;
        this.user = user;
    }

    public int getTipId() {
        return tipId;
    }

    public void setTipId(int tipId) {
        this.tipId = tipId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(int expiryTime) {
        this.expiryTime = expiryTime;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getBuff() {
        return buff;
    }

    public void setBuff(int buff) {
        this.buff = buff;
    }

    public double getStopGainPrice() {
        return stopGainPrice;
    }

    public void setStopGainPrice(double stopGainPrice) {
        this.stopGainPrice = stopGainPrice;
    }

    public double getStopLossPrice() {
        return stopLossPrice;
    }

    public void setStopLossPrice(double stopLossPrice) {
        this.stopLossPrice = stopLossPrice;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public FriendBasicInfo getUser() {
        return user;
    }

    public void setUser(FriendBasicInfo user) {
        this.user = user;
    }

    public double getRetRate() {
        return retRate;
    }

    public void setRetRate(double retRate) {
        this.retRate = retRate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Name getStockName() {
        return stockName;
    }

    public void setStockName(Name stockName) {
        this.stockName = stockName;
    }

    public double getStopGain() {
        return stopGain;
    }

    public void setStopGain(double stopGain) {
        this.stopGain = stopGain;
    }

    public double getStopLoss() {
        return stopLoss;
    }

    public void setStopLoss(double stopLoss) {
        this.stopLoss = stopLoss;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public double getStockPrice() {
        return stockPrice;
    }

    public void setStockPrice(double stockPrice) {
        this.stockPrice = stockPrice;
    }

    public double getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(double endPrice) {
        this.endPrice = endPrice;
    }

    public int getSuspended() {
        return suspended;
    }

    public void setSuspended(int suspended) {
        this.suspended = suspended;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned object show up in
     * this tip.
     */
    public ReactionCountModel getReactionCount() {
        return reactionCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFbCommentCount() {
        return fbCommentCount;
    }

    /**
     * A free-form string; the class puts no limit on its values.
     */
    public String getUserReaction() {
        return userReaction;
    }

    public void setUserReaction(String userReaction) {
        this.userReaction = userReaction;
    }

    public void setReactionCount(ReactionCountModel reactionCount) {
        this.reactionCount = reactionCount;
    }
}
