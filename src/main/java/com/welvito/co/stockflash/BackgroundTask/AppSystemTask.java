/*
 * Runs the app's start-up sequence on a background thread. The device's unique id and app version
 * are saved first. The account is then initialised, and System.initApp is called with the seven
 * listeners held by the task only when MyAccount reports that verification has finished. Results
 * travel through those listeners, not through the AsyncTask result, which is always null.
 */
package com.welvito.co.stockflash.BackgroundTask;

import android.content.Context;
import android.os.AsyncTask;

import com.welvito.co.stockflash.ToolUtil.AccountVerificationProcessListener;
import com.welvito.co.stockflash.ToolUtil.BadgeLoadingListener;
import com.welvito.co.stockflash.ToolUtil.DeviceInfo;
import com.welvito.co.stockflash.ToolUtil.ForceUpdateListener;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.IconDownloadListener;
import com.welvito.co.stockflash.ToolUtil.LangLoadingListener;
import com.welvito.co.stockflash.ToolUtil.MaintenanceListener;
import com.welvito.co.stockflash.ToolUtil.StockIndexLoadingListener;
import com.welvito.co.stockflash.ToolUtil.SystemLoadingListener;

public class AppSystemTask extends AsyncTask<String, Integer, String> {
  private Context mContext;
  /**
   * These listeners are held only to be forwarded to System.initApp once account verification
   * completes; maintenanceListener is also passed to MyAccount.initApp.
   */
  private ForceUpdateListener forceUpdateListener;
  private MaintenanceListener maintenanceListener;
  private SystemLoadingListener systemLoadingListener;
  private LangLoadingListener langLoadingListener;
  private BadgeLoadingListener badgeLoadingListener;
  private IconDownloadListener iconDownloadListener;
  private StockIndexLoadingListener stockIndexLoadingListener;
  public Context getContext() {
    return mContext;
  }

  public AppSystemTask(Context context,
                       ForceUpdateListener forceUpdateListener,
                       MaintenanceListener maintenanceListener,
                       SystemLoadingListener systemLoadingListener,
                       LangLoadingListener langLoadingListener,
                       BadgeLoadingListener badgeLoadingListener,
                       IconDownloadListener iconDownloadListener,
                       StockIndexLoadingListener stockIndexLoadingListener){
    this.mContext = context;
    this.maintenanceListener = maintenanceListener;
    this.forceUpdateListener = forceUpdateListener;
    this.systemLoadingListener = systemLoadingListener;
    this.langLoadingListener = langLoadingListener;
    this.stockIndexLoadingListener = stockIndexLoadingListener;
    this.badgeLoadingListener = badgeLoadingListener;
    this.iconDownloadListener = iconDownloadListener;
  }

  /**
   * Both callbacks keep AsyncTask's default behaviour; no progress is published and the null
   * result is not used.
   */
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
    // The two saves finish before MyAccount.initApp starts, because all three calls run one after
    // another on this thread.
    DeviceInfo.saveUniqueId(getContext());
    DeviceInfo.saveAppVersion(getContext());
    // This inline listener chains the two start-up phases: System.initApp does not start until
    // account verification reports finished, and it runs on whichever thread MyAccount invokes the
    // callback from.
    MyAccount.initApp(getContext(),maintenanceListener,new AccountVerificationProcessListener() {
      @Override
      public void accountVerificationProcessFinished() {
        System.initApp(getContext(),forceUpdateListener,maintenanceListener,systemLoadingListener,langLoadingListener,badgeLoadingListener,iconDownloadListener,stockIndexLoadingListener);
      }
    });
    return null;
  }

}
