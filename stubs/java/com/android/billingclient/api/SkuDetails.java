// Stands in for Google Play Billing 1.x (com.android.billingclient.api): written from the calls of
// the app, not from the library. It answers unpaid: no purchase ever completes (see BillingClient).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku, type, title, price;

    SkuDetails(String sku, String type, String title, String price) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
