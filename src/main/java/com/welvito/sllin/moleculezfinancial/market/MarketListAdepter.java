/*
 * Binds stock rows, stored as maps keyed "STOCK_NAME", "STOCK_CODE", "PRICE", "PERCHANGE",
 * "VOLUMN" and "DAY_HIGH", to market_listitem views. The constructor fixes the rise and fall
 * colours once from the stored "color" preference. getView rounds the price to 3 decimals and the
 * change to 2. It then picks a no-trade, rise or fall state and resizes the change text once the
 * view has been laid out. Tapping a row opens StockDetailsActivity with that row's name and code.
 */
package com.welvito.sllin.moleculezfinancial.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.AppHelper;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.stock.StockDetailsActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MarketListAdepter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<HashMap<String,Object>> listData;

	/**
	 * Vertical margin in dp, and -1 leaves the row's layout params untouched. Only the
	 * three-argument constructor sets it.
	 */
	private int layoutMargin = -1;
	private int COLOR_INCREASE;
	private int COLOR_DECREASE;
	private final int COLOR_SUSPENSION;

	public MarketListAdepter(Context context, List<HashMap<String,Object>> listData) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listData = listData;
		COLOR_INCREASE = context.getResources().getColor(R.color.market_stock_increase);
		COLOR_DECREASE = context.getResources().getColor(R.color.market_stock_decrease);
		// Casts the context to Activity, so callers must pass one. A negative value, including the
		// default -1, swaps the two colours so rises use market_stock_decrease.
		int colorSetting = SharedPreferencesManager.getInt((Activity) context, "color", -1);
		if(colorSetting<0){
			COLOR_DECREASE = context.getResources().getColor(R.color.market_stock_increase);
			COLOR_INCREASE = context.getResources().getColor(R.color.market_stock_decrease);
		}
		COLOR_SUSPENSION = context.getResources().getColor(R.color.market_stock_suspension);
	}

	public MarketListAdepter(Context context, List<HashMap<String,Object>> listData, int layoutMargin){
		this(context, listData);
		this.layoutMargin = layoutMargin;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Parses whatever the code's string form is, so leading zeros are dropped ("00005" gives 5). A
	 * non-numeric code throws NumberFormatException.
	 */
	public int getStockCode(int position){
		return Integer.parseInt(String.valueOf(listData.get(position).get("STOCK_CODE")));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.market_listitem, parent, false);
		}

		TextView stockName = (TextView) convertView.findViewById(R.id.market_listitem_stockname);
		TextView stockCode = (TextView) convertView.findViewById(R.id.market_listitem_stockcode);
		TextView price = (TextView) convertView.findViewById(R.id.market_listitem_price);
		TextView change = (TextView) convertView.findViewById(R.id.market_listitem_change);

		HashMap<String,Object> ele = listData.get(position);
		stockName.setText((String)ele.get("STOCK_NAME"));
		stockCode.setText((String)ele.get("STOCK_CODE"));
		// These casts unbox stored Doubles, so a missing key or a value of another type throws.
		double priceValue = (double) ele.get("PRICE");
		price.setText(Double.toString(DataConverter.round(priceValue, 3)));

		double changeValue = (double) ele.get("PERCHANGE");
		changeValue = DataConverter.round(changeValue, 2);
		String changeText = Double.toString(changeValue)	+ "%";
		double vol = (double) ele.get("VOLUMN");
		double dayHigh = (double) ele.get("DAY_HIGH");

		// The test uses the rounded change. When change, volume and day high are all zero, the row
		// shows "-- %" before 10:00 local time and the suspension text after it, both on the
		// suspension colour. A change of exactly 0 with some trading falls to the next branch and
		// shows "+0.0%".
		if(changeValue == 0 && vol == 0 && dayHigh == 0){
			Calendar calendar = Calendar.getInstance();
			if(calendar.get(Calendar.HOUR_OF_DAY)<10){
				changeText = "-- %";
			} else {
				changeText = convertView.getResources().getText(R.string.market_suspension).toString();
			}
			change.setBackgroundColor(COLOR_SUSPENSION);
		} else if(changeValue >= 0){

			changeText = "+" + changeText;
			change.setBackgroundColor(COLOR_INCREASE);
		} else {
			change.setBackgroundColor(COLOR_DECREASE);
		}

		change.setText(changeText);
		// Posted so the resize runs after the new text has gone through layout.
		change.post(new Runnable() {

			@Override
			public void run() {
				AppHelper.textResize(change);
			}
		});
		// The same pixel margin is applied above and below. With layoutMargin 0, the row still
		// gets new MATCH_PARENT params with zero margins.
		if(layoutMargin>=0) {
			int px = DataConverter.convertDpToPixel(context, layoutMargin);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, px, 0, px);
			convertView.setLayoutParams(lp);
		}
		// The click handler reads the position back from the tag, so a recycled view opens
		// whichever row it currently shows.
		convertView.setTag(new Integer(position));
		convertView.setOnClickListener(new View.OnClickListener() {
			Intent intent;

			@Override
			public void onClick(View v) {
				// Unboxes the Integer tag set during binding.
				int pos = (int) v.getTag();
				HashMap<String,Object> data = listData.get(pos);
				String shortName = (String) data.get("STOCK_NAME");
				String code = (String) data.get("STOCK_CODE");

				Bundle bundle = new Bundle();
				bundle.putString("sname", shortName);
				bundle.putString("stock_code", code);
				intent = new Intent(context, StockDetailsActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;

	}
}
