/*
 * Shows the detail page for one tip, from either a Tips object (set directly or fetched by hash
 * over Retrofit) or a Tick object, and runs its comment thread through AppSync. After onCreateView
 * builds the views, dataReady fills the tip and author blocks, loads the first comment page,
 * subscribes to new comments and tells the host activity, which must implement
 * TipDetailFragmentListener. Comments appear on screen before the server confirms them: counts and
 * a placeholder change at once, and server callbacks swap in the real comment or undo the change.
 * The network callbacks arrive off the UI thread and post their view work back to the activity.
 * The loadingMore flag and the next-page hash together control when scrolling to the bottom
 * fetches another page.
 */
package com.welvito.co.stockflash.Tip;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.appsync.AppSyncSubscriptionCall;
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.welvito.co.stockflash.AddTipCommentMutation;
import com.welvito.co.stockflash.AddTipCommentWithFileMutation;
import com.welvito.co.stockflash.AddedCommentSubscription;
import com.welvito.co.stockflash.AppSync.AppSync;
import com.welvito.co.stockflash.AppSync.ClientFactory;
import com.welvito.co.stockflash.Comment.CommentDraft;
import com.welvito.co.stockflash.Comment.VivaCommentAdapter;
import com.welvito.co.stockflash.DataModel.BasicInfo;
import com.welvito.co.stockflash.DataModel.FetchUserTipList;
import com.welvito.co.stockflash.DataModel.FriendBasicInfo;
import com.welvito.co.stockflash.DataModel.GeneralResponse;
import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.DataModel.Post;
import com.welvito.co.stockflash.DataModel.Tick;
import com.welvito.co.stockflash.DataModel.Tips;
import com.welvito.co.stockflash.DeleteCommentMutation;
import com.welvito.co.stockflash.ListTipCommentsQuery;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ReplyCommentMutation;
import com.welvito.co.stockflash.ReplyCommentWithFileMutation;
import com.welvito.co.stockflash.ToolUtil.Api.ApiClient;
import com.welvito.co.stockflash.ToolUtil.Api.ApiService;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.FileUtil;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.LinkTransformationMethod;
import com.welvito.co.stockflash.ToolUtil.MD5;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;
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

import javax.annotation.Nonnull;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Tip Detail Page
 **/

public class TipDetailFragment extends Fragment implements View.OnClickListener, ViewTreeObserver.OnScrollChangedListener{

    /**
     * Tip shown when the page opens from a tip list or from fetchData; either this or tickData is
     * the data source, and tipsData is checked first everywhere both are read.
     */
    private Tips tipsData = null;
    /**
     * Alternative data source set through setTickData; read only when tipsData is null.
     */
    private Tick tickData;
    private Context mContext;
    /**
     * Hash used by fetchData to load the tip from the server when no tip object was handed in
     * before onCreateView.
     */
    private String tipIdHash = null;
    private ConstraintLayout userBlock, reactionWidgetBlock, reactionSessionRow, reactionWidgetCountBlock, userBadgeArea,
            nextDayFrame, tipFinishedStatusFrame, tipStatusBg, vivaCommentCountSession, fbCommentCountSession, stopGainLossRow;
    private NestedScrollView nestedScrollView;
    private ImageView avatar, upDownIcon, reactionWidgetIcon1, reactionWidgetIcon2, reactionWidgetIcon3, likeBtnIcon;
    private TextView userName, publishDate, userHitRate, userHitRateLabel, userReturnRate, userReturnRateLabel, stockNameTV,
            stockCode, purchasePrice, fbCommentCountTv, instantPriceLabel, fbCommentBlockLabel, shareBlockLabel,
            reactionTotalCountTv, vivaCommentCountTv, commentBlockLabel, likeBtnLabel, instantPrice, tipsReturnRateLabel,
            priceArrivalDate, tipFinishedStatusTv, tipsReturnRate, userComment,
            stopGainPrice, stopLossPrice, tipsPriceArrivalDateLabel, tipsPurchasePriceLabel, stopGainPriceLabel,
            stopLossPriceLabel, nextDayTv, commentSessionTitle, translationBtnTv, commentEmptyMessage, commentSessionCommentBtnTv;
    private ContentLoadingProgressBar mLoadingSpinner, parentLoadingSpinner;
    private View blockSeparator, detailBlockSeparator, detailBottomBlockSeparator;
    private ConstraintLayout likeBlock, fbCommentBlock, shareBlock, vivaCommentBlock, commentEmptySession;
    private RecyclerView commentRecyclerView;
    private VivaCommentAdapter vivaCommentAdapter;
    private LinearLayoutManager customLM;
    /**
     * Host activity, cast from the context in onAttach; it receives user, stock, reaction, reply
     * and termination events.
     */
    private TipDetailFragmentListener tipDetailFragmentListener;
    /**
     * Termination dialog built in showDialogBox; kept so the dialog's button clicks in onClick can
     * dismiss it.
     */
    private DialogPlus terminateTipsDialog = null;
    /**
     * Created lazily by appsyncQuery and reused for later comment pages.
     */
    private AWSAppSyncClient mAWSAppSyncClient;
    /**
     * True while the comment on screen is judged to be traditional (HK) Chinese;
     * setupTranslationStatus sets it and each translation tap flips it.
     */
    private boolean isContentZh = true;
    /**
     * True while the comment on screen is the converted text rather than the original; sets the
     * translation button's label.
     */
    private boolean isContentTranslated = false;
    /**
     * Set when a comment page request starts and cleared when it finishes or fails, so scroll
     * events can't start a second request meanwhile.
     */
    private boolean loadingMore = false;
    /**
     * Cursor for the next comment page from the last list response; null means no more pages, and
     * onScrollChanged then does nothing.
     */
    private String moreNextHash = null;
    /**
     * -1 until setTipsData or setTickData supplies the real id; the AppSync queries, mutations and
     * subscription all use it.
     */
    private int tipId = -1;
    private String tipStockCode = null;
    /**
     * One-shot request to scroll to the comment title once comments first appear;
     * notifyDataSetChangedOnUIThread clears it after scrolling.
     */
    private boolean initScrollToTitle = false;

    public boolean shouldScrollToTitle() {
        return initScrollToTitle;
    }

    public void setInitScrollToTitle(boolean initScrollToTitle) {
        this.initScrollToTitle = initScrollToTitle;
    }

    public int getTipId() {
        return tipId;
    }

