/*
 * Gson parses the quote reply into an int status and a list of Stock rows. StockDetail extends
 * Stock, so Gson reads these quote keys and the detail keys together into one object. Prices are
 * floats, while the turnover, ratio and size figures are doubles (lotSize a float) that start at
 * -1. Each of these fields has a setter alongside its getter, so code can refresh a row in place.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of stock/get: {status, data: [Stock]}.
 */
public class StockInfo {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("data")
    @Expose
    private List<Stock> data;

    public int getStatus() {
        return status;
    }

    /**
     * Null when data is absent; the elements keep the JSON array's order.
     */
    public List<Stock> getData() {
        return data;
    }

    /**
     * Quote of one stock. The keys match the columns of the stock detail table.
     */
    public static class Stock {

        @SerializedName("stock_code")
        @Expose
        private String stockCode;

        @SerializedName("category")
        @Expose
        private String category;

        /**
         * 1 when trading is suspended.
         */
        @SerializedName("suspended")
        @Expose
        private int suspended;

        /**
         * A primitive long, so it reads 0 when the key is absent.
         */
        @SerializedName("update_time")
        @Expose
        private long updateTime;

        /**
         * A float holds about seven significant digits, so 1234.567 is stored exactly but
         * 123456.789 is not.
         */
        @SerializedName("price")
        @Expose
        private float price;

        @SerializedName("open_price")
        @Expose
        private float openPrice;

        @SerializedName("high_price")
        @Expose
        private float highPrice;

        @SerializedName("low_price")
        @Expose
        private float lowPrice;

        @SerializedName("prev_price")
        @Expose
        private float prevPrice;

        /**
         * -1 marks a value the reply does not carry, so these start at -1 and the detail page
         * leaves them out.
         */
        @SerializedName("turnover")
        @Expose
        private double turnover = -1;

        /**
         * Gson creates Stock through its implicit no-argument constructor, so the -1 initializers
         * run before any key is applied. A key that is present overwrites the -1, and a JSON null
         * leaves it at -1, because Gson does not write null into a primitive field.
         */
        @SerializedName("market_cap")
        @Expose
        private double marketCap = -1;

        @SerializedName("pe_ratio")
        @Expose
        private double peRatio = -1;

        @SerializedName("pb_ratio")
        @Expose
        private double pbRatio = -1;

        @SerializedName("dividend")
        @Expose
        private double dividend = -1;

        @SerializedName("dividend_yield")
        @Expose
        private double dividendYield = -1;

        @SerializedName("volume")
        @Expose
        private double volume = -1;

        /**
         * A float, unlike the doubles above, but its -1 default works the same way.
         */
        @SerializedName("lot_size")
        @Expose
        private float lotSize = -1;

        /**
         * Votes as {down, up}.
         */
        @SerializedName("support_counts")
        @Expose
        private int[] supportCounts;

        /**
         * A Name object, the same {en, zh, cn} shape StockCategory uses.
         */
        @SerializedName("name")
        @Expose
        private Name name;

        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        /**
         * Reads 0 both for a stock that is trading and for a reply without the key.
         */
        public int getSuspended() {
            return suspended;
        }

        public void setSuspended(int suspended) {
            this.suspended = suspended;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getOpenPrice() {
            return openPrice;
        }

        public void setOpenPrice(float openPrice) {
            this.openPrice = openPrice;
        }

        public float getHighPrice() {
            return highPrice;
        }

        public void setHighPrice(float highPrice) {
            this.highPrice = highPrice;
        }

        public float getLowPrice() {
            return lowPrice;
        }

        public void setLowPrice(float lowPrice) {
            this.lowPrice = lowPrice;
        }

        public float getPrevPrice() {
            return prevPrice;
        }

        public void setPrevPrice(float prevPrice) {
            this.prevPrice = prevPrice;
        }

        /**
         * Returns -1 when the reply lacked turnover, so test for it before formatting; the other
         * -1-seeded getters behave the same.
         */
        public double getTurnover() {
            return turnover;
        }

        public void setTurnover(double turnover) {
            this.turnover = turnover;
        }

        public double getMarketCap() {
            return marketCap;
        }

        public void setMarketCap(double marketCap) {
            this.marketCap = marketCap;
        }

        public double getPeRatio() {
            return peRatio;
        }

        public void setPeRatio(double peRatio) {
            this.peRatio = peRatio;
        }

        public double getPbRatio() {
            return pbRatio;
        }

        public void setPbRatio(double pbRatio) {
            this.pbRatio = pbRatio;
        }

        public double getDividend() {
            return dividend;
        }

        public void setDividend(double dividend) {
            this.dividend = dividend;
        }

        public double getDividendYield() {
            return dividendYield;
        }

        public void setDividendYield(double dividendYield) {
            this.dividendYield = dividendYield;
        }

        public double getVolume() {
            return volume;
        }

        /**
         * Passing -1 marks the value as missing again.
         */
        public void setVolume(double volume) {
            this.volume = volume;
        }

        public float getLotSize() {
            return lotSize;
        }

        public void setLotSize(float lotSize) {
            this.lotSize = lotSize;
        }

        /**
         * Returns the stored array, or null when the key is absent; index 0 holds the down votes
         * and index 1 the up votes.
         */
        public int[] getSupportCounts() {
            return supportCounts;
        }

        /**
         * Stores the caller's array without copying it.
         */
        public void setSupportCounts(int[] supportCounts) {
            this.supportCounts = supportCounts;
        }

        public void setName(Name name) {
            this.name = name;
        }
    }
}
