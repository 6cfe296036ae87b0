/*
 * Feeds a RecyclerView with one header row followed by one row per Tick, and draws each tick as
 * either a tip or a post. Position 0 always maps to the caller's header view, and position p of 1
 * or more maps to ticks index p − 1, so getItemViewType, getItemCount and onBindViewHolder must
 * all keep that one-row offset in step. Item rows are inflated into
 * TicksRecyclerViewAdapterViewHolder, which caches every child view and sets the fixed labels
 * once. Binding then hands those views, plus layout sizes computed in the constructor, to
 * UserSession and to TipSession or PostSession. While the tick list is null or empty, a single
 * placeholder row shows a shimmer until the caller marks the data ready.
 */
package com.welvito.co.stockflash.Ticks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvito.co.stockflash.DataModel.Img;
import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.DataModel.Post;
import com.welvito.co.stockflash.DataModel.Tick;
import com.welvito.co.stockflash.DataModel.Tips;
import com.welvito.co.stockflash.Post.PostSession;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.Tip.TipSession;
import com.welvito.co.stockflash.ToolUtil.LinkTransformationMethod;
import com.welvito.co.stockflash.ToolUtil.PredicateLayout;
import com.welvito.co.stockflash.ToolUtil.Reaction.ReactionButtonLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.Reaction.ReactionInfoRowLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.User.UserSession;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the base ViewHolder type so that header and item holders can share one adapter;
 * onBindViewHolder tells them apart with instanceof checks.
 */
