/*
 * Shows one post or tick in full with its comment thread below, and lets the user add comments,
 * reply, delete comments, switch the text between Chinese scripts and delete their own post. Data
 * arrives either through setPostData or setTickData before the view is built or, when only
 * setPostIdHash was called, through a REST fetch started in onCreateView. Both paths meet in
 * dataReady, which binds the views, loads the first comment page over AppSync and starts a
 * subscription for newly added comments. Comment counts and placeholder comments change on screen
 * at once and are reconciled when the AppSync callbacks return, with UI work posted through
 * runOnUiThread. Later pages load when the scroll view reaches its bottom, gated by loadingMore
 * and moreNextHash.
 */
package com.welvito.co.stockflash.Post;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.appsync.AppSyncSubscriptionCall;
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.welvito.co.stockflash.AddPostCommentMutation;
import com.welvito.co.stockflash.AddPostCommentWithFileMutation;
import com.welvito.co.stockflash.AddedCommentSubscription;
import com.welvito.co.stockflash.AppSync.AppSync;
import com.welvito.co.stockflash.AppSync.ClientFactory;
import com.welvito.co.stockflash.Comment.CommentDraft;
import com.welvito.co.stockflash.Comment.VivaCommentAdapter;
import com.welvito.co.stockflash.DataModel.FetchPosts;
import com.welvito.co.stockflash.DataModel.FriendBasicInfo;
import com.welvito.co.stockflash.DataModel.GeneralResponse;
import com.welvito.co.stockflash.DataModel.Img;
import com.welvito.co.stockflash.DataModel.Post;
import com.welvito.co.stockflash.DataModel.Tick;
import com.welvito.co.stockflash.DataModel.Tips;
import com.welvito.co.stockflash.DeleteCommentMutation;
import com.welvito.co.stockflash.ListPostCommentsQuery;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ReplyCommentMutation;
import com.welvito.co.stockflash.ReplyCommentWithFileMutation;
import com.welvito.co.stockflash.Tip.CommentUitils;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.FileUtil;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.LinkTransformationMethod;
import com.welvito.co.stockflash.ToolUtil.MD5;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;
import com.welvito.co.stockflash.ToolUtil.PredicateLayout;
import com.welvito.co.stockflash.ToolUtil.Reaction.ReactionButtonLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.Reaction.ReactionInfoRowLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.User.UserSession;
import com.welvito.co.stockflash.fragment.VivaComment;
import com.welvito.co.stockflash.type.CommentStatus;
import com.welvito.co.stockflash.type.ParentType;
import com.orhanobut.dialogplus.DialogPlus;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.io.File;
import java.util.List;

import javax.annotation.Nonnull;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Acts as click listener for the translation button, both delete-dialog buttons and the stock
 * tags, and as scroll listener on the nested scroll view's tree observer for paging. The host
 * context must implement PostDetailFragmentListener, because onAttach casts it without a check.
 */
public class PostDetailFragment extends Fragment implements View.OnClickListener, ViewTreeObserver.OnScrollChangedListener {

    /**
     * Assigned in onAttach from the host context and never cleared here; several paths null-check
     * it before calling it.
     */
    private PostDetailFragmentListener mPostDetailFragmentListener;
    /**
     * Outer scroll container; its last child's bottom edge is what onScrollChanged compares
     * against to detect the end of the page.
     */
    private NestedScrollView mNestedScrollView;
    private RecyclerView mRecyclerView;
    private LinearLayout wholeRow;
    private LinearLayout emptySession;
    private ImageView avatar, contentBg, likeBtnIcon, postImageOnlyOne, postFirstImage, postSecondImage, postThirdImage, postFourthImage, reactionWidgetIcon1, reactionWidgetIcon2, reactionWidgetIcon3, linkPreviewImage;
    private TextView userName, publishDate, userHitRate, userReturnRate, title, content, fbCommentCountTv, vivaCommentCountTv, postFourthImageMoreNum, userHitRateLabel, userReturnRateLabel, commentBlockLabel, fbCommentBlockLabel, shareBlockLabel, translationBtnTv, commentSessionTitle, commentEmptyMessage, reactionTotalCountTv, likeBtnTv, linkPreviewTitle, linkPreviewDescription, linkPreviewUrl;
    private ContentLoadingProgressBar mLoadingSpinner, parentLoadingSpinner;
    private View blockSeparator, detailBlockSeparator, postFourthImageLayer, detailBottomBlockSeparator;
    private ConstraintLayout userBadgeArea, reactionWidgetCountBlock, reactionWidgetBlock, postImageRowOne, postImageRowTwo, reactionSessionRow, fbCommentCountSession, vivaCommentCountSession, socialSession, likeBlock, shareBlock, fbCommentBlock, vivaCommentBlock, userBlock, linkPreviewFrame, commentEmptySession;
    private PredicateLayout stockTagSession;

    private TextView facebookCommentCount;

    /**
     * Used only when no post or tick was set before onCreateView; it is the id passed to the
     * post-detail REST call.
     */
    private String postIdHash = null;
    /**
     * Stays -1 until setPostData or setTickData copies the id from the data; the comment query,
     * subscription and tracking events all read it through getPostId.
     */
    private int postId = -1;
    /**
     * At most one subscription is kept: startSubscription cancels any previous watcher before
     * storing a new one, and onDestroy cancels it and sets it to null.
     */
    private AppSyncSubscriptionCall<AddedCommentSubscription.Data> subscriptionWatcher;
    private FrameLayout postFourthImageFrame;

    private VivaCommentAdapter vivaCommentAdapter;
    private LinearLayoutManager customLM;
    /**
     * Paging cursor from the last comment page. The first query passes null, and each response
     * overwrites it with the page's next value, so a null here stops onScrollChanged from asking
     * for more.
     */
    private String moreNextHash = null;
    /**
     * Set true by appsyncQuery and back to false by every path that ends a query
     * (notifyDataSetChangedOnUIThread, the empty-page branch and onFailure), so scroll events
     * don't start a second query while one is running.
     */
    private boolean loadingMore = false;

    /**
     * Chooses the conversion direction in translateAndUpdateContent: true converts with HK2S,
     * false with S2HK. setupTranslationStatus sets its first value and each translation click
     * flips it.
     */
    private boolean isContentZh = true;
    /**
     * Tracks whether the shown text is the converted one, only to choose the translation button's
     * label.
     */
    private boolean isContentTranslated = false;

    /**
     * Held so the dialog buttons in onClick and the success branch of deletePost can dismiss the
     * same dialog that showDialogBox opened.
     */
    private DialogPlus deleteDialog = null;

