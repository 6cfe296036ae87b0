package com.welvito.co.stockflash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welvito.co.stockflash.BackgroundTask.AppSystemTask;
import com.welvito.co.stockflash.BackgroundTask.StockTask;
import com.welvito.co.stockflash.ToolUtil.BadgeLoadingListener;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.ForceUpdateListener;
import com.welvito.co.stockflash.ToolUtil.IconDownloadListener;
import com.welvito.co.stockflash.ToolUtil.LangLoadingListener;
import com.welvito.co.stockflash.ToolUtil.MaintenanceListener;
import com.welvito.co.stockflash.ToolUtil.StatusBarUtil;
import com.welvito.co.stockflash.ToolUtil.StockIndexLoadingListener;
import com.welvito.co.stockflash.ToolUtil.StockTaskListener;
import com.welvito.co.stockflash.ToolUtil.SystemLoadingListener;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.util.List;

/**
    The first page to show when user activate app.
 */
public class AppStartpage extends Activity implements BadgeLoadingListener, ForceUpdateListener, IconDownloadListener,
        LangLoadingListener, MaintenanceListener, StockIndexLoadingListener, StockTaskListener, SystemLoadingListener {

    private String deepLinkType = null, deepLinkKey = null;
    private boolean
            isSpecialEvent = false,
            isAppSystemLoadFinish = false, isStockIndexTaskLoadFinish = false, isStockTaskLoadFinish = false, // system server communication task
            isServerMaintenanceModeOn = false, isServerForceUpdateModeOn = false, // system restriction
            isBadgeLoadFinish = false, isLangLoadFinish = false, isSupportIconLoadFinish = false; // SystemInit

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Switch to the main app theme
        this.setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        //----- Start to define Deep Link type and key
        if (this.getIntent() != null) {
            // Extras take priority. The intent's URI is parsed only when no DEEP_LINK_TYPE extra
            // exists (also when the intent carries data but no extras, as a browser link does).
            deepLinkType = this.getIntent().getStringExtra("DEEP_LINK_TYPE");
            deepLinkKey = this.getIntent().getStringExtra("DEEP_LINK_KEY");
            if (deepLinkType == null &&
                    (this.getIntent().getData()) != null) {
                Uri uri = this.getIntent().getData();
                List<String> steps = uri.getPathSegments();
                // 1) If the url from deep link browser request
                if (uri.getScheme() != null && (uri.getScheme().equals("stockviva") || uri.getScheme().equals("stockvivadev"))) {
                    deepLinkType = uri.getHost();
                    String eventType = uri.getQueryParameter("event_type");
                    // Only event_type=1 marks a special event. Any other value, or a missing one,
                    // leaves it false.
                    if (eventType != null && eventType.equals("1")) {
                        isSpecialEvent = true;
                    }
                    deepLinkKey = steps != null && steps.size() > 0 ? steps.get(0) : uri.getQueryParameter("url");
                }
                // 2) If URL request is from embedded browser
                else if (steps != null && steps.size() == 2) {
                    deepLinkType = steps.get(0);
                    deepLinkKey = steps.get(1);
                }
            }
        }
        //----- End to define Deep Link type and key

        // Start new other thread to load support language type, content, stock tasks and badges before process forward main page.
        setContentView(R.layout.splash_screen);
        // The two tasks run independently and their callbacks can arrive in any order. Each
        // "finished" handler sets its own flag and then checks all the others. Only the last of
        // the seven to complete moves on, and only if neither the maintenance flag nor the
        // force-update flag is set.
        new AppSystemTask(
                getApplicationContext(),    // Parent Context
                AppStartpage.this,
                AppStartpage.this,
                AppStartpage.this,
                AppStartpage.this,
                AppStartpage.this,
                AppStartpage.this,
                AppStartpage.this
        ).execute();
        new StockTask(
                getApplicationContext(),    // Parent Context
                AppStartpage.this,          // StockTaskListener
                AppStartpage.this           // StockIndexListener
        ).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the stored height follows the current status bar.
        saveStatusBarHeight();
    }

    /**
        Save status bar height for the pages opened later.
     */
    private void saveStatusBarHeight() {
        UITool.setStatusBarHeight(StatusBarUtil.getStatusBarHeight(getApplicationContext()));
    }

    /**
        The process to reach next page.
     */
    private void finishSplashScreen() {
        Intent mainPageIntent = new Intent(this, MainActivity.class);
        if (deepLinkType != null) {
            mainPageIntent.putExtra("DEEP_LINK_SPECIAL_EVENT", isSpecialEvent);
            mainPageIntent.putExtra("DEEP_LINK_TYPE", deepLinkType);
            // The key extra is left out, not sent as null, when the link had no key.
            if (deepLinkKey != null) mainPageIntent.putExtra("DEEP_LINK_KEY", deepLinkKey);

            // generate the url to analysis
            String url = deepLinkType + "://" + (deepLinkKey != null ? deepLinkKey : "");
            com.welvito.co.stockflash.ToolUtil.Global.System.logFirebaseEvent("launch_by_deep_link", "url", url);
            TrackingHelper.saveEvent(this, "app_open", "url", url);
        } else {
            com.welvito.co.stockflash.ToolUtil.Global.System.logFirebaseEvent("launch_from_home");
            TrackingHelper.saveEvent(this, "app_open");
        }
        // Marked before MainActivity starts, so the system is already flagged as initialised when
        // it opens.
        com.welvito.co.stockflash.ToolUtil.Global.System.setSystemInit(true);

        startActivity(mainPageIntent);
        // The splash page is closed, so Back from the main page does not return to it.
        finish();
    }