public class TicksRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext; // also serves as the TicksRecyclerViewAdapterListener
    /**
     * Forwarded unchanged to every session helper and to LinkTransformationMethod; most listener
     * callbacks take a matching ticksType argument.
     */
    private int mTicksType;
    /**
     * Read only when a header holder is created, so replacing it later does not change a header
     * row that already exists.
     */
    private View mHeaderView;
    /**
     * Only position 0 gets VIEW_TYPE_HEADER; every other position gets VIEW_TYPE_ITEM, including
     * the placeholder row of an empty list.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    /**
     * These three sizes are fixed once in the constructor from the screen width at that moment,
     * and are passed to TipSession and PostSession on every bind.
     */
    private int squareLayoutWidth; // tip & post session width
    private int quaterOfSquareLayoutWidth; // tip & post image layout width
    private int contentBgHeight; // tip & post content background height
    private Name mStockName = null;
    /**
     * Holds the same list object the caller passed in, not a copy, so clearData and addItems also
     * change the caller's list. It may be null, in which case the placeholder row is shown and
     * addItems creates a new list.
     */
    private List<Tick> mTicks;
    /**
     * Same object as mContext after the cast in the constructor. It is passed to the session
     * helpers and link formatters so they can report clicks.
     */
    private TicksRecyclerViewAdapterListener ticksRecyclerViewAdapterListener;
    /**
     * Read only when binding the placeholder row of an empty list: false shows the running
     * shimmer, true hides it and leaves a blank row.
     */
    private boolean isDataReady = false;
    /**
     * When true, binding controls each row's top separator; when false, the separator keeps
     * whatever visibility the layout gives it.
     */
    private boolean isStockDetailPage;

    /**
     * Callbacks for logins, clicks on users, stocks, tags, links and images, and reaction actions
     * on tips or posts. The adapter never calls them itself; it passes this listener to the
     * helpers and link formatters that do.
     */
    public interface TicksRecyclerViewAdapterListener {
        void LoginRequired();
        void reactionDetailClicked(int ticksType, int tickId);
        void TicksPostClicked(int ticksType, Tick tick, boolean isScrollDownToComment);
        void TicksPostImageClicked(View appLogo, int postId, int imageId, List<Img> imageUrls, int initialIdx, String postDate);
        void TicksTipClicked(int ticksType, Tick tick, boolean isScrollDownToComment);
        void TicksStockClicked(int ticksType, String stockCode);
        void TicksUserClicked(int ticksType, int userId, String username);
        void TicksUrlClicked(int ticksType, String url);
        void TicksStockTagClicked(int ticksType, String stockTagName);
        void FacebookCommentBlockClicked(String postUrlToComment);
        void reactionButtonClicked(int postIdx, Tick tick, Post post, Tips tips, final ReactionInfoRowLayoutComponents reactionInfoRowLayoutComponents, ReactionButtonLayoutComponents reactionButtonLayoutComponents);
        void popupReactionView(int postIdx, Tick tick, Post post, Tips tips, int x, int y, ReactionInfoRowLayoutComponents reactionInfoRowLayoutComponents, ReactionButtonLayoutComponents reactionButtonLayoutComponents);
    }

    /**
     * Empties the shared list in place and rebinds everything. getItemCount then falls back to 2,
     * so the placeholder row reappears with a shimmer or blank, depending on isDataReady. Does
     * nothing when the list is null.
     */
    public void clearData() {
        if (TicksRecyclerViewAdapter.this.getTicks() != null) {
            mTicks.clear();
            notifyDataSetChanged();
        }
    }

    public boolean isDataReady() {
        return isDataReady;
    }

    /**
     * Does not trigger a rebind on its own, so the placeholder row changes only at its next bind,
     * for example after clearData, addItems or another notify call.
     */
    public void setDataReady(boolean dataReady) {
        isDataReady = dataReady;
    }

    /**
     * Wraps the header view as it is. onBindViewHolder binds nothing into it, so the header shows
     * whatever the caller has set on that view.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(final View headerView) {
            super(headerView);
        }
    }

    /**
     * Caches every child view of the stock_tick_recycler_view layout once per inflation, so
     * binding never has to search the view tree. As an inner class it reads the adapter's
     * mTicksType and listener at construction time.
     */
    public class TicksRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder {
        private View topSeparator; // xml
        private ShimmerLayout shimmerLayout; // xml
        private ConstraintLayout normalSession; // xml normal session denotes it's either tip or post
        private ConstraintLayout userBlock; // xml
        private ConstraintLayout userBadgeArea; // xml
        private ImageView userAvatar; // xml
        private TextView username; // xml
        private TextView publishDate; // xml
        private TextView userHitRate; // xml
        private TextView userHitRateLabel; // xml
        private TextView userReturnRate; // xml
        private TextView userReturnRateLabel; // xml
        // tips
        private ConstraintLayout tipFinishedStatusFrame; // xml
        private TextView tipFinishedStatusTv; // xml
        private ConstraintLayout tipStatusBg; // xml bg for above frame
        private ConstraintLayout tipsClickableFrame; // xml
        private ImageView tipsStockUpDownIcon; // xml icon
        private TextView tipsStockName; // xml
        private TextView tipsStockCode; // xml
        private TextView tipsPurchasePrice; // xml
        private TextView tipsPurchasePriceLabel; // xml
        /**
         * Passed to TipSession together with the other tip views; only nextDayTv inside it gets a
         * fixed label here.
         */
        private ConstraintLayout tipsNextDayFrame;
        private TextView tipsReturnRate; // xml
        private TextView tipsReturnRateLabel; // xml
        private TextView instantPrice; // xml
        private TextView instantPriceLabel; // xml
        private TextView tipsPriceArrivalDate; // xml
        private TextView tipsPriceArrivalDateLabel; // xml
        private ConstraintLayout tipsGainLossPriceRow; // xml
        private TextView tipsStopGainPrice; // xml
        private TextView stopGainPriceLabel; // xml
        private TextView tipsStopLossPrice; // xml
        private TextView stopLossPriceLabel; // xml
        private TextView tipsUserComment; // xml
        // post
        private LinearLayout postContentTextClickable; // xml
        private LinearLayout wholePostFrame; // xml
        private TextView postTitle; // xml
        private FrameLayout postContentFrame; // xml
        private ImageView postContentBg; // xml
        private TextView postContent; // xml
        private ImageView postImageOnlyOne; // xml
        private ConstraintLayout postImageRowOne; // xml
        private ImageView postFirstImage; // xml
        private ImageView postSecondImage; // xml
        private ConstraintLayout postImageRowTwo; // xml
        private ImageView postThirdImage; // xml
        private FrameLayout postFourthImageFrame; // xml
        private ImageView postFourthImage; // xml
        private View postFourthImageLayer; // xml
        private TextView postFourthImageMoreNum; // xml
        // reaction session
        private ConstraintLayout reactionWidgetCountBlock; // xml
        private ConstraintLayout reactionSessionRow; // xml
        private ConstraintLayout reactionWidgetBlock; // xml
        private ImageView reactionWidgetIcon1; // xml
        private ImageView reactionWidgetIcon2; // xml
        private ImageView reactionWidgetIcon3; // xml
        private TextView reactionTotalCountTv; // xml
        private TextView fbCommentCountTv; // xml
        private ConstraintLayout fbCommentCountSession; // xml
        private TextView vivaCommentCountTv; // xml
        private ConstraintLayout vivaCommentCountSession; // xml
        // social session
        private ConstraintLayout socialSession; // xml
        private ConstraintLayout likeBlock; // xml
        private ImageView likeBtnIcon; // xml
        private TextView likeBtnTv; // xml
        private TextView commentBlockLabel; // xml
        private TextView fbCommentBlockLabel; // xml
        private TextView shareBlockLabel; // xml
        private ConstraintLayout shareBlock; // xml
        private ConstraintLayout vivaCommentBlock; // xml
        private ConstraintLayout fbCommentBlock; // xml
        private ConstraintLayout linkPreviewFrame;
        private ImageView linkPreviewImage;
        private TextView linkPreviewTitle;
        private TextView linkPreviewDescription;
        private TextView linkPreviewUrl;
        private PredicateLayout stockTagSession;
        /**
         * Made visible only on the row bound to the last tick, adding space below the final item.
         */
        private View fakePadding;

        private TextView nextDayTv;

        /**
         * Finds each child view by id and sets every text that does not depend on a tick:
         * localized labels and link handling. Doing this once per holder means a rebind only has
         * to fill in tick data. Each findViewById result is cast to the type the layout is
         * expected to declare, so a mismatched layout fails here with ClassCastException.
         */
        public TicksRecyclerViewAdapterViewHolder(final View itemView) {
            super(itemView);

            this.topSeparator =
                    itemView.findViewById(R.id.stock_tick_recycler_view_separator);
            this.shimmerLayout =
                    (ShimmerLayout) itemView.findViewById(R.id.tip_post_shimmer_layout);
            this.normalSession =
                    (ConstraintLayout) itemView.findViewById(R.id.stock_tick_recycler_view_normal_session);
            this.userBlock =
                    (ConstraintLayout) itemView.findViewById(R.id.ticks_recycler_view_user_info_block_user_block);
            this.userBadgeArea =
                    (ConstraintLayout) itemView.findViewById(R.id.user_info_block_badge_area);
            this.userAvatar =
                    (ImageView) itemView.findViewById(R.id.user_info_block_avatar);
            this.username =
                    (TextView) itemView.findViewById(R.id.user_info_block_name);
            this.publishDate =
                    (TextView) itemView.findViewById(R.id.user_info_block_publish_date);
            this.userHitRate =
                    (TextView) itemView.findViewById(R.id.user_info_block_hit_rate);
            this.userReturnRate =
                    (TextView) itemView.findViewById(R.id.user_info_block_return_rate);
            // tips
            this.tipFinishedStatusFrame =
                    (ConstraintLayout) itemView.findViewById(R.id.tip_finished_status_tri_frame);
            this.tipFinishedStatusTv =
                    (TextView) itemView.findViewById(R.id.tip_finished_status_tv);
            this.tipStatusBg =
                    (ConstraintLayout) itemView.findViewById(R.id.tips_status_frame_bg);
            this.tipsClickableFrame =
                    (ConstraintLayout) itemView.findViewById(R.id.ticks_recycler_view_tips_clickable_frame);
            this.tipsStockUpDownIcon =
                    (ImageView) itemView.findViewById(R.id.tips_stock_up_down_icon);
            this.tipsStockName =
                    (TextView) itemView.findViewById(R.id.tips_stock_name);
            this.tipsStockCode =
                    (TextView) itemView.findViewById(R.id.tips_stock_code);
            this.tipsPurchasePrice =
                    (TextView) itemView.findViewById(R.id.tips_purchase_price);
            this.tipsNextDayFrame =
                    (ConstraintLayout) itemView.findViewById(R.id.tips_purchase_next_day_frame);
            this.tipsReturnRate =
                    (TextView) itemView.findViewById(R.id.tips_return_rate);
            this.instantPrice =
                    (TextView) itemView.findViewById(R.id.tips_instant_price);
            this.tipsPriceArrivalDate =
                    (TextView) itemView.findViewById(R.id.tips_price_arrival_date);
            this.tipsGainLossPriceRow =
                    (ConstraintLayout) itemView.findViewById(R.id.tips_stop_gain_loss_price_row);
            this.tipsStopGainPrice =
                    (TextView) itemView.findViewById(R.id.tips_stop_gain_price);
            this.tipsStopLossPrice =
                    (TextView) itemView.findViewById(R.id.tips_stop_loss_price);
            this.tipsUserComment =
                    (TextView) itemView.findViewById(R.id.tips_user_comment);
            // The formatter is built with the ticksType and listener current at holder creation.
            // Both are set in the adapter's constructor, which runs before any holder is created.
            this.tipsUserComment.setTransformationMethod(new LinkTransformationMethod(mTicksType, ticksRecyclerViewAdapterListener));
            // LinkMovementMethod lets clickable spans in the text receive taps; without it, the
            // links produced by the transformation would not respond.
            this.tipsUserComment.setMovementMethod(LinkMovementMethod.getInstance());
            // post
            this.postContentTextClickable =
                    (LinearLayout) itemView.findViewById(R.id.post_session_content_clickable);
            this.wholePostFrame =
                    (LinearLayout) itemView.findViewById(R.id.ticks_recycler_view_tips_post_session_whole_post_frame);
            this.postTitle =
                    (TextView) itemView.findViewById(R.id.post_session_title);
            this.postContentFrame =
                    (FrameLayout) itemView.findViewById(R.id.post_session_content_frame);
            this.postContentBg =
                    (ImageView) itemView.findViewById(R.id.post_session_content_bg);
            this.postContent =
                    (TextView) itemView.findViewById(R.id.post_session_content);
            // Post body text gets the same link handling as tip comments, so links in either
            // report to the same listener with the same ticksType.
            this.postContent.setTransformationMethod(new LinkTransformationMethod(mTicksType, ticksRecyclerViewAdapterListener));
            this.postContent.setMovementMethod(LinkMovementMethod.getInstance());
            this.postImageOnlyOne =
                    (ImageView) itemView.findViewById(R.id.post_session_image_only_one);
            this.postImageRowOne =
                    (ConstraintLayout) itemView.findViewById(R.id.post_session_image_row_one);
            this.postFirstImage =
                    (ImageView) itemView.findViewById(R.id.post_session_first_image);
            this.postSecondImage =
                    (ImageView) itemView.findViewById(R.id.post_session_second_image);
            this.postImageRowTwo =
                    (ConstraintLayout) itemView.findViewById(R.id.post_session_image_row_two);
            this.postThirdImage =
                    (ImageView) itemView.findViewById(R.id.post_session_third_image);
            this.postFourthImageFrame =
                    (FrameLayout) itemView.findViewById(R.id.post_session_fourth_image_frame);
            this.postFourthImage =
                    (ImageView) itemView.findViewById(R.id.post_session_fourth_image);
            this.postFourthImageLayer =
                    (View) itemView.findViewById(R.id.post_session_fourth_image_layer);
            this.postFourthImageMoreNum =
                    (TextView) itemView.findViewById(R.id.post_session_fourth_image_more_num);
            // reaction session
            this.reactionWidgetCountBlock =
                    (ConstraintLayout) itemView.findViewById(R.id.reaction_block_session_widget_and_count_block);
            this.reactionSessionRow =
                    (ConstraintLayout) itemView.findViewById(R.id.ticks_recycler_view_reaction_block_session);
            this.reactionWidgetBlock =
                    (ConstraintLayout) itemView.findViewById(R.id.reaction_block_session_icon_block);
            this.reactionWidgetIcon1 =
                    (ImageView) itemView.findViewById(R.id.reaction_block_session_icon_a);
            this.reactionWidgetIcon2 =
                    (ImageView) itemView.findViewById(R.id.reaction_block_session_icon_b);
            this.reactionWidgetIcon3 =
                    (ImageView) itemView.findViewById(R.id.reaction_block_session_icon_c);
            this.reactionTotalCountTv =
                    (TextView) itemView.findViewById(R.id.reaction_block_session_reaction_total_count);
            this.fbCommentCountTv =
                    (TextView) itemView.findViewById(R.id.reaction_block_session_fb_comment_count);
            this.fbCommentCountSession =
                    (ConstraintLayout) itemView.findViewById(R.id.reaction_block_session_fb_comment_block);
            this.vivaCommentCountTv =
                    (TextView) itemView.findViewById(R.id.reaction_block_session_viva_comment_count);
            this.vivaCommentCountSession =
                    (ConstraintLayout) itemView.findViewById(R.id.reaction_block_session_viva_comment_block);
            // social session
            this.socialSession =
                    (ConstraintLayout) itemView.findViewById(R.id.ticks_recycler_view_social_block_session);
            this.likeBlock =
                    (ConstraintLayout) itemView.findViewById(R.id.social_block_session_like_block);
            this.likeBtnIcon =
                    (ImageView) itemView.findViewById(R.id.social_block_session_like_icon);
            this.likeBtnTv =
                    (TextView) itemView.findViewById(R.id.social_block_session_like_label);
            this.shareBlock =
                    (ConstraintLayout) itemView.findViewById(R.id.social_block_session_share_block);
            this.vivaCommentBlock =
                    (ConstraintLayout) itemView.findViewById(R.id.social_block_session_viva_comment_block);
            this.fbCommentBlock =
                    (ConstraintLayout) itemView.findViewById(R.id.social_block_session_fb_comment_block);
            this.linkPreviewFrame =
                    (ConstraintLayout) itemView.findViewById(R.id.link_preview_row);
            this.linkPreviewImage =
                    (ImageView) itemView.findViewById(R.id.link_preview_image);
            this.linkPreviewTitle =
                    (TextView) itemView.findViewById(R.id.link_preview_title);
            this.linkPreviewDescription =
                    (TextView) itemView.findViewById(R.id.link_preview_description);
            this.linkPreviewUrl =
                    (TextView) itemView.findViewById(R.id.link_preview_url);
            this.stockTagSession =
                    (PredicateLayout) itemView.findViewById(R.id.post_session_stock_tag_session);
            this.fakePadding = (View) itemView.findViewById(R.id.fake_padding);
            // string
            this.userHitRateLabel =
                    (TextView) itemView.findViewById(R.id.user_info_block_hit_rate_label);
            this.userReturnRateLabel =
                    (TextView) itemView.findViewById(R.id.user_info_block_return_rate_label);
            this.commentBlockLabel =
                    (TextView) itemView.findViewById(R.id.social_block_session_viva_comment_label);
            this.fbCommentBlockLabel =
                    (TextView) itemView.findViewById(R.id.social_block_session_fb_comment_label);
            this.shareBlockLabel =
                    (TextView) itemView.findViewById(R.id.social_block_session_share_label);
            // Labels are fetched through Global.System.getLocalString once per holder. A recycled
            // holder keeps these texts, so they only change for holders created later.
            this.userHitRateLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("user_general_cell_hit_rate"));
            this.userReturnRateLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("user_general_cell_return_rate"));
            // One lookup serves both the in-app comment label and the Facebook comment label, so
            // the two always show identical text.
            String commentLabel = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("user_general_cell_comment_button");
            this.commentBlockLabel.setText(commentLabel);
            this.fbCommentBlockLabel.setText(commentLabel);
            this.shareBlockLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("user_general_cell_share_button"));
            // tips string
            this.instantPriceLabel =
                    (TextView) itemView.findViewById(R.id.tips_instant_price_label);
            this.tipsReturnRateLabel =
                    (TextView) itemView.findViewById(R.id.tips_return_rate_label);
            this.tipsPurchasePriceLabel =
                    (TextView) itemView.findViewById(R.id.tips_purchase_price_label);
            this.tipsPriceArrivalDateLabel =
                    (TextView) itemView.findViewById(R.id.tips_price_arrival_date_label);
            this.stopGainPriceLabel =
                    (TextView) itemView.findViewById(R.id.tips_stop_gain_price_label);
            this.stopLossPriceLabel =
                    (TextView) itemView.findViewById(R.id.tips_stop_loss_price_label);
            this.nextDayTv =
                    (TextView) itemView.findViewById(R.id.tips_purchase_next_day_tv);
            // Tip field labels are set the same way. nextDayTv reuses the string keyed for the
            // next-day price detail dialog title.
            this.instantPriceLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("tip_general_cell_tip_current_price"));
            this.tipsReturnRateLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("tip_general_cell_tip_return_rate"));
            this.tipsPurchasePriceLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("tip_general_cell_tip_purchase_price_up"));
            this.tipsPriceArrivalDateLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("tip_general_cell_tip_arrival_date"));
            this.stopGainPriceLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("tip_general_cell_tip_stop_gain_price"));
            this.stopLossPriceLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("tip_general_cell_tip_stop_loss_price"));
            this.nextDayTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("tip_general_cell_tip_price_next_day_price_detail_dialog_title"));
        }
    }

    /**
     * Stores the caller's list by reference and derives the layout sizes from the screen width at
     * this moment. The context must implement TicksRecyclerViewAdapterListener, because it is cast
     * to that type below.
     */
    public TicksRecyclerViewAdapter (Context context, int ticksType, ArrayList<Tick> ticks, View headerView, boolean isStockDetailPage) {
        mContext = context;
        mTicks = ticks;
        mTicksType = ticksType;
        mHeaderView = headerView;
        // For example, a 1080 px screen with 32 px general padding gives 1080 − 64 = 1016 px for
        // the square session width.
        squareLayoutWidth =
                com.welvito.co.stockflash.ToolUtil.Global.System.getScreenWidth() - UITool.getGeneralPadding(mContext) * 2; // square: width = height
        // Half of the width left after removing both paddings and the gallery frame width. With
        // 1080 px, 32 px padding and a 16 px frame: (1080 − 64 − 16) / 2 = 500 px per image
        // column, truncated by integer division.
        quaterOfSquareLayoutWidth =
                (com.welvito.co.stockflash.ToolUtil.Global.System.getScreenWidth() - UITool.getGeneralPadding(mContext) * 2 - UITool.getGalleryViewFrameWidth(mContext)) / 2;
        // Integer division happens before the multiply, so the result is rounded down to a
        // multiple of 3. For example, 1016 / 4 = 254, times 3 = 762, while 1015 gives 253 × 3 =
        // 759 rather than 761.
        contentBgHeight =
                (int) (squareLayoutWidth / 4 * 3); // *3/4: 長寬比
        // Throws ClassCastException at construction if the context does not implement the listener
        // interface.
        ticksRecyclerViewAdapterListener = (TicksRecyclerViewAdapterListener) context;
        this.isStockDetailPage = isStockDetailPage;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_HEADER) {
            holder = new HeaderViewHolder(getHeaderView());
        } else {
            // attachToRoot is false because RecyclerView attaches the row itself; passing the
            // parent still lets the layout's params be resolved against it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_tick_recycler_view, parent, false);
            holder = new TicksRecyclerViewAdapterViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // With no ticks, getItemCount returns 2, so this branch handles the single placeholder at
        // position 1.
        if (holder instanceof TicksRecyclerViewAdapterViewHolder && (getTicks() == null || getTicks().size() == 0)) {
            // Once the data is marked ready, an empty list shows no shimmer, leaving a blank row
            // beneath the header.
            if (isDataReady()) {
                ((TicksRecyclerViewAdapterViewHolder) holder).shimmerLayout.stopShimmerAnimation();
                ((TicksRecyclerViewAdapterViewHolder) holder).shimmerLayout.setVisibility(View.GONE);
            }
            else {
                ((TicksRecyclerViewAdapterViewHolder) holder).shimmerLayout.setVisibility(View.VISIBLE);
                ((TicksRecyclerViewAdapterViewHolder) holder).shimmerLayout.startShimmerAnimation();
            }
            ((TicksRecyclerViewAdapterViewHolder) holder).normalSession.setVisibility(View.GONE);
        }
        else if (holder instanceof TicksRecyclerViewAdapterViewHolder && getTicks() != null && getTicks().size() > 0) {
            ((TicksRecyclerViewAdapterViewHolder) holder).normalSession.setVisibility(View.VISIBLE);
            // start then stop the shimmer before hiding it
            ((TicksRecyclerViewAdapterViewHolder) holder).shimmerLayout.startShimmerAnimation();
            ((TicksRecyclerViewAdapterViewHolder) holder).shimmerLayout.stopShimmerAnimation();
            ((TicksRecyclerViewAdapterViewHolder) holder).shimmerLayout.setVisibility(View.GONE);

            // Position 1 is the first tick, directly under the header, so only it drops the
            // separator; positions 2 and up show it.
            if (isStockDetailPage) {
                if (position <= 1) {
                    // no top separator for the first content tick
                    ((TicksRecyclerViewAdapterViewHolder) holder).topSeparator.setVisibility(View.GONE);
                }
                else {
                    ((TicksRecyclerViewAdapterViewHolder) holder).topSeparator.setVisibility(View.VISIBLE);
                }
            }

            // Fills the author block from the tick at index position − 1. For example, position 1
            // binds ticks index 0.
            UserSession.setupTipPostUserSession(
                    getContext(),
                    mTicksType,
                    getTicks().get(position - 1),
                    null,
                    null,
                    ((TicksRecyclerViewAdapterViewHolder) holder).userBlock,
                    ((TicksRecyclerViewAdapterViewHolder) holder).username,
                    ((TicksRecyclerViewAdapterViewHolder) holder).userAvatar,
                    ((TicksRecyclerViewAdapterViewHolder) holder).publishDate,
                    ((TicksRecyclerViewAdapterViewHolder) holder).userHitRate,
                    ((TicksRecyclerViewAdapterViewHolder) holder).userReturnRate,
                    ((TicksRecyclerViewAdapterViewHolder) holder).userBadgeArea,
                    ticksRecyclerViewAdapterListener,
                    null,
                    null,
                    null,
                    null
            );

            // The tick's type string chooses which frame is visible and which helper fills it; the
            // type must not be null, or the String switch throws NullPointerException.
            switch (getTicks().get(position - 1).getType()) {
                // Tips show the tip frame, hide the post frame, and have TipSession fill the tip,
                // reaction and social views.
                case "tip":
                    ((TicksRecyclerViewAdapterViewHolder) holder).tipsClickableFrame.setVisibility(View.VISIBLE);
                    ((TicksRecyclerViewAdapterViewHolder) holder).wholePostFrame.setVisibility(View.GONE);
                    TipSession.setupTipSession(
                            getContext(),
                            mTicksType,
                            squareLayoutWidth,
                            getTicks().get(position - 1),
                            null,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipFinishedStatusFrame,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipFinishedStatusTv,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipStatusBg,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipsClickableFrame,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipsStockUpDownIcon,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipsNextDayFrame,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipsStockCode,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipsStockName,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipsPurchasePriceLabel,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipsPurchasePrice,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipsGainLossPriceRow,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipsStopGainPrice,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipsStopLossPrice,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipsReturnRate,
                            ((TicksRecyclerViewAdapterViewHolder) holder).instantPriceLabel,
                            ((TicksRecyclerViewAdapterViewHolder) holder).instantPrice,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipsPriceArrivalDate,
                            ((TicksRecyclerViewAdapterViewHolder) holder).tipsUserComment,
                            ((TicksRecyclerViewAdapterViewHolder) holder).reactionSessionRow,
                            ((TicksRecyclerViewAdapterViewHolder) holder).reactionWidgetCountBlock,
                            ((TicksRecyclerViewAdapterViewHolder) holder).reactionWidgetBlock,
                            ((TicksRecyclerViewAdapterViewHolder) holder).reactionWidgetIcon1,
                            ((TicksRecyclerViewAdapterViewHolder) holder).reactionWidgetIcon2,
                            ((TicksRecyclerViewAdapterViewHolder) holder).reactionWidgetIcon3,
                            ((TicksRecyclerViewAdapterViewHolder) holder).reactionTotalCountTv,
                            ((TicksRecyclerViewAdapterViewHolder) holder).vivaCommentCountSession,
                            ((TicksRecyclerViewAdapterViewHolder) holder).vivaCommentCountTv,
                            ((TicksRecyclerViewAdapterViewHolder) holder).fbCommentCountSession,
                            ((TicksRecyclerViewAdapterViewHolder) holder).fbCommentCountTv,
                            ((TicksRecyclerViewAdapterViewHolder) holder).likeBlock,
                            ((TicksRecyclerViewAdapterViewHolder) holder).likeBtnIcon,
                            ((TicksRecyclerViewAdapterViewHolder) holder).likeBtnTv,
                            ((TicksRecyclerViewAdapterViewHolder) holder).vivaCommentBlock,
                            ((TicksRecyclerViewAdapterViewHolder) holder).fbCommentBlock,
                            ((TicksRecyclerViewAdapterViewHolder) holder).shareBlock,
                            ticksRecyclerViewAdapterListener,
                            null,
                            null,
                            true
                    );
                    break;
                // Posts show the post frame, hide the tip frame, and also need the image column
                // width and content background height for their gallery and text background.
                case "post":
                    ((TicksRecyclerViewAdapterViewHolder) holder).tipsClickableFrame.setVisibility(View.GONE);
                    ((TicksRecyclerViewAdapterViewHolder) holder).wholePostFrame.setVisibility(View.VISIBLE);
                    PostSession.setupPostSession(
                            getContext(),
                            mTicksType,
                            squareLayoutWidth,
                            quaterOfSquareLayoutWidth,
                            contentBgHeight,
                            getTicks().get(position - 1),
                            null,
                            ((TicksRecyclerViewAdapterViewHolder) holder).postTitle,
                            ((TicksRecyclerViewAdapterViewHolder) holder).postContentTextClickable,
                            ((TicksRecyclerViewAdapterViewHolder) holder).postContent,
                            ((TicksRecyclerViewAdapterViewHolder) holder).postContentBg,
                            ((TicksRecyclerViewAdapterViewHolder) holder).postImageOnlyOne,
                            ((TicksRecyclerViewAdapterViewHolder) holder).postImageRowOne,
                            ((TicksRecyclerViewAdapterViewHolder) holder).postImageRowTwo,
                            ((TicksRecyclerViewAdapterViewHolder) holder).postFirstImage,
                            ((TicksRecyclerViewAdapterViewHolder) holder).postSecondImage,
                            ((TicksRecyclerViewAdapterViewHolder) holder).postThirdImage,
                            ((TicksRecyclerViewAdapterViewHolder) holder).postFourthImage,
                            ((TicksRecyclerViewAdapterViewHolder) holder).postFourthImageFrame,
                            ((TicksRecyclerViewAdapterViewHolder) holder).postFourthImageLayer,
                            ((TicksRecyclerViewAdapterViewHolder) holder).postFourthImageMoreNum,
                            ((TicksRecyclerViewAdapterViewHolder) holder).stockTagSession,
                            ((TicksRecyclerViewAdapterViewHolder) holder).linkPreviewFrame,
                            ((TicksRecyclerViewAdapterViewHolder) holder).linkPreviewImage,
                            ((TicksRecyclerViewAdapterViewHolder) holder).linkPreviewTitle,
                            ((TicksRecyclerViewAdapterViewHolder) holder).linkPreviewDescription,
                            ((TicksRecyclerViewAdapterViewHolder) holder).linkPreviewUrl,
                            ((TicksRecyclerViewAdapterViewHolder) holder).reactionSessionRow,
                            ((TicksRecyclerViewAdapterViewHolder) holder).reactionWidgetCountBlock,
                            ((TicksRecyclerViewAdapterViewHolder) holder).reactionWidgetBlock,
                            ((TicksRecyclerViewAdapterViewHolder) holder).reactionWidgetIcon1,
                            ((TicksRecyclerViewAdapterViewHolder) holder).reactionWidgetIcon2,
                            ((TicksRecyclerViewAdapterViewHolder) holder).reactionWidgetIcon3,
                            ((TicksRecyclerViewAdapterViewHolder) holder).reactionTotalCountTv,
                            ((TicksRecyclerViewAdapterViewHolder) holder).vivaCommentCountSession,
                            ((TicksRecyclerViewAdapterViewHolder) holder).vivaCommentCountTv,
                            ((TicksRecyclerViewAdapterViewHolder) holder).fbCommentCountSession,
                            ((TicksRecyclerViewAdapterViewHolder) holder).fbCommentCountTv,
                            ((TicksRecyclerViewAdapterViewHolder) holder).likeBlock,
                            ((TicksRecyclerViewAdapterViewHolder) holder).likeBtnIcon,
                            ((TicksRecyclerViewAdapterViewHolder) holder).likeBtnTv,
                            ((TicksRecyclerViewAdapterViewHolder) holder).vivaCommentBlock,
                            ((TicksRecyclerViewAdapterViewHolder) holder).fbCommentBlock,
                            ((TicksRecyclerViewAdapterViewHolder) holder).shareBlock,
                            ticksRecyclerViewAdapterListener,
                            null,
                            null,
                            true
                    );
                    break;
                // Any other type hides both content frames; the author block and reaction or
                // social rows keep whatever the earlier calls set.
                default:
                    ((TicksRecyclerViewAdapterViewHolder) holder).tipsClickableFrame.setVisibility(View.GONE);
                    ((TicksRecyclerViewAdapterViewHolder) holder).wholePostFrame.setVisibility(View.GONE);
                    break;
            }

            // Tick positions run from 1 to size, so position == size is the last tick. For
            // example, with 3 ticks, only position 3 shows the extra padding.
            if (position == getTicks().size()) {
                ((TicksRecyclerViewAdapterViewHolder) holder).fakePadding.setVisibility(View.VISIBLE);
            } else {
                ((TicksRecyclerViewAdapterViewHolder) holder).fakePadding.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (getTicks() != null && getTicks().size() > 0) ? getTicks().size() + 1 : 2; // +1 for headerView; 2 for header and shimmerLayout
    }

    public Context getContext() {
        return mContext;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Does not notify or rebind; the new view is used only when the next header holder is created.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    public Name getStockName() {
        return mStockName;
    }

    public List<Tick> getTicks() {
        return mTicks;
    }

    /**
     * Adds a batch to the shared list and rebinds every row. Front insertion keeps the batch's own
     * order ahead of the existing ticks; otherwise the batch is appended.
     */
    public void addItems(List<Tick> new_ticks, boolean addToFront) {
        // An empty or null batch changes nothing but still notifies, so a placeholder can pick up
        // a changed isDataReady value.
        if (new_ticks == null || new_ticks.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        // Creates a list here so a constructor call with a null list can still receive items. The
        // caller's original reference then stays null.
        if (getTicks() == null) {
            mTicks = new ArrayList<Tick>();
        }
        if (addToFront) {
            // For example, existing [A, B] plus batch [X, Y] with addToFront becomes [X, Y, A, B].
            mTicks.addAll(0, new_ticks);
        }
        else {
            mTicks.addAll(new_ticks);
        }
        // A full rebind is used rather than a range insert, so every visible row, including the
        // header, is bound again.
        notifyDataSetChanged();
    }
}
