/*
 * Binds one feed item, given as either a tick or a post, into a set of views the caller has
 * already inflated. The views cover the title, the body text with an optional background image, a
 * link preview card, an image grid of up to four cells with a count overlay, clickable stock tags,
 * the reaction and comment summary row, and the reaction, comment and share buttons.
 * setupPostSession reads every attribute once, then calls setupContentSession,
 * setupContentImageSession and setupStockTagUI, and finally draws the social row and the reaction
 * button. The class holds no state, so every tap is forwarded to whichever of the three listener
 * types the caller passed. Some handlers call only the first non-null listener in the order tick
 * list, post list, detail; others call every non-null listener.
 */
package com.welvito.co.stockflash.Post;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.welvito.co.stockflash.DataModel.BasicInfo;
import com.welvito.co.stockflash.DataModel.Img;
import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.DataModel.Post;
import com.welvito.co.stockflash.DataModel.ReactionCountModel;
import com.welvito.co.stockflash.DataModel.Tick;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.Ticks.TicksRecyclerViewAdapter;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;
import com.welvito.co.stockflash.ToolUtil.PredicateLayout;
import com.welvito.co.stockflash.ToolUtil.Reaction.ReactionButtonLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.Reaction.ReactionInfoRowLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.Reaction.UIReactionUtils;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.util.List;

/**
 * Only static helpers and no fields, so each call rebinds the given views completely from the tick
 * or post it receives.
 */
public class PostSession {

    /**
     * Either tick or post must be non-null, otherwise the method returns at once. When both are
     * given, tick supplies the id and every attribute read here. titleTextView,
     * expressYourselfFrame, commentLayout, facebookCommentLayout and shareLayout are used without
     * null checks, so they must be present. postLayout, contentTextView, socialInfoRow and
     * reactionsFrame are null-checked. isPostList turns on the body tap handlers and the two-line
     * ellipsis of the text.
     */
    public static void setupPostSession(Context context,
                                        int ticksType,
                                        int imageViewWidth,
                                        int smallImageViewWidth,
                                        int imageViewHeight,
                                        Tick tick,
                                        Post post,
                                        TextView titleTextView,
                                        LinearLayout postLayout,
                                        TextView contentTextView,
                                        ImageView contentImageView,
                                        ImageView singleContentImageView,
                                        ConstraintLayout twoPostImageLayout,
                                        ConstraintLayout postImageLayout,
                                        ImageView postImageView0,
                                        ImageView postImageView1,
                                        ImageView postImageView2,
                                        ImageView postImageView3,
                                        FrameLayout morePostImageLayout,
                                        View morePostBgLayout,
                                        TextView morePostTextView,
                                        PredicateLayout stockTagLayout,
                                        ConstraintLayout linkPreviewFrame,
                                        ImageView linkPreviewImageView,
                                        TextView linkPreviewTitleTextView,
                                        TextView linkPreviewDescriptionTextView,
                                        TextView linkPreviewUrlTextView,
                                        ConstraintLayout socialInfoRow,
                                        ConstraintLayout reactionsFrame,
                                        ConstraintLayout reactionWidgetBlock,
                                        ImageView reactionWidget0,
                                        ImageView reactionWidget1,
                                        ImageView reactionWidget2,
                                        TextView reactionTextView,
                                        ConstraintLayout vivaCommentFrame,
                                        TextView vivaCommentTextView,
                                        ConstraintLayout facebookCommentInfoRow,
                                        TextView facebookCommentTextView,
                                        ConstraintLayout expressYourselfFrame,
                                        ImageView expressYourselfIcon,
                                        TextView expressYourselfTextView,
                                        ConstraintLayout commentLayout,
                                        ConstraintLayout facebookCommentLayout,
                                        ConstraintLayout shareLayout,
                                        TicksRecyclerViewAdapter.TicksRecyclerViewAdapterListener ticksRecyclerViewAdapterListener,
                                        PostRecyclerViewAdapter.PostRecyclerViewItemListener postRecyclerViewItemListener,
                                        PostDetailFragment.PostDetailFragmentListener postDetailFragmentListener,
                                        boolean isPostList) {

        // Return if post/tick object is null
        if(tick == null && post == null) return;

        // Get Post Id
        int postId = -1;
        // postId keeps -1 only if neither branch runs, and setupContentImageSession treats -1 as
        // having no images to show.
        if(tick != null) {
            postId = tick.getPostId();
        }
        else if(post != null) {
            postId = post.getPostId();
        }

        // Get Tick, Post Attributes
        JsonObject linkpreviewJsonObj = null;
        String postContent = null;
        String bgiFileName = null;
        String title = null;
        ReactionCountModel reactionCountModel = null;
        int FBCommentCount = 0;
        int commentCount = 0;
        String userReactionType = null;
        String shareUrl = null;
        // Tick is checked before post, matching the id lookup above, so a caller passing both gets
        // a consistent set of values from tick.
        if(tick != null) {
            linkpreviewJsonObj = tick.getUrlOgMeta();
            postContent = tick.getContent();
            bgiFileName = tick.getBgImage();
            title = tick.getTitle();
            reactionCountModel = tick.getReactionCount();
            FBCommentCount = tick.getFbCommentCount();
            commentCount = tick.getCommentCount();
            userReactionType = tick.getUserReaction();
            shareUrl = tick.getUrl();
        }
        else if(post != null) {
            linkpreviewJsonObj = post.getUrlOgMeta();
            postContent = post.getContent();
            bgiFileName = post.getBgImage();
            title = post.getTitle();
            reactionCountModel = post.getReactionCount();
            FBCommentCount = post.getFbCommentCount();
            commentCount = post.getCommentCount();
            userReactionType = post.getUserReaction();
            shareUrl = post.getUrl();
        }
        else return;


        // ===== Post Post Title =====
        if(title == null || title.equals("")) {
            // A null or empty title uses GONE rather than INVISIBLE, so the row takes no vertical
            // space for it.
            titleTextView.setVisibility(View.GONE);
        }
        else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }

