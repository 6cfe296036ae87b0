package InfocastLoader;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import com.welvito.sllin.moleculezfinancial.Infocast.IC_URL;
import com.welvito.sllin.moleculezfinancial.Infocast.InfocastCommand;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Loads one stock's quote (the SP_StockQuote XML of InfocastCommand.StockQuote) into its
 * StockInfoHandler in InfocastDataHolder, making the handler when the code is new.
 */
public class LoadStockInfo {

    /** The request, not started yet. */
    public static HttpDataObject loadStockQuote(int code, String lang) {
        return loadStockQuote(code, lang, null);
    }

    /** Starts the request; the listener runs once the quote is stored, or the request failed. */
    public static void loadStockQuote(int code, InfoLoadingListener listener, String lang) {
        new MainHttpObj(loadStockQuote(code, lang, listener));
    }

    private static HttpDataObject loadStockQuote(int code, String lang, final InfoLoadingListener listener) {
        String url = InfocastCommand.formatParam(InfocastCommand.StockQuote.URL,
                InfocastCommand.StockQuote.PARAM_STOCL_CODE, String.format("%05d", code));
        url = InfocastCommand.formatParam(url, InfocastCommand.StockQuote.PARAM_LANG, IC_URL.getLangCode(lang));
        return new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                readQuote(result);
                if (listener != null) listener.onInfoLoadFinished();
            }
        });
    }

    /** Stores every SP_StockQuote of the reply; a reply that is not XML is ignored. */
    static void readQuote(String xml) {
        Document doc = parse(xml);
        if (doc == null) return;
        NodeList list = doc.getDocumentElement().getElementsByTagName("SP_StockQuote");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            String code = StockInfoHandler.text(e, "StkCode");
            if (code == null) continue;
            StockInfoHandler info = InfocastDataHolder.getStockInfo(code.trim());
            if (info == null) info = new StockInfoHandler(code.trim());
            info.quote(e);
        }
    }

    /** The normalised document, or null when the text is null or not XML. */
    static Document parse(String xml) {
        if (xml == null) return null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();
            return doc;
        } catch (Exception e) {
            return null;
        }
    }

    public interface InfoLoadingListener {
        void onInfoLoadFinished();
    }
}
