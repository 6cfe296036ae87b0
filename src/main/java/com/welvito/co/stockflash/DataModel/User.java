/*
 * Gson maps JSON replies onto these classes by their SerializedName keys. User and its Data carry
 * an account's id, hash id, token, name and preferences, while Profile serves both as the reply
 * envelope and as the profile inside it. A field keeps its default when its key is absent: ints
 * read 0, booleans false, doubles 0.0, and strings, arrays and lists null. Only Profile has
 * setters, for follower count, gold and the two daily tip numbers, so these are the only fields a
 * holder can change after parsing, and the changes stay in that object.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/login and user/verify: {status, data: {uid, hash_id, token, name, color_scheme,
 * lang}}.
 */
public class User {

    /**
     * The status code is kept as sent; nothing here checks it, so data may be null whatever the
     * status is.
     */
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

    /**
     * Account keys of a login or registration reply. A registration reply carries only uid,
     * hash_id, token and name.
     */
    public static class Data {

        /**
         * An absent uid reads 0, so a uid of 0 cannot be told apart from a missing key.
         */
        @SerializedName("uid")
        @Expose
        private int uid;

        @SerializedName("hash_id")
        @Expose
        private String hashId;

        @SerializedName("token")
        @Expose
        private String token;

        @SerializedName("name")
        @Expose
        private String name;

        /**
         * A registration reply lacks this key and lang, so parsing it into this class leaves
         * colorScheme 0 and lang null.
         */
        @SerializedName("color_scheme")
        @Expose
        private int colorScheme;

        @SerializedName("lang")
        @Expose
        private String lang;

        public int getUid() {
            return uid;
        }

        public String getHashId() {
            return hashId;
        }

        public String getToken() {
            return token;
        }

        public String getName() {
            return name;
        }

        public int getColorScheme() {
            return colorScheme;
        }

        public String getLang() {
            return lang;
        }
    }

    /**
     * A user profile: the reply of user/profile, an element of FetchUserProfileByHash, and the
     * cached profile of the signed-in user.
     */
    public static class Profile {

        /**
         * Filled on the envelope object; on the nested profile it stays 0 unless the payload also
         * carries a status key.
         */
        @SerializedName("status")
        @Expose
        private int status;

        /**
         * user/profile wraps one Profile in the same class: the envelope keeps status and data, the
         * payload keeps the profile keys.
         */
        @SerializedName("data")
        @Expose
        private Profile data;

        /**
         * On the envelope these profile keys stay at their defaults, so read them through
         * getData().
         */
        @SerializedName("uid")
        @Expose
        private int uid;

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("profile_pic")
        @Expose
        private String profilePic;

        @SerializedName("bg_img")
        @Expose
        private String bgImg;

        @SerializedName("bio")
        @Expose
        private String bio;

        @SerializedName("company")
        @Expose
        private String company;

        @SerializedName("email")
        @Expose
        private String email;

        /**
         * False both when the server says false and when the key is missing.
         */
        @SerializedName("email_verified")
        @Expose
        private boolean emailVerified;

        @SerializedName("mobile")
        @Expose
        private String mobile;

        @SerializedName("mobile_verified")
        @Expose
        private boolean mobileVerified;

        @SerializedName("follower_count")
        @Expose
        private int followerCount;

        @SerializedName("following_count")
        @Expose
        private int followingCount;

        /**
         * Mapped from is_following; isFollowing() reports the reply as parsed, and no setter
         * changes it later.
         */
        @SerializedName("is_following")
        @Expose
        private boolean following;

        /**
         * Badge ids; null when the key is absent.
         */
        @SerializedName("badge")
        @Expose
        private int[] badge;

        @SerializedName("gift_count")
        @Expose
        private int giftCount;

        @SerializedName("gold")
        @Expose
        private int gold;

        /**
         * Parsed as a double; a missing key gives 0.0, as it does for retRate.
         */
        @SerializedName("hit_rate")
        @Expose
        private double hitRate;

        @SerializedName("ret_rate")
        @Expose
        private double retRate;

        @SerializedName("level")
        @Expose
        private int level;

        @SerializedName("daily_tip_limit")
        @Expose
        private int dailyTipLimit;

        @SerializedName("daily_tip_count")
        @Expose
        private int dailyTipCount;

        /**
         * Share URL of the profile page.
         */
        @SerializedName("url")
        @Expose
        private String url;

        /**
         * Followed stocks, each {"stock_code": ...}.
         */
        @SerializedName("following_stock")
        @Expose
        private List<StockCodeRecommendation.StockCode> followingStock;

        public int getStatus() {
            return status;
        }

        /**
         * On the envelope this returns the nested profile; on the nested profile it is null unless
         * that object has its own data key.
         */
        public Profile getData() {
            return data;
        }

        public int getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getProfilePic() {
            return profilePic;
        }

        public String getBgImg() {
            return bgImg;
        }

        public String getBio() {
            return bio;
        }

        public String getCompany() {
            return company;
        }

        public String getEmail() {
            return email;
        }

        public boolean isEmailVerified() {
            return emailVerified;
        }

        public String getMobile() {
            return mobile;
        }

        public boolean isMobileVerified() {
            return mobileVerified;
        }

        public int getFollowerCount() {
            return followerCount;
        }

        /**
         * Changes only this object; nothing here sends the new count to the server.
         */
        public void setFollowerCount(int followerCount) {
            this.followerCount = followerCount;
        }

        public int getFollowingCount() {
            return followingCount;
        }

        public boolean isFollowing() {
            return following;
        }

        /**
         * Returns the array itself, so a caller's writes to it change this profile's badges.
         */
        public int[] getBadge() {
            return badge;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public int getGold() {
            return gold;
        }

        /**
         * Like the other setters, it only writes the field, so a later getGold() returns the set
         * value rather than a fresh server value.
         */
        public void setGold(int gold) {
            this.gold = gold;
        }

        public double getHitRate() {
            return hitRate;
        }

        public double getRetRate() {
            return retRate;
        }

        public int getLevel() {
            return level;
        }

        public int getDailyTipLimit() {
            return dailyTipLimit;
        }

        public void setDailyTipLimit(int dailyTipLimit) {
            this.dailyTipLimit = dailyTipLimit;
        }

        public int getDailyTipCount() {
            return dailyTipCount;
        }

        /**
         * dailyTipCount and dailyTipLimit are set independently; nothing here keeps the count at
         * or below the limit.
         */
        public void setDailyTipCount(int dailyTipCount) {
            this.dailyTipCount = dailyTipCount;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the parsed list itself, or null when following_stock is absent rather than an
         * empty list.
         */
        public List<StockCodeRecommendation.StockCode> getFollowingStock() {
            return followingStock;
        }
    }
}
