package com.welvito.co.stockflash.ToolUtil;

/**
 * Notified when loading the stock basic info list finishes or ends with an error.
 */
public interface StockBasicInfoLoadingListener {

    void stockBasicInfoLoadingFinished();

    void stockBasicInfoLoadingErrorThrow();

}
