package com.welvito.co.stockflash.ToolUtil;

/**
 * Told when the installed version is older than the minimum the server config asks for.
 */
public interface ForceUpdateListener {

    void forceUpdateModeOn();

}
