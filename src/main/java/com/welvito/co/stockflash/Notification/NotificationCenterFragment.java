/*
 * Shows the user's notification list in a vertical RecyclerView and switches to a no-feed panel
 * when the server returns no messages. onCreateView inflates the layout, binds the views and their
 * localized labels, and installs an empty adapter. Only then, and only if MyAccount reports a
 * successful login, does it request messages through the Retrofit ApiService with the stored
 * token. The asynchronous response either hands the message list to the adapter or toggles the
 * empty-state views, so the view and adapter fields set during creation are shared with that
 * callback.
 */
package com.welvito.co.stockflash.Notification;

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

import com.welvito.co.stockflash.DataModel.FetchNotificationMessage;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString;

public class NotificationCenterFragment extends Fragment {
    
    /**
     * showEmptyReminder toggles these views together: the title and separator are hidden exactly
     * when the no-feed panel is shown.
     */
    private View titleSeparator;
    private TextView titleTv;
    private ConstraintLayout noFeedSession;
    private TextView noFeedTv;
    private RecyclerView recyclerView;
    private NotificationStatusRecyclerViewAdapter notificationStatusRecyclerViewAdapter;
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before setupData, because setupData attaches the adapter to the
        // RecyclerView that initView looks up. setupData must run before fetchData, because the
        // response callback writes into that adapter.
        View view = inflater.inflate(R.layout.notification_fragment, container, false);
        initView(view);
        setupData();
        // When the user is not logged in, no request is made, so the list stays empty and the
        // empty-state views keep the visibility set in the layout.
        if (MyAccount.isLoginSuccess()) {
            fetchData();
        }
        return view;
    }
    
    private void fetchData() {
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<FetchNotificationMessage> fetchNotificationMessageCall = service.fetchNotificationMessage(MyAccount.getTOKEN());
        // enqueue runs the request in the background, and on Android Retrofit delivers onResponse
        // on the main thread, which is why the callback can touch views directly.
        fetchNotificationMessageCall.enqueue(new Callback<FetchNotificationMessage>() {
            @Override
            public void onResponse(@NonNull Call<FetchNotificationMessage> call, @NonNull Response<FetchNotificationMessage> response) {
                // A response without a parsed body, such as an HTTP error response, is ignored and
                // the screen is left unchanged.
                if (response.body() == null) {
                    return;
                }
                // Only statuses 0 and 99 are acted on, and any other status leaves the screen as
                // it is. Under 0, a non-null data object with at least one message fills the list,
                // while null data or an empty list shows the no-feed panel.
                switch (response.body().getStatus()) {
                    case 0: {
                        if (response.body().getData() != null && response.body().getData().getMsgs().size() > 0) {
                            NotificationCenterFragment.this.showEmptyReminder(false);
                            notificationStatusRecyclerViewAdapter.updateData(response.body().getData().getMsgs());
                        } else {
                            NotificationCenterFragment.this.showEmptyReminder(true);
                        }
                        break;
                    }
                    case 99: {
                        DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                        break;
                    }
                }
                
            }
            
            @Override
            public void onFailure(@NonNull Call<FetchNotificationMessage> call, @NonNull Throwable t) {
            
            }
        });
    }
    
    private void setupData() {
        notificationStatusRecyclerViewAdapter = new NotificationStatusRecyclerViewAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(notificationStatusRecyclerViewAdapter);
    }
    
    /**
     * Each view is null-checked, so a view missing from the layout is simply skipped.
     */
    private void showEmptyReminder(boolean show) {
        if (titleTv != null) {
            titleTv.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (titleSeparator != null) {
            titleSeparator.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (noFeedSession != null) {
            noFeedSession.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
    
    private void initView(View view) {
        titleSeparator = view.findViewById(R.id.notification_fragment_separator);
        titleTv = view.findViewById(R.id.notification_fragment_title_tv);
        titleTv.setText(getLocalString("notification_center_section_title"));
        noFeedSession = view.findViewById(R.id.notification_fragment_no_feed_session);
        noFeedTv = view.findViewById(R.id.notification_fragment_no_feed_tv);
        noFeedTv.setText(getLocalString("notification_no_feed_message"));
        recyclerView = view.findViewById(R.id.notification_fragment_recycler_view);
        // Nested scrolling is disabled, so the list does not take nested scroll gestures itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
    }
    
}
