package com.welvito.co.stockflash.DataModel;

/**
 * Reply of fb/comment. No caller reads it, so it maps no key.
 */
public class FetchFacebookComment {
}