        // ===== Setup Post OnClick Listener =====
        // Post OnClick Listener
        if(isPostList) {
            // Post
            if(postLayout != null) {
                // The body taps pass false, while the comment button below passes true to the same
                // callbacks. Both list listeners are called here if both are set with their
                // matching item, unlike the else-if chains further down.
                postLayout.setOnClickListener(v -> {
                    if(ticksRecyclerViewAdapterListener != null && tick != null) {
                        ticksRecyclerViewAdapterListener.TicksPostClicked(ticksType, tick, false);
                    }
                    if(postRecyclerViewItemListener != null && post != null) {
                        postRecyclerViewItemListener.PostRecyclerViewItemClicked(post, false);
                    }
                });
            }

            // Content TextView
            if(contentTextView != null) {
                // Same dispatch as the row tap, so tapping the text also opens the item rather
                // than only the surrounding layout.
                contentTextView.setOnClickListener(v -> {
                    if(ticksRecyclerViewAdapterListener != null && tick != null) {
                        ticksRecyclerViewAdapterListener.TicksPostClicked(ticksType, tick, false);
                    }
                    if(postRecyclerViewItemListener != null && post != null) {
                        postRecyclerViewItemListener.PostRecyclerViewItemClicked(post, false);
                    }
                });
            }

            // SocialInfoRow
            if(socialInfoRow != null) {
                // The summary row opens the item in list mode, but its reactions frame has its own
                // handler below for the reaction details.
                socialInfoRow.setOnClickListener(v -> {
                    if(ticksRecyclerViewAdapterListener != null && tick != null) {
                        ticksRecyclerViewAdapterListener.TicksPostClicked(ticksType, tick, false);
                    }
                    if(postRecyclerViewItemListener != null && post != null) {
                        postRecyclerViewItemListener.PostRecyclerViewItemClicked(post, false);
                    }
                });
            }
        }

        // View Reaction Details Click Listener
        if(reactionsFrame != null) {
            // postId is reassigned above, so a lambda cannot capture it. This final copy holds the
            // value as it stood once the id was resolved.
            final int fnlPostId = postId;
            reactionsFrame.setOnClickListener(v -> {
                if(ticksRecyclerViewAdapterListener != null) {
                    // Only the first non-null listener is called, in the order tick, post, detail,
                    // and the same leading argument 2 goes to each.
                    ticksRecyclerViewAdapterListener.reactionDetailClicked(2, fnlPostId);
                }
                else if(postRecyclerViewItemListener != null) {
                    postRecyclerViewItemListener.reactionDetailClicked(2, fnlPostId);
                }
                else if(postDetailFragmentListener != null) {
                    postDetailFragmentListener.reactionDetailClicked(2, fnlPostId);
                }
            });
        }

        // ===== Setup Post Content =====
        // Check if img array exists
        boolean isImgArrEmpty = false;
        // The flag becomes true when the post or the tick has at least one image.
        // setupContentSession then hides the link preview, so for example a post with three images
        // shows no preview card.
        if((post != null && post.getImgs() != null && post.getImgs().size() > 0) || (tick != null && tick.getImgs() != null && tick.getImgs().size() > 0)) {
            isImgArrEmpty = true;
        }

        // Captured by the comment and Facebook comment handlers below as the parent id in tracking
        // events.
        final int fnlPostId = postId;
        // Sets the text, its colour and gravity, the background image and the link preview. It
        // works only on these views, so its order relative to the image grid call does not matter.
        setupContentSession(context, ticksType, imageViewWidth, imageViewHeight,
                contentImageView, contentTextView, postContent, bgiFileName, isImgArrEmpty, linkpreviewJsonObj,
                linkPreviewFrame, linkPreviewImageView, linkPreviewTitleTextView,
                linkPreviewDescriptionTextView, linkPreviewUrlTextView,
                ticksRecyclerViewAdapterListener, postRecyclerViewItemListener, postDetailFragmentListener, isPostList);

        // ===== Setup Post ImageView =====
        setupContentImageSession(context, fnlPostId,
                ticksType, imageViewWidth, smallImageViewWidth,
                singleContentImageView, twoPostImageLayout, postImageLayout,
                postImageView0, postImageView1, postImageView2, postImageView3,
                morePostImageLayout, morePostBgLayout, morePostTextView, tick, post,
                ticksRecyclerViewAdapterListener, postRecyclerViewItemListener, postDetailFragmentListener);

        // ===== Setup Post stockTags =====
        setupStockTagUI(context, ticksType, stockTagLayout, tick, post,
                ticksRecyclerViewAdapterListener, postRecyclerViewItemListener, postDetailFragmentListener);

        // ===== Setup Social Info ImageView =====
        reactionCountModel.calculateTopMaxReaction();
        // calculateTopMaxReaction is called just before this, so the max and second max read here
        // come from this model's current counts, passed with the total and both comment counts.
        UIReactionUtils.setCommentSocialInfoRow(context, reactionCountModel.getMaxReaction(), reactionCountModel.getSecondMaxReaction(),
                -1, reactionCountModel.getTotalCount(),
                commentCount, FBCommentCount, socialInfoRow, reactionWidgetBlock, reactionWidget0, reactionWidget1,
                reactionWidget2, reactionTextView, vivaCommentFrame, vivaCommentTextView,
                facebookCommentInfoRow, facebookCommentTextView);

