/*
 * Shows a horizontally paged banner carousel that loads its entries from the server and advances
 * itself on a timer. onCreateView builds the list with pager snapping, starts the timer, then
 * requests the banner list; a successful reply is stored in the shared System banner list and the
 * adapter is told to redraw from it. Each tick posts to the list's UI thread and either moves one
 * page forward, wrapping to the first, or counts down a pause that a touch on the list starts.
 * onDestroy stops the timer.
 */
package com.welvito.co.stockflash.StatusTab.Banner;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welvito.co.stockflash.DataModel.FetchStatusBanner;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.LinePagerIndicatorDecoration;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusBannerFragment extends Fragment {


    private RecyclerView status_banner_recyclerview;
    private StatusBannerRecyclerViewAdapter statusBannerRecyclerViewAdapter;
    private LinearLayoutManager localLLM;
    private Timer swipeTimer;
    /**
     * Milliseconds, used both as the delay before the first tick and as the gap between ticks.
     */
    private static int SLIDER_INTERVAL = 4500;
    /**
     * Written by the touch listener and read by the timer's posted runnable; both run on the main
     * thread, because the runnable goes through View.post.
     */
    private boolean isSliderInterrupted = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.status_banner_fragment, container, false);

        // The adapter must exist before fetchData, because the response callback calls
        // updateDataList on it.
        initView(view);
        fetchData();
        return view;
    }

    private void fetchData() {

        // Only status 0 with non-null data changes anything; status 99 opens the maintenance
        // dialog, and any other status, a null body or a network failure leaves the list as it
        // was.
        ApiClient.getClient().create(ApiService.class).getBannerList(SystemCache.getLocalLangPref()).enqueue(new Callback<FetchStatusBanner>() {
            @Override
            public void onResponse(@NonNull Call<FetchStatusBanner> call, @NonNull Response<FetchStatusBanner> response) {
                if (response.body() != null) {
                    switch (response.body().getStatus()) {
                        case 0:
                            if (response.body().getData() != null) {
                                System.setBannerList(response.body().getData());
                                statusBannerRecyclerViewAdapter.updateDataList();
                            }
                            break;
                        case 99:
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchStatusBanner> call, @NonNull Throwable t) {

            }
        });
    }


    private void initView(View view) {
        status_banner_recyclerview = view.findViewById(R.id.status_banner_recyclerview);
        statusBannerRecyclerViewAdapter = new StatusBannerRecyclerViewAdapter(getContext());
        localLLM = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        status_banner_recyclerview.setLayoutManager(localLLM);
        status_banner_recyclerview.setAdapter(statusBannerRecyclerViewAdapter);
        status_banner_recyclerview.addItemDecoration(new LinePagerIndicatorDecoration());
        // Snapping settles every drag on exactly one banner, which lets the timer treat the first
        // visible position as the current page.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(status_banner_recyclerview);

        SwipeTask task = new SwipeTask();
        // onCreateView can run again on the same fragment instance when its view is rebuilt, so an
        // earlier timer is cancelled first; otherwise two timers would each advance the carousel.
        if (swipeTimer != null) swipeTimer.cancel();
        swipeTimer = new Timer();
        swipeTimer.schedule(task, SLIDER_INTERVAL, SLIDER_INTERVAL);

        status_banner_recyclerview.addOnItemTouchListener(onItemTouchListener);
    }

    private RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Returning false lets the list scroll normally. Every touch event, such as each move
            // of a drag, sets the counter back to zero, so the pause is measured from the last
            // event.
            isSliderInterrupted = true;
            resetSliderInterruptedCount = 0;
            //Do nothing
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            //Do  nothing
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            //Do nothing
        }
    };

    private int resetSliderInterruptedCount = 0;

    /**
     * Runs on the Timer's background thread, so it only posts work to the list's view.
     */
    private class SwipeTask extends TimerTask {

        @Override
        public void run() {

            if (status_banner_recyclerview != null) {
                status_banner_recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                        if (!isSliderInterrupted && localLLM != null) {
                            // Wraps around: with 4 banners the pages go 0, 1, 2, 3, then back to
                            // 0.
                            if (localLLM.findFirstVisibleItemPosition() == statusBannerRecyclerViewAdapter.getItemCount() - 1) {
                                if (status_banner_recyclerview != null)
                                    status_banner_recyclerview.smoothScrollToPosition(0);
                            } else {
                                if (status_banner_recyclerview != null)
                                    status_banner_recyclerview.smoothScrollToPosition(localLLM.findFirstVisibleItemPosition() + 1);

                            }
                        } else {
                            //after a touch, stay paused for two ticks, then resume sliding
                            resetSliderInterruptedCount++;
                            // Traced: after a touch the counter is 0; the next two ticks make it 1
                            // and 2, still paused; the third makes it 3 and clears the flag, so
                            // the fourth tick slides, 13.5 to 18 s after the touch.
                            isSliderInterrupted = resetSliderInterruptedCount <= 2 ? true : false;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks; nulling the list makes a runnable already posted skip
        // its scroll, since it checks the field first.
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer = null;
        }
        status_banner_recyclerview = null;

        super.onDestroy();

    }
}
