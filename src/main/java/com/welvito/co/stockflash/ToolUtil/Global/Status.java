/*
 * Integer status codes for server login, unknown methods and a login activity result.
 */
package com.welvito.co.stockflash.ToolUtil.Global;

public class Status {
    public static final int SERVER_LOGIN_SUCCESS = 0;
    public static final int SERVER_LOGIN_FAILED = 11000;
    public static final int SERVER_UNKNOWN_METHOD = 404;
    public static final int LOGIN_SUCCESS_ACTIVITY_RESULT = 99;

}
