/*
 * Starts three stock data loads from one background thread and merges their completion into one
 * StockTaskListener signal. The task passes itself as the listener for the basic info, code
 * ranking and category loads. Each finished callback sets its own flag, and once all three flags
 * are set it calls stockTaskLoadingFinished. An error callback clears that load's flag and
 * forwards an error at once, so a failed load holds back the combined signal unless it later
 * reports finished.
 */
package com.welvito.co.stockflash.BackgroundTask;

import android.content.Context;
import android.os.AsyncTask;

import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.MaintenanceListener;
import com.welvito.co.stockflash.ToolUtil.StockBasicInfoLoadingListener;
import com.welvito.co.stockflash.ToolUtil.StockCategoryLoadingListener;
import com.welvito.co.stockflash.ToolUtil.StockCodeRankingLoadingListener;
import com.welvito.co.stockflash.ToolUtil.StockTaskListener;

public class StockTask extends AsyncTask<String, Integer, String> implements
    StockBasicInfoLoadingListener,
  StockCategoryLoadingListener,
      StockCodeRankingLoadingListener{
  private Context mContext;
  /**
   * There is one flag per load, and all start false, so the combined signal needs a finished call
   * from each of the three loads.
   */
  private boolean isStockBasicInfoLoadFinished = false;
  private boolean isStockCodeRankingLoadFinished = false;
  private boolean isStockCategoryLoadFinished = false;
  private StockTaskListener stockTaskListener;
  private MaintenanceListener maintenanceListener;
  public StockTask(Context context  , MaintenanceListener maintenanceListener,
                   StockTaskListener stockTaskListener){
    this.mContext = context;
    this.stockTaskListener = stockTaskListener;
    this.maintenanceListener = maintenanceListener;
  }

  public Context getContext() {
    return mContext;
  }

  @Override
  protected void onPostExecute(String s) {
    super.onPostExecute(s);
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    super.onProgressUpdate(values);
  }

  @Override
  protected String doInBackground(String... param) {
    // The content resolver is stored on System before any of the three loads is started.
    System.setContentResolver(getContext().getContentResolver());
    System.fetchStockBasicInfoListFromServer(getContext(),maintenanceListener, this);
    System.initStockCodeRankingListsFromServer(getContext(),maintenanceListener, this);
    System.initStockCategoryInfoList(getContext(),maintenanceListener, this);
    return null;
  }

  @Override
  public void stockBasicInfoLoadingFinished() {
    isStockBasicInfoLoadFinished = true;
    // Whichever finished callback arrives last sees the other two flags set and fires the combined
    // signal; for example, if ranking finishes, then category, then basic info, the signal fires
    // from here.
    if(isStockCodeRankingLoadFinished && isStockCategoryLoadFinished) stockTaskListener.stockTaskLoadingFinished();
  }


  @Override
  public void stockCategoryLoadingFinished() {
    isStockCategoryLoadFinished = true;
    if(isStockBasicInfoLoadFinished && isStockCodeRankingLoadFinished) stockTaskListener.stockTaskLoadingFinished();
  }

  @Override
  public void stockCodeRankingLoadingFinished() {
    isStockCodeRankingLoadFinished = true;
    if(isStockBasicInfoLoadFinished && isStockCategoryLoadFinished) stockTaskListener.stockTaskLoadingFinished();
  }

  @Override
  public void stockBasicInfoLoadingErrorThrow() {
    isStockBasicInfoLoadFinished = false;
    stockTaskListener.stockTaskLoadingErrorThrow();
  }

  @Override
  public void stockCodeRankingLoadingErrorThrow() {
    isStockCodeRankingLoadFinished = false;
    stockTaskListener.stockTaskLoadingErrorThrow();
  }

  @Override
  public void stockCategoryLoadingErrorThrow() {
    isStockCategoryLoadFinished = false;
    stockTaskListener.stockTaskLoadingErrorThrow();
  }
}
