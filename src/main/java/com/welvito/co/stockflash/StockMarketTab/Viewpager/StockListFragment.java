/*
 * Shows one stock ranking category as a scrollable list inside a pager whose parent, a
 * StockMarketFragment, owns a collapsible header area. onCreateView reads the category, builds the
 * adapter with an empty list and a spacer header as tall as that area, and registers a content
 * observer on the stock-detail provider URI. Data is pulled from the database through System only
 * when the global ranking lists are non-empty. It is loaded at most once by DataSetup, either on
 * resume for category 0 or when the page becomes visible while resumed, and is refreshed
 * afterwards by the observer. Scrolling is disabled until that first load. Scroll offsets flow
 * both ways: the parent pushes them in through setScrollY, and this fragment reports its own
 * through updateFlexibleSpace.
 */
package com.welvito.co.stockflash.StockMarketTab.Viewpager;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.welvito.co.stockflash.DataModel.StockInfo;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.StockMarketTab.StockMarketFragment;
import com.welvito.co.stockflash.ToolUtil.CustomLinearLayoutManager;
import com.welvito.co.stockflash.ToolUtil.CustomObservableRecyclerView;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ViewPagerTabFragmentExampleFragment.FlexibleSpaceWithFragment;

import java.util.ArrayList;

public class StockListFragment extends FlexibleSpaceWithFragment<ObservableRecyclerView>{

    private StockMarketFragment parentFragment;
    private CustomObservableRecyclerView recyclerView;
    private CustomLinearLayoutManager customLM;

    /**
     * Visibility and lifecycle flags kept by setUserVisibleHint.
     */
    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean fragmentOnCreated = false;
    /**
     * Becomes true on the category 0 page once it is hidden after creation, so that later visits
     * to it are tracked.
     */
    private boolean isDefaultPageChanged = false;
    /**
     * Once true, DataSetup does nothing, and later refreshes come only from the content observer.
     */
    private boolean initData = false;

    private int categoryId = 0;

    private int flexibleSpaceStockMarketHeight;

    private StockListAdapter stockListAdapter;

