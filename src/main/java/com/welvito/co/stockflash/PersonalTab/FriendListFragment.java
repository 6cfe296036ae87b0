/*
 * Shows one user's following or follower list, with paging and a name search. Callers set
 * targetUid and the following/follower choice before the view is created, because initView and the
 * first fetchData read them. Scrolling to the end requests the next page of 10 users; loading
 * guards the request, and rollbackPage undoes the page step if that page is not added. Typing in
 * the search box replaces the list with server search results, and clearing the box hands the
 * adapter back its full list.
 */
package com.welvito.co.stockflash.PersonalTab;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welvito.co.stockflash.DataModel.FollowingFollower;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.UITool;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendListFragment extends Fragment {
    /**
     * With a threshold of 1, the next page is requested once the last item is visible.
     */
    private static final int VISIBLE_THRESHOLD = 1;
    private EditText searchFriendEditText;
    private LinearLayoutManager customLM;
    private RecyclerView recyclerView;
    /**
     * Stays -1 until setTargetUid is called; the value is sent as is with every list and search
     * request.
     */
    private int targetUid = -1;
    private FriendListFragmentAdapter friendListFragmentAdapter;
    /**
     * Chooses the following endpoints (true) or the follower endpoints (false). It is also handed
     * to the adapter in initView, so it must be set before onCreateView.
     */
    private boolean isFollowingBlock = false;
    /**
     * Set once a page request is enqueued and cleared after the response. If the request fails or
     * gets another status, the page number goes back so the page can be requested again.
     */
    private Boolean loading = false;
    /**
     * Zero until the first page reply with a count arrives; fetchData also treats zero as meaning
     * no total has been received yet.
     */
    private int friendListTotalCount = 0;
    /**
     * The highest zero-based page index that the scroll listener may request.
     */
    private int maxPageNumber = 0;
    private int currentTotalItemCount = 0;
    private int lastVisibleItem = 0;
    /**
     * The zero-based index of the page most recently requested.
     */
    private int pageNumber = 0;
    private boolean showingSearchResult = false;
    /**
     * The latest search request; responses from any other call are dropped.
     */
    private Call<FollowingFollower> searchCall;

    public int getFriendListTotalCount() {
        return friendListTotalCount;
    }

    public void setFriendListTotalCount(int friendListTotalCount) {
        this.friendListTotalCount = friendListTotalCount;
    }

    public int getMaxPageNumber() {
        return maxPageNumber;
    }

    public void setMaxPageNumber(int maxPageNumber) {
        this.maxPageNumber = maxPageNumber;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.friend_list_fragment, container, false);
        // initView runs first so the adapter and views exist before fetchData's reply arrives and
        // before the listeners attach.
        initView(v);
        fetchData();
        setupListener();
        return v;
    }

    private void setupListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with 10 items and the last visible position at 9, the check 10 <= 9
                // + 1 holds, so page 1 is requested if maxPageNumber is at least 1.
                currentTotalItemCount = customLM.getItemCount();
                lastVisibleItem = customLM.findLastVisibleItemPosition();
                // load the next page once the end of the list is reached
                if (!loading && currentTotalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD) && pageNumber < getMaxPageNumber()) {
                    // The page number is raised before fetchData because fetchData sends the
                    // current pageNumber.
                    pageNumber++;
                    fetchData();
                    // This is set after the enqueue. Retrofit runs the callback later on the main
                    // thread, so the callback cannot clear the flag before this line.
                    loading = true;
                }
            }
        });
        searchFriendEditText.addTextChangedListener(searchKeyListener);
    }

    private TextWatcher searchKeyListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!showingSearchResult) {
                showSearchCloseButton(true);
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            UITool.DebugLog("FriendListFragment", "TextWatcher", "onTextChanged!");
            UITool.DebugLog("FriendListFragment", "charSequence.tostring", charSequence.toString());
            // Clearing the text restores the full list. Any other text sends one search request
            // per change, and only the result of the latest request replaces the list.
            if (charSequence == null || charSequence.length() == 0) {
                UITool.DebugLog("FriendListFragment", "charSequence.restoreFriendList", "");
                // Clearing searchCall makes any search still in flight fail the identity check in
                // its callback, so it cannot overwrite the restored list.
                searchCall = null;
                friendListFragmentAdapter.restoreFriendList();
            } else {
                searchUserName(charSequence.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            UITool.DebugLog("MainActivity", "TextWatcher", "afterTextChanged!");
        }
    };

    /**
     * Chooses one of four search endpoints: the following or follower list, with the token when
     * logged in and without it otherwise. The call is stored in searchCall before enqueue so its
     * response can be recognised as the latest one.
     */
    private void searchUserName(String userName) {
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<FollowingFollower> tempCall;
        if (isFollowingBlock) {
            if (MyAccount.isLoginSuccess()) {
                tempCall = service.searchFollowingListWithToken(MyAccount.getTOKEN(), getTargetUid(), userName);
            } else {
                tempCall = service.searchFollowingListWithoutToken(getTargetUid(), userName);
            }
        } else {
            if (MyAccount.isLoginSuccess()) {
                tempCall = service.searchFollowerListWithToken(MyAccount.getTOKEN(), getTargetUid(), userName);
            } else {
                tempCall = service.searchFollowerListWithoutToken(getTargetUid(), userName);
            }
        }
        searchCall = tempCall;
        tempCall.enqueue(new Callback<FollowingFollower>() {
            @Override
            public void onResponse(@NonNull Call<FollowingFollower> call, @NonNull Response<FollowingFollower> response) {
                // For example, typing "ab" quickly sends searches for "a" and "ab". If "a" answers
                // last, it is no longer searchCall and is discarded.
                if (call != searchCall) {
                    return;
                }
                if (response.body() != null) {
                    int responseCode = response.body().getStatus();
                    switch (responseCode) {
                        case 0:
                            if (friendListFragmentAdapter != null && response.body().getData() != null && response.body().getData().getUsers() != null) {
                                friendListFragmentAdapter.switchToSearchResult(response.body().getData().getUsers());
                            }
                            break;
                        // server is in maintenance mode
                        case 99:
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FollowingFollower> call, @NonNull Throwable t) {
                // A failed search is only logged; the list keeps whatever it showed.
                UITool.DebugLog("FriendListFragment", "searchUserName failed", t.toString());
            }
        });
    }

    public int getTargetUid() {
        return targetUid;
    }


    public void setTargetUid(int targetUid) {
        this.targetUid = targetUid;
    }

    /**
     * Loads the page given by pageNumber. Unlike the search, it always passes the stored token,
     * whether or not the user is logged in.
     */
    private void fetchData() {
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<FollowingFollower> tempCall;
        if (isFollowingBlock) {
            tempCall = service.fetchFollowingList(MyAccount.getTOKEN(), getTargetUid(), pageNumber);
        } else {
            tempCall = service.fetchFollowerList(MyAccount.getTOKEN(), getTargetUid(), pageNumber);
        }
        tempCall.enqueue(new Callback<FollowingFollower>() {
            @Override
            public void onResponse(@NonNull Call<FollowingFollower> call, @NonNull Response<FollowingFollower> response) {
                if (response.body() != null) {
                    int responseCode = response.body().getStatus();
                    switch (responseCode) {
                        case 0:
                            if (response.body().getData() != null) {
                                // The total and the page bound are taken from the first reply with
                                // a non-zero count, at 10 users per page. A count of 25 gives 24 /
                                // 10 = 2, so pages 0 to 2; a count of 10 gives 0, one page. A
                                // count of 0 gives -1 / 10, which Java truncates to 0.
                                if (getFriendListTotalCount() == 0) {
                                    setFriendListTotalCount(response.body().getData().getCount());
                                    // pages hold 10 users each
                                    setMaxPageNumber((getFriendListTotalCount() - 1) / 10);
                                }
                                friendListFragmentAdapter.addItems(response.body().getData().getUsers());
                                // loading is cleared before rollbackPage runs below, so a page
                                // that was added is kept.
                                loading = false;
                            }
                            break;
                        // server is in maintenance mode
                        case 99:
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;
                    }
                }
                // For example, a request for page 2 answered with status 99 leaves loading set.
                // pageNumber then drops back to 1, and the next scroll asks for page 2 again.
                rollbackPage();
            }

            @Override
            public void onFailure(@NonNull Call<FollowingFollower> call, @NonNull Throwable t) {
                UITool.DebugLog("FriendListFragment", "fetchData", t.toString());
                rollbackPage();
            }
        });
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.friend_list_recycler_view);
        searchFriendEditText = view.findViewById(R.id.friend_list_search_edittext);
        customLM = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(customLM);
        // The adapter receives isFollowingBlock only here, so changing the field afterwards does
        // not reach the adapter.
        friendListFragmentAdapter = new FriendListFragmentAdapter(getContext(), isFollowingBlock);
        recyclerView.setAdapter(friendListFragmentAdapter);
    }

    public void setIsFollowingBlock(boolean isFollowingBlock) {
        this.isFollowingBlock = isFollowingBlock;
    }

    /**
     * This undoes only a page step made by the scroll listener. The first fetch runs with loading
     * false, so page 0 is never rolled back below zero.
     */
    private void rollbackPage() {
        if (loading) {
            pageNumber--;
            loading = false;
        }
    }

    private void showSearchCloseButton(boolean show) {
    }
}
