/*
 * Shows the replies under one parent comment in a RecyclerView, binding each VivaComment to a row
 * of the single-comment layout. The adapter holds a LinkedList of replies and a paging cursor,
 * nextHash. While the cursor is non-null, the last row shows a load-more button. Tapping it runs a
 * network-only ListCommentRepliesQuery for the parent id and cursor, appends the results on the UI
 * thread and stores the returned cursor. Taps on the avatar, name, image, VIP badge, reactions and
 * reaction details go to the hosting context, which must implement the listener interface.
 * Deleting one's own reply goes through a confirmation dialog that also removes the row locally.
 */
package com.welvito.co.stockflash.Comment;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.AppSync.AppSync;
import com.welvito.co.stockflash.AppSync.ClientFactory;
import com.welvito.co.stockflash.DataModel.Img;
import com.welvito.co.stockflash.ListCommentRepliesQuery;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Badge;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Reaction.CommentReactionWidgetLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.Reaction.UIReactionUtils;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.fragment.VivaComment;
import com.welvito.co.stockflash.fragment.VivaReactionCount;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Each row binds one reply; the whole adapter is scoped to the single parent comment given at
 * construction.
 */
public class VivaReplyCommentAdapter extends RecyclerView.Adapter<VivaReplyCommentAdapter.VivaReplyCommentAdapterViewHolder> {
    /**
     * Used only to post query results back onto the UI thread with runOnUiThread.
     */
    private final Activity mActivity;
    private Context mContext;
    /**
     * Sent as the commentId of every page query; it never changes for the adapter's lifetime.
     */
    private final int parentCommentId;
    /**
     * Cursor for the next page of replies; null means no more pages, which hides the load-more
     * button on the last row.
     */
    private String nextHash;
    /**
     * The constructor stores the caller's list object itself, so deletes, reaction updates and
     * appended pages change that same list.
     */
    private LinkedList<VivaComment> replyList;
    /**
     * Kept in a field so the dialog's own button lambdas can dismiss it; replaced each time a
     * delete dialog opens.
     */
    private DialogPlus commentDeleteDialog;
    private VivaReplyCommentAdapter.VivaReplyCommentAdapterListener vivaReplyCommentAdapterListener;
    /**
     * Pixel height every reply image is drawn at; the width is derived from the image's aspect
     * ratio.
     */
    private int commentImageFixedHeight = 0;
    /**
     * The context is cast to the listener here, so a context that does not implement
     * VivaReplyCommentAdapterListener throws ClassCastException at construction.
     */
    VivaReplyCommentAdapter(Activity activity, Context context, int parentCommentId, LinkedList<VivaComment> replyList, String nextHash) {
        mActivity = activity;
        mContext = context;
        this.parentCommentId = parentCommentId;
        this.nextHash = nextHash;
        this.replyList = replyList;
        this.vivaReplyCommentAdapterListener = ((VivaReplyCommentAdapter.VivaReplyCommentAdapterListener) context);
        this.commentImageFixedHeight = context.getResources().getDimensionPixelSize(R.dimen.viva_comment_image_fixed_height);
    }

