package com.welvito.co.stockflash.DataModel;

/**
 * Reply of user/home/tip. No caller reads it, so it maps no key.
 */
public class FetchHomeTipsList {
}
