/*
 * Sector detail screen: it looks up the sector passed in the "code" extra, shows its income and
 * description, and lists its stocks in pages of fifteen. LoadStockListBySector supplies the whole
 * stock list once. loadingFinish keeps that list in array and binds the adapter to newArray. Each
 * call to loadStockQuote requests quotes for the next page and copies the revealed prefix of array
 * into newArray. Scrolling to the last row fetches the next page, and a pull to refresh starts
 * again from the first page. If the code matches no sector, nothing is loaded and the title stays
 * empty.
 */
package com.welvito.sllin.moleculezfinancial.market;

import APILoader.Market.SectorObject;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.LoadStockInfo;
import InfocastLoader.LoadStockListBySector;
import InfocastLoader.StockInfoHandler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.Disclaimer;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.ShowLoadingDialog;

import java.util.ArrayList;

public class MarketInvestmentActivity extends AppCompatActivity {

    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_investment_activity);

        // The intent must carry extras; the code picks a sector from the map in
        // InfocastDataHolder.
        String code = getIntent().getExtras().getString("code");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.market_investment_list_refresh);

        obj = InfocastDataHolder.sectorHashMap.get(code);
        if (obj != null){
            title = obj.title;
            // The refresh spinner stays on until the first page has been listed.
            refreshLayout.setRefreshing(true);
            loadData();
        }

        TextView disclaimer = (TextView) findViewById(R.id.investment_disclaimer);
        disclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MarketInvestmentActivity.this, Disclaimer.class);
                startActivity(intent);
            }
        });
        disclaimer.setText(APILoader.Terms.Disclaimer.getDisclaimer());

        loadActionBar();
    }

    private void loadData(){
        TextView textView = (TextView) findViewById(R.id.market_investment_income);
        TextView description = (TextView) findViewById(R.id.market_investment_description);

        textView.setText(obj.getIncomeText());
        description.setText(obj.description);

        // Here an unset colour preference defaults to -1, unlike the default of 1 used in Market.
        int color = SharedPreferencesManager.getInt(this, "color", -1);
        boolean positive = obj.isIncomePositive();
        // The decrease colour is used when the setting is negative and income positive, or when
        // the setting is positive and income negative; otherwise the increase colour is used. For
        // example, color 1 with positive income gives the increase colour, and color 0 always
        // does.
        if ((color < 0 && positive) || (color > 0 && !positive)) textView.setTextColor(getResources().getColor(R.color.market_stock_decrease));
        else textView.setTextColor(getResources().getColor(R.color.market_stock_increase));

        // Also kept in loadingDialog, so onDestroy can close it if the activity ends first.
        final ProgressDialog dialog = ShowLoadingDialog.show(this, null);
        loadingDialog = dialog;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to zero makes the next call reload the first page and shrink the list
                // back to it.
                currentSize = 0;
                loadStockQuote();
            }
        });

        stockList = (ListView) findViewById(R.id.market_investment_list);
        stockList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible in a non-empty list. loadingFinish stops a
                // new page from starting while one is being set up.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount != 0 && loadingFinish) {

                    loadStockQuote();

                }
            }
        });

        LoadStockListBySector.LoadStockListener listener = new LoadStockListBySector.LoadStockListener() {
            @Override
            public void onLoadingFinished(ArrayList<StockInfoHandler> stockInfos) {
                dialog.dismiss();
                loadingFinish(stockInfos);
            }
        };

        String lang = SharedPreferencesManager.getString(this, "lang_user", "zh");
        // The listener closes the dialog and passes the full list to loadingFinish.
        LoadStockListBySector.load(obj.code, listener, lang);
    }

    SectorObject obj;
    ProgressDialog loadingDialog;
    ArrayList<StockInfoHandler> array;
    ListView stockList;
    MarketListAdepter2 adepter;
    SwipeRefreshLayout refreshLayout;

    /**
     * Number of rows revealed per page.
     */
    int DISPLAY_SIZE = 15;
    /**
     * Number of entries of array copied into newArray; it never exceeds array.size().
     */
    int currentSize = 0;
    boolean loadingFinish = true;

    /**
     * Backing list for the adapter. It is cleared and refilled in place and never reassigned, so
     * the list handed to the adapter stays the same object.
     */
    ArrayList<StockInfoHandler> newArray = new ArrayList<>();

    public void loadingFinish(ArrayList<StockInfoHandler> stockInfos) {
        array = stockInfos;
        int color = SharedPreferencesManager.getInt(this, "color", -1);
        // The adapter is built over newArray, which stays empty until loadStockQuote fills the
        // first page.
        adepter = new MarketListAdepter2(this, color, newArray);
        stockList.setAdapter(adepter);

        loadStockQuote();
    }

    public void loadStockQuote(){
        loadingFinish = false;

        // Everything is already shown, so this call only resets the flag and the spinner.
        if (currentSize == array.size()){
            loadingFinish = true;
            refreshLayout.setRefreshing(false);
            return;
        }

        LoadStockInfo.InfoLoadingListener listener = new LoadStockInfo.InfoLoadingListener() {
            @Override
            public void onInfoLoadFinished() {
                // Each finished quote redraws the list, so prices fill in as they arrive.
                adepter.notifyDataSetChanged();
            }
        };

        String lang = SharedPreferencesManager.getString(this, "lang_user", "zh");
        // With 40 stocks, successive calls request indices 0-14, 15-29 and then 30-39. currentSize
        // goes to 15, then 30, then 45, which is clamped to 40, and a fourth call returns at the
        // check above.
        for (int i = currentSize; i < currentSize + DISPLAY_SIZE && i < array.size(); i++) {
            StockInfoHandler obj = array.get(i);

            LoadStockInfo.loadStockQuote(obj.getStockCode(), listener, lang);
        }

        currentSize += DISPLAY_SIZE;
        if (currentSize > array.size()) currentSize = array.size();
        // The visible prefix is rebuilt without waiting for quotes, so rows appear first with
        // whatever their entries already hold.
        newArray.clear();
        for (int i = 0; i < currentSize; i++) {
            newArray.add(array.get(i));
        }

        adepter.notifyDataSetChanged();
        loadingFinish = true;
        refreshLayout.setRefreshing(false);
    }

    private void loadActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Theme_blue)));

        //add the layout defined by actionbar_pagetitle.xml into action bar
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_pagetitle, null);

        //change title
        TextView title = (TextView) actionBarLayout.findViewById(R.id.actionbar_pagetitle_text);
        // Uses the sector title set in onCreate before this runs; it is empty when no sector
        // matched.
        title.setText(this.title);

        //aligh center for title
        ActionBar.LayoutParams layoutParameter = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        //replace the action bar custom view
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarLayout, layoutParameter);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        Toolbar parent = (Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        //back button closes the page
        ImageView back = (ImageView) findViewById(R.id.action_bar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive the activity's window when loading never
        // finished.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home is handled even though the action bar hides the home button; the custom back
            // view also calls finish.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
