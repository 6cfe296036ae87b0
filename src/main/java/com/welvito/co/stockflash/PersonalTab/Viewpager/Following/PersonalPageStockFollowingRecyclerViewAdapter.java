/*
 * Feeds a RecyclerView whose rows are, in order, a caller-supplied header view, a label row, and
 * one row per followed stock; when the stock list is empty, a single row with a grid of
 * recommended stocks takes their place. Positions drive everything: getItemViewType maps position
 * 0 to the header, 1 to the label and the rest to items, and onBindViewHolder maps position p to
 * stock index p-2. Every non-header row inflates the same layout, which holds label, stock and
 * recommendation parts, and binding toggles which part is visible. The last stock row gets a
 * bottom padding view sized so that short lists still fill the screen.
 */
package com.welvito.co.stockflash.PersonalTab.Viewpager.Following;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.DataModel.StockInfo;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.Stock.StockListSession;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.util.ArrayList;
import java.util.List;

public class PersonalPageStockFollowingRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type constants double as the positions of the header and the label row in
     * getItemViewType, so the header must stay at position 0 and the label at position 1.
     */
    private final static int VIEW_TYPE_HEADER = 0;
    private final static int VIEW_TYPE_LABEL = 1;
    private final static int VIEW_TYPE_ITEM = 2;

    /**
     * Screen height left for stock rows after subtracting the status bar, action bar, tab strip,
     * label row and bottom navigation bar; it is used to size the padding under short lists.
     */
    private int dummyViewHeight;
    /**
     * Passed to each stock row's session setup; it stays -1 until updateTargetUid is called, and a
     * change shows only on the next bind because no notify is issued.
     */
    private int targetUid = -1;
    private Context mContext;
    /**
     * One view is reused for every header holder, so only one header row can exist, which
     * getItemViewType ensures by giving the header type to position 0 alone.
     */
    private View mHeaderView;
    /**
     * Zero means the header frame keeps its own layout params when bound.
     */
    private int mHeaderViewHeight = 0;
    private int stockCellHeight;

    /**
     * Taken from the Context in the constructor and handed to every stock row.
     */
    private PersonalPageStockFollowingRecyclerViewAdapterListener personalPageStockFollowingRecyclerViewAdapterListener;
    /**
     * One pair of bar layout params is shared by all stock rows and passed into StockListSession.
     */
    private LinearLayout.LayoutParams leftBarLL;
    private LinearLayout.LayoutParams rightBarLL;

    /**
     * Backing list; the constructor keeps the caller's list object itself, so appendStockListData
     * adds into that same object.
     */
    private List<StockInfo.Stock> stockInfoList;

    public interface PersonalPageStockFollowingRecyclerViewAdapterListener{
        void favouriteStockClicked(int position, String stockCode, Name nameObject);
    }

    public int getHeaderViewHeight() {
        return mHeaderViewHeight;
    }

    public void setHeaderViewHeight(int headerViewHeight) {
        this.mHeaderViewHeight = headerViewHeight;
    }

    /**
     * Stores the height and rebinds every row so the header frame is resized in onBindViewHolder.
     */
    public void updateHeaderViewHeight(int height){
        setHeaderViewHeight(height);
        notifyDataSetChanged();
    }

    public void updateTargetUid(int uid){
        targetUid = uid;
    }

    /**
     * The Context must implement PersonalPageStockFollowingRecyclerViewAdapterListener, otherwise
     * the cast throws ClassCastException; a null stock list becomes an empty list.
     */
    public PersonalPageStockFollowingRecyclerViewAdapter(Context context, View headerView, List<StockInfo.Stock> stockList){
        super();
        mHeaderView = headerView;
        mContext = context;
        stockInfoList = stockList == null ? new ArrayList<>() : stockList;
        personalPageStockFollowingRecyclerViewAdapterListener = (PersonalPageStockFollowingRecyclerViewAdapterListener) context;
        leftBarLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        rightBarLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        stockCellHeight = UITool.getStockListCellHeight(mContext);

        // For example, a screen height of 1920 minus bars totalling 600 gives 1320 pixels of list
        // area.
        dummyViewHeight = System.getScreenHeight() -
                          (UITool.getStatusBarHeight() + UITool.getActionBarHeight() + UITool.getStockDetailFragmentTabHeight(mContext) + UITool.getStockListLabelHeight(mContext) + UITool.getBottomNavigationBarHeight(mContext));
    }

    /**
     * Wraps the shared header view; headerFrame is the part that gets resized to the header
     * height.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout headerFrame;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerFrame = (LinearLayout) itemView.findViewById(R.id.recycler_header_frame) ;
        }
    }

    /**
     * Holder for label, stock and empty-state rows; all three parts exist in every holder, and
     * onBindViewHolder decides which are shown.
     */
    class PersonalPageFollowingRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout wholeRow;
        private ConstraintLayout label_row;
        private ConstraintLayout stock_list_recyclerview_frame;
        private TextView stockName;
        private TextView stockCode;
        private TextView stockPrice;
        private TextView stockUpDownPercentageTv;
        private ViewStub emptySessionVs;
        private GridView recommendationGridView;
        private TextView order; //up-down

        private TextView voteNumTv;
        private TextView voteUpPctTv;
        private TextView voteDownPctTv;
        private RelativeLayout votingBarLeft;
        private RelativeLayout votingBarRight;
        private View fakePadding;

        private TextView emptyLabel;
        private TextView emptySessionTitle;

        private TextView priceLabel;
        private TextView stockLabel;
        private TextView staticLabel;

        //layout param for dummy padding view
        private ConstraintLayout.LayoutParams ll;

        public PersonalPageFollowingRecyclerViewAdapterViewHolder(View itemView){
            super(itemView);
            wholeRow = itemView.findViewById(R.id.stock_list_recyclerview_row);
            wholeRow.setBackgroundColor(Color.WHITE);

            label_row = itemView.findViewById(R.id.stock_list_recyclerview_label_row);
            stock_list_recyclerview_frame = itemView.findViewById(R.id.stock_list_recyclerview_frame);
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
            emptySessionVs = itemView.findViewById(R.id.stock_list_empty_session_view_stub);

            //inflate vs
            emptySessionVs.inflate();

            //get views in inflated vs
            recommendationGridView = itemView.findViewById(R.id.stock_list_recommendation_grid_view);
            emptyLabel = itemView.findViewById(R.id.stock_list_empty_session_layout_empty_label);
            emptySessionTitle = itemView.findViewById(R.id.stock_list_empty_session_layout_empty_title);

            // These texts are set once at creation, looked up by key through
            // System.getLocalString.
            emptyLabel.setText(System.getLocalString("personal_tab_combination_tab_no_more_combination"));
            emptySessionTitle.setText(System.getLocalString("personal_tab_combination_tab_hot_stock"));

            priceLabel = itemView.findViewById(R.id.stock_list_recyclerview_price_label);
            stockLabel = itemView.findViewById(R.id.stock_list_recyclerview_stock_label);
            staticLabel = itemView.findViewById(R.id.stock_list_recyclerview_static_label);
            priceLabel.setText(System.getLocalString("stock_cell_label"));
            stockLabel.setText(System.getLocalString("stock_cell_price_label"));
            staticLabel.setText(System.getLocalString("stock_cell_analysis_label"));

            //bottom fake padding
            fakePadding = itemView.findViewById(R.id.fake_padding);
            //init layout param to get convenience
            ll = (ConstraintLayout.LayoutParams) fakePadding.getLayoutParams();
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // The header holder wraps mHeaderView directly instead of inflating a layout.
        if(type == VIEW_TYPE_HEADER){
            return new HeaderViewHolder(mHeaderView);
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stock_list_recyclerview,viewGroup,false);
        PersonalPageFollowingRecyclerViewAdapterViewHolder personalPageFollowingRecyclerViewAdapterViewHolder = new PersonalPageFollowingRecyclerViewAdapterViewHolder(view);

        //control label row normally
        if(type == VIEW_TYPE_LABEL){
            // Only the holder created for position 1 starts with its label row visible; binding
            // then sets the label row again for each case.
            personalPageFollowingRecyclerViewAdapterViewHolder.label_row.setVisibility(View.VISIBLE);
        }

        //normal combination empty recommendation view / login failed empty recommendation view
        if(!MyAccount.isLoginSuccess() || getStockInfoList().size() == 0){
            // When logged out or with no followed stocks, the grid gets its adapter at creation; a
            // holder created otherwise gets one lazily in case 1 of onBindViewHolder.
            StockRecommendationListAdapter stockRecommendationListAdapter = new StockRecommendationListAdapter(viewGroup.getContext());
            personalPageFollowingRecyclerViewAdapterViewHolder.recommendationGridView.setAdapter(stockRecommendationListAdapter);

            //fill the grid when recommended stock codes are available
            if(System.getStockCodeRecommendationList() != null && System.getStockCodeRecommendationList().size() > 0){
                // Without recommendation data the adapter keeps its empty list and shows six blank
                // cells, since its getCount returns 6.
                stockRecommendationListAdapter.setStockCodeRecommendationList(System.getStockCodeRecommendationList());
            }
        }

        return personalPageFollowingRecyclerViewAdapterViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HeaderViewHolder){
            // The header is resized only once a non-zero height is set, using MATCH_PARENT width
            // and the stored height.
            if(position == 0 && getHeaderViewHeight() != 0){
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getHeaderViewHeight());
                headerViewHolder.headerFrame.setLayoutParams(layoutParams);
            }
        }

        //case 1 : show recommended stock code grid view
        if(getStockInfoList().size() == 0 && holder instanceof PersonalPageFollowingRecyclerViewAdapterViewHolder){
            // With no stocks getItemCount is 2, so this is position 1, the only row below the
            // header; it hides the label and stock parts and shows the recommendations.
            PersonalPageFollowingRecyclerViewAdapterViewHolder holder2 = (PersonalPageFollowingRecyclerViewAdapterViewHolder) holder;
            holder2.label_row.setVisibility(View.GONE);
            holder2.stock_list_recyclerview_frame.setVisibility(View.GONE);

            holder2.emptySessionVs.setVisibility(View.VISIBLE);
            // A holder last bound as a stock row had its grid adapter cleared in case 3, so the
            // adapter is rebuilt here.
            if(holder2.recommendationGridView.getAdapter() == null){
                StockRecommendationListAdapter stockRecommendationListAdapter = new StockRecommendationListAdapter(holder2.itemView.getContext());
                holder2.recommendationGridView.setAdapter(stockRecommendationListAdapter);
                if(System.getStockCodeRecommendationList() != null && System.getStockCodeRecommendationList().size() > 0){
                    stockRecommendationListAdapter.setStockCodeRecommendationList(System.getStockCodeRecommendationList());
                }
            }

        }
        //case 2: get back to normal stock list layout - control label show and prevent recommended stock code grid show again
        else if(getStockInfoList().size() > 0 && position == 1 && holder instanceof PersonalPageFollowingRecyclerViewAdapterViewHolder){
            // Position 1 with stocks present shows only the label row; hiding the stub keeps a
            // recycled empty-state row from showing the grid again.
            PersonalPageFollowingRecyclerViewAdapterViewHolder holder2 = (PersonalPageFollowingRecyclerViewAdapterViewHolder) holder;
            holder2.label_row.setVisibility(View.VISIBLE);
            holder2.stock_list_recyclerview_frame.setVisibility(View.GONE);
            holder2.emptySessionVs.setVisibility(View.GONE);
        }
        //case 3: normal stock list layout
        else if(getStockInfoList().size() > 0 && position > 1 && holder instanceof PersonalPageFollowingRecyclerViewAdapterViewHolder){
            // Stock row: position p shows list index p-2, so position 2 shows the first stock.
            PersonalPageFollowingRecyclerViewAdapterViewHolder holder2 = (PersonalPageFollowingRecyclerViewAdapterViewHolder) holder;
            holder2.label_row.setVisibility(View.GONE);
            // Clearing the adapter empties the grid while the row shows a stock; case 1 rebuilds
            // it if the holder is reused for the empty state.
            holder2.recommendationGridView.setAdapter(null);
            holder2.emptySessionVs.setVisibility(View.GONE);


            // Passes suspended as getSuspended()==1, holder.getAdapterPosition()-1 (1 for the
            // first stock row at position 2), whether this is the last row (position size+1), and
            // the row's views with the shared bar params.
            StockListSession.setupStockListSession(mContext, holder2.stock_list_recyclerview_frame,
                    targetUid, getStockInfoList().get(position-2).getSuspended()==1,getStockInfoList().get(position-2).getStockCode(),
                    holder.getAdapterPosition()-1,0,
                    getStockInfoList().get(position-2).getSupportCounts(),
                    getStockInfoList().get(position-2).getPrevPrice(), getStockInfoList().get(position-2).getPrice(),
                    position == (getStockInfoList().size()+1),
                    holder2.stockCode,holder2.order,holder2.stockPrice,holder2.stockUpDownPercentageTv,
                    holder2.stockName, holder2.voteNumTv, holder2.voteDownPctTv, holder2.voteUpPctTv,
                    holder2.votingBarLeft, holder2.votingBarRight, leftBarLL, rightBarLL, holder2.fakePadding,
                    null, personalPageStockFollowingRecyclerViewAdapterListener);

            //dynamically adjust dummy height when finished rendering it's bottom data set item
            if(position == getStockInfoList().size()+1){


                // Lists under 11 stocks pad the last row so the content spans dummyViewHeight;
                // e.g. 1320 with cell height 150 and 3 stocks gives 1320-450=870 pixels, while 10
                // stocks give -180 and leave the padding as it is.
                if(getStockInfoList().size() < 11){
                    int realTotalHeight = stockCellHeight * getStockInfoList().size();
                    int adjHeight = dummyViewHeight - realTotalHeight;
                    if(adjHeight <= 0){
                        //no bottom padding needed
                    }
                    else{
                        holder2.ll.height = adjHeight;
                        holder2.fakePadding.setLayoutParams(holder2.ll);
                    }
                }
                else{
                    // With 11 or more stocks the padding is set to the bottom disclaimer box
                    // height instead of filling the screen.
                    holder2.ll.height = UITool.getBottomDisclaimerMessageBoxHeight(mContext);
                    holder2.fakePadding.setLayoutParams(holder2.ll);
                }




            }
        }

    }

    @Override
    public int getItemCount() {
        // Header plus label row plus one row per stock, e.g. 5 stocks give 7; an empty list gives
        // 2, the header and the recommendation row.
        int headerViewType = 1;
        int movingCellCount = 1;
        return getStockInfoList().size() != 0 ? headerViewType + getStockInfoList().size() + movingCellCount : headerViewType + movingCellCount;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position){
            case VIEW_TYPE_HEADER:
                return VIEW_TYPE_HEADER;
            case VIEW_TYPE_LABEL:
                return VIEW_TYPE_LABEL;
            default:
                return VIEW_TYPE_ITEM;
        }
    }

    /**
     * A null list becomes a new empty list; either way every row is rebound, so the view switches
     * between stock rows and the recommendation row.
     */
    public void updateStockListData(List<StockInfo.Stock> stockInfoList){
        if(stockInfoList!=null){
            setStockInfoList(stockInfoList);
            notifyDataSetChanged();
        }
        else{
            setStockInfoList(new ArrayList<>());
        }
        notifyDataSetChanged();
    }

    public void appendStockListData(List<StockInfo.Stock> stockInfoList){
        // Adds into the current list object, which may be the caller's own list; a null argument
        // throws NullPointerException from addAll.
        getStockInfoList().addAll(stockInfoList);
        notifyDataSetChanged();
    }

    public List<StockInfo.Stock> getStockInfoList() {
        return stockInfoList;
    }

    /**
     * Stores the reference without notifying, so callers must call notifyDataSetChanged, as
     * updateStockListData does.
     */
    public void setStockInfoList(List<StockInfo.Stock> stockInfoList) {
        this.stockInfoList = stockInfoList;
    }

}
