/*
 * Adds, edits and removes portfolio trades through the remote API. Each method builds a GET URL,
 * sends it through HttpDataObject and MainHttpObj, and when the response arrives it ignores the
 * response text, calls PortfolioLoader.loadPortfolioData for the same user and language, and then
 * calls the caller's UpdateFinishListener. add and update share one endpoint and the same
 * parameters; update also appends trade_id. delete sends only the trade id, and uses userId and
 * lang just for the reload.
 */
package APILoader.Command;

import APILoader.Portfolio.PortfolioLoader;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UpdatePortfolio{


    static String URL = "http://api.example/molecule_api/Portfolio/addStockToPortfolio.php";
    static String DELETE_URL = "http://api.example/molecule_api/Portfolio/removeStockFromPortfolio.php";
    /**
     * One shared static formatter writes start_date as year, month and day only, so any time of
     * day in startDate is dropped.
     */
    static SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public static void add(int userId ,String lang, int stockCode , double price , long volumn , boolean direction , Calendar startDate,UpdateFinishListener listener){

        // direction true is sent as 1 and false as 0.
        int dire = 1;

        if (!direction)
            dire = 0;

        // price is appended through Java's double-to-string conversion with no rounding, so 12.5
        // is sent as 12.5 and 12 as 12.0.
        String url = URL + "?user_id=" + userId + "&stock_code=" + stockCode + "&price=" + price + "&volume=" + volumn + "&direction=" + dire + "&start_date=" + FORMAT.format(startDate.getTime());

        HttpDataObject.HttpDataObjectListener objListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                // The reload starts before onUpdateFinished is called and is passed null as its
                // third argument.
                PortfolioLoader.loadPortfolioData(userId,lang,null);
                listener.onUpdateFinished();
            }
        };

        HttpDataObject obj = new HttpDataObject(url,objListener);
        new MainHttpObj(obj);
    }

    public static void update(int userId,String lang, int stockCode , double price , long volumn , boolean direction , Calendar startDate , int tradeId,UpdateFinishListener listener){

        int dire = 1;

        if (!direction)
            dire = 0;

        // update uses the same addStockToPortfolio URL as add and differs only by the trailing
        // trade_id parameter.
        String url = URL + "?user_id=" + userId + "&stock_code=" + stockCode + "&price=" + price + "&volume=" + volumn + "&direction=" + dire + "&start_date=" + FORMAT.format(startDate.getTime()) + "&trade_id=" + tradeId;

        HttpDataObject.HttpDataObjectListener objListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                PortfolioLoader.loadPortfolioData(userId,lang,null);
                listener.onUpdateFinished();
            }
        };

        HttpDataObject obj = new HttpDataObject(url,objListener);
        new MainHttpObj(obj);
    }

    public static void delete(int userId, String lang, int tradeId,UpdateFinishListener listener){
        // Only the trade id goes to the server.
        String url = DELETE_URL + "?trade_id=" + tradeId;

        HttpDataObject.HttpDataObjectListener objListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                PortfolioLoader.loadPortfolioData(userId,lang,null);
                listener.onUpdateFinished();
            }
        };

        HttpDataObject obj = new HttpDataObject(url,objListener);
        new MainHttpObj(obj);
    }

    /**
     * CallBack
     */

    public interface UpdateFinishListener{
        void onUpdateFinished();
    }



}