        // ===== Setup ExpressYourself Button ImageView
        int reactionIconNo = UIReactionUtils.getReactionPosition(userReactionType);
        // Maps the user's own reaction type to a position and draws the button's icon and label
        // from that position.
        UIReactionUtils.setReactionButtonLayout(context, reactionIconNo, expressYourselfIcon, expressYourselfTextView);
        // A short tap from a logged-out user only asks the first non-null listener for a login and
        // returns. Nothing is sent about the reaction.
        expressYourselfFrame.setOnClickListener(v -> {
            // Return and login if user not login
            if(!MyAccount.isLoginSuccess()) {
                if(ticksRecyclerViewAdapterListener != null) {
                    ticksRecyclerViewAdapterListener.LoginRequired();
                }
                else if(postRecyclerViewItemListener != null) {
                    postRecyclerViewItemListener.LoginRequired();
                }
                else if(postDetailFragmentListener != null) {
                    postDetailFragmentListener.LoginRequired();
                }
                return;
            }

            // Each branch builds fresh bundles that group the summary row views and the button
            // views, so the listener can redraw exactly these views. The tick branch requires a
            // tick and passes null for the post.
            if(ticksRecyclerViewAdapterListener != null && tick != null) {
                ticksRecyclerViewAdapterListener.reactionButtonClicked(2, tick, null, null,
                        new ReactionInfoRowLayoutComponents.Builder()
                                .setReactionInfoRow(socialInfoRow)
                                .setReactionWidgetBlock(reactionWidgetBlock)
                                .setReactionWidgetIcon1(reactionWidget0)
                                .setReactionWidgetIcon2(reactionWidget1)
                                .setReactionWidgetIcon3(reactionWidget2)
                                .setReactionTotalCountTv(reactionTextView)
                                .setVivaCommentCountSession(vivaCommentFrame)
                                .setVivaCommentCountTv(vivaCommentTextView)
                                .setFbCommentCountSession(facebookCommentInfoRow)
                                .setFbCommentCountTv(facebookCommentTextView)
                                .build(),
                        new ReactionButtonLayoutComponents.Builder()
                                .setMyReactionButtonIcon(expressYourselfIcon)
                                .setReactionButtonLabel(expressYourselfTextView)
                                .build()
                );
            }
            else if(postRecyclerViewItemListener != null && post != null) {
                // The post list branch passes null in the tick position and the post in the second
                // item position.
                postRecyclerViewItemListener.reactionButtonClicked(2, null, post, null,
                        new ReactionInfoRowLayoutComponents.Builder()
                                .setReactionInfoRow(socialInfoRow)
                                .setReactionWidgetBlock(reactionWidgetBlock)
                                .setReactionWidgetIcon1(reactionWidget0)
                                .setReactionWidgetIcon2(reactionWidget1)
                                .setReactionWidgetIcon3(reactionWidget2)
                                .setReactionTotalCountTv(reactionTextView)
                                .setVivaCommentCountSession(vivaCommentFrame)
                                .setVivaCommentCountTv(vivaCommentTextView)
                                .setFbCommentCountSession(facebookCommentInfoRow)
                                .setFbCommentCountTv(facebookCommentTextView)
                                .build(),
                        new ReactionButtonLayoutComponents.Builder()
                                .setMyReactionButtonIcon(expressYourselfIcon)
                                .setReactionButtonLabel(expressYourselfTextView)
                                .build()
                );
            }
            else if(postDetailFragmentListener != null && (post != null || tick != null)) {
                // The detail listener gets both tick and post as they are, one of which may be
                // null. The check only requires that at least one exists.
                postDetailFragmentListener.reactionButtonClicked(2, tick, post, null,
                        new ReactionInfoRowLayoutComponents.Builder()
                        .setReactionInfoRow(socialInfoRow)
                        .setReactionWidgetBlock(reactionWidgetBlock)
                        .setReactionWidgetIcon1(reactionWidget0)
                        .setReactionWidgetIcon2(reactionWidget1)
                        .setReactionWidgetIcon3(reactionWidget2)
                        .setReactionTotalCountTv(reactionTextView)
                        .setVivaCommentCountSession(vivaCommentFrame)
                        .setVivaCommentCountTv(vivaCommentTextView)
                        .setFbCommentCountSession(facebookCommentInfoRow)
                        .setFbCommentCountTv(facebookCommentTextView)
                        .build(),
                        new ReactionButtonLayoutComponents.Builder()
                                .setMyReactionButtonIcon(expressYourselfIcon)
                                .setReactionButtonLabel(expressYourselfTextView)
                                .build()
                );
            }
        });
        // ExpressYourself Button Long Click Listener
        expressYourselfFrame.setOnLongClickListener(v -> {
            // Return and login if user not login
            if(!MyAccount.isLoginSuccess()) {
                // Same login gate as the short tap, using the same first non-null listener order.
                if(ticksRecyclerViewAdapterListener != null) {
                    ticksRecyclerViewAdapterListener.LoginRequired();
                }
                else if(postRecyclerViewItemListener != null) {
                    postRecyclerViewItemListener.LoginRequired();
                }
                else if(postDetailFragmentListener != null) {
                    postDetailFragmentListener.LoginRequired();
                }
                // Returning true consumes the press when login is required, so the plain click
                // handler does not ask for login again.
                return true;
            }

            // getLocationOnScreen fills the button's absolute x and y. The popup's y is moved up
            // by the reaction view height, and getDimension returns pixels that are truncated to
            // int. For example, a button at y 900 with a 150 px dimension gives 750.
            final int[] location = new int[2];
            v.getLocationOnScreen(location);
            final int fnlRawX = location[0];
            final int fnlRawY = location[1] - ((int) context.getResources().getDimension(R.dimen.emotion_height_view_reaction));

            // Same listener order and view bundles as the short tap, plus the computed popup
            // coordinates.
            if(ticksRecyclerViewAdapterListener != null && tick != null) {
                ticksRecyclerViewAdapterListener.popupReactionView(2, tick, null, null, fnlRawX, fnlRawY,
                        new ReactionInfoRowLayoutComponents.Builder()
                                .setReactionInfoRow(socialInfoRow)
                                .setReactionWidgetBlock(reactionWidgetBlock)
                                .setReactionWidgetIcon1(reactionWidget0)
                                .setReactionWidgetIcon2(reactionWidget1)
                                .setReactionWidgetIcon3(reactionWidget2)
                                .setReactionTotalCountTv(reactionTextView)
                                .setVivaCommentCountSession(vivaCommentFrame)
                                .setVivaCommentCountTv(vivaCommentTextView)
                                .setFbCommentCountSession(facebookCommentInfoRow)
                                .setFbCommentCountTv(facebookCommentTextView)
                                .build(),
                        new ReactionButtonLayoutComponents.Builder()
                                .setMyReactionButtonIcon(expressYourselfIcon)
                                .setReactionButtonLabel(expressYourselfTextView)
                                .build()
                );
            }
            else if(postRecyclerViewItemListener != null && post != null) {
                // The post list branch again passes null for the tick, with the same coordinates
                // as the other branches.
                postRecyclerViewItemListener.popupReactionView(2, null, post, null, fnlRawX, fnlRawY,
                        new ReactionInfoRowLayoutComponents.Builder()
                                .setReactionInfoRow(socialInfoRow)
                                .setReactionWidgetBlock(reactionWidgetBlock)
                                .setReactionWidgetIcon1(reactionWidget0)
                                .setReactionWidgetIcon2(reactionWidget1)
                                .setReactionWidgetIcon3(reactionWidget2)
                                .setReactionTotalCountTv(reactionTextView)
                                .setVivaCommentCountSession(vivaCommentFrame)
                                .setVivaCommentCountTv(vivaCommentTextView)
                                .setFbCommentCountSession(facebookCommentInfoRow)
                                .setFbCommentCountTv(facebookCommentTextView)
                                .build(),
                        new ReactionButtonLayoutComponents.Builder()
                                .setMyReactionButtonIcon(expressYourselfIcon)
                                .setReactionButtonLabel(expressYourselfTextView)
                                .build()
                );
            }
            else if(postDetailFragmentListener != null && (post != null || tick != null)) {
                // The detail branch forwards tick and post together, like its short tap
                // counterpart.
                postDetailFragmentListener.popupReactionView(2, tick, post, null, fnlRawX, fnlRawY,
                        new ReactionInfoRowLayoutComponents.Builder()
                                .setReactionInfoRow(socialInfoRow)
                                .setReactionWidgetBlock(reactionWidgetBlock)
                                .setReactionWidgetIcon1(reactionWidget0)
                                .setReactionWidgetIcon2(reactionWidget1)
                                .setReactionWidgetIcon3(reactionWidget2)
                                .setReactionTotalCountTv(reactionTextView)
                                .setVivaCommentCountSession(vivaCommentFrame)
                                .setVivaCommentCountTv(vivaCommentTextView)
                                .setFbCommentCountSession(facebookCommentInfoRow)
                                .setFbCommentCountTv(facebookCommentTextView)
                                .build(),
                        new ReactionButtonLayoutComponents.Builder()
                                .setMyReactionButtonIcon(expressYourselfIcon)
                                .setReactionButtonLabel(expressYourselfTextView)
                                .build()
                );
            }
            // Returning true consumes the long press, so on Android lifting the finger does not
            // fire the click handler set above.
            return true;
        });


