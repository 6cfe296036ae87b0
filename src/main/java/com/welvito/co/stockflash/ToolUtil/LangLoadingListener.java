package com.welvito.co.stockflash.ToolUtil;

/**
 * Notified when loading the language file finishes or ends with an error.
 */
public interface LangLoadingListener {

    void langLoadingFinished();

    void langLoadingErrorThrow();

}
