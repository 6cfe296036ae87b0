// Stand-in for android-opencc's ConversionType: the Chinese script conversions the app asks for.
package com.zqc.opencc.android.lib;

public enum ConversionType {
    /** Hong Kong Traditional to Simplified. */
    HK2S,
    /** Simplified to Hong Kong Traditional. */
    S2HK
}
