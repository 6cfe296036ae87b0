package com.welvito.co.stockflash.ToolUtil;

/**
 * Result of storing one tracking event: stored; 50 or more events now wait in the store, so they
 * should be pushed; or storing failed.
 */
public interface TrackingEventListener {

    void addEventSuccessfully();

    void eventsFull();

    void addEventFailed();

}
