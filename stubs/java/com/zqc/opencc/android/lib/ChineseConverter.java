// Stand-in for android-opencc's ChineseConverter (a JNI library): hands the conversion on to
// opencc4j, which runs on the JVM.
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class ChineseConverter {
    public static String convert(String text, ConversionType conversionType, Context context) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        switch (conversionType) {
            case HK2S:
                return ZhConverterUtil.toSimple(text);
            case S2HK:
                return ZhConverterUtil.toTraditional(text);
            default:
                return text;
        }
    }
}