        // ===== Setup Social ImageView OnClick Listener =====
        // Comment OnClick
        final String fnlShareUrl = shareUrl;
        // List listeners open the item with true, where body taps use false. The detail listener
        // is asked for VivaCommentReply with -1, -1 and null instead. Tracking sends tap_type 1
        // from lists and 3 from the detail view.
        commentLayout.setOnClickListener(v -> {
            if(ticksRecyclerViewAdapterListener != null && tick != null) {
                ticksRecyclerViewAdapterListener.TicksPostClicked(ticksType, tick, true);

                // The guard only skips the tracking event. The navigation call above has already
                // run by then.
                if(context != null) {
                    TrackingHelper.saveEvent(context, "comment_tap",
                            "parent_type", "post",
                            "parent_id", fnlPostId,
                            "tap_type", 1);
                }
            }
            else if(postRecyclerViewItemListener != null && post != null) {
                postRecyclerViewItemListener.PostRecyclerViewItemClicked(post, true);

                if(context != null) {
                    TrackingHelper.saveEvent(context, "comment_tap",
                            "parent_type", "post",
                            "parent_id", fnlPostId,
                            "tap_type", 1);
                }
            }
            else if(postDetailFragmentListener != null && (post != null || tick != null)) {
                postDetailFragmentListener.VivaCommentReply(-1, -1, null);

                if(context != null) {
                    TrackingHelper.saveEvent(context, "comment_tap",
                            "parent_type", "post",
                            "parent_id", fnlPostId,
                            "tap_type", 3);
                }
            }
            // Runs after every branch, even when no branch matched, and passes the share url,
            // which may be null.
            System.logFirebaseEvent("post_comment", "url", fnlShareUrl);
        });

