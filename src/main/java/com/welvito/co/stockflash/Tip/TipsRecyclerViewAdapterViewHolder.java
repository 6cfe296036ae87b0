/*
 * Caches the child views of one tip post row so other code can fill and toggle them without
 * repeated lookups. The constructor runs once for each holder: it finds every view by id inside
 * the given row, casts it to its expected widget type and stores it in a public field. It then
 * writes fixed localized text into the static labels through System.getLocalString by string key,
 * and keeps the layout parameters of the fake_padding view in ll. Text, images and visibility that
 * depend on a tip's data are not set here, so they stay as the layout defines them until other
 * code binds them.
 */
package com.welvito.co.stockflash.Tip;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.System;

import io.supercharge.shimmerlayout.ShimmerLayout;

/**
 * All fields are public and non-final, so binding code reads them directly and may also reassign
 * them.
 */
public class TipsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder {
    /**
     * Found under tip_post_shimmer_layout; this class only holds the reference and never starts or
     * stops the shimmer.
     */
    public ShimmerLayout shimmerLayout;

    /** top user info block */
    public ConstraintLayout userBlock;
    public ConstraintLayout userBadgeArea;
    public ImageView avatar;
    public TextView userName;
    public TextView publishDate;
    public TextView userHitRate;
    public TextView userReturnRate;
    public View blockSeparator; //  User block - TIPs block separator


    /** first title element on top of the vew */
    public TextView firstElementTitle;
    public View firstElementTitleSep;


    /** inner frame session */
    public ConstraintLayout normalSession;                          // Container ALL

    public ConstraintLayout reactionSessionRow;                      // Container A
    public ConstraintLayout emptySession;                           // Container for 沒有更多茶座了
    public ConstraintLayout reactionWidgetCountBlock;               // Container A1
    public ConstraintLayout reactionWidgetBlock;                    // Container A1-1
    /**
     * Icons 1, 2 and 3 map in order to the ids reaction_block_session_icon_a, _b and _c.
     */
    public ImageView reactionWidgetIcon1;
    public ImageView reactionWidgetIcon2;
    public ImageView reactionWidgetIcon3;
    public TextView reactionTotalCountTv;
    public ConstraintLayout fbCommentCountSession;                  // Container A2
    public TextView fbCommentCountTv;
    public ConstraintLayout vivaCommentCountSession;                // Container A3
    public TextView vivaCommentCountTv;

    public ConstraintLayout socialSession;                          // Container B
    public ConstraintLayout likeBlock;                              // Container B1
    public ImageView likeBtnIcon;
    public TextView likeBtnTv;
    public ConstraintLayout shareBlock;                             // Container B2
    public ConstraintLayout vivaCommentBlock;                       // Container B3
    public ConstraintLayout fbCommentBlock;                         // Container B4

    /**
     * Filled from id tips_recyclerview_tip_session, so look for that id in the layout rather than
     * for a name containing clickable.
     */
    public ConstraintLayout clickableFrame;                         // Container C, Clickable BG ConstraintLayout

    /** TIPs status finished columns */
    public ConstraintLayout tipStatusBg;
    public ConstraintLayout tipFinishedStatusFrame;
    public TextView tipFinishedStatusTv;


    /** Normal TIPs labels and content */
    public TextView stockName;
    public TextView stockCode;
    public ImageView upDownIcon;
    public TextView purchasePrice;
    public TextView instantPrice;
    public ConstraintLayout nextDayFrame;
    public TextView priceArrivalDate;
    public TextView tipsReturnRate;
    public TextView userComment;


    public ConstraintLayout stopGainLossRow;
    public TextView stopGainPrice;
    public TextView stopLossPrice;

    public View fakePadding;
    /**
     * Layout parameters of fakePadding, captured once in the constructor; if fakePadding is later
     * given a new LayoutParams object through setLayoutParams, this field keeps pointing at the
     * old one.
     */
    public ConstraintLayout.LayoutParams ll;


    /**  构建Label的全域变数 */
    public TextView userHitRateLabel;
    public TextView userReturnRateLabel;
    public TextView commentBlockLabel;
    public TextView fbCommentBlockLabel;
    public TextView shareBlockLabel;

    public TextView instantPriceLabel;
    public TextView tipsReturnRateLabel;
    public TextView tipsPurchasePriceLabel;
    public TextView tipsPriceArrivalDateLabel;
    public TextView stopGainPriceLabel;
    public TextView stopLossPriceLabel;

    public TextView nextDayTv;

    public TextView emptyLabel;

