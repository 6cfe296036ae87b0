/*
 * Controller for the market tab, driven by a host activity rather than being an activity itself.
 * It links a tab toolbar to a MarketPagesManager, draws cards for the HSI, CEI and HSAHP indices,
 * and keeps a disclaimer link. Construction runs init, which stores this object as the static
 * instance, builds the tabs and draws whatever index data MarketData already holds. When no data
 * is present, loadIndexValues asks DataManager to load it and passes a listener that re-enters the
 * drawing method. Each finished load therefore redraws the cards, and an empty result triggers
 * another request. resume re-reads the colour preference and reloads the indices, while reclick
 * rebuilds the tabs and the pages manager.
 */
package com.welvito.sllin.moleculezfinancial.market;

import HttpTask.HttpClient;

import InfocastLoader.StockInfoHandler;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welvito.sllin.moleculezfinancial.AppHelper;
import com.welvito.sllin.moleculezfinancial.BottomTabbar;
import com.welvito.sllin.moleculezfinancial.Data.DataManager;
import com.welvito.sllin.moleculezfinancial.Data.MarketData;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.Disclaimer;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.actionbarViews.TabToolbar;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

public class Market {
    Activity activity;
    LinearLayout indexContainer;
    /**
     * Set in init to the most recently constructed Market; getInstance returns null before the
     * first one exists.
     */
    static Market instance;
    MarketPagesManager marketPagesManager;
    /**
     * Four tab titles, passed to setTabs in this order.
     */
    String[] actionBarTabs;
    TabToolbar actionBar;
    TextView disclaimer;
    private ProgressBar progressBar;
    private TextView textView;

    public static Market getInstance(){
        return instance;
    }

    public Market(Activity parent) {
        activity = parent;
        init();
    }

