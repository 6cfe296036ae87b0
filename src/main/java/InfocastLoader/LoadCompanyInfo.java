/*
 * Builds the MainInfo URL with the code padded to five digits and the language code, and returns
 * it as a request that a MainHttpObj must run. The reply is parsed as XML, and its document goes
 * to the stock's StockInfoHandler, found by code or newly made. For example, code 700 is sent as
 * "00700".
 */
package InfocastLoader;

import HttpTask.HttpDataObject;

import com.welvito.sllin.moleculezfinancial.Infocast.IC_URL;
import com.welvito.sllin.moleculezfinancial.Infocast.InfocastCommand;

import org.w3c.dom.Document;

/**
 * Loads a stock's company info (the SP_MainInfo XML of InfocastCommand.MainInfo) into its
 * StockInfoHandler.
 */
public class LoadCompanyInfo {

    /** The request, not started yet. */
    public static HttpDataObject load(final int code, String lang) {
        String url = InfocastCommand.formatParam(InfocastCommand.MainInfo.URL,
                InfocastCommand.MainInfo.PARAM_STOCL_CODE, String.format("%05d", code));
        url = InfocastCommand.formatParam(url, InfocastCommand.MainInfo.PARAM_LANG, IC_URL.getLangCode(lang));
        return new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                Document doc = LoadStockInfo.parse(result);
                // A failed request (null) or a reply that is not XML changes nothing.
                if (doc == null) return;
                StockInfoHandler info = InfocastDataHolder.getStockInfo(code);
                if (info == null) info = new StockInfoHandler(code);
                info.mainInfo(doc);
            }
        });
    }
}
