package InfocastLoader;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import com.welvito.sllin.moleculezfinancial.Infocast.IC_URL;
import com.welvito.sllin.moleculezfinancial.Infocast.InfocastCommand;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads market news, or the news of given stocks, from the quote service's news list: rows
 * SP_News with NewsID, NewsTime ("yyyy-MM-dd HH:mm:ss"), Headline and Content (may be HTML).
 * Each item is kept in InfocastDataHolder so getNews(id) finds it; the listener gets the items
 * newest first, or an empty list when the request failed.
 */
public class LoadNews2 {

    static final String URL = IC_URL.URL + "news/newsList" + IC_URL.USER_DATA;
    static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** lastDate "yyyy/MM/dd" asks for news up to that day; "" for the newest. */
    public void loadNewsList(String lastDate, InfoLoadingListener listener, String lang) {
        String url = URL;
        if (lastDate != null && !lastDate.isEmpty()) url = InfocastCommand.formatParam(url, "date", lastDate);
        run(url, listener, lang);
    }

    /** News of these stocks, sent as "stkCode=00700,00005". */
    public void loadNewsList(ArrayList<Integer> stockCodes, InfoLoadingListener listener, String lang) {
        StringBuilder codes = new StringBuilder();
        for (int code : stockCodes) {
            if (codes.length() > 0) codes.append(',');
            codes.append(String.format("%05d", code));
        }
        run(InfocastCommand.formatParam(URL, "stkCode", codes.toString()), listener, lang);
    }

    private void run(String url, final InfoLoadingListener listener, String lang) {
        url = InfocastCommand.formatParam(url, "lang", IC_URL.getLangCode(lang));
        new MainHttpObj(new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                listener.onInfoLoadFinished(readNews(result));
            }
        }));
    }

    static ArrayList<News> readNews(String xml) {
        ArrayList<News> list = new ArrayList<>();
        Document doc = LoadStockInfo.parse(xml);
        if (doc == null) return list;
        NodeList rows = doc.getDocumentElement().getElementsByTagName("SP_News");
        for (int i = 0; i < rows.getLength(); i++) {
            Element e = (Element) rows.item(i);
            try {
                News news = new News(Integer.parseInt(StockInfoHandler.text(e, "NewsID").trim()),
                        TIME_FORMAT.parse(StockInfoHandler.text(e, "NewsTime")),
                        StockInfoHandler.text(e, "Headline"),
                        StockInfoHandler.text(e, "Content"));
                InfocastDataHolder.addNews(news);
                list.add(news);
            } catch (NumberFormatException | ParseException | NullPointerException ex) {
                ex.printStackTrace();
            }
        }
        Collections.sort(list, new Comparator<News>() {
            @Override
            public int compare(News a, News b) {
                return b.time.compareTo(a.time);
            }
        });
        return list;
    }

    public interface InfoLoadingListener {
        void onInfoLoadFinished(ArrayList<News> newsList);
    }
}
