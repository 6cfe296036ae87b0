package com.welvito.co.stockflash.BillingModule.skulist.row;

/**
 * Implementers provide data for rows in a ListView
 */
public interface RowDataProvider {
    /**
     * Fetch {@link SkuRowData} for a particular list item
     */
    SkuRowData getData(int position);
}
