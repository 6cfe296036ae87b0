/*
 * Renders three market indices side by side in one RecyclerView row and reports taps on them. The
 * constructor resolves display names for the first three index codes through System's stock code
 * map, falling back to fixed names, and casts the context to the click listener. onBindViewHolder
 * fills each block's name, price, change and change percentage, picking the background from the
 * sign of the change. updateIndexDataList swaps in a new list and rebinds. A tap on a block passes
 * its position 0 to 2 and its stock code to the listener.
 */
package com.welvito.co.stockflash.StockMarketTab.StockBlock;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvito.co.stockflash.DataModel.StockIndexInfo;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;
import com.welvito.co.stockflash.ToolUtil.Global.System;

import java.util.List;

public class StockBlockRecyclerViewAdapter extends RecyclerView.Adapter<StockBlockRecyclerViewAdapter.StockIndexRecyclerViewAdapterViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * These are static, so every instance shares them; they only carry each index's change and
     * percentage from the list into setPriceChangeTextAndBgColor during one bind.
     */
    private static double FIRST_PRICE_CHANGE, SECOND_PRICE_CHANGE, THIRD_PRICE_CHANGE, FIRST_PRICE_CHANGE_PCT, SECOND_PRICE_CHANGE_PCT, THIRD_PRICE_CHANGE_PCT;
    private List<StockIndexInfo.Index> indexInfoList;
    /**
     * The names are fixed at construction, so a later updateIndexDataList changes prices but not
     * these labels.
     */
    private String s1, s2, s3;
    private StockBlockRecyclerViewAdapterListener stockBlockRecyclerViewAdapterListener;

    public StockBlockRecyclerViewAdapter(Context context, List<StockIndexInfo.Index> indexInfoList) {
        mContext = context;
        this.indexInfoList = indexInfoList;

        // The context must implement StockBlockRecyclerViewAdapterListener or this cast throws
        // ClassCastException; the fragment passes its own context.
        stockBlockRecyclerViewAdapterListener = (StockBlockRecyclerViewAdapterListener) context;
        String index_code1 = "", index_code2 = "", index_code3 = "";
        // Once the list is non-empty, entries 0, 1 and 2 are read, so it must hold at least three.
        if (getIndexInfoList() != null && getIndexInfoList().size() > 0) {
            index_code1 = getIndexInfoList().get(0).getStockCode();
            index_code2 = getIndexInfoList().get(1).getStockCode();
            index_code3 = getIndexInfoList().get(2).getStockCode();
        }

        // If the code is in System's stock code map, the name comes from that entry's
        // getName().getLang(); otherwise a fixed name is used, one per block.
        s1 = System.getStockCodeObjectHashMap().containsKey(index_code1) ? System.getStockCodeObjectHashMap().get(index_code1).getName().getLang() : "恒生指數";
        s2 = System.getStockCodeObjectHashMap().containsKey(index_code2) ? System.getStockCodeObjectHashMap().get(index_code2).getName().getLang() : "國企指數";
        s3 = System.getStockCodeObjectHashMap().containsKey(index_code3) ? System.getStockCodeObjectHashMap().get(index_code3).getName().getLang() : "紅籌指數";
    }

    public List<StockIndexInfo.Index> getIndexInfoList() {
        return indexInfoList;
    }

    public void setIndexInfoList(List<StockIndexInfo.Index> indexInfoList) {
        this.indexInfoList = indexInfoList;
    }

    @NonNull
    @Override
    public StockIndexRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_block_recyclerview, parent, false);
        return new StockIndexRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StockIndexRecyclerViewAdapterViewHolder holder, int position) {
        // With a null or empty list the bind leaves the row's views as inflated; otherwise it
        // reads entries 0 to 2, the same as the constructor.
        if (getIndexInfoList() != null && getIndexInfoList().size() > 0) {
            holder.first_name.setText(s1);
            holder.second_name.setText(s2);
            holder.third_name.setText(s3);

            holder.first_price.setText(Formatter.roundThreeDecimalPlace(getIndexInfoList().get(0).getVal()));
            holder.second_price.setText(Formatter.roundThreeDecimalPlace(getIndexInfoList().get(1).getVal()));
            holder.third_price.setText(Formatter.roundThreeDecimalPlace(getIndexInfoList().get(2).getVal()));

            FIRST_PRICE_CHANGE = getIndexInfoList().get(0).getChg();
            SECOND_PRICE_CHANGE = getIndexInfoList().get(1).getChg();
            THIRD_PRICE_CHANGE = getIndexInfoList().get(2).getChg();

            FIRST_PRICE_CHANGE_PCT = getIndexInfoList().get(0).getChgPct();
            SECOND_PRICE_CHANGE_PCT = getIndexInfoList().get(1).getChgPct();
            THIRD_PRICE_CHANGE_PCT = getIndexInfoList().get(2).getChgPct();

            setPriceChangeTextAndBgColor(FIRST_PRICE_CHANGE, FIRST_PRICE_CHANGE_PCT, holder.first_pre_price, holder.first_pre_price_percentage, holder.firstBlock);
            setPriceChangeTextAndBgColor(SECOND_PRICE_CHANGE, SECOND_PRICE_CHANGE_PCT, holder.second_pre_price, holder.second_pre_price_percentage, holder.secondBlock);
            setPriceChangeTextAndBgColor(THIRD_PRICE_CHANGE, THIRD_PRICE_CHANGE_PCT, holder.third_pre_price, holder.third_pre_price_percentage, holder.thirdBlock);

            // The adapter itself handles the clicks and tells the blocks apart by view id in
            // onClick.
            holder.firstBlock.setOnClickListener(this);
            holder.secondBlock.setOnClickListener(this);
            holder.thirdBlock.setOnClickListener(this);
        }
    }

    /**
     * Any change above zero gets the getStockIndexBackgroundDrawable(mContext, true) background,
     * and zero or a fall gets the false one, so a change of 0.0 looks the same as -12.5. Formatter
     * shows the change with three decimals and a sign, and the percentage with two decimals and a
     * percent.
     */
    private void setPriceChangeTextAndBgColor(double priceChange, double priceChangePct, TextView priceChangeTextView, TextView priceChangePercentageTextView, ConstraintLayout bgLayout) {
        if (priceChange > 0) {
            bgLayout.setBackgroundDrawable(MyColorScheme.getStockIndexBackgroundDrawable(mContext, true));
        } else {
            bgLayout.setBackgroundDrawable(MyColorScheme.getStockIndexBackgroundDrawable(mContext, false));
        }

        priceChangeTextView.setText(Formatter.roundThreeDecimalPlaceWithSign(priceChange));
        priceChangePercentageTextView.setText(Formatter.roundTwoDecimalPlaceWithPercentage(priceChangePct));
    }

    /**
     * Called from the fragment's content observer; notifyDataSetChanged rebinds the one row so the
     * new prices and colours show.
     */
    public void updateIndexDataList(List<StockIndexInfo.Index> indexInfoList) {
        setIndexInfoList(indexInfoList);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each case reports the block's position (0, 1 or 2) and that entry's stock code; a tap
        // while the list is null or empty reports nothing.
        switch (v.getId())
        {
            case R.id.stock_block_recyclerview_index_first_block:
                if (getIndexInfoList() != null && getIndexInfoList().size() > 0)
                    stockBlockRecyclerViewAdapterListener.stockIndexBlockClicked(0, getIndexInfoList().get(0).getStockCode());
                break;
            case R.id.stock_block_recyclerview_index_second_block:
                if (getIndexInfoList() != null && getIndexInfoList().size() > 0)
                    stockBlockRecyclerViewAdapterListener.stockIndexBlockClicked(1, getIndexInfoList().get(1).getStockCode());
                break;
            case R.id.stock_block_recyclerview_index_third_block:
                if (getIndexInfoList() != null && getIndexInfoList().size() > 0)
                    stockBlockRecyclerViewAdapterListener.stockIndexBlockClicked(2, getIndexInfoList().get(2).getStockCode());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Holds the three clickable block layouts and, for each, its name, price, change and change
     * percentage text views, looked up once from the inflated row.
     */
    class StockIndexRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout firstBlock, secondBlock, thirdBlock;
        private TextView first_name, first_price, first_pre_price, first_pre_price_percentage, second_name, second_price, second_pre_price, second_pre_price_percentage, third_name, third_price, third_pre_price, third_pre_price_percentage;


        public StockIndexRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);

            firstBlock = (ConstraintLayout) itemView.findViewById(R.id.stock_block_recyclerview_index_first_block);
            secondBlock = (ConstraintLayout) itemView.findViewById(R.id.stock_block_recyclerview_index_second_block);
            thirdBlock = (ConstraintLayout) itemView.findViewById(R.id.stock_block_recyclerview_index_third_block);

            first_name = (TextView) itemView.findViewById(R.id.stock_block_recyclerview_index_first_name);
            first_price = (TextView) itemView.findViewById(R.id.stock_block_recyclerview_index_first_price);
            first_pre_price = (TextView) itemView.findViewById(R.id.stock_block_recyclerview_index_first_prev_price);
            first_pre_price_percentage = (TextView) itemView.findViewById(R.id.stock_block_recyclerview_index_first_prev_price_percentage);

            second_name = (TextView) itemView.findViewById(R.id.stock_block_recyclerview_index_second_name);
            second_price = (TextView) itemView.findViewById(R.id.stock_block_recyclerview_index_second_price);
            second_pre_price = (TextView) itemView.findViewById(R.id.stock_block_recyclerview_index_second_pre_price);
            second_pre_price_percentage = (TextView) itemView.findViewById(R.id.stock_block_recyclerview_index_second_pre_price_percentage);

            third_name = (TextView) itemView.findViewById(R.id.stock_block_recyclerview_index_third_name);
            third_price = (TextView) itemView.findViewById(R.id.stock_block_recyclerview_index_third_price);
            third_pre_price = (TextView) itemView.findViewById(R.id.stock_block_recyclerview_index_third_pre_price);
            third_pre_price_percentage = (TextView) itemView.findViewById(R.id.stock_block_recyclerview_index_third_pre_price_percentage);
        }
    }

    /**
     * Implemented by the context passed to the adapter; order is the block position 0 to 2, and
     * stockCode is that index's code.
     */
    public interface StockBlockRecyclerViewAdapterListener{
        void stockIndexBlockClicked(int order, String stockCode);
    }
}
