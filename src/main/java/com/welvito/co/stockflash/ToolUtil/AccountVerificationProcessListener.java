/*
 * Single callback signalling that account verification has finished.
 */
package com.welvito.co.stockflash.ToolUtil;

public interface AccountVerificationProcessListener {
    public void accountVerificationProcessFinished();
}
