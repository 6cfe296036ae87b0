/*
 * Shows a paged list of ticks in a RecyclerView under the parent StatusFragment's flexible-space
 * header, loading pages through System.fetchHomeTicks. The first page is requested when the view
 * is created, further pages when the scroll listener reaches the last row, and pull-to-refresh
 * clears the adapter and starts again from a null hash. homeTicksNextHash carries the paging
 * cursor between responses, and the loading flag stops scrolling from starting a second request.
 * Scroll flows both ways: updateFlexibleSpace reports this list's scroll to the parent, and
 * setScrollY moves the list to a position the parent asks for, adding the offset saved when the
 * page was last hidden.
 */
package com.welvito.co.stockflash.StatusTab.Viewpager;

import android.content.Context;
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
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.welvito.co.stockflash.DataModel.FetchTicks;
import com.welvito.co.stockflash.DataModel.Tips;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.StatusTab.StatusFragment;
import com.welvito.co.stockflash.Ticks.TicksRecyclerViewAdapter;
import com.welvito.co.stockflash.ToolUtil.CustomLinearLayoutManager;
import com.welvito.co.stockflash.ToolUtil.CustomObservableRecyclerView;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ViewPagerTabFragmentExampleFragment.FlexibleSpaceWithFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomepageFragment extends FlexibleSpaceWithFragment<ObservableRecyclerView> {

    /**
     * Rows of look-ahead: a fetch starts once the last visible position plus this value reaches
     * the item count.
     */
    private static final int VISIBLE_THRESHOLD = 1;
    /**
     * Paging cursor from the last successful response; null asks for the first page, and an empty
     * string means there are no more pages, which stops the scroll listener.
     */
    private String homeTicksNextHash = null;
    private int flexibleSpaceStatusHeight = 0;

    private HomepageFragmentListener homepageFragmentListener;
    private TicksRecyclerViewAdapter ticksRecyclerViewAdapter;
    private StatusFragment parentFragment;

    private int lastVisibleItem;
    private int currentTotalItemCount;
    /**
     * Set after a scroll-triggered request is issued and cleared in both callbacks, so scrolling
     * starts no second request while one is pending.
     */
    private Boolean loading = false;

    private CustomLinearLayoutManager customLM;
    private CustomObservableRecyclerView recyclerView;

    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean fragmentOnCreated = false;

    /**
     * Scroll offset saved when the page is hidden and added back in setScrollY.
     */
    private int currentScrollY = 0;

    private ArrayList<Tips> dataObjectArrayList;

    /**
     * The host activity must implement this; it is told when a pull-to-refresh load succeeds.
     */
    public interface HomepageFragmentListener {
        void fetchDataFinished();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the activity does not implement
        // HomepageFragmentListener.
        homepageFragmentListener = (HomepageFragmentListener) context;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // fragmentOnCreated is set only once the page has been visible, so the hidden branch,
        // which reads recyclerView, runs only after a first showing.
        if (isVisibleToUser && isResumed()) {
            fragmentResume = true;
            fragmentVisible = false;
            fragmentOnCreated = true;
        } else if (isVisibleToUser) {
            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;
        } else if (fragmentOnCreated) {
            // Keep the list's scroll so setScrollY can add it back when the page returns.
            currentScrollY = recyclerView.getCurrentScrollY();
            fragmentVisible = false;
            fragmentResume = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        UITool.DebugLog("HomepageFragment, ", "onCreateView: ", "");

        View view = inflater.inflate(R.layout.tips_fragment, container, false);

        initView(view);
        setupListener();
        // With the hash null, as it is on first creation and after onDestroyView, this loads the
        // first page.
        fetchData(getHomeTicksNextHash(), false);

        return view;
    }


    private void setupListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                currentTotalItemCount = customLM.getItemCount();
                lastVisibleItem = customLM.findLastVisibleItemPosition();

                if ((currentTotalItemCount > 2) && (!loading)) {

                    // Example: 20 items with position 19 last visible gives 20 <= 20, so the next
                    // page is fetched.
                    if (currentTotalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {

                        // An empty hash means the server has no further page.
                        if (!getHomeTicksNextHash().equals("")) {
                            fetchData(getHomeTicksNextHash(), false);
                            // The response and failure callbacks clear this flag again.
                            loading = true;
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Reset the cursor so a recreated view starts again from the first page, and return the
        // parent header to its unscrolled state.
        setHomeTicksNextHash(null);
        updateFlexibleSpace(0, getView());
        super.onDestroyView();
    }

    private void fetchData(String nextHash, final boolean isFromPullRefresh) {

        System.fetchHomeTicks(getContext(), nextHash, new Callback<FetchTicks>() {
            @Override
            public void onResponse(@NonNull Call<FetchTicks> call, @NonNull Response<FetchTicks> response) {

                // Cleared on every response, whatever the status, so a later scroll can request
                // again.
                loading = false;

                if (response.body() != null) {

                    int status = response.body().getStatus();

                    // Only 99 and 0 are handled. Any other status, or a null body, leaves the
                    // list and the scroll lock as they are.
                    switch (status) {

                        case 99:

                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());

                            break;
                        // Success: unlocks scrolling, which initView disabled, stores the next
                        // cursor and appends the rows to the adapter.
                        case 0:

                            if (ticksRecyclerViewAdapter != null) {
                                ticksRecyclerViewAdapter.setDataReady(true);
                                customLM.setScrollEnabled(true);
                                loading = false;

                                if (response.body().getData() != null && response.body().getData().getTicks() != null) {
                                    setHomeTicksNextHash(response.body().getData().getNextHash());
                                    ticksRecyclerViewAdapter.addItems(response.body().getData().getTicks(), false);
                                }
                            }

                            // Only refresh loads report back, so the host learns when the refresh
                            // has finished.
                            if (isFromPullRefresh && homepageFragmentListener != null) {
                                homepageFragmentListener.fetchDataFinished();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchTicks> call, @NonNull Throwable t) {
                UITool.DebugLog("TEST", "onFailure", t.toString());
                // No retry here; clearing the flag lets the next scroll try again.
                loading = false;
            }
        });
    }


    public void scrollToTop() {

        if (recyclerView != null) {

            // From far down the list, jump to position 14 first so the smooth scroll to 0 covers
            // at most that many rows.
            if (customLM.findLastVisibleItemPosition() >= 14) {
                recyclerView.scrollToPosition(14);
            }

            customLM.smoothScrollToPosition(recyclerView, new RecyclerView.State(), 0);
        }
    }


    private void initView(View view) {

        // Header row as tall as the parent's flexible space, so the first tick starts below the
        // header.
        View placeHolderView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_header, null);
        flexibleSpaceStatusHeight = UITool.getFlexibleSpaceStatusHeight(getContext());
        placeHolderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, flexibleSpaceStatusHeight));

        recyclerView = (CustomObservableRecyclerView) view.findViewById(R.id.scroll);
        customLM = new CustomLinearLayoutManager(getActivity());
        // Scrolling stays locked until the first status-0 response arrives.
        customLM.setScrollEnabled(false);
        recyclerView.setLayoutManager(customLM);

        ticksRecyclerViewAdapter = new TicksRecyclerViewAdapter(getContext(), 0, null, placeHolderView, false);

        recyclerView.setAdapter(ticksRecyclerViewAdapter);
        recyclerView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.tips_fragment_root));

        Bundle args = getArguments();
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);

            ScrollUtils.addOnGlobalLayoutListener(recyclerView, new Runnable() {
                @Override
                public void run() {
                    // Only the part within one header height is kept: scrollY 350 with a 300 px
                    // header scrolls row 0 up by 50 px.
                    int offset = scrollY % flexibleSpaceStatusHeight;
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (lm != null && lm instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) lm).scrollToPositionWithOffset(0, -offset);
                    }
                }
            });

        } else {
            // No saved scroll, so tell the parent the list is at the top.
            updateFlexibleSpace(0, view);
        }

        recyclerView.setScrollViewCallbacks(this);
    }


    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {

        // Looked up on each call; when there is no parent fragment nothing is reported.
        parentFragment = (StatusFragment) getParentFragment();

        if (parentFragment != null) {
            parentFragment.onScrollChanged(scrollY, (Scrollable) view.findViewById(R.id.scroll));
        }
    }


    // FlexibleSpaceWithFragment

    private View setScrollYView;
    /**
     * Scratch values of setScrollY, kept as fields and overwritten on each call; no other method
     * reads them.
     */
    private ObservableRecyclerView setScrollYRecyclerView;
    private View setScrollYFirstVisibleChild;
    private int setScrollYOffset;
    private int setScrollYPosition;
    private int setScrollYBaseHeight;

    private RecyclerView.LayoutManager setScrollYlm;

    @Override
    public void setScrollY(int scrollY, int threshold) {

        // Add the offset saved when the page was hidden.
        scrollY = scrollY + currentScrollY;

        setScrollYView = getView();
        if (setScrollYView == null) {
            return;
        }

        setScrollYRecyclerView = (ObservableRecyclerView) setScrollYView.findViewById(R.id.scroll);
        if (setScrollYRecyclerView == null) {
            return;
        }

        setScrollYFirstVisibleChild = setScrollYRecyclerView.getChildAt(0);

        // Without a laid-out child there is no row height to work from, so the list does not move.
        if (setScrollYFirstVisibleChild != null) {

            setScrollYOffset = scrollY;
            setScrollYPosition = 0;
            // Beyond the threshold, split the distance into a row index and an offset using the
            // first child's height: scrollY 250 with 100 px rows gives position 2, offset 50.
            // Otherwise row 0 is shifted by the whole scrollY.
            if (threshold < scrollY) {
                setScrollYBaseHeight = setScrollYFirstVisibleChild.getHeight();
                setScrollYPosition = scrollY / setScrollYBaseHeight;

                setScrollYOffset = scrollY % setScrollYBaseHeight;
            }

            setScrollYlm = setScrollYRecyclerView.getLayoutManager();

            if (setScrollYlm != null && setScrollYlm instanceof LinearLayoutManager) {
                ((LinearLayoutManager) setScrollYlm).scrollToPositionWithOffset(setScrollYPosition, -setScrollYOffset);
            }
        }
    }

    public String getHomeTicksNextHash() {
        return homeTicksNextHash;
    }

    public void setHomeTicksNextHash(String homeTicksNextHash) {
        this.homeTicksNextHash = homeTicksNextHash;
    }


    /**
     * Clears the rows and asks for the first page; passing true makes the success path call
     * fetchDataFinished. Scrolling is not locked again here.
     */
    public void pullRefreshTickList() {

        if (ticksRecyclerViewAdapter != null) {
            ticksRecyclerViewAdapter.clearData();
            ticksRecyclerViewAdapter.setDataReady(false);
        }

        fetchData(null, true);
    }

}