        // Facebook Comment OnClick
        facebookCommentLayout.setOnClickListener(v -> {
            // Unlike the comment handler, these branches need only a listener and not a matching
            // tick or post. tap_type is 2 from lists and 4 from the detail view.
            if(ticksRecyclerViewAdapterListener != null) {
                ticksRecyclerViewAdapterListener.FacebookCommentBlockClicked(fnlShareUrl);

                if(context != null) {
                    TrackingHelper.saveEvent(context, "comment_tap",
                            "parent_type", "post",
                            "parent_id", fnlPostId,
                            "tap_type", 2);
                }
            }
            else if(postRecyclerViewItemListener != null) {
                postRecyclerViewItemListener.FacebookCommentBlockClicked(fnlShareUrl);

                if(context != null) {
                    TrackingHelper.saveEvent(context, "comment_tap",
                            "parent_type", "post",
                            "parent_id", fnlPostId,
                            "tap_type", 2);
                }
            }
            else if(postDetailFragmentListener != null) {
                postDetailFragmentListener.FacebookCommentBlockClicked(fnlShareUrl);

                if(context != null) {
                    TrackingHelper.saveEvent(context, "comment_tap",
                            "parent_type", "post",
                            "parent_id", fnlPostId,
                            "tap_type", 4);
                }
            }
            // Logged under the same event name as the regular comment tap, so the two buttons are
            // not told apart in this event.
            System.logFirebaseEvent("post_comment", "url", fnlShareUrl);
        });

