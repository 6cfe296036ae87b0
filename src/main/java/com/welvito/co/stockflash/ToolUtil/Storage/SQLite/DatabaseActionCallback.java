package com.welvito.co.stockflash.ToolUtil.Storage.SQLite;

/**
 * Common class to deal with both success || failed store action
 */

public interface DatabaseActionCallback {
    /**
     * Called by the bulk update methods once their write has run.
     */
    void isSuccessful();
    void isFailed();
}
