/*
 * Shows a short leaderboard preview: a title, a "more" button and a grid of the top entries of
 * board 0. onCreateView wires the views, starts the ranking request and creates the grid adapter
 * over the current list. When the response arrives, the list is replaced, stored globally and
 * pushed to the adapter. A tap on "more" is passed to the host activity, which must implement
 * StatusRankingEnterButtonListener, and is logged as an event.
 */
package com.welvito.co.stockflash.StatusTab.Ranking;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.welvito.co.stockflash.DataModel.FriendBasicInfo;
import com.welvito.co.stockflash.DataModel.UserRanking;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusRankingFragment extends Fragment {

    /**
     * Starts empty so the adapter made in setupData has a list before any response;
     * setUserRankingList replaces it rather than adding to it.
     */
    private List<FriendBasicInfo> userRankingList = new ArrayList<>();
    private TextView titleTv;
    private TextView moreTv;
    private GridView status_ranking_gridview;
    private StatusRankingGridAdapter statusRankingGridAdapter;
    private StatusRankingEnterButtonListener statusRankingEnterButtonListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity implements
        // StatusRankingEnterButtonListener.
        statusRankingEnterButtonListener = (StatusRankingEnterButtonListener) context;
    }

    public List<FriendBasicInfo> getUserRankingList() {
        return userRankingList;
    }

    public void setUserRankingList(List<FriendBasicInfo> userRankingList) {
        this.userRankingList = userRankingList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.status_ranking_fragment, container, false);
        initView(rootView);
        initStaticText();
        listenerSetup();
        // Retrofit delivers the response on the main thread only after onCreateView returns, so
        // setupData has already created statusRankingGridAdapter by the time refreshData uses it.
        fetchData();
        setupData();
        return rootView;

    }

    /**
     * Always loads board 0 and replaces the whole list. The success path needs
     * statusRankingGridAdapter, so a response must not arrive before setupData has run.
     */
    public void fetchData() {
        //取得用户排行榜
        System.loadUserRanking(0, new Callback<UserRanking>() {
            @Override
            public void onResponse(@NonNull Call<UserRanking> call, @NonNull Response<UserRanking> response) {

                if (response.body() != null) {
                    // Status 0 updates the grid and 99 shows the maintenance dialog; other
                    // statuses and a null body change nothing.
                    switch (response.body().getStatus()) {
                        case 0: {
                            if (response.body().getData() != null && response.body().getData().getRankings() != null) {
                                setUserRankingList(response.body().getData().getRankings());
                                // Also stores the list in the shared System state, the same store
                                // the full leaderboard pages write to.
                                System.setUserRankings(response.body().getData().getRankings());
                                // Hands the new list to the adapter, which redraws the grid.
                                refreshData();
                            }
                            break;
                        }
                        case 99: {
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;
                        }
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserRanking> call, @NonNull Throwable t) {
                // Failures are only logged, so the grid keeps showing the previous list.
                UITool.DebugLog("StatusRankingFragment", "loadUserRanking onFailure", t.toString());
            }
        });

    }

    private void refreshData() {
        statusRankingGridAdapter.refreshData(getUserRankingList());
    }

    private void listenerSetup() {
        moreTv.setOnClickListener(enterButtonListener);
    }

    private void setupData() {
        // The adapter starts with the same list object; later responses give it a new list through
        // refreshData.
        statusRankingGridAdapter = new StatusRankingGridAdapter(getContext(), getUserRankingList());
        status_ranking_gridview.setAdapter(statusRankingGridAdapter);
    }

    private void initStaticText() {
        titleTv.setText(System.getLocalString("discussion_tab_ranking_block_ranking_title"));
        moreTv.setText(System.getLocalString("discussion_tab_ranking_block_more"));
    }

    private void initView(View rootView) {

        titleTv = (TextView) rootView.findViewById(R.id.status_ranking_title_text);
        moreTv = (TextView) rootView.findViewById(R.id.status_ranking_enter_button_tv);
        status_ranking_gridview = (GridView) rootView.findViewById(R.id.status_ranking_gridview);

    }

    private View.OnClickListener enterButtonListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The host activity handles the navigation; the event is logged only while the
            // fragment still has a context.
            statusRankingEnterButtonListener.StatusRankingEnterButtonOnClicked();

            if(getContext()!=null) {
                TrackingHelper.saveEvent(getContext(), "leaderboard_more_tap");
            }
        }
    };

    public interface StatusRankingEnterButtonListener{
        void StatusRankingEnterButtonOnClicked();
    }



}
