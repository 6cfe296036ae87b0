/*
 * Shows one stock's detail panel: it inflates a layout, fills its price, volume and company fields
 * from the StockInfoHandler that InfocastDataHolder returns for the code, and puts it into the
 * given parent. It then draws an intraday price chart from StockDetailDataHolder.pricePageData.
 * The chart and tutorial methods read convertView, so addViewToParent must run before them.
 * Numbers go through two formatters: negative values show as "--", and large volumes and turnovers
 * are scaled into ten-thousand, million or hundred-million units.
 */
package com.welvito.sllin.moleculezfinancial.stock.priceLayout;

import APILoader.Stock.StockDetailDataHolder;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.StockInfoHandler;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.PaintView;
import com.welvito.sllin.moleculezfinancial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockInfoLayout {
	/**
	 * Set only by addViewToParent; drawPriceChart and getTutorialView look up the chart inside it.
	 */
	View convertView;
	private Context context;
	private LayoutInflater inflater ;
	/**
	 * Defaults are red for rise and green for fall; drawPriceChart overwrites both on every call
	 * from its isRedIn argument.
	 */
	int COLOR_CHART_RISE = Color.RED;
	int COLOR_CHART_FALL = Color.GREEN;
	
    public StockInfoLayout(Context context){
    	inflater=LayoutInflater.from(context);
    	this.context = context;
    }
    
    public void addViewToParent(ViewGroup vg, String code, int isIncreaseRed){
    	convertView = inflater.inflate(R.layout.stock_detail_info_div, vg, false);
    	// Every field filled below, and the change passed to the chart, comes from this single
    	// handler.
    	StockInfoHandler sif = InfocastDataHolder.getStockInfo(code);
    	TextView open = (TextView) convertView.findViewById(R.id.stock_detail_open);
    	TextView prevClose = (TextView) convertView.findViewById(R.id.stock_detail_prev_close);
    	TextView high = (TextView) convertView.findViewById(R.id.stock_detail_high);
    	TextView low = (TextView) convertView.findViewById(R.id.stock_detail_low);
    	TextView ask = (TextView) convertView.findViewById(R.id.stock_detail_ask);
    	TextView bid = (TextView) convertView.findViewById(R.id.stock_detail_bid);
    	TextView yearHigh = (TextView) convertView.findViewById(R.id.stock_detail_year_high);
    	TextView yearLow = (TextView) convertView.findViewById(R.id.stock_detail_year_low);
    	TextView vol = (TextView) convertView.findViewById(R.id.stock_detail_vol);
    	TextView turnover = (TextView) convertView.findViewById(R.id.stock_detail_turnover);
    	TextView pe = (TextView) convertView.findViewById(R.id.stock_detail_pe);
    	TextView diviYield = (TextView) convertView.findViewById(R.id.stock_detail_divi_yield);
    	TextView info = (TextView) convertView.findViewById(R.id.stock_detail_company_info);
    	
    	Log.d("DEBUGG", sif.getOpen()+"");

		// Day figures are only shown once the stock has traded, or before 10 o'clock
		if( !(sif.getChange()==0 && sif.getVol()==0 && sif.getDayHigh()==0) ||
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY)<10){
			// When the condition above fails, these five views keep whatever text the inflated
			// layout gives them.
			open.setText(doubleRound(sif.getOpen(),3));
			high.setText(doubleRound(sif.getDayHigh(),3));
			low.setText(doubleRound(sif.getDayLow(),3));
			diviYield.setText(doubleRound(sif.getDivYield(), 2));
			pe.setText(doubleRound(sif.getPeRatio(),2));
		}

    	prevClose.setText(doubleRound(sif.getPrevClose(),3));
    	ask.setText(doubleRound(sif.getAsk(), 3));
    	bid.setText(doubleRound(sif.getBid(), 3));
    	yearHigh.setText(doubleRound(sif.getYearHigh(),3));
    	yearLow.setText(doubleRound(sif.getYearLow(),3));

        String tmpStr = convertView.getResources().getString(R.string.stock_info_100million);
        vol.setText(doubleRoundToNearestUnit(sif.getVol(),2));
    	turnover.setText(doubleRoundToNearestUnit(sif.getTurnover(),2));


        info.setText(sif.getCompanyInfo());
        info.setLineSpacing(1, (float) 1.2);

    	// Clearing first leaves vg holding only this panel, so calling again replaces the old
    	// panel instead of stacking a second one.
    	vg.removeAllViews();
    	vg.addView(convertView);
    	
    	// Runs after convertView is built and attached, since drawPriceChart finds the chart
    	// inside it; a change of exactly zero is drawn in the rise color.
    	drawPriceChart(sif.getChange(), StockDetailDataHolder.pricePageData.priceChatData, isIncreaseRed);
    }

 	/**
 	 * Any negative input returns "--"; zero and positive values are rounded by
 	 * DataConverter.roundToString to the given number of decimals.
 	 */
 	private String doubleRound(double d, int decimal){
 		String ret="--";
 		if(d>=0){
 			ret = DataConverter.roundToString(d, decimal);
 		}
  		return ret;
 
 	}

    /**
     * The magnitude is the digit count of the integer part: 123456 has log10 of about 5.09, so
     * magnitude is 6, and it shows 12.3456 rounded to 2 places plus the ten-thousand suffix. Under
     * 5 digits the value is unscaled, 7 to 8 digits are divided by a million, and 9 or more by a
     * hundred million. For 0, log10 is negative infinity and the int cast gives a very large
     * negative number, so it lands in the unscaled branch, as do values below 1.
     */
    private String doubleRoundToNearestUnit(double d, int decimal){
        String ret="--";
        if (d >= 0){
            int magnitude = (int)Math.log10(d) + 1;
            if (magnitude < 5) ret = doubleRound(d, decimal);
            else if (magnitude < 7) ret = doubleRound(d/10000, decimal) + context.getString(R.string.stock_info_10thoud);
            else if (magnitude < 9) ret = doubleRound(d/1000000, decimal) + context.getString(R.string.stock_info_million);
            else ret = doubleRound(d/100000000, decimal) + context.getString(R.string.stock_info_100million);
        }
        return ret;
    }


    /**
     * Reads the "data" array, parses each item's update_time with the pattern below and its price
     * into two parallel lists, then colors and redraws the chart. Any exception, such as a missing
     * key or an unparsable time, is swallowed, and the chart is left as it was.
     */
    public void drawPriceChart(double change, JSONObject jsonPrice, int isRedIn){
    	PaintView chartPaintView = (PaintView) convertView.findViewById(R.id.stock_detail_chart);
    	SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	ArrayList<Date> time = new ArrayList<Date>();
    	ArrayList<Double> price = new ArrayList<Double>();
    	try {
    		JSONArray priceArr = jsonPrice.getJSONArray("data");
    		JSONObject jobj;
    		int i;
    		for(i = 0; i<priceArr.length();i++){
    			jobj = (JSONObject) priceArr.get(i);
    			time.add(simpleDate.parse(jobj.getString("update_time")));
    			price.add(jobj.getDouble("price"));
    		}

            // A negative isRedIn swaps the colors, so a rise is green and a fall red.
            if(isRedIn<0){
                COLOR_CHART_FALL = Color.RED;
                COLOR_CHART_RISE = Color.GREEN;
            } else {
                COLOR_CHART_RISE = Color.RED;
                COLOR_CHART_FALL = Color.GREEN;
            }
    		if (change<0)
    			chartPaintView.setColor(COLOR_CHART_FALL);
    		else
    			chartPaintView.setColor(COLOR_CHART_RISE);
    		
    		chartPaintView.reDraw (time, price, PaintView.MODE.PRICE);
		} catch (Exception e) {
    		
		}
    }

    /**
     * convertView is null until addViewToParent has run.
     */
    public View getTutorialView(){
        return convertView.findViewById(R.id.stock_detail_chart);
    }

}
