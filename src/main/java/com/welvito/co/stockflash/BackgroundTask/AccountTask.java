/*
 * Runs the account start-up step on a background thread: doInBackground hands the stored context
 * and both listeners to MyAccount.initApp and returns null, so callers learn of completion only
 * through those listeners.
 */
package com.welvito.co.stockflash.BackgroundTask;

import android.content.Context;
import android.os.AsyncTask;

import com.welvito.co.stockflash.ToolUtil.AccountVerificationProcessListener;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.MaintenanceListener;

public class AccountTask extends AsyncTask<String, Integer, String> {
  /**
   * Held for the task's lifetime and passed to MyAccount.initApp when the task runs.
   */
  private Context mContext;
  private MaintenanceListener maintenanceListener;
  private AccountVerificationProcessListener accountVerificationProcessListener;
  public Context getContext() {
    return mContext;
  }

  public AccountTask(Context context, MaintenanceListener maintenanceListener, AccountVerificationProcessListener accountVerificationProcessListener){
    this.mContext = context;
    this.maintenanceListener = maintenanceListener;
    this.accountVerificationProcessListener = accountVerificationProcessListener;
  }

  /**
   * Both callbacks keep AsyncTask's default behaviour, and doInBackground never publishes
   * progress.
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
    MyAccount.initApp(getContext(),maintenanceListener,accountVerificationProcessListener);
    return null;
  }

}
