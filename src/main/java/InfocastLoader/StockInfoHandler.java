package InfocastLoader;

import android.text.Html;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One stock's quote and profile. A new handler registers itself in InfocastDataHolder unless the
 * code is already there. Numbers the feed did not give read -1 (shown as "--"), and a missing
 * percentage change reads Double.MIN_VALUE (shown as "-- %").
 */
public class StockInfoHandler {

    private int stockCode = -1;
    private String stringCode;
    private String stockName = "";
    private String stockShortName = "";
    private String companyInfo = "";

    private double price, change, open, dayHigh, dayLow, prevClose, turnover, vol, ttm, value;
    private double perChange = Double.MIN_VALUE;
    private double ask = -1, bid = -1, yearHigh = -1, yearLow = -1, divYield = -1, peRatio = -1;

    public StockInfoHandler(int code) {
        stockCode = code;
        stringCode = String.format("%05d", code);
        InfocastDataHolder.register(this);
    }

    /**
     * A numeric code ("700" or "00700") is kept as that number; any other code (an index such as
     * "HSI") is kept as written.
     */
    public StockInfoHandler(String code) {
        try {
            stockCode = Integer.parseInt(code.trim());
            stringCode = String.format("%05d", stockCode);
        } catch (NumberFormatException e) {
            stringCode = code;
        }
        InfocastDataHolder.register(this);
    }

    /**
     * Reads one SP_StockQuote element: StkName, StkSName, SWClosePrice, SWChg, SWPerChg,
     * SWDayHigh, SWDayLow, SWOpenPrice, SWPrvPrice, SWTurnover, SWVol, PERatio, MarketCap, and,
     * when present, SWAsk, SWBid, SW52WkHigh, SW52WkLow, DivYield.
     */
    void quote(Element e) {
        String name = text(e, "StkName");
        if (name != null) stockName = Html.fromHtml(name).toString();
        String shortName = text(e, "StkSName");
        if (shortName != null) stockShortName = Html.fromHtml(shortName).toString();
        price = number(e, "SWClosePrice");
        change = number(e, "SWChg");
        perChange = number(e, "SWPerChg", Double.MIN_VALUE);
        dayHigh = number(e, "SWDayHigh");
        dayLow = number(e, "SWDayLow");
        open = number(e, "SWOpenPrice");
        prevClose = number(e, "SWPrvPrice");
        turnover = number(e, "SWTurnover");
        vol = number(e, "SWVol");
        ttm = number(e, "PERatio");
        peRatio = ttm;
        value = number(e, "MarketCap");
        ask = number(e, "SWAsk");
        bid = number(e, "SWBid");
        yearHigh = number(e, "SW52WkHigh");
        yearLow = number(e, "SW52WkLow");
        divYield = number(e, "DivYield");
    }

    /**
     * Reads the first SP_MainInfo of the document: the company info is the HTML StkNature as
     * text, a blank line, then StkProspect.
     */
    public void mainInfo(Document doc) {
        NodeList list = doc.getDocumentElement().getElementsByTagName("SP_MainInfo");
        if (list.getLength() == 0) return;
        Element e = (Element) list.item(0);
        String nature = text(e, "StkNature");
        String prospect = text(e, "StkProspect");
        companyInfo = Html.fromHtml(nature == null ? "" : nature) + "\n\n" + (prospect == null ? "" : prospect);
    }

    /** The text of the first descendant with this tag, or null. */
    static String text(Element e, String tag) {
        NodeList list = e.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : list.item(0).getTextContent();
    }

    /** -1 when the tag is missing or not a number. */
    static double number(Element e, String tag) {
        return number(e, tag, -1);
    }

    static double number(Element e, String tag, double missing) {
        try {
            return Double.parseDouble(text(e, tag).trim());
        } catch (Exception ex) {
            return missing;
        }
    }

    public void setPrice(double price) { this.price = price; }
    public void setChange(double change) { this.change = change; }
    public void setPerChange(double perChange) { this.perChange = perChange; }
    public void setDayHigh(double dayHigh) { this.dayHigh = dayHigh; }
    public void setDayLow(double dayLow) { this.dayLow = dayLow; }
    public void setTurnover(double turnover) { this.turnover = turnover; }
    public void setPrevClose(double prevClose) { this.prevClose = prevClose; }
    public void setTtm(double ttm) { this.ttm = ttm; }
    public void setValue(double value) { this.value = value; }
    public void setVol(double vol) { this.vol = vol; }
    public void setOpen(double open) { this.open = open; }
    public void setStockShortName(String stockShortName) { this.stockShortName = stockShortName; }
    public void setStockName(String stockName) { this.stockName = stockName; }
    public void setCompanyInfo(String companyInfo) { this.companyInfo = companyInfo; }

    public String getStockShortName() { return stockShortName; }
    public String getStockName() { return stockName; }
    /** Five digits for a stock, e.g. "00700". */
    public String getStringCode() { return stringCode; }
    public String getCompanyInfo() { return companyInfo; }
    public int getStockCode() { return stockCode; }
    public double getPrice() { return price; }
    public double getChange() { return change; }
    public double getPerChange() { return perChange; }
    public double getOpen() { return open; }
    public double getDayHigh() { return dayHigh; }
    public double getDayLow() { return dayLow; }
    public double getDivYield() { return divYield; }
    public double getPeRatio() { return peRatio; }
    public double getPrevClose() { return prevClose; }
    public double getAsk() { return ask; }
    public double getBid() { return bid; }
    public double getYearHigh() { return yearHigh; }
    public double getYearLow() { return yearLow; }
    public double getVol() { return vol; }
    public double getTurnover() { return turnover; }
}
