package com.welvito.co.stockflash.ToolUtil;

/**
 * Notified when loading the stock code rankings finishes or ends with an error.
 */
public interface StockCodeRankingLoadingListener {

    void stockCodeRankingLoadingFinished();

    void stockCodeRankingLoadingErrorThrow();

}
