/*
 * Holds one feed item that carries a type string plus two groups of fields, tick data and post
 * data, in a single class; fields the JSON does not send stay at 0 or null. Gson fills each
 * @Expose field from its snake_case key and does not run the constructor. The constructor builds
 * items in code and sets the tick group plus createTime, url and user. Reaction counts, comment
 * count and the user's reaction stay mutable, so the item can be updated in place after loading.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * List of required tick information
 */

public class Tick {

    @Expose
    @SerializedName("type")
    private String type;

    /* tick data => */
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

    @Expose
    @SerializedName("expiry_time")
    private int expiryTime;

    @Expose
    @SerializedName("end_time")
    private int endTime;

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
    @SerializedName("buff")
    private int buff;

    /**
     * Read from its own key, separate from stop_gain below; this class derives neither value from
     * the other.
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
     * The same shared, mutable object as in Post: getReactionCount returns this instance, so count
     * changes made through it apply to this tick directly.
     */
    @Expose
    @SerializedName("reaction_count")
    private ReactionCountModel reactionCount;

    @Expose
    @SerializedName("comment_count")
    private int commentCount;

    @Expose
    @SerializedName("fb_comment_count")
    private int fbCommentCount;

    @Expose
    @SerializedName("user_reaction")
    private String userReaction;            // null-no reaction, like, love, laugh, cry, angry, wow

    @Expose
    @SerializedName("status")
    private int status;

    /* post data */
    @Expose
    @SerializedName("post_id")
    private int postId;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("stock_codes")
    private String[] stockCodes;

    @Expose
    @SerializedName("imgs")
    private List<Img> imgs;

    @Expose
    @SerializedName("bg_img")
    private String bgImage;

    /**
     * createTime, url and user are the only post-group fields the constructor sets; the rest
     * depend on Gson or their setters.
     */
    @Expose
    @SerializedName("create_time")
    private int createTime;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("user")
    private FriendBasicInfo user;

    /**
     * A raw JsonObject holding whatever the url_og_meta key carried; callers look up its keys by
     * name. The constructor does not set it.
     */
    @Expose
    @SerializedName("url_og_meta")
    private JsonObject urlOgMeta;

    /**
     * A primitive int, so a missing suspended key reads as 0, where StockBasicInfo keeps a
     * nullable Integer.
     */
    @Expose
    @SerializedName("suspended")
    private int suspended;

    /**
     * Only objects built in code pass through here. stockName, postId, title, content, stockCodes,
     * imgs, bgImage and urlOgMeta are not parameters and stay 0 or null until their setters run.
     * Parameter order differs from field order (suspended comes third), so positional calls must
     * follow this list.
     */
    public Tick(String type,
                int tipId,
                int suspended,
                String stockCode,
                int direction,
                int expiryTime,
                int endTime,
                double price,
                double stockPrice,
                double endPrice,
                int buff,
                double stopGainPrice,
                double stopLossPrice,
                double stopGain,
                double stopLoss,
                double retRate,
                String comment,
                ReactionCountModel reactionCount,
                int commentCount,
                int fbCommentCount,
                String userReaction,
                int status,
                int createTime,
                String url,
                FriendBasicInfo user) {

        this.type = type;
        this.tipId = tipId;
        this.suspended = suspended;
        this.stockCode = stockCode;
        this.direction = direction;
        this.expiryTime = expiryTime;
        this.endTime = endTime;
        this.price = price;
        this.stockPrice = stockPrice;
        this.endPrice = endPrice;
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
        this.createTime = createTime;
        this.url = url;
        this.user = user;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public Name getStockName() {
        return stockName;
    }

    public void setStockName(Name stockName) {
        this.stockName = stockName;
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

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public double getRetRate() {
        return retRate;
    }

    public void setRetRate(double retRate) {
        this.retRate = retRate;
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

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored array itself, not a copy. It is null unless the JSON or setStockCodes
     * supplied it, since the constructor never sets it.
     */
    public String[] getStockCodes() {
        return stockCodes;
    }

    public void setStockCodes(String[] stockCodes) {
        this.stockCodes = stockCodes;
    }

    public List<Img> getImgs() {
        return imgs;
    }

    public void setImgs(List<Img> imgs) {
        this.imgs = imgs;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public FriendBasicInfo getUser() {
        return user;
    }

    public void setUser(FriendBasicInfo user) {
        this.user = user;
    }

    public JsonObject getUrlOgMeta() {
        return urlOgMeta;
    }

    public void setUrlOgMeta(JsonObject urlOgMeta) {
        this.urlOgMeta = urlOgMeta;
    }

    public int getSuspended() {
        return suspended;
    }

    public void setSuspended(int suspended) {
        this.suspended = suspended;
    }

    public ReactionCountModel getReactionCount() {
        return reactionCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getFbCommentCount() {
        return fbCommentCount;
    }

    public String getUserReaction() {
        return userReaction;
    }

    /**
     * Replaces the whole counts object. A reference obtained earlier from getReactionCount keeps
     * the old instance and no longer affects this tick.
     */
    public void setReactionCount(ReactionCountModel reactionCount) {
        this.reactionCount = reactionCount;
    }

    /**
     * There is no setter for fbCommentCount, so that count changes only through the constructor or
     * Gson.
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Only the string changes; reactionCount is not adjusted here. A caller switching reactions
     * must also update the counts, for example with replaceOneCount, to keep the two consistent.
     */
    public void setUserReaction(String userReaction) {
        this.userReaction = userReaction;
    }
}