    @NonNull
    @Override
    public VivaReplyCommentAdapter.VivaReplyCommentAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viva_comment_single_view, parent, false);

        return new VivaReplyCommentAdapter.VivaReplyCommentAdapterViewHolder(view);
    }

    /**
     * The first lambda handles cancel and the second confirm; the id argument is whatever the
     * caller passes, which the delete label takes from the reply's own commentId.
     */
    private void popupReplyDeleteDialog(int position, int parentComment) {
        commentDeleteDialog = DialogUtils.CommentDeleteDialog.showConfirmationDialog(mContext,
                view -> {
                    commentDeleteDialog.dismiss();
                },
                view -> {
                    // The list may have shrunk since the dialog opened; an out-of-range position
                    // deletes nothing and just closes the dialog.
                    if (replyList != null && position < replyList.size()) {
                        AppSync.CommentDelete(mContext,parentComment);
                        // The entry is removed before notifyItemRemoved, so the item count the
                        // RecyclerView reads afterwards already matches.
                        replyList.remove(position);
                        notifyItemRemoved(position);
                    }
                    commentDeleteDialog.dismiss();
                });
        commentDeleteDialog.show();
    }

    @Override
    public void onBindViewHolder(@NonNull VivaReplyCommentAdapter.VivaReplyCommentAdapterViewHolder holder, int position) {
        // Nothing is bound for a null or empty list, in which case getItemCount reports zero rows
        // anyway.
        if (replyList != null && replyList.size() > 0) {
            VivaComment comment = replyList.get(position);
            final int userId = comment.user().userId();
            final String userName = comment.user().name();
            final String content = comment.content();
            String imageUrl=null;
            // Stays 0 when the image lacks a width or height, which selects the center-crop branch
            // below.
            float ratio=0.00F;
            if(comment.image()!=null) {
                imageUrl = comment.image().url();
                if(comment.image().width()!=null&&comment.image().height()!=null){
                    // The cast comes before the division, so 800/600 gives about 1.333 rather than
                    // integer 1.
                    ratio = ((float) comment.image().width() / comment.image().height());
                }
            }

            if(imageUrl!=null&&!imageUrl.equals("")){
                holder.commentImage.setVisibility(View.VISIBLE);
                // With no known ratio, the image is loaded as is and center-cropped into the
                // view's own bounds.
                if(ratio==0.00F){
                    Glide.with(mContext)
                            .load(imageUrl)
                            .apply(RequestOptions.centerCropTransform())
                            .into(holder.commentImage);
                }else{
                    // Example: ratio 1.5 with a fixed height of 300 px gives width 450, so a
                    // 450-wide resized URL is requested and decoded at exactly 450x300.
                    float resizeWidth = ratio * commentImageFixedHeight;
                    Glide.with(mContext)
                            .load(UITool.getResizedImageUrl(imageUrl,(int)resizeWidth))
                            .apply(RequestOptions.overrideOf((int)resizeWidth, commentImageFixedHeight)).into(holder.commentImage);
                }
                // imageUrl is reassigned above and so is not effectively final; the lambda needs
                // this copy to capture it.
                final String finalImageUrl = imageUrl;
                holder.commentImage.setOnClickListener((view)->{
                    // The preview receives a one-image list with start index 0 and -1 as the index
                    // argument.
                    List<Img> imgList = new ArrayList<>();
                    Img imgObj = new Img();
                    imgObj.setUrl(finalImageUrl);
                    imgList.add(imgObj);
                    if (vivaReplyCommentAdapterListener != null) {
                        vivaReplyCommentAdapterListener.commentImagePreview(holder.commentImage,-1,imgList,0, finalImageUrl);
                    }
                });
            }else{
                // Rows are recycled, so a reply without an image must hide the image view a
                // previous reply may have shown.
                holder.commentImage.setVisibility(View.GONE);
            }


            Glide.with(mContext)
                    .load(comment.user().image())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.avatar);
            // Both the avatar and the name report the reply author's id and name.
            holder.avatar.setOnClickListener(view -> {
                if (vivaReplyCommentAdapterListener != null) {
                    vivaReplyCommentAdapterListener.CommentUserClicked(userId, userName);
                }
            });


            holder.username.setText(userName);
            holder.username.setOnClickListener(view -> {
                if (vivaReplyCommentAdapterListener != null) {
                    vivaReplyCommentAdapterListener.CommentUserClicked(userId, userName);
                }
            });

            // Clears badges added when this recycled holder showed another user, before possibly
            // adding a new one.
            holder.userVipBadge.removeAllViews();
            // The VIP badge is shown only for authors whose id is in the account's VIP id list.
            if(MyAccount.getMyVipIdList().contains(userId)){
                // 13 is the VIP badge type
                Badge.addBadge(holder.userVipBadge,
                        mContext,
                        new int[]{13});
                holder.userVipBadge.setOnClickListener(view -> {
                    vivaReplyCommentAdapterListener.vipBadgeClicked();
                });
            }

            // The message view is hidden for a null or empty text, for example an image-only
            // reply.
            if (content == null || content.equals("")) {
                holder.message.setVisibility(View.GONE);
            } else {
                holder.message.setVisibility(View.VISIBLE);
                holder.message.setText(content);
            }
            holder.relTime.setText(DateTool.getTimeAgo(comment.createTime(),mContext));

            // The delete label appears only on replies written by the logged-in user.
            if(MyAccount.isLoginSuccess()&&MyAccount.getUID()==comment.user().userId()){
                holder.deleteLabel.setVisibility(View.VISIBLE);
                holder.deleteLabel.setOnClickListener(view -> {
                    if (vivaReplyCommentAdapterListener != null && replyList != null && replyList.size() > 0) {
                        // The position is read at click time, not taken from the bind call,
                        // because earlier removals or inserts shift positions.
                        int clickedPosition = holder.getAdapterPosition();
                        popupReplyDeleteDialog(clickedPosition,replyList.get(clickedPosition).commentId());
                    }
                });
            }else{
                holder.deleteLabel.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled row from keeping a delete handler from an
                // earlier binding.
                holder.deleteLabel.setOnClickListener(null);
            }

            // The user's own reaction becomes a position index through getReactionPosition; -1 is
            // passed when there is no reaction data or no user reaction.
            VivaReactionCount vivaReactionResult = null;
            if(comment.reactions()!=null&&comment.reactions().fragments()!=null) {
                vivaReactionResult = comment.reactions().fragments().vivaReactionCount();
            }

            UIReactionUtils.updateCommentReactionLayouts(mContext,
                    comment,
                    vivaReactionResult!= null && vivaReactionResult.userReaction() != null ? UIReactionUtils.getReactionPosition(vivaReactionResult.userReaction().toString()) : -1,
                    holder.reactionTv,
                    holder.reactionStatusBlock,
                    holder.reactionIconA,
                    holder.reactionIconB,
                    null,
                    holder.reactionCountTv);

            // A logged-out tap triggers LoginRequired and stops. Otherwise the listener returns an
            // updated VivaComment that replaces the list entry, so later rebinds show the new
            // reaction state.
            holder.reactionTv.setOnClickListener(view -> {
                if(vivaReplyCommentAdapterListener!=null&&!MyAccount.isLoginSuccess()){
                    vivaReplyCommentAdapterListener.LoginRequired();
                    return;
                }

                int pos = holder.getAdapterPosition();
                VivaComment vivaComment = vivaReplyCommentAdapterListener.getVivaCommentByCommentReactionClicked(
                        replyList.get(pos),
                        new CommentReactionWidgetLayoutComponents.Builder()
                                .setIconWidgetBlock(holder.reactionStatusBlock).setCommentReactionLabel(holder.reactionTv)
                                .setFirstIcon(holder.reactionIconA).setSecondIcon(holder.reactionIconB)
                                .setTotalCountTv(holder.reactionCountTv).build()
                );
                replyList.set(pos,vivaComment);

            });
            holder.reactionTv.setOnLongClickListener( view -> {
                if(!MyAccount.isLoginSuccess()){
                    vivaReplyCommentAdapterListener.LoginRequired();
                    return true;
                }
                // getLocationOnScreen fills [x, y]. Example: label at screen y 900 with a reaction
                // view height of 120 gives y 780, so the picker is placed above the label.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int h =(int)mContext.getResources().getDimension(R.dimen.emotion_height_view_reaction);
                int y = location[1]-h;
                if (vivaReplyCommentAdapterListener != null) {
                    vivaReplyCommentAdapterListener.VivaCommentReactionLongClicked(
                            replyList.get(holder.getAdapterPosition()),
                            x, y,
                            new CommentReactionWidgetLayoutComponents.Builder()
                                    .setIconWidgetBlock(holder.reactionStatusBlock).setCommentReactionLabel(holder.reactionTv)
                                    .setFirstIcon(holder.reactionIconA).setSecondIcon(holder.reactionIconB)
                                    .setTotalCountTv(holder.reactionCountTv).build()
                    );
                }
                // Returning true consumes the long press, so no click follows.
                return true;
            });

            // Example: with 5 replies, only position 4 shows the button, and only while a next
            // cursor exists.
            if (position == (replyList.size() - 1) && getNextHash() != null){
                holder.loadMoreBtn.setVisibility(View.VISIBLE);
                holder.loadMoreBtn.setOnClickListener(view -> {
                    // The button is swapped for the spinner while the query runs. The later full
                    // rebind shows the button again on the new last row if another cursor came
                    // back.
                    holder.loadMoreBtn.setVisibility(View.GONE);
                    holder.loadingSpinner.setVisibility(View.VISIBLE);
                    appsyncQuery(getParentCommentId(),holder.loadingSpinner);
                });
            }else{
                holder.loadMoreBtn.setVisibility(View.GONE);
                holder.loadMoreBtn.setOnClickListener(null);
            }


            // 3 is the reaction detail group for replies
            holder.reactionStatusBlock.setOnClickListener((clickView) -> {
                // Tapping the reaction status block asks for reaction details of this reply, with
                // the comment id read at click time.
                vivaReplyCommentAdapterListener.reactionDetailClicked(3,
                        replyList.get(holder.getAdapterPosition()).commentId());
            });

        }
    }

    /**
     * Supplies the parent id to the load-more query.
     */
    public int getParentCommentId() {
        return parentCommentId;
    }

    /**
     * NETWORK_ONLY bypasses the AppSync cache, so each page comes from the server. Results are
     * applied only when the loading view, the activity and the whole data path down to the comment
     * page are all present.
     */
    private void appsyncQuery(int parentCommentId, View imageLoadingView) {
        if (mContext == null) {
            return;
        }

        // The query carries the current cursor, so each call asks for the page after the replies
        // already shown.
        ClientFactory.getInstance(mContext).query(
                ListCommentRepliesQuery.builder()
                        .next(getNextHash())
                        .commentId(parentCommentId)
                        .build())
                .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY)
                .enqueue(new GraphQLCall.Callback<ListCommentRepliesQuery.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<ListCommentRepliesQuery.Data> response) {
                        if(imageLoadingView!=null&&mActivity!=null&&response.data()!=null&&
                                response.data().listCommentReplies()!=null&&
                                response.data().listCommentReplies().fragments()!=null&&
                                response.data().listCommentReplies().fragments().vivaCommentPage()!=null) {

                            // Parsing runs on the callback's thread. List changes, the cursor
                            // update and view changes are posted to the UI thread because adapter
                            // notifications must run there.
                            List<VivaComment> items =
                                    CommentUtil.getVivaComments(response.data().listCommentReplies().fragments().vivaCommentPage().comments());
                            mActivity.runOnUiThread(() -> {
                                addItems(items);
                                // This runs in the same UI-thread task as addItems, so the rebind
                                // that addItems requests already sees the new cursor; a null
                                // cursor removes the load-more button.
                                setNextHash(response.data().listCommentReplies().fragments().vivaCommentPage().next());
                                if (imageLoadingView != null) {
                                    imageLoadingView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        // The spinner goes and the rebind brings the load-more button back, so
                        // the user can try again.
                        if (imageLoadingView == null || mActivity == null) return;
                        mActivity.runOnUiThread(() -> {
                            imageLoadingView.setVisibility(View.GONE);
                            notifyDataSetChanged();
                        });
                    }
                });
    }
    /**
     * New pages are appended at the end and the whole list is refreshed; a null list is ignored.
     */
    private void addItems(List<VivaComment> items) {
        if (items != null) {
            replyList.addAll(items);
            notifyDataSetChanged();
        }
    }

    public String getNextHash() {
        return nextHash;
    }

    /**
     * Called with each page's next value, which can be null when the last page has been loaded.
     */
    public void setNextHash(String nextHash) {
        this.nextHash = nextHash;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (replyList != null ? replyList.size() : 0);
    }

    /**
     * Looks up the row's views once and adjusts the layout for replies: extra top padding, a
     * rebuilt separator constraint and a hidden reply label.
     */
    class VivaReplyCommentAdapterViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout reactionButton;
        private ImageView avatar;
        private TextView username;
        private ConstraintLayout userVipBadge;
        private TextView message;
        private ImageView commentImage;
        private ContentLoadingProgressBar loadingSpinner;
        private RecyclerView parentCommentRV;
        private TextView relTime;
        private TextView reactionTv;
        private TextView replyLabel;
        private ConstraintLayout loadMoreBtn;
        private TextView loadMoreBtnCountTv;
        private TextView deleteLabel;
        private ConstraintLayout reactionStatusBlock;
        private TextView reactionCountTv;
        private ImageView reactionIconA;
        private ImageView reactionIconB;
        private ConstraintLayout row;
        private View bottomSeparator;

        VivaReplyCommentAdapterViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.viva_comment_single_view_row);
            // Adds _7sdp of top padding to every reply row.
            row.setPadding(0,mContext.getResources().getDimensionPixelSize(R.dimen._7sdp),0,0);
            avatar = itemView.findViewById(R.id.viva_comment_single_view_avatar);
            username = itemView.findViewById(R.id.viva_comment_single_view_username);
            userVipBadge = itemView.findViewById(R.id.viva_comment_single_view_username_badge);
            message = itemView.findViewById(R.id.viva_comment_single_view_message);
            commentImage = itemView.findViewById(R.id.viva_comment_single_view_image);
            loadingSpinner = itemView.findViewById(R.id.viva_comment_single_view_loading_spinner_for_child);
            parentCommentRV = itemView.findViewById(R.id.viva_comment_single_view_reply_recycler_view);
            relTime = itemView.findViewById(R.id.viva_comment_single_view_rel_time);
            reactionTv = itemView.findViewById(R.id.viva_comment_single_view_reaction_tv);
            replyLabel = itemView.findViewById(R.id.viva_comment_single_view_reply_tv);
            loadMoreBtn = itemView.findViewById(R.id.viva_comment_single_view_reply_count_btn);
            loadMoreBtnCountTv = itemView.findViewById(R.id.viva_comment_single_view_reply_count_tv);
            deleteLabel = itemView.findViewById(R.id.viva_comment_single_view_delete_tv);
            reactionStatusBlock = itemView.findViewById(R.id.viva_comment_single_view_reaction_status_block);
            reactionCountTv = itemView.findViewById(R.id.viva_comment_single_view_reaction_count_tv);
            reactionIconA = itemView.findViewById(R.id.viva_comment_single_view_reaction_icon_a);
            reactionIconB = itemView.findViewById(R.id.viva_comment_single_view_reaction_icon_b);
            bottomSeparator = itemView.findViewById(R.id.viva_comment_single_view_separator);
            // The separator is stretched across the parent and pinned below the load-more button,
            // so it stays under the button whether or not the button is visible.
            ConstraintSet set = new ConstraintSet();
            set.clone(row);
            set.connect(R.id.viva_comment_single_view_separator, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            set.connect(R.id.viva_comment_single_view_separator, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            set.connect(R.id.viva_comment_single_view_separator, ConstraintSet.TOP, R.id.viva_comment_single_view_reply_count_btn, ConstraintSet.BOTTOM);
            set.applyTo(row);
            // Every row this adapter creates has its reply label hidden.
            replyLabel.setVisibility(View.GONE);
            // The labels come from localized strings and are the same for every row, so they are
            // set once here, not on each bind.
            deleteLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("comment_delete_label"));
            loadMoreBtnCountTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("comment_reply_loading_more_label"));
            // The count starts at "0" until binding fills in the real reaction layout.
            reactionCountTv.setText("0");
        }


    }

    /**
     * Implemented by the context passed to the constructor. getVivaCommentByCommentReactionClicked
     * must return the comment to store back into the list.
     */
    public interface VivaReplyCommentAdapterListener {
        /**
         * The adapter passes the author's user id as the first argument, despite its name.
         */
        void CommentUserClicked(int index,String userName);
        void vipBadgeClicked();
        VivaComment getVivaCommentByCommentReactionClicked(VivaComment clickedComment, CommentReactionWidgetLayoutComponents commentReactionStatusUiComponents);
        void VivaCommentReactionLongClicked(VivaComment clickedComment, int x, int y, CommentReactionWidgetLayoutComponents commentReactionStatusUiComponents);
        void reactionDetailClicked(int group,int commentId);
        void LoginRequired();
        void commentImagePreview(View v,int index,List<Img> listOfImg,
                                 int startIdx,String url);
    }
}
