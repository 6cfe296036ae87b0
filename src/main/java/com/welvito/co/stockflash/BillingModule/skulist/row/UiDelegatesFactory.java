package com.welvito.co.stockflash.BillingModule.skulist.row;

import com.welvito.co.stockflash.BillingModule.Billing.BillingProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory that facilitates communication with individual UI delegates (UI for each
 * row in a ListView)
 */
public class UiDelegatesFactory {

    /**
     * Keyed by product id, with one delegate per SKU.
     */
    private final Map<String, UiManagingDelegate> uiDelegates = new HashMap<>();

    public UiDelegatesFactory(BillingProvider billingProvider) {
        uiDelegates.put("gas", new GasDelegate(billingProvider));
        uiDelegates.put(PremiumDelegate.SKU_ID, new PremiumDelegate(billingProvider));
    }

    /**
     * Order follows HashMap iteration, so it is unspecified. Returns a new list, which is empty
     * when no delegate has the given type.
     */
    public final List<String> getSkuList(String type) {
        List<String> sku = new ArrayList<>();
        for (String productId : uiDelegates.keySet()) {
            if (uiDelegates.get(productId).getType().equals(type)) {
                sku.add(productId);
            }
        }
        return sku;
    }

    /**
     * Fetch UI, update UI with SKU data found in {@code data}
     */
    public void onBindViewHolder(SkuRowData data, RowViewHolder viewHolder) {
        String sku = data.getSku();
        // The row's SKU must be one registered in the constructor, or get() returns null and this
        // call throws NullPointerException.
        uiDelegates.get(sku).onBindViewHolder(data, viewHolder);
    }

    /**
     * Forward click event to the correct ui element.
     *
     * @param data The data for this row.
     */
    public void onButtonClicked(SkuRowData data) {
        // Same precondition as binding: the SKU must have a registered delegate.
        uiDelegates.get(data.getSku()).onButtonClicked(data);
    }
}
