/*
 * Tests how quote and news XML replies are read into InfocastDataHolder's static registry, which
 * is cleared before each test. A handler created first is the object a quote fills, and it can be
 * found by int or string code. Codes in a reply that are not registered yet create new entries,
 * which the searches then find.
 */
package InfocastLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A quote reply fills the registered stock (found as 700, "700" or "00700"); a missing or bad
 * number reads -1 and a missing percentage Double.MIN_VALUE. News come newest first and stay
 * reachable by id.
 */
@RunWith(RobolectricTestRunner.class)
public class StockInfoHandlerTest {

    @Before
    public void clear() {
        InfocastDataHolder.clearList();
    }

    @Test
    public void quoteFillsTheRegisteredStock() {
        // Creating the handler registers it, so the reply updates this object rather than a new
        // one.
        StockInfoHandler listed = new StockInfoHandler(700);
        listed.setStockShortName("OLD");
        // StkCode 00700 matches the stock registered as 700, and the &amp; entity is decoded in
        // the name.
        LoadStockInfo.readQuote("<Reply><SP_StockQuote><StkCode>00700</StkCode><StkName>Tencent &amp; Co</StkName>"
                + "<StkSName>TCH</StkSName><SWClosePrice>351.2</SWClosePrice><SWChg>-1.4</SWChg>"
                + "<SWDayHigh>355</SWDayHigh><SWDayLow>n/a</SWDayLow><SWVol>1200</SWVol><SWOpenPrice>352</SWOpenPrice>"
                + "<PERatio>20.5</PERatio><SWAsk>351.4</SWAsk></SP_StockQuote></Reply>");

        assertSame(listed, InfocastDataHolder.getStockInfo("700"));
        assertEquals("TCH", listed.getStockShortName());
        assertEquals("Tencent & Co", listed.getStockName());
        assertEquals(351.2, listed.getPrice(), 1e-9);
        assertEquals(-1.4, listed.getChange(), 1e-9);
        assertEquals(20.5, listed.getPeRatio(), 1e-9);
        assertEquals(351.4, listed.getAsk(), 1e-9);
        // "n/a" for the day low and the missing bid both read as -1.
        assertEquals(-1, listed.getDayLow(), 1e-9);
        assertEquals(-1, listed.getBid(), 1e-9);
        // With no percentage element the value is Double.MIN_VALUE, the smallest positive double,
        // not a negative number.
        assertEquals(Double.MIN_VALUE, listed.getPerChange(), 0);

        // A stock not yet registered is created from the reply, with its code padded to "00005".
        LoadStockInfo.readQuote("<Reply><SP_StockQuote><StkCode>5</StkCode><StkSName>HSBC</StkSName></SP_StockQuote></Reply>");
        assertEquals("00005", InfocastDataHolder.getStockInfo(5).getStringCode());
        // Only 700 matches the code search "70". The short-name search ignores case, since "hsb"
        // finds HSBC.
        assertEquals(1, InfocastDataHolder.searchStockByCode("70").size());
        assertEquals("HSBC", InfocastDataHolder.searchStock("hsb").get(0).getStockShortName());
    }

    @Test
    public void newsNewestFirstAndKept() {
        // The entries arrive oldest first and come back newest first.
        ArrayList<News> news = LoadNews2.readNews("<Reply>"
                + "<SP_News><NewsID>1</NewsID><NewsTime>2026-12-15 09:00:00</NewsTime><Headline>Old</Headline><Content>a</Content></SP_News>"
                + "<SP_News><NewsID>2</NewsID><NewsTime>2026-12-16 10:30:00</NewsTime><Headline>New</Headline><Content>&lt;p&gt;b&lt;/p&gt;</Content></SP_News>"
                + "</Reply>");

        assertEquals("New", news.get(0).getTitle());
        assertEquals("2026-12-16 10:30", news.get(0).getTimeString());
        // The escaped <p> tags are decoded and then stripped, leaving "b".
        assertEquals("b", news.get(0).getDetailWithoutTags());
        // The returned news object is the same one kept in the registry under id 1.
        assertSame(news.get(1), InfocastDataHolder.getNews(1));
    }
}
