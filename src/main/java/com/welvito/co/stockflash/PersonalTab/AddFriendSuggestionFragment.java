/*
 * Shows suggested users in a vertical list. onCreateView calls initView before fetchData, so the
 * list adapter exists by the time the asynchronous suggestion request answers. A status 0 reply
 * passes the data to the adapter, and status 99 opens the maintenance dialog. Any other status, a
 * missing body or a network failure leaves the list as it is.
 */
package com.welvito.co.stockflash.PersonalTab;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvito.co.stockflash.DataModel.FetchAddFriendSuggestion;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFriendSuggestionFragment extends Fragment {
    private AddFriendSuggestionListAdapter addFriendSuggestionListAdapter;
    private LinearLayoutManager customLM;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_friend_suggestion_fragment, container, false);
        initView(v);
        fetchData();
        return v;
    }

    private void fetchData() {
        MyAccount.fetchFriendSuggestionList(new Callback<FetchAddFriendSuggestion>() {
            @Override
            public void onResponse(@NonNull Call<FetchAddFriendSuggestion> call, @NonNull Response<FetchAddFriendSuggestion> response) {
                // A null body, such as on a non-2xx HTTP reply, is ignored.
                if (response.body() != null) {
                    int responseCode = response.body().getStatus();
                    switch (responseCode) {
                        case 0:
                            // Null data is dropped here, and updateData also ignores an empty
                            // list, so a reply with no suggestions keeps any rows already shown.
                            if (addFriendSuggestionListAdapter != null && response.body().getData() != null) {
                                addFriendSuggestionListAdapter.updateData(response.body().getData());
                            }
                            break;
                        // server is in maintenance mode
                        case 99:
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;
                    }
                }
            }

            // Failures are ignored: the list stays empty or keeps earlier data, and no retry is
            // made.
            @Override
            public void onFailure(@NonNull Call<FetchAddFriendSuggestion> call, @NonNull Throwable t) {

            }
        });
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.add_friend_suggestion_recycler_view);
        customLM = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(customLM);
        // The adapter casts this context to its listener interface, so the hosting activity must
        // implement AddFriendSuggestionListAdapterListener or this line throws ClassCastException.
        addFriendSuggestionListAdapter = new AddFriendSuggestionListAdapter(getContext());
        recyclerView.setAdapter(addFriendSuggestionListAdapter);
    }
}
