/*
 * Shows one market ranking list, chosen by the int extra "index" in the launching intent, under a
 * custom title bar and above a tappable disclaimer strip. The index picks the title from titleRes,
 * the data type by ordinal from MarketData.MARKET_DATA_TYPE, and which DataManager loader runs.
 * onCreate shows a loading dialog and calls readyData. The loader reports back through
 * dataLoadingFinishListener, which closes the dialog, puts up to 20 rows into a MarketListAdepter
 * and stops the refresh spinner. Pulling the list down repeats the same load without the dialog.
 */
package com.welvito.sllin.moleculezfinancial.market;

import APILoader.Terms.Disclaimer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.Data.DataManager;
import com.welvito.sllin.moleculezfinancial.Data.MarketData;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreDataActivity extends AppCompatActivity {
    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Valid range is 0–6, the length of titleRes; typeList[index] also needs MARKET_DATA_TYPE to
     * declare its constants in the same order as titleRes.
     */
    int index;
    MarketData.MARKET_DATA_TYPE[] typeList;

    String title = "";
    int[] titleRes = new int[]{
            R.string.market_expert_increase_title,
            R.string.market_sheep_increase_title,
            R.string.market_increase_ranking,
            R.string.market_expert_decrease_title,
            R.string.market_sheep_decrease_title,
            R.string.market_decrease_ranking,
            R.string.market_hotstock_ranking
    };

    ProgressDialog dialog;

    RelativeLayout layout;


    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            readyData();
        }
    };

    DataManager.DataLoadingFinishListener dataLoadingFinishListener = new DataManager.DataLoadingFinishListener() {

        @Override
        public void onLoadingFinished() {
            // The dialog is shown only once, in onCreate, so after a swipe refresh it is already
            // gone and the check skips dismiss.
            if (dialog != null && dialog.isShowing()) {

                dialog.dismiss();
            }
            loadData();
            // On the first load no swipe started the spinner, and setting it to false does nothing
            // visible.
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The whole screen is built in code: a RelativeLayout holds the swipe layout with its
        // list, and showDisclaimer adds the footer to it later.
        layout = new RelativeLayout(this);
        swipeRefreshLayout = new SwipeRefreshLayout(this);
        listView = new ListView(this);


        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);

        this.addContentView(layout, lparams);
        layout.addView(swipeRefreshLayout);
        swipeRefreshLayout.addView(listView);

        // setPadding takes pixels, not dp.
        listView.setPadding(15, 0, 15, 60);

        // getExtras() is used without a check, so the intent must carry extras that include index.
        index = this.getIntent().getExtras().getInt("index");

        title = this.getString(titleRes[index]);
        typeList = MarketData.MARKET_DATA_TYPE.values();
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        // loadActionBar reads title, so title has to be set before this call.
        loadActionBar();
        showDisclaimer();

        dialog = ShowLoadingDialog.show(this);
        readyData();
    }


    private void readyData() {
        // The user's language code from preferences, "zh" if none is stored, goes to every loader.
        String lang = SharedPreferencesManager.getString(this, "lang_user", "zh");
        // Indexes 2, 5 and 6 have their own loaders (rise rank, fall rank and volume data).
        // Indexes 0, 1, 3 and 4 all load the basic data set, and loadData tells them apart later
        // through typeList[index].
        if (index == 2) {
            DataManager.readyRiseRankData(lang, dataLoadingFinishListener);
        } else if (index == 5) {
            DataManager.readyFallRankData(lang, dataLoadingFinishListener);
        } else if (index == 6) {
            DataManager.readyVolData(lang, dataLoadingFinishListener);
        } else {

            DataManager.readyBasicData(lang, dataLoadingFinishListener);
        }
    }

    private void loadData() {

        ArrayList<HashMap<String, Object>> data;

        MarketData md = new MarketData();
        // 20 is the row limit passed to getStockList.
        data = md.getStockList(typeList[index], 20);

        // With no rows, any adapter already set stays on screen.
        if (!data.isEmpty()) {
            displayData(data);
        }
    }

    private void displayData(ArrayList<HashMap<String, Object>> listData) {
        MarketListAdepter adepter = new MarketListAdepter(this, listData);
        listView.setAdapter(adepter);
    }

    private void loadActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));

        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);

        TextView titleTextView = (TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        titleTextView.setText(title);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER
        );

        // Only the custom view is shown, and the home and up icons are off, so the inflated
        // layout's own back image handles leaving the screen.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);


        // After setCustomView the layout's parent is the support Toolbar; zeroing its content
        // insets lets the centered title use the full width. This cast and the back-button lookup
        // below work only after the custom view is attached.
        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        ImageView back = (ImageView) findViewById(R.id.action_bar_back);

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MoreDataActivity.this.finish();
            }
        });
    }

    private void showDisclaimer() {
        TextView txt_disclaimer = new TextView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom of the parent; because it is added after the swipe layout, it is
        // drawn over the bottom edge of the list.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        txt_disclaimer.setLayoutParams(params);
        txt_disclaimer.setBackgroundColor(getResources().getColor(R.color.light_gray));
        txt_disclaimer.setTextColor(getResources().getColor(R.color.black));

        txt_disclaimer.setText(Disclaimer.getDisclaimer());
        txt_disclaimer.setGravity(Gravity.CENTER);
        txt_disclaimer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        // A tap opens the app's Disclaimer activity, a different class from the APILoader
        // Disclaimer that supplies this text.
        txt_disclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(MoreDataActivity.this,
                        com.welvito.sllin.moleculezfinancial.Disclaimer.class);
                startActivity(mIntent);
            }
        });
        layout.addView(txt_disclaimer);

    }
}
