/*
 * Fills the same market_listitem rows as the map-based adapter, but from StockInfoHandler objects,
 * with the colour preference passed in by the caller. getView shows the price to 2 decimals and
 * picks one of four change states in order: no percentage, no trading, rise, or fall. It then
 * resizes the change text after layout. Tapping a row opens StockDetailsActivity with the stock's
 * short name and code.
 */
package com.welvito.sllin.moleculezfinancial.market;

import InfocastLoader.StockInfoHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.AppHelper;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.stock.StockDetailsActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class MarketListAdepter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<StockInfoHandler> infos;
	private int COLOR_INCREASE;
	private int COLOR_DECREASE;
	private final int COLOR_SUSPENSION;

	/**
	 * A negative colorSetting swaps the rise and fall colours, matching how the map-based adapter
	 * treats its stored preference.
	 */
	public MarketListAdepter2(Context context, int colorSetting, ArrayList<StockInfoHandler> infos){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.infos = infos;
		COLOR_INCREASE = context.getResources().getColor(R.color.market_stock_increase);
		COLOR_DECREASE = context.getResources().getColor(R.color.market_stock_decrease);
		if(colorSetting<0){
			COLOR_DECREASE = context.getResources().getColor(R.color.market_stock_increase);
			COLOR_INCREASE = context.getResources().getColor(R.color.market_stock_decrease);
		}
		COLOR_SUSPENSION = context.getResources().getColor(R.color.market_stock_suspension);
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.market_listitem, parent, false);
		}

		// Final so the click listener can capture it directly instead of looking the row up again.
		final StockInfoHandler info = infos.get(position);
		TextView stockName = (TextView) convertView.findViewById(R.id.market_listitem_stockname);
		TextView stockCode = (TextView) convertView.findViewById(R.id.market_listitem_stockcode);
		TextView price = (TextView) convertView.findViewById(R.id.market_listitem_price);
		final TextView change = (TextView) convertView.findViewById(R.id.market_listitem_change);

		stockName.setText(info.getStockShortName());
		stockCode.setText(info.getStringCode());
		price.setText(DataConverter.roundToString(info.getPrice(),2));

		// Double.MIN_VALUE is the smallest positive double, not a negative one. Because this check
		// comes first, that value always shows "-- %" on the suspension colour, whatever the time.
		if(info.getPerChange()==Double.MIN_VALUE){
			change.setText("-- %");
			change.setBackgroundColor(COLOR_SUSPENSION);
		} else if(info.getChange()==0 && info.getVol()==0 && info.getDayHigh()==0){
			Calendar calendar = Calendar.getInstance();
			if(calendar.get(Calendar.HOUR_OF_DAY)<10){
				change.setText("-- %");
			} else {
				change.setText(convertView.getResources().getText(R.string.market_suspension));
			}
			change.setBackgroundColor(COLOR_SUSPENSION);
		} else if(info.getChange()>=0){
			change.setText("+" + DataConverter.roundToString(info.getPerChange(), 2)
					+ "%");
			change.setBackgroundColor(COLOR_INCREASE);
		} else {
			change.setText(DataConverter.roundToString(info.getPerChange(), 2)
					+ "%");
			change.setBackgroundColor(COLOR_DECREASE);
		}
		// Deferred so the resize measures the text after layout.
		change.post(new Runnable() {
			@Override
			public void run() {
				AppHelper.textResize(change);
			}
		});
		convertView.setTag(new Integer(position));
		// A new listener per bind, so the tap always sends the stock currently bound to this row.
		convertView.setOnClickListener(new View.OnClickListener() {
			Intent i;
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("sname", info.getStockShortName());
				bundle.putString("stock_code", info.getStringCode());
				i = new Intent(context, StockDetailsActivity.class);
				i.putExtras(bundle);
				context.startActivity(i);
			}
		});
		return convertView;

	}


}
