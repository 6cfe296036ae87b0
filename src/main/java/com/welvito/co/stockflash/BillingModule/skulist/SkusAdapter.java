package com.welvito.co.stockflash.BillingModule.skulist;

/**
 * Type of the SKU list that PurchaseCoinsFragment.createUiManager takes; the coin list the app
 * shows is CoinsSkuAdapter, so nothing more is asked of it.
 */
public class SkusAdapter {
}
