/*
 * Feeds a RecyclerView whose first row is a header view supplied by the caller and whose other
 * rows each show one post, so adapter position p shows postsList index p - 1. The constructor
 * works out image and padding sizes from the screen metrics. onBindViewHolder passes each post and
 * its holder's views to UserSession and PostSession, which fill those views and wire their clicks
 * to the listener. When the list is empty, one placeholder row shows a shimmer until
 * setDataReady(true) and a rebind, and then shows an empty message. The last post row gets extra
 * bottom padding.
 */
package com.welvito.co.stockflash.Post;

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
import com.welvito.co.stockflash.DataModel.Post;
import com.welvito.co.stockflash.DataModel.Tick;
import com.welvito.co.stockflash.DataModel.Tips;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.System;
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
 * Uses the generic ViewHolder type because a position is bound to either a HeaderViewHolder or a
 * PostRecyclerViewAdapterViewHolder, and onBindViewHolder tells them apart with instanceof.
 */
public class PostRecyclerViewAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    /**
     * Only position 0 gets this type; getItemViewType maps every other position to VIEW_TYPE_ITEM.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * Read only when the list is empty, to choose between the loading shimmer (false) and the
     * empty message (true).
     */
    private boolean isDataReady = false;
    private Context mContext;
    /**
     * Starts empty and is only ever cleared or appended to here, so it is never null inside this
     * class.
     */
    private List<Post> postsList = new ArrayList<>();

    /**
     * Full screen width minus the general padding on both sides; PostSession receives it to size
     * post images.
     */
    private int squareLayoutWidth;
    /**
     * Half of what remains after the padding and one gallery frame width are removed, which lets
     * two images plus a frame fit across one row.
     */
    private int quaterOfSquareLayoutWidth;
    /**
     * Three quarters of squareLayoutWidth, taken after integer division by 4; for a width of 1002
     * that is 250 * 3 = 750.
     */
    private int contentBgHeight;

    private PostRecyclerViewItemListener postRecyclerViewItemListener;


    //Header
    private int mHeaderViewHeight = 0;
    /**
     * This single view instance is wrapped by every HeaderViewHolder that onCreateViewHolder
     * builds.
     */
    private View mHeaderView;

    //dummy bottom padding
    private int dummyViewHeight;

    //constructor
    public PostRecyclerViewAdapter(Context context, View headerView) {

        // Must run before the dummyViewHeight line, which reads mContext rather than the context
        // parameter.
        setContext(context);
        // The context must implement PostRecyclerViewItemListener, or this cast throws
        // ClassCastException when the adapter is built.
        this.postRecyclerViewItemListener = ((PostRecyclerViewItemListener)context);
        mHeaderView = headerView;

        // For example, a 1080 px wide screen with 40 px general padding gives 1080 - 80 = 1000.
        squareLayoutWidth = System.getScreenWidth() - UITool.getGeneralPadding(context) * 2;
        // Using the same 1080 width and 40 padding with a 20 px gallery frame gives (1080 - 80 -
        // 20) / 2 = 490, and integer division drops any odd pixel.
        quaterOfSquareLayoutWidth = ( (System.getScreenWidth() - UITool.getGeneralPadding(context) * 2 - UITool.getGalleryViewFrameWidth(context)) / 2);
        contentBgHeight = ( squareLayoutWidth / 4 ) * 3;

        // Screen height left after subtracting the status bar, action bar, a 20sp gap, the stock
        // detail tab bar and the bottom navigation bar. It sets the empty row's minimum height and
        // the padding under a short list.
        dummyViewHeight = System.getScreenHeight()-(UITool.getStatusBarHeight()+UITool.getActionBarHeight()+UITool.get_20SpdSize(mContext)+UITool.getStockDetailFragmentTabHeight(mContext)+UITool.getBottomNavigationBarHeight(mContext));

    }

    public int getHeaderViewHeight() {
        return mHeaderViewHeight;
    }

    public void setHeaderViewHeight(int mHeaderViewHeight) {
        this.mHeaderViewHeight = mHeaderViewHeight;
    }

    public boolean isDataReady() {
        return isDataReady;
    }

    /**
     * Only stores the flag and does not refresh anything; the caller must notify the adapter for
     * the placeholder row to switch from shimmer to empty message.
     */
    public void setDataReady(boolean dataReady) {
        isDataReady = dataReady;
    }

    /**
     * Notifies the whole data set because onBindViewHolder applies the header height only when the
     * header row is bound again.
     */
    public void updateHeaderViewHeight(int newHeight) {
        setHeaderViewHeight(newHeight);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so changes made through it skip the notify calls
     * in clearData and addItems.
     */
    public List<Post> getPostsList() {
        return postsList;
    }

    public  Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Wraps the caller's header view instead of inflating a layout, so the header contents are
        // whatever that view already holds.
        if(viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        } else  {
            // Inflates without attaching, because RecyclerView attaches the row itself when it
            // lays it out.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.post_recyclerview, viewGroup, false);
            return new PostRecyclerViewAdapterViewHolder(view);
        }
    }

    /**
     * Header rows only receive their height here. Post rows are reset and refilled in full on
     * every bind, because recycled holders keep the visibility and padding state left by their
     * previous position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // if header, set header view height
        if (holder instanceof HeaderViewHolder && position == 0 && getHeaderViewHeight() != 0) {
            ((HeaderViewHolder) holder).headerFrame.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getHeaderViewHeight()));
        }


        // Also catches the placeholder row at position 1 when the list is empty, since
        // getItemCount then reports that position as an item.
        if (holder instanceof PostRecyclerViewAdapterViewHolder) {

            final PostRecyclerViewAdapterViewHolder item_holder = (PostRecyclerViewAdapterViewHolder) holder;

            // With no posts, getItemCount returns 2, so this branch handles the single placeholder
            // row below the header.
            if(getPostsList().size() == 0)
            {

                PostRecyclerViewAdapterViewHolder hd = (PostRecyclerViewAdapterViewHolder) holder;
                // Hides all post content so that a holder recycled from a real post does not leave
                // stale data around the placeholder.
                hd.wholeRow.setVisibility(View.GONE);

                hd.socialSession.setVisibility(View.GONE);
                hd.blockSeparator.setVisibility(View.GONE);

                // show the empty message once data is loaded, otherwise the loading shimmer
                if(isDataReady()) {
                    hd.emptySession.setVisibility(View.VISIBLE);
                    hd.shimmerLayout.stopShimmerAnimation();
                    hd.shimmerLayout.setVisibility(View.GONE);
                } else {
                    hd.shimmerLayout.setVisibility(View.VISIBLE);
                    hd.shimmerLayout.startShimmerAnimation();
                    hd.emptySession.setVisibility(View.GONE);
                }


            } else {

                PostRecyclerViewAdapterViewHolder hd = (PostRecyclerViewAdapterViewHolder) holder;
                // Clears any placeholder state this holder may carry from an earlier empty-list
                // bind before the post is shown.
                hd.emptySession.setVisibility(View.GONE);
                hd.shimmerLayout.stopShimmerAnimation();
                hd.shimmerLayout.setVisibility(View.GONE);

                hd.wholeRow.setVisibility(View.VISIBLE);

                hd.socialSession.setVisibility(View.VISIBLE);
                // Position 1 is the first post directly under the header, so it gets no separator
                // above it.
                if(position == 1) {
                    hd.blockSeparator.setVisibility(View.GONE);
                } else {
                    hd.blockSeparator.setVisibility(View.VISIBLE);
                }

                // Fills the author row of this row's post (index position - 1) and routes user
                // clicks to the listener.
                UserSession.setupTipPostUserSession(this.mContext,
                        -1,
                        null,
                        (Post) getPostsList().get(position - 1),
                        null,
                        item_holder.userBlock,
                        item_holder.userName,
                        item_holder.avatar,
                        item_holder.publishDate,
                        item_holder.userHitRate,
                        item_holder.userReturnRate,
                        item_holder.userBadgeArea,
                        null,
                        postRecyclerViewItemListener,
                        null,
                        null,
                        null);

                // Fills the title, content, image grid, stock tags, link preview, reaction counts
                // and social buttons of the same post. The precomputed sizes are passed in so that
                // no measuring is done per bind.
                PostSession.setupPostSession(this.mContext,
                        -1,
                        squareLayoutWidth,
                        quaterOfSquareLayoutWidth,
                        contentBgHeight,
                        null,
                        (Post) getPostsList().get(position - 1),

                        item_holder.title,
                        item_holder.contentClickable,
                        item_holder.content,
                        item_holder.contentBg,

                        item_holder.postImageOnlyOne,
                        item_holder.postImageRowOne,
                        item_holder.postImageRowTwo,
                        item_holder.postFirstImage,
                        item_holder.postSecondImage,
                        item_holder.postThirdImage,
                        item_holder.postFourthImage,
                        item_holder.postFourthImageFrame,
                        item_holder.postFourthImageLayer,
                        item_holder.postFourthImageMoreNum,

                        item_holder.stockTagSession,

                        item_holder.linkPreviewFrame,
                        item_holder.linkPreviewImage,
                        item_holder.linkPreviewTitle,
                        item_holder.linkPreviewDescription,
                        item_holder.linkPreviewUrl,

                        item_holder.reactionSessionRow,
                        item_holder.reactionWidgetCountBlock,
                        item_holder.reactionWidgetBlock,
                        item_holder.reactionWidgetIcon1,
                        item_holder.reactionWidgetIcon2,
                        item_holder.reactionWidgetIcon3,
                        item_holder.reactionTotalCountTv,

                        item_holder.vivaCommentCountSession,
                        item_holder.vivaCommentCountTv,

                        item_holder.fbCommentCountSession,
                        item_holder.fbCommentCountTv,

                        item_holder.likeBlock,
                        item_holder.likeBtnIcon,
                        item_holder.likeBtnTv,

                        item_holder.vivaCommentBlock,
                        item_holder.fbCommentBlock,
                        item_holder.shareBlock,

                        null,

                        this.postRecyclerViewItemListener,

                        null,
                        true);

                // Position equal to size is the last post, because positions are shifted by one
                // for the header; with 5 posts, position 5 holds index 4.
                if(position == getPostsList().size())
                {
                    item_holder.fakePadding.setVisibility(View.VISIBLE);
                    // A list with fewer than 3 posts gets tall padding so it can still scroll
                    // under the header. For example, a dummyViewHeight of 1500 gives (int)(1500 *
                    // 0.7) = 1050 px.
                    if(getPostsList().size() < 3) {
                        item_holder.ll.height = (int)(dummyViewHeight*0.7);
                    } else {
                        // From 3 posts up, the padding only needs to leave room for the bottom
                        // disclaimer box.
                        item_holder.ll.height = UITool.getBottomDisclaimerMessageBoxHeight(getContext());
                    }

                    // ll is this holder's own LayoutParams object, changed in place above; setting
                    // it again makes the view lay itself out at the new height.
                    item_holder.fakePadding.setLayoutParams(item_holder.ll);
                } else {
                    // Hidden on every non-last row because a recycled holder may still show
                    // padding from a former last position.
                    item_holder.fakePadding.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public int getItemCount() {

        // An empty list still reports the header plus one placeholder row. Otherwise it reports
        // the header plus one row per post, e.g. 4 posts give 5.
        return (getPostsList().size() == 0)? 2 : getPostsList().size() + 1;
        
    }

    // Clear data from post list
    public void clearData() {
        // Refreshes every row, so an emptied list is rebound to the placeholder, which shows a
        // shimmer or the empty message depending on isDataReady.
        if(postsList != null){
            postsList.clear();
            notifyDataSetChanged();
        }
    }
    // Add a list of item
    public void addItems(List<Post> list) {
        // A null list is ignored with no notify. Otherwise items are appended in order, and a full
        // refresh rebinds the old last row so its bottom padding moves to the new last post.
        if(list != null){
            postsList.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Case 1 and the default give the same result, so every position past the header is a post
        // row.
        switch (position) {
            case 0: return VIEW_TYPE_HEADER;
            case 1: return VIEW_TYPE_ITEM; /* and further */
            default: return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Holds the caller's header view; only headerFrame is looked up so that its height can be set
     * from setHeaderViewHeight.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout headerFrame;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The header view must contain a LinearLayout with this id, because onBindViewHolder
            // sets its layout params.
            headerFrame = (LinearLayout) itemView.findViewById(R.id.recycler_header_frame);
        }
    }

    /**
     * Implemented by the context given to the constructor. It is handed to UserSession,
     * PostSession and the content's LinkTransformationMethod, which report taps on posts, stock
     * tags, users, links, images and reactions through it.
     */
    public interface PostRecyclerViewItemListener {
        void PostRecyclerViewItemClicked(Post post, boolean isComment);
        void PostRecyclerViewStockTagClicked(String stockCode);
        void PostRecyclerViewUserClicked(int userId, String userName);
        void PostRecyclerViewUrlClicked(String UrlPathArray);
        void PostRecyclerViewImageClicked(View frontImageView, int postId, List<Img> ImgArray, int index, String postShareLink);

        void LoginRequired();
        void FacebookCommentBlockClicked(String url);
        /**
         * Receives the tapped post along with the reaction row and button components, so the
         * handler can update those views after the change.
         */
        void reactionButtonClicked(int tag, Tick tick, Post aPost, final Tips currentTip, ReactionInfoRowLayoutComponents reactionWidgetLastUpdated, ReactionButtonLayoutComponents reactionButtonLastUpdated);
        void popupReactionView(int postId, Tick tick, Post aPost, Tips currentTip, int height, int width, ReactionInfoRowLayoutComponents reactionWidgetLastUpdated, ReactionButtonLayoutComponents reactionButtonLastUpdated);
        void reactionDetailClicked(int tipId, int postId);

    }

    /**
     * Caches every view in one post_recyclerview row, both the normal post layout and the shimmer
     * and empty-state parts, so that binding only switches visibility and hands these views to the
     * setup helpers.
     */
    public class PostRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder {

        private ShimmerLayout shimmerLayout;
        
        private LinearLayout wholeRow;

        //user session
        private ConstraintLayout userBlock;
        private ConstraintLayout userBadgeArea;
        private ImageView avatar;
        private TextView userName;
        private TextView publishDate;
        private TextView userHitRate;
        private TextView userHitRateLabel;
        private TextView userReturnRate;
        private TextView userReturnRateLabel;

        private View blockSeparator;

        // reaction block
        private ConstraintLayout reactionSessionRow;
        private ConstraintLayout reactionWidgetCountBlock;
        private ConstraintLayout reactionWidgetBlock;
        private ImageView reactionWidgetIcon1;
        private ImageView reactionWidgetIcon2;
        private ImageView reactionWidgetIcon3;
        private TextView reactionTotalCountTv;

        private ConstraintLayout vivaCommentCountSession;
        private TextView vivaCommentCountTv;

        private ConstraintLayout fbCommentCountSession;
        private TextView fbCommentCountTv;

        //social block
        private ConstraintLayout socialSession;
        private ConstraintLayout likeBlock;
        private ImageView likeBtnIcon;
        private TextView likeBtnTv;

        private ConstraintLayout vivaCommentBlock;
        private TextView commentBlockLabel;

        private ConstraintLayout fbCommentBlock;
        private TextView fbCommentBlockLabel;

        private ConstraintLayout shareBlock;
        private TextView shareBlockLabel;

        //post content
        private TextView title;
        private TextView content;
        private ImageView contentBg;
        private LinearLayout contentClickable;

        private ConstraintLayout postImageRowOne;
        private ConstraintLayout postImageRowTwo;
        private ImageView postImageOnlyOne;
        private ImageView postFirstImage;
        private ImageView postSecondImage;
        private ImageView postThirdImage;
        private ImageView postFourthImage;
        private FrameLayout postFourthImageFrame;
        private View postFourthImageLayer;
        private TextView postFourthImageMoreNum;

        //link
        private ConstraintLayout linkPreviewFrame;
        private ImageView linkPreviewImage;
        private TextView linkPreviewTitle;
        private TextView linkPreviewDescription;
        private TextView linkPreviewUrl;

        //stock tags
        private PredicateLayout stockTagSession;

        private LinearLayout emptySession;

        private TextView emptyLabel;
        private TextView emptyTitle;

        private View fakePadding;
        private ConstraintLayout.LayoutParams ll;

        public PostRecyclerViewAdapterViewHolder(View itemView) {

            super(itemView);


            shimmerLayout = (ShimmerLayout) itemView.findViewById(R.id.tip_post_shimmer_layout);

            // user session
            userBlock = (ConstraintLayout) itemView.findViewById(R.id.user_info_block_user_block);
            userBadgeArea = (ConstraintLayout) itemView.findViewById(R.id.user_info_block_badge_area);
            avatar = (ImageView) itemView.findViewById(R.id.user_info_block_avatar);
            userName = (TextView) itemView.findViewById(R.id.user_info_block_name);
            publishDate = (TextView) itemView.findViewById(R.id.user_info_block_publish_date);
            userHitRate = (TextView) itemView.findViewById(R.id.user_info_block_hit_rate);

            userReturnRate = (TextView) itemView.findViewById(R.id.user_info_block_return_rate);


            blockSeparator = (View) itemView.findViewById(R.id.block_separator);

            emptySession = (LinearLayout) itemView.findViewById(R.id.post_recyclerview_empty_session);
            // Reads the outer adapter's dummyViewHeight, so the empty message fills roughly the
            // visible area below the fixed bars.
            emptySession.setMinimumHeight((int)(dummyViewHeight));


            wholeRow = (LinearLayout) itemView.findViewById(R.id.post_recyclerview_normal_session);


            // reaction session
            reactionWidgetCountBlock = (ConstraintLayout) itemView.findViewById(R.id.reaction_block_session_widget_and_count_block);
            reactionSessionRow = (ConstraintLayout) itemView.findViewById((R.id.reaction_block_session_row));
            reactionWidgetBlock = (ConstraintLayout) itemView.findViewById(R.id.reaction_block_session_icon_block);
            reactionWidgetIcon1 = (ImageView) itemView.findViewById(R.id.reaction_block_session_icon_a);
            reactionWidgetIcon2 = (ImageView) itemView.findViewById(R.id.reaction_block_session_icon_b);
            reactionWidgetIcon3 = (ImageView) itemView.findViewById(R.id.reaction_block_session_icon_c);
            reactionTotalCountTv = (TextView) itemView.findViewById(R.id.reaction_block_session_reaction_total_count);

            fbCommentCountTv = (TextView) itemView.findViewById(R.id.reaction_block_session_fb_comment_count);
            fbCommentCountSession = (ConstraintLayout) itemView.findViewById(R.id.reaction_block_session_fb_comment_block);
            vivaCommentCountTv = (TextView) itemView.findViewById(R.id.reaction_block_session_viva_comment_count);
            vivaCommentCountSession = (ConstraintLayout) itemView.findViewById((R.id.reaction_block_session_viva_comment_block));

            //social session
            socialSession = (ConstraintLayout) itemView.findViewById(R.id.social_block_session_row);
            likeBlock = (ConstraintLayout) itemView.findViewById(R.id.social_block_session_like_block);
            likeBtnIcon = (ImageView) itemView.findViewById(R.id.social_block_session_like_icon);
            likeBtnTv = (TextView) itemView.findViewById(R.id.social_block_session_like_label);
            shareBlock = (ConstraintLayout) itemView.findViewById(R.id.social_block_session_share_block);
            vivaCommentBlock = (ConstraintLayout) itemView.findViewById(R.id.social_block_session_viva_comment_block);
            fbCommentBlock = (ConstraintLayout) itemView.findViewById(R.id.social_block_session_fb_comment_block);

            // post session
            title = (TextView) itemView.findViewById(R.id.post_session_title);
            content = (TextView) itemView.findViewById(R.id.post_session_content);
            // The transformation gets the listener so that links in the post text can be reported
            // back as URL clicks.
            content.setTransformationMethod(new LinkTransformationMethod(postRecyclerViewItemListener));
            // Without LinkMovementMethod, links in the text would show but could not be tapped.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            contentBg = (ImageView) itemView.findViewById(R.id.post_session_content_bg);
            contentClickable = (LinearLayout) itemView.findViewById(R.id.post_session_content_clickable);

            postImageOnlyOne = (ImageView) itemView.findViewById(R.id.post_session_image_only_one);
            postImageRowOne = (ConstraintLayout) itemView.findViewById(R.id.post_session_image_row_one);
            postImageRowTwo = (ConstraintLayout) itemView.findViewById(R.id.post_session_image_row_two);
            postFirstImage = (ImageView) itemView.findViewById(R.id.post_session_first_image);
            postSecondImage = (ImageView) itemView.findViewById(R.id.post_session_second_image);
            postThirdImage = (ImageView) itemView.findViewById(R.id.post_session_third_image);
            postFourthImage = (ImageView) itemView.findViewById(R.id.post_session_fourth_image);
            postFourthImageFrame = (FrameLayout) itemView.findViewById(R.id.post_session_fourth_image_frame);
            postFourthImageLayer = (View) itemView.findViewById(R.id.post_session_fourth_image_layer);
            postFourthImageMoreNum = (TextView) itemView.findViewById(R.id.post_session_fourth_image_more_num);

            linkPreviewFrame = (ConstraintLayout) itemView.findViewById(R.id.link_preview_row);
            linkPreviewImage = (ImageView) itemView.findViewById(R.id.link_preview_image);
            linkPreviewTitle = (TextView) itemView.findViewById(R.id.link_preview_title);
            linkPreviewDescription = (TextView) itemView.findViewById(R.id.link_preview_description);
            linkPreviewUrl = (TextView) itemView.findViewById(R.id.link_preview_url);

            stockTagSession = (PredicateLayout) itemView.findViewById(R.id.post_session_stock_tag_session);

            fakePadding = (View) itemView.findViewById(R.id.fake_padding);
            // Keeps the padding view's own params object so onBindViewHolder can change its height
            // without building new params on each bind.
            ll = (ConstraintLayout.LayoutParams)fakePadding.getLayoutParams();

            userHitRateLabel = itemView.findViewById(R.id.user_info_block_hit_rate_label);
            userReturnRateLabel = itemView.findViewById(R.id.user_info_block_return_rate_label);

            commentBlockLabel = itemView.findViewById(R.id.social_block_session_viva_comment_label);
            fbCommentBlockLabel = itemView.findViewById(R.id.social_block_session_fb_comment_label);
            shareBlockLabel = itemView.findViewById(R.id.social_block_session_share_label);

            // Static labels are set once here when the holder is created, because onBindViewHolder
            // never changes them.
            userHitRateLabel.setText(System.getLocalString("user_general_cell_hit_rate"));
            userReturnRateLabel.setText(System.getLocalString("user_general_cell_return_rate"));
            // The in-app comment button and the Facebook comment button share the same localized
            // label.
            String commentString = System.getLocalString("user_general_cell_comment_button");
            commentBlockLabel.setText(commentString);
            fbCommentBlockLabel.setText(commentString);
            shareBlockLabel.setText(System.getLocalString("user_general_cell_share_button"));

            //empty session layout
            emptyLabel = (TextView) itemView.findViewById(R.id.post_recyclerview_empty_label);
            // The empty label is checked for null before use, so a layout without this view still
            // creates the holder without error.
            if(emptyLabel != null){
                emptyLabel.setText(System.getLocalString("personal_tab_post_tab_no_more_post"));
            }

            if(emptyTitle != null){
                emptyTitle.setText(System.getLocalString("personal_tab_combination_tab_hot_stock"));
            }


        }
    }

} // end of adapter
