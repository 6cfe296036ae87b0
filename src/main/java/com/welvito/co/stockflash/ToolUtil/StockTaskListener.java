package com.welvito.co.stockflash.ToolUtil;

/**
 * Notified when the whole stock loading task finishes or ends with an error.
 */
public interface StockTaskListener {

    void stockTaskLoadingFinished();

    void stockTaskLoadingErrorThrow();

}
