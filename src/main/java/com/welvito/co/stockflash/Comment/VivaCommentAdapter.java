/*
 * Shows a list of top-level comments in a RecyclerView, one row per comment with avatar, name,
 * optional VIP badge, text, optional image, reaction widget and a nested reply list that is
 * fetched over AppSync on demand. Taps, long presses and deletes are forwarded to the hosting
 * context, which the constructor casts to VivaCommentAdapterListener. preloadPosition and
 * childLoadingShow are shared by onCommentElementLoadingSpinner, updateCommentElement, replyFailed
 * and onBindViewHolder. A posted reply first puts a spinner on its row; then updateCommentElement
 * bumps the reply count and lets the next bind fetch the replies once. A placeholder comment can
 * sit at index 0 until it is replaced or removed.
 */
package com.welvito.co.stockflash.Comment;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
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
import com.welvito.co.stockflash.AppSync.ClientFactory;
import com.welvito.co.stockflash.DataModel.Img;
import com.welvito.co.stockflash.ListCommentRepliesQuery;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.Tip.CommentUitils;
import com.welvito.co.stockflash.ToolUtil.Badge;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.Reaction.CommentReactionWidgetLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.Reaction.UIReactionUtils;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.fragment.VivaComment;
import com.welvito.co.stockflash.fragment.VivaCommentPage;
import com.welvito.co.stockflash.fragment.VivaReactionCount;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class VivaCommentAdapter extends RecyclerView.Adapter<VivaCommentAdapter.VivaCommentAdapterViewHolder> {
    private Context mContext;
    private LinkedList<VivaComment> vivaComments = new LinkedList<>();
    private VivaCommentAdapterListener vivaCommentAdapterListener;
    private Activity mActivity;
    /**
     * Row whose replies are fetched automatically on its next bind, or -1 for none. Because it
     * starts at 0, row 0 loads its replies on the first bind if it has any.
     */
    private int preloadPosition = 0;
    /**
     * While true, the row at preloadPosition shows only the spinner and no fetch starts. It is set
     * by onCommentElementLoadingSpinner and cleared by updateCommentElement or replyFailed.
     */
    private boolean childLoadingShow = false;
    /**
     * Fixed pixel height for comment images; widths are derived from it and each image's aspect
     * ratio.
     */
    private int commentImageFixedHeight = 0;


    // multiple listener
    public interface VivaCommentAdapterListener{
        void VivaCommentReply(int adapterPosition, int replyId, String username);
        void VivaCommentDeleteClicked(int adapterPosition, int commentId);
        void VivaCommentReactionLongClicked(VivaComment parentLongClicked, int previewViewLeftPadding, int previewViewTopPadding, CommentReactionWidgetLayoutComponents commentReactionWidgetLayoutComponents);
        void CommentUserClicked(int userId, String userName);
        void vipBadgeClicked();
        void reactionDetailClicked(int pageType, int parentId);
        void LoginRequired();
        void commentImagePreview(View iconWidgetBlock, int redirectEventId, List<Img> images, int startIndex, String imageTag);
        VivaComment getVivaCommentByCommentReactionClicked(VivaComment vivaComment, CommentReactionWidgetLayoutComponents commentReactionWidgetLayoutComponents);
    }

    public VivaCommentAdapter(Context context, Activity activity) {
        this.mActivity = activity;
        mContext = context;
        // The context must implement VivaCommentAdapterListener, otherwise this cast throws
        // ClassCastException at construction.
        vivaCommentAdapterListener = ((VivaCommentAdapterListener) context);
        commentImageFixedHeight = context.getResources().getDimensionPixelSize(R.dimen.viva_comment_image_fixed_height);
    }

    public void deleteComment(int adapterPosition, int commentId){
        // The id check means a stale position whose comment has since moved deletes nothing.
        if(vivaComments.get(adapterPosition).commentId() == commentId){
            vivaComments.remove(adapterPosition);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the existing list rather than replacing it, and sends no change notification, so
     * rows appear only after a later notify.
     */
    public void setVivaComments(List<VivaCommentPage.Comment> comments) {
        if (comments != null) {
            vivaComments.addAll(CommentUtil.getVivaComments(comments));
        }
    }

    public void preAddComment(VivaComment vivaComment){
        vivaComments.add(0, vivaComment);
        notifyItemRangeInserted(0, 1);
    }

    /**
     * Index 0 is assumed to hold the placeholder; on an empty list remove(0) throws. No
     * notification is sent, so the row keeps its old content until it is rebound.
     */
    public void replaceFakeAddComment(VivaComment vivaComment){
        if(vivaComment == null)
            return;

        vivaComments.remove(0);
        vivaComments.add(0, vivaComment);
    }

    /**
     * Takes the placeholder from preAddComment back out of index 0 after a failed add and returns
     * it, or null when index 0 holds no placeholder.
     */
    public VivaComment removeFakeAddComment(){
        if(vivaComments.isEmpty() || vivaComments.get(0).commentId() != 99999)
            return null;

        VivaComment placeholder = vivaComments.remove(0);
        notifyItemRemoved(0);
        return placeholder;
    }

    @NonNull
    @Override
    public VivaCommentAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viva_comment_single_view, parent, false);
        return new VivaCommentAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VivaCommentAdapterViewHolder viewHolder, final int position) {
        // Nothing is bound when the context is gone or the list is empty, so the holder keeps
        // whatever it showed before.
        if (mContext == null || vivaComments == null || vivaComments.size() <= 0) {
            return;
        }

        final VivaComment vivaComment = vivaComments.get(position);
        // Despite its name, this holds the user's image URL, which is loaded into the avatar
        // below.
        String username = vivaComment.user().image();
        final String displayUsername = vivaComment.user().name();
        final int userId = vivaComment.user().userId();
        String message = vivaComment.content();
        String timeStr = DateTool.getTimeAgo(vivaComment.createTime(), mContext);
        String commentImageUrl = null;
        float commentImageAspectRatio = 0;

        if(vivaComment.image() != null) {
            commentImageUrl = vivaComment.image().url();
            if(vivaComment.image().width() != null && vivaComment.image().height() != null) {
                // Width is cast to float before dividing so the ratio keeps its fraction; for
                // example 800 by 400 gives 2.0, while integer division of 400 by 800 would give 0.
                commentImageAspectRatio = (float) vivaComment.image().width() / vivaComment.image().height();
            }
        }


        int replyTotal = 0;
        if(vivaComment.replyCount() != null){
            replyTotal = vivaComment.replyCount();
        }

        VivaReactionCount vivaReactionCount = null;
        if(vivaComment.reactions() != null && vivaComment.reactions().fragments() != null){
            vivaReactionCount = vivaComment.reactions().fragments().vivaReactionCount();
        }


        if(commentImageUrl != null && !commentImageUrl.equals("")) {
            viewHolder.commentImage.setVisibility(View.VISIBLE);
            // A ratio of 0 means the width or height was missing, so the image is loaded at its
            // own size.
            if(commentImageAspectRatio == 0) {
                Glide.with(mContext)
                        .load(commentImageUrl)
                        .into(viewHolder.commentImage);
            } else {
                // Target width is ratio times fixed height. With ratio 2.0 and a 300 px height,
                // scaleInt is 600, so a 600-wide URL is requested and decoded at 600 by 300.
                float scale = commentImageAspectRatio * commentImageFixedHeight;
                int scaleInt = (int)scale;

                String commentImageResizeUrl = UITool.getResizedImageUrl(commentImageUrl, scaleInt);
                RequestOptions requestOptions = RequestOptions.overrideOf(scaleInt, commentImageFixedHeight);
                Glide.with(mContext).load(commentImageResizeUrl)
                        .apply(requestOptions)
                        .into(viewHolder.commentImage);
            }

            // Copied into a final local so the lambda can use it. The preview gets a one-image
            // list starting at index 0, with -1 as redirect id.
            final String tap = commentImageUrl;
            viewHolder.commentImage.setOnClickListener(v -> {
                List<Img> images = new ArrayList<>();
                Img imgClass = new Img();
                imgClass.setUrl(tap);
                images.add(imgClass);

                if(vivaCommentAdapterListener != null)
                    vivaCommentAdapterListener.commentImagePreview(viewHolder.commentImage, -1, images, 0, tap);
            });
        }else{
            viewHolder.commentImage.setVisibility(View.GONE);
        }

        // Delete is offered only on the signed-in user's own comments. The listener is cleared in
        // the other branch because recycled holders would keep an earlier row's listener.
        if (MyAccount.getUID() == vivaComment.user().userId()) {
            viewHolder.deleteLabel.setVisibility(View.VISIBLE);
            viewHolder.deleteLabel.setOnClickListener(view -> {
                // The position is read when the click happens, not at bind time, so rows inserted
                // or removed since the bind still resolve to the right comment.
                vivaCommentAdapterListener.VivaCommentDeleteClicked(viewHolder.getAdapterPosition(), vivaComments.get(viewHolder.getAdapterPosition()).commentId());
            });
        } else {
            viewHolder.deleteLabel.setVisibility(View.GONE);
            viewHolder.deleteLabel.setOnClickListener(null);
        }

        // load author_avatar
        Glide.with(mContext).load(username).apply(RequestOptions.circleCropTransform()).into(viewHolder.avatar);
        viewHolder.avatar.setOnClickListener(v -> {
            if (vivaCommentAdapterListener != null) {
                vivaCommentAdapterListener.CommentUserClicked(userId, displayUsername);
            }
        });

        // username
        viewHolder.username.setText(displayUsername);
        viewHolder.username.setOnClickListener(v -> {
            if (vivaCommentAdapterListener != null) {
                vivaCommentAdapterListener.CommentUserClicked(userId, displayUsername);
            }
        });

        //veryImportant
        viewHolder.userVipBadge.removeAllViews();
        List<Integer> vipIdList = MyAccount.getMyVipIdList();
        if(vipIdList.contains(userId)){
            Badge.addBadge(viewHolder.userVipBadge, mContext, new int[]{13});
            viewHolder.userVipBadge.setOnClickListener(view -> vivaCommentAdapterListener.vipBadgeClicked());
        }

        // message
        if (message != null && !message.equals("")) {
            viewHolder.message.setVisibility(View.VISIBLE);
            viewHolder.message.setText(message);
        } else {
            viewHolder.message.setVisibility(View.GONE);
        }

        // relTime
        viewHolder.relTime.setText(timeStr);

        // reply
        viewHolder.replyLabel.setOnClickListener(view -> vivaCommentAdapterListener.VivaCommentReply(viewHolder.getAdapterPosition(), vivaComments.get(viewHolder.getAdapterPosition()).commentId(), vivaComments.get(viewHolder.getAdapterPosition()).user().name() + " "));

        // reaction Widget UI adjust
        UIReactionUtils.updateCommentReactionLayouts(mContext,
                vivaComment,
                vivaReactionCount != null && vivaReactionCount.userReaction() != null ? UIReactionUtils.getReactionPosition(vivaReactionCount.userReaction().toString()) : -1,
                viewHolder.reactionTv,
                viewHolder.reactionStatusBlock,
                viewHolder.reactionIconA,
                viewHolder.reactionIconB,
                null,
                viewHolder.reactionCountTv);

        viewHolder.reactionTv.setOnClickListener(view -> {
            if (vivaCommentAdapterListener != null) {
                // Reacting needs a signed-in user; otherwise the host is asked to handle login and
                // nothing else happens.
                if (!MyAccount.isLoginSuccess()) {
                    vivaCommentAdapterListener.LoginRequired();
                    return;
                }

                int index = viewHolder.getAdapterPosition();

                VivaComment vivaCommentReaction = vivaCommentAdapterListener.getVivaCommentByCommentReactionClicked(vivaComments.get(index), new CommentReactionWidgetLayoutComponents.Builder()
                        .setIconWidgetBlock(viewHolder.reactionStatusBlock)
                        .setCommentReactionLabel(viewHolder.reactionTv)
                        .setFirstIcon(viewHolder.reactionIconA)
                        .setSecondIcon(viewHolder.reactionIconB)
                        .setTotalCountTv(viewHolder.reactionCountTv)
                        .build());

                // The listener returns the comment with the new reaction, which replaces the list
                // entry so later binds show it. No notification is sent because the listener was
                // handed the row's widgets.
                vivaComments.set(index, vivaCommentReaction);
            }
        });

        // Returns true, so the long press is consumed and no click follows.
        viewHolder.reactionTv.setOnLongClickListener(view -> {
            if (!MyAccount.isLoginSuccess()) {
                vivaCommentAdapterListener.LoginRequired();
                return true;
            }

            int [] locationXy = new int[2];
            view.getLocationOnScreen(locationXy);

            // The popup is moved up by one reaction-view height from the button's screen position;
            // for example a y of 900 with a 150 px dimension gives 750.
            int verticalMargin = (int) mContext.getResources().getDimension(R.dimen.emotion_height_view_reaction);
            locationXy[1] -= verticalMargin;

            if(vivaCommentAdapterListener != null) {
                int index = viewHolder.getAdapterPosition();

                vivaCommentAdapterListener.VivaCommentReactionLongClicked(vivaComments.get(index), locationXy[0], locationXy[1],
                        new CommentReactionWidgetLayoutComponents.Builder()
                                .setIconWidgetBlock(viewHolder.reactionStatusBlock)
                                .setCommentReactionLabel(viewHolder.reactionTv)
                                .setFirstIcon(viewHolder.reactionIconA)
                                .setSecondIcon(viewHolder.reactionIconB)
                                .setTotalCountTv(viewHolder.reactionCountTv)
                                .build());
            }

            return true;
        });

        // A holder reused for another comment drops the reply list and spinner it showed before.
        if (!Integer.valueOf(vivaComment.commentId()).equals(viewHolder.parentCommentRV.getTag())) {
            viewHolder.parentCommentRV.setVisibility(View.GONE);
            viewHolder.parentCommentRV.setAdapter(null);
            viewHolder.loadingSpinner.setVisibility(View.GONE);
            // The tag records which comment this reply list belongs to; fetch callbacks compare
            // against it to drop results meant for a recycled row.
            viewHolder.parentCommentRV.setTag(vivaComment.commentId());
        }

        // Three cases: the preload row shows the spinner or starts a fetch, other rows with
        // replies show the load-more button with the count, and rows without replies hide the
        // button.
        if (replyTotal > 0) {
            // For example, after updateCommentElement(2), preloadPosition is 2, so only the bind
            // of row 2 takes this branch.
            if (preloadPosition != -1 && position == preloadPosition) {
                viewHolder.relCountBtn.setVisibility(View.GONE);
                viewHolder.loadingSpinner.setVisibility(View.VISIBLE);

                // With childLoadingShow false, the fetch starts here and preloadPosition goes to
                // -1, so the automatic fetch runs once and later binds of this row show the button
                // again.
                if (!childLoadingShow) {
                    viewHolder.loadingSpinner.setVisibility(View.GONE);
                    appsyncQuery(vivaComments.get(viewHolder.getAdapterPosition()).commentId(), viewHolder.parentCommentRV, viewHolder.loadingSpinner);
                    preloadPosition = -1;
                }
            } else {
                viewHolder.relCountBtn.setVisibility(View.VISIBLE);
                viewHolder.relCountTv.setText(String.format(System.getLocalString("comment_load_more_label"), replyTotal));

                // A tap hides the button, shows the spinner and fetches; the fetch hides the
                // spinner once replies arrive.
                viewHolder.relCountBtn.setOnClickListener(view -> {
                    viewHolder.loadingSpinner.setVisibility(View.VISIBLE);
                    viewHolder.relCountBtn.setVisibility(View.GONE);
                    appsyncQuery(vivaComments.get(viewHolder.getAdapterPosition()).commentId(), viewHolder.parentCommentRV, viewHolder.loadingSpinner);

                });
            }
        } else {
            viewHolder.relCountBtn.setVisibility(View.GONE);
            viewHolder.relCountBtn.setOnClickListener(null);
        }

        // Opens reaction details with page type 3 and the comment id looked up at click time.
        viewHolder.reactionStatusBlock.setOnClickListener(view -> vivaCommentAdapterListener.reactionDetailClicked(3, vivaComments.get(viewHolder.getAdapterPosition()).commentId()));
    }

    /**
     * Fetches replies for one comment, always from the network. If any part of the response is
     * null, nothing changes and the spinner stays visible. On failure the row is rebound so the
     * load button shows again.
     */
    private void appsyncQuery(int commentId, RecyclerView parentCommentRV, View loadingSpinner) {
        if (mContext == null) {
            return;
        }

        // NETWORK_ONLY skips any cached result, so each expansion shows the server's current
        // replies.
        ClientFactory.getInstance(mContext).query(ListCommentRepliesQuery.builder().commentId(commentId).build())
                .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY)
                .enqueue(new GraphQLCall.Callback<ListCommentRepliesQuery.Data>() {
                    @Override
                    public void onResponse(@Nonnull final Response<ListCommentRepliesQuery.Data> response) {
                        if(parentCommentRV == null) return;
                        if(loadingSpinner == null) return;

                        if (mActivity == null || response.data() == null || response.data().listCommentReplies() == null || response.data().listCommentReplies().fragments() == null || response.data().listCommentReplies().fragments().vivaCommentPage() == null) {
                            return;
                        }

                        final LinkedList<VivaComment> vivaCommentsFragments = CommentUtil.getVivaComments(response.data().listCommentReplies().fragments().vivaCommentPage().comments());
                        // The callback may run off the main thread, so the view work is posted
                        // through mActivity.
                        mActivity.runOnUiThread(() -> {
                            // Results are dropped when the holder has been rebound to another
                            // comment since the fetch started.
                            if (!Integer.valueOf(commentId).equals(parentCommentRV.getTag())) return;
                            // The page's next cursor goes to the reply adapter along with the
                            // first page of replies.
                            initChildLayoutManager(parentCommentRV, commentId, vivaCommentsFragments, response.data().listCommentReplies().fragments().vivaCommentPage().next());
                            if(loadingSpinner != null) loadingSpinner.setVisibility(View.GONE);
                        });
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        if (mActivity == null || parentCommentRV == null || loadingSpinner == null) return;
                        mActivity.runOnUiThread(() -> {
                            if (!Integer.valueOf(commentId).equals(parentCommentRV.getTag())) return;
                            loadingSpinner.setVisibility(View.GONE);
                            // Rebinds every row, not just this one, since only the adapter's whole
                            // data set is notified.
                            notifyDataSetChanged();
                        });
                    }
                });
    }

    @Override
    public int getItemCount() {
        return vivaComments != null ? vivaComments.size() : 0;
    }

    /**
     * Inserts at index 0 without notifying. While signed in and the list is not empty, comments by
     * the current user are skipped; with an empty list they are added anyway.
     */
    public void checkBeforeAddComment(VivaComment vivaComment){
        if(vivaComment == null)
            return;

        int commentId = vivaComment.commentId();

        // just in case
        if (MyAccount.isLoginSuccess() && vivaComments != null && vivaComments.size()>0) {
            if (vivaComment.user().userId() == MyAccount.getUID())
                return;
        }

        vivaComments.add(0, vivaComment);
    }

    /**
     * Each fetch builds a new layout manager and VivaReplyCommentAdapter, replacing whatever the
     * reply list showed before.
     */
    private void initChildLayoutManager(RecyclerView parentCommentRV, int commentId, LinkedList<VivaComment> vivaComments, String reactionCursor) {
        parentCommentRV.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        parentCommentRV.setLayoutManager(layoutManager);
        VivaReplyCommentAdapter bottomCommentAdapter = new VivaReplyCommentAdapter(mActivity, mContext, commentId, vivaComments, reactionCursor);
        parentCommentRV.setAdapter(bottomCommentAdapter);
    }

    public void onCommentElementLoadingSpinner(int onCommentElementLoadingPosition) {
        // A position of -1, or one past the end, is ignored, and the state is left as it was.
        if (onCommentElementLoadingPosition == -1 || vivaComments == null || onCommentElementLoadingPosition >= vivaComments.size()) {
            return;
        }
        preloadPosition = onCommentElementLoadingPosition;
        // Setting the flag keeps the rebound row on the spinner and blocks its fetch until
        // updateCommentElement or replyFailed clears it.
        childLoadingShow = true;
        notifyItemChanged(onCommentElementLoadingPosition);
    }

    /**
     * After a failed reply, from any thread: takes back onCommentElementLoadingSpinner so the row is
     * rebound as it was, keeps the text as the draft of the comment replied to and offers a retry.
     */
    public void replyFailed(int position, int commentId, String text) {
        mActivity.runOnUiThread(() -> {
            preloadPosition = -1;
            childLoadingShow = false;
            notifyItemChanged(position);
            CommentDraft.addDraft(3, commentId, text);
            UITool.makeRetryToast(mContext);
        });
    }

    /**
     * Marks a reply as posted: the comment at position is rebuilt with its reply count raised by
     * one, and the row is rebound so its replies are fetched.
     */
    public void updateCommentElement(int position) {
        if (position == -1 || vivaComments == null || position >= vivaComments.size()) {
            return;
        }

        VivaComment vivaComment = vivaComments.get(position);
        if(vivaComment == null)
            return;

        // Every field is copied except the reply count; a count of 4 becomes 5, and a null count
        // becomes 1.
        VivaComment vivaCommentFake = CommentUitils.getTempVivaComment(vivaComment.commentId(), vivaComment.user(), vivaComment.parentType(), vivaComment.parentId(), vivaComment.content(), vivaComment.image(), (vivaComment.replyCount() != null ? vivaComment.replyCount() + 1 : 1), vivaComment.reactions(), vivaComment.createTime(), vivaComment.status());
        // Pointing preloadPosition here and clearing childLoadingShow lets the bind of this row
        // fetch the replies immediately.
        preloadPosition = position;
        vivaComments.remove(position);
        vivaComments.add(position, vivaCommentFake);

        childLoadingShow = false;
        notifyItemChanged(position);
    }

    /**
     * Looks up each row view once, and sets the reply and delete labels to localized text when the
     * holder is created.
     */
    class VivaCommentAdapterViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout reactionButton;
        // for click event
        private ConstraintLayout row;
        private ImageView avatar;
        private TextView username;
        private ConstraintLayout userVipBadge;
        private TextView message;
        private ContentLoadingProgressBar loadingSpinner;
        private RecyclerView parentCommentRV;
        private TextView relTime;
        private TextView reactionTv; // reaction button
        private TextView replyLabel; // reply button
        private ConstraintLayout relCountBtn;
        private TextView relCountTv;
        private TextView deleteLabel;

        // reaction status
        private ConstraintLayout reactionStatusBlock;
        private TextView reactionCountTv;
        private ImageView reactionIconA;
        private ImageView reactionIconB;

        private ImageView commentImage;

        VivaCommentAdapterViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.viva_comment_single_view_row);
            avatar = itemView.findViewById(R.id.viva_comment_single_view_avatar);
            username = itemView.findViewById(R.id.viva_comment_single_view_username);
            userVipBadge = itemView.findViewById(R.id.viva_comment_single_view_username_badge);
            message = itemView.findViewById(R.id.viva_comment_single_view_message);
            loadingSpinner = itemView.findViewById(R.id.viva_comment_single_view_loading_spinner_for_child);
            parentCommentRV = itemView.findViewById(R.id.viva_comment_single_view_reply_recycler_view);

            relTime = itemView.findViewById(R.id.viva_comment_single_view_rel_time);
            reactionTv = itemView.findViewById(R.id.viva_comment_single_view_reaction_tv);
            replyLabel = itemView.findViewById(R.id.viva_comment_single_view_reply_tv);

            relCountBtn = itemView.findViewById(R.id.viva_comment_single_view_reply_count_btn);
            relCountTv = itemView.findViewById(R.id.viva_comment_single_view_reply_count_tv);

            deleteLabel = itemView.findViewById(R.id.viva_comment_single_view_delete_tv);

            reactionStatusBlock = itemView.findViewById(R.id.viva_comment_single_view_reaction_status_block);
            reactionCountTv = itemView.findViewById(R.id.viva_comment_single_view_reaction_count_tv);
            reactionIconA = itemView.findViewById(R.id.viva_comment_single_view_reaction_icon_a);
            reactionIconB = itemView.findViewById(R.id.viva_comment_single_view_reaction_icon_b);

            commentImage = itemView.findViewById(R.id.viva_comment_single_view_image);

            replyLabel.setText(System.getLocalString("comment_reply_label"));
            deleteLabel.setText(System.getLocalString("comment_delete_label"));
            reactionCountTv.setText("0");
        }
    }
}
