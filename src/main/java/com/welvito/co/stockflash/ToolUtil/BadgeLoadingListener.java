/*
 * Callbacks telling a listener that badge loading finished or failed.
 */
package com.welvito.co.stockflash.ToolUtil;

public interface BadgeLoadingListener {

    void badgeLoadingFinished ();

    void badgeLoadingErrorThrow ();

}
