package com.welvito.co.stockflash.ToolUtil;

/**
 * Notified when downloading the support icons finishes or ends with an error.
 */
public interface IconDownloadListener {

    void downloadFinished();

    void downloadErrorThrow();

}