    /**
     * Callbacks the host activity must provide; onAttach casts the context to this type, so a host
     * that lacks it throws ClassCastException.
     */
    public interface TipDetailFragmentListener{
        void TipDetailFragmentUserClicked(int uid, String name);
        void TipDetailFragmentReady(int tipId);
        void TipDetailFragmentStockClicked(String stockCode);
        void TipDetailFragmentTipTerminated();
        void TipDetailFragmentFetchDataFinished(int uid, String name, boolean tipFinished);
        void popupReactionView(int reactionType, Tick tick, Post post, Tips tips, int anchorY, int yOffSet, ReactionInfoRowLayoutComponents infoSession, ReactionButtonLayoutComponents buttonSession);
        void VivaCommentReply(int parentId, int replyId, String imageUrl);
        void FacebookCommentBlockClicked(String facebookUrl);
        void reactionButtonClicked(int reactionType, Tick tick, Post post, Tips tips, ReactionInfoRowLayoutComponents infoSession, ReactionButtonLayoutComponents buttonSession);
        void reactionDetailClicked(int reactionType, int postId);
        void TipDetailFragmentUrl(String url);
        void LoginRequired();
    }

    public String getMoreNextHash() {
        return moreNextHash;
    }

    public void setMoreNextHash(String moreNextHash) {
        this.moreNextHash = moreNextHash;
    }

    /**
     * Opens the termination dialog only when the viewer is logged in and owns the tip. The owner
     * uid comes from tipsData if present, else tickData, with -1 when the user is null. That -1
     * never matches, because MyAccount.getUID() must also differ from -1. This fragment is passed
     * twice as the click listener, so the dialog's yes and no buttons land in onClick.
     */
    public void showDialogBox(){

        if(getTipsData() == null && getTickData() == null){
            return;
        }

        FriendBasicInfo value;

        if(getTipsData() != null){
            value = getTipsData().getUser();
        }else{
            value = getTickData().getUser();
        }

        int uid = value != null ? value.getUid() : -1;

        if(MyAccount.isLoginSuccess() && MyAccount.getUID() != -1 && uid == MyAccount.getUID()){
            terminateTipsDialog = DialogUtils.TipPostDialog.showTipsTerminationDialog(getContext(), TipDetailFragment.this, TipDetailFragment.this);
            terminateTipsDialog.show();
        }

    }

