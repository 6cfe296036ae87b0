/*
 * Tests the static portfolio and watch-list store in DataHolder. Each test starts from
 * logoutDataClear, since the static store would otherwise carry entries from one test into the
 * next. The trade helper builds PortfolioObjects from JSON, and the tests expect building one to
 * register it.
 */
package APILoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import APILoader.Portfolio.PortfolioObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Portfolio entries are found by trade id and by stock; the watch list is a set; logout clears both. */
@RunWith(RobolectricTestRunner.class)
public class DataHolderTest {

    @Before
    public void clear() {
        DataHolder.logoutDataClear();
    }

    /**
     * Only the trade id, stock and volume vary in this JSON literal; the other fields stay fixed.
     */
    private static PortfolioObject trade(int tradeId, int stock, int volume) throws Exception {
        return new PortfolioObject(new JSONObject("{trade_id:" + tradeId + ", stock_code:" + stock
                + ", start_price:10.5, volume:" + volume + ", direction:1, start_time:'2026-12-01 10:00:00'}"));
    }

    @Test
    public void findsPortfolioEntries() throws Exception {
        trade(1, 700, 100);
        trade(2, 5, 400);
        // Reusing trade id 1 replaces the first entry instead of adding one, so the list holds two
        // trades and id 1 shows the later volume of 300.
        trade(1, 700, 300);

        assertEquals(2, DataHolder.portfolioList.size());
        assertEquals(300, DataHolder.getPortfolioByCode(1).volume);
        // The code field carries the trade id, so the entry for stock 5 reports 2.
        assertEquals(2, DataHolder.getPortfolioByStockCode(5).code);
        assertTrue(DataHolder.ifPortfolioExist(700));
        // ifPortfolioExist looks up stock codes, so trade id 1 is not found.
        assertFalse(DataHolder.ifPortfolioExist(1));
        assertNull(DataHolder.getPortfolioByCode(3));
    }

    @Test
    public void watchListAndLogout() throws Exception {
        DataHolder.addMonitoringStock(700);
        // Adding 700 twice and removing it once leaves it absent, which shows the watch list keeps
        // no duplicates.
        DataHolder.addMonitoringStock(700);
        DataHolder.addMonitoringStock(5);
        DataHolder.removeMonitoringStock(700);
        assertFalse(DataHolder.ifMonitoringExist(700));
        assertTrue(DataHolder.ifMonitoringExist(5));

        trade(4, 388, 100);
        DataHolder.logoutDataClear();
        assertFalse(DataHolder.ifMonitoringExist(5));
        assertFalse(DataHolder.ifPortfolioExist(388));
    }
}
