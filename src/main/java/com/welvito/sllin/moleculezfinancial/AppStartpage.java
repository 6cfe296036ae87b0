/*
 * Runs the startup sequence that leads to the main screen. onCreate sets up crash reporting,
 * shared helpers and preloading (per-user lists only when a userID is stored). On the first run,
 * shown by a missing "color" preference, it asks for a language; otherwise it applies the locale
 * and fetches the online version. The stored version values decide whether a forced or optional
 * update dialog appears. Next comes a terms check, which either calls directPage or opens
 * TermsActivity and waits for RESULT_OK. directPage shows the tutorial once on the first run.
 * After that, a logged-in user reaches AppMain once both a 2 s delay and the startup data are done
 * (at most 25 s); anyone else reaches the login screen after 2 s.
 */
package com.welvito.sllin.moleculezfinancial;

import APILoader.DataHolder;
import APILoader.Preload.FullStockList;
import APILoader.Preload.MonintoredList;
import APILoader.Preload.PortfolioList;
import APILoader.Preload.SelfUserInfo;
import APILoader.Terms.Terms;

import HttpTask.HttpClient;
import HttpTask.HttpDataObject;

import InfocastLoader.InfocastDataHolder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welvito.sllin.moleculezfinancial.Data.DataManager;
import com.welvito.sllin.moleculezfinancial.Infocast.InfocastCommand;
import com.welvito.sllin.moleculezfinancial.image.ImageHandler;
import com.welvito.sllin.moleculezfinancial.login.LoginEntryActivity;
import com.welvito.sllin.moleculezfinancial.tutorial.Tutorial;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStartpage extends AppCompatActivity {

    Bundle allData;
    InfocastCommand icc;
    SharedPreferencesManager spm;
    DataManager dm;
    ImageHandler ih;
    InfocastDataHolder idh;
    APILoader.Terms.Disclaimer d;

    int userId;

    /**
     * Set only when no color preference exists; directPage consumes it once to show the tutorial,
     * and the tutorial's result calls directPage again for the normal path.
     */
    boolean isFirstStart = false;

    /**
     * Non-null while a logged-in start is pending; startUpFinished clears it on launch, and the 25
     * s fallback checks it.
     */
    private Runnable runnable;
    /**
     * Records the first of the two start signals (the 2 s delay and data loaded); the second
     * signal launches AppMain.
     */
    public Boolean ready = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        try {
            Fabric.with(this, new Crashlytics());
        } catch (Exception e) {
            // If Crashlytics setup throws, the start page is relaunched once and this instance
            // finished; the relaunched instance goes on without it.
            if (!getIntent().getBooleanExtra("crashlyticsRetried", false)) {
                startActivity(new Intent(this, AppStartpage.class).putExtra("crashlyticsRetried", true));
                this.finish();
                return;
            }
        }

        spm = new SharedPreferencesManager(this);
        dm = new DataManager();

        icc = new InfocastCommand();
        ih = new ImageHandler(this);
        d = new APILoader.Terms.Disclaimer(this);
        idh = new InfocastDataHolder();

        // The stock list is loaded with the stored language, or "zh" before any language has been
        // chosen.
        FullStockList.loadFullList(SharedPreferencesManager.getString(this, "lang_user", "zh"));
        Log.i("loadFullList", "done");
        allData = new Bundle();

        userId = SharedPreferencesManager.getInt(this, "userID", -1);

        Log.d("DEBUGG", "" + userId);

        // Per-user lists are preloaded only when a userID is stored.
        if (userId != -1) {
            Log.i("AppStartpage", "loadMonintoredList");
            MonintoredList.loadMonintoredList(userId);

            Log.i("AppStartpage", "loadPortfolioList");
            PortfolioList.loadPortfolioList(userId);

            Log.i("AppStartpage", "loadUserInfo");
            SelfUserInfo.loadUserInfo(userId);
        }

        setContentView(R.layout.app_startpage);

        getSupportActionBar().hide();

        String lang = SharedPreferencesManager.getString(this, "lang_user", "");
        Log.d("lang", lang);

        int col = SharedPreferencesManager.getInt(this, "color", -99);

        Log.d("col", "" + col);

        // The color preference doubles as the first-run marker: -99 means it was never set, and
        // selectLanguage writes -1 for zh or 1 for cn.
        if (col == -99) {
            isFirstStart = true;
            //select lang
            selectLanguage();
        } else {
            setLocale();
            getOnlineVersion();
        }
    }

    String dateFormatStr = "yyyy-MM-dd HH:mm:ss";

    private void checkVersion() {
        // This build's version number, compared with the server values; Terms appends the same 22
        // to accepted term versions.
        int thisVersion = 22;

        // The server values are stored as strings and default to "-1" when never fetched, which is
        // below 22, so no dialog appears.
        int availableUpdateVersion = Integer.parseInt(SharedPreferencesManager.getString(this, "updateAvailable", "-1"));
        int forceUpdateVersion = Integer.parseInt(SharedPreferencesManager.getString(this, "forceVersion", "-1"));

        // 3600 * 1000 * 154 ms is 154 hours, about 6.4 days; the int product 554,400,000 fits
        // without overflow.
        String weekBefore = new SimpleDateFormat(dateFormatStr).format(new Date(System.currentTimeMillis() - 3600 * 1000 * 154));
        String lastCheckDate = SharedPreferencesManager.getString(this, "lastVersionCheckedDate", "2010-01-01 00:00:00");

        // A forced update takes precedence; the optional prompt is considered only when the forced
        // version is not newer.
        if (forceUpdateVersion > thisVersion) {
            needUpdate(true);
        } else if (availableUpdateVersion > thisVersion) {
            // Timestamps in this pattern sort the same way as strings, so the optional prompt
            // shows only when the last decline is older than the cutoff; the default last-check
            // value is older than any cutoff.
            if (lastCheckDate.compareTo(weekBefore) < 0) {
                needUpdate(false);
            } else {
                versionChecked();
            }
        } else {
            versionChecked();
        }

    }

    private void getOnlineVersion() {
        HttpClient.absGet("https://backend.example/api//app/version.php", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response;
                try {
                    // UTF-8 is always supported, so the platform-default decoding below is only a
                    // formal fallback.
                    response = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    response = new String(responseBody);
                }
                try {
                    // Expects an "android" object holding "force_version" and "latest_version"; on
                    // a JSON error the values stored earlier stay and checkVersion still runs.
                    JSONObject jobj = new JSONObject(response).getJSONObject("android");
                    SharedPreferencesManager.write(AppStartpage.this, "forceVersion", jobj.getString("force_version"));
                    SharedPreferencesManager.write(AppStartpage.this, "updateAvailable", jobj.getString("latest_version"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                checkVersion();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request still continues startup, using whatever version values were
                // stored before.
                checkVersion();
            }
        });
    }

    private void needUpdate(boolean forceUpdate) {
        new AlertDialog.Builder(this).setMessage(forceUpdate ? R.string.alert_force_update : R.string.alert_latest_update)
                .setPositiveButton(R.string.alert_update_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        // The start page closes after opening the store, so startup does not
                        // continue behind it.
                        AppStartpage.this.finish();
                    }
                })
                .setNegativeButton(forceUpdate ? R.string.blank : R.string.alert_update_reject, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Recording the decline time holds back the optional prompt until that
                        // time falls before the cutoff in checkVersion.
                        SharedPreferencesManager.write(AppStartpage.this, "lastVersionCheckedDate", new SimpleDateFormat(dateFormatStr).format(new Date()));
                        versionChecked();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void versionChecked() {
        // selectLanguage writes color before calling getOnlineVersion, so on the usual paths this
        // goes straight to the locale and the terms check.
        int col = SharedPreferencesManager.getInt(this, "color", -99);

        Log.d("col", "" + col);

        if (col == -99) {
            isFirstStart = true;
            //select lang
            selectLanguage();
        } else {
            setLocale();
            //checkTerm
            checkTerms();
        }
    }

    private void checkTerms() {
        String lang = SharedPreferencesManager.getString(this, "lang_user", "zh");
        // The empty default can never equal a version tag plus "_22", so a user who never agreed
        // is shown the terms whenever the server returns a version.
        String curTerm = SharedPreferencesManager.getString(this, "terms", "");

        Terms.checkTerms(curTerm, lang, new Terms.CheckPassedListener() {
            @Override
            public void onCheckFinished() {
                directPage();
            }

            @Override
            public void onCheckFail() {
                askAgreement();
            }
        });
    }

    private void askAgreement() {
        Intent i = new Intent(this, TermsActivity.class);
        // Request code 0 is shared with the tutorial; onActivityResult checks only the result
        // code, so RESULT_OK from either screen leads to directPage.
        startActivityForResult(i, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                directPage();
                break;
            // On a cancelled result nothing further happens and the start page stays on screen.
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    public void selectLanguage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.select_language)
                .setPositiveButton(R.string.lang_zh, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferencesManager.write(AppStartpage.this, "lang_user", "zh");
                        setLocale();
                        // Writing color marks the first run as done for later launches.
                        SharedPreferencesManager.write(AppStartpage.this, "color", -1);
                        getOnlineVersion();
                    }
                })
                .setNegativeButton(R.string.lang_cn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferencesManager.write(AppStartpage.this, "lang_user", "cn");
                        setLocale();
                        SharedPreferencesManager.write(AppStartpage.this, "color", 1);
                        getOnlineVersion();
                    }
                });

        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setLocale() {
        Locale myLocale = null;

        // "en" applies when no language is stored; an unrecognised code returns without changing
        // the locale.
        String lang = SharedPreferencesManager.getString(this, "lang_user", "en");

        switch (lang) {
            case "en":
                myLocale = Locale.ENGLISH;
                break;
            case "zh":
                myLocale = Locale.TRADITIONAL_CHINESE;
                break;
            case "cn":
                myLocale = Locale.SIMPLIFIED_CHINESE;
                break;
            default:
                return;
        }

        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;

        // Updating the base context's resources makes later string lookups on this activity use
        // the chosen language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * Needs two calls: the first only sets ready, and the second launches AppMain; the calls come
     * from the 2 s delay and the data callback in either order.
     */
    public void startUpFinished() {
        Log.i("startpage", "ready" + ready);
        if (ready) {
            if (runnable == null) {
                return;
            }
            // Clearing runnable keeps the 25 s fallback and late loading from starting AppMain a second time.
            runnable = null;
            startActivity(new Intent(this, AppMain.class));
            AppStartpage.this.finish();
        } else {
            ready = true;
        }
    }

    public void directPage() {
        Log.i("startpage", "directPage");
        if (isFirstStart) {
            isFirstStart = false;
            Intent tutorialIntent = new Intent(this, Tutorial.class);
            startActivityForResult(tutorialIntent, 0);

        } else {
            if (!HttpDataObject.isInternetAvailable()) {
            }

            String lang = SharedPreferencesManager.getString(this, "lang_user", "zh");

            if (loggedIn()) {
                Handler handler = new Handler();
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        Log.i("startpage", "startUpFinished");
                        startUpFinished();
                    }
                };
                // Keeps the start page up for at least 2 s even when the data arrives sooner.
                handler.postDelayed(runnable, 2000);

                DataManager.readyStartUpData(userId, lang, new DataManager.DataLoadingFinishListener() {
                    @Override
                    public void onLoadingFinished() {
                        // display_name is saved only if the user's info loaded.
                        if (DataHolder.myInfo != null)
                            SharedPreferencesManager.write(AppStartpage.this, "display_name", DataHolder.myInfo.getDisplayName());

                        startUpFinished();
                    }
                });

                // Example: the delay fires at 2 s and sets ready, but the data never arrives; at
                // 25 s runnable is still set, so ready is forced and AppMain starts. If AppMain
                // has already started, runnable is null and this does nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (runnable != null) {
                            ready = true;
                            startUpFinished();
                        }
                    }
                }, 25000);

            } else {

                // Startup data is still requested for a logged-out user, but its completion is not
                // waited on; the login screen opens after 2 s with the isStartPage extra.
                DataManager.readyStartUpData(userId, lang, new DataManager.DataLoadingFinishListener() {
                    @Override
                    public void onLoadingFinished() {

                    }
                });

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent i = new Intent(AppStartpage.this, LoginEntryActivity.class);
                        i.putExtra("isStartPage", true);
                        startActivity(i);
                        AppStartpage.this.finish();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Reads the stored ID again instead of the userId field set in onCreate.
     */
    public boolean loggedIn() {
        int userID = SharedPreferencesManager.getInt(this, "userID", -1);

        if (userID != -1) {
            return true;
        }

        return false;
    }
}