/* for Maintenance Listener */
    @Override
    public void MaintenanceModeOn() {
        // System update maintenance
        isServerMaintenanceModeOn = true;
        // Trigger dialog must be execute by UI strategy
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.MaintenanceModeDialog.showMaintenanceMode(AppStartpage.this);
            }
        });
    }

/* for ForceUpdate Listener */
    @Override
    public void forceUpdateModeOn() {
        // System update notification
        isServerForceUpdateModeOn = true;
        // Trigger dialog must be execute by UI strategy
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dialog 0 is the force-update prompt. The error path uses dialog 1.
                DialogUtils.TitleConfirmDialog.showDialog(AppStartpage.this, 0);
            }
        });
    }

/* for SystemLoadFinish Listener */
    @Override
    public void systemLoadingFinished() {
        // All seven load flags must be true, and both restriction flags false, before the main
        // page opens.
        isAppSystemLoadFinish = true;
        // check all of the system important functions work by using multi boolean
        if (!isServerForceUpdateModeOn && !isServerMaintenanceModeOn && // Start to check System Restriction
                isStockTaskLoadFinish && isStockIndexTaskLoadFinish && // Start to check two Server Task
                isLangLoadFinish && isSupportIconLoadFinish && isBadgeLoadFinish) { // Start to check three System Init
            finishSplashScreen();
        }
    }

/* for langLoadingFinished Listener */
    @Override
    public void langLoadingFinished() {
        isLangLoadFinish = true;
        // check all of the system important functions work by using multi boolean
        if (!isServerForceUpdateModeOn && !isServerMaintenanceModeOn && // Start to check System Restriction
                isAppSystemLoadFinish && isStockTaskLoadFinish && isStockIndexTaskLoadFinish && // Start to check two Server Task
                isSupportIconLoadFinish && isBadgeLoadFinish) { // Start to check three System Init
            finishSplashScreen();
        }
    }

/* for badgeLoadingFinished Listener */
    @Override
    public void badgeLoadingFinished() {
        isBadgeLoadFinish = true;
        // check all of the system important functions work by using multi boolean
        if (!isServerForceUpdateModeOn && !isServerMaintenanceModeOn && // Start to check System Restriction
                isAppSystemLoadFinish && isStockTaskLoadFinish && isStockIndexTaskLoadFinish && // Start to check two Server Task
                isSupportIconLoadFinish && isLangLoadFinish) { // Start to check three System Init
            finishSplashScreen();
        }
    }

/* for downloadFinished Listener */
    @Override
    public void downloadFinished() {
        isSupportIconLoadFinish = true;
        // check all of the system important functions work by using multi boolean
        if (!isServerForceUpdateModeOn && !isServerMaintenanceModeOn && // Start to check System Restriction
                isAppSystemLoadFinish && isStockTaskLoadFinish && isStockIndexTaskLoadFinish && // Start to check two Server Task
                isBadgeLoadFinish && isLangLoadFinish) { // Start to check three System Init
            finishSplashScreen();
        }
    }

/* for stockTaskLoadingFinished Listener */
    @Override
    public void stockTaskLoadingFinished() {
        isStockTaskLoadFinish = true;
        if (!isServerForceUpdateModeOn && !isServerMaintenanceModeOn && // Start to check System Restriction
                isAppSystemLoadFinish && isStockIndexTaskLoadFinish && // Start to check two Server Task
                isSupportIconLoadFinish && isLangLoadFinish && isBadgeLoadFinish) { // Start to check three System Init
            finishSplashScreen();
        }
    }

/* for stockIndexLoadingFinished Listener */
    @Override
    public void stockIndexLoadingFinished() {
        isStockIndexTaskLoadFinish = true;
        if (!isServerForceUpdateModeOn && !isServerMaintenanceModeOn && // Start to check System Restriction
                isAppSystemLoadFinish && isStockTaskLoadFinish && // Start to check two Server Task
                isSupportIconLoadFinish && isLangLoadFinish && isBadgeLoadFinish) { // Start to check three System Init
            finishSplashScreen();
        }
    }

/* for stockTaskLoadingErrorThrow Listener */
    @Override
    public void stockTaskLoadingErrorThrow() {
        // Clearing the flag keeps the other completion handlers from moving on while the error
        // dialog is up.
        isStockTaskLoadFinish = false;
        unknownErrorThrowUI();
    }

/* for systemLoadingErrorThrow Listener */
    @Override
    public void systemLoadingErrorThrow() {
        isAppSystemLoadFinish = false;
        unknownErrorThrowUI();
    }

/* for stockIndexLoadingErrorThrow Listener */
    @Override
    public void stockIndexLoadingErrorThrow() {
        isStockIndexTaskLoadFinish = false;
        unknownErrorThrowUI();
    }

/* for badgeLoadingErrorThrow Listener */
    @Override
    public void badgeLoadingErrorThrow() {
        isBadgeLoadFinish = false;
        unknownErrorThrowUI();
    }

/* for downloadErrorThrow Listener */
    @Override
    public void downloadErrorThrow() {
        isSupportIconLoadFinish = false;
        unknownErrorThrowUI();
    }

/* for langLoadingErrorThrow Listener */
    @Override
    public void langLoadingErrorThrow() {
        isLangLoadFinish = false;
        unknownErrorThrowUI();
    }

/* for User hints */
    /**
        For UI thread can run on original page.
     */
    private void unknownErrorThrowUI() {
        // Trigger dialog must be execute in UI strategy
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               DialogUtils.TitleConfirmDialog.showDialog(AppStartpage.this, 1);
            }
        });
    }
}
