/*
 * Gson-mapped shape of the configuration response: a status code plus a Data object that bundles
 * the config timestamps, page URLs, purchase items, trading hours, version, server timestamp, gift
 * items, gift-redeem flag and post backgrounds. Gson fills each nested class straight from the
 * matching JSON object, and fields absent from the JSON keep their Java defaults (0, false, null,
 * or the empty strings set in ConfigUrls). The only logic lives in ConfigUrls, whose getters
 * append a lang query read from SystemCache at each call, so the same object yields different URLs
 * after the language preference changes.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;

import java.util.List;

public class FetchConfig  {

    /**
     * Raw status code from the server; this class does not interpret it, and it stays 0 when the
     * key is missing.
     */
    @SerializedName("status")
    @Expose
    private int status;

    /**
     * Null when the response carries no data object, so callers must check before reading any
     * nested section.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Payload grouping every config section; each section maps one JSON key and stays null when
     * that key is absent.
     */
    public static class Data {

        @SerializedName("config")
        @Expose
        private Config config;
        @SerializedName("urls")
        @Expose
        private ConfigUrls urls;
        /**
         * Read from the iap key; there is no setter, so the reference is set only when Gson parses
         * the response, though callers can still change the list through the getter.
         */
        @SerializedName("iap")
        @Expose
        private List<IAPItem> inAppPurchase;
        /**
         * Read from trading_hours, keeping the server's order; null when the key is absent.
         */
        @SerializedName("trading_hours")
        @Expose
        private List<TradingHours> tradingHours;

        /**
         * Version string copied as-is; no comparison or parsing happens in this class.
         */
        @SerializedName("version")
        @Expose
        private String version;

        /**
         * Server time from the ts key as a raw long; no unit conversion happens here.
         */
        @SerializedName("ts")
        @Expose
        private long serverTimeStamp;

        /**
         * Like the iap list, this has only a getter, so the reference changes only when Gson
         * parses the response.
         */
        @SerializedName("gifts")
        @Expose
        private List<NewGiftItem> giftItems;

        /**
         * Primitive, so it reads false when gift_redeem_enabled is absent.
         */
        @SerializedName("gift_redeem_enabled")
        @Expose
        private boolean giftRedeemEnabled;

        /**
         * Read from post_bg; the getter and setter both work on the list reference directly, with
         * no copy.
         */
        @SerializedName("post_bg")
        @Expose
        private List<PostBg> postBg;

        public List<PostBg> getPostBg() {
            return postBg;
        }

        public void setPostBg(List<PostBg> postBg) {
            this.postBg = postBg;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public ConfigUrls getUrls() {
            return urls;
        }

        public void setUrls(ConfigUrls urls) {
            this.urls = urls;
        }

        public Config getConfig() {
            return config;
        }

        public void setConfig(Config config) {
            this.config = config;
        }

        public List<TradingHours> getTradingHours() {
            return tradingHours;
        }

        public void setTradingHours(List<TradingHours> tradingHours) {
            this.tradingHours = tradingHours;
        }

        public List<IAPItem> getInAppPurchase() {
            return inAppPurchase;
        }

        public List<NewGiftItem> getGiftItems() {
            return giftItems;
        }

        public long getServerTimeStamp() {
            return serverTimeStamp;
        }

        public void setServerTimeStamp(long serverTimeStamp) {
            this.serverTimeStamp = serverTimeStamp;
        }

        public boolean isGiftRedeemEnabled() {
            return giftRedeemEnabled;
        }

        public void setGiftRedeemEnabled(boolean giftRedeemEnabled) {
            this.giftRedeemEnabled = giftRedeemEnabled;
        }

        /**
         * Holds per-resource last-update timestamps plus support icons and tip periods; each of
         * the four timestamps defaults to 0 when its key is missing.
         */
        public class Config {

            @SerializedName("stock_category_last_update")
            @Expose
            private long stockCategoryLastUpdate;
            @SerializedName("lang_file_last_update")
            @Expose
            private long langFileLastUpdate;
            @SerializedName("indices_last_update")
            @Expose
            private long indicesLastUpdate;
            @SerializedName("badges_last_update")
            @Expose
            private long badgesLastUpdate;

            /**
             * Each element is one inner JSON array of strings; the list keeps the server's order,
             * and array lengths are not checked here.
             */
            @SerializedName("support_icons")
            @Expose
            private List<String[]> supportIcons;

            /**
             * Read from tip_periods; the getter hands back the parsed list itself, so edits by
             * callers change this object.
             */
            @SerializedName("tip_periods")
            @Expose
            private List<TipPeriods> tipPeriodsList;

            public List<TipPeriods> getTipPeriodsList() {
                return tipPeriodsList;
            }

            public void setTipPeriodsList(List<TipPeriods> tipPeriodsList) {
                this.tipPeriodsList = tipPeriodsList;
            }

            public List<String[]> getSupportIcons() {
                return supportIcons;
            }

            public void setSupportIcons(List<String[]> supportIcons) {
                this.supportIcons = supportIcons;
            }

            public long getBadgesLastUpdate() {
                return badgesLastUpdate;
            }

            public void setBadgesLastUpdate(long badgesLastUpdate) {
                this.badgesLastUpdate = badgesLastUpdate;
            }

            public long getLangFileLastUpdate() {
                return langFileLastUpdate;
            }

            public void setLangFileLastUpdate(long langFileLastUpdate) {
                this.langFileLastUpdate = langFileLastUpdate;
            }

            public long getIndicesLastUpdate() {
                return indicesLastUpdate;
            }

            public void setIndicesLastUpdate(long indicesLastUpdate) {
                this.indicesLastUpdate = indicesLastUpdate;
            }

            public long getStockCategoryLastUpdate() {
                return stockCategoryLastUpdate;
            }

            public void setStockCategoryLastUpdate(long stockCategoryLastUpdate) {
                this.stockCategoryLastUpdate = stockCategoryLastUpdate;
            }

            /**
             * One tip period entry: two long dates, a day count and a default flag, copied from
             * the JSON without checks.
             */
            public class TipPeriods {

                @SerializedName("date")
                @Expose
                private long date;
                @SerializedName("date_off_trade")
                @Expose
                private long dateOffTrade;
                @SerializedName("days")
                @Expose
                private int days;

                /**
                 * The JSON key is default, a Java keyword that cannot name a field, so the field
                 * is isDefault, read by isDefault() and written by setDefault().
                 */
                @SerializedName("default")
                @Expose
                private boolean isDefault;

                public int getDays() {
                    return days;
                }

                public void setDays(int days) {
                    this.days = days;
                }

                public boolean isDefault() {
                    return isDefault;
                }

                public void setDefault(boolean aDefault) {
                    isDefault = aDefault;
                }

                public long getDate() {
                    return date;
                }

                public void setDate(long date) {
                    this.date = date;
                }

                public long getDateOffTrade() {
                    return dateOffTrade;
                }

                public void setDateOffTrade(long dateOffTrade) {
                    this.dateOffTrade = dateOffTrade;
                }

            }
        }

        /**
         * Page URLs read from the urls key. Each field starts as the empty string, so a key
         * missing from the JSON makes its getter return just the suffix, such as ?lang=en.
         */
        public static class ConfigUrls {

            @SerializedName("terms")
            @Expose
            private String terms = "";
            @SerializedName("about")
            @Expose
            private String about = "";
            @SerializedName("privacy")
            @Expose
            private String privacy = "";
            @SerializedName("badge")
            @Expose
            private String badge = "";
            @SerializedName("gift_redeem")
            @Expose
            private String giftRedeem = "";

            @SerializedName("gift_about")
            @Expose
            private String giftAbout = "";

            @SerializedName("gift_reward_about")
            @Expose
            private String giftRewardAbout = "";

            @SerializedName("user_performance_detail")
            @Expose
            private String userPerformanceDetail = "";

            @SerializedName("gold_purchase_about")
            @Expose
            private String goldPurchaseAbout = "";

            /**
             * Builds the URL on each call: with terms set to /terms and a preference of en, this
             * returns /terms?lang=en. The stored value is never changed, so repeated calls do not
             * stack suffixes.
             */
            public String getTerms() {
                return terms + "?lang=" + SystemCache.getLocalLangPref();
            }

            /**
             * Stores the bare URL; the lang suffix is added only on read.
             */
            public void setTerms(String terms) {
                this.terms = terms;
            }

            public String getAbout() {
                return about + "?lang=" + SystemCache.getLocalLangPref();
            }

            public void setAbout(String about) {
                this.about = about;
            }

            public String getPrivacy() {
                return privacy + "?lang=" + SystemCache.getLocalLangPref();
            }

            public void setPrivacy(String privacy) {
                this.privacy = privacy;
            }

            /**
             * Same suffix rule as getTerms, applied to the badge URL.
             */
            public String getBadge() {
                return badge + "?lang=" + SystemCache.getLocalLangPref();
            }

            public void setBadge(String badge) {
                this.badge = badge;
            }

            /**
             * Same suffix rule; the URL is rebuilt on each call, so it follows later language
             * changes.
             */
            public String getGiftRedeem() {
                return giftRedeem + "?lang=" + SystemCache.getLocalLangPref();
            }

            public void setGiftRedeem(String giftRedeem) {
                this.giftRedeem = giftRedeem;
            }

            public String getUserPerformanceDetail() {
                return userPerformanceDetail + "?lang=" + SystemCache.getLocalLangPref();
            }

            /**
             * Unlike the other URL getters, this returns the stored string unchanged, with no lang
             * suffix, and the field has no setter.
             */
            public String getGoldPurchaseAbout() {
                return goldPurchaseAbout;
            }

            public void setUserPerformanceDetail(String userPerformanceDetail) {
                this.userPerformanceDetail = userPerformanceDetail;
            }

            public String getGiftRewardAbout() {
                return giftRewardAbout + "?lang=" + SystemCache.getLocalLangPref();
            }

            public void setGiftRewardAbout(String giftRewardAbout) {
                this.giftRewardAbout = giftRewardAbout;
            }

            public String getGiftAbout() {
                return giftAbout + "?lang=" + SystemCache.getLocalLangPref();
            }

            public void setGiftAbout(String giftAbout) {
                this.giftAbout = giftAbout;
            }
        }

        /**
         * One trading session as start and end longs; no ordering between the two is checked here.
         */
        public class TradingHours {

            @SerializedName("start")
            @Expose
            private long start;

            @SerializedName("end")
            @Expose
            private long end;

            public long getStart() {
                return start;
            }

            public void setStart(long start) {
                this.start = start;
            }

            public long getEnd() {
                return end;
            }

            public void setEnd(long end) {
                this.end = end;
            }


        }
    }
}