    private ContentObserverSubClass mContentObserverSubClass;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int id) {
        categoryId = id;
    }

    // The interface is to used to allow my container activity react to the item's events.
    public interface StockListFragmentListener {
        void stockRankingPageVisible(int category);
    }

    private StockListFragmentListener stockListFragmentListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The hosting activity must implement StockListFragmentListener, or this cast throws.
        stockListFragmentListener = (StockListFragmentListener)context;

    }

    @Override
    public void onResume() {

        // The first page can be visible before it is resumed, so setUserVisibleHint may skip it.
        // Loading here covers that case, and DataSetup's guard makes any repeat call harmless.
        if(getCategoryId() == 0) { //always load the data if default page is 0
            DataSetup();
        }

        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Being visible alone is not enough, because loading and tracking need the view and
        // context, which a resumed fragment has.
        if(isVisibleToUser && isResumed()) {
            if(stockListFragmentListener != null) {
                stockListFragmentListener.stockRankingPageVisible(getCategoryId());
            }

            DataSetup();
            fragmentResume = true;
            fragmentVisible = false;
            fragmentOnCreated = true;

            // Tracking skips the first automatic showing of page 0. For example, the app opens on
            // page 0 with no event, a swipe to page 1 logs board 1, and returning to page 0 logs
            // board 0 because it was hidden in between.
            if((getCategoryId() != 0 || isDefaultPageChanged) && getContext() != null) {
                TrackingHelper.saveEvent(getContext(), "stock_leaderboard", "board_id", getCategoryId());
            }

        }else if(isVisibleToUser) {
            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;
        }else{
            // Hides that arrive before the page was ever shown are ignored.
            if(fragmentOnCreated) {
                fragmentVisible = false;
                fragmentResume = false;

                if(getCategoryId() == 0) {
                    isDefaultPageChanged = true;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.stock_list_fragment, container, false);

        Bundle bundle = getArguments();
        if(bundle != null &&
            bundle.containsKey("CATEGORY_ID")) {

            // A new category means the list must be loaded again for it.
            initData = false;

            setCategoryId(bundle.getInt("CATEGORY_ID", 0));
        }

        initView(view);

        initContentObserver();

        return view;
    }


    private void initContentObserver() {

        // Without a context there is no ContentResolver, so nothing is registered.
        if(getContext() == null) return;

        String databaseUrl = "content://" + getContext().getPackageName() + ".databasecontentprovider/stockdetail";
        Uri uri = Uri.parse(databaseUrl);

        // onCreateView can run again for the same fragment, so any earlier observer is removed
        // first to avoid duplicate refreshes.
        if(mContentObserverSubClass != null) {
            getContext().getContentResolver().unregisterContentObserver(mContentObserverSubClass);
        }
        // The Handler is bound to the calling thread's looper, so onChange runs there and can
        // touch the adapter directly.
        mContentObserverSubClass = new ContentObserverSubClass(new Handler());
        getContext().getContentResolver().registerContentObserver(uri, true, mContentObserverSubClass);
    }

    public class ContentObserverSubClass extends ContentObserver {

        public ContentObserverSubClass(Handler handler) {
            super(handler);
        }

        /**
         * Reloads this category's stocks from the database. If the result is empty,
         * updateStockList keeps what is shown.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            if(getContext() == null) { return; }

            stockListAdapter.updateStockList(System.getStockDetailListFromDBByStockCodeListFromDB(getContext(), System.getStockCodeRankingLists().get(getCategoryId())));

        }

        @Override
        public boolean deliverSelfNotifications() {
            UITool.DebugLog("stockList", "deliverSelfNotifications ", "");
            return true;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in initContentObserver.
        if(getContext() != null && mContentObserverSubClass != null)
            getContext().getContentResolver().unregisterContentObserver(mContentObserverSubClass);

        super.onDestroy();
    }

    public void scrollToTop() {

        // Past row 14, the list jumps to row 14 first so the smooth scroll to 0 animates at most
        // 14 rows instead of the whole list.
        if(customLM.findLastVisibleItemPosition() >= 14) {
            recyclerView.scrollToPosition(14);
        }
        if(recyclerView != null) {
            customLM.smoothScrollToPosition(recyclerView, new RecyclerView.State(), 0);
        }
    }

    /**
     * Does nothing until the global ranking lists are filled. The category id is used as the index
     * into those lists, so an entry must exist for it.
     */
    private void DataSetup() {
        if(initData || getContext() == null) {
            return;
        }
        if(System.getStockCodeRankingLists().size() > 0) {
            stockListAdapter.updateStockList(System.getStockDetailListFromDBByStockCodeListFromDB(getContext(), System.getStockCodeRankingLists().get(getCategoryId())));
            // Scrolling is unlocked only once real rows exist.
            customLM.setScrollEnabled(true);
            initData = true;
        }

    }

    private void initView(View view) {

        if(getContext() == null) { return; }

        // The header is inflated with no parent, so its layout params are set explicitly to fill
        // the width and match the parent's flexible space height.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_header, null);

        flexibleSpaceStockMarketHeight = UITool.getFlexibleSpaceStockMarketHeight(getContext());

        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, flexibleSpaceStockMarketHeight));

        recyclerView = (CustomObservableRecyclerView) view.findViewById(R.id.scroll);

        customLM = new CustomLinearLayoutManager(getActivity());
        // Stays locked until DataSetup loads data.
        customLM.setScrollEnabled(false);

        recyclerView.setLayoutManager(customLM);
        stockListAdapter = new StockListAdapter(getContext(), getCategoryId(), new ArrayList<StockInfo.Stock>(), header);
        recyclerView.setAdapter(stockListAdapter);

        recyclerView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.stock_list_fragment_root));

        Bundle bundle = getArguments();
        if(bundle != null &&
            bundle.containsKey("ARG_SCROLL_Y")) {

            final int scrollY = bundle.getInt("ARG_SCROLL_Y", 0);

            // Runs after the first layout, when rows can be positioned. Only the part of scrollY
            // within the header height is applied to position 0: with a height of 600, a scrollY
            // of 250 or 850 both shift the header up by 250.
            ScrollUtils.addOnGlobalLayoutListener(recyclerView, new Runnable() {
                @Override
                public void run() {
                    // Restore the previous scroll position once the list is laid out
                    int scrollYRemain = scrollY % flexibleSpaceStockMarketHeight;

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if(layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(0, -scrollYRemain);
                    }
                }
            });

            // The parent is told the starting offset so its header matches this list.
            updateFlexibleSpace(scrollY, view);
        }else {
            updateFlexibleSpace(0, view);
        }

        recyclerView.setScrollViewCallbacks(this);

    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {

        // Throws ClassCastException if the parent fragment is not a StockMarketFragment.
        parentFragment = (StockMarketFragment)getParentFragment();
        if(parentFragment != null) {
            parentFragment.onScrollChanged(scrollY, (Scrollable) view.findViewById(R.id.scroll));
        }
    }

    /**
     * Scratch fields that setScrollY reuses on each call.
     */
    private View setScrollYView;
    private ObservableRecyclerView setScrollYRecyclerView;
    private View setScrollYFirstVisibleChild;
    private int setScrollYOffset;
    private int setScrollYPosition;
    private int setScrollYBaseHeight;
    private RecyclerView.LayoutManager setScrollYlm;

    @Override
    public void setScrollY(int scrollY, int prevScrollY) {

        setScrollYView = getView();
        if (setScrollYView == null) {
            return;
        }

        setScrollYRecyclerView = (ObservableRecyclerView)setScrollYView.findViewById(R.id.scroll);
        if(setScrollYRecyclerView == null) {
            return;
        }

        setScrollYFirstVisibleChild = setScrollYRecyclerView.getChildAt(0);
        if (setScrollYFirstVisibleChild != null) {

            // scrollable rows scrollY and offset calculation

            setScrollYOffset = scrollY;
            setScrollYPosition = 0;

            if (prevScrollY < scrollY) {
                setScrollYBaseHeight = setScrollYFirstVisibleChild.getHeight();
                setScrollYPosition = scrollY / setScrollYBaseHeight;
                setScrollYOffset = scrollY % setScrollYBaseHeight;
            }

            setScrollYlm = setScrollYRecyclerView.getLayoutManager();
            if(setScrollYlm != null && setScrollYlm instanceof LinearLayoutManager) {
                ((LinearLayoutManager)setScrollYlm).scrollToPositionWithOffset(setScrollYPosition, -setScrollYOffset);
            }
        }
    }

}
