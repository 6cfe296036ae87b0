/*
 * Shows the hot list, the MarketData VOL_RANK stocks requested with a count of 10, inside a
 * pull-to-refresh layout. createViewFromData draws whatever list is stored. onResume reads it
 * again and either redraws or asks DataManager to load it. A pull reloads each listed stock's
 * quote through LoadStockInfo and redraws once the last quote finishes. Every draw goes through
 * displayData, which replaces the adepter field and stops the spinner, or starts a VOL_RANK load
 * when the list is empty. The host activity must implement OnRefreshCalledListener, which is told
 * to refresh after onResume draws and after a quote reload.
 */
package com.welvito.sllin.moleculezfinancial.market;

import InfocastLoader.LoadStockInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.AppHelper;
import com.welvito.sllin.moleculezfinancial.Data.DataManager;
import com.welvito.sllin.moleculezfinancial.Data.MarketData;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MarketListHotFragment extends Fragment{

    private final int LAYOUT_MARGIN = 0;
    private SwipeRefreshLayout rootView;
    /**
     * The host activity, cast in onAttach and notified after the list is redrawn from onResume or
     * from a quote reload.
     */
    MarketPagesManager.OnRefreshCalledListener refreshCalledListener;
    /**
     * Read when the view is built and read again on every more click, so the current login state
     * decides the click.
     */
    int userId;
    /**
     * Adapter of the latest draw; it stays null until displayData first receives a non-empty list.
     */
    MarketListAdepter adepter;
    /**
     * The last VOL_RANK list read; view creation, onResume and the pull handler each overwrite it.
     */
    private ArrayList<HashMap<String, Object>> stockList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Appends a light-gray divider across the parent's full width, 1 dp high in pixels for the
     * screen density.
     */
    private void addSplitter(LinearLayout parentLayout) {

        View splitter = new View(parentLayout.getContext());
        splitter.setBackgroundColor(parentLayout.getContext().getResources().getColor(R.color.light_gray));
        //像素設定
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DataConverter.convertDpToPixel(parentLayout.getContext(), 1));
        //設定規則
        splitter.setLayoutParams(layoutParams);

        parentLayout.addView(splitter);
    }

    private View createViewFromData(String months, LayoutInflater inflater, ViewGroup container) {

        rootView = (SwipeRefreshLayout) inflater.inflate(
                R.layout.market_page_hot, container, false);
        rootView.setOnRefreshListener(onRefreshListener);
        // The spinner stops in displayData after rows are drawn, or in its reload callback when
        // the reload still finds nothing.
        rootView.setRefreshing(true);

        final MarketListScrollView scrollview =
                (MarketListScrollView) rootView.findViewById(R.id.market_page_hot_scrollview);
        //只有在最上面的時候才能下拉更新
        scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override public void onScrollChanged() {
                // Here the offset checked is that of the inner MarketListScrollView, not the
                // root's.
                rootView.setEnabled(scrollview.getScrollY() == 0);
            }
        });

        //get allthedata and add it dynamically
        stockList = new MarketData().getStockList(MarketData.MARKET_DATA_TYPE.VOL_RANK, 10);
        // Only a null list skips drawing; an empty list still reaches displayData, which then
        // starts a VOL_RANK load.
        if (stockList != null){
            LinearLayout parentLayout = (LinearLayout) rootView.findViewById(R.id.market_page_hotlist);
            displayData(stockList, parentLayout);
        }

        userId = SharedPreferencesManager.getInt(getActivity(), "userID", -1);

        TextView more = (TextView) rootView.findViewById(R.id.market_more_expert);
        TextView hotTitle = (TextView) rootView.findViewById(R.id.market_page_hot_title);
        hotTitle.setText(Html.fromHtml(getString(R.string.market_hot)));

        View.OnClickListener mOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more link opens MoreDataActivity with index 6, after the indexes 0 to 5 that
                // MarketListDataFragment uses for its rise and fall lists.
                switch (v.getId()){
                    case R.id.market_more_expert:
                        userId = SharedPreferencesManager.getInt(getActivity(), "userID", -1);
                        if (userId == -1){
                            AppHelper.needLoginPopup(getActivity(), false);
                        } else {
                            Intent intent = new Intent(rootView.getContext(), MoreDataActivity.class);
                            intent.putExtra("index",6);
                            rootView.getContext().startActivity(intent);
                        }
                        break;
                    case R.id.market_page_hot_title:
                        showAlertDialog(getString(R.string.market_hot_explanation));
                        break;
                }
            }
        };

        more.setOnClickListener(mOnclickListener);
        hotTitle.setOnClickListener(mOnclickListener);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        //get the list from data storage
        ArrayList<HashMap<String, Object>> tempList
                = new MarketData().getStockList(MarketData.MARKET_DATA_TYPE.VOL_RANK, 10);

        // displayData has just assigned adepter for this non-empty list before it is notified.
        if (tempList != null && !tempList.isEmpty()){
            stockList = tempList;
            LinearLayout parentLayout = (LinearLayout) rootView.findViewById(R.id.market_page_hotlist);
            displayData(stockList, parentLayout);
            adepter.notifyDataSetChanged();
            refreshCalledListener.onRefreshCalled();

        }else{
            // Otherwise a VOL_RANK load runs and the callback reads and draws the list again.
            // adepter may still be null in that callback, because an empty reload makes
            // displayData start another load without building an adapter, hence the null check.
            final String lang = SharedPreferencesManager.getString(getActivity(),
                    "lang_user", "zh");
            DataManager.readySpecificData(MarketData.MARKET_DATA_TYPE.VOL_RANK, lang,
                    new DataManager.DataLoadingFinishListener(){
                        @Override
                        public void onLoadingFinished() {
                            stockList
                                    = new MarketData().getStockList(MarketData.MARKET_DATA_TYPE.VOL_RANK, 10);
                            LinearLayout parentLayout = (LinearLayout) rootView.findViewById(R.id.market_page_hotlist);
                            displayData(stockList, parentLayout);
                            if (adepter != null) {
                                adepter.notifyDataSetChanged();
                            }
                            refreshCalledListener.onRefreshCalled();
                        }
                    });

        }

    }

    private void displayData(ArrayList<HashMap<String, Object>> data, final LinearLayout parent) {
        // An empty or null list starts a VOL_RANK load and retries with a fresh list when it
        // finishes. If the list is still empty after that load, the spinner stops and no
        // further load starts.
        if(data == null || data.isEmpty()) {
            //沒有資料就再載入一次
            final String lang = SharedPreferencesManager.getString(getActivity(),
                    "lang_user", "zh");
            DataManager.readySpecificData(
                    MarketData.MARKET_DATA_TYPE.VOL_RANK, lang, new DataManager.DataLoadingFinishListener() {
                @Override
                public void onLoadingFinished() {
                    ArrayList<HashMap<String, Object>> reloaded =
                            new MarketData().getStockList(MarketData.MARKET_DATA_TYPE.VOL_RANK, 10);
                    if (reloaded == null || reloaded.isEmpty()) {
                        rootView.setRefreshing(false);
                        return;
                    }
                    displayData(reloaded, parent);
                }
            });
            return;
        }
        // The field is replaced on every draw. Each row is followed by a splitter, so ten rows
        // make twenty children.
        adepter = new MarketListAdepter(getActivity(),
                data, 0);
        parent.removeAllViews();
        for (int i = 0; i < data.size(); i++){
            parent.addView(adepter.getView(i, null, parent));

            addSplitter(parent);
        }
        rootView.setRefreshing(false);
    }


    /**
     * Field initializers run when the fragment is constructed, so this listener already exists
     * when createViewFromData registers it.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            onSwipeRefresh();
        }
    };

    //重新載入每一支股票的報價，最後一支載入完才更新畫面
    private void onSwipeRefresh() {
        //get the list from data storage
        stockList = new MarketData().getStockList(MarketData.MARKET_DATA_TYPE.VOL_RANK, 10);

        // A stored list drives per-stock quote reloads; a missing or empty one falls back to
        // reloading the whole volume ranking through readyVolData.
        if (stockList != null && !stockList.isEmpty()) {

            // pending starts at the list size and each finished quote takes one off. Example with
            // four stocks: the first three callbacks leave 3, 2 and 1 and return, the fourth
            // reaches 0 and redraws. AtomicInteger keeps the count right if callbacks arrive on
            // different threads.
            final AtomicInteger pending = new AtomicInteger(stockList.size());
            LoadStockInfo.InfoLoadingListener loadingFinishListener;
            loadingFinishListener = new LoadStockInfo.InfoLoadingListener() {
                @Override
                public void onInfoLoadFinished() {
                    if (pending.decrementAndGet() > 0) {
                        return;
                    }
                    // The list is read again here rather than reusing the one whose quotes were
                    // requested.
                    stockList = new MarketData().getStockList(MarketData.MARKET_DATA_TYPE.VOL_RANK, 10);
                    LinearLayout parentLayout = (LinearLayout) rootView.findViewById(R.id.market_page_hotlist);
                    displayData(stockList, parentLayout);
                    adepter.notifyDataSetChanged();
                    refreshCalledListener.onRefreshCalled();
                }
            };

            // One quote request goes out per stock. Every request shares the redraw listener,
            // which redraws only once all of them have finished.
            for (int i = 0; i < stockList.size(); i++) {
                HashMap<String, Object> map = stockList.get(i);
                Log.i("Hot",""+map.get("STOCK_CODE"));
                String lang = SharedPreferencesManager.getString(getActivity(),
                        "lang_user", "zh");
                // STOCK_CODE is cast to String and parsed as an int; a value that is not a String
                // throws ClassCastException, and one that is not a decimal integer throws
                // NumberFormatException, which ends the loop.
                LoadStockInfo.loadStockQuote(
                        Integer.parseInt((String) map.get("STOCK_CODE")),
                        loadingFinishListener,
                        lang);
            }
        } else {
            final String lang = SharedPreferencesManager.getString(getActivity(),
                    "lang_user", "zh");
            // After the volume data loads, the list is drawn from a fresh read, and an empty
            // result sends displayData into its own one-time reload. This branch does not notify
            // the host.
            DataManager.readyVolData(lang, new DataManager.DataLoadingFinishListener() {
                        @Override
                        public void onLoadingFinished() {
                            stockList
                                    = new MarketData().getStockList(MarketData.MARKET_DATA_TYPE.VOL_RANK, 10);
                            LinearLayout parentLayout = (LinearLayout) rootView.findViewById(R.id.market_page_hotlist);
                            displayData(new MarketData().getStockList(MarketData.MARKET_DATA_TYPE.VOL_RANK, 10), parentLayout);
                        }
                    });

        }
    }

    /**
     * A cancelable message with one OK button whose null listener only dismisses the dialog.
     */
    private void showAlertDialog(String content) {
        new AlertDialog.Builder(getActivity())
                .setMessage(content)
                .setPositiveButton(getString(R.string.disclaimer_ok), null)
                .setCancelable(true).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        return createViewFromData(null, inflater, container);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails as soon as the fragment attaches to a host that does not implement the
        // listener; the rethrown exception names that host.
        try {
            refreshCalledListener = (MarketPagesManager.OnRefreshCalledListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement OnRefreshCalledListener");
        }
    }
}
