/*
 * Keeps the portfolio's state in static fields shared across the app: the list of holdings, a
 * price-over-time series for a chart, and summary figures computed from live quotes.
 * setPortfolioList fills the holdings, and setPortfolioChartData parses chart points into xVals
 * and yVals. Once quotes are in InfocastDataHolder, calc derives the best and worst rate of
 * change, the market value and the total profit. Each calculation skips holdings whose quote is
 * missing. clearData resets everything to empty and zero.
 */
package APILoader.Portfolio;

import APILoader.DataHolder;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.StockInfoHandler;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioData {


    /**
     * Parallel lists: xVals[i] is the time of the point whose value is yVals[i].
     */
    public static ArrayList<Date> xVals = new ArrayList<Date>();
    public static ArrayList<Double> yVals = new ArrayList<Double>();

    public static double total_change = 0;

    public static double best_change_per = 0;
    public static double worse_change_per = 0;
    public static double market_value = 0;
    public static double total_profit = 0;

    public static ArrayList<PortfolioObject> portfolioList;
    static JSONArray chartData;

    static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Calendar currentDate = Calendar.getInstance();


    public PortfolioData(){
    }


    public static void setPortfolioChartData(JSONArray _jsonArray){

        // A null or empty array is ignored, so the previous chart points are kept.
        if (_jsonArray != null && _jsonArray.length() != 0) {

            chartData = _jsonArray;

            Log.d("setPortfolioChartData", chartData.toString());

            try {
                prepareDrawing();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setPortfolioList(JSONArray _jsonArray){

        // portfolioList becomes the same list object as DataHolder.portfolioList, so clearing it
        // here, or in clearData, also empties DataHolder's list before the new holdings are added.
        portfolioList = DataHolder.portfolioList;
        portfolioList.clear();

        // With a null array the list is left empty.
        if (_jsonArray == null)
            return;

        for (int i = 0; i < _jsonArray.length(); i++) {

            try {
                JSONObject jsonObject = _jsonArray.getJSONObject(i);

                // the constructor registers itself in DataHolder
                PortfolioObject po = new PortfolioObject(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    public static double getTotalProfit(){

        return total_profit;

    }

    public static double getMarketValue(){

        return market_value;

    }

    private static void calcTotalProfit(){

        if (portfolioList == null || portfolioList.size() == 0) {
            total_profit = 0;
            return;
        }


        double total = 0;

        for (PortfolioObject po : portfolioList) {

            int stockCode = po.getStockCode();

            StockInfoHandler info = InfocastDataHolder.getStockInfo(stockCode);

            if (info != null){

                double price = info.getPrice();
                // Equals (price - startPrice) * volume. For example, 100 shares bought at 10 and
                // now at 12 give 200, and with a sell direction the sign flips to -200.
                double tempProfit = price * po.getVolume() - po.getStartPrice() * po.getVolume();

                int directionRatio = po.isDirectionBuy() ? 1 : -1;

                tempProfit = directionRatio * tempProfit;

                total += tempProfit;

                Log.d("getTotalProfit", "" + total);


            }

        }

        total_profit = total;

    }

    private static void calcMarketValue(){

        if (portfolioList == null || portfolioList.size() == 0){
            market_value = 0;
            return;
        }

        double total = 0;

        for (PortfolioObject po : portfolioList) {

            int stockCode = po.getStockCode();

            StockInfoHandler info = InfocastDataHolder.getStockInfo(stockCode);

            if (info != null){

                double price = info.getPrice();
                // Sell holdings subtract their current value, so 100 bought at 12 plus 50 sold at
                // 12 give 1200 - 600 = 600.
                double tempProfit = po.getVolume() * price;

                int directionRatio = po.isDirectionBuy() ? 1 : -1;

                tempProfit = directionRatio * tempProfit;

                total += tempProfit;

                Log.d("getMarketValue", "" + total);


            }

        }

        market_value = total;

    }

    public static void calc(){

        if (portfolioList == null || portfolioList.size() == 0){
            total_profit = 0;
            total_change = 0;
            best_change_per = 0;
            worse_change_per = 0;
            market_value = 0;
            return;

        }

        // Null until the first holding with a quote is seen, which then seeds both extremes.
        Float bestChange = null;
        Float worstChange = null;

        for (PortfolioObject po : portfolioList) {

            int stockCode = po.getStockCode();

            StockInfoHandler info = InfocastDataHolder.getStockInfo(stockCode);

            if (info != null){

                double price = info.getPrice();

                // The rate is relative to the start price. For example, start 10 and price 12 give
                // 0.2, or -0.2 for a sell.
                double profitRate = (price - po.getStartPrice())/po.getStartPrice();

                int directionRatio = po.isDirectionBuy() ? 1 : -1;

                profitRate = directionRatio * profitRate;

                // Narrowed to float, so the stored extremes carry float precision.
                Float pF = (float)profitRate;

                if (bestChange == null){

                    bestChange = pF;
                    worstChange = pF;

                }
                else{

                    bestChange = Math.max(pF, bestChange);
                    worstChange = Math.min(pF, worstChange);

                }

                Log.d("optimal", "" + bestChange + "\t" + worstChange + "\t" + price + "\t" + po.getStartPrice());


            }

        }


        // If no holding had a quote, best and worst keep their previous values.
        if (bestChange != null) {
            best_change_per = bestChange;
            worse_change_per = worstChange;
        }

        // Unlike the rates above, these two are always recalculated, and they become zero when no
        // holding has a quote.
        calcMarketValue();
        calcTotalProfit();


    }

    private static void prepareDrawing() throws JSONException, ParseException {

        // Points are collected into new lists and swapped in only at the end, so a bad timeString
        // that throws ParseException leaves the previous series untouched.
        ArrayList<Date> newXVals = new ArrayList<Date>();
        ArrayList<Double> newYVals = new ArrayList<Double>();

        for (int i = 0; i < chartData.length(); i++) {

            JSONObject intraDatum = chartData.getJSONObject(i);

            String objectTimeString = intraDatum.getString("timeString");
            double price = intraDatum.getDouble("price");

            // timeString must match yyyy-MM-dd HH:mm:ss and is read in the device's default time
            // zone.
            Date dateTime = FORMATTER.parse(objectTimeString);

            newYVals.add(price);
            newXVals.add(dateTime);

        }

        xVals = newXVals;
        yVals = newYVals;

    }

    public static void clearData(){

        if (xVals != null)
            xVals.clear();

        if (yVals != null)
            yVals.clear();

        if (portfolioList != null)
            portfolioList.clear();

        total_profit = 0;
        total_change = 0;
        best_change_per = 0;
        worse_change_per = 0;
        market_value = 0;

    }

}
