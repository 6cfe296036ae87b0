/*
 * Loads stock index data on a background thread by calling System.initStockIndexTask with the
 * stored context and both listeners. The parameters and the null result are unused, so the
 * listeners carry every outcome.
 */
package com.welvito.co.stockflash.BackgroundTask;

import android.content.Context;
import android.os.AsyncTask;

import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.MaintenanceListener;
import com.welvito.co.stockflash.ToolUtil.StockIndexLoadingListener;

public class StockIndexTask extends AsyncTask<String, Integer, String> {
  private Context mContext;
  private MaintenanceListener maintenanceListener;
  private StockIndexLoadingListener stockIndexLoadingListener;
  public Context getContext() {
    return mContext;
  }

  public StockIndexTask(Context context  , MaintenanceListener maintenanceListener,
                        StockIndexLoadingListener stockIndexLoadingListener){
    this.mContext = context;
    this.maintenanceListener = maintenanceListener;
    this.stockIndexLoadingListener = stockIndexLoadingListener;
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
    // This call runs on the AsyncTask worker thread, so the constructor's context must still be
    // usable when the task starts.
    System.initStockIndexTask(getContext(),maintenanceListener,stockIndexLoadingListener);
    return null;
  }
}
