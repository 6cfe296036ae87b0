package com.welvito.co.stockflash.ToolUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The force-update rule: the app version below the configured one means an update is required. */
public class VersionComparisonTest {

    @Test
    public void comparesPartsAsNumbers() {
        assertTrue(new VersionComparison("2.5.0").compareTo(new VersionComparison("2.10")) < 0);
        assertTrue(new VersionComparison("2.5.0").compareTo(new VersionComparison("2.4.9")) > 0);
        assertEquals(0, new VersionComparison("2.5").compareTo(new VersionComparison("2.5.0")));
    }
}
