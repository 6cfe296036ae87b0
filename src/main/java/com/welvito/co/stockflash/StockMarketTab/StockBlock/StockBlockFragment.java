/*
 * Shows a horizontal list of market index data from System.getSystemIndexInfoList() and keeps it
 * current by observing the stock_index_detail URI of the app's own content provider. onCreateView
 * finds the RecyclerView, registers the observer, then builds the adapter. Each change
 * notification reloads the list into that adapter, and onDestroy unregisters the observer.
 */
package com.welvito.co.stockflash.StockMarketTab.StockBlock;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.System;

public class StockBlockFragment extends Fragment {
    private RecyclerView stock_index_recycler_view;
    private StockBlockRecyclerViewAdapter stockIndexRecyclerViewAdapter;

    private ContentObserverSubClass mContentObserverSubClass;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stock_block_fragment, container, false);
        // initView must run before setupData, which sets the layout manager and adapter on the
        // view it finds.
        initView(view);
        initContentObserver();
        setupData();
        return view;
    }

    private void initContentObserver() {
        if(getContext() == null)
            return;

        Uri uri = Uri.parse("content://" + getContext().getPackageName() + ".databasecontentprovider/stock_index_detail");
        // If the view is created again while the fragment is alive, the earlier observer is
        // dropped first so only one stays registered.
        if(mContentObserverSubClass != null)
            getContext().getContentResolver().unregisterContentObserver(mContentObserverSubClass);
        // The Handler binds to the thread running onCreateView and onChange is posted to it, so
        // the callback runs only after onCreateView has finished and setupData has assigned the
        // adapter.
        mContentObserverSubClass = new ContentObserverSubClass(new Handler());
        // Passing true also reports changes to URIs below this path.
        getContext().getContentResolver().registerContentObserver(uri, true, mContentObserverSubClass);
    }

    public class ContentObserverSubClass extends ContentObserver {

        ContentObserverSubClass(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true means notifications whose originator is this observer are delivered
            // too.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Reloads the whole list from System and swaps it into the adapter, which redraws its
            // single row.
            stockIndexRecyclerViewAdapter.updateIndexDataList(System.getSystemIndexInfoList());
        }
    }

    private void setupData() {
        stockIndexRecyclerViewAdapter = new StockBlockRecyclerViewAdapter(getContext(), System.getSystemIndexInfoList());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        stock_index_recycler_view.setLayoutManager(linearLayoutManager);
        stock_index_recycler_view.setAdapter(stockIndexRecyclerViewAdapter);
    }

    private void initView(View view) {
        stock_index_recycler_view = (RecyclerView) view.findViewById(R.id.stock_index_recycler_view);
    }

    @Override
    public void onDestroy() {
        if(getContext() != null && mContentObserverSubClass != null)
            getContext().getContentResolver().unregisterContentObserver(mContentObserverSubClass);

        super.onDestroy();
    }
}
