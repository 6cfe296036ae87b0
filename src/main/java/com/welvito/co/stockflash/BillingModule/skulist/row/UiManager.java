package com.welvito.co.stockflash.BillingModule.skulist.row;

import com.welvito.co.stockflash.BillingModule.Billing.BillingProvider;
import com.welvito.co.stockflash.BillingModule.skulist.SkusAdapter;

/**
 * Pairs a SKU list with the billing provider it buys through.
 */
public class UiManager {

    private final SkusAdapter adapter;
    private final BillingProvider billingProvider;

    public UiManager(SkusAdapter adapter, BillingProvider billingProvider) {
        this.adapter = adapter;
        this.billingProvider = billingProvider;
    }
}
