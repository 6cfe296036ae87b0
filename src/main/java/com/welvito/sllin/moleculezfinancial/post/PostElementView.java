/*
 * Fills one post row, either reused or freshly inflated, with the post's tag, title,
 * HTML-formatted preview, time and like and bookmark icons. It also attaches one click listener
 * that dispatches by view id. createView stores the current user id in the static userId, which
 * all the click handlers read later. As a result, every row shares the id from the most recent
 * createView call. Like and bookmark flip the PostObject flags and icons in place, while comment
 * and detail taps start activities for result from the hosting Activity.
 */
package com.welvito.sllin.moleculezfinancial.post;

import APILoader.Command.PostCommand;
import APILoader.Post.PostObject;
import APILoader.UserInfo;

import InfocastLoader.InfocastDataHolder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.AppHelper;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.Share.SharePost;

public class PostElementView{

    /**
     * Written on each createView call and read by checkLoggedIn, likeOnClick and bookmarkOnClick;
     * -1 means no logged-in user.
     */
    static int userId;
    static final int MARKET_COLOR = R.color.PostTagMarket;
    static final int STOCK_COLOR = R.color.PostTagStock;
    static final int TAG_MARKET = R.string.post_tag_market;
    static final int TAG_STOCK = R.string.post_tag_stock;