    /**
     * One-shot request: notifyDataSetChangedOnUIThread scrolls to the comment title on the first
     * refresh that has comments, then resets this to false.
     */
    private boolean initScrollToTitle = false;

    public boolean shouldScrollToTitle() {
        return initScrollToTitle;
    }

    public void setInitScrollToTitle(boolean initScrollToTitle) {
        this.initScrollToTitle = initScrollToTitle;
    }

    /**
     * Callbacks to the host for navigation, reactions, comment replies and login; the fragment
     * itself only calls a few of them here, and the rest are passed on to UserSession, PostSession
     * and LinkTransformationMethod.
     */
    public interface PostDetailFragmentListener {
        void PostDetailFragmentImageClicked(View anchorView, int imageIndex, List<Img> images, int orientation, String heroTransitionKey);
        void PostDetailFragmentUserClicked(int uid, String userName);
        void PostDetailFragmentFetchDataFinished(int uid, String userName);
        void PostDetailFragmentReady(int postId);
        void PostDetailFragmentUrlClicked(String url);
        void PostDetailFragmentStockTagClicked(String stockCode);
        void PostDetailFragmentPostDeleted();
        void PostDetailFragmentFacebookCommentBlockClicked(String FacebookPostId);
        void FacebookCommentBlockClicked(String FacebookPostId);
        void VivaCommentReply(int urlPosition, int commentPosition, String commentHash);
        void reactionButtonClicked(int type, Tick tickData, Post postData, Tips tipData, ReactionInfoRowLayoutComponents reactionInfoRowLayoutComponents, ReactionButtonLayoutComponents reactionButtonLayoutComponents);
        void popupReactionView(int type, Tick tickData, Post postData, Tips tipData, int marginRight, int marginLeft, ReactionInfoRowLayoutComponents reactionInfoRowLayoutComponents, ReactionButtonLayoutComponents reactionButtonLayoutComponents);
        void reactionDetailClicked(int type, int id);
        void LoginRequired();
    }

    private Post postData = null;
    private Tick tickData = null;
    /**
     * Computed once in onAttach from the screen width and handed to PostSession.setupPostSession
     * for sizing the image grid and content background.
     */
    private int squareLayoutWidth = 0;
    private int quaterOfSquareLayoutWidth = 0;
    private int contentBgHeight = 0;

    public void setPostIdHash(String postIdHash) {
        this.postIdHash = postIdHash;
    }

    public Post getPostData() {
        return postData;
    }

    public int getPostId() {
        return postId;
    }

    /**
     * A null argument is ignored. Otherwise the post becomes the data source, postId is copied
     * from it, and the host learns the author's uid and name if a listener and a user are present.
     */
    public void setPostData(Post postData) {
        if (postData != null) {
            this.postData = postData;
            postId = postData.getPostId();
            if (mPostDetailFragmentListener != null && postData.getUser() != null) {
                mPostDetailFragmentListener.PostDetailFragmentFetchDataFinished(postData.getUser().getUid(), postData.getUser().getName());
            }
        }
    }

