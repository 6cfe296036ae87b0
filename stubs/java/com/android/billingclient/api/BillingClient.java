// Stands in for Google Play Billing 1.x (com.android.billingclient.api): written from the calls of
// the app, not from the library. It answers unpaid: no purchase ever completes (see BillingClient).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringDef;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Billing client without a store behind it. It connects at once and describes every SKU asked
 * for (title = the SKU, no price), but a purchase flow ends with USER_CANCELED (ITEM_UNAVAILABLE
 * for an unknown SKU type), so nothing is ever bought. Only test code may set {@link #paid}; then a
 * flow completes with a purchase that stays owned until it is consumed. Callbacks arrive on the
 * main thread, as from the real client.
 */
public class BillingClient {

    @StringDef({SkuType.INAPP, SkuType.SUBS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @IntDef({BillingResponse.FEATURE_NOT_SUPPORTED, BillingResponse.SERVICE_DISCONNECTED, BillingResponse.OK,
            BillingResponse.USER_CANCELED, BillingResponse.SERVICE_UNAVAILABLE, BillingResponse.BILLING_UNAVAILABLE,
            BillingResponse.ITEM_UNAVAILABLE, BillingResponse.DEVELOPER_ERROR, BillingResponse.ERROR,
            BillingResponse.ITEM_ALREADY_OWNED, BillingResponse.ITEM_NOT_OWNED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Set only by tests: purchase flows then complete. */
    static boolean paid = false;
    /** Purchases completed while paid and not consumed yet. */
    static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null));
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        if (params.getSkusList() != null) {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku, params.getSkuType(), sku, "--"));
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /**
     * Unpaid: reports USER_CANCELED (ITEM_UNAVAILABLE for a type other than inapp/subs) to the
     * purchases listener and returns the same code.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int response;
        final List<Purchase> purchases = new ArrayList<>();
        if (!ready) {
            response = BillingResponse.SERVICE_DISCONNECTED;
        } else if (!SkuType.INAPP.equals(params.getSkuType()) && !SkuType.SUBS.equals(params.getSkuType())) {
            response = BillingResponse.ITEM_UNAVAILABLE;
        } else if (!paid) {
            response = BillingResponse.USER_CANCELED;
        } else {
            Purchase purchase = Purchase.completed(params.getSku(), UUID.randomUUID().toString());
            owned.add(purchase);
            purchases.add(purchase);
            response = BillingResponse.OK;
        }
        mainHandler.post(() -> listener.onPurchasesUpdated(response, response == BillingResponse.OK ? purchases : null));
        return response;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        int response = BillingResponse.ITEM_NOT_OWNED;
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                response = BillingResponse.OK;
            }
        }
        final int result = ready ? response : BillingResponse.SERVICE_DISCONNECTED;
        mainHandler.post(() -> consumeListener.onConsumeResponse(result, purchaseToken));
    }

    /** Purchases still owned (never any outside a test). */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK,
                SkuType.INAPP.equals(skuType) ? new ArrayList<>(owned) : new ArrayList<>());
    }
}
