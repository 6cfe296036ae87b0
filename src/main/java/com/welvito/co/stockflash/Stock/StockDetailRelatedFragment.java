/*
 * Shows a stock's or index's tick feed as a paged list inside a tab whose header space scrolls
 * with a parent StockDetailFragment. updateDetail sets the code, clears the paging hash and the
 * date array, and fetches the first page with a reset. After that, the scroll listener asks for
 * later pages with the stored next hash, and the loading flag stops it from starting another page
 * while one is pending. The first page's create times feed a background read-history count, which
 * is reported to the hosting activity through the listener. Scroll positions go up to the parent
 * through updateFlexibleSpace and come back through setScrollY.
 */
package com.welvito.co.stockflash.Stock;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.welvito.co.stockflash.DataModel.FetchTicks;
import com.welvito.co.stockflash.DataModel.IndexDetail;
import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.DataModel.StockDetail;
import com.welvito.co.stockflash.DataModel.Tick;
import com.welvito.co.stockflash.DataModel.Tips;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.Ticks.TicksRecyclerViewAdapter;
import com.welvito.co.stockflash.ToolUtil.CustomLinearLayoutManager;
import com.welvito.co.stockflash.ToolUtil.CustomObservableRecyclerView;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.StockPostsReadRecordDatabaseHandler;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ViewPagerTabFragmentExampleFragment.FlexibleSpaceWithFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockDetailRelatedFragment extends FlexibleSpaceWithFragment<ObservableRecyclerView> {

    /**
     * Taken from the context in onAttach, so the hosting activity must implement this interface or
     * the cast throws ClassCastException.
     */
    private StockDetailRelatedFragment.StockDetailRelatedFragmentListener stockDetailRelatedFragmentListener;

    public interface StockDetailRelatedFragmentListener {
        void StockDetailRelatedFragmentIsViewed(String stockCode, int visibility);
        void StockDetailRelatedFragmentReadBadgeCounted(int count);
    }

    private CustomObservableRecyclerView recyclerView;
    private TicksRecyclerViewAdapter ticksRecyclerViewAdapter;
    private View header;
    private CustomLinearLayoutManager customLM;
    /**
     * An empty string means there is no further page; the scroll listener only loads more when
     * this is non-empty.
     */
    private String stockTickNextHash = ""; //Default
    private String stockCode = "";
    private Name mIndexOrStockName = null;
    private int flexibleSpaceStockRelatedHeight = 0;
    private RecyclerView.LayoutParams headerParam;

    //LoadMore
    private Boolean loading = false;
    private int lastVisibleItem;
    private int currentTotalItemCount;
    private static final int VISIBLE_THRESHOLD = 1;

    /**
     * Holds the create times of the first page's ticks for the read-history query. Slot 0 still
     * being 0 marks that the count has not yet run for the current stock.
     */
    private int[] stockTickDates = new int[10];

    //Tab Related
    private boolean fragmentResume=false;
    private boolean fragmentVisible=false;
    private boolean fragmentOnCreated =false;
    private StockPostsReadRecordDatabaseHandler stockPostsReadRecordDatabaseHandler;

    //For Parent fragment if onScrollChanged scroll
    private ObservableRecyclerView updateFlexibleSpaceScrollView;
    private StockDetailFragment parentFragment;
    private int currentScrollY = 0;
    private int setScrollYOffset;
    private int setScrollYPosition;
    private View setScrollYView;
    private ObservableRecyclerView setScrollYRecyclerView;
    private View setScrollYFirstVisibleChild;
    private RecyclerView.LayoutManager setScrollYlm;

    public StockDetailRelatedFragment() {/*required*/}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        stockDetailRelatedFragmentListener = (StockDetailRelatedFragment.StockDetailRelatedFragmentListener)context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visible and already resumed: the listener is told with visibility 1. Visible but not yet
        // resumed only sets the flags.
        if (isVisibleToUser && isResumed()) {
            fragmentResume=true;
            fragmentVisible=false;
            fragmentOnCreated =true;

            if(stockDetailRelatedFragmentListener!=null){
                stockDetailRelatedFragmentListener.StockDetailRelatedFragmentIsViewed(getStockCode(), 1);
            }
        }
        else if (isVisibleToUser) {
            fragmentResume=false;
            fragmentVisible=true;
            fragmentOnCreated =true;

        } else if(fragmentOnCreated){
            // Becoming hidden after having been shown clears these two flags, while
            // fragmentOnCreated stays true.
            fragmentVisible=false;
            fragmentResume=false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UITool.DebugLog("StockDetailRelatedFragment", "onCreateView", "start");

        // initView must run before setupListener because the scroll listener reads recyclerView
        // and customLM, which initView assigns.
        View view = inflater.inflate(R.layout.stock_detail_related_fragment, container, false);
        initView(view);
        setupListener();

        return view;
    }

    private void setupListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentTotalItemCount = customLM.getItemCount();
                lastVisibleItem = customLM.findLastVisibleItemPosition();
                // For example, with 20 items and last visible position 19, 20 <= 19 + 1, so the
                // next page is requested. Lists of fewer than three items never page.
                if (currentTotalItemCount > 2 && !loading && currentTotalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {
                    if(!getStockTickNextHash().equals("")) {
                        fetchData(getStockTickNextHash(), false);
                        // Set only on this paging path; the reset fetch from updateDetail does not
                        // set it.
                        loading = true;
                    }
                }
            }
        });
    }

    private void fetchData(String pageHash, final boolean isReset) {
        com.welvito.co.stockflash.ToolUtil.Global.System.fetchStockTick(getContext(), getStockCode(), pageHash, new Callback<FetchTicks>() {
            @Override
            public void onResponse(@NonNull Call<FetchTicks> call, @NonNull Response<FetchTicks> response) {
                // Cleared on every response, including one with a null body, so paging can resume.
                loading = false;
                if (response.body() == null) { return; }
                // Status 0 loads the data and 99 shows the maintenance dialog. Any other status is
                // ignored.
                switch (response.body().getStatus()){
                    case 0:
                        if(ticksRecyclerViewAdapter == null){ return; }
                        ticksRecyclerViewAdapter.setDataReady(true);
                        // Scrolling is disabled in initView until the first successful response
                        // arrives.
                        customLM.setScrollEnabled(true);
                        loading = false;

                        // A reset, used when the stock changes, drops the old rows before the new
                        // first page is added.
                        if (isReset) {
                            ticksRecyclerViewAdapter.clearData();
                        }

                        if (response.body().getData() != null) {
                            setStockTickNextHash(response.body().getData().getNextHash());
                            ticksRecyclerViewAdapter.addItems(response.body().getData().getTicks(), false);
                            // Runs only for the first page after updateDetail zeroes the array,
                            // because later pages find slot 0 already filled.
                            if(stockTickDates[0] == 0){
                                getReadHistoryCount(response.body().getData().getTicks());
                            }
                        } else {
                            // A success without data still redraws, so a cleared list shows as
                            // empty.
                            ticksRecyclerViewAdapter.notifyDataSetChanged();
                        }

                        break;
                    case 99:
                        //MaintenanceMode
                        DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchTicks> call, @NonNull Throwable t) {
                // A failure only clears the flag, so the next scroll near the end retries with the
                // same hash.
                loading = false;
            }
        });
    }

    private void getReadHistoryCount(List<Tick> dataList){
        // The database query runs off the main thread, and the result is posted back to the UI
        // thread for the listener.
        AsyncTask.execute(() -> {
            int countSize = dataList != null ? dataList.size() : 0;

            if (dataList != null && countSize > 0){
                for (int i=0 ; i<countSize ; i++) {
                    stockTickDates[i] = dataList.get(i).getCreateTime();
                }
            }

            stockPostsReadRecordDatabaseHandler = new StockPostsReadRecordDatabaseHandler(getContext());

            // Slots past the number of ticks stay 0 when the first page has fewer than ten
            // entries.
            int historyBadge = stockPostsReadRecordDatabaseHandler.getHistoryBadge(getStockCode(), stockTickDates);

            Activity activity = getActivity();
            // The fragment may have been detached while the query ran, and then no badge is
            // reported.
            if (activity == null) { return; }
            activity.runOnUiThread(() -> {
                if (stockDetailRelatedFragmentListener != null) {
                    stockDetailRelatedFragmentListener.StockDetailRelatedFragmentReadBadgeCounted(historyBadge);
                }
            });
        });
    }

    private void initView(View fragmentView) {
        if (getContext() == null) { return; }
        //HeaderItem
        header = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_header, null);
        flexibleSpaceStockRelatedHeight = UITool.getFlexibleSpaceStockDetailMenuClosedHeight(getContext());
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, flexibleSpaceStockRelatedHeight));

        recyclerView = (CustomObservableRecyclerView) fragmentView.findViewById(R.id.scroll);
        customLM = new CustomLinearLayoutManager(getActivity());
        customLM.setScrollEnabled(false);
        recyclerView.setLayoutManager(customLM);
        // The header view goes to the adapter, which shows it as the list's top row.
        ticksRecyclerViewAdapter = new TicksRecyclerViewAdapter(getContext() ,  1, null, header , true);

        recyclerView.setAdapter(ticksRecyclerViewAdapter);

        recyclerView.setTouchInterceptionViewGroup((ViewGroup) fragmentView.findViewById(R.id.stock_detail_related_fragment_root));

        Bundle args = getArguments();
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
            ScrollUtils.addOnGlobalLayoutListener(recyclerView, new Runnable() {
                @Override
                public void run() {
                    // Runs after layout so the view sizes are known. For example, scrollY 700 with
                    // a header height of 300 gives offset 100, so position 0 is shifted up by 100
                    // px.
                    int offset = scrollY % flexibleSpaceStockRelatedHeight;
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (lm != null && lm instanceof CustomLinearLayoutManager) {
                        ((LinearLayoutManager) lm).scrollToPositionWithOffset(0, -offset);
                    }
                }
            });
            updateFlexibleSpace(scrollY, fragmentView);
        } else {
            updateFlexibleSpace(0, fragmentView);
        }

        // Scroll callbacks from the recycler go to this fragment's base class, which passes them
        // to updateFlexibleSpace.
        recyclerView.setScrollViewCallbacks(this);
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View fragmentView) {
        updateFlexibleSpaceScrollView = (ObservableRecyclerView) fragmentView.findViewById(R.id.scroll);
        // The parent must be a StockDetailFragment or the cast throws. Without a parent the scroll
        // is not passed on.
        parentFragment = (StockDetailFragment) getParentFragment();
        if (parentFragment != null) {
            parentFragment.onScrollChanged(scrollY, updateFlexibleSpaceScrollView);
        }
    }

    @Override
    public void setScrollY(int scrollY, int threshold) {
        // The target position is the requested scroll plus currentScrollY.
        int newScrollY = scrollY + currentScrollY;
        setScrollYView = getView();
        if (setScrollYView == null) {
            return;
        }
        setScrollYRecyclerView = (ObservableRecyclerView) setScrollYView.findViewById(R.id.scroll);
        if (setScrollYRecyclerView == null) {
            return;
        }
        setScrollYFirstVisibleChild = setScrollYRecyclerView.getChildAt(0);
        if (setScrollYFirstVisibleChild != null) {
            setScrollYOffset = newScrollY;
            setScrollYPosition = 0;
            // For example, newScrollY 500 with threshold 300 and a first child 200 px high gives
            // position 2 and offset 100. At or below the threshold, position 0 is offset by the
            // whole newScrollY.
            if (threshold < newScrollY) {
                int baseHeight = setScrollYFirstVisibleChild.getHeight();
                setScrollYPosition = newScrollY / baseHeight;
                setScrollYOffset = newScrollY % baseHeight;
            }

            setScrollYlm = setScrollYRecyclerView.getLayoutManager();
            if (setScrollYlm != null && setScrollYlm instanceof LinearLayoutManager) {
                ((LinearLayoutManager) setScrollYlm).scrollToPositionWithOffset(setScrollYPosition, -setScrollYOffset);
            }
        }
    }

    public void setHeaderHeight(int newHeaderHeight) {
        if (header == null) { return; }
        // Both the minimum height and the layout-param height are set so the header takes the new
        // size on the next layout.
        header.setMinimumHeight(newHeaderHeight);
        headerParam = (RecyclerView.LayoutParams)header.getLayoutParams();
        headerParam.height = newHeaderHeight;
        header.setLayoutParams(headerParam);
    }

    public String getStockTickNextHash() {
        return stockTickNextHash;
    }

    public void setStockTickNextHash(String stockTickNextHash) {
        this.stockTickNextHash = stockTickNextHash;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public Name getIndexOrStockName() {
        return mIndexOrStockName;
    }

    public void setIndexOrStockName(Name indexOrStockName) {
        this.mIndexOrStockName = indexOrStockName;
    }

    /**
     * Other object types leave the stock code unchanged, but the name is still set and the list is
     * still refetched.
     */
    public void updateDetail(Name indexOrStockName, Object obj){
        if (obj instanceof StockDetail){
            setStockCode(((StockDetail) obj).getStockCode());
        } else if (obj instanceof IndexDetail){
            setStockCode(((IndexDetail) obj).getStockCode());
        }
        setIndexOrStockName(indexOrStockName);
        setStockTickNextHash("");
        // A fresh zeroed array lets the read-history count run again for the new stock's first
        // page.
        stockTickDates = new int[10];
        fetchData(getStockTickNextHash(), true);
    }

    public void addStockTickTipsItem(Tips tip){
        if (tip == null || ticksRecyclerViewAdapter == null) { return; }
        // The tip is wrapped as a single Tick and given to the adapter with flag true, while page
        // loads pass false.
        ticksRecyclerViewAdapter.addItems(createTipForStockTip(tip), true);
    }

    private List<Tick> createTipForStockTip(Tips tip){
        List<Tick> createTipsForStockTipDataList = new ArrayList<>();
        // The "tip" type string marks this row as a tip rather than a fetched tick.
        createTipsForStockTipDataList.add(new Tick("tip", tip.getTipId(), tip.getSuspended(), tip.getStockCode(), tip.getDirection(), tip.getExpiryTime(), tip.getEndTime(), tip.getPrice(), tip.getStockPrice(), tip.getEndPrice(), tip.getBuff(), tip.getStopGainPrice(), tip.getStopLossPrice(), tip.getStopGain(), tip.getStopLoss(), tip.getRetRate(), tip.getComment(), tip.getReactionCount(), tip.getCommentCount(), tip.getFbCommentCount(), tip.getUserReaction(), tip.getStatus(), tip.getCreateTime(), tip.getUrl(), tip.getUser()));

        return createTipsForStockTipDataList;
    }
}
