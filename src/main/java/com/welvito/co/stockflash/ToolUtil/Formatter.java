package com.welvito.co.stockflash.ToolUtil;

import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Number and code formats for display. Rounding is half-up on the decimal value as printed
 * (1.005 gives "1.01"), with no grouping separators.
 */
public class Formatter {

    private static String round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    private static String withSign(String rounded) {
        // A "+" for values above zero only: 0 stays "0.00", negatives keep their "-".
        return new BigDecimal(rounded).signum() > 0 ? "+" + rounded : rounded;
    }

    public static String roundTwoDecimalPlace(double value) {
        return round(value, 2);
    }

    public static String roundTwoDecimalPlace(float value) {
        return round(Double.parseDouble(Float.toString(value)), 2);
    }

    public static String roundTwoDecimalPlace(int value) {
        return round(value, 2);
    }

    public static String roundThreeDecimalPlace(double value) {
        return round(value, 3);
    }

    public static String roundThreeDecimalPlace(float value) {
        return round(Double.parseDouble(Float.toString(value)), 3);
    }

    public static String roundTwoDecimalPlaceWithSign(double value) {
        return withSign(round(value, 2));
    }

    public static String roundThreeDecimalPlaceWithSign(double value) {
        return withSign(round(value, 3));
    }

    /**
     * The value is already a percentage: 5 gives "5.00%".
     */
    public static String roundTwoDecimalPlaceWithPercentage(double value) {
        return round(value, 2) + "%";
    }

    /**
     * Three significant digits: 12.345 gives "12.3%", 0.012345 gives "0.0123%", 1234 gives "1230%".
     */
    public static String roundThreeSignificantWithPercentage(double value) {
        if (value == 0) {
            return "0%";
        }
        BigDecimal rounded = BigDecimal.valueOf(value).round(new MathContext(3, RoundingMode.HALF_UP));
        return rounded.stripTrailingZeros().toPlainString() + "%";
    }

    /**
     * The hit rate is a percentage: 66.7 gives "67%".
     */
    public static String integerWithPercentageForHitRate(double value) {
        return round(value, 0) + "%";
    }

    /**
     * Below 10,000 the plain number; from 10,000 in units of 萬 and from 100,000,000 in units of 億
     * (万 and 亿 when the app language is "cn"), with two decimals: 12,345 gives "1.23萬",
     * 250,000,000 gives "2.50億".
     */
    public static String numberToChineseUnit(long number) {
        boolean simplified = "cn".equals(SystemCache.getLocalLangPref());
        long abs = Math.abs(number);
        if (abs >= 100000000L) {
            return round(number / 100000000d, 2) + (simplified ? "亿" : "億");
        } else if (abs >= 10000L) {
            return round(number / 10000d, 2) + (simplified ? "万" : "萬");
        }
        return String.valueOf(number);
    }

    /**
     * The code's number in brackets, without a market suffix: "00700.HK" and "00700" both give
     * "(00700)".
     */
    public static String getStockCodeNo(String stockCode) {
        if (stockCode == null) {
            return "";
        }
        int dot = stockCode.indexOf('.');
        return "(" + (dot > 0 ? stockCode.substring(0, dot) : stockCode) + ")";
    }

    /**
     * Entries ordered by value, descending when the flag is true and ascending otherwise; equal
     * values keep the map's iteration order.
     */
    public static Map<Integer, Integer> sortByComparator(HashMap<Integer, Integer> unsortedMap, final boolean descending) {
        List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(unsortedMap.entrySet());
        Collections.sort(entries, (a, b) -> descending
                ? b.getValue().compareTo(a.getValue())
                : a.getValue().compareTo(b.getValue()));
        Map<Integer, Integer> sorted = new LinkedHashMap<>();
        for (Map.Entry<Integer, Integer> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }
}
