/*
 * Starts every network load for the stock detail screens as soon as the object is constructed. The
 * constructor turns the given code into an int, and loadOnStart builds seven HttpDataObject tasks:
 * the quote, company info, price chart, post chart, posts, vote chart and daily sentiment. All
 * seven go to a single MainHttpObj. The caller's listener receives onStockDetailLoadFinished when
 * MainHttpObj reports that all loading has finished.
 */
package com.welvito.sllin.moleculezfinancial.stock;

import APILoader.Post.LoadPost;
import APILoader.Post.LoadSentiment;
import APILoader.Stock.LoadPostChart;
import APILoader.Stock.LoadPriceChart;
import APILoader.Stock.LoadVoteChart;
import APILoader.Stock.StockDetailDataHolder;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.LoadCompanyInfo;
import InfocastLoader.LoadStockInfo;
import InfocastLoader.StockInfoHandler;

import java.util.ArrayList;

public class StockDataLoader{

    int stockCode, userId;
    String lang;
    StockDetailLoadingListener listener;

    public static interface StockDetailLoadingListener{
        public void onStockDetailLoadFinished();
    }

    /**
     * With a null listener the finish event is simply dropped.
     */
    public MainHttpObj.MainObjListener httpListener = new MainHttpObj.MainObjListener() {
        @Override
        public void onAllLoadingFinish() {
            if (listener != null){
                listener.onStockDetailLoadFinished();
            }
        }
    };

    public StockDataLoader(String stockCode, StockDetailLoadingListener listener, int userId, String lang){
        // A code that InfocastDataHolder knows uses that stock's own int code. An unknown code is
        // parsed directly. If parsing or the lookup throws, as with "abc", the code becomes 0.
        try {
            StockInfoHandler info = InfocastDataHolder.getStockInfo(stockCode);
            if (info != null){
                this.stockCode = info.getStockCode();
            }else{
                this.stockCode = Integer.parseInt(stockCode);
            }
        } catch (Exception e) {
            this.stockCode = 0;
        }
        this.listener = listener;
        this.userId = userId;
        this.lang = lang;
        // Loading starts inside the constructor, so stockCode, userId and lang must all be set
        // before this call.
        loadOnStart();
    }

    private void loadOnStart(){
        // The trailing numbers on the lines below give each task's position in the list handed to
        // MainHttpObj.
        ArrayList<HttpDataObject> httpTasks = new ArrayList<>();

        //Stock Detail
        httpTasks.add(LoadStockInfo.loadStockQuote(stockCode, lang));     //0
        httpTasks.add(LoadCompanyInfo.load(stockCode, lang));   //1
        httpTasks.add(LoadPriceChart.loadPriceData(stockCode)); //2
        httpTasks.add(LoadPostChart.loadPostData(stockCode)); //3
        httpTasks.add(StockDetailDataHolder.postPageData.loadPost.loadPostByStockCode(userId, LoadPost.TYPE.all, stockCode)); //4
        //Stock Vote
        httpTasks.add(LoadVoteChart.loadVoteData(stockCode)); //5
        httpTasks.add(StockDetailDataHolder.votePageData.loadSentiment.loadSentimentByStockCode(userId, stockCode, LoadSentiment.BYSTOCK_MODE.day)); //6

        new MainHttpObj(httpTasks, httpListener);
    }

    public void loadSentiment(){

    }

    public void loadPrice(){

    }

    public void loadPost(){

    }
}
