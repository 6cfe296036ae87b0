/*
 * Runs the language-file initialisation on a background thread, passing the stored context and the
 * language listener to System.initLangFile; the task's parameters and its null result are unused.
 */
package com.welvito.co.stockflash.BackgroundTask;

import android.content.Context;
import android.os.AsyncTask;

import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.LangLoadingListener;
import com.welvito.co.stockflash.ToolUtil.MaintenanceListener;

public class LangTask extends AsyncTask<String, Integer, String> {
  private Context mContext;
  private MaintenanceListener maintenanceListener;
  private LangLoadingListener langLoadingListener;
  public Context getContext() {
    return mContext;
  }

  public LangTask(Context context  , MaintenanceListener maintenanceListener,
                  LangLoadingListener langLoadingListener){
    this.mContext = context;
    this.maintenanceListener = maintenanceListener;
    this.langLoadingListener = langLoadingListener;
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
    // The outcome reaches the caller only through langLoadingListener, since the AsyncTask result
    // is always null and onPostExecute keeps the default behaviour.
    System.initLangFile(getContext(),langLoadingListener);
    return null;
  }

}
