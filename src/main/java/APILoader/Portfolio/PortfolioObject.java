/*
 * Represents one trade in the portfolio: which stock, its entry price, share count, buy or sell
 * direction and the time it was opened. The JSON constructor reads these from a server entry and
 * adds the trade to DataHolder only if every field was present. The other constructor builds a
 * trade without registering it.
 */
package APILoader.Portfolio;

import APILoader.DataHolder;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioObject {

    public int code; //交易代碼

    public int stockCode; //股份代碼
    public double startPrice;
    public int volume;

    /**
     * Defaults to the moment of construction and keeps that value if the start time string fails
     * to parse.
     */
    public Calendar startTime = Calendar.getInstance();

    private boolean directionBuy = false; //direction 為 1 時買入

    /**
     * Shared by all instances; setStartTime(String) expects this exact pattern.
     */
    static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");



    public PortfolioObject(int _stockCode, double _startPrice, int _volume, int _direction, String _startTime){

        stockCode = _stockCode;
        startPrice = _startPrice;
        volume = _volume;

        setDirection(_direction);

        setStartTime(_startTime);

    }

    public PortfolioObject(JSONObject jsonObject){

        Log.d("PortfolioObject", jsonObject.toString());

        try {

            code = jsonObject.getInt("trade_id");

            stockCode = jsonObject.getInt("stock_code");
            startPrice = jsonObject.getDouble("start_price");
            volume = jsonObject.getInt("volume");

            setDirection(jsonObject.getInt("direction"));
            setStartTime(jsonObject.getString("start_time"));

        } catch (JSONException e) {
            e.printStackTrace();
            // Returns before registering, so fields read before the failure stay set but the trade
            // never reaches DataHolder.
            return;
        }

        DataHolder.addPortfolioObject(this);

    }


    public void setStartTime(String _startTime){

        Date date;
        try {
            date = formatter.parse(_startTime);
            startTime.setTime(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    public void setDirection(int _direction){

        // Any other value leaves the flag unchanged, so it is never reset to false.
        if (_direction == 1)
            directionBuy = true;

    }

    public int getStockCode() {
        return stockCode;
    }

    public void setStockCode(int stockCode) {
        this.stockCode = stockCode;
    }

    public double getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(double startPrice) {
        this.startPrice = startPrice;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    /**
     * Replaces the Calendar object, whereas the String overload updates the existing one in place.
     */
    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public boolean isDirectionBuy() {
        return directionBuy;
    }
}
