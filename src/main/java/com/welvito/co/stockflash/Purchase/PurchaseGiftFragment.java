/*
 * Shows the gift grid for one recipient by attaching a PurchaseGiftAdapter to the layout's
 * GridView.
 */
package com.welvito.co.stockflash.Purchase;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.welvito.co.stockflash.R;

public class PurchaseGiftFragment extends Fragment {

    private static final String TAG = "PurchaseCoinsFragment";
    /**
     * Must be set through setTargetUid before the view is created; initView copies it into the
     * adapter once, and later calls do not reach that adapter.
     */
    private String targetUid;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.purchase_gift_fragment, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        GridView gridView = rootView.findViewById(R.id.gift_fragment_gridview);
        // The fragment's context must implement PurchaseGiftAdapterListener, because the adapter
        // casts it to that type.
        PurchaseGiftAdapter purchaseGiftAdapter = new PurchaseGiftAdapter(getContext());
        purchaseGiftAdapter.setTargetUid(targetUid);
        gridView.setAdapter(purchaseGiftAdapter);
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }
}
