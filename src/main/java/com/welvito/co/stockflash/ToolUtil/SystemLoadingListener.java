package com.welvito.co.stockflash.ToolUtil;

/**
 * Notified when loading the system config finishes or ends with an error.
 */
public interface SystemLoadingListener {

    void systemLoadingFinished();

    void systemLoadingErrorThrow();

}
