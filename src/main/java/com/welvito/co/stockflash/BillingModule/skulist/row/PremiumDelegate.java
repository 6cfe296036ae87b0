/*
 * Binds and handles the row for the premium SKU, using the billing provider to tell whether it is
 * already owned.
 */
package com.welvito.co.stockflash.BillingModule.skulist.row;

import com.android.billingclient.api.BillingClient;
import com.welvito.co.stockflash.BillingModule.Billing.BillingProvider;
import com.welvito.co.stockflash.R;

/**
 * Describes premium upgrade delegate UI.
 */
public class PremiumDelegate extends UiManagingDelegate {
    /**
     * Key under which UiDelegatesFactory registers this delegate.
     */
    public static final String SKU_ID = "test_4d";

    public PremiumDelegate(BillingProvider billingProvider) {
        super(billingProvider);
    }

    @Override
    public void onBindViewHolder(SkuRowData data, RowViewHolder holder) {
        super.onBindViewHolder(data, holder);
        // The button shows one of these literal strings, chosen by purchase state.
        String text = mBillingProvider.isPremiumPurchased() ? "button_own" : "button_buy";
        holder.button.setText(text);
        holder.skuIcon.setImageResource(R.drawable.com_facebook_button_icon);
    }

    @Override
    public void onButtonClicked(SkuRowData data) {
        // Ignore button taps on "Upgrade" when the product is already purchased
        if (data != null && mBillingProvider.isPremiumPurchased()) {
            showAlreadyPurchasedToast();
            return;
        }

        super.onButtonClicked(data);
    }

    @Override
    public String getType() {
        return BillingClient.SkuType.INAPP;
    }
}