    /**
     * Asks the server to end the tip by stock code and id. Status 0 closes the dialog and shows
     * the return rate as still calculating, in the flat colour. It sets the arrival date to today
     * as MM-dd, tells the host and logs a tip_delete event. Status 99 shows the maintenance
     * dialog; any other status shows a retry toast. A response with no body or a network failure
     * changes nothing.
     */
    private void tipTermination() {

        MyAccount.tipTermination(getContext(), getTipStockCode(), getTipId(), new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull retrofit2.Response<GeneralResponse> response) {
                if (response.body() != null) {
                    switch (response.body().getStatus()) {
                        case 0:
                            DialogUtils.TipPostDialog.dismissTipTerminationDialog(terminateTipsDialog);

                            tipsReturnRate.setText(System.getLocalString("tip_general_cell_tip_return_rate_calculating_reminder"));
                            tipsReturnRate.setTextColor(MyColorScheme.getColorFlat(getContext()));
                            priceArrivalDate.setText(DateTool.getCurrentDateStringWithFormat("MM-dd"));

                            tipDetailFragmentListener.TipDetailFragmentTipTerminated();

                            if(getContext() != null) {
                                TrackingHelper.saveEvent(
                                        getContext(),
                                        "tip_delete",
                                        "tip_id",
                                        getTipId()
                                );
                            }

                            break;

                        case 99:
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                            break;

                        default:
                            UITool.makeRetryToast(getContext());
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The dialog's right button confirms termination and its left button only dismisses. The
        // translate button converts the comment text between scripts.
        switch(v.getId()){
            case R.id.title_subtitle_yes_no_dialog_right_tv:
                tipTermination();
                break;

            case R.id.title_subtitle_yes_no_dialog_left_tv:
                DialogUtils.TipPostDialog.dismissTipTerminationDialog(terminateTipsDialog);
                break;

            case R.id.translate_tv:
                System.logFirebaseEvent("tip_translate");
                translateAndUpdateContent();
                break;
        }
    }

    /**
     * Converts the stored comment, not the text on screen, so each tap starts from the original.
     * U+FFFC object-replacement characters are removed first. While isContentZh is true it
     * converts HK to simplified, otherwise simplified to HK. Both flags then flip. For traditional
     * content, the first tap shows simplified text with the "original content" label. The second
     * tap runs S2HK on the original and restores the "translation" label.
     */
    private void translateAndUpdateContent(){

        if(getContext() == null){
            return;
        }

        String text = "";

        if(getTipsData() != null){
            String textTmp =  getTipsData().getComment();
            text = textTmp.replace("\uFFFC", "");;
        }else if(getTickData() != null){
            String textTmp =  getTickData().getComment();
            text = textTmp.replace("\uFFFC", "");;
        }

        String translatedText = ChineseConverter.convert(text, isContentZh ? ConversionType.HK2S : ConversionType.S2HK, getContext());
        userComment.setText(translatedText);

        isContentZh = !isContentZh;
        isContentTranslated = !isContentTranslated;

        if(isContentTranslated){
            translationBtnTv.setText(System.getLocalString("user_general_cell_original_content"));
        }else{
            translationBtnTv.setText(System.getLocalString("user_general_cell_translation"));
        }

    }

    /**
     * Removes a top-level comment at once on screen, then asks the server. The stored count drops
     * by one whether or not the server later succeeds; for example 5 becomes 4 and the counter
     * shows 4. If the adapter ends up with no items, the empty-comment prompt appears. Either id
     * at -1 means nothing is done.
     */
    public void deleteComment(int parentId, int commentId){
        if(parentId == -1 || commentId == -1){
            return;
        }

        int originalCount = 0;

        if(getTipsData() != null){
            originalCount = getTipsData().getCommentCount();
            originalCount = originalCount - 1;
            getTipsData().setCommentCount(originalCount);
        }else{
            // Reached whenever tipsData is null, so tickData must be set here.
            originalCount = getTickData().getCommentCount();
            originalCount = originalCount - 1;
            getTickData().setCommentCount(originalCount);
        }

        if(vivaCommentAdapter != null){
            vivaCommentAdapter.deleteComment(parentId, commentId);

            if(vivaCommentAdapter.getItemCount() == 0){
                showEmptyCommentSession(true);
            }
        }

        if(vivaCommentCountTv != null){
            vivaCommentCountTv.setText(String.valueOf(originalCount));
        }

        //appsync delete
        appsyncDeleteComment(commentId);

    }

    /**
     * Sends the delete mutation for the comment id through the shared AppSync client. Success only
     * logs a comment_delete event; a failure is ignored and the local removal stays.
     */
    private void appsyncDeleteComment(int commentId){
        if(getContext() == null){
            return;
        }
        AWSAppSyncClient client = ClientFactory.getInstance(getContext());
        client.mutate(DeleteCommentMutation.builder().commentId(commentId).build())
                .enqueue(new GraphQLCall.Callback<DeleteCommentMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<DeleteCommentMutation.Data> response) {
                        if(getContext() != null) {
                            TrackingHelper.saveEvent(
                                    getContext(),
                                    "comment_delete",
                                    "comment_id",
                                    commentId
                            );
                        }
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {

                    }
                });
    }

    /**
     * Sends the delete for the reply id itself; the parent id is only checked for -1 and not used
     * further. The adapter and counts are not touched here.
     */
    public void deleteReplyOfComment(int replyId, int parentCommentId){
        if(replyId == -1 || parentCommentId == -1){
            return;
        }

        appsyncDeleteReply(replyId);

    }

    /**
     * The parameter gets the reply id from deleteReplyOfComment, and that id is the one deleted
     * and logged.
     */
    private void appsyncDeleteReply(int parentCommentId) {
        if(parentCommentId == -1 || getContext() == null){
            return;
        }
        AWSAppSyncClient client = ClientFactory.getInstance(getContext());
        client.mutate(DeleteCommentMutation.builder().commentId(parentCommentId).build())
                .enqueue(new GraphQLCall.Callback<DeleteCommentMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<DeleteCommentMutation.Data> response) {
                        if(getContext() != null) {
                            TrackingHelper.saveEvent(
                                    getContext(),
                                    "comment_delete",
                                    "comment_id",
                                    parentCommentId
                            );
                        }
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {

                    }
                });
    }

    /**
     * Also copies the tip id and stock code out of the tick, which the AppSync calls and
     * termination use. Unlike setTipsData, it does not call the host back.
     */
    public void setTickData(Tick tickData) {
        this.tickData = tickData;

        tipId = tickData.getTipId();
        tipStockCode = tickData.getStockCode();
    }

    /**
     * Triggers the next comment page when the scroll view reaches its exact bottom. The last
     * child's bottom is compared with the visible height plus the scroll offset. For example,
     * bottom 2000, height 800 and scrollY 1200 give a diff of 0, so the load-more spinner shows
     * and the next page is requested. Any other diff does nothing. No request starts while one is
     * running or after the last page.
     */
    @Override
    public void onScrollChanged() {
        if(!loadingMore && getMoreNextHash() != null){
            View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
            int diff = (view.getBottom()-(nestedScrollView.getHeight()+ nestedScrollView.getScrollY()));

            if(diff == 0){

                if(parentLoadingSpinner != null){
                    parentLoadingSpinner.setVisibility(View.VISIBLE);
                }

                appsyncQuery(getMoreNextHash());
            }
        }
    }

    public Tick getTickData() {
        return tickData;
    }

    /**
     * Builds the views and static labels first; data binding in dataReady needs those views. With
     * no tip or tick set, the tip is fetched by hash, and dataReady runs from the fetch callback.
     * With neither data nor hash, the page keeps only its labels and the comment spinner.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        UITool.DebugLog("TipDetailFragment", "onCreateView", "start");

        View view = inflater.inflate(R.layout.tips_recyclerview, container, false);
        initView(view);
        initStaticText();

        if(getTipsData() == null && getTickData() == null){
            if(tipIdHash != null){
                fetchData();
            }
        }else{
            dataReady();
        }

        return view;
    }

    /**
     * Subscribes to comments added under this tip, keyed by the tip id as a string with parent
     * type tip. Any earlier subscription is cancelled first, so at most one feeds
     * subscriptionCallback. It needs an attached activity for the client.
     */
    private void startSubscription(){

        if(getActivity() == null){
            return;
        }

        AddedCommentSubscription subscription =
                AddedCommentSubscription.builder().parentId(String.valueOf(getTipId())).parentType(ParentType.tip).build();

        if (subscriptionWatcher != null) {
            subscriptionWatcher.cancel();
        }
        subscriptionWatcher = ClientFactory.getInstance(getActivity()).subscribe(subscription);
        subscriptionWatcher.execute(subscriptionCallback);

    }

    /**
     * Live subscription handle; startSubscription replaces it and onDestroy cancels it.
     */
    private AppSyncSubscriptionCall<AddedCommentSubscription.Data> subscriptionWatcher;
    /**
     * Handles pushed comments: the adapter's checkBeforeAddComment decides on the UI thread
     * whether to add each one, then the list refreshes. A failure asks ClientFactory for a renewed
     * client; completion is only logged.
     */
    private AppSyncSubscriptionCall.Callback<AddedCommentSubscription.Data> subscriptionCallback = new AppSyncSubscriptionCall.Callback<AddedCommentSubscription.Data>() {
        @Override
        public void onResponse(@Nonnull Response<AddedCommentSubscription.Data> response) {
            if(vivaCommentAdapter != null &&
                    response.data() != null &&
                    response.data().addedComment() != null &&
                    response.data().addedComment().fragments() != null &&
                    response.data().addedComment().fragments().vivaComment() != null){
                if(getActivity() != null) {
                    // Subscription responses come off the main thread, so adapter changes are
                    // posted to it.
                    getActivity().runOnUiThread(() -> vivaCommentAdapter.checkBeforeAddComment(response.data().addedComment().fragments().vivaComment()));
                }
                notifyDataSetChangedOnUIThread(false);
            }
        }
        @Override
        public void onFailure(@Nonnull ApolloException e) {
            Log.e("subscription", "Subscription failure", e);
            //call renew client to recreate subscription
            ClientFactory.requestRenewClient(true);
        }

        @Override
        public void onCompleted() {
            Log.e("subscription", "Subscription onCompleted");
        }
    };

    /**
     * Cancels the subscription before the fragment goes, so later pushes aren't delivered to it.
     */
    @Override
    public void onDestroy() {

        if (subscriptionWatcher != null) {
            subscriptionWatcher.cancel();
            subscriptionWatcher = null;
        }

        super.onDestroy();
    }

    /**
     * Requests one page of this tip's comments from the network only, skipping the AppSync cache.
     * A null offset asks for the first page, and a hash asks for the page after it. loadingMore is
     * set before the request and cleared on every result path in eventsCallback or
     * notifyDataSetChangedOnUIThread. It does nothing when the fragment was never attached or has
     * no tip data.
     */
    private void appsyncQuery(String offset) {

        if(mContext == null){
            return;
        }

        if(getTipsData() == null && getTickData() == null){
            return;
        }

        loadingMore = true;

        if (mAWSAppSyncClient == null) {
            mAWSAppSyncClient = ClientFactory.getInstance(mContext);
        }

        ListTipCommentsQuery listTipCommentsQuery = ListTipCommentsQuery.builder()
                .next(offset)
                .tipId(getTipId())
                .build();

        mAWSAppSyncClient
                .query(listTipCommentsQuery)
                .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY)
                .enqueue(eventsCallback);

    }

