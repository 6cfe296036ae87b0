/*
 * Holds one post as a Gson-mapped record. Each @Expose field pairs with the snake_case JSON key in
 * its @SerializedName, so a Java field can be renamed but the key string must match the JSON. Gson
 * does not run the all-argument constructor, since there is no no-argument one, and writes the
 * fields directly; the constructor serves posts built in code. Afterwards callers read through
 * getters and update the reaction state in place.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Post {

    @Expose
    @SerializedName("post_id")
    private int postId;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("content")
    private String content;

    /**
     * Array of stock codes for the post. getStockCodes returns this same array rather than a copy,
     * so writing into it changes the post.
     */
    @Expose
    @SerializedName("stock_codes")
    private String[] stockCodes;

    @Expose
    @SerializedName("bg_img")
    private String bgImage;

    /**
     * Kept as a raw JsonObject, so whatever the url_og_meta key held is kept as-is and callers
     * must look up its keys by name.
     */
    @Expose
    @SerializedName("url_og_meta")
    private JsonObject urlOgMeta;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("imgs")
    private List<Img> imgs;

    @Expose
    @SerializedName("create_time")
    private int createTime;

    /**
     * Shared, mutable counts object. getReactionCount hands out this same instance, so
     * oneCountOperation or replaceOneCount called on it update this post's counts without a
     * setter.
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
    @SerializedName("user")
    private FriendBasicInfo user;

    public Post(int postId,
                String title,
                String content,
                String[] stockCodes,
                String bgImage,
                JsonObject urlOgMeta,
                String url,
                List<Img> imgs,
                int createTime,
                ReactionCountModel reactionCount,
                int commentCount,
                int fbCommentCount,
                String userReaction,
                FriendBasicInfo user) {
        this.postId = postId;
        this.title = title;
        this.content = content;
        this.stockCodes = stockCodes;
        this.bgImage = bgImage;
        this.urlOgMeta = urlOgMeta;
        this.url = url;
        this.imgs = imgs;
        this.createTime = createTime;
        this.reactionCount = reactionCount;
        this.commentCount = commentCount;
        this.fbCommentCount = fbCommentCount;
        this.userReaction = userReaction;
        this.user = user;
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

    public String[] getStockCodes() {
        return stockCodes;
    }

    public void setStockCodes(String[] stockCodes) {
        this.stockCodes = stockCodes;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public FriendBasicInfo getUser() {
        return user;
    }

    public void setUser(FriendBasicInfo user) {
        this.user = user;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Img> getImgs() {
        return imgs;
    }

    public void setImgs(List<Img> imgs) {
        this.imgs = imgs;
    }

    public JsonObject getUrlOgMeta() {
        return urlOgMeta;
    }

    public void setUrlOgMeta(JsonObject urlOgMeta) {
        this.urlOgMeta = urlOgMeta;
    }

    public ReactionCountModel getReactionCount() {
        return reactionCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * No matching setter exists, so fbCommentCount changes only through the constructor or Gson.
     */
    public int getFbCommentCount() {
        return fbCommentCount;
    }

    public String getUserReaction() {
        return userReaction;
    }

    /**
     * Replaces the whole counts object. A reference obtained earlier from getReactionCount still
     * points at the old instance.
     */
    public void setReactionCount(ReactionCountModel reactionCount) {
        this.reactionCount = reactionCount;
    }

    /**
     * Changes only the stored string; reactionCount is untouched, so a caller switching the user's
     * reaction must adjust the counts itself to keep the two consistent.
     */
    public void setUserReaction(String userReaction) {
        this.userReaction = userReaction;
    }
}
