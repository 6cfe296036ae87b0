/*
 * Pins the exact strings Formatter returns, covering half-up rounding, signs, percentages, Chinese
 * large-number units with a language switch, stock-code trimming, and map ordering by value.
 */
package com.welvito.co.stockflash.ToolUtil;

import static org.junit.Assert.assertEquals;

import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/** Prices, changes and rates as the stock and ranking screens print them. */
public class FormatterTest {

    @Test
    public void roundsHalfUpAndSignsOnlyRises() {
        // In binary, 1.005 is stored just below 1.005, so getting "1.01" means the rounding works
        // on the decimal value.
        assertEquals("1.01", Formatter.roundTwoDecimalPlace(1.005));
        assertEquals("12.346", Formatter.roundThreeDecimalPlace(12.3455));
        assertEquals("0.10", Formatter.roundTwoDecimalPlace(0.1f));
        assertEquals("+0.500", Formatter.roundThreeDecimalPlaceWithSign(0.5));
        assertEquals("-1.25", Formatter.roundTwoDecimalPlaceWithSign(-1.249));
        // -0.001 rounds to zero and is printed without a minus; only positive values gain a "+".
        assertEquals("0.00", Formatter.roundTwoDecimalPlaceWithSign(-0.001));
    }

    @Test
    public void percentagesAndUnits() {
        // StockDetailFragment: 10.5 against 10 gives 5.00%.
        assertEquals("5.00%", Formatter.roundTwoDecimalPlaceWithPercentage((10.5 - 10) / 10 * 100));
        // These round to three significant digits, not three decimals: 12.345 becomes 12.3, and
        // 0.012345 becomes 0.0123.
        assertEquals("12.3%", Formatter.roundThreeSignificantWithPercentage(12.345));
        assertEquals("0.0123%", Formatter.roundThreeSignificantWithPercentage(0.012345));
        assertEquals("67%", Formatter.integerWithPercentageForHitRate(66.5));
        assertEquals("9999", Formatter.numberToChineseUnit(9999));
        // From 10000 upward the value is divided into 萬: 12345 / 10000 = 1.2345, shown as 1.23.
        // From 100000000 it is divided into 億: 250000000 gives 2.50.
        assertEquals("1.23萬", Formatter.numberToChineseUnit(12345));
        assertEquals("2.50億", Formatter.numberToChineseUnit(250000000L));
        // With the "cn" preference the simplified 亿 is used. The preference outlives this call, so
        // it is set back to "zh" afterwards.
        SystemCache.setLocalLangPref("cn");
        assertEquals("2.50亿", Formatter.numberToChineseUnit(250000000L));
        SystemCache.setLocalLangPref("zh");
        // The suffix after the dot is dropped and the code is wrapped in brackets.
        assertEquals("(00700)", Formatter.getStockCodeNo("00700.HK"));
    }

    @Test
    public void sortsBadgeSlotsByValue() {
        HashMap<Integer, Integer> priorities = new HashMap<>();
        priorities.put(3, 5);
        priorities.put(7, 9);
        priorities.put(1, 2);
        // The values are 5, 9 and 2, so descending order gives keys 7, 3, 1 and ascending order
        // gives 1, 3, 7. The returned map must keep that order for keySet to show it.
        assertEquals(Arrays.asList(7, 3, 1), new ArrayList<>(Formatter.sortByComparator(priorities, true).keySet()));
        assertEquals(Arrays.asList(1, 3, 7), new ArrayList<>(Formatter.sortByComparator(priorities, false).keySet()));
    }
}
