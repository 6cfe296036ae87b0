/*
 * Feeds a RecyclerView that lists a user's tips under a shared header. Position 0 is always the
 * header view passed in, position 1 is a performance card when there are tips, and tips follow
 * from position 2, so getItemCount is the tip count plus two. With no tips the second slot becomes
 * a tip row that shows a loading shimmer until setDataReady(true), then an empty-state message.
 * Tip rows are filled by UserSession and TipSession, and clicks go to the hosting context, which
 * must implement TipsRecyclerViewAdapterListener.
 */
package com.welvito.co.stockflash.Tip;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvito.co.stockflash.DataModel.FetchUserTipList;
import com.welvito.co.stockflash.DataModel.Post;
import com.welvito.co.stockflash.DataModel.Tick;
import com.welvito.co.stockflash.DataModel.Tips;
import com.welvito.co.stockflash.DataModel.User;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.LinkTransformationMethod;
import com.welvito.co.stockflash.ToolUtil.Reaction.ReactionButtonLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.Reaction.ReactionInfoRowLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.User.UserSession;

import java.util.ArrayList;
import java.util.List;

public class TipsRecyclerViewAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private TipsRecyclerViewAdapterListener tipsRecyclerViewAdapterListener;
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_PERFORMANCE = 2;
    /**
     * Non-null: the constructor keeps this empty list when given null; otherwise the caller's list
     * object is used directly and later changed in place.
     */
    private List<Tips> tipList =  new ArrayList<>();

    private Context mContext;

    private User.Profile mUserProfile;
    private FetchUserTipList.UserTip mUserTip;

    /**
     * False while tips are still loading; when the list is empty it decides between the shimmer
     * and the empty message.
     */
    private boolean isDataReady = false;

    /**
     * Screen width minus the general padding on both sides; passed to TipSession for laying out
     * each tip.
     */
    private int squareLayoutWidth;
    /**
     * Screen height left after the status bar, action bar, a 20sp gap, the stock detail tab and
     * bottom navigation; used as the empty row's minimum height and to size the bottom padding.
     */
    private int dummyViewHeight;
    /**
     * 0 means the header frame keeps its own layout params.
     */
    private int mHeaderViewHeight=0;
    private View mHeaderView;


    public TipsRecyclerViewAdapter(Context context, ArrayList<Tips> list, View headerView) {
        if ( list != null ) {
            tipList = list;
        }
        mHeaderView = headerView;
        mContext = context;
        // Throws ClassCastException if the context does not implement the listener.
        tipsRecyclerViewAdapterListener = (TipsRecyclerViewAdapterListener)context;
        squareLayoutWidth = System.getScreenWidth() - UITool.getGeneralPadding(context) * 2;
        dummyViewHeight = System.getScreenHeight() - (
                UITool.getStatusBarHeight() + UITool.getActionBarHeight() +
                        UITool.get_20SpdSize(mContext) +
                        UITool.getStockDetailFragmentTabHeight(mContext) +
                        UITool.getBottomNavigationBarHeight(mContext)
        );
    }


    /**
     * Empties the list in place, so a list handed to the constructor is emptied as well.
     */
    public void clearData(){
        if ( tipList != null ) {
            tipList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends and always refreshes, even when given null.
     */
    public void addItems(List<Tips> addTipList){
        if ( addTipList != null ){
            tipList.addAll(addTipList);

        }
        notifyDataSetChanged();
    }

    public boolean isDataReady() {
        return isDataReady;
    }

    /**
     * Does not notify; the new state only shows on the next bind, such as after clearData or
     * addItems.
     */
    public void setDataReady(boolean dataReady) {
        isDataReady = dataReady;
    }

    /**
     * Stores the height and rebinds everything so the header frame gets resized.
     */
    public void updateHeaderViewHeight(int height) {
        setHeaderViewHeight(height);
        notifyDataSetChanged();
    }

    public void setUserProfile(User.Profile userProfile){
        mUserProfile = userProfile;
    }

    public void setUserTip(FetchUserTipList.UserTip userTip){
        mUserTip = userTip;
    }

    public User.Profile getUserProfile(){
        return mUserProfile;
    }

    public FetchUserTipList.UserTip getUserTip(){
        return mUserTip;
    }

    /**
     * Only stores the values; the performance card picks them up the next time position 1 is
     * bound.
     */
    public void updatePerformanceData(User.Profile userProfile, FetchUserTipList.UserTip userTip){
        setUserProfile(userProfile);
        setUserTip(userTip);
    }

    /**
     * Each header holder wraps the same mHeaderView instance given to the constructor. Tip rows
     * get their minimum height and link handling for the comment text here, once per holder, so
     * binding does not repeat it.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if ( viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        } else if ( viewType == VIEW_TYPE_PERFORMANCE ) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.performance_view_holder, parent, false);

            return new PerformanceViewHolder(view, getContext());
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tips_recyclerview, parent, false);
            TipsRecyclerViewAdapterViewHolder tipsRecyclerViewAdapterViewHolder = new TipsRecyclerViewAdapterViewHolder(view);
            // The minimum height lets the empty or loading row fill the visible area below the
            // header.
            tipsRecyclerViewAdapterViewHolder.emptySession.setMinimumHeight(dummyViewHeight);

            tipsRecyclerViewAdapterViewHolder.userComment.setTransformationMethod(new LinkTransformationMethod(tipsRecyclerViewAdapterListener));
            tipsRecyclerViewAdapterViewHolder.userComment.setMovementMethod(LinkMovementMethod.getInstance());
            return tipsRecyclerViewAdapterViewHolder;
        }
    }

    /**
     * With tips, binds the performance card or a tip; with none, a tip row becomes a shimmer or
     * empty state and a performance card, if bound, is hidden.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {

            if( getHeaderViewHeight() != 0 ) {
                RecyclerView.LayoutParams layoutParams =
                        new RecyclerView.LayoutParams(
                                RecyclerView.LayoutParams.MATCH_PARENT, getHeaderViewHeight());
                ((HeaderViewHolder) holder).headerFrame.setLayoutParams(layoutParams);
            }

        } else if ( getTipList().size() > 0 ) {
            if (holder instanceof PerformanceViewHolder) {

                PerformanceViewHolder performanceViewHolder = (PerformanceViewHolder) holder;
                performanceViewHolder.updateStaticUI(getUserProfile(), getUserTip());
                performanceViewHolder.wholeLayout.setVisibility(View.VISIBLE);

                performanceViewHolder.questionIcon.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The URL is read from the config at click time, not when the
                                // holder is bound.
                                tipsRecyclerViewAdapterListener.TipPerformanceExplanation(
                                        System.getConfigData().getUrls().getUserPerformanceDetail());
                            }
                        });

            } else if (holder instanceof TipsRecyclerViewAdapterViewHolder) {

                if ( position >= 2 ) {
                    ((TipsRecyclerViewAdapterViewHolder) holder).blockSeparator.setVisibility(View.VISIBLE);
                } else {
                    ((TipsRecyclerViewAdapterViewHolder) holder).blockSeparator.setVisibility(View.GONE);
                }

                TipsRecyclerViewAdapterViewHolder main_holder = (TipsRecyclerViewAdapterViewHolder) holder;
                main_holder.shimmerLayout.stopShimmerAnimation();
                main_holder.shimmerLayout.setVisibility(View.GONE);
                main_holder.emptySession.setVisibility(View.GONE);
                main_holder.normalSession.setVisibility(View.VISIBLE);

                main_holder.reactionSessionRow.setVisibility(View.VISIBLE);
                main_holder.socialSession.setVisibility(View.VISIBLE);

                // Only the first tip, at position 2, shows the section title.
                if ( position == 2 ) {
                    main_holder.firstElementTitle.setVisibility(View.VISIBLE);
                    main_holder.firstElementTitleSep.setVisibility(View.VISIBLE);
                } else {
                    main_holder.firstElementTitle.setVisibility(View.GONE);
                    main_holder.firstElementTitleSep.setVisibility(View.VISIBLE);
                }

                // the first two positions are the header and the performance card
                int tipPos = position - 2;

                Tips tip = getTipList().get(tipPos);
                UserSession.setupTipPostUserSession(
                        mContext,
                        -1,
                        null,
                        null,
                        tip,
                        main_holder.userBlock,
                        main_holder.userName,
                        main_holder.avatar,
                        main_holder.publishDate,
                        main_holder.userHitRate,
                        main_holder.userReturnRate,
                        main_holder.userBadgeArea,
                        null,
                        null,
                        null,
                        tipsRecyclerViewAdapterListener,
                        null
                );

                TipSession.setupTipSession(
                        mContext, -1,
                        squareLayoutWidth,
                        null,
                        tip,
                        main_holder.tipFinishedStatusFrame,
                        main_holder.tipFinishedStatusTv,
                        main_holder.tipStatusBg,
                        main_holder.clickableFrame,
                        main_holder.upDownIcon,
                        main_holder.nextDayFrame,
                        main_holder.stockCode,
                        main_holder.stockName,
                        main_holder.tipsPurchasePriceLabel,
                        main_holder.purchasePrice,
                        main_holder.stopGainLossRow,
                        main_holder.stopGainPrice,
                        main_holder.stopLossPrice,
                        main_holder.tipsReturnRate,
                        main_holder.instantPriceLabel,
                        main_holder.instantPrice,
                        main_holder.priceArrivalDate,
                        main_holder.userComment,
                        main_holder.reactionSessionRow,
                        main_holder.reactionWidgetCountBlock,
                        main_holder.reactionWidgetBlock,
                        main_holder.reactionWidgetIcon1,
                        main_holder.reactionWidgetIcon2,
                        main_holder.reactionWidgetIcon3,
                        main_holder.reactionTotalCountTv,
                        main_holder.vivaCommentCountSession,
                        main_holder.vivaCommentCountTv,
                        main_holder.fbCommentCountSession,
                        main_holder.fbCommentCountTv,
                        main_holder.likeBlock,
                        main_holder.likeBtnIcon,
                        main_holder.likeBtnTv,
                        main_holder.vivaCommentBlock,
                        main_holder.fbCommentBlock,
                        main_holder.shareBlock,
                        null,
                        tipsRecyclerViewAdapterListener,
                        null,
                        true
                );

                // Tips occupy positions 2 to size+1, so this is the last tip row. Example: with 3
                // tips the last sits at position 4 and, with fewer than 4 tips, gets 0.7 ×
                // dummyViewHeight of padding; with 4 or more it gets the bottom disclaimer box
                // height.
                if ( position == getTipList().size() + 1 ){
                    main_holder.fakePadding.setVisibility(View.VISIBLE);
                    if ( getTipList().size() < 4 ){
                        main_holder.ll.height = (int)(dummyViewHeight * 0.7);
                    } else {
                        main_holder.ll.height = UITool.getBottomDisclaimerMessageBoxHeight(getContext());
                    }
                    main_holder.fakePadding.setLayoutParams(main_holder.ll);
                } else {
                    main_holder.fakePadding.setVisibility(View.GONE);
                }

            } // recyclerview holder
        } else {

            if (holder instanceof TipsRecyclerViewAdapterViewHolder) {

                TipsRecyclerViewAdapterViewHolder main_holder = (TipsRecyclerViewAdapterViewHolder) holder;
                main_holder.normalSession.setVisibility(View.GONE);
                main_holder.reactionSessionRow.setVisibility(View.GONE);
                main_holder.socialSession.setVisibility(View.GONE);
                main_holder.blockSeparator.setVisibility(View.GONE);

                // Ready with no tips: show the empty message and pad below it; not ready: keep the
                // shimmer running.
                if ( isDataReady() ) {
                    main_holder.emptySession.setVisibility(View.VISIBLE);
                    main_holder.shimmerLayout.stopShimmerAnimation();
                    main_holder.shimmerLayout.setVisibility(View.GONE);

                    main_holder.fakePadding.setVisibility(View.VISIBLE);
                    main_holder.ll.height = (int)(dummyViewHeight * 0.7);
                    main_holder.fakePadding.setLayoutParams(main_holder.ll);

                } else{
                    main_holder.shimmerLayout.setVisibility(View.VISIBLE);
                    main_holder.shimmerLayout.startShimmerAnimation();
                }

            }

            if (holder instanceof PerformanceViewHolder) {
                PerformanceViewHolder performanceViewHolder = (PerformanceViewHolder) holder;
                performanceViewHolder.wholeLayout.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 is the performance card only when tips exist; with an empty list it is a tip
        // row used as the placeholder.
        if ( position == 0 ){
            return VIEW_TYPE_HEADER;
        } else if ( position== 1 && getTipList()!=null && getTipList().size()!=0 ){
            return VIEW_TYPE_PERFORMANCE;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Two fixed slots (header, then performance card or placeholder) plus one per tip.
        return getTipList().size() + 2;
    }

    public List<Tips> getTipList() {
        return tipList;
    }

    public Context getContext() {
        return mContext;
    }


    public int getHeaderViewHeight() {
        return mHeaderViewHeight;
    }

    public void setHeaderViewHeight(int mHeaderViewHeight) {
        this.mHeaderViewHeight = mHeaderViewHeight;
    }

    /**
     * VIEW HOLDER
     */

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout headerFrame;

        /**
         * The header view must contain recycler_header_frame, which onBindViewHolder resizes when
         * a header height is set.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerFrame = (LinearLayout)itemView.findViewById(R.id.recycler_header_frame);

        }
    }

    /**
     * Callbacks for user actions in tip rows and the performance card; implemented by the context
     * given to the constructor.
     */
    public interface TipsRecyclerViewAdapterListener {
        void TipPerformanceExplanation(String url);
        void TipStockClicked(String aStockCode);
        void TipBlockClicked(Tips tipObj, boolean isForUploadOrPrediction);
        void TipUserClicked(int userId, String userName);
        void LoginRequired();
        void TipUrlClicked(String url);
        void popupReactionView(int position, Tick tick, Post post, Tips tip, int x, int y, ReactionInfoRowLayoutComponents infoRowLayout, ReactionButtonLayoutComponents buttonLayout);
        void reactionButtonClicked(int position, Tick tick, Post post, Tips tip, ReactionInfoRowLayoutComponents infoRowLayout, ReactionButtonLayoutComponents buttonLayout);
        void reactionDetailClicked(int postId, int postType);
        void FacebookCommentBlockClicked(String FacebookLink);
    }

}