    /**
     * Posts a new comment (replyToCommentId == -1) or a reply, optionally with an image; without
     * post or tick data, a context or a successful login it does nothing. A top-level comment
     * raises the count and shows a placeholder at once, then the callback either replaces the
     * placeholder or, through addCommentFailed, takes it back. A reply runs only when
     * replyOfCommentPosition is not -1, shows a spinner on that row and clears it from the
     * response or failure callback. In each branch that sends, the stored draft is removed right
     * away, before the server answers.
     */
    public void publishContent(final File imageFile, FileUtil.DesiredDimension imageDimension, final String commentContent, final int replyToCommentId, final int replyOfCommentPosition) {
        if ((getPostData() != null || getTickData() != null)
                && getContext() != null && MyAccount.isLoginSuccess()) {
            showEmptyCommentSession(false);
            AWSAppSyncClient mAWSAppSyncClient = ClientFactory.getInstance(getContext());
            // Top-level path: the count is raised on whichever of post or tick is present, with
            // post checked first, so the shown count is ahead of the server until the callback
            // returns. The draft removed afterwards uses kind 2 with this post id, the same key
            // addCommentFailed writes back to.
            if (replyToCommentId == -1) {
                //parent comment
                int commentCount = 0;
                if (getPostData() != null) {
                    commentCount = getPostData().getCommentCount() + 1;
                    getPostData().setCommentCount(commentCount);
                } else {
                    commentCount = getTickData().getCommentCount() + 1;
                    getTickData().setCommentCount(commentCount);
                }
                if (vivaCommentAdapter != null) {
                    // The placeholder uses the current user, the typed text, a local image built
                    // from the file and the current Unix time, so it can be shown before the
                    // server assigns an id. The adapter later swaps it out through
                    // replaceFakeAddComment or removeFakeAddComment.
                    VivaComment tempComment = CommentUitils.getTempVivaComment(99999, CommentUitils.getMyUser(), ParentType.tip, String.valueOf(getPostId()),
                            commentContent, CommentUitils.getTempVivaCommentImage(imageFile, imageDimension), 0, CommentUitils.getEmptyReactions(), (int) DateTool.getCurrentUnixTimestamp(), CommentStatus.active);
                    vivaCommentAdapter.preAddComment(tempComment);
                    scrollNestScrollViewToTitlePosition();
                }
                UITool.setTextViewString(vivaCommentCountTv, String.valueOf(commentCount));
                // The storage key is derived from the image's MD5, so the same image file always
                // maps to the same "img/comment/<md5>.jpg" key. With an image the upload and
                // mutation go through AppSync.addPostCommentWithFile; without one a plain
                // AddPostCommentMutation is sent.
                if (imageFile != null) {
                    String awsFileKey = "img/comment/" + MD5.calculateMD5(imageFile) + ".jpg";
                    AppSync.addPostCommentWithFile(getContext(), getPostId(), commentContent, imageFile.getAbsolutePath(), imageDimension, awsFileKey, addPostCommentWithFileCallback);
                } else {
                    mAWSAppSyncClient.mutate(AddPostCommentMutation.builder().postId(getPostId()).content(commentContent).build()).enqueue(addPostCommentCallback);
                }

                //Remove the draft when it's comitted
                CommentDraft.removeDraft(2, getPostId());
            } else {
                //reply comment
                if (replyOfCommentPosition != -1) {

                    // The spinner stays on the parent comment's row until updateCommentElement
                    // runs from the response callback, or the adapter's replyFailed from the
                    // failure callback.
                    vivaCommentAdapter.onCommentElementLoadingSpinner(replyOfCommentPosition);

                    // Reply path with an image, keyed by MD5 the same way as top-level comments.
                    // For both reply kinds the draft under kind 3 and the parent comment id is
                    // removed right after the request is sent.
                    if (imageFile != null) {
                        String awsFileKey = "img/comment/" + MD5.calculateMD5(imageFile) + ".jpg";
                        AppSync.replyCommentWithFile(getContext(), replyToCommentId, commentContent, imageFile.getAbsolutePath(), imageDimension, awsFileKey, new GraphQLCall.Callback<ReplyCommentWithFileMutation.Data>() {
                            @Override
                            public void onResponse(@Nonnull Response<ReplyCommentWithFileMutation.Data> response) {
                                if (getActivity() != null) {
                                    // Clears the row's spinner first, even when the response
                                    // carries no data; the tracking below runs only when the reply
                                    // payload is present.
                                    getActivity().runOnUiThread(() -> vivaCommentAdapter.updateCommentElement(replyOfCommentPosition));
                                }
                                if (getContext() != null && response.data() != null && response.data().replyCommentWithFile() != null) {
                                    int newCommentId = response.data().replyCommentWithFile().fragments().vivaComment().commentId();
                                    String parentId = response.data().replyCommentWithFile().fragments().vivaComment().parentId();
                                    // The event records has_image 1 here and 0 in the plain-text
                                    // reply branch; parent_type is "comment" because the reply
                                    // hangs off another comment.
                                    TrackingHelper.saveEvent(getContext(), "comment_create", "comment_id", newCommentId, "parent_type", "comment", "parent_id", parentId, "has_image", 1);
                                    System.logFirebaseEvent("stockviva_comment", "comment_id", String.valueOf(newCommentId), "parent_type", "comment", "parent_id", parentId);
                                }
                            }

                            @Override
                            public void onFailure(@Nonnull ApolloException e) {
                                if (getActivity() != null) {
                                    // Lets the adapter undo the pending row, given the row
                                    // position, the parent id and the text that was typed.
                                    vivaCommentAdapter.replyFailed(replyOfCommentPosition, replyToCommentId, commentContent);
                                }
                            }
                        });
                    } else {
                        // Text-only reply: same spinner handling and tracking as the image branch,
                        // but sent straight through the AppSync client's mutate.
                        mAWSAppSyncClient.mutate(ReplyCommentMutation.builder().commentId(replyToCommentId).content(commentContent).build())
                                .enqueue(new GraphQLCall.Callback<ReplyCommentMutation.Data>() {
                                    @Override
                                    public void onResponse(@Nonnull Response<ReplyCommentMutation.Data> response) {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(() -> vivaCommentAdapter.updateCommentElement(replyOfCommentPosition));
                                        }
                                        if (getContext() != null && response.data() != null && response.data().replyComment() != null) {
                                            int newCommentId = response.data().replyComment().fragments().vivaComment().commentId();
                                            String parentId = response.data().replyComment().fragments().vivaComment().parentId();
                                            TrackingHelper.saveEvent(getContext(), "comment_create", "comment_id", newCommentId, "parent_type", "comment", "parent_id", parentId, "has_image", 0);
                                            System.logFirebaseEvent("stockviva_comment", "comment_id", String.valueOf(newCommentId), "parent_type", "comment", "parent_id", parentId);
                                        }
                                    }

                                    @Override
                                    public void onFailure(@Nonnull ApolloException e) {
                                        if (getActivity() != null) {
                                            vivaCommentAdapter.replyFailed(replyOfCommentPosition, replyToCommentId, commentContent);
                                        }
                                    }
                                });
                    }
                    //Remove the draft when it's comitted
                    CommentDraft.removeDraft(3, replyToCommentId);
                }
            }
        }
    }

    /**
     * Posted to the scroll view's queue so the scroll runs after pending layout passes, when
     * commentSessionTitle has its final position.
     */
    public void scrollNestScrollViewToTitlePosition() {
        if (mNestedScrollView != null && commentSessionTitle != null) {
            mNestedScrollView.post(() -> UITool.nestScrollViewScrollToTargetView(mNestedScrollView, commentSessionTitle));
        }
    }

    /**
     * Removes a comment on screen first and then on the server. Both arguments must differ from
     * -1, or nothing happens. The count is lowered on the post if present, else on the tick, and
     * the empty-comment block is shown when the adapter is left with no items; the server mutation
     * is sent last and only reports tracking on success.
     */
    public void deleteComment(int url, int commentId) {
        if (url != -1 && commentId != -1) {
            int commentCount = 0;
            if (getPostData() != null) {
                commentCount = getPostData().getCommentCount() - 1;
                getPostData().setCommentCount(commentCount);
            } else {
                commentCount = getTickData().getCommentCount() - 1;
                getTickData().setCommentCount(commentCount);
            }
            if (vivaCommentAdapter != null) {
                vivaCommentAdapter.deleteComment(url, commentId);
                if (vivaCommentAdapter.getItemCount() == 0) {
                    showEmptyCommentSession(true);
                }
            }
            UITool.setTextViewString(vivaCommentCountTv, String.valueOf(commentCount));
            appsyncDeleteComment(commentId);
        }
    }

    /**
     * Sends the delete mutation; only a successful response saves a "comment_delete" tracking
     * event, and a failure leaves the on-screen removal as it is.
     */
    private void appsyncDeleteComment(int commentId) {
        if (getContext() == null) return;
        AWSAppSyncClient mAWSAppSyncClient = ClientFactory.getInstance(getContext());
        DeleteCommentMutation mutation = DeleteCommentMutation.builder().commentId(commentId).build();
        mAWSAppSyncClient.mutate(mutation).enqueue(new GraphQLCall.Callback<DeleteCommentMutation.Data>() {
            @Override
            public void onResponse(@Nonnull Response<DeleteCommentMutation.Data> response) {
                if (getContext() != null) {
                    TrackingHelper.saveEvent(getContext(), "comment_delete", "comment_id", commentId);
                }
            }

            @Override
            public void onFailure(@Nonnull ApolloException e) {

            }
        });
    }

    /**
     * Makes a tick the data source and copies its post id, so comment queries and subscriptions
     * use that id the same way as for a post.
     */
    public void setTickData(Tick tickData) {
        this.tickData = tickData;
        postId = tickData.getPostId();
    }

    public Tick getTickData() {
        return tickData;
    }

    /**
     * Loads the next comment page when the scroll reaches the very bottom. It only acts when no
     * query is running and a cursor exists. Example: last child bottom 2400, view height 1800 and
     * scrollY 600 give diff 0 and trigger appsyncQuery; scrollY 590 gives diff 10 and does
     * nothing.
     */
    @Override
    public void onScrollChanged() {
        if (!loadingMore && getMoreNextHash() != null) {
            View v = (View) mNestedScrollView.getChildAt(mNestedScrollView.getChildCount() - 1);
            int diff = (v.getBottom() - (mNestedScrollView.getHeight() + mNestedScrollView
                    .getScrollY()));
            // if diff is zero, then the bottom has been reached
            if (diff == 0) {
                if (parentLoadingSpinner != null) {
                    parentLoadingSpinner.setVisibility(View.VISIBLE);
                }
                appsyncQuery(getMoreNextHash());
            }
        }
    }

    /**
     * Builds the views and static labels first, then starts data handling: preset post or tick
     * data goes straight to dataReady, otherwise a non-null postIdHash starts fetchData, and with
     * neither the view stays in its initial state.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.post_recyclerview, container, false);

        //setup UI
        initView(view);

        //fill out static text
        initStaticText();

        if (getPostData() != null || getTickData() != null) {
            //if post data is already avaliable
            dataReady();
        } else {

            if (postIdHash != null) {
                //fecth data
                fetchData();
            }
        }


        return view;
    }

    /**
     * Subscribes to comments added under this post id with parent type post; the result goes to
     * subscriptionCallback. It needs an attached activity and replaces any running subscription.
     */
    private void startSubscription() {
        if (getActivity() != null) {
            AddedCommentSubscription subscription = AddedCommentSubscription.builder().parentId(String.valueOf(getPostId())).parentType(ParentType.post).build();
            if (subscriptionWatcher != null) {
                subscriptionWatcher.cancel();
            }
            subscriptionWatcher = ClientFactory.getInstance(getActivity()).subscribe(subscription);
            subscriptionWatcher.execute(subscriptionCallback);
        }
    }

    /**
     * On a complete payload the adapter swaps the placeholder for the server's comment, the list
     * is refreshed, and creation is logged with parent_type "post" and has_image 0. A response
     * without that payload changes nothing, so the placeholder stays.
     */
    private GraphQLCall.Callback<AddPostCommentMutation.Data> addPostCommentCallback = new GraphQLCall.Callback<AddPostCommentMutation.Data>() {
        @Override
        public void onResponse(@Nonnull Response<AddPostCommentMutation.Data> response) {
            if (vivaCommentAdapter != null && response.data() != null && response.data().addPostComment() != null && response.data().addPostComment().fragments() != null && response.data().addPostComment().fragments().vivaComment() != null) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> vivaCommentAdapter.replaceFakeAddComment(response.data().addPostComment().fragments().vivaComment()));
                }
                notifyDataSetChangedOnUIThread(false);

                if (getContext() != null) {
                    int newCommentId = response.data().addPostComment().fragments().vivaComment().commentId();
                    String parentId = response.data().addPostComment().fragments().vivaComment().parentId();
                    TrackingHelper.saveEvent(getContext(), "comment_create", "comment_id", newCommentId, "parent_type", "post", "parent_id", parentId, "has_image", 0);
                    System.logFirebaseEvent("stockviva_comment", "comment_id", String.valueOf(newCommentId), "parent_type", "post", "parent_id", parentId);
                }

            }
        }

        @Override
        public void onFailure(@Nonnull ApolloException e) {
            // A failed add flags the shared AppSync client for renewal and takes the placeholder
            // comment back.
            ClientFactory.requestRenewClient(true);
            // Asks ClientFactory to renew the shared client on its next use, then rolls the
            // optimistic change back.
            addCommentFailed();
        }
    };

    /**
     * A failed add takes back the placeholder comment and the raised count, keeps the text as the
     * post's draft and offers a retry.
     */
    private void addCommentFailed() {
        // Runs on the UI thread because it edits the adapter and views. If the adapter holds no
        // placeholder, nothing is changed, so the count is not lowered twice for one failed add.
        if (getActivity() == null || vivaCommentAdapter == null) return;
        getActivity().runOnUiThread(() -> {
            VivaComment placeholder = vivaCommentAdapter.removeFakeAddComment();
            if (placeholder == null) return;
            int commentCount;
            if (getPostData() != null) {
                commentCount = getPostData().getCommentCount() - 1;
                getPostData().setCommentCount(commentCount);
            } else {
                commentCount = getTickData().getCommentCount() - 1;
                getTickData().setCommentCount(commentCount);
            }
            UITool.setTextViewString(vivaCommentCountTv, String.valueOf(commentCount));
            if (vivaCommentAdapter.getItemCount() == 0) {
                showEmptyCommentSession(true);
            }
            // Stores the failed text as the post's draft under kind 2, the key publishContent
            // cleared when sending, so the user can send it again after the retry toast.
            CommentDraft.addDraft(2, getPostId(), placeholder.content());
            UITool.makeRetryToast(getContext());
        });
    }

    /**
     * Same handling as addPostCommentCallback for comments sent with an image; the tracking event
     * records has_image 1.
     */
    private GraphQLCall.Callback<AddPostCommentWithFileMutation.Data> addPostCommentWithFileCallback = new GraphQLCall.Callback<AddPostCommentWithFileMutation.Data>() {
        @Override
        public void onResponse(@Nonnull Response<AddPostCommentWithFileMutation.Data> response) {
            if (vivaCommentAdapter != null && response.data() != null && response.data().addPostCommentWithFile() != null && response.data().addPostCommentWithFile().fragments() != null && response.data().addPostCommentWithFile().fragments().vivaComment() != null) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> vivaCommentAdapter.replaceFakeAddComment(response.data().addPostCommentWithFile().fragments().vivaComment()));
                }
                notifyDataSetChangedOnUIThread(false);

                if (getContext() != null) {
                    int newCommentId = response.data().addPostCommentWithFile().fragments().vivaComment().commentId();
                    String parentId = response.data().addPostCommentWithFile().fragments().vivaComment().parentId();
                    TrackingHelper.saveEvent(getContext(), "comment_create", "comment_id", newCommentId, "parent_type", "post", "parent_id", parentId, "has_image", 1);
                    System.logFirebaseEvent("stockviva_comment", "comment_id", String.valueOf(newCommentId), "parent_type", "post", "parent_id", parentId);
                }

            }
        }

        @Override
        public void onFailure(@Nonnull ApolloException e) {
            ClientFactory.requestRenewClient(true);
            addCommentFailed();
        }
    };

    /**
     * Receives comments pushed by the subscription, including ones from other users. Each one goes
     * through the adapter's checkBeforeAddComment on the UI thread before the list is refreshed.
     */
    private AppSyncSubscriptionCall.Callback<AddedCommentSubscription.Data> subscriptionCallback = new AppSyncSubscriptionCall.Callback<AddedCommentSubscription.Data>() {
        @Override
        public void onResponse(@Nonnull Response<AddedCommentSubscription.Data> response) {
            if (vivaCommentAdapter != null && response.data() != null && response.data().addedComment() != null && response.data().addedComment().fragments() != null && response.data().addedComment().fragments().vivaComment() != null) {
                VivaComment addedComment = response.data().addedComment().fragments().vivaComment();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        vivaCommentAdapter.checkBeforeAddComment(addedComment);
                        notifyDataSetChangedOnUIThread(false);
                    });
                }
            }
        }

        @Override
        public void onFailure(@Nonnull ApolloException e) {
            Log.e("subscription", "Subscription failure", e);
            // A failed subscription only logs the error and flags the client for renewal; it is
            // not restarted here.
            ClientFactory.requestRenewClient(true);
        }

        @Override
        public void onCompleted() {
            Log.e("subscription", "Subscription onCompleted");
        }
    };

    /**
     * Serves the first page and every later page alike. A full payload stores the next cursor
     * before the comments reach the adapter, so a null next stops further paging. A missing
     * payload hides the spinner, shows the empty-comment block and releases loadingMore.
     */
    private GraphQLCall.Callback<ListPostCommentsQuery.Data> eventsCallback = new GraphQLCall.Callback<ListPostCommentsQuery.Data>() {
        @Override
        public void onResponse(@Nonnull Response<ListPostCommentsQuery.Data> response) {

            if (response.data() != null && response.data().listPostComments() != null && response.data().listPostComments().fragments() != null && response.data().listPostComments().fragments().vivaCommentPage() != null) {
                String next = response.data().listPostComments().fragments().vivaCommentPage().next();
                setMoreNextHash(next);

                if (vivaCommentAdapter != null) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> vivaCommentAdapter.setVivaComments(response.data().listPostComments().fragments().vivaCommentPage().comments()));
                    }
                }

                // Passes true so the first-load spinner is hidden along with the load-more
                // spinner.
                notifyDataSetChangedOnUIThread(true);
            } else {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (mLoadingSpinner != null) {
                            mLoadingSpinner.setVisibility(View.GONE);
                        }
                        showEmptyCommentSession(true);
                        loadingMore = false;
                    });
                }
            }
        }

        // Flags the client for renewal and hides both spinners. It keeps moreNextHash, so the next
        // scroll to the bottom tries the same page again.
        @Override
        public void onFailure(@Nonnull ApolloException e) {
            ClientFactory.requestRenewClient(true);
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (mLoadingSpinner != null) {
                        mLoadingSpinner.setVisibility(View.GONE);
                    }
                    if (parentLoadingSpinner != null) {
                        parentLoadingSpinner.setVisibility(View.GONE);
                    }
                    loadingMore = false;
                });
            }
        }
    };

    /**
     * Cancels the comment subscription before the fragment goes away, so pushed comments stop
     * reaching this fragment's adapter.
     */
    @Override
    public void onDestroy() {
        if (subscriptionWatcher != null) {
            subscriptionWatcher.cancel();
            subscriptionWatcher = null;
        }
        super.onDestroy();
    }

    public String getMoreNextHash() {
        return moreNextHash;
    }

    public void setMoreNextHash(String moreNextHash) {
        this.moreNextHash = moreNextHash;
    }

    /**
     * Queries one comment page for the current post id, with nextHash null for the first page.
     * NETWORK_ONLY skips AppSync's local cache, so each page comes from the server. Without a
     * context or data it returns without setting loadingMore.
     */
    private void appsyncQuery(String nextHash) {
        if (getContext() != null && (getPostData() != null || getTickData() != null)) {
            loadingMore = true;
            AWSAppSyncClient mAWSAppSyncClient = ClientFactory.getInstance(getContext());
            ListPostCommentsQuery eventsQuery = ListPostCommentsQuery.builder().next(nextHash).postId(getPostId()).build();
            mAWSAppSyncClient.query(eventsQuery).responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY).enqueue(eventsCallback);
        }
    }

    /**
     * Refreshes the comment list on the UI thread and ends the loading state. The load-more
     * spinner is always hidden, the first-load spinner only when asked. With at least one comment
     * it hides the empty block and does the one-shot scroll to the title; loadingMore is released
     * last on every call.
     */
    private void notifyDataSetChangedOnUIThread(boolean hideLoadingSpinner) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                vivaCommentAdapter.notifyDataSetChanged();
                if (hideLoadingSpinner && mLoadingSpinner != null) {
                    mLoadingSpinner.setVisibility(View.GONE);
                }

                if (parentLoadingSpinner != null) {
                    parentLoadingSpinner.setVisibility(View.GONE);
                }

                if (vivaCommentAdapter.getItemCount() > 0) {
                    showEmptyCommentSession(false);
                    if(shouldScrollToTitle()){
                        scrollNestScrollViewToTitlePosition();
                        //reset
                        setInitScrollToTitle(false);
                    }
                }
                loadingMore = false;
            });
        }
    }

    /**
     * The empty-comment block doubles as a comment prompt: while shown, a tap calls
     * VivaCommentReply(-1, -1, null); hiding it also removes that click listener.
     */
    private void showEmptyCommentSession(boolean show) {
        if (commentEmptySession != null) {
            if (show) {
                commentEmptySession.setVisibility(View.VISIBLE);
                commentEmptySession.setOnClickListener(view -> {
                    if (mPostDetailFragmentListener != null) {
                        mPostDetailFragmentListener.VivaCommentReply(-1, -1, null);
                    }
                });
            } else {
                commentEmptySession.setVisibility(View.GONE);
                commentEmptySession.setOnClickListener(null);
            }
        }
    }

    /**
     * Steps that need the data, in order: translation button listener, view binding, first comment
     * page with a null cursor, subscription for new comments, host notification and a "pageview"
     * tracking event. Both onCreateView and fetchData lead here once data is set.
     */
    private void dataReady() {
        setupListener();
        setupData();
        appsyncQuery(null);
        startSubscription();
        if (mPostDetailFragmentListener != null) {
            mPostDetailFragmentListener.PostDetailFragmentReady(getPostId());
        }
        if (getContext() != null) {
            TrackingHelper.saveEvent(getContext(), "pageview", "page", "post", "object_id", getPostId());
        }
    }

    /**
     * Fetches the post by postIdHash with the user's token. Status 0 with data uses the first post
     * in the list and goes on to dataReady, status 99 opens the maintenance dialog, and any other
     * status or a failure leaves the view as it is.
     */
    private void fetchData() {
        Call<FetchPosts> call = ApiClient.getClient().create(ApiService.class).fetchPostDetail(MyAccount.getTOKEN(), "post", postIdHash);
        call.enqueue(new Callback<FetchPosts>() {
            @Override
            public void onResponse(@NonNull Call<FetchPosts> call, @NonNull retrofit2.Response<FetchPosts> response) {
                if (response.body() != null) {
                    switch (response.body().getStatus()) {
                        case 0:
                            if (response.body().getData() != null) {
                                setPostData(response.body().getData().getPosts().get(0));
                                dataReady();
                            }
                            break;
                        case 99:
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchPosts> call, @NonNull Throwable t) {
                //could not fetch data
            }
        });
    }

    /**
     * Opens the delete dialog only for the signed-in owner: the logged-in uid must not be -1 and
     * must equal the author's uid. A missing author gives owner id -1, which never matches. The
     * fragment is passed as the handler for both dialog buttons, which onClick tells apart by view
     * id.
     */
    public void showDialogBox() {
        if (getPostData() != null || getTickData() != null) {
            FriendBasicInfo userData = (getPostData() != null) ? getPostData().getUser() : getTickData().getUser();
            int contentOwnerId = (userData != null) ? userData.getUid() : -1;
            if (MyAccount.isLoginSuccess() && MyAccount.getUID() != -1 && contentOwnerId == MyAccount.getUID()) {

                deleteDialog = DialogUtils.TipPostDialog.showPostDeleteDialog(getContext(), this, this);
                deleteDialog.show();
            }
        }
    }

    /**
     * Asks the server to delete this post. Status 0 dismisses the dialog, tells the host, which is
     * called without a null check, and logs "post_delete"; status 99 opens the maintenance dialog.
     * Other statuses and failures leave the dialog open.
     */
    private void deletePost() {
        MyAccount.deleteMyPost(getContext(), getPostId(), new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull retrofit2.Response<GeneralResponse> response) {
                if (response != null && response.body() != null) {
                    switch (response.body().getStatus()) {
                        case 0:
                            //post has been deleted
                            DialogUtils.TipPostDialog.dismissPostDeleteDialog(deleteDialog);
                            mPostDetailFragmentListener.PostDetailFragmentPostDeleted();

                            if (getContext() != null) {
                                TrackingHelper.saveEvent(getContext(), "post_delete", "post_id", getPostId());
                            }
                            break;
                        case 99:
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * The switch handles the translation button and the two dialog buttons by id; the tag check
     * below then runs for every clicked view, whatever its id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.translate_tv: { //"Translation"
                System.logFirebaseEvent("tip_translate");
                translateAndUpdateContent();
            }
            break;
            case R.id.title_subtitle_yes_no_dialog_left_tv:{
                DialogUtils.TipPostDialog.dismissPostDeleteDialog(deleteDialog);
            }break;
            case R.id.title_subtitle_yes_no_dialog_right_tv:{
                deletePost();
            }break;
            default:
                break;
        }

        // stock tags carry their index as tag
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            // Stock tag views store their position as an Integer tag; it indexes the post's stock
            // codes, or the tick's if there is no post. An index at or past the array length, or
            // no codes at all, sends nothing to the host.
            int index = (int) v.getTag();

            String[] stockCodes = null;
            if (getPostData() != null) {
                stockCodes = getPostData().getStockCodes();
            } else if (getTickData() != null) {
                stockCodes = getTickData().getStockCodes();
            }
            String stockCode = (stockCodes != null && index < stockCodes.length) ? stockCodes[index] : null;
            if (stockCode != null && mPostDetailFragmentListener != null) {
                mPostDetailFragmentListener.PostDetailFragmentStockTagClicked(stockCode);
            }
        }
    }

    /**
     * Shows either the detail layout or the empty layout. With data it first sets the translation
     * button's visibility, then hands every view to UserSession and PostSession to fill, passing
     * -1 as position and the sizes computed in onAttach. The top separator is hidden in both
     * cases.
     */
    private void setupData() {
        blockSeparator.setVisibility(View.GONE);
        if (getPostData() != null || getTickData() != null) {
            setupTranslationStatus();
            detailBlockSeparator.setVisibility(View.VISIBLE);
            detailBottomBlockSeparator.setVisibility(View.VISIBLE);
            emptySession.setVisibility(View.GONE);
            wholeRow.setVisibility(View.VISIBLE);
            socialSession.setVisibility(View.VISIBLE);
            //setup user session
            UserSession.setupTipPostUserSession(getContext(), -1, getTickData(), getPostData(), null, userBlock, userName, avatar, publishDate, userHitRate, userReturnRate, userBadgeArea, null, null, mPostDetailFragmentListener, null, null);
            //setup post sesssion
            PostSession.setupPostSession(getContext(), -1, squareLayoutWidth, quaterOfSquareLayoutWidth, contentBgHeight, getTickData(), getPostData(), title, null, content, contentBg, postImageOnlyOne, postImageRowOne, postImageRowTwo, postFirstImage, postSecondImage, postThirdImage, postFourthImage, postFourthImageFrame, postFourthImageLayer, postFourthImageMoreNum, stockTagSession, linkPreviewFrame, linkPreviewImage, linkPreviewTitle, linkPreviewDescription, linkPreviewUrl, reactionSessionRow, reactionWidgetCountBlock, reactionWidgetBlock, reactionWidgetIcon1, reactionWidgetIcon2, reactionWidgetIcon3, reactionTotalCountTv, vivaCommentCountSession, vivaCommentCountTv, fbCommentCountSession, fbCommentCountTv, likeBlock, likeBtnIcon, likeBtnTv, vivaCommentBlock, fbCommentBlock, shareBlock, null, null, mPostDetailFragmentListener, false);
        } else {
            emptySession.setVisibility(View.VISIBLE);
            wholeRow.setVisibility(View.GONE);
            socialSession.setVisibility(View.GONE);
        }

    }

    /**
     * Always converts the original post or tick text, not what is shown, with U+FFFC characters
     * removed first. Example: with isContentZh true the first click shows the HK2S result and
     * flips both flags; the second click shows S2HK of the original. The button label switches
     * between the original-content and translation strings.
     */
    private void translateAndUpdateContent() {
        if (getContext() == null) return;
        String plainContent = "";
        if (getPostData() != null) {
            plainContent = getPostData().getContent().replace("\uFFFC", "");
        } else if (getTickData() != null) {
            plainContent = getTickData().getContent().replace("\uFFFC", "");
        }

        String translatedContent = ChineseConverter.convert(plainContent, isContentZh ? ConversionType.HK2S : ConversionType.S2HK, getContext());
        content.setText(translatedContent);

        isContentZh = !isContentZh;
        isContentTranslated = !isContentTranslated;
        if (isContentTranslated) {
            translationBtnTv.setText(System.getLocalString("user_general_cell_original_content"));
        } else {
            translationBtnTv.setText(System.getLocalString("user_general_cell_translation"));
        }

    }

    /**
     * Runs before onCreateView, so the listener is already set when initView builds
     * LinkTransformationMethod with it. Example: screen 1080, padding 48 and gallery frame 12 give
     * squareLayoutWidth 984, quaterOfSquareLayoutWidth (1080 - 96 - 12) / 2 = 486 and
     * contentBgHeight 984 / 4 * 3 = 738.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPostDetailFragmentListener = (PostDetailFragmentListener) context;
        squareLayoutWidth = System.getScreenWidth() - UITool.getGeneralPadding(context) * 2;
        quaterOfSquareLayoutWidth = (System.getScreenWidth() - UITool.getGeneralPadding(context) * 2 - UITool.getGalleryViewFrameWidth(context)) / 2;
        // Integer division happens before the multiply: a width of 985 also gives 985 / 4 = 246,
        // then 738.
        contentBgHeight = (int) (squareLayoutWidth / 4 * 3);
    }

    /**
     * Only the translation button is wired here; the dialog buttons get this fragment as listener
     * through showPostDeleteDialog, and the post and user views get their listeners from
     * PostSession and UserSession.
     */
    private void setupListener() {
        translationBtnTv.setOnClickListener(this);
    }

    /**
     * Looks up every view, inflates the two view stubs and builds the comment list. It returns at
     * once without a context, in which case none of the fields are set.
     */
    private void initView(View view) {
        if (getContext() == null) return;

        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.post_recycler_view_nested_scroll_view);

        //user info block
        userBlock = (ConstraintLayout) view.findViewById(R.id.user_info_block_user_block);
        userBadgeArea = (ConstraintLayout) view.findViewById(R.id.user_info_block_badge_area);
        avatar = (ImageView) view.findViewById(R.id.user_info_block_avatar);
        userName = (TextView) view.findViewById(R.id.user_info_block_name);
        publishDate = (TextView) view.findViewById(R.id.user_info_block_publish_date);
        userHitRate = (TextView) view.findViewById(R.id.user_info_block_hit_rate);
        userReturnRate = (TextView) view.findViewById(R.id.user_info_block_return_rate);

        //seprator
        blockSeparator = view.findViewById(R.id.block_separator);
        detailBlockSeparator = view.findViewById(R.id.detail_block_separator);
        detailBottomBlockSeparator = view.findViewById(R.id.detail_bottom_block_separator);

        //reaction button block
        reactionWidgetCountBlock = (ConstraintLayout) view.findViewById(R.id.reaction_block_session_widget_and_count_block);
        reactionSessionRow = (ConstraintLayout) view.findViewById(R.id.reaction_block_session_row);
        reactionWidgetBlock = (ConstraintLayout) view.findViewById(R.id.reaction_block_session_icon_block);
        reactionWidgetIcon1 = (ImageView) view.findViewById(R.id.reaction_block_session_icon_a);
        reactionWidgetIcon2 = (ImageView) view.findViewById(R.id.reaction_block_session_icon_b);
        reactionWidgetIcon3 = (ImageView) view.findViewById(R.id.reaction_block_session_icon_c);
        reactionTotalCountTv = (TextView) view.findViewById(R.id.reaction_block_session_reaction_total_count);
        fbCommentCountTv = (TextView) view.findViewById(R.id.reaction_block_session_fb_comment_count);
        fbCommentCountSession = (ConstraintLayout) view.findViewById(R.id.reaction_block_session_fb_comment_block);
        vivaCommentCountTv = (TextView) view.findViewById(R.id.reaction_block_session_viva_comment_count);
        vivaCommentCountSession = (ConstraintLayout) view.findViewById(R.id.reaction_block_session_viva_comment_block);

        //social block
        socialSession = (ConstraintLayout) view.findViewById(R.id.social_block_session_row);
        likeBlock = (ConstraintLayout) view.findViewById(R.id.social_block_session_like_block);
        likeBtnIcon = (ImageView) view.findViewById(R.id.social_block_session_like_icon);
        likeBtnTv = (TextView) view.findViewById(R.id.social_block_session_like_label);
        shareBlock = (ConstraintLayout) view.findViewById(R.id.social_block_session_share_block);
        vivaCommentBlock = (ConstraintLayout) view.findViewById(R.id.social_block_session_viva_comment_block);
        fbCommentBlock = (ConstraintLayout) view.findViewById(R.id.social_block_session_fb_comment_block);

        //post detail session
        emptySession = (LinearLayout) view.findViewById(R.id.post_recyclerview_empty_session);
        title = (TextView) view.findViewById(R.id.post_session_title);
        content = (TextView) view.findViewById(R.id.post_session_content);
        // Links in the content are rewritten by LinkTransformationMethod, which receives the host
        // listener; LinkMovementMethod makes them clickable inside the TextView.
        content.setTransformationMethod(new LinkTransformationMethod(mPostDetailFragmentListener));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        wholeRow = (LinearLayout) view.findViewById(R.id.post_recyclerview_normal_session);
        contentBg = (ImageView) view.findViewById(R.id.post_session_content_bg);
        postImageOnlyOne = (ImageView) view.findViewById(R.id.post_session_image_only_one);
        postImageRowOne = (ConstraintLayout) view.findViewById(R.id.post_session_image_row_one);
        postImageRowTwo = (ConstraintLayout) view.findViewById(R.id.post_session_image_row_two);
        postFirstImage = (ImageView) view.findViewById(R.id.post_session_first_image);
        postSecondImage = (ImageView) view.findViewById(R.id.post_session_second_image);
        postThirdImage = (ImageView) view.findViewById(R.id.post_session_third_image);
        postFourthImage = (ImageView) view.findViewById(R.id.post_session_fourth_image);
        postFourthImageFrame = (FrameLayout) view.findViewById(R.id.post_session_fourth_image_frame);
        postFourthImageLayer = view.findViewById(R.id.post_session_fourth_image_layer);
        postFourthImageMoreNum = (TextView) view.findViewById(R.id.post_session_fourth_image_more_num);
        linkPreviewFrame = (ConstraintLayout) view.findViewById(R.id.link_preview_row);
        linkPreviewImage = (ImageView) view.findViewById(R.id.link_preview_image);
        linkPreviewTitle = (TextView) view.findViewById(R.id.link_preview_title);
        linkPreviewDescription = (TextView) view.findViewById(R.id.link_preview_description);
        linkPreviewUrl = (TextView) view.findViewById(R.id.link_preview_url);
        stockTagSession = (PredicateLayout) view.findViewById(R.id.post_session_stock_tag_session);
        // Clearing the ellipsize and raising the line limits lets the full title and content show
        // here.
        title.setEllipsize(null); // set ellipsize to null to clear ellipsize settings
        title.setMaxLines(100);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.post_session_content_frame);

        content.setMaxLines(500);

        // The bottom margin adds three disclaimer-box heights, the comment box and the bottom
        // navigation bar. Example: disclaimer 40, comment box 56 and nav bar 56 give 40 + 80 + 56
        // + 56 = 232.
        ViewStub postDetailStub = (ViewStub) view.findViewById(R.id.post_detail_recycler_view_viewstub);
        postDetailStub.inflate();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) postDetailStub.getLayoutParams();
        params.bottomMargin = UITool.getBottomDisclaimerMessageBoxHeight(getContext()) + (UITool.getBottomDisclaimerMessageBoxHeight(getContext()) * 2) + UITool.getCommentBoxHeight(getContext()) + UITool.getBottomNavigationBarHeight(getContext());
        postDetailStub.setLayoutParams(params);

        //translation button
        ViewStub translationBtnStub = (ViewStub) view.findViewById(R.id.post_recyclerview_translation_tv_view_stub);
        // The translation button only exists after this stub is inflated, so translate_tv must be
        // looked up afterwards.
        translationBtnStub.inflate();
        translationBtnTv = (TextView) view.findViewById(R.id.translate_tv);

        //comment area
        mRecyclerView = (RecyclerView) view.findViewById(R.id.comment_recycler_view);

        // The scroll listener is added when the scroll view attaches to a window and removed when
        // it detaches, so onScrollChanged only fires while the view is on screen.
        mNestedScrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnScrollChangedListener(PostDetailFragment.this);

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnScrollChangedListener(PostDetailFragment.this);
            }
        });

        // The first-load spinner starts visible and is hidden by eventsCallback, either through
        // notifyDataSetChangedOnUIThread(true) or the empty and failure branches.
        mLoadingSpinner = (ContentLoadingProgressBar) view.findViewById(R.id.comment_recycler_view_loading_spinner);
        mLoadingSpinner.setVisibility(View.VISIBLE);
        // One adapter for the fragment's lifetime; every comment add, reply, delete and page goes
        // through it.
        vivaCommentAdapter = new VivaCommentAdapter(getContext(), getActivity());
        customLM = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(customLM);
        mRecyclerView.setAdapter(vivaCommentAdapter);

        userHitRateLabel = (TextView) view.findViewById(R.id.user_info_block_hit_rate_label);
        userReturnRateLabel = (TextView) view.findViewById(R.id.user_info_block_return_rate_label);
        commentBlockLabel = (TextView) view.findViewById(R.id.social_block_session_viva_comment_label);
        fbCommentBlockLabel = (TextView) view.findViewById(R.id.social_block_session_fb_comment_label);
        shareBlockLabel = (TextView) view.findViewById(R.id.social_block_session_share_label);
        commentSessionTitle = (TextView) view.findViewById(R.id.comment_recycler_view_title);
        commentEmptySession = (ConstraintLayout) view.findViewById(R.id.comment_recycler_view_single_view_empty_session);
        commentEmptyMessage = (TextView) view.findViewById(R.id.comment_recycler_view_single_view_empty_message);
        commentEmptyMessage.setText(System.getLocalString("user_general_cell_comment_session_empty_message"));

        parentLoadingSpinner = (ContentLoadingProgressBar) view.findViewById(R.id.comment_recycler_view_load_more_spinner);
    }

    /**
     * Must run after initView, since it writes localized labels into the views found there,
     * including the translation button.
     */
    private void initStaticText() {
        //fill out static text
        userHitRateLabel.setText(System.getLocalString("user_general_cell_hit_rate"));
        userReturnRateLabel.setText(System.getLocalString("user_general_cell_return_rate"));
        commentBlockLabel.setText(System.getLocalString("user_general_cell_comment_button"));
        fbCommentBlockLabel.setText(System.getLocalString("user_general_cell_comment_button"));
        shareBlockLabel.setText(System.getLocalString("user_general_cell_share_button"));
        commentSessionTitle.setText(System.getLocalString("user_general_cell_comment_session_stockviva_title"));
        translationBtnTv.setText(System.getLocalString("user_general_cell_translation"));
    }

    /**
     * Decides whether to offer translation by converting the text both ways and comparing each
     * result with the original. Equal differences hide the button. Otherwise isContentZh becomes
     * true when the S2HK difference is at least the HK2S one, and the button is shown only when
     * that flag disagrees with whether the language preference is "zh". Any exception from the
     * conversion or comparison is swallowed and leaves the button as it was.
     */
    private void setupTranslationStatus() {
        String content = null;
        if (getPostData() != null) {
            content = getPostData().getContent();
        } else if (getTickData() != null) {
            content = getTickData().getContent();
        }

        if (getContext() != null && content != null && !content.equals("")) {
            try {
                String simpleChineseString = ChineseConverter.convert(content, ConversionType.HK2S, getContext());
                String hongkongString = ChineseConverter.convert(content, ConversionType.S2HK, getContext());
                double simplifiedDifference = MiscellTool.compareTwoStringDifference(content, simpleChineseString);
                double traditionalDifference = MiscellTool.compareTwoStringDifference(content, hongkongString);
                isContentZh = traditionalDifference >= simplifiedDifference;
                if (traditionalDifference == simplifiedDifference) {
                    translationBtnTv.setVisibility(View.GONE);
                } else {
                    if (isContentZh && !SystemCache.getLocalLangPref().equals("zh")) {
                        translationBtnTv.setVisibility(View.VISIBLE);
                    } else if (!isContentZh && SystemCache.getLocalLangPref().equals("zh")) {
                        translationBtnTv.setVisibility(View.VISIBLE);
                    } else {
                        translationBtnTv.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            // Missing or empty text, or no context, always hides the button.
            translationBtnTv.setVisibility(View.GONE);
        }
    }
}
