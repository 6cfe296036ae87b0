package com.welvito.co.stockflash.ToolUtil;

/**
 * Notified when loading the stock categories finishes or ends with an error.
 */
public interface StockCategoryLoadingListener {

    void stockCategoryLoadingFinished();

    void stockCategoryLoadingErrorThrow();

}