    public static View createView(LayoutInflater inflater, PostObject dataObj, View convertView, ViewGroup parent, int id) {

        // A view is reused only if it has an id; View.NO_ID is -1, so a view without an id is
        // replaced by a fresh inflate.
        if (convertView == null || convertView.getId() == -1) {
            convertView = inflater.inflate(R.layout.post_listitem_post, parent, false);
        }

        userId = id;
        Resources resources = parent.getResources();
        final UserInfo userInfo = dataObj.userInfo;
        // Every lookup below runs on the view returned by ElementHeaderView.createView.
        convertView = ElementHeaderView.createView(convertView,userInfo);
        final TextView tag = (TextView) convertView.findViewById(R.id.post_listitem_news_tag);
        TextView title = (TextView) convertView.findViewById(R.id.post_listitem_news_title);
        TextView time = (TextView) convertView.findViewById(R.id.post_listitem_news_time);
        TextView preview = (TextView) convertView.findViewById(R.id.post_listitem_news_preview);
        final ImageView like = (ImageView) convertView.findViewById(R.id.button_like);
        final ImageView bookmark = (ImageView) convertView.findViewById(R.id.button_bookmark);

        // A stockCode of -1 marks a market post. Otherwise the title is the stock name plus its
        // code, e.g. code 5 gives "<name> (5)".
        if (dataObj.stockCode == -1) {
            tag.setText(resources.getString(TAG_MARKET));
            tag.setBackgroundColor(resources.getColor(MARKET_COLOR));
            title.setText(dataObj.title);
        } else {
            tag.setText(resources.getString(TAG_STOCK));
            tag.setBackgroundColor(resources.getColor(STOCK_COLOR));
            title.setText(InfocastDataHolder.searchExactStockNameByCode(dataObj.stockCode) + " (" + dataObj.stockCode + ")");

        }

        // Encoding comes before the newline replacement so the inserted <br/> tags survive while
        // user text such as "a<b" becomes "a&lt;b". The tags are needed because Html.fromHtml does
        // not treat raw newlines as line breaks.
        String postTitle = TextUtils.htmlEncode(dataObj.title).replace("\n", "<br/>");
        String postContent = TextUtils.htmlEncode(dataObj.content).replace("\n", "<br/>");

        // The preview shows the bold title, a blank line, then the content.
        preview.setText(Html.fromHtml("<b>" + postTitle + "</b>" + "<br/><br/>" + postContent));
        // Adds 1 pixel and multiplies line height by 1.3.
        preview.setLineSpacing(1, 1.3f);

        time.setText(dataObj.getPostTime());
        if (dataObj.isLiked)
            like.setImageResource(R.drawable.likebtn_d);
        else
            like.setImageResource(R.drawable.likebtn_n);
        if (dataObj.isBookMarked)
            bookmark.setImageResource(R.drawable.bookmarkbtn_d);
        else
            bookmark.setImageResource(R.drawable.bookmarkbtn_n);

        final TextView moreTag = (TextView) convertView.findViewById(R.id.post_listitem_news_more);
        final ImageView comment = (ImageView) convertView.findViewById(R.id.button_comment);
        final ImageView share = (ImageView) convertView.findViewById(R.id.button_share);
        final RelativeLayout newsLayout = (RelativeLayout) convertView.findViewById(R.id.post_listitem_news_layout);

        final View finalConvertView = convertView;
        final View finalConvertView1 = convertView;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_like:
                        // Like, bookmark and comment require a logged-in user; share works without
                        // one.
                        if (checkLoggedIn(finalConvertView1))
                            likeOnClick(finalConvertView, dataObj);
                        break;
                    case R.id.button_bookmark:
                        if (checkLoggedIn(finalConvertView1))
                            bookmarkOnClick(finalConvertView,dataObj);
                        break;
                    case R.id.button_comment:
                        if (checkLoggedIn(finalConvertView1))
                            showCommentView(finalConvertView,dataObj);
                        break;
                    case R.id.button_share:
                        shareOnClick(finalConvertView,dataObj);
                        break;
                    case R.id.post_listitem_news_more:
                    // The "more" label and the body layout both open the detail screen.
                    case R.id.post_listitem_news_layout:
                        showPostDetail(finalConvertView, dataObj);
                        break;
                }
            }
        };

        // The detail-opening listeners are attached only when the layout has a "more" label. The
        // label itself is hidden, so the body layout is what the user taps.
        if (moreTag != null) {
            moreTag.setOnClickListener(onClickListener);
            moreTag.setVisibility(View.GONE);
            newsLayout.setOnClickListener(onClickListener);
        }
        comment.setOnClickListener(onClickListener);
        share.setOnClickListener(onClickListener);
        like.setOnClickListener(onClickListener);
        bookmark.setOnClickListener(onClickListener);

        return convertView;

    }

    /**
     * Shows the login popup and returns false when userId is -1; any other id counts as logged in.
     */
    private static boolean checkLoggedIn(View convertView) {
        boolean isLoggedIn = false;

        if (userId == -1) {
            AppHelper.needLoginPopup(convertView.getContext(),false);
        } else {
            isLoggedIn = true;
        }

        return isLoggedIn;
    }

    private static void likeOnClick(View itemView, final PostObject dataObj) {
        // The pre-toggle state is sent, then the local flag and icon flip at once without waiting
        // for a reply.
        PostCommand.likePost(userId,dataObj.postId,dataObj.isLiked);
        dataObj.isLiked = !dataObj.isLiked;
        if (dataObj.isLiked)
            ((ImageView) itemView.findViewById(R.id.button_like)).setImageResource(R.drawable.likebtn_d);
        else
            ((ImageView) itemView.findViewById(R.id.button_like)).setImageResource(R.drawable.likebtn_n);
    }

    private static void bookmarkOnClick(View itemView,final PostObject dataObj) {
        // Same pattern as likeOnClick: the old bookmark state is sent, then the flag and icon flip
        // locally.
        PostCommand.bookmarkPost(userId, dataObj.postId, dataObj.isBookMarked);
        dataObj.isBookMarked = !dataObj.isBookMarked;
        if (dataObj.isBookMarked)
            ((ImageView) itemView.findViewById(R.id.button_bookmark)).setImageResource(R.drawable.bookmarkbtn_d);
        else
            ((ImageView) itemView.findViewById(R.id.button_bookmark)).setImageResource(R.drawable.bookmarkbtn_n);
    }

    private static void shareOnClick(View itemView,PostObject dataObj) {
        SharePost.sharePost(itemView.getContext(),dataObj);
    }

    /**
     * Request code 0 returns to the hosting Activity's onActivityResult, where PostDetailsActivity
     * reloads when the "commented" extra is true.
     */
    private static void showCommentView(View itemView,PostObject dataObj){
        Bundle bundle = new Bundle();
        bundle.putInt("post_id",dataObj.postId);
        Intent intent = new Intent(itemView.getContext(),PostCommentActivity.class);
        intent.putExtras(bundle);
        ((Activity) itemView.getContext()).startActivityForResult(intent, 0);
    }

    public static void showPostDetail(View itemView,PostObject dataObj) {
        Bundle bundle = new Bundle();
        // "post_id" is the key PostDetailsActivity reads in onCreate.
        bundle.putInt("post_id", dataObj.postId);
        Intent intent = new Intent(itemView.getContext(), PostDetailsActivity.class);
        intent.putExtras(bundle);
        ((Activity) itemView.getContext()).startActivityForResult(intent,0);
    }
}
