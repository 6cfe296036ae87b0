/*
 * Sends stock monitor and vote requests to the market API and passes each raw response string to
 * the caller's StockCommandListener. Both public methods build a URL from MARKET_URL, a script
 * name and one of the two formatParam overloads, then start the request through HttpDataObject and
 * MainHttpObj. voteStock also sends its free-text comment in a map rather than in the query.
 */
package APILoader.Command;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import android.util.Log;

import com.welvito.sllin.moleculezfinancial.DataConverter;

import java.util.HashMap;

public class StockCommand {

    static String MARKET_URL = "http://api.example/molecule_api/Market/";

    public static void monitorStock(int userId , int stockCode , boolean currentStatue,StockCommandListener listener){

        String url;

        // When currentStatue is true the request goes to deleteStockFromMonitor.php, otherwise to
        // addStockToMonitor.php, so the caller passes the present state and the call flips it.
        if (currentStatue)
            url = MARKET_URL + "deleteStockFromMonitor.php" + formatParam(userId , stockCode);
        else
            url = MARKET_URL + "addStockToMonitor.php" + formatParam(userId , stockCode);

        HttpDataObject.HttpDataObjectListener objListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                listener.onStockCommandSuccess(result);
            }
        };

        HttpDataObject obj = new HttpDataObject(url, objListener);
        new MainHttpObj(obj);

    }

    public static void voteStock(int userId , int stockCode , int direction , double startPrice , double targetPrice , int selectedDuriIndex , String  comment,StockCommandListener listener){

        String url = MARKET_URL + "voteStock.php" + formatParam(userId,stockCode,direction,startPrice,targetPrice,selectedDuriIndex);
        // The full vote URL, prices included, is written to the debug log.
        Log.d("DEBUGG",url);

        HashMap<String,String> postData = new HashMap<String, String>();
        // The comment is sent in the map handed to HttpDataObject, not in the query string.
        postData.put("comment", comment);

        HttpDataObject.HttpDataObjectListener objListener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
              listener.onStockCommandSuccess(result);
            }
        };

        HttpDataObject obj = new HttpDataObject(url, postData,objListener);
        new MainHttpObj(obj);

    }

    /**
     * Both prices go through DataConverter.roundToString with 2 before being appended; the other
     * values are appended as they are, and selectedDuriIndex is sent under the key vote_type.
     */
    private  static String formatParam(int userId , int stockCode , int direction , double startPrice , double targetPrice , int selectedDuriIndex){
        String start_price = DataConverter.roundToString(startPrice , 2);
        String target_price = DataConverter.roundToString(targetPrice , 2);

        return "?user_id=" + userId + "&stock_code=" + stockCode + "&direction=" +direction + "&start_price=" + start_price + "&target_price=" + target_price + "&vote_type=" + selectedDuriIndex;
    }

    /**
     * For userId 3 and stockCode 700 this returns ?user_id=3&stock_code=700.
     */
    private static String formatParam(int userId , int stockCode){
        return "?user_id=" + userId + "&stock_code=" + stockCode;
    }


    /**
     * CallBack
     */
    public interface StockCommandListener{
        void onStockCommandSuccess(String result);
    }

}
