/*
 * Shows the user's sent gifts as a list loaded page by page from the server, using nextHash as the
 * cursor. onCreateView builds the list and fetches the first page. After that, the scroll listener
 * fetches further pages near the end of the list while nextHash is non-empty, and isLoading stops
 * overlapping requests. Each response is appended through the adapter's updateData. A first page
 * with no gifts shows the empty-state view instead of the list.
 */
package com.welvito.co.stockflash.Gift;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvito.co.stockflash.DataModel.FetchMyGiftSentHistory;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftSentHistoryFragment extends Fragment {

    private RecyclerView recyclerView;
    private GiftHistoryRecyclerViewAdapter giftHistoryRecyclerViewAdapter;
    /**
     * An empty string requests the first page; each non-empty response replaces this value with
     * the server's next cursor, and a null or empty cursor stops scroll loading.
     */
    private String nextHash = "";
    private int VISIBLE_THRESHOLD = 1; // The minimum amount of items to have below your current scroll position before loading more.
    private int lastVisibleItem, currentTotalItemCount;
    private ConstraintLayout emptySession;
    /**
     * isLoading is set before each request and cleared in both callbacks, so only one page request
     * is in flight at a time.
     */
    private boolean isLoading;

    public GiftSentHistoryFragment(){
        super();
    }

    public void setNextHash(String nextHash) {
        this.nextHash = nextHash;
    }

    public String getNextHash() {
        return nextHash;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.send_gift_history_fragment,container,false);
        initView(view);
        fetchData();
        return view;
    }

    private void fetchData() {

        // Fetching requires a successful login and a non-empty token; otherwise nothing is
        // requested and isLoading stays false.
        if(MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
            isLoading = true;
            MyAccount.fetchMyGiftSentHistory(getNextHash(), new Callback<FetchMyGiftSentHistory>() {
                @Override
                public void onResponse(@NonNull Call<FetchMyGiftSentHistory> call, @NonNull Response<FetchMyGiftSentHistory> response) {
                    isLoading = false;
                    if (response.body() != null) {

                        switch (response.body().getStatus()) {
                            case 0:

                                if (response.body().getData() != null) {
                                    if (response.body().getData().getGifts() != null) {

                                        // Only an empty first page shows the empty state; an empty
                                        // later page falls to the else branch, which still updates
                                        // the cursor.
                                        if (getNextHash().equals("") && response.body().getData().getGifts().size() == 0) { // empty of records
                                            emptySession.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        } else {
                                            setNextHash(response.body().getData().getNext());
                                            giftHistoryRecyclerViewAdapter.updateData(response.body().getData().getGifts());
                                        }
                                    }
                                }
                                break;
                            // Status 99 shows the maintenance dialog, and any other status is
                            // ignored.
                            case 99:
                                DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<FetchMyGiftSentHistory> call, @NonNull Throwable t) {
                    // A failure only clears the flag, so the next scroll retries with the same
                    // cursor.
                    isLoading = false;
                }
            });
        }
    }

    private void initView(View view) {
        // recyclerview
        recyclerView = view.findViewById(R.id.send_gift_history_recycler_view);

        // The adapter casts this context to its listener, so the host activity must implement it.
        giftHistoryRecyclerViewAdapter = new GiftHistoryRecyclerViewAdapter(getContext(),GiftHistoryRecyclerViewAdapter.SEND_GIFT_HISTORY);

        final LinearLayoutManager customLM = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(customLM);
        recyclerView.setAdapter(giftHistoryRecyclerViewAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(getNextHash() != null && !getNextHash().equals("")) {
                    currentTotalItemCount = customLM.getItemCount();
                    lastVisibleItem = customLM.findLastVisibleItemPosition();

                    // With 10 items, a last visible position of 9 gives 10 <= 9 + 1 and triggers a
                    // fetch, while 8 does not; a list of 2 or fewer items never pages by scroll.
                    if (!isLoading && currentTotalItemCount > 2 && (currentTotalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD))) {
                        fetchData();
                    }
                }
            }
        });

        emptySession = view.findViewById(R.id.send_gift_history_empty_session);
        TextView emptyLabel = view.findViewById(R.id.send_gift_history_empty_label);
        // The empty label is localized here.
        emptyLabel.setText(System.getLocalString("gift_sent_history_empty_message"));

    }
}
