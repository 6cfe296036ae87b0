/*
 * Feeds a RecyclerView with comment rows, each showing the commenter's circular avatar (loaded by
 * Glide from a Graph API picture URL), name and message. updateCommentList swaps in a new list and
 * sets showMore when the reported total exceeds the rows supplied; that adds one trailing row
 * showing only a localized "more" text. Tapping any row passes the stored web URL to the hosting
 * Context, which the constructor casts to FacebookCommentAdapterListener. With a null or empty
 * list one row is still counted, bound with no comment data.
 */
package com.welvito.co.stockflash.StatusTab;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.DataModel.FacebookComment;
import com.welvito.co.stockflash.R;

import java.util.ArrayList;
import java.util.List;

public class FacebookCommentAdapter extends RecyclerView.Adapter<FacebookCommentAdapter.FacebookCommentAdapterViewHolder> implements View.OnClickListener {
    private List<FacebookComment> facebookCommentList = new ArrayList<>();
    private Context mContext;
    private String mWebUrl;
    private FacebookCommentAdapter.FacebookCommentAdapterListener facebookCommentAdapterListener;
    /**
     * Total reported by the caller of updateCommentList; it can exceed the number of comments
     * held.
     */
    private int totalCommentCount = 0;
    /**
     * When true, getItemCount adds one extra row after the comments for the "more" message.
     */
    private boolean showMore = false;

    public FacebookCommentAdapter(Context context, List<FacebookComment> facebookCommentList, String webUrl) {
        // A null list keeps the empty ArrayList from the field initializer.
        if (facebookCommentList != null) {
            this.facebookCommentList = facebookCommentList;
        }
        mContext = context;
        // The Context must implement FacebookCommentAdapterListener, otherwise this cast throws
        // ClassCastException.
        facebookCommentAdapterListener = (FacebookCommentAdapter.FacebookCommentAdapterListener) mContext;
        this.mWebUrl = webUrl;
    }

    public List<FacebookComment> getFacebookCommentList() {
        return facebookCommentList;
    }

    public void setFacebookCommentList(List<FacebookComment> facebookCommentList) {
        // Does not notify the RecyclerView, so the caller must refresh it, as updateCommentList
        // does; a null list makes getItemCount report one row.
        this.facebookCommentList = facebookCommentList;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public void setWebUrl(String mWebUrl) {
        this.mWebUrl = mWebUrl;
    }

    class FacebookCommentAdapterViewHolder extends RecyclerView.ViewHolder {
        private ImageView fbAvatar;
        private ConstraintLayout row;
        private TextView fbUsername;
        private TextView fbContent;
        private TextView viewMoreTv;
        private TextView emptyMessage;
        private FrameLayout avatarFrame;
        private ConstraintLayout emptySession;


        public FacebookCommentAdapterViewHolder(View view) {
            super(view);
            row = view.findViewById(R.id.comment_recycler_view_single_view_row);

            fbAvatar = view.findViewById(R.id.comment_recycler_view_single_view_avatar);
            fbUsername = view.findViewById(R.id.comment_recycler_view_single_view_username);
            fbContent = view.findViewById(R.id.comment_recycler_view_single_view_content);
            viewMoreTv = view.findViewById(R.id.comment_recycler_view_single_view_more_text);
            avatarFrame = view.findViewById(R.id.comment_recycler_view_single_view_avatar_frame);

            // Text is set once per holder, since the "more" row only toggles this view's
            // visibility.
            viewMoreTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("user_general_cell_comment_session_more_message"));
        }
    }

    @NonNull
    @Override
    public FacebookCommentAdapter.FacebookCommentAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  =  LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_recycler_view_single_view, parent, false);
        return new FacebookCommentAdapter.FacebookCommentAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FacebookCommentAdapterViewHolder holder, int position) {

        if (getFacebookCommentList() != null && getFacebookCommentList().size() > 0) {
            // Position equals the list size only for the extra row; with 3 comments and showMore
            // set there are 4 rows, and position 3 shows the message.
            if (showMore && totalCommentCount > 0 && position == getFacebookCommentList().size()) {
                // Last row shows the "more" message instead of a comment
                holder.fbUsername.setVisibility(View.GONE);
                holder.fbContent.setVisibility(View.GONE);
                holder.fbAvatar.setVisibility(View.GONE);
                holder.viewMoreTv.setVisibility(View.VISIBLE);
                holder.avatarFrame.setVisibility(View.GONE);
            } else {
                // Each visibility is set again because a recycled holder may last have shown the
                // "more" row.
                holder.fbUsername.setVisibility(View.VISIBLE);
                holder.fbContent.setVisibility(View.VISIBLE);
                holder.fbAvatar.setVisibility(View.VISIBLE);
                holder.viewMoreTv.setVisibility(View.GONE);
                holder.avatarFrame.setVisibility(View.VISIBLE);

                Glide.with(mContext).load("https://graph.facebook.com/" + getFacebookCommentList().get(position).getFrom().getId() + "/picture?type=large")
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.fbAvatar);

                holder.fbUsername.setText(getFacebookCommentList().get(position).getFrom().getName());
                holder.fbContent.setText(getFacebookCommentList().get(position).getMessage());
            }
        }
        // Set on every bound row, including the "more" row and the empty placeholder.
        holder.row.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        if (getFacebookCommentList() != null && getFacebookCommentList().size() > 0) {
            if (showMore) {
                return getFacebookCommentList().size()+1;
            } else {
                return getFacebookCommentList().size();
            }
        } else {
            // An empty or null list still yields one row; onBindViewHolder leaves its views as
            // inflated.
            return 1;
        }
    }

    public interface FacebookCommentAdapterListener {
        void facebookCommentClicked(String webUrl);
    }

    public void updateCommentList(List<FacebookComment> data, int commentCount) {
        this.totalCommentCount = commentCount;
        // Null or empty data leaves the list, showMore and the display unchanged, though
        // totalCommentCount has already been overwritten.
        if (data != null && data.size() > 0){

            // With commentCount 12 and 5 comments, 12 - 5 = 7 > 0 turns showMore on; with
            // commentCount 5 it stays off.
            if (this.totalCommentCount - data.size() > 0) {
                this.showMore = true;
            } else {
                this.showMore = false;
            }

            setFacebookCommentList(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the row id triggers the callback; the case then falls through to the empty default,
        // which does nothing.
        switch (v.getId()) {
            case R.id.comment_recycler_view_single_view_row: {
                // No callback is made while no web URL is set.
                if (getWebUrl() != null) {
                    facebookCommentAdapterListener.facebookCommentClicked(getWebUrl());
                }
            }
            default: { }
        }
    }
}
