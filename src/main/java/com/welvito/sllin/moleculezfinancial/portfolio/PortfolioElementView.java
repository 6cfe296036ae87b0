/*
 * Builds one portfolio row per call by inflating a new view, with no recycling. It fills the row
 * from a PortfolioObject and the live quote in InfocastDataHolder, computes cost, market value and
 * profit, and colours the background by the quote's change. It wires the edit button to
 * PortfolioPopupActivity, started for a result through the parent fragment, and a tap on the row
 * to StockDetailsActivity.
 */
package com.welvito.sllin.moleculezfinancial.portfolio;

import APILoader.Portfolio.PortfolioObject;

import InfocastLoader.InfocastDataHolder;
import InfocastLoader.StockInfoHandler;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.AppHelper;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.portfolio.editPortfolio.PortfolioPopupActivity;
import com.welvito.sllin.moleculezfinancial.portfolio.subtabs.MyStockFragment;
import com.welvito.sllin.moleculezfinancial.stock.StockDetailsActivity;

public class PortfolioElementView {
    /**
     * Static drawable ids that every getView call reassigns from isRedIn, so all rows share the
     * last setting.
     */
    static int DECREASE =R.drawable.portfolio_change_green;
    static int INCREASE =R.drawable.portfolio_change_red;
    static int TEMP_BUY=R.string.stock_info_buy;
    static int TEMP_SELL=R.string.stock_info_sell;


    public static View getView(final MyStockFragment parentFragment, LayoutInflater inflater, PortfolioObject obj, ViewGroup parent, int isRedIn){
        View convertView=inflater.inflate(R.layout.portfolio_stock_listitem,parent,false);
        TextView stockCode=(TextView)convertView.findViewById(R.id.stock_portfolio_stockcode);
        TextView stockName=(TextView)convertView.findViewById(R.id.stock_portfolio_stockname);
        TextView currentPrice=(TextView)convertView.findViewById(R.id.stock_portfolio_currentprice);
        TextView amount=(TextView)convertView.findViewById(R.id.stock_portfolio_amount);
        TextView startprice=(TextView)convertView.findViewById(R.id.stock_portfolio_startprice);
        TextView cost=(TextView)convertView.findViewById(R.id.stock_portfolio_cost);
        TextView change=(TextView)convertView.findViewById(R.id.portfolio_change);
        TextView change_per=(TextView)convertView.findViewById(R.id.portfolio_change_per);
        TextView value=(TextView)convertView.findViewById(R.id.portfolio_value);
        TextView profit=(TextView)convertView.findViewById(R.id.portfolio_profit);
        TextView edit=(TextView)convertView.findViewById(R.id.stock_portfolio_edit);

        // The quote is looked up by obj.stockCode and kept final so the row click listener can
        // read it.
        final StockInfoHandler stockInfo= InfocastDataHolder.getStockInfo(obj.stockCode);

        // Appends the localised buy or sell label to the code, chosen by isDirectionBuy().
        String TEMP_BUY_SELL=convertView.getContext().getString(obj.isDirectionBuy() ? TEMP_BUY : TEMP_SELL);
        stockCode.setText(stockInfo.getStringCode() + " "+TEMP_BUY_SELL);
        stockName.setText(stockInfo.getStockShortName());
        currentPrice.setText(DataConverter.roundToString(stockInfo.getPrice(),3));
        amount.setText(DataConverter.roundAndFormat(obj.getVolume(), 0));
        startprice.setText(DataConverter.roundToString(obj.startPrice,3));
        // Cost is startPrice times volume, e.g. 10.5 × 2000 = 21,000.00.
        cost.setText(DataConverter.roundAndFormat(obj.startPrice*obj.volume, 2));

        // Example: price 12, start 10, volume 1000. The change is 2 and the value is 12,000.
        // Profit is 2,000 for a buy and -2,000 for a sell, because the direction sets the sign.
        double changeVal=stockInfo.getPrice()-obj.startPrice;
        double changePer=changeVal/obj.startPrice*100;
        double valueVal=stockInfo.getPrice()*obj.volume;
        double profitVal=obj.volume*changeVal * (obj.isDirectionBuy()?1:-1);

        // Posted so the four resizes run after layout, by which time the text set below is in
        // place.
        stockCode.post(new Runnable() {
            @Override
            public void run() {
                AppHelper.textResize(amount);
                AppHelper.textResize(cost);
                AppHelper.textResize(profit);
                AppHelper.textResize(value);
            }
        });
        // These two columns show the quote's own change and percent change, not values computed
        // from startPrice.
        change.setText(DataConverter.roundToString(stockInfo.getChange(),3));
        change_per.setText(DataConverter.roundToString(stockInfo.getPerChange(),2)+"%");
        value.setText(DataConverter.roundAndFormat(valueVal,2));
        profit.setText(DataConverter.roundAndFormat(profitVal,2));


        //set bg_color
        LinearLayout bg=(LinearLayout)convertView.findViewById(R.id.stock_portfolio_bg);
        // A negative isRedIn makes rises green and falls red; any other value makes rises red and
        // falls green.
        if (isRedIn<0) {
            PortfolioElementView.DECREASE = R.drawable.portfolio_change_red;
            PortfolioElementView.INCREASE = R.drawable.portfolio_change_green;
        }else {
            PortfolioElementView.DECREASE = R.drawable.portfolio_change_green;
            PortfolioElementView.INCREASE = R.drawable.portfolio_change_red;
        }

        // Zero change counts as an increase.
        if (stockInfo.getChange()>=0){
            bg.setBackground(convertView.getResources().getDrawable(INCREASE));
        }else{
            bg.setBackground(convertView.getResources().getDrawable(DECREASE));
        }
        //to edit a stock
        edit.setTag(obj.code);
        // The tag holds obj.code, which is cast back to int and sent as portfolio_id. The result
        // returns to parentFragment with request code 0.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id=(int)view.getTag();
                Bundle bundle=new Bundle();
                bundle.putInt("portfolio_id",id);
                //to popup window
                Intent intent=new Intent(parentFragment.getActivity(),PortfolioPopupActivity.class);
                intent.putExtras(bundle);
                parentFragment.startActivityForResult(intent,0);
            }
        });

        // Tapping the row opens StockDetailsActivity with the quote's name and its code as a
        // string.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("sname", stockInfo.getStockName());
                bundle.putString("stock_code", "" + stockInfo.getStockCode());
                Intent intent = new Intent(convertView.getContext(), StockDetailsActivity.class);
                intent.putExtras(bundle);
                convertView.getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