    /**
     * Expects v to be the inflated tip row containing every id below. A missing id leaves most
     * fields null without error, but the labels, nextDayTv, emptyLabel and fakePadding are
     * dereferenced here, so a missing one of those throws NullPointerException during
     * construction.
     */
    public TipsRecyclerViewAdapterViewHolder(View v) {
        super(v);
        // Each cast throws ClassCastException when the view found under an id is not of the
        // declared type, for example if tips_recyclerview_user_info_block were a LinearLayout.
        shimmerLayout = (ShimmerLayout) v.findViewById(R.id.tip_post_shimmer_layout);

        userBlock = (ConstraintLayout) v.findViewById(R.id.tips_recyclerview_user_info_block);
        userBadgeArea = (ConstraintLayout) v.findViewById(R.id.user_info_block_badge_area);
        avatar = (ImageView) v.findViewById(R.id.user_info_block_avatar);
        userName = (TextView) v.findViewById(R.id.user_info_block_name);
        publishDate = (TextView) v.findViewById(R.id.user_info_block_publish_date);
        userHitRate = (TextView) v.findViewById(R.id.user_info_block_hit_rate);
        userReturnRate = (TextView) v.findViewById(R.id.user_info_block_return_rate);
        // blockSeparator, firstElementTitleSep and fakePadding are stored uncast as plain View, so
        // any View subclass in the layout works for them.
        blockSeparator = v.findViewById(R.id.block_separator);

        firstElementTitle = (TextView) v.findViewById(R.id.tips_recyclerview_first_element_title);
        firstElementTitleSep = v.findViewById(R.id.tips_recyclerview_first_element_title_separator);


        // normalSession and emptySession are both looked up in every holder, so one layout serves
        // both the tip row and the empty row; which one shows is decided outside this class.
        normalSession = (ConstraintLayout) v.findViewById(R.id.tips_recyclerview_normal_session);
        reactionSessionRow = (ConstraintLayout) v.findViewById(R.id.reaction_block_session_row);
        emptySession = (ConstraintLayout) v.findViewById(R.id.tips_recyclerview_empty_session);
        reactionWidgetCountBlock = (ConstraintLayout) v.findViewById(R.id.reaction_block_session_widget_and_count_block);
        reactionWidgetBlock = (ConstraintLayout) v.findViewById(R.id.reaction_block_session_icon_block);
        reactionWidgetIcon1 = (ImageView) v.findViewById(R.id.reaction_block_session_icon_a);
        reactionWidgetIcon2 = (ImageView) v.findViewById(R.id.reaction_block_session_icon_b);
        reactionWidgetIcon3 = (ImageView) v.findViewById(R.id.reaction_block_session_icon_c);
        reactionTotalCountTv = (TextView) v.findViewById(R.id.reaction_block_session_reaction_total_count);
        fbCommentCountSession = (ConstraintLayout) v.findViewById(R.id.reaction_block_session_fb_comment_block);
        fbCommentCountTv = (TextView) v.findViewById(R.id.reaction_block_session_fb_comment_count);
        vivaCommentCountSession = (ConstraintLayout) v.findViewById(R.id.reaction_block_session_viva_comment_block);
        vivaCommentCountTv = (TextView) v.findViewById(R.id.reaction_block_session_viva_comment_count);


        socialSession = (ConstraintLayout) v.findViewById(R.id.social_block_session_row);
        likeBlock = (ConstraintLayout) v.findViewById(R.id.social_block_session_like_block);
        likeBtnIcon = (ImageView) v.findViewById(R.id.social_block_session_like_icon);
        likeBtnTv = (TextView) v.findViewById(R.id.social_block_session_like_label);
        shareBlock = (ConstraintLayout) v.findViewById(R.id.social_block_session_share_block);
        vivaCommentBlock = (ConstraintLayout) v.findViewById(R.id.social_block_session_viva_comment_block);
        fbCommentBlock = (ConstraintLayout) v.findViewById(R.id.social_block_session_fb_comment_block);

        clickableFrame = (ConstraintLayout) v.findViewById(R.id.tips_recyclerview_tip_session);

        tipStatusBg = (ConstraintLayout) v.findViewById(R.id.tips_status_frame_bg);
        // tipFinishedStatusFrame and tipFinishedStatusTv only receive references here; their text
        // and visibility stay as the layout defines them until bound.
        tipFinishedStatusFrame = (ConstraintLayout) v.findViewById(R.id.tip_finished_status_tri_frame);
        tipFinishedStatusTv = (TextView) v.findViewById(R.id.tip_finished_status_tv);
        stockName = (TextView) v.findViewById(R.id.tips_stock_name);
        stockCode = (TextView) v.findViewById(R.id.tips_stock_code);
        upDownIcon = (ImageView) v.findViewById(R.id.tips_stock_up_down_icon);
        purchasePrice = (TextView) v.findViewById(R.id.tips_purchase_price);
        instantPrice = (TextView) v.findViewById(R.id.tips_instant_price);
        nextDayFrame = (ConstraintLayout) v.findViewById(R.id.tips_purchase_next_day_frame);
        priceArrivalDate = (TextView) v.findViewById(R.id.tips_price_arrival_date);
        tipsReturnRate = (TextView) v.findViewById(R.id.tips_return_rate);
        userComment = (TextView) v.findViewById(R.id.tips_user_comment);
        stopGainLossRow = (ConstraintLayout) v.findViewById(R.id.tips_stop_gain_loss_price_row);
        stopGainPrice = (TextView) v.findViewById(R.id.tips_stop_gain_price);
        stopLossPrice = (TextView) v.findViewById(R.id.tips_stop_loss_price);

        fakePadding = v.findViewById(R.id.fake_padding);
        // Casting to ConstraintLayout.LayoutParams requires fake_padding's direct parent to be a
        // ConstraintLayout; any other parent type gives ClassCastException.
        ll = (ConstraintLayout.LayoutParams) fakePadding.getLayoutParams();

        /** 需要显示以下的两个Label */
        userHitRateLabel = (TextView) v.findViewById(R.id.user_info_block_hit_rate_label);
        userReturnRateLabel = (TextView) v.findViewById(R.id.user_info_block_return_rate_label);
        commentBlockLabel = (TextView) v.findViewById(R.id.social_block_session_viva_comment_label);
        fbCommentBlockLabel = (TextView) v.findViewById(R.id.social_block_session_fb_comment_label);
        shareBlockLabel = (TextView) v.findViewById(R.id.social_block_session_share_label);

        // System is the imported app class, which shadows java.lang.System throughout this file.
        // Labels are written only once per holder, so a recycled holder keeps the text from the
        // locale active when it was created.
        userHitRateLabel.setText(System.getLocalString("user_general_cell_hit_rate"));
        userReturnRateLabel.setText(System.getLocalString("user_general_cell_return_rate"));
        // One lookup serves both the in-app comment label and the fb comment label, so both start
        // with identical text.
        String commentButtonText = System.getLocalString("user_general_cell_comment_button");
        commentBlockLabel.setText(commentButtonText);
        fbCommentBlockLabel.setText(commentButtonText);
        shareBlockLabel.setText(System.getLocalString("user_general_cell_share_button"));

        instantPriceLabel = (TextView) v.findViewById(R.id.tips_instant_price_label);
        tipsReturnRateLabel = (TextView) v.findViewById(R.id.tips_return_rate_label);
        tipsPurchasePriceLabel = (TextView) v.findViewById(R.id.tips_purchase_price_label);
        tipsPriceArrivalDateLabel = (TextView) v.findViewById(R.id.tips_price_arrival_date_label);
        stopGainPriceLabel =(TextView) v.findViewById(R.id.tips_stop_gain_price_label);
        stopLossPriceLabel = (TextView) v.findViewById(R.id.tips_stop_loss_price_label);

        nextDayTv = (TextView) v.findViewById(R.id.tips_purchase_next_day_tv);

        instantPriceLabel.setText(System.getLocalString("tip_general_cell_tip_current_price"));
        tipsReturnRateLabel.setText(System.getLocalString("tip_general_cell_tip_return_rate"));
        tipsPurchasePriceLabel.setText(System.getLocalString("tip_general_cell_tip_purchase_price_up"));
        tipsPriceArrivalDateLabel.setText(System.getLocalString("tip_general_cell_tip_arrival_date"));
        stopGainPriceLabel.setText(System.getLocalString("tip_general_cell_tip_stop_gain_price"));
        stopLossPriceLabel.setText(System.getLocalString("tip_general_cell_tip_stop_loss_price"));


        // nextDayTv takes its text from the key named for the next-day price detail dialog title,
        // so editing that entry changes this label too.
        nextDayTv.setText(System.getLocalString("tip_general_cell_tip_price_next_day_price_detail_dialog_title"));

        emptyLabel = (TextView) v.findViewById(R.id.tips_recyclerview_empty_label);
        // The empty-session text from personal_tab_tips_tab_no_more_tips is set on every holder,
        // including those that will display a normal tip.
        emptyLabel.setText(System.getLocalString("personal_tab_tips_tab_no_more_tips"));
    }
}
