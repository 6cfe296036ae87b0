/*
 * Checks link handling in MiscellTool and the SQL helpers used to keep rows in a given order.
 */
package com.welvito.co.stockflash.ToolUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Links in posts and tips: the app's own links open screens by [type, key], others the browser. */
public class MiscellToolTest {

    @Test
    public void parsesAppLinks() {
        assertTrue(MiscellTool.isDeepLinkUrl("stockviva://stock/00700"));
        assertArrayEquals(new String[]{"stock", "00700"}, MiscellTool.getDeepLinkingInfo("stockviva://stock/00700"));
        // The dev scheme is accepted too. For login, the second element is the url query value,
        // not a path segment.
        assertArrayEquals(new String[]{"login", "https://event.example/a"},
                MiscellTool.getDeepLinkingInfo("stockvivadev://login?url=https://event.example/a"));
        // With no path after the host, the key comes back as null.
        assertArrayEquals(new String[]{"gift", null}, MiscellTool.getDeepLinkingInfo("stockviva://gift"));
        assertFalse(MiscellTool.isDeepLinkUrl("https://www.company.example/stock/00700"));
    }

    @Test
    public void buildsOrderedInQuery() {
        assertEquals("?,?,?", MiscellTool.makePlaceholders(3));
        // Each bound value gets the rank of its position: the first ? gives 0 and the second gives
        // 1.
        assertEquals("CASE code WHEN ? THEN 0 WHEN ? THEN 1 END", MiscellTool.makeOrderQueryString("code", 2));
    }
}
