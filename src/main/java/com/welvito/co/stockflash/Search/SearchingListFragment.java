/*
 * Hosts the stock and user search lists, switched by searchMode: 1 shows both, 2 shows only stocks
 * and 3 shows only users. setSearchMode must be called before the view is created, because
 * onCreateView uses the mode to pick visibility, create adapters and load data. If either history
 * count is above zero, the lists show search history under the recent titles. Otherwise they show
 * recommended stocks and hot users fetched from the server. The host passes typed text to
 * filterChar, which runs the stock adapter's filter and a server user search. The clear-history
 * button wipes both histories and re-runs checkSearchHistory.
 */
package com.welvito.co.stockflash.Search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.co.stockflash.DataModel.FetchAddFriendSuggestion;
import com.welvito.co.stockflash.DataModel.FriendList;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ToolUtil.WrapContentLinearLayoutManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchingListFragment extends Fragment implements View.OnClickListener {

    private RecyclerView searchStockRecyclerView, searchUserRecyclerView;
    private SearchStockListRecyclerViewAdapter stockListRecyclerViewAdapter;
    private SearchUserListRecyclerViewAdapter userListRecyclerViewAdapter;
    private TextView recentSearchTitle, stockTitle, userTitle;
    private RelativeLayout recentSearchTitleFrame, stockTitleFrame, userTitleFrame;
    private ImageView clearHistoryBtn;
    /**
     * The default 0 matches no case, so no adapter is created and both sections stay visible and
     * empty.
     */
    private int searchMode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because the later steps use its view fields. setupData must run
        // before checkSearchHistory, whose list updates skip a null adapter.
        View v = inflater.inflate(R.layout.searching_list_fragment, container, false);
        initView(v);
        initListener();
        initStaticText();
        setupData();
        checkSearchHistory();
        return v;
    }

    private void initListener(){
        if(clearHistoryBtn!= null){clearHistoryBtn.setOnClickListener(this);}
    }

    public void checkSearchHistory(){
        // Either count above zero switches both sections to history mode. For example, in mode 1
        // with two stock entries and no user entries, the user list is still loaded from user
        // history rather than with hot users.
        if((com.welvito.co.stockflash.ToolUtil.Global.System.stockSearchHistoryTotalCount(getContext()) > 0) || (com.welvito.co.stockflash.ToolUtil.Global.System.stockUserHistoryTotalCount(getContext()) > 0)){
            // update recent history title
            updateSearchTitleUI(true);
            // mode = 1, 2
            if (getSearchMode() == 1 || getSearchMode() == 2){updateStockSearchHistoryDataList();}
            // mode = 1, 3
            if (getSearchMode() == 1 || getSearchMode() == 3){updateUserSearchHistoryDataList();}
        }else {
            // update hot recommendation title
            updateSearchTitleUI(false);
            // mode = 1, 2
            if (getSearchMode() == 1 || getSearchMode() == 2){updateStockFilterDataList();}
            // mode = 1, 3
            if (getSearchMode() == 1 || getSearchMode() == 3){fetchHotUserList();}
        }
    }

    private void updateUserSearchHistoryDataList(){
        if(userListRecyclerViewAdapter != null) {
            // The whole user list is replaced with the stored search history, which redraws the
            // rows.
            userListRecyclerViewAdapter.updateUserList(com.welvito.co.stockflash.ToolUtil.Global.System.getUserSearchHistoryListFromDB(getContext()));
        }
    }

    private void updateStockSearchHistoryDataList(){
        if(stockListRecyclerViewAdapter != null){
            // updateFilterList swaps in the stored stock history and redraws.
            stockListRecyclerViewAdapter.updateFilterList(com.welvito.co.stockflash.ToolUtil.Global.System.getStockIndexSearchHistoryListFromDB(getContext()));
        }
    }

    private void updateStockFilterDataList(){
        if(stockListRecyclerViewAdapter != null) {
            // setDefaultFilterList does not notify, so the RecyclerView is notified here to drop
            // any history rows it shows.
            stockListRecyclerViewAdapter.setDefaultFilterList();
            stockListRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the titles of the sections shown in the current mode are changed; the recent-search
     * frame is shown only when there is history.
     */
    private void updateSearchTitleUI(boolean haveHistory){
        if (haveHistory) {
            recentSearchTitleFrame.setVisibility(View.VISIBLE);
            // Mode = 1, 2
            if (getSearchMode() == 1 || getSearchMode() == 2){
                stockTitle.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("search_list_tab_stock_label"));
            }
            // Mode = 1, 3
            if (getSearchMode() == 1 || getSearchMode() == 3){
                userTitle.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("search_list_tab_user_label"));
            }
        } else {
            recentSearchTitleFrame.setVisibility(View.GONE);
            // Mode = 1, 2
            if (getSearchMode() == 1 || getSearchMode() == 2){
                stockTitle.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("search_list_tab_hot_stock_label"));
            }
            // Mode = 1, 3
            if (getSearchMode() == 1 || getSearchMode() == 3){
                userTitle.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("search_list_tab_hot_user_label"));
            }
        }
    }

    /**
     * Status 0 with data fills the user list with hot suggestions, and status 99 opens the
     * maintenance dialog. Other statuses, a null body and network failures leave the list as it
     * is. It is called only in modes 1 and 3, where the user adapter exists.
     */
    private void fetchHotUserList(){
        MyAccount.fetchFriendSuggestionList(new Callback<FetchAddFriendSuggestion>() {
            @Override
            public void onResponse(@NonNull Call<FetchAddFriendSuggestion> call, @NonNull Response<FetchAddFriendSuggestion> response) {
                if(response.body() != null){
                    switch (response.body().getStatus()){
                        case 0: // success
                            if(response.body().getData() == null){return;}
                            userListRecyclerViewAdapter.updateHotUserSuggestionList(response.body().getData());
                            break;
                        case 99: // maintenance mode
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<FetchAddFriendSuggestion> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Sends one request per call; the result is handled the same way as hot suggestions, and
     * failures are only logged.
     */
    private void searchUserName(String userName){
        ApiClient.getClient().create(ApiService.class).searchUserList(userName).enqueue(new Callback<FriendList>() {
            @Override
            public void onResponse(@NonNull Call<FriendList> call, @NonNull Response<FriendList> response) {
                if(response.body() != null){
                    switch (response.body().getStatus()){
                        case 0: // success
                            // Both the data and its users list must be present, or the shown list
                            // is left unchanged. The keyword is set only together with new
                            // results, so tracking events use the text that produced the rows.
                            if(response.body().getData() != null && response.body().getData().getUsers() != null) {
                                userListRecyclerViewAdapter.updateUserList(response.body().getData().getUsers());
                                // user recyclerview adapter
                                userListRecyclerViewAdapter.updateKeyword(userName);
                            }
                            break;
                        case 99: // maintenance mode
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FriendList> call, @NonNull Throwable t) {
                UITool.DebugLog("SearchingListFragment","searchUserName failed",t.toString());
            }
        });
    }

    private void setupData(){
        // Each mode creates only the adapters whose sections are visible. A missing adapter stays
        // null and the update methods skip it.
        switch (getSearchMode()){
            case 1: // All
                // Stock recyclerview adapter
                stockListRecyclerViewAdapter = new SearchStockListRecyclerViewAdapter(getContext());
                stockListRecyclerViewAdapter.setGoToDetailPage(true);
                searchStockRecyclerView.setAdapter(stockListRecyclerViewAdapter);
                // User recyclerview adapter
                userListRecyclerViewAdapter = new SearchUserListRecyclerViewAdapter(getContext());
                searchUserRecyclerView.setAdapter(userListRecyclerViewAdapter);
                break;
            case 2: // Stock
                // Stock recyclerview adapter
                stockListRecyclerViewAdapter = new SearchStockListRecyclerViewAdapter(getContext());
                stockListRecyclerViewAdapter.setGoToDetailPage(false);
                searchStockRecyclerView.setAdapter(stockListRecyclerViewAdapter);
                break;
            case 3: // User
                // User recyclerview adapter
                userListRecyclerViewAdapter = new SearchUserListRecyclerViewAdapter(getContext());
                searchUserRecyclerView.setAdapter(userListRecyclerViewAdapter);
                break;

        }
    }
    /**
     * Default titles use the hot labels; updateSearchTitleUI overwrites them once history has been
     * checked.
     */
    private void initStaticText(){
        recentSearchTitle.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("search_list_tab_recent_history_title"));
        stockTitle.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("search_list_tab_hot_stock_label"));
        userTitle.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("search_list_tab_hot_user_label"));
    }
    private void initView(View v){
        recentSearchTitle = v.findViewById(R.id.search_list_fragment_recent_search_title);
        recentSearchTitleFrame = v.findViewById(R.id.search_list_fragment_recent_search_title_frame);
        stockTitleFrame = v.findViewById(R.id.search_list_fragment_stock_title_frame);
        userTitleFrame = v.findViewById(R.id.search_list_fragment_user_title_frame);
        stockTitle = v.findViewById(R.id.search_list_fragment_stock_title);
        userTitle = v.findViewById(R.id.search_list_fragment_user_title);
        clearHistoryBtn = v.findViewById(R.id.search_list_fragment_recent_search_clear_history_btn);
        // stock info recyclerview
        searchStockRecyclerView = v.findViewById(R.id.search_stock_list_recycler_view);
        // user recyclerview
        searchUserRecyclerView = v.findViewById(R.id.search_user_list_recycler_view);
        // layout manager
        searchStockRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        searchUserRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        setupVisibility();
    }

    /**
     * Everything is made visible first and then the unused section is hidden, so mode 1 and any
     * other value leave both sections shown.
     */
    private void setupVisibility(){
        stockTitleFrame.setVisibility(View.VISIBLE);
        userTitleFrame.setVisibility(View.VISIBLE);
        searchStockRecyclerView.setVisibility(View.VISIBLE);
        searchUserRecyclerView.setVisibility(View.VISIBLE);
        switch (getSearchMode()) {
            case 3: // User
                stockTitleFrame.setVisibility(View.GONE);
                searchStockRecyclerView.setVisibility(View.GONE);
                break;
            case 2: // Stock
                userTitleFrame.setVisibility(View.GONE);
                searchUserRecyclerView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns null in mode 3 and before the view is created.
     */
    public SearchStockListRecyclerViewAdapter getAdapter(){
        return stockListRecyclerViewAdapter;
    }

    /**
     * A null value is ignored. An empty string makes the stock filter show every stock and still
     * sends a user search with an empty name.
     */
    public void filterChar(CharSequence c){
        if (c != null) {
            if (stockListRecyclerViewAdapter != null) {
                if(getSearchMode() == 1 || getSearchMode() == 2){
                    stockListRecyclerViewAdapter.getFilter().filter(c);
                }
            }
            if(getSearchMode() == 1 || getSearchMode() == 3){
                searchUserName(c.toString());
            }
        }
    }

    public int getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    @Override
    public void onClick(View v) {
        // Re-running checkSearchHistory updates titles and lists from the new counts; when both
        // are zero it shows recommended stocks and fetches hot users again.
        if(v.getId() == R.id.search_list_fragment_recent_search_clear_history_btn){
            // clear stock search history
            com.welvito.co.stockflash.ToolUtil.Global.System.clearStockSearchHistoryListFromDB(getContext());
            // clear user search history
            com.welvito.co.stockflash.ToolUtil.Global.System.clearUserSearchHistoryListFromDB(getContext());

            // check search history
            checkSearchHistory();
        }

    }
}
