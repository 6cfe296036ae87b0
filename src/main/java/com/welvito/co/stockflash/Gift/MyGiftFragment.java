/*
 * Shows the user's received gifts: a total count, a grid of catalogue items with per-item counts,
 * and a list of received gift history. onCreateView must run initView first, because
 * initStaticText and fetchData write into the views and adapters it sets up. clearData then zeroes
 * the counts and fetchData requests the summary and history. The summary is JSON keyed by product
 * id; its counts are written into the shared catalogue items, which the grid adapter reads, and
 * are summed into the total. The redeem button is shown and clickable only when config enables
 * redemption.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvito.co.stockflash.DataModel.FetchMyGift;
import com.welvito.co.stockflash.DataModel.IAPItem;
import com.welvito.co.stockflash.DataModel.NewGiftItem;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyGiftFragment extends Fragment implements View.OnClickListener{

    /**
     * The total is recomputed from zero on each response that includes a summary.
     */
    private int totalGiftReceived = 0;

    private TextView noGiftLabel;
    private ConstraintLayout noGiftSession;

    private TextView noRecordLabel;
    private ConstraintLayout noRecordSession;

    private TextView noOfGiftLabel;
    private TextView noOfGift;
    private TextView redemptionTv;

    private GridView giftReceivedGridView;
    private GiftReceivedGridViewAdapter mGiftReceivedGridViewAdapter;

    private TextView giftHistoryTitle;
    private RecyclerView giftHistoryRecyclerView;
    private GiftHistoryRecyclerViewAdapter mGiftHistoryRecyclerViewAdapter;

    public MyGiftFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_gift_fragment,container,false);

        initView(view);
        initStaticText();
        // Counts are zeroed before the fetch, so a failed fetch, or a summary that omits a
        // product, leaves that product at 0.
        clearData();
        fetchData();

        return view;
    }

    /**
     * Zeroes numberOf on every gift catalogue item before the fetch. The list must not be null, or the loop
     * throws.
     */
    private void clearData(){
        for(NewGiftItem item : System.getNewGiftItemList()){
            item.setNumberOf(0);
        }
    }

    private void fetchData(){
        if(MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")) {
            MyAccount.fetchMyGift(new Callback<FetchMyGift>() {
                @Override
                public void onResponse(@NonNull Call<FetchMyGift> call, @NonNull Response<FetchMyGift> response) {

                    if (response.body() != null) {

                        switch (response.body().getStatus()) {
                            case 0:

                                if (response.body().getData() != null) {

                                    JsonObject summary = response.body().getData().getSummary();

                                    if(summary != null){

                                        totalGiftReceived = 0;
                                        // Only catalogue ids found in the summary are counted, and
                                        // summary keys missing from the catalogue are ignored; for
                                        // summary {"A":2,"B":3} and catalogue A, C, the total is
                                        // 2, A shows 2 and C stays 0.
                                        for(NewGiftItem giftItem : System.getNewGiftItemList()){
                                            if(summary.get(giftItem.getProductId()) != null) {
                                                totalGiftReceived += summary.get(giftItem.getProductId()).getAsInt();
                                                giftItem.setNumberOf(summary.get(giftItem.getProductId()).getAsInt());
                                            }
                                        }

                                        noOfGift.setText(String.valueOf(totalGiftReceived));

                                        if(mGiftReceivedGridViewAdapter != null){
                                            // The grid reads counts straight from the catalogue
                                            // items, so it must be told to redraw after they
                                            // change.
                                            mGiftReceivedGridViewAdapter.notifyDataSetChanged();
                                        }

                                    }

                                    // The empty state depends only on the gift history list: when
                                    // it is null or empty, both the grid and the history are
                                    // hidden and both empty messages are shown, whatever the
                                    // summary holds.
                                    if (response.body().getData().getGifts() != null && response.body().getData().getGifts().size() > 0) {

                                        if(mGiftHistoryRecyclerViewAdapter != null){
                                            mGiftHistoryRecyclerViewAdapter.updateData(response.body().getData().getGifts());
                                        }

                                    }else{ // empty of gift & record
                                        if(noGiftSession != null) {
                                            noGiftSession.setVisibility(View.VISIBLE);
                                        }
                                        if(noRecordSession != null) {
                                            noRecordSession.setVisibility(View.VISIBLE);
                                        }
                                        if(giftReceivedGridView != null){
                                            giftReceivedGridView.setVisibility(View.GONE);
                                        }
                                        if(giftHistoryRecyclerView != null){
                                            giftHistoryRecyclerView.setVisibility(View.GONE);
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
                public void onFailure(@NonNull Call<FetchMyGift> call, @NonNull Throwable t) {
                }
            });
        }
    }

    private void initStaticText() {
        noOfGiftLabel.setText(System.getLocalString("gift_history_total_count"));
        redemptionTv.setText(System.getLocalString("gift_history_redeem_btn"));
        giftHistoryTitle.setText(System.getLocalString("gift_history_title"));

        noGiftLabel.setText(System.getLocalString("gift_history_lovely_reminder"));
        noRecordLabel.setText(System.getLocalString("gift_history_empty_message"));
    }

    private void initView(View view) {
        // empty state messages
        this.noGiftLabel = view.findViewById(R.id.my_gift_fragment_nogift_label);
        this.noGiftSession = view.findViewById(R.id.my_gift_fragment_nogift_session);

        this.noRecordLabel = view.findViewById(R.id.my_gift_fragment_no_record_label);
        this.noRecordSession = view.findViewById(R.id.my_gift_fragment_no_record_session);

        // no of gift
        this.noOfGiftLabel = view.findViewById(R.id.my_gift_fragment_no_of_gift_label);
        this.noOfGift = view.findViewById(R.id.my_gift_fragment_no_of_gift);

        // redemption button
        ImageView redemptionIcon = view.findViewById(R.id.my_gift_fragment_redemption_icon);
        this.redemptionTv = view.findViewById(R.id.my_gift_fragment_redemption_tv);
        ConstraintLayout redemptionBtn = view.findViewById(R.id.my_gift_fragment_redemption_button);
        // INVISIBLE keeps the button's layout space even when redemption is disabled.
        redemptionBtn.setVisibility(System.getConfigData().isGiftRedeemEnabled() ? View.VISIBLE : View.INVISIBLE);
        redemptionBtn.setOnClickListener(System.getConfigData().isGiftRedeemEnabled() ? this : null);

        // gift icon
        this.giftReceivedGridView = view.findViewById(R.id.my_gift_fragment_gift_received_gridview);

        // gift history
        this.giftHistoryTitle = view.findViewById(R.id.my_gift_fragment_gift_history_title);
        this.giftHistoryRecyclerView = view.findViewById(R.id.my_gift_fragment_gift_history_recyclerview);

        this.mGiftReceivedGridViewAdapter = new GiftReceivedGridViewAdapter(getContext());
        // The receive type selects the "gift_history_" message prefix; the adapter casts this
        // context to its listener, so the host activity must implement it.
        this.mGiftHistoryRecyclerViewAdapter = new GiftHistoryRecyclerViewAdapter(getContext(), GiftHistoryRecyclerViewAdapter.GIFT_RECEIVE_HISTORY);
        this.giftReceivedGridView.setAdapter(mGiftReceivedGridViewAdapter);

        this.giftHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
        this.giftHistoryRecyclerView.setAdapter(mGiftHistoryRecyclerViewAdapter);

    }

    @Override
    public void onClick(View v) {
        // getContext() returns null when the fragment is not attached, and then the tap is
        // ignored.
        if(this.getContext() == null ){
            return;
        }

        if(v.getId() == R.id.my_gift_fragment_redemption_button) {

            // Redemption starts before the tap event is recorded, and the event is recorded only
            // if the fragment still has a context.
            MyAccount.redeemProcess(this.getContext());

            if(this.getContext() != null) {
                TrackingHelper.saveEvent(this.getContext(), "user_redeem_tap");
            }
        }
    }
}
