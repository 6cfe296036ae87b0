/*
 * Holds a Gson-mapped day-history reply made of two long timestamps, an int success flag and a
 * list of per-code entries. Each entry pairs a code string with a name object and a list of chart
 * points. Callers read getCodeList() and walk each entry's chartData. The classes only store
 * values and never derive or check them.
 */
package com.welvito.co.stockflash.DataModel.StockSearchList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welvito.co.stockflash.DataModel.StockDayHistoryChartData;
import com.welvito.co.stockflash.DataModel.StockHistoryName;

import java.util.List;

public class FetchStockDayHistory {

    /**
     * Both timestamps are long, unlike the int time fields in Tips. A key absent from the JSON
     * leaves its field at 0.
     */
    @Expose
    @SerializedName("lastUpdateTime")
    private long lastUpdateTime;
    @Expose
    @SerializedName("lastChartTime")
    private long lastChartTime;
    @Expose
    @SerializedName("codeList")
    private List<CodeList> codeList;
    @Expose
    @SerializedName("success")
    private int success;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public long getLastChartTime() {
        return lastChartTime;
    }

    public void setLastChartTime(long lastChartTime) {
        this.lastChartTime = lastChartTime;
    }


    public List<CodeList> getCodeList() {
        return codeList;
    }

    public void setCodeList(List<CodeList> codeList) {
        this.codeList = codeList;
    }
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * A non-static inner class, so an instance made with new needs an enclosing
     * FetchStockDayHistory. Any of its three fields is null when its key is missing from the JSON.
     */
    public class CodeList {

        @Expose
        @SerializedName("chartData")
        private List<StockDayHistoryChartData> chartData;
        @Expose
        @SerializedName("name")
        private StockHistoryName name;
        @Expose
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }


        public StockHistoryName getName() {
            return name;
        }

        public void setName(StockHistoryName name) {
            this.name = name;
        }

        public List<StockDayHistoryChartData> getChartData() {
            return chartData;
        }

        public void setChartData(List<StockDayHistoryChartData> chartData) {
            this.chartData = chartData;
        }
    }
}
