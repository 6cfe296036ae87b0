/*
 * Builds a sectorStocks request for one sector code and language, sends it through MainHttpObj,
 * and gives the listener the list that readList builds from the XML reply. If InfocastDataHolder
 * already holds a handler for a code, readList reuses it, so values set on it earlier stay and
 * only its short name is replaced.
 */
package InfocastLoader;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import android.text.Html;

import com.welvito.sllin.moleculezfinancial.Infocast.IC_URL;
import com.welvito.sllin.moleculezfinancial.Infocast.InfocastCommand;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the stocks of one sector (rows SP_SectorStock with StkCode and StkSName) as their
 * handlers in InfocastDataHolder; quotes are loaded later. The listener gets an empty list when
 * the request failed.
 */
public class LoadStockListBySector {

    /**
     * Holds no sector or lang value; load adds both to this base on each call through
     * InfocastCommand.formatParam.
     */
    static final String URL = IC_URL.URL + IC_URL.MARKET_DATA + "sectorStocks" + IC_URL.USER_DATA;

    public static void load(String sectorCode, final LoadStockListener listener, String lang) {
        String url = InfocastCommand.formatParam(URL, "sector", sectorCode);
        url = InfocastCommand.formatParam(url, "lang", IC_URL.getLangCode(lang));
        new MainHttpObj(new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                listener.onLoadingFinished(readList(result));
            }
        }));
    }

    static ArrayList<StockInfoHandler> readList(String xml) {
        ArrayList<StockInfoHandler> list = new ArrayList<>();
        Document doc = LoadStockInfo.parse(xml);
        if (doc == null) return list;
        NodeList rows = doc.getDocumentElement().getElementsByTagName("SP_SectorStock");
        for (int i = 0; i < rows.getLength(); i++) {
            Element e = (Element) rows.item(i);
            String code = StockInfoHandler.text(e, "StkCode");
            // A row without StkCode is skipped, so the list can hold fewer entries than there are
            // SP_SectorStock rows.
            if (code == null) continue;
            StockInfoHandler info = InfocastDataHolder.getStockInfo(code.trim());
            // The constructor registers the new handler in InfocastDataHolder. A code such as "
            // 00700 " is trimmed first, then kept as the number 700 with string code "00700".
            if (info == null) info = new StockInfoHandler(code.trim());
            String shortName = StockInfoHandler.text(e, "StkSName");
            // Html.fromHtml turns entities in the short name into plain characters; a row without
            // StkSName leaves the handler's earlier short name as it was.
            if (shortName != null) info.setStockShortName(Html.fromHtml(shortName).toString());
            list.add(info);
        }
        return list;
    }

    public interface LoadStockListener {
        void onLoadingFinished(ArrayList<StockInfoHandler> stockInfos);
    }
}
