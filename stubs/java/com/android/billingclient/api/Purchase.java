// Stands in for Google Play Billing 1.x (com.android.billingclient.api): written from the calls of
// the app, not from the library. It answers unpaid: no purchase ever completes (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku, purchaseToken, originalJson, signature;

    private Purchase(String sku, String purchaseToken, String originalJson, String signature) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    /** A purchase made while a test has switched the client to paid; the signature is empty. */
    static Purchase completed(String sku, String purchaseToken) {
        String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + purchaseToken
                + "\",\"purchaseState\":0}";
        return new Purchase(sku, purchaseToken, json, "");
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
