package com.welvito.co.stockflash.ToolUtil;

/**
 * Notified when loading the index list finishes or ends with an error.
 */
public interface StockIndexLoadingListener {

    void stockIndexLoadingFinished();

    void stockIndexLoadingErrorThrow();

}
