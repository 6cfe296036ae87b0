// Stands in for Google Play Billing 1.x (com.android.billingclient.api): written from the calls of
// the app, not from the library. It answers unpaid: no purchase ever completes (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
