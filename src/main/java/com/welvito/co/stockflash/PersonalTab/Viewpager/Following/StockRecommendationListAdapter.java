/*
 * Supplies the cells of the recommended-stock grid shown when the following list is empty. Each
 * cell shows a formatted stock code from the recommendation list and, when that code is found in
 * the global stock code map, the stock name and a click handler that reports code and name to the
 * hosting Context. The grid always has six cells, and cells past the end of the list stay blank.
 */
package com.welvito.co.stockflash.PersonalTab.Viewpager.Following;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.DataModel.StockCodeRecommendation;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.Global.System;

import java.util.ArrayList;
import java.util.List;

public class StockRecommendationListAdapter extends BaseAdapter {

    private StockRecommendationListAdapterListener stockRecommendationListAdapterListener;
    private Context mContext;
    /**
     * Starts empty so getView works before setStockCodeRecommendationList is called.
     */
    private List<StockCodeRecommendation.StockCode> stockCodeRecommendationList = new ArrayList<>();

    public interface StockRecommendationListAdapterListener{
        void stockRecommendationListStockClicked(String stockCode, Name name);
    }


    public StockRecommendationListAdapter(Context context){
        super();
        mContext = context;
        // The Context must implement StockRecommendationListAdapterListener, or the cast throws
        // ClassCastException.
        stockRecommendationListAdapterListener = (StockRecommendationListAdapterListener) context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new cell is inflated on every call; convertView is not reused.
        final View gridItemView = layoutInflater.inflate(R.layout.stock_recommendation_list_grid_single_view, null);
        LinearLayout stockBlock = (LinearLayout) gridItemView.findViewById(R.id.stock_list_recommendation_grid_view_stock_block);
        TextView stockNameTv = (TextView) gridItemView.findViewById(R.id.stock_list_recommendation_grid_view_stock_name);
        TextView stockCodeTv = (TextView) gridItemView.findViewById(R.id.stock_list_recommendation_grid_view_stock_code);

        // Guards positions past the end of the list, since getCount is fixed at 6; e.g. with 4
        // codes, positions 4 and 5 stay blank.
        if(getStockCodeRecommendationList().size() > position){
            if(getStockCodeRecommendationList().get(position) != null){
                stockCodeTv.setText(Formatter.getStockCodeNo(getStockCodeRecommendationList().get(position).getStockCode()));
                // Name and click handler are set only for codes present in the map; other cells
                // show just the code and ignore taps.
                if(System.getStockCodeObjectHashMap().containsKey(getStockCodeRecommendationList().get(position).getStockCode())){
                    stockNameTv.setText(System.getStockCodeObjectHashMap().get(getStockCodeRecommendationList().get(position).getStockCode()).getName().getLang());
                    stockBlock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Code and name are looked up again at tap time, from whatever list
                            // and map hold then.
                            stockRecommendationListAdapterListener.stockRecommendationListStockClicked(getStockCodeRecommendationList().get(position).getStockCode(),
                                    System.getStockCodeObjectHashMap().get(getStockCodeRecommendationList().get(position).getStockCode()).getName());
                        }
                    });
                }
            }
        }

        return gridItemView;
    }

    public void setStockCodeRecommendationList(List<StockCodeRecommendation.StockCode> stockCodeRecommendationList) {
        // Keeps the given list reference and redraws the grid.
        this.stockCodeRecommendationList = stockCodeRecommendationList;
        notifyDataSetChanged();
    }

    public List<StockCodeRecommendation.StockCode> getStockCodeRecommendationList() {
        return stockCodeRecommendationList;
    }

    @Override
    public int getCount() {
        // Fixed cell count, independent of the list size.
        return 6;
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }


}
