package com.welvito.co.stockflash.BillingModule.Billing;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welvito.co.stockflash.DataModel.GeneralResponse;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Talks to the billing client for one activity. Coin packs are consumable: each completed
 * purchase is first validated by the server (System.coinsPaymentValidation, which credits the
 * coins) and consumed only when the server accepts it (status 0); the listener then gets
 * onConsumeFinished. A purchase the server has not accepted stays owned and is offered again by
 * queryPurchases.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";
    /** getBillingClientResponseCode before the client has answered the connection. */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(Purchase purchase, int result);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchaseCanceled();

        void onPurchaseUpdating();
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private BillingClient mBillingClient;
    private boolean mIsServiceConnected;
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /** Purchases being validated or consumed, by token, so none is handled twice at once. */
    private final Set<String> mTokensInProgress = new HashSet<>();
    /**
     * Receiver of the gift the user is about to buy coins for, set before the gift dialog opens.
     * Validation does not send it: bought coins go to the buyer, who then sends the gift with them.
     */
    private String mTargetUid;

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        startServiceConnection(() -> {
            mBillingUpdatesListener.onBillingClientSetupFinished();
            queryPurchases();
        });
    }

    /** OK (0) once connected; BILLING_MANAGER_NOT_INITIALIZED until the client has answered. */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void setTargetUid(String targetUid) {
        mTargetUid = targetUid;
    }

    @Override
    public void onPurchasesUpdated(int resultCode, List<Purchase> purchases) {
        if (resultCode == BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else if (resultCode == BillingResponse.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow");
            mBillingUpdatesListener.onPurchaseCanceled();
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + resultCode);
        }
    }

    public void initiatePurchaseFlow(final String skuId, final @BillingClient.SkuType String billingType) {
        executeServiceRequest(() -> {
            BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                    .setSku(skuId).setType(billingType).build();
            mBillingClient.launchBillingFlow(mActivity, purchaseParams);
        });
    }

    public void querySkuDetailsAsync(@BillingClient.SkuType final String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener) {
        executeServiceRequest(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
            mBillingClient.querySkuDetailsAsync(params, listener);
        });
    }

    /**
     * Hands the owned, not yet consumed coin purchases to the same path as new ones.
     */
    public void queryPurchases() {
        executeServiceRequest(() -> {
            Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (mBillingClient == null || result.getResponseCode() != BillingResponse.OK) {
                Log.w(TAG, "queryPurchases() got an error response code: " + result.getResponseCode());
                return;
            }
            List<Purchase> purchases = result.getPurchasesList() == null ? new ArrayList<>() : result.getPurchasesList();
            onPurchasesUpdated(BillingResponse.OK, purchases);
        });
    }

    private void handlePurchase(final Purchase purchase) {
        if (!mTokensInProgress.add(purchase.getPurchaseToken())) {
            return;
        }
        mBillingUpdatesListener.onPurchaseUpdating();
        System.coinsPaymentValidation(purchase.getOriginalJson(), purchase.getSignature(), new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                if (response.body() != null && response.body().getStatus() == 0) {
                    // The reply carries the new coin balance, which the refresh after consuming shows.
                    if (response.body().getData() != null && response.body().getData().get("gold") != null
                            && MyAccount.getMyProfile() != null) {
                        MyAccount.getMyProfile().setGold(response.body().getData().get("gold").getAsInt());
                    }
                    consume(purchase);
                } else {
                    Log.w(TAG, "purchase not accepted by the server: " + purchase.getSku());
                    mTokensInProgress.remove(purchase.getPurchaseToken());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                Log.w(TAG, "coinsPaymentValidation", t);
                mTokensInProgress.remove(purchase.getPurchaseToken());
            }
        });
    }

    private void consume(final Purchase purchase) {
        executeServiceRequest(() -> mBillingClient.consumeAsync(purchase.getPurchaseToken(), (responseCode, purchaseToken) -> {
            mTokensInProgress.remove(purchaseToken);
            mBillingUpdatesListener.onConsumeFinished(purchase, responseCode);
        }));
    }

    public void destroy() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
        mBillingClient = null;
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                mBillingClientResponseCode = billingResponseCode;
                if (billingResponseCode == BillingResponse.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    /** Runs the request now when connected, else after reconnecting. Nothing runs after destroy. */
    private void executeServiceRequest(Runnable runnable) {
        if (mBillingClient == null) {
            return;
        }
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }
}
