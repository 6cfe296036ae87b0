/*
 * Runs the local settings screen: a list of entries from the local_setting_list string array plus
 * one bottom button that logs in or out. onResume rereads the stored user id and swaps the
 * button's text, colour and listener, so a login done in LoginEntryActivity shows on return. The
 * inner Adapter binds each row by position to a language, colour, cache or text-page action. It
 * stores choices in preferences and calls notifyDataSetChanged to redraw rows. Choosing a language
 * also calls setLocale, which clears cached market data and reloads it for that language, using
 * the userId field shared with logout.
 */
package com.welvito.sllin.moleculezfinancial.profile.localSetting;

import APILoader.DataHolder;
import APILoader.Event.LoadEvent;
import APILoader.Market.LoadSectorList;
import APILoader.Portfolio.PortfolioData;
import APILoader.Preload.FullStockList;

import HttpTask.HttpClient;

import InfocastLoader.InfocastDataHolder;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welvito.sllin.moleculezfinancial.Data.DataManager;
import com.welvito.sllin.moleculezfinancial.Data.MarketData;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.image.FileUtils;
import com.welvito.sllin.moleculezfinancial.login.LoginEntryActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Locale;

public class LocalSettingActivity extends AppCompatActivity {

    ListView settinglist;
    TextView logoutButton;
    /**
     * Refreshed in onResume and read by logout and setLocale; -1 means no user is signed in.
     */
    int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_setting_activity);

        loadActionBar();
        initView();
        loadSettingList();
    }

    private void loadSettingList(){
        Adapter adapter = new Adapter();
        settinglist.setAdapter(adapter);
    }

    private void initView(){
        settinglist = (ListView)findViewById(R.id.localsetting_settingList);
        logoutButton = (TextView)findViewById(R.id.localsetting_logout);
    }

    /**
     * Kept as fields so onResume can attach one or the other to the same button each time the
     * screen returns.
     */
    View.OnClickListener logoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            logout();
        }
    };

    View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginOrRegister();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Reread on every resume, not only in onCreate, because the login screen started from here
        // changes the stored id while this activity is paused.
        userId = SharedPreferencesManager.getInt(this, "userID", -1);
        if (userId == -1){
            logoutButton.setText(getString(R.string.loginOrRegister));
            logoutButton.setBackgroundColor(getResources().getColor(R.color.green));
            logoutButton.setOnClickListener(loginListener);
        }else{
            logoutButton.setOnClickListener(logoutListener);
            logoutButton.setText(getString(R.string.logout));
            logoutButton.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

    private void loginOrRegister(){
        Intent i = new Intent(this, LoginEntryActivity.class);
        startActivity(i);
    }

    private void logout(){
        // Local data goes first: the file handled by FileUtils and the cached portfolio are
        // removed before the server request is sent.
        FileUtils fileUtils = new FileUtils(this);
        fileUtils.deleteFile();

        PortfolioData.clearData();

        //clear from server
        RequestParams param = new RequestParams();
        // The id is copied into the request here, before it is reset to -1 below, so the request
        // still carries the real id.
        param.add("user_id", "" + userId);

        // The request runs asynchronously; the local logout below does not wait for it, a reply is
        // only logged and a failure is ignored.
        HttpClient.absGet("http://finance-api.example/api//user/logout.php", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String context = new String(responseBody);
                Log.i("Logout", context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

        // Writing -1 stores the same value that onResume treats as signed out.
        SharedPreferencesManager.write(this, "userID", -1);
        userId = -1;
        SharedPreferencesManager.write(this, "sentTokenToServer22", false);


        // Clears the in-memory user data held by DataHolder as well as the stored id before the
        // screen closes.
        DataHolder.myInfo = null;
        DataHolder.logoutDataClear();
        Toast.makeText(this, R.string.logged_out, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void loadActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));

        RelativeLayout actionBarLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);
        TextView headerText = (TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        headerText.setText(R.string.local_setting_title);

        android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(
                android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT,
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // The toolbar parent exists only after setCustomView has attached the layout; zero insets
        // keep the toolbar from padding the title.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        //back button
        ImageView back = (ImageView)findViewById(R.id.action_bar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Binds one row per entry of local_setting_list; the position alone decides each row's action,
     * so the order of that array must match the cases in getView.
     */
    class Adapter extends BaseAdapter {

        /**
         * Read when the adapter is built, using the enclosing activity's resources.
         */
        String[] tags = getResources().getStringArray(R.array.local_setting_list);
        private LayoutInflater inflater= LayoutInflater.from(LocalSettingActivity.this);

        @Override
        public int getCount() {
            return tags.length;
        }

        @Override
        public Object getItem(int i) {
            return tags[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            View v = null;
            // A recycled row is reused as it is, so everything row-specific is set again below.
            if (convertView == null){
                v = inflater.inflate(R.layout.setting_listitem, null);
            }else{
                v = convertView;
            }

            LinearLayout holder = (LinearLayout)v.findViewById(R.id.setting_listitem_dataholder);

            TextView tagView = (TextView)v.findViewById(R.id.setting_listitem_title);
            String tag = tags[i];
            tagView.setText(tag);

            String data = null;

            // Rows 0 and 1 show their current value on the right, row 2 clears the cache, and rows
            // 3 to 5 open ViewTextActivity with their own position; other positions get no
            // listener here.
            switch (i){
                case 0:
                    v.setOnClickListener(languageListener);
                    // With nothing stored the row reads as zh; any stored value other than zh,
                    // such as cn, shows the lang_cn label.
                    String lang = SharedPreferencesManager.getString(LocalSettingActivity.this, "lang_user", "zh");
                    Log.d("LocalSettingActivity", lang);
                    if (lang.equals("zh")){
                        data = getResources().getString(R.string.lang_zh);
                    }else{
                        data = getResources().getString(R.string.lang_cn);
                    }
                    break;

                case 1:
                    v.setOnClickListener(colorListener);
                    // Any positive value, including the default 1, shows the red label; 0 or -1
                    // shows green.
                    int isIncreaseRed = SharedPreferencesManager.getInt(LocalSettingActivity.this, "color", 1);
                    if (isIncreaseRed > 0){
                        data = getResources().getString(R.string.setting_increase_red);
                    }else{
                        data = getResources().getString(R.string.setting_increase_green);
                    }
                    break;

                case 2:
                    v.setOnClickListener(cleanCacheListener);
                    break;

                case 3:
                case 4:
                case 5:
                    // The position is stored on the view so the shared showAboutListener can tell
                    // which of the three rows was tapped.
                    v.setTag(Integer.valueOf(i));
                    v.setOnClickListener(showAboutListener);
                    break;
            }

            // Cleared on every call because a recycled row may still hold another row's value
            // view; only rows 0 and 1 add one back.
            holder.removeAllViews();
            if (data != null){
                TextView t = new TextView(parent.getContext());
                t.setText(data);
                t.setTextSize(15);
                holder.addView(t);
            }

            return v;
        }

        /**
         * Each language button also writes a colour value: zh sets -1, so row 1 then reads green,
         * and cn sets 1, so it reads red.
         */
        View.OnClickListener languageListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LocalSettingActivity.this);
                builder
                        .setMessage(R.string.select_language)
                        .setPositiveButton(R.string.lang_zh, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferencesManager.write(LocalSettingActivity.this, "lang_user", "zh");
                                SharedPreferencesManager.write(LocalSettingActivity.this, "color", -1);
                                // setLocale reads lang_user back, so the write above must come
                                // first; notifyDataSetChanged then rebuilds rows 0 and 1 after the
                                // configuration update.
                                setLocale();
                                Toast.makeText(LocalSettingActivity.this, R.string.lang_change_restart, Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(R.string.lang_cn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferencesManager.write(LocalSettingActivity.this, "lang_user", "cn");
                                SharedPreferencesManager.write(LocalSettingActivity.this, "color", 1);
                                setLocale();
                                Toast.makeText(LocalSettingActivity.this, R.string.lang_change_restart, Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            }
                        });

                android.support.v7.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        };

        View.OnClickListener colorListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LocalSettingActivity.this);
                // The dialog message is the row's own label, tags[1].
                builder
                        .setMessage(tags[1])
                        .setPositiveButton(R.string.setting_increase_red, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // 1 and -1 match the sign test in getView, so the row redraws with
                                // the chosen label.
                                SharedPreferencesManager.write(LocalSettingActivity.this, "color", 1);
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(R.string.setting_increase_green, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferencesManager.write(LocalSettingActivity.this, "color", -1);
                                notifyDataSetChanged();
                            }
                        });

                android.support.v7.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        };

        View.OnClickListener cleanCacheListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same file deletion as in logout, but the login state is left untouched.
                FileUtils fileUtils = new FileUtils(LocalSettingActivity.this);
                fileUtils.deleteFile();
                Toast.makeText(LocalSettingActivity.this, R.string.cacheclear, Toast.LENGTH_SHORT).show();
            }
        };

        View.OnClickListener showAboutListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds 3, 4 or 5, set in getView; ViewTextActivity uses it as an index
                // into the same string array.
                int index = (Integer)view.getTag();
                Intent i = new Intent(LocalSettingActivity.this, ViewTextActivity.class);
                i.putExtra("index", index);
                startActivity(i);
            }
        };
    }

    //language set
    public void setLocale() {
        // Defaults to en when nothing is stored, unlike the zh default in the list row; any value
        // other than en, zh or cn returns here with nothing changed.
        String lang = SharedPreferencesManager.getString(this, "lang_user", "en");

        Locale myLocale;


        switch (lang){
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
        // Only the locale is set on this fresh Configuration before it is applied at the end.
        Configuration config = new Configuration();
        config.locale = myLocale;

        // Cached lists, market data and events are cleared before the reloads below, so data in
        // the old language is not kept next to the new.
        InfocastDataHolder.clearList();
        MarketData.reset();
        LoadEvent.clearAllEvent();

        FullStockList.loadFullList(lang);
        // The listener is empty, so this load runs without anything here waiting for it.
        LoadSectorList.load(lang, new LoadSectorList.LoadSectorListener() {
            @Override
            public void onLoadFinish() {

            }
        });

        // userId is the value read in the last onResume, -1 when signed out; the empty listener
        // means nothing follows the load here.
        DataManager.readyStartUpData(userId, lang, new DataManager.DataLoadingFinishListener() {
            @Override
            public void onLoadingFinished() {

            }
        });

        // Updating the base context's resources makes later resource lookups use the new locale;
        // views already on screen keep their text until redrawn.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Deletes every entry in the parent of the cache directory except the one named lib, each
     * through deleteDir.
     */
    public void clearApplicationData() {
        File cache = getCacheDir();
        Log.d("CACHEPATH", cache.getAbsolutePath());

        File appDir = new File(cache.getParent());
        if(appDir.exists()){
            String[] children = appDir.list();
            for(String s : children){
                if(!s.equals("lib")){
                    deleteDir(new File(appDir, s));
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
                }
            }
        }
    }

    /**
     * Works depth first: a directory's children are deleted before the directory itself, and the
     * first failure returns false at once, leaving the rest in place. A plain file goes straight
     * to delete, so for a folder a holding file b, b is removed first and then a.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
