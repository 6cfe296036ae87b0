package com.android.billingclient.api;

/** Test-only switch of the billing stand-in: purchase flows complete while paid is on. */
public final class BillingTestSwitch {

    private BillingTestSwitch() {
    }

    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
        BillingClient.owned.clear();
    }
}
