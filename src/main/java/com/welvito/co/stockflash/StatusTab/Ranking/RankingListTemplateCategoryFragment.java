/*
 * Shows one leaderboard in a RecyclerView, chosen by the "board_id" argument. onCreateView reads
 * the id, finds the views and starts the ranking request, then builds the adapter and a
 * scroll-locked layout manager. The request's callback fills the list and unlocks scrolling.
 * setUserVisibleHint, driven by the pager, refetches when the account flag asks for it, tells the
 * host activity which board is shown and logs a view event. It keeps a few flags to tell the first
 * display apart from later ones. The host activity must implement the listener interface.
 */
package com.welvito.co.stockflash.StatusTab.Ranking;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvito.co.stockflash.DataModel.UserRanking;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.CustomLinearLayoutManager;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RankingListTemplateCategoryFragment extends Fragment {

    private RecyclerView recycler_view;
    private RankingListTemplateCategoryRecyclerViewAdapter rankingListTemplateCategoryRecyclerViewAdapter;
    private CustomLinearLayoutManager customLM;

    private SmartRefreshLayout smartRefreshLayout;
    private RankingListTemplateCategoryFragmentListener rankingListTemplateCategoryFragmentListener;
    private int mRankingListCategory = 1;
    /**
     * Defaults to 0, so a fragment created without arguments shows board 0.
     */
    private int board_id = 0;

    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean fragmentOnCreated = false;
    /**
     * Set once the board-0 page has been hidden after being shown. From then on, showing board 0
     * is logged too, so only the first automatic display of the default page goes unlogged.
     */
    private boolean isDefaultPageChanged = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement the listener,
        // so every host must implement it.
        rankingListTemplateCategoryFragmentListener = (RankingListTemplateCategoryFragmentListener) context;
    }

    public RankingListTemplateCategoryFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visible and already resumed means a tab switch onto a live page; a hint that arrives
        // before the fragment is resumed takes the next branch instead.
        if(isVisibleToUser && isResumed()){

            // Refetch only when the shared account flag says rankings changed; this code does not
            // clear the flag.
            if(MyAccount.isIsRankingListNeedUpdated()){
                fetchData();
            }

            fragmentResume=true;
            fragmentVisible=false;
            fragmentOnCreated=true;

            if (rankingListTemplateCategoryFragmentListener != null) {
                rankingListTemplateCategoryFragmentListener.rankingListPageVisible(board_id);
            }

            // For example, board 2 is logged on every switch onto it, while board 0 is logged only
            // after it has once been hidden (see isDefaultPageChanged).
            if(board_id != 0 || isDefaultPageChanged){
                if(getContext()!=null){
                    TrackingHelper.saveEvent(getContext(), "user_leaderboard",
                            "board_id", board_id);
                }

            }

            return;
        }

        // Visible but not yet resumed: only flags are set here, with no fetch, listener call or
        // event.
        if (isVisibleToUser) {
            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;
            return;
        }

        // Hidden after having been shown: clears the visibility flags and marks the default board
        // as left.
        if (fragmentOnCreated) {
            fragmentVisible = false;
            fragmentResume = false;
            if (board_id == 0){
                isDefaultPageChanged = true;
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ranking_list_first_category_fragment, container, false);


        //取传入的 board_id
        Bundle args = getArguments();
        // Missing arguments or a missing key leave the current board_id unchanged.
        if (args != null) {
            if (args.containsKey("board_id")) {
                setBoardId(args.getInt("board_id"));
            }
        }

        // initView must run before setupData, which uses recycler_view.
        initView(rootView);


        // Retrofit on Android delivers the callback on the main thread after this method returns,
        // so setupData has normally run by then; the null checks in the callback cover the other
        // order.
        fetchData();

        setupData();

        return rootView;

    }

    public int getBoardId(){
        return board_id;
    }

    public void setBoardId(int boardId){
        this.board_id = boardId;
    }


    private void fetchData() {

        //取得用户排行榜

        System.loadUserRanking(getBoardId(), new Callback<UserRanking>() {
            @Override
            public void onResponse(@NonNull Call<UserRanking> call, @NonNull Response<UserRanking> response) {

                if (response.body() != null) {
                    // Status 0 fills the list and 99 shows the maintenance dialog; any other
                    // status is ignored, as is a null body.
                    switch (response.body().getStatus()) {
                        case 0: {
                            // If either the adapter or the layout manager is missing, the response
                            // is dropped without notice.
                            if(rankingListTemplateCategoryRecyclerViewAdapter != null && customLM != null) {
                                if (response.body().getData() != null && response.body().getData().getRankings() != null) {

                                    rankingListTemplateCategoryRecyclerViewAdapter.updateRankingList(response.body().getData().getRankings(), response.body().getData().getUserRank());
                                    // Undoes the scroll lock set in setupData now that rows exist.
                                    customLM.setScrollEnabled(true);
                                    // Stores this board's rankings in the shared System state,
                                    // overwriting whatever another board stored there.
                                    System.setUserRankings(response.body().getData().getRankings());
                                }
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
                // Failures are only logged; the list stays empty and scrolling stays locked.
                UITool.DebugLog("RankingListTemplateCategoryFragment", "onFailure onFailure", t.toString());
            }
        });
    }

    private void setupData() {
        // Starts with an empty list, which updateRankingList replaces when the response arrives.
        rankingListTemplateCategoryRecyclerViewAdapter = new RankingListTemplateCategoryRecyclerViewAdapter(getContext(), getBoardId(), new ArrayList<>());
        recycler_view.setAdapter(rankingListTemplateCategoryRecyclerViewAdapter);
        customLM = new CustomLinearLayoutManager(getActivity());
        customLM.setScrollEnabled(false);  //還沒有資料前， 鎖住 recycler view 的捲動
        recycler_view.setLayoutManager(customLM);

    }

    private void initView(View rootView) {

        recycler_view = (RecyclerView) rootView.findViewById(R.id.ranking_list_first_category_recycler_view);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.ranking_list_first_category_fragment_smart_refresh_layout);
        // Pull-to-refresh is turned off, so the list changes only through fetchData.
        smartRefreshLayout.setEnableRefresh(false);

    }

    /**
     * Implemented by the host activity; it receives the board id of the page that became visible
     * on a tab switch.
     */
    public interface RankingListTemplateCategoryFragmentListener{
        void rankingListPageVisible(int board_id);
    }

}
