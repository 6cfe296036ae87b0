/*
 * Runs one-time start-up work when the application process is created. The steps are: TLS setup on
 * older Android versions, an app-start analytics event, crash and analytics reporting, clearing
 * stored update times when required, clearing the launcher badge, starting the push service, and
 * requesting deferred app-link data. All of these run in onCreate before the superclass call. The
 * Firebase analytics instance is created once and stored in a shared global holder that other code
 * reads. getRefWatcher reaches this object through the application context of any Context.
 */
package com.welvito.co.stockflash;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.baidu.android.pushservice.PushManager;
import com.crashlytics.android.Crashlytics;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welvito.co.stockflash.ToolUtil.PushUtils;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.squareup.leakcanary.RefWatcher;

import io.fabric.sdk.android.Fabric;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyApplication extends MultiDexApplication {
    private RefWatcher refWatcher;

    @Override
    public void onCreate() {

        // Update the security provider and set up TLSv1.2 on pre-Lollipop devices
        checkSSLProtocol();

        // Send analytics event on app start
        TrackingHelper.sendEventWhenAppStart(getApplicationContext());

        //System Firebase Analytics Init
        configureFirebaseReporting();

        // Check for clear Update String
        if(SystemCache.clearAllLastUpdateTimeRequired(getApplicationContext())){
            // Runs only when the cache reports that a reset is due, so ordinary launches keep
            // their stored update times.
            SystemCache.clearLastUpdateTime(getApplicationContext());
        }

        //Remove ShortcutBadger Count when App Initiate
        ShortcutBadger.removeCount(getApplicationContext());

        //Init Baidu Push
        PushManager.startWork(getApplicationContext(),
                0,
                PushUtils.getMetaValue(this, "api_key"));

        //Try Get Facebook Deep Link
        AppLinkData.fetchDeferredAppLinkData(this,
                appLinkData -> {
        });

        super.onCreate();
    }

    private void checkSSLProtocol() {
        try {
            // Lollipop and newer return at once; only older devices get the provider update and
            // the TLSv1.2 context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            // Asks Google Play services to update the security provider. It throws if Play
            // services is missing or needs repair, and then the context steps below are skipped.
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext = null;
            sslContext = SSLContext.getInstance("TLSv1.2");
            // Null arguments make init use the default key managers, trust managers and random
            // source.
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException e) {
            // Each failure is printed and then swallowed, so start-up carries on without the TLS
            // setup.
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    public static RefWatcher getRefWatcher(Context context) {
        // Casts the application context, so the given Context must belong to a process running
        // this Application class; otherwise a ClassCastException is thrown.
        MyApplication application = (MyApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    private void configureFirebaseReporting() {
        // Starts crash reporting with the Crashlytics kit before the analytics setup below.
        Fabric.with(new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)               // Enable crashlytics debugging
                .build());

        // Enable Firebase Analytics
        if(com.welvito.co.stockflash.ToolUtil.Global.System.getFirebaseAnalytics() == null){
            // The global holder is filled only while it is empty; later calls keep the instance
            // already stored.
            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            // Collection is switched on explicitly, then the instance is stored for other code to
            // log events through.
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            com.welvito.co.stockflash.ToolUtil.Global.System.setFirebaseAnalytics(mFirebaseAnalytics);
        }
    }
}
