package com.welvito.co.stockflash.ToolUtil;

/**
 * Result of a request whose caller only needs to know whether it worked.
 */
public interface GeneralCallback {

    void Success();

    void Failed();

}
