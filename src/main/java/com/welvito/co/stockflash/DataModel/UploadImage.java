package com.welvito.co.stockflash.DataModel;

/**
 * Reply of the multipart user/update (profile image). No caller reads it, so it maps no key.
 */
public class UploadImage {
}
