/*
 * Shows a popup list of coin packs to buy in-app, filled from the billing service. The view and
 * the billing provider arrive separately. When onCreateView runs after onManagerReady has stored a
 * provider, it hides the list behind a spinner and starts the SKU query. The query turns the
 * app-wide IAP items into product ids and asks the billing manager for their details
 * asynchronously. Its callback fills the adapter, sizes the ListView to fit every row and swaps
 * the spinner for the list. Taps on the close and explanation icons go to the host activity
 * through PurchaseCoinsFragmentListener.
 */
package com.welvito.co.stockflash.Purchase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welvito.co.stockflash.BillingModule.Billing.BillingProvider;
import com.welvito.co.stockflash.BillingModule.skulist.CoinsSkuAdapter;
import com.welvito.co.stockflash.BillingModule.skulist.SkusAdapter;
import com.welvito.co.stockflash.BillingModule.skulist.row.UiManager;
import com.welvito.co.stockflash.DataModel.IAPItem;
import com.welvito.co.stockflash.R;

import java.util.ArrayList;
import java.util.List;

public class PurchaseCoinsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "PurchaseCoinsFragment";

    private ListView coinsListView;
    private ContentLoadingProgressBar loadingSpinner;
    /**
     * Created anew on each SKU query; onManagerReady and refreshUI use its presence to tell
     * whether a query has already run.
     */
    private CoinsSkuAdapter mCoinsSkuAdapter;
    /**
     * Set only through onManagerReady; onCreateView checks it before querying, since the query
     * calls into it.
     */
    private BillingProvider mBillingProvider;
    private PurchaseCoinsFragmentListener purchaseCoinsFragmentListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.purchase_coins_popup_layout,
                container, false);
        final ImageView explanationIcon = rootView.findViewById(R.id.purchase_coins_popup_explanation_icon);
        final ImageView closeIcon = rootView.findViewById(R.id.purchase_coins_popup_close_icon);
        final TextView titleTextView = rootView.findViewById(R.id.purchase_coins_popup_title_tv);
        loadingSpinner = rootView.findViewById(R.id.purchase_coins_popup_loading_spinner);

        explanationIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        coinsListView = rootView.findViewById(R.id.purchase_coins_popup_list_view);
        titleTextView.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("purchase_coin_btn"));
        // Covers the case where the provider was delivered before the view existed.
        if (mBillingProvider != null) {
            handleManagerAndUiReady();
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PurchaseCoinsFragmentListener, otherwise this cast
        // throws ClassCastException when the fragment attaches.
        purchaseCoinsFragmentListener = (PurchaseCoinsFragmentListener) context;
    }

    private void handleManagerAndUiReady() {
        // The list stays hidden until a successful, non-empty SKU response arrives; on an error
        // code or an empty result the spinner keeps showing.
        setWaitScreen(true);
        querySkuDetails();
    }

    // Enables or disables the "please wait" screen.
    private void setWaitScreen(boolean set) {
        coinsListView.setVisibility(set ? View.GONE : View.VISIBLE);
        loadingSpinner.setVisibility(set ? View.VISIBLE : View.GONE);
    }

    /**
     * Only redraws rows from the adapter's current data, without a new billing query, and does
     * nothing before the first query has created the adapter.
     */
    public void refreshUI() {
        Log.d(TAG, "Looks like purchases list might have been updated - refreshing the UI");
        if (mCoinsSkuAdapter != null) {
            mCoinsSkuAdapter.notifyDataSetChanged();
        }
    }

    private void querySkuDetails() {
        final long time = System.currentTimeMillis();
        Log.d(TAG, "querySkuDetails() got subscriptions and inApp SKU details lists for: "
                + (System.currentTimeMillis() - time) + "ms");
        // Skips the query when there is no activity or it is closing, so no adapter is built for a
        // context that is going away.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mCoinsSkuAdapter = new CoinsSkuAdapter(getContext());
            final List<String> skuList = new ArrayList<>();
            // Each IAP item contributes its package id as the SKU to look up, all as in-app
            // products.
            for (IAPItem iapItem : com.welvito.co.stockflash.ToolUtil.Global.System.getIAPItemList()) {
                skuList.add(iapItem.getPackageId());
            }
            final String billingType = BillingClient.SkuType.INAPP;
            addSkuRows(skuList, billingType);
        }
    }

    private void addSkuRows(final List<String> skuList, final @BillingClient.SkuType String billingType) {
        mBillingProvider.getBillingManager()
                .querySkuDetailsAsync(billingType, skuList, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        if (responseCode != BillingClient.BillingResponse.OK) {
                            Log.w(TAG, "Unsuccessful query for type: " + billingType
                                    + ". Error code: " + responseCode);
                        } else if (skuDetailsList != null
                                && skuDetailsList.size() > 0) {
                            // The adapter is attached only once; later responses just replace its
                            // data.
                            if (coinsListView.getAdapter() == null) {
                                coinsListView.setAdapter(mCoinsSkuAdapter);
                            }
                            mCoinsSkuAdapter.updateData(skuDetailsList);
                            // Must follow updateData so that the measured rows are the new SKU
                            // rows.
                            setListViewHeightBasedOnChildren(coinsListView);
                            setWaitScreen(false);
                        }
                    }
                });
    }

    /**
     * Stores the provider; a new query starts here only if an earlier query already created the
     * adapter, otherwise onCreateView starts it once the view is built.
     */
    public void onManagerReady(BillingProvider billingProvider) {
        this.mBillingProvider = billingProvider;
        if (mCoinsSkuAdapter != null) {
            handleManagerAndUiReady();
        }
    }

    private void displayAnErrorIfNeeded() {
        if (getActivity() == null || getActivity().isFinishing()) {
            Log.i(TAG, "No need to show an error - activity is finishing already");
        }
    }

    protected UiManager createUiManager(SkusAdapter adapter, BillingProvider provider) {
        return new UiManager(adapter, provider);
    }

    /**
     * Gives the ListView a fixed height equal to all rows plus the dividers between them, so every
     * row shows at once. Each row is inflated and measured with measure(0, 0), which leaves width
     * and height unspecified. For example, three rows of 120 px with a 2 px divider give 360 + 2 ×
     * 2 = 364 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        int totalHeight = 0;
        for (int i = 0; i < mCoinsSkuAdapter.getCount(); i++) {
            View listItem = mCoinsSkuAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (mCoinsSkuAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the two icons are ignored.
        switch (v.getId()) {
            case R.id.purchase_coins_popup_explanation_icon:
                if (purchaseCoinsFragmentListener != null) {
                    purchaseCoinsFragmentListener.purchaseCoinsExplanationClicked();
                }
                break;
            case R.id.purchase_coins_popup_close_icon:
                if (purchaseCoinsFragmentListener != null) {
                    purchaseCoinsFragmentListener.purchaseCoinsCloseClicked();
                }
                break;
        }
    }

    public interface PurchaseCoinsFragmentListener {
        void purchaseCoinsCloseClicked();

        void purchaseCoinsExplanationClicked();
    }
}
