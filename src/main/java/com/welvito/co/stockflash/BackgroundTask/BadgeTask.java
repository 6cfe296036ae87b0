/*
 * Loads the badge list on a background thread by passing the stored context and both listeners to
 * System.initBadgeList. The task's parameters and its null result are unused, so callers learn of
 * completion or errors only through those listeners.
 */
package com.welvito.co.stockflash.BackgroundTask;

import android.content.Context;
import android.os.AsyncTask;

import com.welvito.co.stockflash.ToolUtil.BadgeLoadingListener;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.MaintenanceListener;

public class BadgeTask extends AsyncTask<String, Integer, String> {
  private Context mContext;
  private MaintenanceListener maintenanceListener;
  private BadgeLoadingListener badgeLoadingListener;
  public BadgeTask(Context context  ,
                               MaintenanceListener maintenanceListener,
                               BadgeLoadingListener badgeLoadingListener){
    this.mContext = context;
    this.maintenanceListener = maintenanceListener;
    this.badgeLoadingListener = badgeLoadingListener;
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
    // getContext returns the constructor's context, so the caller must supply one that is still
    // usable when the task runs.
    System.initBadgeList(getContext(),maintenanceListener,badgeLoadingListener);
    return null;
  }
}
