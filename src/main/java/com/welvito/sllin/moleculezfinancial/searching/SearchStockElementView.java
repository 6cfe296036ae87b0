/*
 * Builds one row of the search result list for a stock and makes tapping that row open the stock
 * details screen. The heading shows the stock's short name rendered as HTML, and the detail line
 * shows its code. SearchingActivity's adapter calls getView once for each stock item it shows.
 */
package com.welvito.sllin.moleculezfinancial.searching;

import InfocastLoader.StockInfoHandler;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.stock.StockDetailsActivity;

public class SearchStockElementView {
    public static View getView(LayoutInflater inflater, final StockInfoHandler info, ViewGroup parent){
        final View convertView = inflater.inflate(R.layout.searching_list_item, parent, false);
        TextView tv1 = (TextView) convertView.findViewById(R.id.listitem_heading);
        TextView tv2 = (TextView) convertView.findViewById(R.id.listitem_detail);
        tv1.setText(Html.fromHtml(info.getStockShortName()));
        tv2.setText(info.getStringCode());

        // The listener captures info and the inflated row, so each row opens the stock it was
        // built with. The row's own Context starts the new screen, so no Activity reference has to
        // be passed in.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The raw short name is passed on, while the heading above shows it after
                // Html.fromHtml. The keys "sname" and "stock_code" are the same ones
                // StockCommentActivity reads from its own intent.
                bundle.putString("sname", info.getStockShortName());
                bundle.putString("stock_code",info.getStringCode());

                Intent intent = new Intent(convertView.getContext(), StockDetailsActivity.class);
                intent.putExtras(bundle);
                convertView.getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