        // Share OnClick
        shareLayout.setOnClickListener(v -> {
            // Sharing does nothing when the item has no url, so the button stays wired but inert.
            if(fnlShareUrl != null) {
                MiscellTool.shareUrl(context, "post_share", "", fnlShareUrl);
            }
        });
    }


    /**
     * Chooses one of several grid arrangements from the image count and wires each shown image to
     * report its index and list. Unlike setupPostSession, the post's list is checked before the
     * tick's.
     */
    private static void setupContentImageSession(Context context, int postId,
                                                 int ticksType, int imageWidth, int smallImageWidth,
                                                 ImageView singlePostImageView, ConstraintLayout twoPostImageLayout, ConstraintLayout postImageLayout,
                                                 ImageView postImageView0, ImageView postImageView1, ImageView postImageView2, ImageView postImageView3,
                                                 FrameLayout morePostImageLayout, View morePostBgLayout, TextView morePostTextView,
                                                 Tick tick, Post post,
                                                 TicksRecyclerViewAdapter.TicksRecyclerViewAdapterListener ticksRecyclerViewAdapterListener,
                                                 PostRecyclerViewAdapter.PostRecyclerViewItemListener postRecyclerViewItemListener,
                                                 PostDetailFragment.PostDetailFragmentListener postDetailFragmentListener) {

        // Return if there is no image list or no post id
        List<Img> postImgList = null;
        if (post != null && post.getImgs() != null) {
            postImgList = post.getImgs();
        }
        else if (tick != null && tick.getImgs() != null) {
            postImgList = tick.getImgs();
        }
        // Returns early when there is no list or no valid id. An empty list is handled below and
        // still hides the grid.
        if(postImgList == null || postId == -1) return;



        // Setup Each Image
        ImageView[] imageViewArr = { postImageView0, postImageView1, postImageView2, postImageView3 };
        // All four grid views lose their background on every call, whatever the number of images
        // in this item.
        for (ImageView imageView : imageViewArr) {
            imageView.setBackgroundDrawable(null);
        }

        // No images: the single view and both grid layouts are hidden, and nothing is loaded.
        if(postImgList.size() == 0) {
            singlePostImageView.setVisibility(View.GONE);
            twoPostImageLayout.setVisibility(View.GONE);
            postImageLayout.setVisibility(View.GONE);
        }
        else {
            // Show More Block if Img array exceeds 4
            if(postImgList.size() <= 4) {
                // Hide More Block
                morePostImageLayout.setVisibility(View.GONE);
                morePostTextView.setText("");

                // One image uses the single view. Two show the top pair. Three add the lower
                // layout. Four also show the more frame, with its dim background hidden and its
                // text cleared, so no count is drawn.
                switch (postImgList.size()) {
                    case 1:
                        singlePostImageView.setVisibility(View.VISIBLE);
                        twoPostImageLayout.setVisibility(View.GONE);
                        postImageLayout.setVisibility(View.GONE);
                        break;

                    case 2:
                        singlePostImageView.setVisibility(View.GONE);
                        twoPostImageLayout.setVisibility(View.VISIBLE);
                        postImageLayout.setVisibility(View.GONE);
                        break;

                    case 3:
                        singlePostImageView.setVisibility(View.GONE);
                        twoPostImageLayout.setVisibility(View.VISIBLE);
                        postImageLayout.setVisibility(View.VISIBLE);
                        morePostImageLayout.setVisibility(View.GONE);
                        break;

                    case 4:
                        singlePostImageView.setVisibility(View.GONE);
                        twoPostImageLayout.setVisibility(View.VISIBLE);
                        postImageLayout.setVisibility(View.VISIBLE);
                        morePostImageLayout.setVisibility(View.VISIBLE);
                        morePostBgLayout.setVisibility(View.GONE);
                        break;
                }
            }
            else {
                // With more than four images, four cells are shown and the overlay shows how many
                // are left. For example, seven images give "3+".
                singlePostImageView.setVisibility(View.GONE);
                twoPostImageLayout.setVisibility(View.VISIBLE);
                postImageLayout.setVisibility(View.VISIBLE);
                morePostImageLayout.setVisibility(View.VISIBLE);
                morePostBgLayout.setVisibility(View.VISIBLE);
                morePostTextView.setText(String.valueOf(postImgList.size() - 4) + "+");
            }


            // Setup ImageView
            if(postImgList.size() == 1) {
                // Keeps the image's aspect ratio at the target width. For example, an 800 by 600
                // image with imageWidth 1080 gives 600 / 800 * 1080 = 810 px, which Glide uses as
                // the override size.
                int predictedHeight = (int) ((double) postImgList.get(0).getHeight() / postImgList.get(0).getWidth() * imageWidth);
                Glide.with(context).load(UITool.getResizedImageUrl(postImgList.get(0).getUrl(), imageWidth))
                        .apply(RequestOptions.overrideOf(imageWidth, predictedHeight))
                        .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                        .apply(RequestOptions.fitCenterTransform())
                        .into(singlePostImageView);

                // postImgList is reassigned above, so the lambda needs this final copy.
                final List<Img> fnlPostImgList = postImgList;
                singlePostImageView.setOnClickListener(v -> {
                    if(ticksRecyclerViewAdapterListener != null) {
                        // Every non-null listener is notified with index 0 and the same resized
                        // url that was loaded into the view.
                        ticksRecyclerViewAdapterListener.TicksPostImageClicked(v, ticksType, postId, fnlPostImgList, 0,
                                UITool.getResizedImageUrl(fnlPostImgList.get(0).getUrl(), imageWidth));
                    }
                    if(postRecyclerViewItemListener != null) {
                        postRecyclerViewItemListener.PostRecyclerViewImageClicked(v, postId, fnlPostImgList, 0,
                                UITool.getResizedImageUrl(fnlPostImgList.get(0).getUrl(), imageWidth));
                    }
                    if(postDetailFragmentListener != null) {
                        postDetailFragmentListener.PostDetailFragmentImageClicked(v, postId, fnlPostImgList, 0,
                                UITool.getResizedImageUrl(fnlPostImgList.get(0).getUrl(), imageWidth));
                    }
                });
            }
            else {
                // At most four cells are filled. Images beyond the fourth are only counted in the
                // overlay text.
                int maxPostImageViews = postImgList.size() > 4 ? 4 : postImgList.size();
                for(int a = 0; a < maxPostImageViews; a++) {
                    // With exactly three images, the third is requested at imageWidth by
                    // imageWidth / 2 and the rest at smallImageWidth square. For example, with
                    // imageWidth 1080 the third loads at 1080 by 540.
                    final int fnlCount = (maxPostImageViews == 3 && a == 2 ? imageWidth : smallImageWidth);
                    Glide.with(context).load(UITool.getResizedImageUrl(postImgList.get(a).getUrl(), fnlCount))
                            .apply(RequestOptions.overrideOf(fnlCount, maxPostImageViews == 3 && a == 2 ? fnlCount/2 : fnlCount))
                            .apply(RequestOptions.centerCropTransform())
                            .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                            .into(imageViewArr[a]);

                    final List<Img> fnlPostImgList = postImgList;
                    // Fixes the loop index for this cell, so each click reports its own position
                    // in the full list.
                    final int fnlA = a;
                    imageViewArr[a].setOnClickListener(v -> {
                        if(ticksRecyclerViewAdapterListener != null) {
                            // As with the single image, every non-null listener gets the full
                            // list, this index and the url requested at this cell's size.
                            ticksRecyclerViewAdapterListener.TicksPostImageClicked(v, ticksType, postId, fnlPostImgList, fnlA,
                                    UITool.getResizedImageUrl(fnlPostImgList.get(fnlA).getUrl(), fnlCount));
                        }
                        if(postRecyclerViewItemListener != null) {
                            postRecyclerViewItemListener.PostRecyclerViewImageClicked(v, postId, fnlPostImgList, fnlA,
                                    UITool.getResizedImageUrl(fnlPostImgList.get(fnlA).getUrl(), fnlCount));
                        }
                        if(postDetailFragmentListener != null) {
                            postDetailFragmentListener.PostDetailFragmentImageClicked(v, postId, fnlPostImgList, fnlA,
                                    UITool.getResizedImageUrl(fnlPostImgList.get(fnlA).getUrl(), fnlCount));
                        }
                    });
                }
            }
        }
    }


    // Show Content Text and Content Image
    public static void setupContentSession(Context context, int ticksType, int imageWidth, int imageHeight,
                                           ImageView contentBgImageView, TextView contentTextView,
                                           String content, String bgiFileName, boolean isImgArrEmpty, JsonObject urlOgMetaJsonObject,
                                           ConstraintLayout linkPreviewFrame, ImageView linkPreviewImageView,
                                           TextView linkPreviewTitleTextView, TextView linkPreviewDescriptionTextView, TextView linkPreviewUrlTextView,
                                           TicksRecyclerViewAdapter.TicksRecyclerViewAdapterListener ticksRecyclerViewAdapterListener,
                                           PostRecyclerViewAdapter.PostRecyclerViewItemListener postRecyclerViewItemListener,
                                           PostDetailFragment.PostDetailFragmentListener postDetailFragmentListener,
                                           boolean isPostList) {

        // With bgImage
        if(!bgiFileName.equals("")) {
            // Removes the Unicode object replacement character from the text before showing it
            // over the background image.
            contentTextView.setText(content.replaceAll("\ufffc", ""));
            contentBgImageView.setVisibility(View.VISIBLE);
            // White, centred text is used over the picture. setContentTextGravity then also
            // centres the view itself and adds side margins.
            contentTextView.setTextColor(Color.WHITE);
            contentTextView.setGravity(Gravity.CENTER);

            // Applies layout gravity and margins on top of the text gravity set on the line above.
            setContentTextGravity(context, contentTextView, true);

            // Show Image
            Glide.with(context).load(UITool.getResizedImageUrl(bgiFileName, imageWidth))
                    .apply(RequestOptions.overrideOf(imageWidth, imageHeight))
                    .into(contentBgImageView);

            // Set Max Line to 20
            contentTextView.setMaxLines(20);

            // Do not show link preview frame if with bgImage
            hideLinkPreviewFrame(linkPreviewFrame);
        }

        // Without bgImage
        else {
            // Ellipsize Text if isPostList is true
            if(isPostList) {
                // In lists, the cleaned text is cut to two lines with the given suffix in the
                // inactive colour, measured against imageWidth.
                UITool.toggleEllipsize(context, contentTextView, 2,
                        content.replaceAll("\ufffc", ""), " 更多", R.color.inactiveText, imageWidth);

                // Set Max Line to 2
                contentTextView.setMaxLines(2);
            }
            else {
                // The detail view shows the content as given, without removing the replacement
                // character and without a line limit here.
                contentTextView.setText(content);
            }

            // Colour and gravity are reset explicitly because the background branch may have
            // changed them on this same view in an earlier call.
            contentTextView.setTextColor(Color.BLACK);
            contentTextView.setGravity(Gravity.NO_GRAVITY);

            // Clears the centring and side margins that the background branch applies.
            setContentTextGravity(context, contentTextView, false);

            // The image view is hidden and its drawable cleared, so an earlier background does not
            // stay attached to it.
            contentBgImageView.setVisibility(View.GONE);
            contentBgImageView.setImageDrawable(null);

            // Check if LinkPreview exists only if img array is empty
            if(!isImgArrEmpty) {
                // A link preview is considered only when the item has no images. Items with a
                // background image always hide it.
                setupLinkPreview(context, ticksType, ticksRecyclerViewAdapterListener, postRecyclerViewItemListener, postDetailFragmentListener,
                        urlOgMetaJsonObject, linkPreviewFrame, linkPreviewImageView, linkPreviewTitleTextView,
                        linkPreviewDescriptionTextView, linkPreviewUrlTextView);
            }
            else {
                hideLinkPreviewFrame(linkPreviewFrame);
            }
        }
    }



    /**
     * Fills the preview card from Open Graph style keys in the JSON, or hides the card when it has
     * too little to show.
     */
    private static void setupLinkPreview(Context context, int ticksType, TicksRecyclerViewAdapter.TicksRecyclerViewAdapterListener ticksRecyclerViewAdapterListener,
                                         PostRecyclerViewAdapter.PostRecyclerViewItemListener postRecyclerViewItemListener,
                                         PostDetailFragment.PostDetailFragmentListener postDetailFragmentListener,
                                         JsonObject urlOgMetaJsonObject,
                                         ConstraintLayout linkPreviewFrame,
                                         ImageView linkPreviewImageView,
                                         TextView linkPreviewTitleTextView,
                                         TextView linkPreviewDescriptionTextView,
                                         TextView linkPreviewUrlTextView) {
        // A missing meta object hides the frame and removes its listener.
        if(urlOgMetaJsonObject != null) {
            // Get Key Values
            final String url = (urlOgMetaJsonObject.get("url") != null) ?  urlOgMetaJsonObject.get("url").getAsString() : null;
            // JsonObject.get returns null for an absent key, so each of these values is null when
            // its key is missing.
            final String image = (urlOgMetaJsonObject.get("image") != null) ? urlOgMetaJsonObject.get("image").getAsString() : null;
            final String title = (urlOgMetaJsonObject.get("title") != null) ? urlOgMetaJsonObject.get("title").getAsString() : null;
            final String description = (urlOgMetaJsonObject.get("description") != null) ? urlOgMetaJsonObject.get("description").getAsString() : null;

            // Hide LinkPreviewFrame if url is missing or no preview content is present
            if(url == null || (image == null && title == null && description == null)) {
                // The card needs a url and at least one of image, title or description. For
                // example, meta with only a url hides the frame.
                linkPreviewFrame.setOnClickListener(null);
                linkPreviewFrame.setVisibility(View.GONE);
                return;
            }

            // Show LinkPreviewFrame
            linkPreviewFrame.setVisibility(View.VISIBLE);

            // Set URL
            if(linkPreviewUrlTextView != null) {
                // The url text is shown exactly as stored, with no formatting.
                linkPreviewUrlTextView.setText(url);
            }

            // Set Title
            if(linkPreviewTitleTextView != null) {
                // A missing title or description is set to an empty string, so text from an
                // earlier binding does not remain.
                linkPreviewTitleTextView.setText(title == null ? "" : title);
            }

            // Set Description
            if(linkPreviewDescriptionTextView != null) {
                linkPreviewDescriptionTextView.setText(description == null ? "" : description);
            }

            // Set Image
            if(image != null) {
                // 100 is passed to the resize helper as the requested width, and the image is
                // center-cropped into the view.
                int outputImageDimension = 100;
                Glide.with(context).load(UITool.getResizedImageUrl(image, outputImageDimension)).apply(RequestOptions.centerCropTransform()).into(linkPreviewImageView);
            }
            else {
                // Without an image, the placeholder drawable is set directly, which also replaces
                // any earlier preview image.
                linkPreviewImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.image_placeholder));
            }

            // Make Whole Layout Clickable
            linkPreviewFrame.setOnClickListener(new View.OnClickListener() {
                // Every non-null listener receives the url. The tick list listener also receives
                // ticksType.
                @Override
                public void onClick(View v) {
                    if(ticksRecyclerViewAdapterListener != null) {
                        ticksRecyclerViewAdapterListener.TicksUrlClicked(ticksType, url);
                    }
                    if(postRecyclerViewItemListener != null) {
                        postRecyclerViewItemListener.PostRecyclerViewUrlClicked(url);
                    }
                    if(postDetailFragmentListener != null) {
                        postDetailFragmentListener.PostDetailFragmentUrlClicked(url);
                    }
                }
            });
        }
        else {
            // With no bgImage and no LinkPreview, hide link preview frame
            hideLinkPreviewFrame(linkPreviewFrame);
        }
    }



    /**
     * Clears the listener as well as hiding the frame, so the hidden card keeps no handler from an
     * earlier item.
     */
    public static void hideLinkPreviewFrame(ConstraintLayout linkPreviewFrame) {
        linkPreviewFrame.setOnClickListener(null);
        linkPreviewFrame.setVisibility(View.GONE);
    }


    /**
     * The view's layout params must be FrameLayout.LayoutParams, or the cast fails. A null context
     * returns without changing anything.
     */
    public static void setContentTextGravity(Context context, View view, boolean isCenter) {
        // Return if context is null
        if(context == null) return;

        // Set gravity
        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Centred layout gets equal left and right margins from the post background padding.
        // Otherwise the margins are reset to zero.
        textParams.gravity = (isCenter ? Gravity.CENTER : Gravity.NO_GRAVITY);
        int padding = (isCenter ? UITool.getPostContentBgBackgroundPadding(context) : 0);

        textParams.setMargins(padding, 0, padding, 0);
        // Setting the params again is what applies the changed gravity and margins to the view.
        view.setLayoutParams(textParams);
    }


    // ===== Setup Stock Codes Session and details=====
    public static void setupStockTagUI(Context context, int ticksType,
                                       PredicateLayout stockTagLayout,
                                       Tick tick, Post post,
                                       TicksRecyclerViewAdapter.TicksRecyclerViewAdapterListener ticksRecyclerViewAdapterListener,
                                       PostRecyclerViewAdapter.PostRecyclerViewItemListener postRecyclerViewItemListener,
                                       PostDetailFragment.PostDetailFragmentListener postDetailFragmentListener) {

        // Remove all stockTag views
        stockTagLayout.removeAllViews();

        // Get stockTags from tick or post
        String stockTags[] = null;
        // Tick is read before post here, as in setupPostSession.
        if(tick != null) {
            stockTags = tick.getStockCodes();
        }
        else if(post != null) {
            stockTags = post.getStockCodes();
        }
        // Return if stockTags is null or empty
        if(stockTags == null || stockTags.length == 0) return;



        // Setup Stock Tag UI
        for(int a = 0; a < stockTags.length; a++) {
            // Get stock name
            String stockName = "";

            // Check if StockCode Hash Map contains this stock code
            if(!System.getStockCodeObjectHashMap().containsKey(stockTags[a])) continue;

            // Codes missing from the shared stock map are skipped. Found entries are cast to
            // BasicInfo to read the display name.
            Name name = ((BasicInfo) System.getStockCodeObjectHashMap().get(stockTags[a])).getName();
            if(name != null) {
                // A null name keeps stockName empty, so the tag shows just "#".
                stockName = name.getLang();
            }

            // Each tag gets its own horizontal wrapper before it is added to the PredicateLayout.
            LinearLayout tagLayout = new LinearLayout(context);
            tagLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, UITool.getContentTextDp(context));
            // setPadding takes raw pixels, so the 5 px side padding does not scale with screen
            // density.
            textView.setPadding(5,0,5,0);
            textView.setTextColor(MyColorScheme.getStockBlueColor(context));
            textView.setText("#" + stockName);

            // Make StockTag Clickable
            final int fnlA = a;
            final String fnlStockTags[] = stockTags;
            textView.setOnClickListener(view -> {
                // The code is read at tap time from the captured array and index, and every
                // non-null listener is notified with it.
                String stockCode = fnlStockTags[fnlA];
                if(ticksRecyclerViewAdapterListener != null && stockCode != null) {
                    ticksRecyclerViewAdapterListener.TicksStockTagClicked(ticksType, stockCode);
                }
                if(postRecyclerViewItemListener != null && stockCode != null) {
                    postRecyclerViewItemListener.PostRecyclerViewStockTagClicked(stockCode);
                }
                if(postDetailFragmentListener != null && stockCode != null) {
                    postDetailFragmentListener.PostDetailFragmentStockTagClicked(stockCode);
                }
            });

            tagLayout.addView(textView);

            // Tags are added in array order, skipping any codes not found in the map.
            stockTagLayout.addView(tagLayout);
        }
    }
}