    private void init(){
        instance = this;
        indexContainer = (LinearLayout) activity.findViewById(R.id.market_index_container);
        actionBarTabs = new String[]{activity.getResources().getString(R.string.market_increase),
                activity.getResources().getString(R.string.market_decrease),
                activity.getResources().getString(R.string.market_hot_title),
                activity.getResources().getString(R.string.market_invers)};

        // Inflated without a parent; loadActionBar gives it to the activity through
        // setActionBarView.
        actionBar = (TabToolbar) activity.getLayoutInflater().inflate(R.layout.actionbar_tabs, null);
        loadActionBar();

        // Created after loadActionBar, which is harmless because the tab listener reads this field
        // only when a tab is clicked. For the same reason, a later reclick sends clicks to the new
        // manager.
        marketPagesManager = new MarketPagesManager((AppCompatActivity) activity, actionBar);
        disclaimer = (TextView) activity.findViewById(R.id.market_disclaimer);
        disclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Disclaimer.class);
                activity.startActivity(intent);
            }
        });



        // Swaps the colours when the stored colour setting is negative; with the default of 1
        // nothing is swapped. Field initializers run before this constructor body, so
        // COLOR_DECREASE still holds the decrease colour here. After the swap, rising cards use
        // the decrease colour and falling cards the increase colour.
        if (SharedPreferencesManager.getInt(activity, "color", 1) < 0) {
            COLOR_INCREASE = COLOR_DECREASE;
            COLOR_DECREASE = R.color.market_stock_increase;
        }

        // Draws the cards from data already loaded, or starts the first load when there is none.
        loadingFinishListener();
    }

    private void foo(){
        HashMap<String,String> headers = new HashMap<>();
        headers.put("Referer", "iportal4.infocast.hk");
        HttpClient.absGet("http://iportal4.infocast.hk/iportal-api/ajax/xml/quote/getHistoricalStockChart?code=00005", headers, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");
                } catch (Exception e) {
                    if (responseBody != null && !response.isEmpty())
                        response = new String(responseBody);
                }

                Log.i("MarketFOO", response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");
                } catch (Exception e) {
                    if (responseBody != null && !response.isEmpty())
                        response = new String(responseBody);
                }

                Log.i("MarketFOO", response);
            }
        });
    }


    /**
     * Passed to DataManager.readyIndexList; each time it fires, the cards are redrawn from
     * MarketData.
     */
    DataManager.DataLoadingFinishListener indexLoadingFinishListener = new DataManager.DataLoadingFinishListener() {
        @Override
        public void onLoadingFinished() {
            loadingFinishListener();
        }
    };

    /**
     * Rebinds the tab listener and tabs, then replaces the pages manager with a new one bound to
     * the same toolbar.
     */
    public void reclick(){
        loadActionBar();

        marketPagesManager = new MarketPagesManager((AppCompatActivity) activity, actionBar);
    }

    public void resume(){
        Log.i("Market", "resume");
        // Both colours are assigned outright instead of swapped. Repeated resume calls therefore
        // do not flip them back and forth, and a changed preference takes effect on the next
        // redraw.
        if (SharedPreferencesManager.getInt(activity, "color", 1) < 0) {
            COLOR_INCREASE = R.color.market_stock_decrease;
            COLOR_DECREASE = R.color.market_stock_increase;
        }
        else {
            COLOR_INCREASE = R.color.market_stock_increase;
            COLOR_DECREASE = R.color.market_stock_decrease;
        }

        // Requests fresh index data; the cards are redrawn when the listener fires.
        loadIndexValues();
    }

    public void setTabbarParent(BottomTabbar.TabbarParent parent){
        BottomTabbar obj = (BottomTabbar) activity.findViewById(R.id.main_bottomBar);
        obj.setTabbarParent(parent);
        // The parent is handed over first, then the tab at its position is marked selected.
        obj.setTabSelected(parent.getPos());
    }

    private void loadIndexValues(){
        // The language preference defaults to "zh" when unset.
        String lang = SharedPreferencesManager.getString(activity, "lang_user", "zh");
        DataManager.readyIndexList(indexLoadingFinishListener, lang);
    }

    /**
     * Colour resources for rising and falling cards; init and resume may exchange them according
     * to the colour preference.
     */
    int COLOR_INCREASE = R.color.market_stock_increase;
    int COLOR_DECREASE = R.color.market_stock_decrease;
    private void loadingFinishListener() {
        // 5 dp converted to pixels, used as the margin on every side of each card.
        int padding = DataConverter.convertDpToPixel(activity.getApplicationContext(), 5);

        // With no container there is nowhere to draw, so the method returns without requesting a
        // reload.
        if (indexContainer == null){
            Log.i("Market indexContainer", "null");
            return;
        }

        MarketData data2 = new MarketData();
        HashMap<String,StockInfoHandler> infos = data2.getIndexData();
        // No data yet: a new load is requested, and its listener calls back into this method.
        if (infos == null || infos.isEmpty()){
            loadIndexValues();
            return;
        }

        // Codes looked up in the map; each position pairs with the label at the same position in
        // nameChi.
        String[] codeList = new String[]{"HSI", "CEI", "HSAHP"};
        final String[] nameChi = new String[]{activity.getResources().getString(R.string.index_HSI),
                                        activity.getResources().getString(R.string.index_CEI),
                                        activity.getResources().getString(R.string.index_HSAHP)};

        // Old cards are removed first, so repeated redraws replace them instead of stacking.
        indexContainer.removeAllViews();
        for (int i = 0; i < codeList.length; i++) {
            final StockInfoHandler ele = infos.get(codeList[i]);
            final LinearLayout indexItem = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.market_index_item, null);

            final TextView name = (TextView) indexItem.findViewById(R.id.market_indexitem_name);
            final TextView index = (TextView) indexItem.findViewById(R.id.market_indexitem_price);
            final TextView changeValue = (TextView) indexItem.findViewById(R.id.market_indexitem_changevalue);
            final TextView changeRate = (TextView) indexItem.findViewById(R.id.market_indexitem_changerate);

            name.setText(nameChi[i]);
            index.setText(DataConverter.roundToString(ele.getPrice(), 3));

            // A plus sign is added only for positive values. Negative values carry their own
            // minus, and zero gets no sign.
            if (ele.getChange() > 0) changeValue.setText("+" + DataConverter.roundToString(ele.getChange(), 3));
            else changeValue.setText(DataConverter.roundToString(ele.getChange(), 3));

            if (ele.getPerChange() > 0) changeRate.setText("+" + DataConverter.roundToString(ele.getPerChange(), 3) + "%");
            else changeRate.setText(DataConverter.roundToString(ele.getPerChange(), 3) + "%");

            // Each card has weight 1, so the three cards split the container evenly along its
            // orientation.
            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lparam.setMargins(padding, padding, padding, padding);
            indexItem.setLayoutParams(lparam);

            // A zero change counts as an increase here. An unchanged index therefore gets the
            // rising colour even though its text has no plus sign.
            if (ele.getChange() >= 0) indexItem.setBackgroundColor(activity.getResources().getColor(COLOR_INCREASE));
            else indexItem.setBackgroundColor(activity.getResources().getColor(COLOR_DECREASE));

            // Resizing is posted to the view's queue, so it runs after the current pass, once the
            // item has been added to the container below.
            name.post(new Runnable() {
                @Override
                public void run() {
                    AppHelper.textResize(name);
                    AppHelper.textResize(index);
                    AppHelper.textResize(changeValue);
                    AppHelper.textResize(changeRate);
                }
            });

            indexContainer.addView(indexItem);
        }

        // An instance is constructed with the activity before the static getDisclaimer text is
        // read.
        new APILoader.Terms.Disclaimer(activity);
        disclaimer.setText(APILoader.Terms.Disclaimer.getDisclaimer());
    }

    private void loadActionBar(){
        // The listener reads marketPagesManager at click time, so it follows whichever manager is
        // current.
        actionBar.setActionBarTabClickListener(new TabToolbar.ActionBarTabClickListener() {
            @Override
            public void onActionBarTabClicked(int pos) {
                marketPagesManager.changePage(pos);
            }
        });

        // Tabs are set up with the stored user id, or -1 when none is stored.
        int userID = SharedPreferencesManager.getInt(activity, "userID", -1);
        actionBar.setTabs(userID, actionBarTabs);
        actionBar.setActionBarView(activity);
    }
}
