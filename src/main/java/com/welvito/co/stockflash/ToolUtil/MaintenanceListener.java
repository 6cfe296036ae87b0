package com.welvito.co.stockflash.ToolUtil;

/**
 * Told when the server answers with status 99 (maintenance).
 */
public interface MaintenanceListener {

    void MaintenanceModeOn();

}
