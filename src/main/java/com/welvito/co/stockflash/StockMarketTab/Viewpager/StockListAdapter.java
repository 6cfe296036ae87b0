/*
 * Backs one ranking page's RecyclerView with a fixed layout: position 0 is a header view supplied
 * by the owner, position 1 is a column-label row, and positions from 2 on are stock rows. Until
 * stocks arrive, a third row at position 2 shows a loading spinner instead. The owning fragment
 * pushes new data through updateStockList, which replaces the list contents in place and triggers
 * a full rebind. Each stock row is filled by StockListSession.setupStockListSession, which
 * receives the row's views, the stock fields, the category and the listener. The constructor needs
 * a Context that implements StockListListener, and that listener is handed to every row.
 */
package com.welvito.co.stockflash.StockMarketTab.Viewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.co.stockflash.DataModel.StockInfo;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.Stock.StockListSession;
import com.welvito.co.stockflash.ToolUtil.Global.System;

import java.util.List;

public class StockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Category of this page, handed to every stock row when it is bound.
     */
    private int mCategoryId;

    /**
     * The label and item types inflate the same layout and differ only in which child
     * onBindViewHolder makes visible.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_LABEL = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    // The Headerview is an example for showing a row at first position

    private View mHeaderView;

    private Context mContext;

    /**
     * Owned by whoever passed it to the constructor, because setStockArrayList refills this same
     * instance rather than swapping the reference.
     */
    private List<StockInfo.Stock> stockArrayList;
    /**
     * A single pair of layout-params objects serves all stock rows, since every bind passes these
     * same two instances on to StockListSession.
     */
    private LinearLayout.LayoutParams leftBarLL;
    private LinearLayout.LayoutParams rightBarLL;

    private StockListAdapter.StockListListener stockListListener;

    /**
     * While true, stock rows are not bound. updateStockList resets it to false whenever non-empty
     * data arrives.
     */
    public boolean loading = false;

    public int getCategoryId() {
        return mCategoryId;
    }

    // The interface is to used to allow my container activity react to the item's events.
    public interface StockListListener {
        void itemInStockListClicked(int category, int arrayCount, String stockCode);
    }

    /**
     * The cast throws ClassCastException if the context does not implement StockListListener.
     */
    public StockListAdapter(Context context, int categoryId, List<StockInfo.Stock> arrayList, View header) {
        stockArrayList = arrayList;
        mCategoryId = categoryId;
        mHeaderView = header;
        stockListListener = (StockListListener)context;
        mContext = context;
        leftBarLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightBarLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * An empty result is ignored, so a list already on screen is not wiped, and on first load the
     * spinner row stays until real data comes.
     */
    public void updateStockList(List<StockInfo.Stock> arrayList) {

        if(arrayList.size() > 0) {
            //only update the list when the new list is not empty
            setStockArrayList(arrayList);
            loading = false;
            notifyDataSetChanged();
        }

    }

    public List<StockInfo.Stock> getStockArrayList() {
        return stockArrayList;
    }

    /**
     * Clears and copies into the existing list, so the list handed to the constructor ends up
     * holding the new contents.
     */
    public void setStockArrayList(List<StockInfo.Stock> arrayList) {
        stockArrayList.clear();
        stockArrayList.addAll(arrayList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The header is the one view passed in by the fragment and is not inflated here.
        if(viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        }

        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_list_recyclerview, parent, false);

        // Return a new holder instance
        return new StockListAdapterViewHolder(view);
    }

    /**
     * Holders are recycled between positions, so each branch sets visibility on the parts it
     * controls. Position 1 shows only the label, and position 2 with no data shows only the
     * spinner. A real stock row hides both and lets StockListSession fill the frame.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        //only fulfill the label row in position 1, not header
        if(position == 1 && holder instanceof StockListAdapterViewHolder ) {

            StockListAdapterViewHolder myViewHolder = (StockListAdapterViewHolder)holder;
            myViewHolder.label_row.setVisibility(View.VISIBLE);
            myViewHolder.loadingSpinner.setVisibility(View.GONE);
            myViewHolder.stock_list_recyclerview_frame.setVisibility(View.GONE);
        }

        if(position == 2 && holder instanceof StockListAdapterViewHolder && (getStockArrayList() == null || getStockArrayList().size() == 0)) {

            StockListAdapterViewHolder myViewHolder = (StockListAdapterViewHolder)holder;
            myViewHolder.label_row.setVisibility(View.GONE);
            myViewHolder.loadingSpinner.setVisibility(View.VISIBLE);
            myViewHolder.stock_list_recyclerview_frame.setVisibility(View.GONE);

        }

        if(position >= 2 && holder instanceof StockListAdapterViewHolder && !loading && getStockArrayList().size() > 0) {

            final StockListAdapterViewHolder myViewHolder = (StockListAdapterViewHolder)holder;

            myViewHolder.loadingSpinner.setVisibility(View.GONE);
            myViewHolder.label_row.setVisibility(View.GONE);

            // The stock index is position − 2 because the header and label take the first two
            // slots, so position 2 shows the first stock and getAdapterPosition() − 1 gives it 1.
            // The boolean marks the final row: with 10 stocks the rows span positions 2–11, and 11
            // == 10 + 1.
            StockListSession.setupStockListSession(
                    mContext,
                    myViewHolder.stock_list_recyclerview_frame,
                    -1,
                    getStockArrayList().get(position - 2).getSuspended() == 1,
                    getStockArrayList().get(position - 2).getStockCode(),
                    holder.getAdapterPosition() - 1,
                    getCategoryId(),
                    getStockArrayList().get(position - 2).getSupportCounts(),
                    getStockArrayList().get(position - 2).getPrevPrice(),
                    getStockArrayList().get(position - 2).getPrice(),
                    (position == getStockArrayList().size() + 1),
                    myViewHolder.stockCode,
                    myViewHolder.order,
                    myViewHolder.stockPrice,
                    myViewHolder.stockUpDownPercentageTv,
                    myViewHolder.stockName,
                    myViewHolder.voteNumTv,
                    myViewHolder.voteDownPctTv,
                    myViewHolder.voteUpPctTv,
                    myViewHolder.votingBarLeft,
                    myViewHolder.votingBarRight,
                    leftBarLL,
                    rightBarLL,
                    myViewHolder.fakePadding,
                    stockListListener,
                    null
            );
        }

    }

    @Override
    public int getItemCount() {
        // With stocks the count is their number plus the header and label, so 5 stocks give 7.
        // With none it is 3, which leaves room for the spinner row at position 2.
        return getStockArrayList() != null && getStockArrayList().size() > 0 ? getStockArrayList().size() + 2 : 3;
    }

    @Override
    public int getItemViewType(int position) {

        switch (position) {
            case 0:
                return VIEW_TYPE_HEADER;
            case 1:
                return VIEW_TYPE_LABEL;
            case 2:
            // Every position from 2 upward is a stock row.
            default:
                return VIEW_TYPE_ITEM;
        }

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout headerFrame;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerFrame = itemView.findViewById(R.id.recycler_header_frame);
        }
    }

    /**
     * Serves both the label row and stock rows because they share one layout. The column label
     * texts are set once here from localized strings, not on each bind.
     */
    class StockListAdapterViewHolder extends RecyclerView.ViewHolder{

        private ConstraintLayout label_row;
        private ConstraintLayout stock_list_recyclerview_frame;
        private ContentLoadingProgressBar loadingSpinner;

        private TextView stockName;
        private TextView stockCode;
        private TextView stockPrice;
        private TextView stockUpDownPercentageTv;
        private TextView order;
        private TextView voteNumTv, voteUpPctTv, voteDownPctTv;
        private RelativeLayout votingBarLeft;
        private RelativeLayout votingBarRight;
        private View fakePadding;

        private TextView priceLabel;
        private TextView stockLabel;
        private TextView staticLabel;
        private TextView emptySessionTitle;
        private TextView emptyLabel;


        public StockListAdapterViewHolder(View itemView) {
            super(itemView);

            label_row = itemView.findViewById(R.id.stock_list_recyclerview_label_row);
            stock_list_recyclerview_frame = itemView.findViewById(R.id.stock_list_recyclerview_frame);
            loadingSpinner = itemView.findViewById(R.id.stock_list_loading_spinner);

            stockName = itemView.findViewById(R.id.stock_list_stock_name);
            stockCode = itemView.findViewById(R.id.stock_list_stock_code);
            stockPrice = itemView.findViewById(R.id.stock_list_stock_price);
            stockUpDownPercentageTv = itemView.findViewById(R.id.stock_list_stock_up_down_percentage);
            order = itemView.findViewById(R.id.stock_list_order_text);
            voteNumTv = itemView.findViewById(R.id.stock_list_vote_num);
            voteUpPctTv = itemView.findViewById(R.id.stock_list_vote_up_pct);
            voteDownPctTv = itemView.findViewById(R.id.stock_list_vote_down_pct);
            votingBarLeft = itemView.findViewById(R.id.stock_list_voting_statistic_left_bar);
            votingBarRight = itemView.findViewById(R.id.stock_list_voting_statistic_right_bar);
            fakePadding = itemView.findViewById(R.id.fake_padding);

            priceLabel = itemView.findViewById(R.id.stock_list_recyclerview_price_label);
            stockLabel = itemView.findViewById(R.id.stock_list_recyclerview_stock_label);
            staticLabel = itemView.findViewById(R.id.stock_list_recyclerview_static_label);

            priceLabel.setText(System.getLocalString("stock_cell_label"));
            stockLabel.setText(System.getLocalString("stock_cell_price_label"));
            staticLabel.setText(System.getLocalString("stock_cell_analysis_label"));

        }

    }
}