    /**
     * Posted to the scroll view so the scroll runs after pending layout, when the title's position
     * is known.
     */
    public void scrollNestScrollViewToTitlePosition() {
        if(nestedScrollView != null && commentSessionTitle != null){
            nestedScrollView.post(() -> {
                UITool.nestScrollViewScrollToTargetView(nestedScrollView, commentSessionTitle);
            });
        }
    }

    /**
     * Posts a top-level comment when replyToCommentId is -1, otherwise a reply to that comment.
     * The guard reads as (no tip and no tick) or no context or not logged in, because && binds
     * tighter than ||. A top-level comment raises the count and inserts a placeholder at once. The
     * placeholder has id 99999, the current user, the text, an optional image and the current
     * time. The real comment or addCommentFailed later replaces or removes it. A reply goes ahead
     * only with a known list position, whose row shows a spinner until the server answers.
     */
    public void publishContent(File imageFile, FileUtil.DesiredDimension desiredDimension, String userInput, int replyToCommentId, int replyOfCommentPosition){

        if(getTipsData() == null && getTickData() == null || getContext() == null || !MyAccount.isLoginSuccess()){
            return;
        }

        // Hidden at once so the optimistic placeholder isn't covered by the empty prompt.
        showEmptyCommentSession(false);

        AWSAppSyncClient client = ClientFactory.getInstance(mContext);

        if(replyToCommentId == -1) {

            int originalCount = 0;

            // Count goes up before the server call; for example 3 becomes 4 and the counter shows
            // 4. addCommentFailed takes it back down on failure.
            if(getTipsData() != null){
                originalCount = getTipsData().getCommentCount();
                originalCount = originalCount + 1;
                getTipsData().setCommentCount(originalCount);
            }else if(getTickData() != null){
                originalCount = getTickData().getCommentCount();
                originalCount = originalCount + 1;
                getTickData().setCommentCount(originalCount);
            }

            if(vivaCommentAdapter != null){

                VivaComment vivaComment = CommentUitils.getTempVivaComment(
                        99999,
                        CommentUitils.getMyUser(),
                        ParentType.tip,
                        String.valueOf(getTipId()),
                        userInput,
                        CommentUitils.getTempVivaCommentImage(imageFile, desiredDimension),
                        0,
                        CommentUitils.getEmptyReactions(),
                        (int) DateTool.getCurrentUnixTimestamp(),
                        CommentStatus.active);

                vivaCommentAdapter.preAddComment(vivaComment);

                scrollNestScrollViewToTitlePosition();

            }

            UITool.setTextViewString(vivaCommentCountTv, String.valueOf(originalCount));

            if(imageFile != null){
                // The upload key is the MD5 of the image file under img/comment/ with a .jpg
                // ending, so the same image bytes give the same key.
                String filename = "img/comment/" + MD5.calculateMD5(imageFile) + ".jpg";
                AppSync.addTipCommentWithFile(getContext(), getTipId(), userInput, imageFile.getAbsolutePath(), desiredDimension, filename, addTipCommentWithFileCallback);
            }else{
                client.mutate(AddTipCommentMutation.builder()
                        .tipId(getTipId())
                        .content(userInput)
                        .build())
                        .enqueue(addTipCommentCallback);
            }

            // The draft is cleared as soon as the request is queued, before the server answers. A
            // failed add stores the text as the draft again.
            CommentDraft.removeDraft(1, getTipId());

        }else{

            // A reply with position -1 sends nothing and keeps its draft.
            if(replyOfCommentPosition != -1){
                vivaCommentAdapter.onCommentElementLoadingSpinner(replyOfCommentPosition);

                if(imageFile != null){
                    String filename = "img/comment/" + MD5.calculateMD5(imageFile) + ".jpg";
                    AppSync.replyCommentWithFile(getContext(), replyToCommentId, userInput, imageFile.getAbsolutePath(), desiredDimension, filename, new GraphQLCall.Callback<ReplyCommentWithFileMutation.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<ReplyCommentWithFileMutation.Data> response) {
                            if(getActivity() != null) {
                                // On success the reply's row is refreshed on the UI thread; the
                                // tracking and analytics events run only when the response carries
                                // the new comment.
                                getActivity().runOnUiThread(() -> vivaCommentAdapter.updateCommentElement(replyOfCommentPosition));
                            }

                            if(getContext() != null && response.data() != null && response.data().replyCommentWithFile() != null) {
                                int id = response.data().replyCommentWithFile().fragments().vivaComment().commentId();
                                String parentIdStr = response.data().replyCommentWithFile().fragments().vivaComment().parentId();
                                TrackingHelper.saveEvent(
                                        getContext(),
                                        "comment_create",
                                        "comment_id",
                                        id,
                                        "parent_type",
                                        "comment",
                                        "parent_id",
                                        parentIdStr,
                                        "has_image",
                                        1
                                );

                                System.logFirebaseEvent(
                                        "stockviva_comment",
                                        "comment_id",
                                        String.valueOf(id),
                                        "parent_type",
                                        "comment",
                                        "parent_id",
                                        parentIdStr
                                );
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            if(getActivity() != null) {
                                // A failed reply is handed to the adapter with the target id and
                                // text; no client renewal is requested on this path.
                                vivaCommentAdapter.replyFailed(replyOfCommentPosition, replyToCommentId, userInput);
                            }
                        }
                    });

                }else{
                    client.mutate(ReplyCommentMutation.builder()
                            .commentId(replyToCommentId)
                            .content(userInput)
                            .build())
                            .enqueue(new GraphQLCall.Callback<ReplyCommentMutation.Data>() {
                                @Override
                                public void onResponse(@Nonnull Response<ReplyCommentMutation.Data> response) {

                                    if(getActivity() != null) {
                                        getActivity().runOnUiThread(() -> vivaCommentAdapter.updateCommentElement(replyOfCommentPosition));
                                    }

                                    if(getContext() != null && response.data() != null && response.data().replyComment() != null) {
                                        int id = response.data().replyComment().fragments().vivaComment().commentId();
                                        String parentIdStr = response.data().replyComment().fragments().vivaComment().parentId();
                                        TrackingHelper.saveEvent(
                                                getContext(),
                                                "comment_create",
                                                "comment_id",
                                                id,
                                                "parent_type",
                                                "comment",
                                                "parent_id",
                                                parentIdStr,
                                                "has_image",
                                                0
                                        );

                                        System.logFirebaseEvent(
                                                "stockviva_comment",
                                                "comment_id",
                                                String.valueOf(id),
                                                "parent_type",
                                                "comment",
                                                "parent_id",
                                                parentIdStr
                                        );
                                    }

                                }

                                @Override
                                public void onFailure(@Nonnull ApolloException e) {
                                    if(getActivity() != null) {
                                        vivaCommentAdapter.replyFailed(replyOfCommentPosition, replyToCommentId, userInput);
                                    }
                                }
                            });
                }
                // The reply draft is cleared once the request is queued, before any answer, under
                // the key 3 and the replied-to comment's id.
                CommentDraft.removeDraft(3, replyToCommentId);
            }

        }
    }

    /**
     * Completes a text-only top-level comment. When the response carries the new comment, it
     * replaces the placeholder on the UI thread, the list refreshes, and comment_create plus an
     * analytics event are logged with has_image 0. A response without it leaves the placeholder in
     * place. A failure renews the client and undoes the optimistic add.
     */
    private GraphQLCall.Callback<AddTipCommentMutation.Data> addTipCommentCallback = new GraphQLCall.Callback<AddTipCommentMutation.Data>() {
        @Override
        public void onResponse(@Nonnull Response<AddTipCommentMutation.Data> response) {

            if(vivaCommentAdapter != null &&
                    response.data() != null &&
                    response.data().addTipComment() != null &&
                    response.data().addTipComment().fragments() != null &&
                    response.data().addTipComment().fragments().vivaComment() != null) {

                if(getActivity() != null) {
                    getActivity().runOnUiThread(() -> vivaCommentAdapter.replaceFakeAddComment(response.data().addTipComment().fragments().vivaComment()));
                }
                notifyDataSetChangedOnUIThread(false);

                if(getContext() != null) {
                    int id = response.data().addTipComment().fragments().vivaComment().commentId();
                    String parentIdStr = response.data().addTipComment().fragments().vivaComment().parentId();
                    TrackingHelper.saveEvent(
                            getContext(),
                            "comment_create",
                            "comment_id",
                            id,
                            "parent_type",
                            "tip",
                            "parent_id",
                            parentIdStr,
                            "has_image",
                            0
                    );

                    System.logFirebaseEvent(
                            "stockviva_comment",
                            "comment_id",
                            String.valueOf(id),
                            "parent_type",
                            "tip",
                            "parent_id",
                            parentIdStr
                    );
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
     * A failed add takes back the placeholder comment and the raised count, keeps the text as the
     * tip's draft and offers a retry.
     */
    private void addCommentFailed() {
        // Without an activity or adapter the placeholder, count and draft stay as they were.
        if(getActivity() == null || vivaCommentAdapter == null)
            return;

        getActivity().runOnUiThread(() -> {
            // If no placeholder is found, nothing else changes, so the count is not lowered for an
            // add that was never shown.
            VivaComment placeholder = vivaCommentAdapter.removeFakeAddComment();
            if(placeholder == null)
                return;

            int originalCount;
            if(getTipsData() != null){
                // Reverses the increment from publishContent; for example 4 goes back to 3 and the
                // counter shows 3.
                originalCount = getTipsData().getCommentCount() - 1;
                getTipsData().setCommentCount(originalCount);
            }else{
                originalCount = getTickData().getCommentCount() - 1;
                getTickData().setCommentCount(originalCount);
            }
            UITool.setTextViewString(vivaCommentCountTv, String.valueOf(originalCount));
            if(vivaCommentAdapter.getItemCount() == 0){
                showEmptyCommentSession(true);
            }
            // The placeholder's text is saved back as the tip draft under the same key 1 and tip
            // id that publishContent cleared.
            CommentDraft.addDraft(1, getTipId(), placeholder.content());
            UITool.makeRetryToast(getContext());
        });
    }

    /**
     * Same as addTipCommentCallback but for a comment with an image, so the events log has_image
     * 1.
     */
    private GraphQLCall.Callback<AddTipCommentWithFileMutation.Data> addTipCommentWithFileCallback = new GraphQLCall.Callback<AddTipCommentWithFileMutation.Data>() {
        @Override
        public void onResponse(@Nonnull Response<AddTipCommentWithFileMutation.Data> response) {

            if(vivaCommentAdapter != null &&
                    response.data() != null &&
                    response.data().addTipCommentWithFile() != null &&
                    response.data().addTipCommentWithFile().fragments() != null &&
                    response.data().addTipCommentWithFile().fragments().vivaComment() != null) {

                if(getActivity() != null) {
                    getActivity().runOnUiThread(() -> vivaCommentAdapter.replaceFakeAddComment(response.data().addTipCommentWithFile().fragments().vivaComment()));
                }
                notifyDataSetChangedOnUIThread(false);

                if(getContext() != null) {
                    int id = response.data().addTipCommentWithFile().fragments().vivaComment().commentId();
                    String parentIdStr = response.data().addTipCommentWithFile().fragments().vivaComment().parentId();
                    TrackingHelper.saveEvent(
                            getContext(),
                            "comment_create",
                            "comment_id",
                            id,
                            "parent_type",
                            "tip",
                            "parent_id",
                            parentIdStr,
                            "has_image",
                            1
                    );

                    System.logFirebaseEvent(
                            "stockviva_comment",
                            "comment_id",
                            String.valueOf(id),
                            "parent_type",
                            "tip",
                            "parent_id",
                            parentIdStr
                    );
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
     * Handles a comment page. A full page response stores the next cursor, hands the page's
     * comments to the adapter and refreshes with the first-load spinner hidden. A response without
     * a page hides the spinner, shows the empty prompt and clears loadingMore. A failure renews
     * the client, hides both spinners and clears loadingMore, so scrolling can retry.
     */
    private GraphQLCall.Callback<ListTipCommentsQuery.Data> eventsCallback = new GraphQLCall.Callback<ListTipCommentsQuery.Data>() {
        @Override
        public void onResponse(@Nonnull Response<ListTipCommentsQuery.Data> response) {

            if(response.data() != null &&
                    response.data().listTipComments() != null &&
                    response.data().listTipComments().fragments() != null &&
                    response.data().listTipComments().fragments().vivaCommentPage() != null){

                String nextHash = response.data().listTipComments().fragments().vivaCommentPage().next();
                // Stored before the refresh, so a null cursor on the last page stops further
                // scroll loads.
                setMoreNextHash(nextHash);

                if(vivaCommentAdapter != null && getActivity() != null){
                    getActivity().runOnUiThread(() -> vivaCommentAdapter.setVivaComments(response.data().listTipComments().fragments().vivaCommentPage().comments()));
                }

                notifyDataSetChangedOnUIThread(true);
            }else{
                if(getActivity() != null) {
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

        @Override
        public void onFailure(@Nonnull ApolloException e) {
            ClientFactory.requestRenewClient(true);
            if(getActivity() != null) {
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
     * Refreshes the list and clears loadingMore on the UI thread. Only the first-page path passes
     * true to hide the main spinner; the load-more spinner is always hidden. When any comments
     * exist the empty prompt is hidden, and a pending scroll-to-title runs once and is then
     * cleared.
     */
    private void notifyDataSetChangedOnUIThread(boolean hideLoadingSpinner) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                vivaCommentAdapter.notifyDataSetChanged();

                //hide loading spinner
                if(hideLoadingSpinner && mLoadingSpinner != null) {
                    mLoadingSpinner.setVisibility(View.GONE);
                }

                if(parentLoadingSpinner != null){
                    parentLoadingSpinner.setVisibility(View.GONE);
                }

                if(vivaCommentAdapter.getItemCount() > 0){
                    showEmptyCommentSession(false);

                    if(shouldScrollToTitle()){
                        scrollNestScrollViewToTitlePosition();
                        setInitScrollToTitle(false);
                    }

                }

                loadingMore = false;

            });
        }
    }

    /**
     * Shows or hides the empty-comment prompt. While shown, tapping it asks the host to start a
     * new top-level comment, with -1 ids and no image. Hiding it also removes the click handler.
     */
    private void showEmptyCommentSession(boolean show){

        if(commentEmptySession == null){
            return;
        }

        if(show){
            commentEmptySession.setVisibility(View.VISIBLE);
            commentEmptySession.setOnClickListener(view -> {
                if(tipDetailFragmentListener != null){
                    tipDetailFragmentListener.VivaCommentReply(-1, -1, null);
                }
            });
        }else{
            commentEmptySession.setVisibility(View.GONE);
            commentEmptySession.setOnClickListener(null);
        }

    }

    /**
     * Runs once tip or tick data exists and the views are built. It wires the click listeners,
     * binds the tip and author blocks and requests the first comment page. It then subscribes to
     * new comments, tells the host the tip id and logs a pageview. setupData reads views made in
     * initView, so this must follow onCreateView's initView call.
     */
    private void dataReady() {
        setupListener();
        setupData();
        appsyncQuery(null);
        startSubscription();

        if(tipDetailFragmentListener != null){
            tipDetailFragmentListener.TipDetailFragmentReady(getTipId());
        }

        if(getContext() != null) {
            TrackingHelper.saveEvent(
                    getContext(),
                    "pageview",
                    "page",
                    "tip",
                    "object_id",
                    getTipId()
            );
        }
    }

    public void setTipIdHash(String tipIdHash) {
        this.tipIdHash = tipIdHash;
    }

    /**
     * Loads the tip by hash with the user's token. Status 0 with data takes the first tip in the
     * list, stores it and finishes setup through dataReady. Status 99 shows the maintenance
     * dialog, and other statuses or an empty body are ignored. A network failure only requests a
     * renewed AppSync client.
     */
    private void fetchData() {

        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        Call<FetchUserTipList> call = apiService.fetchTipDetail(
                MyAccount.getTOKEN(),
                "tip",
                tipIdHash
        );

        call.enqueue(new Callback<FetchUserTipList>() {
            @Override
            public void onResponse(@NonNull Call<FetchUserTipList> call, @NonNull retrofit2.Response<FetchUserTipList> response) {
                if (response.body() != null) {
                    switch (response.body().getStatus()) {
                        case 0:
                            if(response.body().getData() != null){

                                setTipsData(response.body().getData().getTips().get(0));
                                dataReady();
                            }
                            break;

                        case 99:
                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());

                            break;

                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchUserTipList> call, @NonNull Throwable t) {
                ClientFactory.requestRenewClient(true);
            }
        });
    }

    /**
     * The context is kept for AppSync client creation and must be the listener host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        tipDetailFragmentListener = (TipDetailFragmentListener) mContext;
    }

    /**
     * Binds the tip into the views through the shared UserSession and TipSession helpers. Both
     * receive the tick and tips objects and the listener; the nulls are slots this page leaves
     * empty. It switches the separators to the detail layout and sets the translation button's
     * visibility first.
     */
    private void setupData() {

        if(getTipsData() == null && getTickData() == null){
            return;
        }

        setupTranslationStatus();

        blockSeparator.setVisibility(View.GONE);
        detailBlockSeparator.setVisibility(View.VISIBLE);
        detailBottomBlockSeparator.setVisibility(View.VISIBLE);

        UserSession.setupTipPostUserSession(getContext(),
                -1,
                getTickData(),
                null,
                getTipsData(),
                userBlock,
                userName,
                avatar,
                publishDate,
                userHitRate,
                userReturnRate,
                userBadgeArea,
                null,
                null,
                null,
                null,
                tipDetailFragmentListener);

        TipSession.setupTipSession(getContext(),
                -1,
                0,
                getTickData(),
                getTipsData(),
                tipFinishedStatusFrame,
                tipFinishedStatusTv,
                tipStatusBg,
                null,
                upDownIcon,
                nextDayFrame,
                stockCode,
                stockNameTV,
                tipsPurchasePriceLabel,
                purchasePrice,
                stopGainLossRow,
                stopGainPrice,
                stopLossPrice,
                tipsReturnRate,
                instantPriceLabel,
                instantPrice,
                priceArrivalDate,
                userComment,
                reactionSessionRow,
                reactionWidgetCountBlock,
                reactionWidgetBlock,
                reactionWidgetIcon1,
                reactionWidgetIcon2,
                reactionWidgetIcon3,
                reactionTotalCountTv,
                vivaCommentCountSession,
                vivaCommentCountTv,
                fbCommentCountSession,
                fbCommentCountTv,
                likeBlock,
                likeBtnIcon,
                likeBtnLabel,
                vivaCommentBlock,
                fbCommentBlock,
                shareBlock,
                null,
                null,
                tipDetailFragmentListener,
                false);

    }

    /**
     * Avatar and translation-button taps come to onClick.
     */
    private void setupListener() {
        avatar.setOnClickListener(this);

        translationBtnTv.setOnClickListener(this);
    }

    /**
     * Finds and sets up every view. It inflates the translation-button and comment-list stubs
     * before looking up views inside them. It reserves bottom margin under the comment list,
     * attaches the adapter and registers for scroll events. Comment links in the tip text go to
     * the host through LinkTransformationMethod. Without a context nothing is set up.
     */
    private void initView(View view) {

        if(getContext() == null){
            return;
        }

        nestedScrollView = (NestedScrollView) view.findViewById(R.id.tips_recycler_view_nested_scroll_view);

        userBlock = (ConstraintLayout) view.findViewById(R.id.tips_recyclerview_user_info_block);
        userBadgeArea = (ConstraintLayout) view.findViewById(R.id.user_info_block_badge_area);
        avatar = (ImageView) view.findViewById(R.id.user_info_block_avatar);
        userName = (TextView) view.findViewById(R.id.user_info_block_name);
        publishDate = (TextView) view.findViewById(R.id.user_info_block_publish_date);
        userHitRate = (TextView) view.findViewById(R.id.user_info_block_hit_rate);
        userReturnRate = (TextView) view.findViewById(R.id.user_info_block_return_rate);

        detailBlockSeparator = (View) view.findViewById(R.id.detail_block_separator);
        detailBottomBlockSeparator = (View) view.findViewById(R.id.detail_bottom_block_separator);

        blockSeparator = (View) view.findViewById(R.id.block_separator);

        //Reaction widget
        reactionWidgetCountBlock = (ConstraintLayout) view.findViewById(R.id.reaction_block_session_widget_and_count_block);
        reactionSessionRow = (ConstraintLayout) view.findViewById(R.id.reaction_block_session_row);
        reactionWidgetBlock = (ConstraintLayout) view.findViewById(R.id.reaction_block_session_icon_block);
        reactionWidgetIcon1 = (ImageView) view.findViewById(R.id.reaction_block_session_icon_a);
        reactionWidgetIcon2 = (ImageView) view.findViewById(R.id.reaction_block_session_icon_b);
        reactionWidgetIcon3 = (ImageView) view.findViewById(R.id.reaction_block_session_icon_c);
        reactionTotalCountTv = (TextView) view.findViewById(R.id.reaction_block_session_reaction_total_count);
        fbCommentCountSession = (ConstraintLayout) view.findViewById(R.id.reaction_block_session_fb_comment_block);
        fbCommentCountTv = (TextView) view.findViewById(R.id.reaction_block_session_fb_comment_count);
        vivaCommentCountSession = (ConstraintLayout) view.findViewById(R.id.reaction_block_session_viva_comment_block);
        vivaCommentCountTv = (TextView) view.findViewById(R.id.reaction_block_session_viva_comment_count);

        likeBlock = (ConstraintLayout) view.findViewById(R.id.social_block_session_like_block);
        likeBtnIcon = (ImageView) view.findViewById(R.id.social_block_session_like_icon);
        likeBtnLabel = (TextView) view.findViewById(R.id.social_block_session_like_label);
        vivaCommentBlock = (ConstraintLayout) view.findViewById(R.id.social_block_session_viva_comment_block);
        fbCommentBlock = (ConstraintLayout) view.findViewById(R.id.social_block_session_fb_comment_block);
        shareBlock = (ConstraintLayout) view.findViewById(R.id.social_block_session_share_block);

        stockNameTV = (TextView) view.findViewById(R.id.tips_stock_name);
        stockCode = (TextView) view.findViewById(R.id.tips_stock_code);
        upDownIcon = (ImageView) view.findViewById(R.id.tips_stock_up_down_icon);
        purchasePrice = (TextView) view.findViewById(R.id.tips_purchase_price);
        instantPrice = (TextView) view.findViewById(R.id.tips_instant_price);
        nextDayFrame = (ConstraintLayout) view.findViewById(R.id.tips_purchase_next_day_frame);
        priceArrivalDate = (TextView) view.findViewById(R.id.tips_price_arrival_date);
        tipFinishedStatusFrame = (ConstraintLayout) view.findViewById(R.id.tip_finished_status_tri_frame);
        tipFinishedStatusTv = (TextView) view.findViewById(R.id.tip_finished_status_tv);
        tipStatusBg = (ConstraintLayout) view.findViewById(R.id.tips_status_frame_bg);
        tipsReturnRate = (TextView) view.findViewById(R.id.tips_return_rate);
        userComment =  (TextView) view.findViewById(R.id.tips_user_comment);
        userComment.setTransformationMethod(new LinkTransformationMethod(tipDetailFragmentListener));
        userComment.setMovementMethod(LinkMovementMethod.getInstance());

        ViewStub translationViewStub = (ViewStub) view.findViewById(R.id.tip_session_translation_text_view_stub);
        // A ViewStub can be inflated only once, so this relies on each onCreateView inflating a
        // fresh layout.
        translationViewStub.inflate();

        translationBtnTv = (TextView) view.findViewById(R.id.translate_tv);

        stopGainLossRow = (ConstraintLayout) view.findViewById(R.id.tips_stop_gain_loss_price_row);
        stopGainPrice = (TextView) view.findViewById(R.id.tips_stop_gain_price);
        stopLossPrice = (TextView) view.findViewById(R.id.tips_stop_loss_price);

        ViewStub stub = (ViewStub) view.findViewById(R.id.ticks_recycler_view_viewstub);
        stub.inflate();

        LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) stub.getLayoutParams();
        int bottomChatBoxBufferSize = UITool.getBottomDisclaimerMessageBoxHeight(getContext());
        int commentBoxSize = UITool.getCommentBoxHeight(getContext());

        //calculate the extra space
        lparam.bottomMargin = bottomChatBoxBufferSize + (bottomChatBoxBufferSize * 2)+ commentBoxSize + UITool.getBottomNavigationBarHeight(getContext());

        stub.setLayoutParams(lparam);

        commentRecyclerView = (RecyclerView) view.findViewById(R.id.comment_recycler_view);
        mLoadingSpinner = (ContentLoadingProgressBar) view.findViewById(R.id.comment_recycler_view_loading_spinner);
        // Shown until the first page callback hides it.
        mLoadingSpinner.setVisibility(View.VISIBLE);

        // The scroll listener is added when the scroll view attaches and removed when it detaches,
        // so the view tree observer drops this fragment along with the view.
        nestedScrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnScrollChangedListener(TipDetailFragment.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnScrollChangedListener(TipDetailFragment.this);
            }
        });

        vivaCommentAdapter = new VivaCommentAdapter(getContext(), getActivity());
        customLM = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        commentRecyclerView.setLayoutManager(customLM);
        commentRecyclerView.setAdapter(vivaCommentAdapter);

        userHitRateLabel = (TextView) view.findViewById(R.id.user_info_block_hit_rate_label);
        userReturnRateLabel = (TextView) view.findViewById(R.id.user_info_block_return_rate_label);

        commentBlockLabel = (TextView) view.findViewById(R.id.social_block_session_viva_comment_label);
        fbCommentBlockLabel = (TextView) view.findViewById(R.id.social_block_session_fb_comment_label);
        shareBlockLabel = (TextView) view.findViewById(R.id.social_block_session_share_label);

        commentSessionTitle = (TextView) view.findViewById(R.id.comment_recycler_view_title);

        instantPriceLabel = (TextView) view.findViewById(R.id.tips_instant_price_label);
        tipsReturnRateLabel = (TextView) view.findViewById(R.id.tips_return_rate_label);
        tipsPurchasePriceLabel = (TextView) view.findViewById(R.id.tips_purchase_price_label);
        tipsPriceArrivalDateLabel = (TextView) view.findViewById(R.id.tips_price_arrival_date_label);
        stopGainPriceLabel = (TextView) view.findViewById(R.id.tips_stop_gain_price_label);
        stopLossPriceLabel = (TextView) view.findViewById(R.id.tips_stop_loss_price_label);
        nextDayTv = (TextView) view.findViewById(R.id.tips_purchase_next_day_tv);

        commentEmptySession = (ConstraintLayout) view.findViewById(R.id.comment_recycler_view_single_view_empty_session);

        commentEmptyMessage = (TextView) view.findViewById(R.id.comment_recycler_view_single_view_empty_message);
        commentEmptyMessage.setText(System.getLocalString("user_general_cell_comment_session_empty_message"));

        parentLoadingSpinner = (ContentLoadingProgressBar) view.findViewById(R.id.comment_recycler_view_load_more_spinner);

    }

    /**
     * Decides whether to offer translation. It compares the comment with its simplified and
     * HK-traditional conversions using MiscellTool.compareTwoStringDifference. The content counts
     * as traditional when the HK score is at least the simplified score. Equal scores hide the
     * button. Otherwise it shows only when the script differs from the reader's language
     * preference: traditional content for a non-"zh" preference, or simplified content for a "zh"
     * preference. Empty or missing text hides it, and an exception leaves the visibility as it
     * was.
     */
    private void setupTranslationStatus() {

        String textTmp = null;

        if(getTipsData() != null){
            textTmp = getTipsData().getComment();
        }else if(getTickData() != null){
            textTmp = getTickData().getComment();
        }

        if(getContext() == null || textTmp == null || textTmp.equals("")){
            translationBtnTv.setVisibility(View.GONE);
            return ;
        }

        try {

            String traditionalContent = textTmp;

            String simplifiedContent = ChineseConverter.convert(traditionalContent, ConversionType.HK2S, getContext());
            String twTwoHkContent = ChineseConverter.convert(traditionalContent, ConversionType.S2HK, getContext());

            double simplifyScore = MiscellTool.compareTwoStringDifference(traditionalContent, simplifiedContent);
            double twToHkScore = MiscellTool.compareTwoStringDifference(traditionalContent, twTwoHkContent);

            isContentZh = twToHkScore >= simplifyScore;

            if (twToHkScore == simplifyScore) {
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

        }catch(Exception e){

        }

    }

    public String getTipStockCode() {
        return tipStockCode;
    }

    /**
     * Fills the fixed labels from the localised string table; needs initView to have found these
     * views.
     */
    private void initStaticText() {
        userHitRateLabel.setText(System.getLocalString("user_general_cell_hit_rate"));
        userReturnRateLabel.setText(System.getLocalString("user_general_cell_return_rate"));
        String commentLabelStr = System.getLocalString("user_general_cell_comment_button");
        commentBlockLabel.setText(commentLabelStr);
        fbCommentBlockLabel.setText(commentLabelStr);
        shareBlockLabel.setText(System.getLocalString("user_general_cell_share_button"));
        commentSessionTitle.setText(System.getLocalString("user_general_cell_comment_session_stockviva_title"));
        instantPriceLabel.setText(System.getLocalString("tip_general_cell_tip_current_price"));
        tipsReturnRateLabel.setText(System.getLocalString("tip_general_cell_tip_return_rate"));
        tipsPurchasePriceLabel.setText(System.getLocalString("tip_general_cell_tip_purchase_price_up"));
        tipsPriceArrivalDateLabel.setText(System.getLocalString("tip_general_cell_tip_arrival_date"));
        stopGainPriceLabel.setText(System.getLocalString("tip_general_cell_tip_stop_gain_price"));
        stopLossPriceLabel.setText(System.getLocalString("tip_general_cell_tip_stop_loss_price"));
        nextDayTv.setText(System.getLocalString("tip_general_cell_tip_price_next_day_price_detail_dialog_title"));
    }

    public Tips getTipsData() {
        return tipsData;
    }

    /**
     * A null argument is ignored. Otherwise the tip id and stock code are copied out for the
     * AppSync calls. The host is told the author's uid and name, with the finished flag true when
     * the status is 0 or 1. The stock name is taken from the global stock map when it holds the
     * code.
     */
    public void setTipsData(Tips data) {

        if (data == null) {
            return;
        }

        tipsData = data;

        tipId = tipsData.getTipId();
        tipStockCode = tipsData.getStockCode();

        if (tipDetailFragmentListener != null) {
            tipDetailFragmentListener.TipDetailFragmentFetchDataFinished(
                    tipsData.getUser().getUid(),
                    tipsData.getUser().getName(),
                    tipsData.getStatus() == 1 || tipsData.getStatus() == 0 ? true : false
            );
        }

        if(System.getStockCodeObjectHashMap().containsKey(tipStockCode)){
            BasicInfo basicInfo = System.getStockCodeObjectHashMap().get(tipStockCode);
            setStockName(basicInfo.getName());
        }

    }

    /**
     * Stock name looked up in setTipsData; stays null when the code isn't in the stock map or the
     * data came from setTickData.
     */
    private Name mStockName = null;
    public Name getStockName() {
        return mStockName;
    }

    public void setStockName(Name stockName) {
        this.mStockName = stockName;
    }
}
