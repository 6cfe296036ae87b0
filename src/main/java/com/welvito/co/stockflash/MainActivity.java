/*
 * Hosts the app's main screen. Three root tab fragments stay added to one frame and are only shown
 * or hidden, while other pages are added on top through replaceFragment under a back-stack name.
 * onBackStackChanged reads the name of the top back-stack entry and rebuilds the shared toolbar,
 * disclaimer bar, bottom navigation and comment box to match, so each goTo method only picks a tag
 * and prepares fields first. The listener callbacks from fragments and adapters feed into those
 * goTo methods, into the shared comment box (reply target, attached image, drafts) and into a
 * floating reaction picker whose gestures are captured in dispatchTouchEvent. Login, media pickers
 * and cropping run as child activities whose results arrive in onActivityResult and
 * onRequestPermissionsResult; a login result is applied later in onResume, and live-status,
 * network and billing hooks follow the lifecycle callbacks.
 */
package com.welvito.co.stockflash;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.appsync.AppSyncSubscriptionCall;
import com.android.billingclient.api.Purchase;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.welvito.co.stockflash.AppSync.AppSync;
import com.welvito.co.stockflash.AppSync.ClientFactory;
import com.welvito.co.stockflash.BillingModule.Billing.BillingManager;
import com.welvito.co.stockflash.BillingModule.skulist.CoinsSkuAdapter;
import com.welvito.co.stockflash.Comment.CommentDraft;
import com.welvito.co.stockflash.Comment.ReactionDetailFragment;
import com.welvito.co.stockflash.Comment.VivaCommentAdapter;
import com.welvito.co.stockflash.Comment.VivaReplyCommentAdapter;
import com.welvito.co.stockflash.DataModel.Ad;
import com.welvito.co.stockflash.DataModel.BasicInfo;
import com.welvito.co.stockflash.DataModel.GeneralResponse;
import com.welvito.co.stockflash.DataModel.Img;
import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.DataModel.Post;
import com.welvito.co.stockflash.DataModel.PostBg;
import com.welvito.co.stockflash.DataModel.Tick;
import com.welvito.co.stockflash.DataModel.Tips;
import com.welvito.co.stockflash.Gift.GiftHistoryRecyclerViewAdapter;
import com.welvito.co.stockflash.Gift.GiftSentHistoryFragment;
import com.welvito.co.stockflash.Gift.MyGiftFragment;
import com.welvito.co.stockflash.Information.AboutAppFragment;
import com.welvito.co.stockflash.Information.FeedbackFragment;
import com.welvito.co.stockflash.Login.LoginActivity;
import com.welvito.co.stockflash.Notification.NotificationCenterFragment;
import com.welvito.co.stockflash.Notification.NotificationStatusRecyclerViewAdapter;
import com.welvito.co.stockflash.PersonalTab.AddFriendSuggestionFragment;
import com.welvito.co.stockflash.PersonalTab.AddFriendSuggestionListAdapter;
import com.welvito.co.stockflash.PersonalTab.FriendListFragment;
import com.welvito.co.stockflash.PersonalTab.FriendListFragmentAdapter;
import com.welvito.co.stockflash.PersonalTab.PersonalFragment;
import com.welvito.co.stockflash.PersonalTab.PersonalProfileEditDetailFragment;
import com.welvito.co.stockflash.PersonalTab.PersonalProfileEditFragment;
import com.welvito.co.stockflash.PersonalTab.PersonalProfileFragment;
import com.welvito.co.stockflash.PersonalTab.Setting.PersonalSettingFragment;
import com.welvito.co.stockflash.PersonalTab.Setting.PersonalSettingItemAdapter;
import com.welvito.co.stockflash.PersonalTab.Viewpager.Following.PersonalPageStockFollowingFragment;
import com.welvito.co.stockflash.PersonalTab.Viewpager.Following.PersonalPageStockFollowingRecyclerViewAdapter;
import com.welvito.co.stockflash.PersonalTab.Viewpager.Following.StockRecommendationListAdapter;
import com.welvito.co.stockflash.PersonalTab.Viewpager.Posts.PersonalPagePostFragment;
import com.welvito.co.stockflash.PersonalTab.Viewpager.Tips.PersonalPageTipsFragment;
import com.welvito.co.stockflash.Post.PostCreationBackGroundOptionAdapter;
import com.welvito.co.stockflash.Post.PostCreationFragment;
import com.welvito.co.stockflash.Post.PostCreationImagePreviewAdapter;
import com.welvito.co.stockflash.Post.PostCreationImagePreviewFragment;
import com.welvito.co.stockflash.Post.PostDetailFragment;
import com.welvito.co.stockflash.Post.PostRecyclerViewAdapter;
import com.welvito.co.stockflash.Purchase.PurchaseCoinsFragment;
import com.welvito.co.stockflash.Purchase.PurchaseGiftAdapter;
import com.welvito.co.stockflash.Search.SearchStockListRecyclerViewAdapter;
import com.welvito.co.stockflash.Search.SearchUserListRecyclerViewAdapter;
import com.welvito.co.stockflash.Search.SearchingListFragment;
import com.welvito.co.stockflash.StatusTab.Banner.StatusBannerRecyclerViewAdapter;
import com.welvito.co.stockflash.StatusTab.FacebookCommentAdapter;
import com.welvito.co.stockflash.StatusTab.Ranking.RankingListPageFragment;
import com.welvito.co.stockflash.StatusTab.Ranking.RankingListTemplateCategoryFragment;
import com.welvito.co.stockflash.StatusTab.Ranking.RankingListTemplateCategoryRecyclerViewAdapter;
import com.welvito.co.stockflash.StatusTab.Ranking.StatusRankingFragment;
import com.welvito.co.stockflash.StatusTab.Ranking.StatusRankingGridAdapter;
import com.welvito.co.stockflash.StatusTab.StatusFragment;
import com.welvito.co.stockflash.StatusTab.Viewpager.HomepageFragment;
import com.welvito.co.stockflash.Stock.StockDetailAnalyticsFragment;
import com.welvito.co.stockflash.Stock.StockDetailFragment;
import com.welvito.co.stockflash.Stock.StockDetailRelatedFragment;
import com.welvito.co.stockflash.StockMarketTab.StockBlock.StockBlockRecyclerViewAdapter;
import com.welvito.co.stockflash.StockMarketTab.StockMarketFragment;
import com.welvito.co.stockflash.StockMarketTab.Viewpager.StockListAdapter;
import com.welvito.co.stockflash.StockMarketTab.Viewpager.StockListFragment;
import com.welvito.co.stockflash.Ticks.TicksRecyclerViewAdapter;
import com.welvito.co.stockflash.Tip.TipDetailFragment;
import com.welvito.co.stockflash.Tip.TipsRecyclerViewAdapter;
import com.welvito.co.stockflash.ToolUtil.BubbleDialog;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.FileUtil;
import com.welvito.co.stockflash.ToolUtil.GeneralCallback;
import com.welvito.co.stockflash.ToolUtil.GlideV4ImageEngine;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;
import com.welvito.co.stockflash.ToolUtil.Reaction.CommentReactionWidgetLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.Reaction.ReactionButtonLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.Reaction.ReactionInfoRowLayoutComponents;
import com.welvito.co.stockflash.ToolUtil.Reaction.ReactionView;
import com.welvito.co.stockflash.ToolUtil.Reaction.UIReactionUtils;
import com.welvito.co.stockflash.ToolUtil.StatusBarUtil;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.WebView.CustomWebViewFragment;
import com.welvito.co.stockflash.fragment.VivaComment;
import com.welvito.co.stockflash.fragment.VivaReactionCount;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.theartofdev.edmodo.cropper.CropImage;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import javax.annotation.Nonnull;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import retrofit2.Call;

import static com.welvito.co.stockflash.ToolUtil.TrackingHelper.saveEvent;
import static com.welvito.co.stockflash.ToolUtil.UITool.alphaReturnWithinRange;
import static com.welvito.co.stockflash.ToolUtil.UITool.makeRetryToast;
import static com.welvito.co.stockflash.ToolUtil.UITool.setBottomNavigationBarHeight;
import static com.welvito.co.stockflash.ToolUtil.UITool.setViewVisibility;
import static com.welvito.co.stockflash.ToolUtil.UITool.updateNotificationIcon;

/**
 * Single activity that every listed fragment and adapter calls back into. It owns the navigation
 * state (which root tab or stacked page is showing), the shared toolbar and comment box, and the
 * temporary state of the reaction picker, so the fragments never navigate or change the toolbar
 * themselves.
 */
public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener,
        FragmentManager.OnBackStackChangedListener, View.OnClickListener, CoinsSkuAdapter.CoinsSkuAdapterListener,
        VivaCommentAdapter.VivaCommentAdapterListener, VivaReplyCommentAdapter.VivaReplyCommentAdapterListener,
        GiftHistoryRecyclerViewAdapter.GiftHistoryRecyclerViewAdapterListener, FeedbackFragment.FeedbackFragmentListener,
        NotificationStatusRecyclerViewAdapter.NotificationStatusRecyclerViewAdapterListener,
        AddFriendSuggestionListAdapter.AddFriendSuggestionListAdapterListener,
        FriendListFragmentAdapter.FriendListFragmentAdapterListener, PersonalFragment.PersonalFragmentListener,
        PersonalProfileEditDetailFragment.PersonalProfileEditDetailFragmentListener,
        PersonalProfileEditFragment.PersonalProfileEditFragmentListener,
        PersonalProfileFragment.PersonalProfileFragmentListener,
        PersonalSettingItemAdapter.PersonalSettingItemAdapterListener,
        PersonalPageStockFollowingFragment.PersonalPageStockFollowingFragmentListener,
        PersonalPageStockFollowingRecyclerViewAdapter.PersonalPageStockFollowingRecyclerViewAdapterListener,
        StockRecommendationListAdapter.StockRecommendationListAdapterListener,
        PersonalPagePostFragment.PersonalPagePostFragmentListener,
        PersonalPageTipsFragment.PersonalPageTipsFragmentListener,
        PostCreationBackGroundOptionAdapter.PostCreationBackGroundOptionAdapterListener,
        PostCreationFragment.PostCreationFragmentListener,
        PostCreationImagePreviewAdapter.PostImagePreviewAdapterListener, PostDetailFragment.PostDetailFragmentListener,
        PostRecyclerViewAdapter.PostRecyclerViewItemListener, PurchaseCoinsFragment.PurchaseCoinsFragmentListener,
        PurchaseGiftAdapter.PurchaseGiftAdapterListener,
        SearchStockListRecyclerViewAdapter.SearchStockListRecyclerViewListener,
        SearchUserListRecyclerViewAdapter.SearchUserListRecyclerViewAdapterListener,
        StatusBannerRecyclerViewAdapter.StatusBannerRecyclerViewAdapterListener,
        FacebookCommentAdapter.FacebookCommentAdapterListener,
        RankingListTemplateCategoryFragment.RankingListTemplateCategoryFragmentListener,
        RankingListTemplateCategoryRecyclerViewAdapter.RankingListTemplateCategoryRecyclerViewAdapterListener,
        StatusRankingFragment.StatusRankingEnterButtonListener,
        StatusRankingGridAdapter.StatusRankingGridAdapterListener, StatusFragment.StatusFragmentListener,
        HomepageFragment.HomepageFragmentListener,
        StockDetailAnalyticsFragment.StockDetailAnalyticsFragmentListener,
        StockDetailFragment.StockDetailFragmentListener, StockDetailRelatedFragment.StockDetailRelatedFragmentListener,
        StockBlockRecyclerViewAdapter.StockBlockRecyclerViewAdapterListener,
        StockListAdapter.StockListListener, StockListFragment.StockListFragmentListener,
        TicksRecyclerViewAdapter.TicksRecyclerViewAdapterListener,
        TipDetailFragment.TipDetailFragmentListener, TipsRecyclerViewAdapter.TipsRecyclerViewAdapterListener,
        CustomWebViewFragment.CustomWebViewFragmentListener {

    private static final String LOG_TAG = "Mainactivtiy";

    private Toolbar homepage_toolbar;
    private RelativeLayout search_tool_bar_set, personal_tool_bar_set, notificationFrame, bubbleDialog;
    // Reaction picker currently on screen; non-null only between a long press that creates it and
    // removeReactionView, and read by dispatchTouchEvent while isReactionViewVisible is true.
    private ReactionView mReactionView;
    private ImageView tool_bar_notification_button, tool_bar_in_personal_page_setting_button,
            tool_bar_search_close_button, toolbarBackButton, toolBarRightDynamicImageButton, commentBoxImageBtn,
            commentBoxWidgetImage, commentBoxWidgetImageCloseBtn;
    private EditText toolBarSearchET, commentBoxET;
    private TextView toolbarTitleTv, disclaimerMessageTv, bubbleDialogMessageTv, commentBoxSendBtn;
    private StatusFragment statusFragment;
    private StockMarketFragment stockMarketFragment;
    private ConstraintLayout commentBoxWidget, commentBoxWidgetImageFrame, connectionErrorAlert, rootContainer;
    private PersonalFragment personalFragment;
    // parentReactionView is a FrameLayout wrapper created per long press to hold mReactionView; it
    // is added to rootContainer and removed again as a unit.
    private FrameLayout main_fragment_frame, parentReactionView, toolBarRightFinishButton;
    private BottomNavigationView navigation;
    private PostCreationFragment postCreationFragment;
    private TextView toolbarRightFinishButtonTv;
    private Animation shakeNotificationAnimation, bubbleDialogAnimation;
    // Each dialog field is set while that dialog is open and nulled on dismissal, so a null check
    // tells the click handlers and billing callbacks which dialog, if any, is open.
    private DialogPlus postClearMessDialog, giftDialog, mCoinsDialog, commentDeleteDialog;
    private BillingManager mBillingManager;
    // Network watcher started in onResume and disposed in onPause, so connectivity is only tracked
    // while the screen is in front.
    private Disposable mNetworkDisposable;
    private SlideUp bubbleDialogSlideUp;
    // Live-status subscription; every subscribe first removes the previous watcher through
    // AppSync.removeSubscriptionWatcher, and onPause and onDestroy remove it too.
    private AppSyncSubscriptionCall<LiveStatusUpdatedSubscription.Data> liveStatusSubscriptionWatcher;

    // One click handler for the views registered in initListener and for dialog buttons built with
    // this activity as listener. Several cases look up the fragment that occupies
    // main_fragment_frame and act only if it has the expected type and is visible, because the
    // same toolbar buttons serve different pages.
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.disclaimer_message_box_tv:
                // The mode passed here is the one last stored by showDisclaimerMessage, so the
                // dialog matches the text currently in the bar (tip text for mode 0, stock text
                // for mode 1).
                DialogUtils.DisclaimerMessageDialog.showDisclaimerDialog(MainActivity.this, getCurrentDisclaimerMode());
                break;

            case R.id.tool_bar_search_close_button:
                showSearchCloseButton(false);
                break;
            case R.id.tool_bar_right_finish_button:
                // This right-side button is shared: toolbar mode 8 shows it on the post creation
                // page, where it submits the post, and mode 10 shows it on the gift page, where it
                // opens the gift explanation page.
                if (postCreationFragment != null && postCreationFragment.isVisible()){
                    PostingToServer();
                }else{
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
                    if (fragment instanceof MyGiftFragment){
                        if (((MyGiftFragment) fragment).isVisible() ){
                            goToCustomWebViewFragment(System.getConfigData().getUrls().getGiftAbout(), System.getLocalString("gift_history_about"), false);
                            saveEvent(MainActivity.this, "user_gift_about_tap");
                        }
                    }
                }
                break;
            case R.id.tool_bar_right_dynamic_image_button:
                // The dynamic image button also serves several pages, so the action depends on the
                // current fragment's type: a menu on the tip and post detail pages, and image
                // removal on the post image preview page.
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
                if (f instanceof TipDetailFragment){
                    if (((TipDetailFragment) f).isVisible()){
                        ((TipDetailFragment) f).showDialogBox();
                    }
                } else if (f instanceof PostDetailFragment){
                    if (((PostDetailFragment) f).isVisible()){
                        ((PostDetailFragment) f).showDialogBox();
                    }
                } else if (f instanceof PostCreationImagePreviewFragment){
                    if (((PostCreationImagePreviewFragment) f).isVisible()){
                        int uriListSize = ((PostCreationImagePreviewFragment) f).getUriListSize();
                        // With one image left, the last-image path removes index 0 and pops the
                        // preview page, because an empty preview has nothing to show; with two or
                        // more, only the focused image is removed and the preview stays open with
                        // its adapter refreshed.
                        if (uriListSize == 1){
                            lastOnePostImagePreviewDeleted();
                        }else if (uriListSize > 1){
                            int adapterFocusedPosition = ((PostCreationImagePreviewFragment) f).getAdapterFocusedPosition();
                            removeAndUpdateUriListInPostCreation(adapterFocusedPosition);
                            ((PostCreationImagePreviewFragment) f).refreshAdapter();
                        }
                    }
                }
                break;
            case R.id.tool_bar_general_back_button:
                onBackPressed();
                break;
            case R.id.tool_bar_notification_button:
                // An empty token counts as logged out even if the login flag is set, so the
                // notification page is opened only with both; otherwise login starts with
                // "notification" as the redirection that onResume later follows.
                if (MyAccount.isLoginSuccess() && !MyAccount.getTOKEN().equals("")){
                    goToNotificationCenterFragment();
                }else{
                    launchLoginActivity(0, "notification", true);
                }
                // Both tracking calls run whatever branch was taken, so a tap is counted even when
                // it leads to the login screen.
                System.logFirebaseEvent("notification_btn");
                saveEvent(MainActivity.this, "notificationbox_tap");
                break;
            case R.id.tool_bar_in_personal_page_setting_button:
                goToPersonalPageSettingFragment();
                break;
            case R.id.gift_dialog_close_button:
                // Nulling the field after dismiss matters because the billing and purchase
                // callbacks test giftDialog for null to decide which dialog to update.
                if (giftDialog != null){
                    giftDialog.dismiss();
                    giftDialog = null;
                }
                break;
            // The three views of the coin purchase area share one action, so a tap anywhere on it
            // opens the coin panel inside the gift dialog.
            case R.id.gift_dialog_coin_purchase_button:
            case R.id.gift_dialog_coin_purchase_icon:
            case R.id.gift_dialog_coin_purchase_tv:
                GiftClickedAndPurchaseCoins();
                break;
            case R.id.gift_dialog_title_explanation_icon:
                // The gift dialog is closed after the web page is pushed, so the user lands on the
                // explanation page and not back on the dialog.
                goToCustomWebViewFragment(System.getConfigData().getUrls().getGiftRewardAbout(), System.getLocalString("gift_reward_about_title"), false);
                if (giftDialog != null){
                    giftDialog.dismiss();
                    giftDialog = null;
                }
                break;
            case R.id.title_yes_dialog_cancel_button_tv:
                if (mCoinsDialog != null){
                    mCoinsDialog.dismiss();
                    mCoinsDialog = null;
                }
                break;
            case R.id.comment_box_widget_send_tv:
                // Sending needs a logged-in account with a loaded profile; otherwise the login
                // screen opens and the typed text stays in the box.
                if (MyAccount.isLoginSuccess() && MyAccount.getMyProfile() != null){
                    // isBtnAvailable is true when the box holds text or an image has just been
                    // attached (set in onActivityResult), so an image-only comment can still be
                    // sent.
                    if (isBtnAvailable && commentBoxET != null && commentBoxET.getText() != null){
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
                        if (fragment instanceof TipDetailFragment){
                            if (((TipDetailFragment) fragment).isVisible()) {
                                String text = commentBoxET.getText().toString();
                                // Collapses every run of two or more newlines into exactly two, so
                                // at most one blank line survives; for example "a\n\n\n\nb"
                                // becomes "a\n\nb", while a single "\n" is left alone.
                                text = text.replaceAll("\n\n+", "\n\n");
                                ((TipDetailFragment) fragment).publishContent(tempCommentImageFile, tempCommentImageDimension, text, replyCommentId, tempReplyOfCommentPosition);
                                // The reply target and attached image are reset only after
                                // publishContent has received them, because
                                // removeReplyTargetAndFile nulls the very values just passed in.
                                removeReplyTargetAndFile();
                                clearCommentBoxET();
                            }
                        }else if (fragment instanceof PostDetailFragment){
                            if (((PostDetailFragment) fragment).isVisible()){
                                String text = commentBoxET.getText().toString();
                                text = text.replaceAll("\n\n+", "\n\n");
                                ((PostDetailFragment) fragment).publishContent(tempCommentImageFile, tempCommentImageDimension, text, replyCommentId, tempReplyOfCommentPosition);
                                removeReplyTargetAndFile();
                                clearCommentBoxET();
                            }
                        }
                        // Runs on both paths, even when no detail page was visible, so the
                        // keyboard always closes after a send attempt.
                        UITool.checkEditTextFocusHideKeyboard(MainActivity.this, null);
                    }
                }else{
                    launchLoginActivity(0, null, true);
                }
                break;
            case R.id.comment_box_widget_img_icon:
                saveEvent(MainActivity.this, "comment_upload_image_btn_tap", MyAccount.getUID());
                // Picker type 1 is the single-image comment picker (request code 29); the -1 limit
                // is stored but that branch always allows one item.
                checkPermission(1, false, -1);
                break;
            case R.id.comment_box_widget_image_close_btn:
                // Closing the preview clears both the file and its dimensions, so the next send
                // carries no image; the send button colour is not reset here and updates on the
                // next text change.
                if (commentBoxWidgetImageFrame != null){
                    commentBoxWidgetImageFrame.setVisibility(View.GONE);
                }
                tempCommentImageFile = null;
                tempCommentImageDimension = null;
                break;

        }
    }

    // Clears the text and restores the placeholder but leaves the reply target and image file
    // alone; callers that also drop those call removeReplyTargetAndFile first.
    private void clearCommentBoxET(){
        UITool.clearEditTextSetHint(commentBoxET, System.getLocalString("comment_input_placeholder"));
        if (commentBoxWidgetImageFrame != null){
            commentBoxWidgetImageFrame.setVisibility(View.GONE);
        }
    }

    // Starts a reply by discarding any earlier reply target and image, then records the comment
    // position and the target id that publishContent will receive. The box is then filled with the
    // saved reply draft of type 3 for that target, so a reply abandoned earlier comes back.
    @Override
    public void VivaCommentReply(int commentId, int targetID, String commentText) {
        removeReplyTargetAndFile();
        clearCommentBoxET();
        tempReplyOfCommentPosition = commentId;
        replyCommentId = targetID;
        UITool.showKeyboard(this, commentBoxET, commentText);
        UITool.setEditTextString(commentBoxET, CommentDraft.getDraft(3, targetID));
    }

    // Opens the reaction picker for a comment. Each level of the reaction data is checked for
    // null, and the picker only opens when the full chain down to the reaction count exists.
    @Override
    public void VivaCommentReactionLongClicked(VivaComment vivaComment, int marginLeft, int marginTop, CommentReactionWidgetLayoutComponents layouts) {
        if (vivaComment != null){
            if (vivaComment.reactions() != null){
                if (vivaComment.reactions().fragments() != null){
                    if (vivaComment.reactions().fragments().vivaReactionCount() != null) {
                        // The left margin is capped at 10 px so the wide picker starts near the
                        // left edge; a value such as 240 becomes 10, while smaller or negative
                        // values pass through unchanged.
                        if (marginLeft > 10) {
                            marginLeft = 10;
                        }
                        // The reaction count and the comment's layout holder are kept in fields
                        // because the chosen reaction is only applied in
                        // reactionViewAnimationListener once the finger is lifted.
                        tempVivaReactionCount = vivaComment.reactions().fragments().vivaReactionCount();
                        // Reaction type 3 marks a comment; onAnimationEnd uses it to choose the
                        // comment update path and passes it on as the parent type to the server
                        // call.
                        tempReactionType = 3;
                        mReactionView = new ReactionView(MainActivity.this);
                        mReactionView.show();
                        mReactionView.setTargetCommentId(vivaComment.commentId());
                        tempCommentReactionWidgetLayoutComponents = layouts;
                        // The picker is wrapped in a new FrameLayout, given the height of the
                        // emotion dimension, and added to the root ConstraintLayout so it can
                        // float over any page.
                        parentReactionView = new FrameLayout(this);
                        parentReactionView.addView(mReactionView);
                        int reactionViewHeight = (int) getResources().getDimension(R.dimen.emotion_height_view_reaction);
                        parentReactionView.setId(0);
                        rootContainer.addView(parentReactionView, 0, reactionViewHeight);
                        // A ConstraintSet cloned from the root pins the wrapper's left and top to
                        // the parent and sets both margins, placing the picker at the pressed
                        // spot.
                        ConstraintSet set = new ConstraintSet();
                        set.clone(rootContainer);
                        set.connect(parentReactionView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                        set.connect(parentReactionView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                        set.setMargin(parentReactionView.getId(), ConstraintSet.LEFT, marginLeft);
                        set.setMargin(parentReactionView.getId(), ConstraintSet.TOP, marginTop);
                        set.applyTo(rootContainer);
                        mReactionView.setMarginLeft(marginLeft);
                        int[] location = new int[2];
                        parentReactionView.getLocationInWindow(location);
                        int[] reactionViewParentLocation = new int[2];
                        mReactionView.getLocationInWindow(reactionViewParentLocation);
                        // StartY and EndY bound the vertical band, from marginTop to marginTop
                        // plus the view height, inside which dispatchTouchEvent treats finger
                        // moves as picking an emotion.
                        mReactionView.setStartY(marginTop);
                        mReactionView.setEndY(marginTop + reactionViewHeight);
                        // From here on dispatchTouchEvent takes every touch until
                        // removeReactionView clears the flag.
                        isReactionViewVisible = true;
                    }
                }
            }
        }
    }

    // Handles a plain tap on a comment's reaction button: a comment without the user's reaction
    // gets reaction index 0, and one that has a reaction has it removed (index -1). The local
    // count and layouts are updated before the server call, and the adjusted comment is returned
    // for the caller to store.
    @Override
    public VivaComment getVivaCommentByCommentReactionClicked(VivaComment vivaComment, CommentReactionWidgetLayoutComponents layouts) {
        tempVivaReactionCount = vivaComment.reactions().fragments().vivaReactionCount();
        // A null reaction count also yields -1, so a tap without data is treated as a removal.
        int clickedReaction = tempVivaReactionCount != null && tempVivaReactionCount.userReaction() == null ? 0 : -1;
        tempReactionType = 3;
        tempVivaReactionCount = UIReactionUtils.manipulateCommentReactionData(tempVivaReactionCount, clickedReaction);
        UIReactionUtils.updateCommentReactionLayouts(MainActivity.this, tempVivaReactionCount, clickedReaction, layouts);
        // A null reaction type is sent for a removal; otherwise the index is turned into its
        // reaction type name.
        AppSync.ReactionOnComment(MainActivity.this, 3, vivaComment.commentId(), clickedReaction != -1 ? UIReactionUtils.getReactionType(clickedReaction): null);
        return UIReactionUtils.manipulateVivaCommentData(vivaComment, clickedReaction);
    }

    @Override
    public void VivaCommentDeleteClicked(int commentId, int position) {
        // The first listener only closes the confirmation dialog; the second deletes the comment
        // on whichever detail page is visible, then closes the dialog.
        commentDeleteDialog = DialogUtils.CommentDeleteDialog.showConfirmationDialog(MainActivity.this, view -> {
            commentDeleteDialog.dismiss();
            commentDeleteDialog = null;
        }, view -> {
            // The page is looked up again when the user confirms, not when the dialog opens, so
            // the delete reaches the page visible at that moment.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
            if (fragment instanceof TipDetailFragment){
                if (((TipDetailFragment) fragment).isVisible()) {
                    ((TipDetailFragment) fragment).deleteComment(commentId, position);
                }
            }else if (fragment instanceof PostDetailFragment){
                if (((PostDetailFragment) fragment).isVisible()){
                    ((PostDetailFragment) fragment).deleteComment(commentId, position);
                }
            }
            commentDeleteDialog.dismiss();
            commentDeleteDialog = null;
        });
        commentDeleteDialog.show();
    }

    @Override
    public void vipBadgeClicked() {
        goToCustomWebViewFragment(System.getConfigData().getUrls().getBadge(), System.getLocalString("setting_tab_badge"), false);
    }

    // Opens the reaction picker for a tip, post or tick. It keeps the target data and its two
    // layout holders in fields, so that onAnimationEnd can update the same objects once the finger
    // lifts.
    @Override
    public void popupReactionView(int postParentType, Tick tick, Post post, Tips tips, int marginLeft, int marginTop, ReactionInfoRowLayoutComponents reactionInfoRowLayoutComponents, ReactionButtonLayoutComponents reactionButtonLayoutComponents) {
        if (tick != null || post != null || tips != null){
            // The target id comes from the first non-null of post, tips and tick; for a tick,
            // parent type 1 selects its tip id and any other type its post id.
            int id = -1;
            if (post != null){
                id = post.getPostId();
            }else if (tips != null){
                id = tips.getTipId();
            }else if (tick != null){
                id = postParentType == 1 ? tick.getTipId() : tick.getPostId();
            }else{
                return;
            }
            // Same cap as for comments: left margins above 10 px become 10.
            if (marginLeft > 10){
                marginLeft = 10;
            }
            // Any earlier temp state is simply overwritten, since removeReactionView resets these
            // fields after each use.
            tempReactionType = postParentType;
            tempReactionTip = tips;
            tempReactionPost = post;
            tempReactionTick = tick;
            tempReactionInfoRowLayoutComponents = reactionInfoRowLayoutComponents;
            tempReactionButtonLayoutComponents = reactionButtonLayoutComponents;
            mReactionView = new ReactionView(MainActivity.this);
            mReactionView.show();
            mReactionView.setTargetCommentId(id);
            parentReactionView = new FrameLayout(this);
            parentReactionView.addView(mReactionView);
            int reactionViewHeight = (int) getResources().getDimension(R.dimen.emotion_height_view_reaction);
            parentReactionView.setId(0);
            rootContainer.addView(parentReactionView, 0, reactionViewHeight);
            ConstraintSet set = new ConstraintSet();
            set.clone(rootContainer);
            set.connect(parentReactionView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            set.connect(parentReactionView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.setMargin(parentReactionView.getId(), ConstraintSet.LEFT, marginLeft);
            set.setMargin(parentReactionView.getId(), ConstraintSet.TOP, marginTop);
            set.applyTo(rootContainer);
            int[] location = new int[2];
            parentReactionView.getLocationInWindow(location);
            int[] reactionViewParentLocation = new int[2];
            mReactionView.getLocationInWindow(reactionViewParentLocation);
            mReactionView.setStartY(marginTop);
            mReactionView.setEndY(marginTop + reactionViewHeight);
            isReactionViewVisible = true;
        }
    }

    @Override
    public void PostDetailFragmentReady(int post_id) {
        tempPostId = post_id;
        tempTipId = -1;
        replyCommentId = -1;
        UITool.setEditTextString(commentBoxET, CommentDraft.getDraft(2, post_id));
    }

    @Override
    public void reactionButtonClicked(int postParentType, Tick tick, Post post, Tips tips, ReactionInfoRowLayoutComponents reactionInfoRowLayoutComponents, ReactionButtonLayoutComponents reactionButtonLayoutComponents) {
        int reactedType;
        String userReaction = "";
        int partentId = -1;
        // The null check runs first, so the final else can never be reached; the order of the
        // branches decides which object's reaction and id are used when more than one is passed,
        // with tips ahead of post ahead of tick.
        if (tick == null && tips == null && post == null){
            return;
        }else if (tips != null){
            userReaction = tips.getUserReaction();
            partentId = tips.getTipId();
        }else if (post != null){
            userReaction = post.getUserReaction();
            partentId = post.getPostId();
        }else if (tick != null){
            userReaction = tick.getUserReaction();
            partentId = postParentType == 1 ? tick.getTipId() : tick.getPostId();
        }else{
            return;
        }

        // userReaction starts as "" but is overwritten by whichever branch ran, so a null here
        // means the user has not reacted yet.
        if (userReaction == null){
            reactedType = 0;
        }else{
            reactedType = -1;
        }

        // Data and layouts are updated locally before the server call, so the button changes at
        // once regardless of the network result.
        UIReactionUtils.manipulateReactionData(tick, post, tips, reactedType);
        UIReactionUtils.updateReactionInfoRowLayout(MainActivity.this, tick, post, tips, reactionInfoRowLayoutComponents);
        UIReactionUtils.updateReactionButtonLayout(MainActivity.this, tick, post, tips, reactedType, reactionButtonLayoutComponents);
        AppSync.ReactionOnComment(MainActivity.this, postParentType, partentId, reactedType != -1 ? UIReactionUtils.getReactionType(reactedType): null);
    }

    @Override
    public void LoginRequired() {
        launchLoginActivity(0, null, true);
    }

    @Override
    public void reactionDetailClicked(int postParentType, int partentId) {
        goToReactionDetailFragment(postParentType, partentId);
        saveEvent(MainActivity.this, "comment_reaction_list_tap", "parent_type", postParentType == 2 ? "post" : postParentType == 1 ? "tip" : Integer.valueOf(postParentType), "parent_id", partentId);
    }

    @Override
    public void TipDetailFragmentReady(int tipId) {
        tempTipId = tipId;
        tempPostId = -1;
        replyCommentId = -1;
        UITool.setEditTextString(commentBoxET, CommentDraft.getDraft(1, tipId));
    }

    @Override
    public void commentImagePreview(View sharedImageView, int latestUpdateVersion,  List<Img> imgList, int clickedImageIndex, String clickedImageUrl) {
        gotoImagePreviewActivity(sharedImageView,  latestUpdateVersion, imgList, clickedImageIndex, clickedImageUrl);
    }

    // Resets every piece of pending comment state except the text itself; -1 means no reply target
    // or position.
    private void removeReplyTargetAndFile(){
        replyCommentId = -1;
        tempReplyOfCommentPosition = -1;
        tempCommentImageFile = null;
        tempCommentImageDimension = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isReactionViewVisible){
            switch (event.getAction()){
                // Lifting the finger animates the picker back and hands
                // reactionViewAnimationListener the job of applying the choice and removing the
                // view.
                case MotionEvent.ACTION_UP:
                    mReactionView.backToNormal(reactionViewAnimationListener);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Only moves inside the picker's vertical band select an emotion; a move
                    // outside it resets the highlight.
                    int y = (int) event.getY();
                    if (mReactionView.getStartY() <= y && y <= mReactionView.getEndY()){
                        // select the emotion under the finger
                        for (int i = 0; i < mReactionView.emotions.length; i++){
                            // The touch x is shifted by the picker's left margin so it is measured
                            // in the picker's own coordinates, where each emotion's currentX and
                            // currentSize were laid out.
                            float x = event.getX() - mReactionView.getMarginLeft();
                            if (x > mReactionView.emotions[i].currentX && x < mReactionView.emotions[i].currentX + mReactionView.emotions[i].currentSize){
                                mReactionView.selected(i);
                                return true;
                            }
                        }
                        // A move inside the band but between emotions is still consumed, so the
                        // page below does not scroll.
                        return true;
                    }
                    mReactionView.backToNormal();
                    return true;
                default:
                    // Other actions, such as ACTION_DOWN, go to onTouchEvent, so they do not reach
                    // child views while the picker is open.
                    return super.onTouchEvent(event);
            }
        }
        // Every ACTION_MOVE while an edit text has focus counts as a drag step; the counter is
        // only reset after a dismissal, so moves from separate gestures add up.
        if (anythingETFocusing && event.getAction() == MotionEvent.ACTION_MOVE){
            draggingCounter++;
            // The sixth counted move triggers the dismissal: the counter goes 1, 2, ..., 6, and 6
            // > 5.
            if (draggingCounter > 5){
                // When a reply is in progress, its text is saved as a draft, and the box goes back
                // to the parent's draft: type 2 with the post id if a post is open, else type 1
                // with the tip id.
                if (replyCommentId != -1){
                    CommentDraft.checkAddDraft(replyCommentId, tempTipId, tempPostId, commentBoxET.getText().toString());
                    clearCommentBoxET();
                    int draftType = tempPostId != -1 ? 2 : (tempTipId != -1 ? 1 : -1);
                    UITool.setEditTextString(commentBoxET, CommentDraft.getDraft(draftType, tempPostId != -1 ? tempPostId : tempTipId));
                }
                // Clearing the focus flag stops more counting until a focus listener sets it
                // again.
                draggingCounter = 0;
                anythingETFocusing = false;
                UITool.checkEditTextFocusHideKeyboard(MainActivity.this, event);
            }
        }
        // This point is only reached when the picker is closed, so normal touches then reach the
        // children.
        return super.dispatchTouchEvent(event);
    }

    // Set only while a tip or post detail page is on top; the keyboard listener in onResume
    // changes the navigation bar only in that state.
    private boolean isCommentBoxShowing = false;

    // Position of the comment being replied to; passed to publishContent together with
    // replyCommentId, -1 when not replying.
    private int tempReplyOfCommentPosition = -1;
    // Parent type of the picker target: 3 for a comment, otherwise the postParentType given by the
    // caller; -1 when no picker is open.
    private int tempReactionType = -1;
    // Id of the tip or post whose detail page owns the comment box; only one of the two is not -1
    // at a time.
    private int tempPostId = -1, tempTipId = -1;
    // Comment id being replied to, -1 for a top-level comment; it also decides whether a focus
    // loss saves a draft or drops the reply.
    private int replyCommentId = -1;
    // Compressed image attached to the next comment, with its original dimensions in
    // tempCommentImageDimension; both are set from request 29 and cleared together.
    private File tempCommentImageFile = null;
    private FileUtil.DesiredDimension tempCommentImageDimension;
    private CommentReactionWidgetLayoutComponents tempCommentReactionWidgetLayoutComponents;
    private ReactionInfoRowLayoutComponents tempReactionInfoRowLayoutComponents;
    private ReactionButtonLayoutComponents tempReactionButtonLayoutComponents;
    private Tick tempReactionTick;
    private Post tempReactionPost;
    private Tips tempReactionTip;
    private VivaReactionCount tempVivaReactionCount;
    // Gates the send button: the text watcher sets it from the text length, and attaching an image
    // sets it to true.
    private boolean isBtnAvailable = true;


    // Keeps the send button state and colour in step with the comment text and enforces the length
    // limit.
    private TextWatcher commentEtTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int charLength = charSequence.length();
            // An emptied box turns sending off even if an image is attached, until the next image
            // is picked.
            isBtnAvailable = charLength > 0;
            if (commentBoxSendBtn != null){
                // The button turns purple when there is text or an attached image, otherwise grey.
                commentBoxSendBtn.setTextColor(charLength > 0 || tempCommentImageFile != null?ContextCompat.getColor(MainActivity.this, R.color.mainPurple):ContextCompat.getColor(MainActivity.this, R.color.thirdGrey));
            }
            // At 140 characters or more the text is cut to the first 139; for example, pasting 200
            // characters leaves 139. Setting the shorter text fires this watcher again with 139,
            // under the limit, so the cut does not loop.
            if (charLength >= 140){
                UITool.setEditTextString(commentBoxET, charSequence.subSequence(0, 139).toString());
                Toast.makeText(MainActivity.this, System.getLocalString("comment_input_exceed_limit"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    // True while the search close button is shown; showSearchCloseButton(false) clears it together
    // with the search text.
    private boolean showingSearchResult = false;
    // Username and title prepared by a goTo method before its transaction, then read by
    // onBackStackChanged when the page becomes the top entry.
    private String tempOtherProfileUsername = "", tempToolbarTitle = "";
    // CURRENT_STACK_TAG mirrors the top back-stack entry name so adjustToolbarGradientBackground
    // can tell which profile page is showing.
    private String tempStockCodeForDetail = null, CURRENT_STACK_TAG = "";
    // Link from the latest live-status update; the bubble click opens it through
    // tipPostUrlClicked.
    private String liveStatusDeepLink = null;
    // deepLinkExist and initFinished steer startup deep-link handling; shouldShowSoftKeyboard asks
    // the next detail page to open the keyboard; updateFragmentAfterLogin lets one login skip
    // rebuilding the tabs.
    private boolean isHomeToolBarTransparent = true, deepLinkExist = false, initFinished = false, isReactionViewVisible = false, shouldShowSoftKeyboard = false, updateFragmentAfterLogin = true;
    // personalFragmentScrollingHeight is the scroll offset in px at which the profile toolbar
    // switches from a fading colour to its full background.
    private int currentDisclaimerMode = 0, personalFragmentScrollingHeight = 0;
    // Runs when the picker's return animation ends, after ACTION_UP: it applies the chosen
    // reaction locally, sends it to the server, then removes the picker and resets its temp state.
    private Animation.AnimationListener reactionViewAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mReactionView.getCurrentPosition() == -1){
                // Nothing was selected, so the data and layouts stay as they are.
            }else if (tempReactionType == 3){
                // Type 3 updates the stored comment count and its widget layouts; the count object
                // is replaced by the one returned.
                tempVivaReactionCount = UIReactionUtils.manipulateCommentReactionData(tempVivaReactionCount, mReactionView.getCurrentPosition());
                UIReactionUtils.updateCommentReactionLayouts(MainActivity.this, tempVivaReactionCount, mReactionView.getCurrentPosition(), tempCommentReactionWidgetLayoutComponents);
            }else{
                // Other types update the tip, post or tick objects themselves, then redraw their
                // info row and button.
                UIReactionUtils.manipulateReactionData(tempReactionTick, tempReactionPost, tempReactionTip, mReactionView.getCurrentPosition());
                UIReactionUtils.updateReactionInfoRowLayout(MainActivity.this, tempReactionTick, tempReactionPost, tempReactionTip, tempReactionInfoRowLayoutComponents);
                UIReactionUtils.updateReactionButtonLayout(MainActivity.this, tempReactionTick, tempReactionPost, tempReactionTip, mReactionView.getCurrentPosition(), tempReactionButtonLayoutComponents);
            }
            // The server call happens only after the local update, and only when an emotion was
            // actually selected.
            if (mReactionView != null){
                if (mReactionView.getCurrentPosition() != -1){
                    AppSync.ReactionOnComment(MainActivity.this, tempReactionType, mReactionView.getTargetCommentId(), mReactionView.getCurrentPosition() != -1 ? UIReactionUtils.getReactionType(mReactionView.getCurrentPosition()): null);
                }
            }
            // Removal comes last because it nulls mReactionView and the temp fields used above.
            removeReactionView();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    // Whether the pending deep link or web-view event should fetch an access code; read when the
    // login redirection is followed in onResume or by a "login" deep link.
    private boolean deepLinkToSpecialEvent = false;



    // Focus listener for the comment box. It switches the window's keyboard mode and hides the
    // bottom bar while typing, and on focus loss keeps or drops the comment state.
    private final View.OnFocusChangeListener commentBoxFCL = (view, hasFocus) -> {
        anythingETFocusing = hasFocus;
        if (hasFocus){
            // Resize mode lets the layout shrink so the comment box stays above the keyboard; it
            // is set back to adjust-nothing on focus loss so other pages keep their size.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setViewVisibility(navigation, false);
        }else{
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        // Losing focus saves the top-level text as a draft for the open tip or post, while a reply
        // in progress is dropped (target and image) without saving.
        if (!hasFocus && commentBoxET != null){
            if (replyCommentId == -1) {
                CommentDraft.checkAddDraft(replyCommentId, tempTipId, tempPostId, commentBoxET.getText().toString());
            }else{
                removeReplyTargetAndFile();
            }
        }
    };


    // true shows the close button; false also empties the search box and hides the button.
    private void showSearchCloseButton(boolean write){
        if (write){
            tool_bar_search_close_button.setVisibility(View.VISIBLE);
            showingSearchResult = true;
        }else{
            toolBarSearchET.setText("");
            tool_bar_search_close_button.setVisibility(View.GONE);
            showingSearchResult = false;
        }
    }

    private void setSearchEditTextHint(String message){
        UITool.clearEditTextSetHint(toolBarSearchET, message);
    }

    // Sends each non-empty search text to the search list, but only while that list is the visible
    // page; clearing the box sends nothing.
    private final TextWatcher searchKeyListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,  int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && s.length() > 0){
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
                if (fragment != null && fragment instanceof SearchingListFragment) {
                    if (fragment.isVisible()){
                        ((SearchingListFragment) fragment).filterChar(s);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // anythingETFocusing is shared by both edit texts' focus listeners and read by
    // dispatchTouchEvent; draggingCounter counts moves toward the keyboard dismissal.
    private boolean anythingETFocusing = false;
    private int draggingCounter = 0;
    // Focusing the toolbar search box opens the search list page unless it is already the current
    // fragment, so tapping search from any page starts a search.
    private final View.OnFocusChangeListener searchOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            anythingETFocusing = b;
            if (b){
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
                if ( !(fragment instanceof SearchingListFragment)){
                    goToSearchListFragment();
                }
            }
        }
    };

    // The root fragments are created lazily here but are normally already made by initFragments;
    // replaceFragment then just hides the visible root and shows this one.
    private void goToStatusFragment() {
        if (statusFragment == null)
            statusFragment = new StatusFragment();
        replaceFragment(statusFragment, "status_fragment");
        saveEvent(MainActivity.this, "nav_tap", "page", "home");
    }


    private void goToStockMarketFragment() {
        if (stockMarketFragment == null)
            stockMarketFragment = new StockMarketFragment();
        replaceFragment(stockMarketFragment, "stock_market_fragment");
        saveEvent(MainActivity.this, "nav_tap", "page", "stock_list");
    }

    // Assumes personalFragment was created in initFragments; unlike the other two tabs, it is not
    // created here.
    private void goToPersonalPageFragment() {
        replaceFragment(personalFragment, "personal_fragment");
        // Logged-out users are recorded with object id 0.
        saveEvent(MainActivity.this, "pageview", "page", "profile", "object_id", MyAccount.isLoginSuccess() ? MyAccount.getUID(): 0);
        saveEvent(MainActivity.this, "nav_tap", "page", "profile");
    }

    // Owner uid and name of the tip or post about to open, read by onBackStackChanged to build the
    // detail toolbar; -1 and null mean unknown until the fetch finishes.
    private int tempDetailPageUid = -1;
    private String tempDetailPageUsername = null;

    // Opens a stock or index detail page; detailType 0 is stock, 1 is index and -1 means decide
    // from the code.
    private void goToStockDetailFragment(String stockCode, int detailType){
        // With -1, a code found in the index info map becomes type 1 (index) and any other code
        // type 0 (stock).
        if (detailType == -1){
            if (System.getIndexBasicInfoHashMap().containsKey(stockCode)){
                detailType = 1;
            }else{
                detailType = 0;
            }
        }
        StockDetailFragment stockDetailFragment = new StockDetailFragment();
        // With a null code the page gets neither type nor code, and the last code stays in
        // tempStockCodeForDetail.
        if (stockCode != null){
            stockDetailFragment.setDetailType(detailType);
            stockDetailFragment.setTargetStockCode(stockCode);
        }
        // Kept so onBackStackChanged can put the stock's name in the search hint when this page,
        // or a page returned to later, becomes the top entry.
        tempStockCodeForDetail = stockCode != null ? stockCode : tempStockCodeForDetail;
        replaceFragment(stockDetailFragment, "stock_detail_fragment");
        saveEvent(MainActivity.this, "pageview", "page", detailType == 1 ? "indice" : "stock", "object_id", stockCode);
    }

    // Only a true value lets the tip owner see the delete button; it is set from the tip data the
    // page opens with, and again when the tip data fetch finishes.
    private boolean tempTipActiveOrPending = false;
    // Opens a tip detail page from full tip data or, when only a hash is known (deep links), from
    // the hash. Owner fields are set before the transaction so the toolbar built in
    // onBackStackChanged can show the owner's name and delete button.
    private void goToTipDetailFragment(Tips tips, String tipHashId) {
        if (tips != null){
            if (tips.getUser() != null){
                tempDetailPageUid = tips.getUser().getUid();
                tempDetailPageUsername = tips.getUser().getName();
                // Status 1 or 0 counts as active or pending; any other status hides the owner's
                // delete button.
                tempTipActiveOrPending = tips.getStatus() == 1 || tips.getStatus() == 0;
            }else{
                tempDetailPageUid = -1;
                tempDetailPageUsername = null;
            }
        }else{
            tempDetailPageUid = -1;
            tempDetailPageUsername = null;
        }
        TipDetailFragment tipDetailFragment = new TipDetailFragment();
        // When the caller asked to jump to comments, the page is told to scroll to its title, and
        // onBackStackChanged opens the keyboard.
        tipDetailFragment.setInitScrollToTitle(shouldShowSoftKeyboard);
        if (tips != null){
            tipDetailFragment.setTipsData(tips);
        }else if (tipHashId != null){
            tipDetailFragment.setTipIdHash(tipHashId);
        }
        replaceFragment(tipDetailFragment, "tip_detail_fragment");
    }

    // Tick variant of the tip page: the page gets the tick data and fetches the rest itself; a
    // null tick does nothing.
    private void goToTipDetailFragment(Tick tick) {
        if (tick == null){
            return;
        }
        if (tick.getUser() != null){
            tempDetailPageUid = tick.getUser().getUid();
            tempDetailPageUsername = tick.getUser().getName();
            tempTipActiveOrPending = tick.getStatus() == 1 || tick.getStatus() == 0;
        }else{
            tempDetailPageUid = -1;
            tempDetailPageUsername = null;
        }
        TipDetailFragment tipDetailFragment = new TipDetailFragment();
        tipDetailFragment.setInitScrollToTitle(shouldShowSoftKeyboard);
        tipDetailFragment.setTickData(tick);
        replaceFragment(tipDetailFragment, "tip_detail_fragment");
    }

    // Opens another user's profile in a new PersonalFragment, or switches to the personal tab if
    // the target is the logged-in user.
    private void goToOtherUserProfileFragment(int targetUid, String targetUserName, String targetUserIdHash){
        // A target counts as "self" when either the uid or the hash matches; deep links pass uid
        // -1 and a hash, so only the hash comparison can match for them.
        if (!MyAccount.isLoginSuccess() || (MyAccount.getUID() != targetUid && !(MyAccount.getHashId().equals(targetUserIdHash)))){
            PersonalFragment personalFragment = new PersonalFragment();
            personalFragment.setShowingMyself(false);
            personalFragment.setProfileUid(targetUid);
            if (targetUserIdHash != null){
                personalFragment.setUserIdHash(targetUserIdHash);
            }
            replaceFragment(personalFragment, "other_user_profile_fragment");
            // The username is kept for the search hint; deep links pass "" and
            // personalFragmentDataReady fills it in once the profile loads.
            tempOtherProfileUsername = targetUserName;
            saveEvent(MainActivity.this, "pageview", "page", "user", "object_id", targetUid);
        }else{
            // Selecting the menu item runs onNavigationItemSelected, which shows the personal root
            // tab instead of a duplicate profile page.
            navigation.setSelectedItemId(R.id.navigation_personal);
        }
    }

    private void goToPersonalPageSettingFragment() {
        replaceFragment(new PersonalSettingFragment(), "personal_setting_fragment");
    }

    private void goToPersonalProfileEditFragment() {
        replaceFragment(new PersonalProfileEditFragment(), "personal_profile_edit_fragment");
    }

    // Opens the field editor; a non-null detailInfo is also kept as the toolbar title that
    // onBackStackChanged shows for this page.
    private void goToPersonalProfileEditDetailFragment(int type, String detailInfo, String saveDetailInfo) {
        PersonalProfileEditDetailFragment personalProfileEditDetailFragment = new PersonalProfileEditDetailFragment();
        personalProfileEditDetailFragment.setItemType(type);
        personalProfileEditDetailFragment.setItemName(detailInfo);
        personalProfileEditDetailFragment.setDataContent(saveDetailInfo);
        replaceFragment(personalProfileEditDetailFragment, "personal_profile_edit_detail_fragment");
        if (detailInfo != null){
            tempToolbarTitle = detailInfo;
        }
    }

    // true opens the following list and false the follower list of targetUid; the matching
    // localized title is kept for the toolbar.
    private void goToFriendListFragment(boolean what, int targetUid){
        FriendListFragment friendListFragment = new FriendListFragment();
        friendListFragment.setIsFollowingBlock(what);
        friendListFragment.setTargetUid(targetUid);
        replaceFragment(friendListFragment, "friend_list_fragment");
        tempToolbarTitle = System.getLocalString(what ? "personal_tab_following" : "personal_tab_fans");
    }

    // Post counterpart of goToTipDetailFragment: owner fields first, then full data or, for deep
    // links, the hash.
    private void goToPostDetailFragment(Post post, String postIdHash){
        if (post != null){
            if (post.getUser() != null){
                tempDetailPageUid = post.getUser().getUid();
                tempDetailPageUsername = post.getUser().getName();
            }else{
                tempDetailPageUid = -1;
                tempDetailPageUsername = null;
            }
        }else{
            tempDetailPageUid = -1;
            tempDetailPageUsername = null;
        }
        PostDetailFragment postDetailFragment = new PostDetailFragment();
        postDetailFragment.setInitScrollToTitle(shouldShowSoftKeyboard);
        if (post != null){
            postDetailFragment.setPostData(post);
        }else if (postIdHash != null){
            postDetailFragment.setPostIdHash(postIdHash);
        }
        replaceFragment(postDetailFragment, "post_detail_fragment");
    }

    private void goToPostDetailFragment(Tick tick){
        if (tick == null){
            return;
        }
        if (tick.getUser() != null){
            tempDetailPageUid = tick.getUser().getUid();
            tempDetailPageUsername = tick.getUser().getName();
        }else{
            tempDetailPageUid = -1;
            tempDetailPageUsername = null;
        }
        PostDetailFragment postDetailFragment = new PostDetailFragment();
        postDetailFragment.setTickData(tick);
        postDetailFragment.setInitScrollToTitle(shouldShowSoftKeyboard);
        replaceFragment(postDetailFragment, "post_detail_fragment");
    }

    // Opens the full-screen image viewer with the clicked URL, its index and the whole list;
    // latestUpdateVersion is accepted but not passed on.
    private void gotoImagePreviewActivity(View sharedImageView, int latestUpdateVersion,  List<Img> imgList, int clickedImageIndex, String clickedImageUrl){
        Intent imageIntent = new Intent(MainActivity.this, ImageViewActivity.class);
        imageIntent.putExtra("imageClickedUrl", clickedImageUrl);
        imageIntent.putExtra("imageClickedPosition", clickedImageIndex);
        // The list travels as one Serializable extra, so the Img items must be serializable.
        imageIntent.putExtra("imageList", (Serializable) imgList);
        // On Jelly Bean and later, the clicked view animates into the viewer as a shared element
        // named "image_view_transition"; older versions just start the activity.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN){
            startActivity(imageIntent, ActivityOptionsCompat.makeSceneTransitionAnimation(MainActivity.this, sharedImageView, "image_view_transition").toBundle());
        }else{
            startActivity(imageIntent);
        }
    }

    // Search mode 2 is the stock-only search used by post creation: a picked stock is tagged onto
    // the draft post instead of opening its detail page (see searchStockListStockIsClicked).
    private void goToStockSearchListFragment(){
        SearchingListFragment searchingListFragment = new SearchingListFragment();
        searchingListFragment.setSearchMode(2);
        replaceFragment(searchingListFragment, "stock_search_list_only_fragment");
    }

    private void goToMyGiftFragment() {
        replaceFragment(new MyGiftFragment(), "my_gift_fragment");
    }

    @Override
    public void goToMyGiftSentHistoryFragment() {
        replaceFragment(new GiftSentHistoryFragment(), "gift_sent_history_fragment");
    }

    private void goToAboutAppFragment() {
        replaceFragment(new AboutAppFragment(), "about_app_fragment");
    }

    private void goToFeedbackFragment() {
        replaceFragment(new FeedbackFragment(), "feedback_fragment");
    }

    private void goToNotificationCenterFragment(){
        replaceFragment(new NotificationCenterFragment(), "notification_center_fragment");
    }

    // A fresh fragment each time, kept in a field because the toolbar finish button, media results
    // and stock tagging all feed into it.
    private void goToPostCreationFragment(){
        postCreationFragment = new PostCreationFragment();
        replaceFragment(postCreationFragment, "post_creation_fragment");
    }

    // The preview page receives the post's image list and the index to show first.
    private void goToPostCreationImagePreviewFragment(List<Uri> uris, int adapterFocusedPosition){
        PostCreationImagePreviewFragment postCreationImagePreviewFragment = new PostCreationImagePreviewFragment();
        postCreationImagePreviewFragment.setUriList(uris, adapterFocusedPosition);
        replaceFragment(postCreationImagePreviewFragment, "post_creation_image_preview_fragment");
    }

    private void goToRankingListPageFragment() {
        replaceFragment(new RankingListPageFragment(), "ranking_list_page_fragment");
    }

    private void goToAddFriendFragment() {
        replaceFragment(new AddFriendSuggestionFragment(), "add_friend_suggestion_fragment");
    }

    // Search mode 1 is the general search started from the toolbar search box.
    private void goToSearchListFragment() {
        SearchingListFragment fragment = new SearchingListFragment();
        fragment.setSearchMode(1);
        replaceFragment(fragment, "searching_list_fragment");
    }

    // withParameters is passed to the page with the URL; the title is kept for the toolbar, and an
    // empty title leaves the toolbar title blank.
    private void goToCustomWebViewFragment(String urlOfEvent, String eventTitle, boolean withParameters) {
        CustomWebViewFragment customWebViewFragment = new CustomWebViewFragment();
        customWebViewFragment.setUrl(urlOfEvent, withParameters);
        replaceFragment(customWebViewFragment, "custom_web_view_fragment");
        tempToolbarTitle = eventTitle;
    }

    // Type and id travel as fragment arguments under the keys "type" and "id".
    private void goToReactionDetailFragment(int postParentType, int partentId){
        ReactionDetailFragment reactionDetailFragment = new ReactionDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", postParentType);
        bundle.putInt("id", partentId);
        reactionDetailFragment.setArguments(bundle);
        replaceFragment(reactionDetailFragment, "reaction_detail_fragment");
    }

    // Central navigation step. A root tab is shown by hiding the visible root in one back-stack
    // transaction named after the tab. Any other page is added to the frame on top of whatever is
    // showing, hiding that fragment, under the given back-stack name, which onBackStackChanged
    // later reads. State loss is allowed on every commit, so a transaction made after state saving
    // is not rejected.
    private void replaceFragment(Fragment fragment, String backStackName) {
        // Assumes all three roots exist; initFragments creates them in onCreate, before any
        // navigation.
        if (fragment == statusFragment || fragment == stockMarketFragment || fragment == personalFragment) {
            if (statusFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().hide(statusFragment).show(fragment).addToBackStack(backStackName).commitAllowingStateLoss();
            } else if (stockMarketFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().hide(stockMarketFragment).show(fragment).addToBackStack(backStackName).commitAllowingStateLoss();
            } else if (personalFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().hide(personalFragment).show(fragment).addToBackStack(backStackName).commitAllowingStateLoss();
            } else {
                // Switching to a root from a stacked page (no root visible) hides the current page
                // and records the entry as "ignore", which backFragment treats specially.
                getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame)).show(fragment).addToBackStack("ignore").commitAllowingStateLoss();
            }

        } else {
            // A page that is already visible is not added a second time.
            if (!fragment.isVisible()) {
                if (statusFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().hide(statusFragment).add(R.id.main_fragment_frame, fragment).addToBackStack(backStackName).commitAllowingStateLoss();
                } else if (stockMarketFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().hide(stockMarketFragment).add(R.id.main_fragment_frame, fragment).addToBackStack(backStackName).commitAllowingStateLoss();
                } else if (personalFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().hide(personalFragment).add(R.id.main_fragment_frame, fragment).addToBackStack(backStackName).commitAllowingStateLoss();
                } else if (deepLinkExist && !initFinished){
                    getSupportFragmentManager().beginTransaction().hide(statusFragment).add(R.id.main_fragment_frame, fragment).addToBackStack(backStackName).commitAllowingStateLoss();
                    initFinished = true;
                } else {
                    // Otherwise the fragment currently found in the frame is hidden and the new
                    // one added on top.
                    getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame)).add(R.id.main_fragment_frame, fragment).show(fragment).addToBackStack(backStackName).commitAllowingStateLoss();
                }
            }
        }
    }


    // Builds the tip detail toolbar (mode 9) and shows the delete button only to the owner of a
    // tip that is active or pending.
    private void updateTipToolBar(int TargetUid, String targetUserName, boolean tipActiveOrPending){
        showToolBarSet(9);
        // Without a username or uid the toolbar keeps mode 9 with no title or button image;
        // TipDetailFragmentFetchDataFinished calls again once the data arrives.
        if (targetUserName == null || TargetUid == -1){
            return;
        }
        setToolbarTitle(String.format(System.getLocalString("tip_detail_title"), targetUserName));
        // The delete button is hidden for visitors, for an unknown own uid (-1), for other users'
        // tips, and for tips that are neither active nor pending.
        if (!MyAccount.isLoginSuccess() || MyAccount.getUID() == -1 || MyAccount.getUID() != TargetUid || !tipActiveOrPending){
            setupToolBarRightDynamicImageButtonImage(false, 0);
        }else {
            setupToolBarRightDynamicImageButtonImage(true, R.drawable.sv_button_delete);
        }
    }

    // Post version of updateTipToolBar; posts have no status check, so their owner always gets the
    // delete button.
    private void updatePostToolBar(int TargetUid, String targetUserName){
        showToolBarSet(9);
        if (targetUserName == null || TargetUid == -1){
            return;
        }
        setToolbarTitle(String.format(System.getLocalString("post_detail_title"), targetUserName));
        if (!MyAccount.isLoginSuccess() || MyAccount.getUID() == -1 || MyAccount.getUID() != TargetUid){
            setupToolBarRightDynamicImageButtonImage(false, 0);
        }else {
            setupToolBarRightDynamicImageButtonImage(true, R.drawable.sv_button_delete);
        }
    }

    // A visible button gets its image through Glide; a hidden one also has its drawable cleared.
    private void setupToolBarRightDynamicImageButtonImage(boolean visible, int resId){
        if (toolBarRightDynamicImageButton == null)
            return;
        if (visible){
            toolBarRightDynamicImageButton.setVisibility(View.VISIBLE);
            Glide.with(MainActivity.this).load(resId).into(toolBarRightDynamicImageButton);
        }else{
            toolBarRightDynamicImageButton.setImageDrawable(null);
            toolBarRightDynamicImageButton.setVisibility(View.GONE);
        }
    }

    // Stores updateFragmentAfterLogin for onResume to read after login, and passes the type and an
    // optional redirection to the login screen.
    private void launchLoginActivity(int type, String redirection, boolean updateFragmentAfterLogin) {
        this.updateFragmentAfterLogin = updateFragmentAfterLogin;
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.putExtra("type", type);
        if (redirection != null){
            intent.putExtra("redirection", redirection);
        }
        // Request code 1; a login is recognized in onActivityResult by result code 99, whatever
        // the request code.
        startActivityForResult(intent, 1);
    }

    // Rebuilds the three root fragments' views by detaching and attaching them in one transaction,
    // so they reload with current login and language. jumpToFirstTab then pops the back stack back
    // to before the "status_fragment" entry and selects the personal item; otherwise, if the
    // status tab was not the visible one, the top page is popped.
    private void updateMainFragments(boolean jumpToFirstTab) {
        // Read before the transaction, since the detach and attach change what is visible.
        boolean isStatusFragmentVisible = (statusFragment != null && statusFragment.isVisible()) ? true: false;
        getSupportFragmentManager().beginTransaction().detach(statusFragment).detach(stockMarketFragment).detach(personalFragment).attach(statusFragment).attach(stockMarketFragment).attach(personalFragment).commitAllowingStateLoss();
        if (jumpToFirstTab) {
            getSupportFragmentManager().popBackStack("status_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (navigation != null)
                navigation.setSelectedItemId(R.id.navigation_personal);
        }else{
            if (!isStatusFragmentVisible)
                backFragment();
        }
    }

    private void setToolbarTitle(String msg) {
        UITool.setTextViewString(toolbarTitleTv, msg);
    }

    // Initialisation order matters: the system check runs before super.onCreate, initView must
    // find the views before initListener attaches handlers to them, and initView also adds the
    // root fragments.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.checkSystemInit(MainActivity.this, this);
        super.onCreate(savedInstanceState);
        initView();
        initStaticText();
        initListener();
        initInAppPurchase();
        // The VIP list is only queried for a logged-in account; after a later login,
        // onActivityResult queries it.
        if (MyAccount.isLoginSuccess()){
            AppSync.queryVipList(this);
        }
    }

    // Replaces any current watcher with a new live-status subscription. Each update with data is
    // passed to the main thread, where its link is stored and the bubble pops up; failures and
    // completion are ignored.
    private void subscribeLiveStatus(){
        AppSync.removeSubscriptionWatcher(liveStatusSubscriptionWatcher);
        liveStatusSubscriptionWatcher = ClientFactory.getInstance(MainActivity.this)
                .subscribe(LiveStatusUpdatedSubscription.builder().build());
        liveStatusSubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<LiveStatusUpdatedSubscription.Data>() {
            @Override
            public void onResponse(@Nonnull Response<LiveStatusUpdatedSubscription.Data> response) {
                if (response != null){
                    if (response.data() != null){
                        if (response.data().liveStatusUpdated() != null){
                            // The callback may arrive off the main thread, so both the field write
                            // and the bubble UI run through runOnUiThread.
                            runOnUiThread(() -> {
                                liveStatusDeepLink = response.data().liveStatusUpdated().link;
                                BubbleDialog.popup(MainActivity.this, bubbleDialog, bubbleDialogSlideUp, bubbleDialogMessageTv, response.data().liveStatusUpdated());
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(@Nonnull ApolloException e) {

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    // Restarts the front-only watchers (network, live status, unread check) and applies a login
    // that finished while this activity was in the background: onActivityResult runs before
    // onResume, so a set isLoginStatusChanged is handled here once and then cleared.
    @Override
    protected void onResume() {
        super.onResume();
        mNetworkDisposable = System.subscribeInternetConnection(getApplicationContext(), connectionErrorAlert);
        // Clears the launcher icon badge each time the screen comes to the front.
        ShortcutBadger.removeCount(this);

        subscribeLiveStatus();

        // Only checks the server when no unread flag is set yet, to avoid repeated queries once
        // the icon already shows new messages.
        if (MyAccount.isLoginSuccess() && !MyAccount.isUnreadMessageExist()){
            MyAccount.checkUnreadMessageExist(getApplicationContext(), shakeNotificationAnimation, notificationFrame, tool_bar_notification_button);
        }
        if (isLoginStatusChanged){
            if (personalFragment != null){
                // The personal tab is pointed at the newly logged-in uid before the fragments are
                // rebuilt.
                personalFragment.setProfileUid(MyAccount.getUID());
            }
            if (updateFragmentAfterLogin){
                updateMainFragments(true);
            }
            // "notification" opens the notification page; any other redirection is treated as a
            // URL, with an access code fetched only when the event asked for it and the user is
            // now logged in.
            if (loginRedirectionPath != null){
                if (loginRedirectionPath.equals("notification")){
                    goToNotificationCenterFragment();
                }else{
                    checkIfUrlEventType(loginRedirectionPath, deepLinkToSpecialEvent && MyAccount.isLoginSuccess());
                }
            }
            isLoginStatusChanged = false;
        }
        // Purchases are only queried when the billing client reports code 0, so a client that is
        // not ready is skipped until the next resume.
        if (mBillingManager != null){
            if (mBillingManager.getBillingClientResponseCode() == 0)
                mBillingManager.queryPurchases();
        }

        // While a detail page's comment box is showing, the bottom bar hides when the keyboard
        // opens and comes back, with refreshed titles, when it closes.
        KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
            if (navigation != null && isCommentBoxShowing){
                if (!isOpen){
                    setViewVisibility(navigation, true);
                    updateNavigationTitle();
                }else {
                    setViewVisibility(navigation, false);
                }
            }
        });
        // Resets the one-shot flag, so a login started with false skips only the next rebuild.
        updateFragmentAfterLogin = true;
    }

    // Releases the billing connection, the subscription, the database handlers and the timers; the
    // billing field is nulled so later callbacks see no manager.
    @Override
    protected void onDestroy() {
        UITool.DebugLog(LOG_TAG, "onDestroy", "");
        if (mBillingManager != null) {
            mBillingManager.destroy();
            mBillingManager = null;
        }
        AppSync.removeSubscriptionWatcher(liveStatusSubscriptionWatcher);
        System.clearDatabaseHandlers();
        System.destroyAllTimerTask();
        saveEvent(MainActivity.this, "app_close");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        UITool.DebugLog(LOG_TAG, "onPause", "");
        // Disposing the network watcher here pairs with its creation in onResume, so a new one is
        // made on every resume.
        if (mNetworkDisposable != null){
            mNetworkDisposable.dispose();
        }
        AppSync.removeSubscriptionWatcher(liveStatusSubscriptionWatcher);
        super.onPause();

    }

    @Override
    protected void onStop() {
        UITool.DebugLog(LOG_TAG, "onStop", "");
        super.onStop();
    }



    // Stores the system status bar height, looked up by resource name, for later layout use, then
    // sets each bottom navigation icon to 27 by 27 dp.
    private void setupNavigationBar() {
        // getIdentifier returns 0 when the resource is missing, so the stored height is only set
        // when the lookup succeeds.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            setBottomNavigationBarHeight(getResources().getDimensionPixelSize(resourceId));
        }
        if (navigation == null)
            return;
        // The first child of the navigation view is taken to be its menu view, and each item's
        // icon is found by the design library's icon id.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View iconView = menuView.getChildAt(i).findViewById(android.support.design.R.id.icon);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // set your height here
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, displayMetrics);
            // set your width here
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }
    }

    // Creates the billing manager with callbacks. A finished consume updates whichever purchase
    // dialog is open, the gift dialog first, then refreshes the coin count on the personal tab.
    private void initInAppPurchase(){
        mBillingManager = new BillingManager(MainActivity.this, new BillingManager.BillingUpdatesListener(){
            @Override
            public void onBillingClientSetupFinished() {
                UITool.DebugLog("MainActivity", "onBillingClientSetupFinished", "");
            }

            @Override
            public void onConsumeFinished(Purchase purchase, int result) {
                UITool.DebugLog("MainActivity", "onConsumeFinished", "");
                // With the gift dialog open, its coin panel is removed and the success view shown;
                // the coin dialog is only updated when no gift dialog is open.
                if (giftDialog != null){
                    DialogUtils.GiftDialog.removeCoinsDialog(MainActivity.this, giftDialog, getSupportFragmentManager(), true);
                    DialogUtils.GiftDialog.showPaymentSuccessUI(giftDialog);
                } else if (mCoinsDialog != null){
                    DialogUtils.CoinsDialog.showPaymentSuccessUI(mCoinsDialog, getSupportFragmentManager(), MainActivity.this);
                }
                if (personalFragment != null){
                    personalFragment.updateMyProfileGoldCount();
                }
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                UITool.DebugLog("MainActivity", "onPurchasesUpdated", "");
            }

            @Override
            public void onPurchaseCanceled() {
            }

            @Override
            public void onPurchaseUpdating() {
            }

        });
    }

    // Set when login reports success and consumed in onResume; loginRedirectionPath holds where to
    // go next, or null.
    private boolean isLoginStatusChanged = false;
    private String loginRedirectionPath;

    // Handles every child activity result: login (result 99), profile edit refresh, image crop
    // picking, and the two media picker requests (23 for post images, 29 for a comment image). The
    // checks are independent ifs, so one result can match several.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 99 is treated as a successful login regardless of request code; the redirection
        // is kept for onResume.
        if (resultCode == 99){
            isLoginStatusChanged = true;
            AppSync.queryVipList(MainActivity.this);
            if (data != null){
                loginRedirectionPath = data.getStringExtra("redirection");
            }
            // Tab titles are refreshed at once, since login can change the language in use.
            runOnUiThread(() -> updateNavigationTitle());
        }

        // Either of the two request and result pairs refreshes the profile edit page, but only if
        // it is the visible fragment.
        if (requestCode == 9999 && resultCode == 100000 || requestCode == 1013 && resultCode == 1007){
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
            if (f instanceof PersonalProfileEditFragment) {
                if (f.isVisible()) {
                    ((PersonalProfileEditFragment) f).refreshProfileData();
                }
            }
        }
        // If reading the picked image needs storage permission on API 23+, the URI is kept and
        // permission requested; the crop then starts from onRequestPermissionsResult. Otherwise
        // cropping starts at once.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri) && Build.VERSION.SDK_INT >= 23) {
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            }else{
                launchCropImageActivity(MainActivity.this, imageUri);
            }
        }
        // Request 23 returns the post images chosen in the picker, which are appended to the post
        // draft.
        if (data != null && requestCode == 23) {
            List<Uri> selection = Matisse.obtainResult(data);
            passMatisseResultUriListToPostCreationFragment(selection);
        }else if (data != null && requestCode == 29){
            if (commentBoxWidgetImage != null && commentBoxWidgetImageFrame != null){
                List<Uri> selection = Matisse.obtainResult(data);
                // Only a result with exactly one item is used; an empty or longer selection leaves
                // the comment box unchanged.
                if (selection != null && selection.size() == 1){
                    String path = FileUtil.getRealFilePath(this, selection.get(0));
                    tempCommentImageDimension = FileUtil.getImageDimension(path);
                    // Width over height of the original, used to keep the preview's shape; for a
                    // 1200 by 800 image the rate is 1.5.
                    float rate = (float) tempCommentImageDimension.getWidth()/tempCommentImageDimension.getHeight();
                    // The compressed copy, not the original path, is what the comment later
                    // uploads.
                    tempCommentImageFile = FileUtil.compressAndResizeImageFile(path,25);
                    commentBoxWidgetImageFrame.setVisibility(View.VISIBLE);
                    // The preview is requested at maxSize px tall and rate times maxSize wide;
                    // with a rate of 1.5 and a maxSize of 200 px that is 300 by 200.
                    int maxSize = getResources().getDimensionPixelSize(R.dimen._85sdp);
                    Glide.with(MainActivity.this).load(tempCommentImageFile).apply(RequestOptions.overrideOf((int)(rate * maxSize), maxSize)).into(commentBoxWidgetImage);
                    // An attached image alone makes the comment sendable, so the button is enabled
                    // and turned purple even with empty text.
                    isBtnAvailable = true;
                    if (commentBoxSendBtn != null){
                        commentBoxSendBtn.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.mainPurple));
                    }
                }
            }
        }
    }

    // Post image URIs can only be added while a post creation page exists; results arriving
    // without one are dropped.
    private void passMatisseResultUriListToPostCreationFragment(List<Uri> uris){
        if (postCreationFragment != null){
            postCreationFragment.appendPostImageUriList(uris);
        }
    }

    // Routes a deep link by type to its page. Stock and index keys are upper-cased, and the search
    // hint shows the stock's name when the code is known. Unknown types and null keys do nothing.
    private void deepLinking(String deepLinkType, String deepLinkKey){
        if (deepLinkKey == null){
            return;
        }
        switch (deepLinkType){
            case "stock":
                goToStockDetailFragment(deepLinkKey.toUpperCase(), 0);
                if (System.getStockCodeObjectHashMap().containsKey(deepLinkKey.toUpperCase())){
                    setSearchEditTextHint(((BasicInfo) System.getStockCodeObjectHashMap().get(deepLinkKey.toUpperCase())).getName().getLang());
                }
                break;
            case "index":
                goToStockDetailFragment(deepLinkKey.toUpperCase(), 1);
                if (System.getStockCodeObjectHashMap().containsKey(deepLinkKey.toUpperCase())){
                    setSearchEditTextHint(((BasicInfo) System.getStockCodeObjectHashMap().get(deepLinkKey.toUpperCase())).getName().getLang());
                }
                break;
            case "user":
                // Uid -1 with the key as hash makes goToOtherUserProfileFragment resolve the user
                // by hash; the hint is set from the name held at that moment, "" for a new page.
                goToOtherUserProfileFragment(-1, "", deepLinkKey);
                setSearchEditTextHint(tempOtherProfileUsername);
                break;
            case "tip":
                goToTipDetailFragment(null, deepLinkKey);
                break;
            case "post":
                goToPostDetailFragment(null, deepLinkKey);
                break;
            case "gift":
                goToMyGiftFragment();
                break;
            // A visitor goes to login with the key as redirection; onResume follows it after
            // login. A logged-in user has the key opened as a URL at once.
            case "login":
                if (!MyAccount.isLoginSuccess()){
                    launchLoginActivity(0, deepLinkKey, true);
                }else{
                    checkIfUrlEventType(deepLinkKey, deepLinkToSpecialEvent);
                }
                break;
        }
    }

    // Reads deep-link extras from an intent. With a type present, it routes the link; without one
    // and with checkUnreadNotification, the notification icon is marked unread, as for an intent
    // from a pushed notification.
    private void checkDeepLink(Intent intent, boolean checkUnreadNotification){
        if (intent != null && intent.getExtras() != null){
            Bundle bundle = intent.getExtras();
            // The special-event flag is read from every intent with extras, even when it holds no
            // link.
            deepLinkToSpecialEvent = bundle.getBoolean("DEEP_LINK_SPECIAL_EVENT", false);
            String deepLinkType = bundle.getString("DEEP_LINK_TYPE", null);
            String deepLinkKey = bundle.getString("DEEP_LINK_KEY", null);
            if (deepLinkType != null){
                deepLinkExist = true;
                deepLinking(deepLinkType, deepLinkKey);
            }else if (checkUnreadNotification){
                updateNotificationIcon(getApplicationContext(), shakeNotificationAnimation, notificationFrame, tool_bar_notification_button, true);
                MyAccount.setUnreadMessageExist(true);
            }
            // Any intent with extras ends startup deep-link handling, so onBackStackChanged stops
            // re-reading the launch intent.
            initFinished = true;
        }else if (checkUnreadNotification){
            updateNotificationIcon(getApplicationContext(), shakeNotificationAnimation, notificationFrame, tool_bar_notification_button, true);
            MyAccount.setUnreadMessageExist(true);
        }
    }



    // An intent delivered to the running activity is always checked with unread marking on, so a
    // new intent without a link still lights the notification icon.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkDeepLink(intent, true);
    }

    // Attaches listeners to views found in initView; must run after it, or the fields are still
    // null.
    private void initListener() {
        navigation.setOnNavigationItemSelectedListener(this);
        tool_bar_notification_button.setOnClickListener(this);
        tool_bar_in_personal_page_setting_button.setOnClickListener(this);
        toolBarSearchET.addTextChangedListener(searchKeyListener);
        toolBarSearchET.setOnFocusChangeListener(searchOnFocusChangeListener);
        commentBoxET.setOnFocusChangeListener(commentBoxFCL);
        commentBoxET.addTextChangedListener(commentEtTextWatcher);
        // Tapping anywhere on the search bar area moves focus to the search box, which in turn
        // opens the search page through searchOnFocusChangeListener.
        search_tool_bar_set.setOnClickListener(view -> toolBarSearchET.requestFocus());
        tool_bar_search_close_button.setOnClickListener(this);
        toolbarBackButton.setOnClickListener(this);
        toolBarRightDynamicImageButton.setOnClickListener(this);
        toolBarRightFinishButton.setOnClickListener(this);
        disclaimerMessageTv.setOnClickListener(this);
        commentBoxSendBtn.setOnClickListener(this);
        commentBoxImageBtn.setOnClickListener(this);
        commentBoxWidgetImageCloseBtn.setOnClickListener(this);
        // A bubble tap opens its link; the tap is logged and the state set to HIDDEN only if the
        // bubble was fully shown. The bubble then fades from opaque to clear over 1000 ms.
        bubbleDialog.setOnClickListener(v -> {
            tipPostUrlClicked(liveStatusDeepLink);
            if (BubbleDialog.getStatus() == BubbleDialog.SHOWN){
                BubbleDialog.setStatus(BubbleDialog.HIDDEN);
                saveEvent(MainActivity.this, "live_status", "action", "tap", "url", liveStatusDeepLink);
            }
            bubbleDialog.clearAnimation();
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(1000);
            bubbleDialog.startAnimation(anim);
        });
    }

    // Sets the content view and finds every view the activity uses. It sizes the toolbar and its
    // margins from the action bar and status bar heights, builds the live-status bubble, maybe
    // shows a full-screen ad, and finally adds the root fragments.
    private void initView() {
        setContentView(R.layout.activity_main);
        UITool.saveActionBarHeight(MainActivity.this);
        rootContainer = findViewById(R.id.container);
        main_fragment_frame = findViewById(R.id.main_fragment_frame);
        connectionErrorAlert = findViewById(R.id.mainpage_connection_alert_box);
        homepage_toolbar = findViewById(R.id.homepage_toolbar);
        // The toolbar height covers the status bar too (action bar plus status bar), because the
        // layout draws under a transparent status bar.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) homepage_toolbar.getLayoutParams();
        lp.height = UITool.getActionBarHeight() + UITool.getStatusBarHeight();
        homepage_toolbar.setLayoutParams(lp);
        search_tool_bar_set = findViewById(R.id.search_tool_bar_set);
        personal_tool_bar_set = findViewById(R.id.personal_tool_bar_set);
        tool_bar_notification_button = findViewById(R.id.tool_bar_notification_button);
        notificationFrame = findViewById(R.id.tool_bar_notification_button_whole_frame);
        tool_bar_in_personal_page_setting_button = findViewById(R.id.tool_bar_in_personal_page_setting_button);
        toolBarRightDynamicImageButton = findViewById(R.id.tool_bar_right_dynamic_image_button);
        toolBarRightFinishButton = findViewById(R.id.tool_bar_right_finish_button);
        toolbarRightFinishButtonTv = findViewById(R.id.tool_bar_right_finish_button_tv);
        toolBarSearchET = findViewById(R.id.tool_bar_search_edittext);
        tool_bar_search_close_button = findViewById(R.id.tool_bar_search_close_button);
        toolbarBackButton = findViewById(R.id.tool_bar_general_back_button);
        toolbarTitleTv = findViewById(R.id.tool_bar_general_title_text);
        commentBoxWidget = findViewById(R.id.comment_box_widget);
        commentBoxET = findViewById(R.id.comment_box_widget_et);
        commentBoxImageBtn = findViewById(R.id.comment_box_widget_img_icon);
        commentBoxSendBtn = findViewById(R.id.comment_box_widget_send_tv);
        commentBoxWidgetImageFrame = findViewById(R.id.comment_box_widget_image_frame);
        commentBoxWidgetImageCloseBtn = findViewById(R.id.comment_box_widget_image_close_btn);
        commentBoxWidgetImage = findViewById(R.id.comment_box_widget_image);
        bubbleDialog = findViewById(R.id.bubble_dialog);
        bubbleDialogMessageTv = findViewById(R.id.bubble_dialog_message_tv);
        // A placeholder inside the bubble is given the same toolbar height, so the bubble content
        // sits below the toolbar.
        View dummyV = findViewById(R.id.bubble_dialog_dummy);
        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) dummyV.getLayoutParams();
        lp4.height = UITool.getActionBarHeight() + UITool.getStatusBarHeight();
        dummyV.setLayoutParams(lp4);
        // The bubble slides from the top with gestures on and starts shown; it is hidden at once
        // below until a live-status update pops it up.
        bubbleDialogSlideUp = new SlideUpBuilder(bubbleDialog)
                .withStartState(SlideUp.State.SHOWED)
                .withStartGravity(Gravity.TOP)
                .withGesturesEnabled(true)
                .withListeners(new SlideUp.Listener.Events() {
                    @Override
                    public void onSlide(float percent) {
                        // Slide percent drives the shared bubble state: strictly between 0 and 100
                        // is SLIDING, 0 is SHOWN, and reaching 100 only counts as a user
                        // dismissal, logged as "cancel", when it came from a slide.
                        if (percent > 0 && percent < 100){
                            BubbleDialog.setStatus(BubbleDialog.SLIDING);
                        }else if (percent == 0){
                            BubbleDialog.setStatus(BubbleDialog.SHOWN);
                        }else if (percent == 100 && BubbleDialog.getStatus() == BubbleDialog.SLIDING){
                            BubbleDialog.setStatus(BubbleDialog.HIDDEN);
                            saveEvent(MainActivity.this, "live_status", "action", "cancel", "url", liveStatusDeepLink);
                        }
                    }

                    @Override
                    public void onVisibilityChanged(int visibility) {

                    }
                })
                .withSlideFromOtherView(findViewById(R.id.container))
                .build();
        bubbleDialogSlideUp.hideImmediately();
        commentBoxET.setHint(System.getLocalString("comment_input_placeholder"));
        commentBoxSendBtn.setText(System.getLocalString("comment_input_send_btn"));
        navigation = findViewById(R.id.navigation);
        setupNavigationBar();
        shakeNotificationAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.notification_button_animation);
        bubbleDialogAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.notification_button_animation);
        disclaimerMessageTv = findViewById(R.id.disclaimer_message_box_tv);
        RelativeLayout toolbarFrame = findViewById(R.id.homepage_toolbar_margin_top);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = UITool.getStatusBarHeight();
        toolbarFrame.setLayoutParams(lp2);
        StatusBarUtil.setTransparentForImageView(MainActivity.this, null);
        // Runs before the root fragments are added, so the ad dialog appears on top of the first
        // screen.
        checkAndShowAd();
        // The threshold is the profile header height (user or visitor version, chosen by login
        // state at creation) minus the status bar and action bar heights, i.e. the scroll at which
        // the header is hidden under the toolbar.
        personalFragmentScrollingHeight = MyAccount.isLoginSuccess() ? UITool.getUserProfileFragmentHeight(MainActivity.this) - UITool.getStatusBarHeight() - UITool.getActionBarHeight() : UITool.getVisitorProfileFragmentHeight(MainActivity.this) - UITool.getStatusBarHeight() - UITool.getActionBarHeight();
        initFragments();
    }

    // Adds all three root fragments in one transaction, leaving only the status tab visible, and
    // records it as "init". That entry is the floor of the back stack: backFragment finishes the
    // activity when only it remains.
    private void initFragments() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (statusFragment == null) {
            statusFragment = new StatusFragment();
        }
        if (stockMarketFragment == null) {
            stockMarketFragment = new StockMarketFragment();
        }
        if (personalFragment == null) {
            personalFragment = new PersonalFragment();
            personalFragment.setProfileUid(MyAccount.getUID());
        }
        fragmentTransaction.add(R.id.main_fragment_frame, statusFragment);
        fragmentTransaction.add(R.id.main_fragment_frame, stockMarketFragment);
        fragmentTransaction.add(R.id.main_fragment_frame, personalFragment);
        fragmentTransaction.hide(stockMarketFragment);
        fragmentTransaction.hide(personalFragment);
        fragmentTransaction.addToBackStack("init").commitAllowingStateLoss();
        // The toolbar and disclaimer are set up directly, because the "init" transaction is only
        // committed later.
        showToolBarSet(1);
        setSearchEditTextHint(System.getLocalString("search_bar_normal_case_hint"));
        showDisclaimerMessage(true, 0);
        setViewVisibility(navigation, true);
        // The listener is registered after the commit call, but the commit runs later, so the
        // "init" entry still fires onBackStackChanged, which is where a launch deep link is first
        // checked.
        getSupportFragmentManager().addOnBackStackChangedListener(MainActivity.this);
    }

    private void initStaticText() {
        updateNavigationTitle();
    }

    // The three tab titles come from the localized string table by fixed menu index 0 to 2, so the
    // menu must keep that order.
    private void updateNavigationTitle(){
        if (navigation == null){
            return;
        }
        navigation.getMenu().getItem(0).setTitle(System.getLocalString("main_tabbar_first"));
        navigation.getMenu().getItem(1).setTitle(System.getLocalString("main_tabbar_second"));
        navigation.getMenu().getItem(2).setTitle(System.getLocalString("main_tabbar_third"));
    }

    // Opens an event URL in the in-app web view. With shouldUseCode, an access code is fetched
    // first and added as a query parameter; the progress dialog is dismissed on every response
    // path and on failure.
    private void checkIfUrlEventType(String urlOfEvent, boolean shouldUseCode){
        if (shouldUseCode){
            ProgressDialog progressDialog = DialogUtils.LoadingProgressDialog.getProgressDialog(MainActivity.this);
            progressDialog.show();
            MyAccount.getEventAccessCodeForURL(MainActivity.this, new retrofit2.Callback<GeneralResponse>() {
                @Override
                public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull retrofit2.Response<GeneralResponse> response) {
                    // A response without a body is treated like a failure: the dialog closes and a
                    // retry toast is shown.
                    if (response.body() == null) {
                        progressDialog.dismiss();
                        makeRetryToast(MainActivity.this);
                    } else {
                        switch (response.body().getStatus()) {
                            default:
                                progressDialog.dismiss();
                                makeRetryToast(MainActivity.this);
                                break;
                            // Status 99 shows the maintenance dialog instead of the retry toast.
                            case 99:
                                DialogUtils.MaintenanceModeDialog.showMaintenanceMode(MainActivity.this);
                                progressDialog.dismiss();
                                break;
                            // Status 0 with a "code" field opens the URL with "?code=" and the
                            // code appended, e.g. an event URL plus code "abc" becomes that URL
                            // followed by "?code=abc"; a missing data or code field falls back to
                            // the retry toast.
                            case 0:
                                if (response.body().getData() != null){
                                    JsonObject jsonObject = response.body().getData();
                                    if (jsonObject.get("code") != null){
                                        goToCustomWebViewFragment(urlOfEvent + "?code=" + jsonObject.get("code").getAsString(), "", false);
                                        progressDialog.dismiss();
                                    }else{
                                        progressDialog.dismiss();
                                        makeRetryToast(MainActivity.this);
                                    }
                                }else{
                                    progressDialog.dismiss();
                                    makeRetryToast(MainActivity.this);
                                }
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                    progressDialog.dismiss();
                    makeRetryToast(MainActivity.this);
                }
            });
        }else{
            // Without a code the URL opens as it is, with an empty title.
            goToCustomWebViewFragment(urlOfEvent, "", false);
        }
    }

    // Shows at most one full-screen ad taken from the local database; an id of -1 means there is
    // none to show.
    private void checkAndShowAd(){
        Ad ad = System.checkAndGetAdFromDB(MainActivity.this);
        if (ad.getId() != -1){

            // The dialog cannot be dismissed with back or an outside tap, so only the close button
            // or the image closes it.
            DialogPlus dialog = DialogPlus.newDialog(MainActivity.this)
                    .setGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setMargin(0, 0, 0, 0)
                    .setContentHolder(new ViewHolder(R.layout.homepage_full_screen_ad_dialog))
                    .create();

            ImageView imageView = (ImageView) dialog.findViewById(R.id.full_screen_ad_image_view);
            ImageView adClose = (ImageView) dialog.findViewById(R.id.full_screen_ad_close);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) adClose.getLayoutParams();
            // The close button is pushed below the status bar plus 10 px, since the dialog covers
            // the full screen.
            lp.topMargin = UITool.getStatusBarHeight() + 10;
            adClose.setLayoutParams(lp);

            adClose.setOnClickListener(v -> {
                dialog.dismiss();
                saveEvent(MainActivity.this, "ad_skip", "ad_id", ad.getId());
            });
            // Tapping the image closes the ad and opens its URL; an access code is fetched only
            // for event type 1 ads when the user is logged in.
            imageView.setOnClickListener(v -> {
                dialog.dismiss();
                checkIfUrlEventType(ad.getUrl(), ad.getEventType() == 1 && MyAccount.isLoginSuccess());
                System.logFirebaseEvent("full_screen_ad", "id", String.valueOf(ad.getId()));
                saveEvent(MainActivity.this, "ad_tap", "ad_id", ad.getId());
            });
            // The image is requested resized to the screen width and then fitted to the full
            // screen size.
            Glide.with(MainActivity.this).load(UITool.getResizedImageUrl(ad.getImg(), System.getScreenWidth())).apply(RequestOptions.overrideOf(System.getScreenWidth(),System.getScreenHeight())).into(imageView);
            dialog.show();
            // The ad is marked read as soon as it is shown, whichever button is tapped later.
            System.adReadAndUpdateDB(MainActivity.this, ad);
        }
    }

    // Sets the search bar's side margins: 1 is a right margin only, 0 a left margin only, 2 both,
    // and 131415 neither. Any other value keeps the current margins but still reapplies the
    // params.
    private void setSearchBarLayoutMode(int mode){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) search_tool_bar_set.getLayoutParams();
        switch (mode){
            case 1:
                lp.rightMargin = UITool.getSearchBarMarginLeftRight(MainActivity.this);
                lp.leftMargin = 0;
                break;
            case 0:
                lp.rightMargin = 0;
                lp.leftMargin = UITool.getSearchBarMarginLeftRight(MainActivity.this);
                break;
            case 2:
                lp.rightMargin = UITool.getSearchBarMarginLeftRight(MainActivity.this);
                lp.leftMargin = UITool.getSearchBarMarginLeftRight(MainActivity.this);
                break;
            case 131415:
                lp.rightMargin = 0;
                lp.leftMargin = 0;
                break;
            default:
                break;
        }
        search_tool_bar_set.setLayoutParams(lp);
    }

    private int getCurrentDisclaimerMode(){
        return currentDisclaimerMode;
    }

    private void setCurrentDisclaimerMode(int currentDisclaimerMode){
        this.currentDisclaimerMode = currentDisclaimerMode;
    }

    // Shows or hides the disclaimer bar. Mode 0 shows the tip text; mode 1 shows the stock text
    // after the trading-hour status and current time.
    private void showDisclaimerMessage(boolean what, int mode){
        if (disclaimerMessageTv == null)
            return;
        if (what){
            disclaimerMessageTv.setVisibility(View.VISIBLE);
            // The mode is stored and the text updated when the language table has entries or a
            // real mode (not -1) is given; any mode other than 0 or 1 leaves the text as it was.
            if (System.getLanguageKeyValueHashMap().size() > 0 || mode != -1){
                setCurrentDisclaimerMode(mode);
                switch (mode){
                    case 0:
                        disclaimerMessageTv.setText(System.getLocalString("disclaimer_message_box_for_tip_title"));
                        break;
                    case 1:
                        String msg = System.getLocalString("disclaimer_message_box_for_stock_title");
                        // A missing localized string adds nothing after the time prefix, instead
                        // of the word "null".
                        disclaimerMessageTv.setText(DateTool.getIsTradingHourAndCurrentTime() + (msg != null ? msg : ""));
                        break;
                }
            }
        }else{
            disclaimerMessageTv.setVisibility(View.GONE);
        }
    }

    // Puts the shared toolbar in one of its layouts. Everything is first reset to a base state:
    // only the notification frame visible, search bar margin mode 1, and the page frame pushed
    // below the toolbar. The mode then turns on the pieces it needs. Values used by callers
    // include 1 for the home and stock tabs, 2 for the personal tab, 0 for search pages, 9 for tip
    // and post details, and -1 for a back button with a title.
    private void showToolBarSet(int mode) {
        // Each call starts with the frame below the toolbar; only modes 2, 4 and 6 draw the page
        // under the toolbar.
        pushMainFragmentToTop(false);
        homepage_toolbar.setBackgroundDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.sv_image_bg_navigation_bar_min));
        notificationFrame.setVisibility(View.VISIBLE);
        search_tool_bar_set.setVisibility(View.GONE);
        setSearchBarLayoutMode(1);
        personal_tool_bar_set.setVisibility(View.GONE);
        toolbarBackButton.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.GONE);
        toolBarRightDynamicImageButton.setVisibility(View.GONE);
        toolBarRightFinishButton.setVisibility(View.GONE);
        switch (mode) {
            case 1:
                search_tool_bar_set.setVisibility(View.VISIBLE);
                break;
            case 0:
                notificationFrame.setVisibility(View.GONE);
                search_tool_bar_set.setVisibility(View.VISIBLE);
                toolbarBackButton.setVisibility(View.VISIBLE);
                toolbarTitleTv.setVisibility(View.GONE);
                setSearchBarLayoutMode(0);
                break;
            // Personal tab: search bar with both margins, the personal toolbar buttons, and the
            // page drawn under the toolbar so the profile header can show through it.
            case 2:
                search_tool_bar_set.setVisibility(View.VISIBLE);
                setSearchBarLayoutMode(2);
                personal_tool_bar_set.setVisibility(View.VISIBLE);
                pushMainFragmentToTop(true);
                break;
            case 3:
                toolbarBackButton.setVisibility(View.VISIBLE);
                notificationFrame.setVisibility(View.VISIBLE);
                search_tool_bar_set.setVisibility(View.VISIBLE);
                setSearchBarLayoutMode(2);
                break;
            // Profile edit: back button and title over a transparent toolbar, with the page drawn
            // under it.
            case 4:
                notificationFrame.setVisibility(View.GONE);
                setSearchBarLayoutMode(0);
                toolbarBackButton.setVisibility(View.VISIBLE);
                toolbarTitleTv.setVisibility(View.VISIBLE);
                homepage_toolbar.setBackgroundDrawable(null);
                homepage_toolbar.setBackgroundColor(Color.TRANSPARENT);
                pushMainFragmentToTop(true);
                break;
            case 5:
                notificationFrame.setVisibility(View.GONE);
                setSearchBarLayoutMode(0);
                toolbarBackButton.setVisibility(View.VISIBLE);
                toolbarTitleTv.setVisibility(View.VISIBLE);
                break;
            case 6:
                toolbarBackButton.setVisibility(View.VISIBLE);
                notificationFrame.setVisibility(View.VISIBLE);
                search_tool_bar_set.setVisibility(View.VISIBLE);
                setSearchBarLayoutMode(2);
                pushMainFragmentToTop(true);
                break;
            // Image preview: black toolbar with back and the dynamic image button (set to a close
            // icon by the caller), no title.
            case 7:
                notificationFrame.setVisibility(View.GONE);
                toolBarRightDynamicImageButton.setVisibility(View.VISIBLE);
                homepage_toolbar.setBackgroundColor(Color.BLACK);
                toolbarBackButton.setVisibility(View.VISIBLE);
                toolbarTitleTv.setVisibility(View.GONE);
                break;
            // Post creation: back, title and the right finish button labelled with the posting
            // text; its clicks call PostingToServer.
            case 8:
                notificationFrame.setVisibility(View.GONE);
                setSearchBarLayoutMode(2);
                toolbarBackButton.setVisibility(View.VISIBLE);
                toolbarTitleTv.setVisibility(View.VISIBLE);
                toolbarRightFinishButtonTv.setText(System.getLocalString("posting_page_finish"));
                toolBarRightFinishButton.setVisibility(View.VISIBLE);
                break;
            // Search bar with no side margins and no notification button.
            case 131415:
                notificationFrame.setVisibility(View.GONE);
                search_tool_bar_set.setVisibility(View.VISIBLE);
                setSearchBarLayoutMode(131415);
                break;
            case -1:
                notificationFrame.setVisibility(View.GONE);
                toolbarBackButton.setVisibility(View.VISIBLE);
                toolbarTitleTv.setVisibility(View.VISIBLE);
                break;
            // Detail pages: back, title and the dynamic image button; updateTipToolBar or
            // updatePostToolBar then sets or clears the button image.
            case 9:
                notificationFrame.setVisibility(View.GONE);
                toolbarBackButton.setVisibility(View.VISIBLE);
                toolbarTitleTv.setVisibility(View.VISIBLE);
                toolBarRightDynamicImageButton.setVisibility(View.VISIBLE);
                break;
            // Gift page: the right finish button is relabelled to the gift explanation text;
            // onClick sends its taps to the gift explanation page.
            case 10:
                notificationFrame.setVisibility(View.GONE);
                toolbarBackButton.setVisibility(View.VISIBLE);
                toolbarTitleTv.setVisibility(View.VISIBLE);
                toolbarRightFinishButtonTv.setText(System.getLocalString("gift_history_about"));
                toolBarRightFinishButton.setVisibility(View.VISIBLE);
                break;
            default:
                search_tool_bar_set.setVisibility(View.VISIBLE);
                break;
        }

    }

    // true removes the top margin so the page draws under the toolbar; false sets it to the action
    // bar plus status bar height.
    private void pushMainFragmentToTop(boolean isPushing){
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) main_fragment_frame.getLayoutParams();
        lp.setMargins(0, isPushing ? 0 : UITool.getActionBarHeight() + UITool.getStatusBarHeight() , 0, 0);
        main_fragment_frame.setLayoutParams(lp);
    }

    // Removes the floating picker and resets every reaction temp field; does nothing unless both
    // the picker and its wrapper exist.
    private void removeReactionView() {
        if (mReactionView != null && parentReactionView != null) {
            mReactionView.setVisibility(View.GONE);
            parentReactionView.removeAllViews();
            rootContainer.removeView(parentReactionView);
            mReactionView = null;
            parentReactionView = null;
            tempReactionInfoRowLayoutComponents = null;
            tempReactionButtonLayoutComponents = null;
            tempReactionType = -1;
            tempReactionTick = null;
            tempReactionPost = null;
            tempReactionTip = null;
            tempVivaReactionCount = null;
            isReactionViewVisible = false;
        }
    }

    // Before popping, it closes the keyboard, clears the comment box, removes an open reaction
    // picker and empties the search box, so none of them carry over to the previous page.
    @Override
    public void onBackPressed() {
        UITool.checkEditTextFocusHideKeyboard(MainActivity.this, null);
        clearCommentBoxET();
        if (isReactionViewVisible){
            removeReactionView();
        }
        UITool.setEditTextString(toolBarSearchET, "");
        backFragment();
    }

    // Pops one step of navigation with special cases by top entry name: post creation may ask
    // before discarding, and "ignore" entries are popped together with the entry under them. With
    // only the "init" entry left the activity finishes.
    private void backFragment(){
        FragmentManager manager = getSupportFragmentManager();
        int size = manager.getBackStackEntryCount();
        if (size > 1) {
            FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(size - 1);
            String entryName = entry.getName();
            switch (entryName){
                case "post_creation_fragment":
                    // The confirmation dialog is built once and reused; its confirm action pops
                    // the page and forgets the post fragment.
                    if (postClearMessDialog == null){
                        postClearMessDialog = DialogUtils.ExplanationDialog.showPostClearMessage(MainActivity.this, v -> postClearMessDialog.dismiss(), v -> {
                            manager.popBackStack();
                            postCreationFragment = null;
                            postClearMessDialog.dismiss();
                        });
                    }
                    // A post already being sent leaves without asking; otherwise the discard
                    // question is shown and nothing is popped yet.
                    if (postCreationFragment != null && postCreationFragment.isPostingToServer()){
                        manager.popBackStack();
                        postCreationFragment = null;
                    }else{
                        postClearMessDialog.show();
                    }
                    break;
                // An "ignore" entry was made by switching to a root tab from a stacked page.
                // Popping inclusive to the name of the entry just below it undoes both, e.g.
                // [init, stock_detail_fragment, ignore] goes back to [init].
                case "ignore":
                    FragmentManager.BackStackEntry entry2 = manager.getBackStackEntryAt(size-2);
                    manager.popBackStack(entry2.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    break;
                default:
                    manager.popBackStack();
                    break;
            }
        } else {
            finish();
        }
    }

    // Tapping the tab already showing scrolls it to the top; tapping another tab switches to it.
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_discussion:
                if (statusFragment != null && statusFragment.isVisible()){
                    statusFragment.scrollHomepageToTop();
                }else{
                    goToStatusFragment();
                }
                return true;
            case R.id.navigation_personal:
                if (personalFragment != null && personalFragment.isVisible()){
                    personalFragment.scrollAllToTop();
                }else{
                    goToPersonalPageFragment();
                }
                return true;
            case R.id.navigation_stock:
                if (stockMarketFragment != null && stockMarketFragment.isVisible()){
                    stockMarketFragment.scrollAllToTop();
                }else{
                    goToStockMarketFragment();
                }
                return true;
        }
        return false;
    }

    // Called after every back-stack change; rebuilds the shared chrome for the page now on top.
    // The visible root tab is checked first, then the top entry name. Each page sets its toolbar
    // mode, title or search hint, disclaimer, navigation bar and comment box, and records its
    // screen name.
    @Override
    public void onBackStackChanged() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int size = fragmentManager.getBackStackEntryCount();
        String stackTag = "";
        FragmentManager.BackStackEntry entry;
        // The stored tag is only updated when an entry exists, so an empty stack keeps the
        // previous tag.
        if (size > 0) {
            entry = fragmentManager.getBackStackEntryAt(size - 1);
            stackTag = entry.getName();
            CURRENT_STACK_TAG = stackTag;
        }
        // Until startup deep-link handling has finished, the launch intent is re-read on each
        // change, without unread marking.
        if (!initFinished){
            checkDeepLink(getIntent(), false);
        }
        // Defaults for every page: navigation shown, comment box hidden; only the detail pages
        // below turn the comment box back on.
        setViewVisibility(navigation, true);
        setViewVisibility(commentBoxWidget, false);
        isCommentBoxShowing = false;
        if (statusFragment.isVisible()) {
            showToolBarSet(1);
            setSearchEditTextHint(System.getLocalString("search_bar_normal_case_hint"));
            showDisclaimerMessage(true, 0);
            System.firebaseSetScreenName(MainActivity.this, "homePageFragment");
        } else if (stockMarketFragment.isVisible()) {
            showToolBarSet(1);
            setSearchEditTextHint(System.getLocalString("search_bar_normal_case_hint"));
            showDisclaimerMessage(true, 1);
        } else if (personalFragment.isVisible()) {
            if (MyAccount.isLoginSuccess()){
                personalFragment.setProfileUid(MyAccount.getUID());
                personalFragment.fetchProfileData();
            }
            personalFragment.updateChildFragmentBadgeArea();
            showToolBarSet(2);
            if (MyAccount.isLoginSuccess() && MyAccount.getNAME() != null) {
                setSearchEditTextHint(MyAccount.getNAME());
            }
            showDisclaimerMessage(true, 0);
            // Reapplies the toolbar colour for the current scroll position, so switching back
            // restores the right shade.
            adjustToolbarGradientBackground(personalFragment.getCurrentYScrolled(), personalFragment.isToolBarHasBackground());
            System.firebaseSetScreenName(MainActivity.this, "PersonalFragment");
        } else if (stackTag.equals("other_user_profile_fragment")){
            Fragment f = fragmentManager.findFragmentById(R.id.main_fragment_frame);
            if (f instanceof PersonalFragment){
                if (f.isVisible()){
                    PersonalFragment personalFragment = (PersonalFragment) f;
                    setSearchEditTextHint(personalFragment.getTargetUserName());
                    adjustToolbarGradientBackground(personalFragment.getCurrentYScrolled(), personalFragment.isToolBarHasBackground());
                }else{
                    setSearchEditTextHint(tempOtherProfileUsername);
                }
            }else{
                setSearchEditTextHint(tempOtherProfileUsername);
            }
            showToolBarSet(6);
            showDisclaimerMessage(true, 0);
            System.firebaseSetScreenName(MainActivity.this, "otherUserProfileFragment");
        }else if (stackTag.equals("ranking_list_page_fragment")){
            showToolBarSet(3);
            showDisclaimerMessage(false, -1);
            System.firebaseSetScreenName(MainActivity.this, "RankingListPageFragment");
        }else if (stackTag.equals("add_friend_suggestion_fragment")){
            setToolbarTitle(System.getLocalString("add_friend_page_title"));
            showToolBarSet(-1);
            showDisclaimerMessage(false, -1);
            System.firebaseSetScreenName(MainActivity.this, "AddFriendSuggestionFragment");
        } else if (stackTag.equals("stock_detail_fragment")) {
            if (System.getStockCodeObjectHashMap().containsKey(tempStockCodeForDetail)){
                setSearchEditTextHint(((BasicInfo) System.getStockCodeObjectHashMap().get(tempStockCodeForDetail)).getName().getLang());
            }
            showToolBarSet(3);
            showDisclaimerMessage(false, -1);
            System.firebaseSetScreenName(MainActivity.this, "StockDetailFragment");
        } else if (stackTag.equals("tip_detail_fragment")) {
            // Tip details turn the comment box on; the owner toolbar is built when the owner is
            // known, otherwise plain mode 9 until the data fetch reports back.
            isCommentBoxShowing = true;
            if (tempDetailPageUsername != null){
                updateTipToolBar(tempDetailPageUid, tempDetailPageUsername, tempTipActiveOrPending);
            }else{
                showToolBarSet(9);
            }
            setViewVisibility(commentBoxWidget, true);
            // The keyboard request from a "comment" tap is used once and cleared.
            if (shouldShowSoftKeyboard){
                UITool.showKeyboard(MainActivity.this, commentBoxET, null);
                shouldShowSoftKeyboard = false;
            }
            System.firebaseSetScreenName(MainActivity.this, "TipDetailFragment");
        }else if (stackTag.equals("post_detail_fragment")){
            isCommentBoxShowing = true;
            if (tempDetailPageUsername != null){
                updatePostToolBar(tempDetailPageUid, tempDetailPageUsername);
            }else{
                showToolBarSet(9);
            }
            setViewVisibility(commentBoxWidget, true);
            if (shouldShowSoftKeyboard){
                UITool.showKeyboard(MainActivity.this, commentBoxET, null);
                shouldShowSoftKeyboard = false;
            }
            System.firebaseSetScreenName(MainActivity.this, "PostDetailFragment");
        } else if (stackTag.equals("personal_setting_fragment")) {
            setToolbarTitle(System.getLocalString("setting_tab_title"));
            showToolBarSet(-1);
            showDisclaimerMessage(false, -1);
            System.firebaseSetScreenName(MainActivity.this, "PersonalSettingFragment");
        }else if (stackTag.equals("personal_profile_edit_fragment")) {
            // Returning to profile edit from an editor reloads its data so the saved change shows.
            Fragment f = fragmentManager.findFragmentById(R.id.main_fragment_frame);
            if (f instanceof PersonalProfileEditFragment) {
                if (f.isVisible()) {
                    ((PersonalProfileEditFragment) f).refreshProfileData();
                }
            }
            setToolbarTitle(System.getLocalString("personal_info_edit_page_title"));
            showToolBarSet(4);
            showDisclaimerMessage(false, -1);
            System.firebaseSetScreenName(MainActivity.this, "PersonalProfileEditFragment");
        }else if (stackTag.equals("personal_profile_edit_detail_fragment")) {
            setToolbarTitle(tempToolbarTitle);
            showToolBarSet(5);
            setViewVisibility(navigation, false);
            System.firebaseSetScreenName(MainActivity.this, "PersonalProfileEditDetailFragment");
        }else if (stackTag.equals("friend_list_fragment")) {
            setToolbarTitle(tempToolbarTitle);
            showToolBarSet(-1);
            showDisclaimerMessage(false, -1);
            System.firebaseSetScreenName(MainActivity.this, "FriendListFragment");
        }else if (stackTag.equals("stock_search_list_only_fragment")){
            setToolbarTitle("");
            setSearchEditTextHint(System.getLocalString("posting_page_search_stock_search_bar_hint"));
            showToolBarSet(0);
            setViewVisibility(navigation, false);
            System.firebaseSetScreenName(MainActivity.this, "stockSearchListOnlyFragment");
        }else if (stackTag.equals("gift_sent_history_fragment")){
            setToolbarTitle(System.getLocalString("setting_tab_send_gift_history"));
            showToolBarSet(-1);
            System.firebaseSetScreenName(MainActivity.this, "GiftSentHistoryFragment");
        }else if (stackTag.equals("about_app_fragment")){
            setToolbarTitle(System.getLocalString("setting_tab_about_app"));
            showToolBarSet(-1);
            System.firebaseSetScreenName(MainActivity.this, "AboutAppFragment");
        }else if (stackTag.equals("feedback_fragment")){
            setToolbarTitle(System.getLocalString("setting_tab_feedback"));
            showToolBarSet(-1);
            setViewVisibility(navigation, false);
            System.firebaseSetScreenName(MainActivity.this, "FeedbackFragment");
        }else if (stackTag.equals("notification_center_fragment")){
            // Opening the notification page clears the unread flag, resets the icon and records
            // the time read, which later unread checks compare against.
            MyAccount.setUnreadMessageExist(false);
            updateNotificationIcon(getApplicationContext(), shakeNotificationAnimation, notificationFrame, tool_bar_notification_button, false);
            SystemCache.setNotificationLastReadTime(getApplicationContext());
            setToolbarTitle("");
            setSearchEditTextHint(System.getLocalString("search_bar_normal_case_hint"));
            showToolBarSet(0);
            showDisclaimerMessage(false, -1);
            System.firebaseSetScreenName(MainActivity.this, "NotificationCenterFragment");
        }else if (stackTag.equals("post_creation_fragment")){
            // The post creation setup is skipped if the fragment has been forgotten, e.g. after a
            // discard.
            if (postCreationFragment != null) {
                setToolbarTitle(System.getLocalString("posting_page_bar_title"));
                showToolBarSet(8);
                setViewVisibility(navigation, false);
                showDisclaimerMessage(false, -1);
                System.firebaseSetScreenName(MainActivity.this, "PostCreationFragment");
            }
        } else if (stackTag.equals("post_creation_image_preview_fragment")) {
            setToolbarTitle("");
            // The image is set before showToolBarSet(7), since that call only changes visibility,
            // not the image.
            setupToolBarRightDynamicImageButtonImage(true, R.drawable.com_facebook_close);
            showToolBarSet(7);
            setViewVisibility(navigation, false);
            System.firebaseSetScreenName(MainActivity.this, "PostCreationImagePreviewFragment");
        }else if(stackTag.equals("searching_list_fragment")){
            setSearchEditTextHint(System.getLocalString("search_bar_normal_case_hint"));
            showToolBarSet(0);
            // Focus on the search box fires searchOnFocusChangeListener, which leaves this page
            // alone because it is already the search list.
            toolBarSearchET.requestFocus();
            setViewVisibility(navigation, true);
            showDisclaimerMessage(false, -1);
            System.firebaseSetScreenName(MainActivity.this, "SearchingListFragment");
        }else if (stackTag.equals("custom_web_view_fragment")){
            setToolbarTitle(tempToolbarTitle);
            showToolBarSet(-1);
            showDisclaimerMessage(false, -1);
            System.firebaseSetScreenName(MainActivity.this, "CustomWebViewFragment");
        }else if (stackTag.equals("my_gift_fragment")){
            setToolbarTitle(System.getLocalString("gift_history_page_title"));
            setupToolBarRightDynamicImageButtonImage(false, -1);
            showToolBarSet(10);
            showDisclaimerMessage(false, -1);
            System.firebaseSetScreenName(MainActivity.this, "MyGiftFragment");
        }else if (stackTag.equals("reaction_detail_fragment")){
            setToolbarTitle(System.getLocalString("reaction_listing_title"));
            showToolBarSet(-1);
            showDisclaimerMessage(false, -1);
            System.firebaseSetScreenName(MainActivity.this, "ReactionDetailFragment");
        }
    }

    // Called by profile pages as they scroll. Below the threshold it sets a purple fill whose
    // alpha comes from the scroll offset (with 500 as range) and returns false; at or past the
    // threshold it switches once to the full background and returns true. In other cases, or off
    // the profile pages, it returns the caller's current flag unchanged.
    @Override
    public boolean adjustToolbarGradientBackground(int y, boolean hasToolbarGradient){
        if (personalFragment.isVisible() || CURRENT_STACK_TAG.equals("personal_fragment") || CURRENT_STACK_TAG.equals("other_user_profile_fragment")){
            // The isHomeToolBarTransparent flag makes the switch happen once per crossing, not on
            // every scroll event past the threshold.
            if (isHomeToolBarTransparent && y >= personalFragmentScrollingHeight){
                homepage_toolbar.setBackgroundDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.sv_image_bg_navigation_bar_min));
                isHomeToolBarTransparent = false;
                return true;
            }
            if (y < personalFragmentScrollingHeight){
                homepage_toolbar.setBackgroundDrawable(null);
                homepage_toolbar.setBackgroundColor(Color.argb(alphaReturnWithinRange(y, 500),118,85,255));
                isHomeToolBarTransparent = true;
                return false;
            }
        }
        return hasToolbarGradient;
    }

    // A profile page reports its loaded username; a non-null one replaces the stored name and
    // updates the search hint.
    @Override
    public void personalFragmentDataReady(String tempOtherProfileUsername) {
        if (tempOtherProfileUsername != null){
            this.tempOtherProfileUsername = tempOtherProfileUsername;
            setSearchEditTextHint(this.tempOtherProfileUsername);
        }
    }

    // A stock picked in search opens its detail page, or in stock-only mode is tagged onto the
    // post being written, and then the search page is popped.
    @Override
    public void searchStockListStockIsClicked(String stockCode, boolean clickedToGoToStockDetail) {
        UITool.checkEditTextFocusHideKeyboard(MainActivity.this, null);
        System.logFirebaseEvent("search_stock_did_select", "code", stockCode);
        if (clickedToGoToStockDetail){
            goToStockDetailFragment(stockCode, -1);
        }else{
            if (postCreationFragment != null){
                postCreationFragment.stockTagAdded(stockCode);
                backFragment();
            }
        }
    }

    // Logs out, resets the personal tab to no user (uid -1, no hash), rebuilds the roots without
    // jumping tabs, and resets the hint and notification icon.
    @Override
    public void logoutButtonClicked() {
        MyAccount.logout(MainActivity.this);
        if (personalFragment != null){
            personalFragment.setProfileUid(-1);
            personalFragment.setUserIdHash(null);
        }
        // With false, the top page is popped unless the status tab is showing, so the settings
        // page that triggered logout closes.
        updateMainFragments(false);
        setSearchEditTextHint(System.getLocalString("search_bar_normal_case_hint"));
        if (tool_bar_notification_button != null){
            Glide.with(MainActivity.this).load(R.drawable.sv_button_notification_nonews).apply(RequestOptions.fitCenterTransform()).into(tool_bar_notification_button);
        }
    }

    @Override
    public void aboutAppItemClicked() {
        goToAboutAppFragment();
    }

    @Override
    public void feedbackItemClicked() {
        goToFeedbackFragment();
    }

    // A language change only rebuilds when it comes from the visible settings page; the tab titles
    // are reloaded for the new language.
    @Override
    public void langChanged() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
        if (fragment instanceof PersonalSettingFragment) {
            if (fragment.isVisible()){
                updateMainFragments(false);
                runOnUiThread(() -> updateNavigationTitle());
            }
        }
        saveEvent(MainActivity.this, "setting_lang_change", "lang", SystemCache.getLangPref(MainActivity.this));
    }

    @Override
    public void colorChanged() {
        // A colour change restarts the app instead of rebuilding fragments.
        MiscellTool.restartApp(MainActivity.this);
    }

    @Override
    public void webBasedItemClicked(String urlOfEvent, String eventTitle) {
        goToCustomWebViewFragment(urlOfEvent, eventTitle, true);
    }

    @Override
    public void StatusRankingEnterButtonOnClicked() {
        System.logFirebaseEvent("status_more_btn");
        goToRankingListPageFragment();
    }

    @Override
    public void itemInStockListClicked(int boardId, int clickedIndex, String stockCode) {
        System.logFirebaseEvent("stock_ranking", "board_id", String.valueOf(boardId), "index", String.valueOf(clickedIndex), "code", stockCode);
        goToStockDetailFragment(stockCode, 0);
    }

    @Override
    public void rankingGridUserClicked(int clickedIndex, int targetUid, String targetUser) {
        System.logFirebaseEvent("status_leaderboard", "index", String.valueOf(clickedIndex), "uid", String.valueOf(targetUid));
        goToOtherUserProfileFragment(targetUid, targetUser, null);
    }

    @Override
    public void personalProfileFragmentEditButtonClicked() {
        goToPersonalProfileEditFragment();
    }

    @Override
    public void personalProfileFragmentFollowingBlockClicked(int targetUid) {
        goToFriendListFragment(true, targetUid);
    }

    @Override
    public void personalProfileFragmentFollowerBlockClicked(int targetUid) {
        goToFriendListFragment(false, targetUid);
    }

    @Override
    public void personalProfileFragmentVisitorLoginButtonClicked() {
        launchLoginActivity(0, null, true);
    }

    @Override
    public void personalProfileFragmentVisitorRegButtonClicked() {
        launchLoginActivity(1, null, true);
    }

    @Override
    public void personalProfileFragmentAddFriendButtonClicked() {
        goToAddFriendFragment();
    }

    @Override
    public void personalProfileFragmentPostCreationButtonClicked() {
        if (MyAccount.isLoginSuccess()){
            goToPostCreationFragment();
        }
    }

    // Forwards the expand toggle to the profile that is showing, the personal tab first, else the
    // current fragment if it is a visible PersonalFragment.
    @Override
    public void personalProfileFragmentExpandButtonClicked(boolean isExpand, int readableTop) {
        if (personalFragment != null && personalFragment.isVisible()){
            personalFragment.setupProfileFragmentHeightAndSlidingTabMarginTop(isExpand, readableTop);
        }else{
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
            if (fragment instanceof PersonalFragment){
                PersonalFragment personalPage = (PersonalFragment) fragment;
                if (personalPage.isVisible()) {
                    personalPage.setupProfileFragmentHeightAndSlidingTabMarginTop(isExpand, readableTop);
                }
            }
        }
    }

    // Visitors are sent to login. Otherwise the recipient uid is handed to the billing manager
    // before the gift dialog opens, with this activity as its listeners.
    @Override
    public void personalProfileFragmentGiftButtonClicked(String targetUid) {
        if (!MyAccount.isLoginSuccess()){
            LaunchLoginActivity();
        }else{
            mBillingManager.setTargetUid(targetUid);
            giftDialog = DialogUtils.GiftDialog.getDialog(MainActivity.this, targetUid, getSupportFragmentManager(), this, this, this);
            giftDialog.show();
        }
    }

    @Override
    public void personalProfileFragmentMyGiftButtonClicked() {
        goToMyGiftFragment();
    }

    @Override
    public void personalProfileFragmentLaunchLoginActivity() {
        launchLoginActivity(0, null, false);
    }

    // The coin dialog is created once and reused until a close or explanation click nulls it.
    @Override
    public void personalProfileFragmentMyCoinButtonClicked() {
        if (mCoinsDialog == null){
            mCoinsDialog = DialogUtils.CoinsDialog.getCoinsDialog(MainActivity.this, getSupportFragmentManager(), mBillingManager);
        }
        mCoinsDialog.show();
    }

    @Override
    public void personalProfileEditFragmentItemClicked(int type, String detailInfo, String saveDetailInfo) {
        goToPersonalProfileEditDetailFragment(type, detailInfo, saveDetailInfo);
    }

    @Override
    public void personalProfileImageEditItemClicked(int uploadImageType) {
        // The upload image type is stored first so the crop result, handled elsewhere, knows which
        // profile image to replace.
        setUPLOAD_IMAGE_TYPE(uploadImageType);
        openGalleryMediaPickerDialog();
    }

    // Opens the media picker. Type 0 is for post images (numbered selection up to limit, result
    // 23); type 1 is for a comment image (one item, result 29). Both allow camera capture through
    // the app's file provider and only portrait orientation; any other type opens nothing.
    private void openMatissePicker(int matisseRequestCode, int limit){
        switch (matisseRequestCode){
            case 0:
                Matisse.from(MainActivity.this)
                        .choose(MimeType.ofAll())
                        .countable(true)
                        .maxSelectable(limit)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true,getApplicationContext().getPackageName() + ".fileprovider"))
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideV4ImageEngine())
                        .forResult(23);
                break;
            case 1:
                Matisse.from(MainActivity.this)
                        .choose(MimeType.ofAll())
                        .countable(false)
                        .maxSelectable(1)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true,getApplicationContext().getPackageName() + ".fileprovider"))
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideV4ImageEngine())
                        .forResult(29);
                break;
        }
    }


    // Asks for the camera permission first when the crop library requires it; the pick screen then
    // starts from onRequestPermissionsResult, otherwise at once.
    private void openGalleryMediaPickerDialog() {
        if (CropImage.isExplicitCameraPermissionRequired(MainActivity.this)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
        } else {
            CropImage.startPickImageActivity(MainActivity.this);
        }
    }

    // Picker type and limit of the last first-pass check, reused by the second pass.
    private int permissionClickedType = -1, permissionMaxSelect = 0;

    // Two-pass permission check before the media picker. The first pass (check false) stores the
    // type and limit and requests what is missing; the result handler calls again with check true,
    // which opens the picker if both are granted or shows a toast naming what is still denied.
    private void checkPermission(int clickedType, boolean check, int mxSelect) {
        if (!check) {
            permissionClickedType = clickedType;
            permissionMaxSelect = mxSelect;
        }
        // The three branches cover both denied, only storage denied, and only camera denied; on
        // older Android versions, or with both granted, the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) &&
                (checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED)) {
            if (!check) {
                requestPermissions(
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        10001);

            } else {
                Toast.makeText(MainActivity.this, "Camera and Read is not granted", Toast.LENGTH_SHORT).show();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) &&
                (checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED)) {
            if (!check) {
                requestPermissions(
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        10003);
            } else {
                Toast.makeText(MainActivity.this, "Read is not granted", Toast.LENGTH_SHORT).show();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) &&
                (checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED)) {
            if (!check) {
                requestPermissions(
                        new String[]{
                                Manifest.permission.CAMERA},
                        10003);
            } else {
                Toast.makeText(MainActivity.this, "Camera is not granted", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached with both permissions granted, or on API levels below M, where they are
            // granted at install.
            openMatissePicker(clickedType, mxSelect);
        }
    }

    @Override
    public void checkPermissionAndOpenMatissePickerFromPostCreationFragment(int mxSelect) {
        // Clamps the limit to 1..20: 25 becomes 20, 0 or a negative becomes 1, and 5 stays 5.
        int limit = mxSelect > 0 ? (mxSelect > 20 ? 20: mxSelect) : 1;
        checkPermission(0, false, limit);
    }

    @Override
    public void postImageClicked(List<Uri> uris, int adapterFocusedPosition) {
        goToPostCreationImagePreviewFragment(uris, adapterFocusedPosition);
    }

    @Override
    public void stockCodeAddBtnClicked() {
        goToStockSearchListFragment();
    }

    @Override
    public void removeAndUpdateUriListInPostCreation(int adapterFocusedPosition) {
        if (postCreationFragment != null){
            postCreationFragment.removeItemFromPostImageUriList(adapterFocusedPosition);
        }
    }

    // The preview only calls this with one image left, so removing index 0 empties the list before
    // the preview page is popped.
    @Override
    public void lastOnePostImagePreviewDeleted() {
        if (postCreationFragment != null){
            postCreationFragment.removeItemFromPostImageUriList(0);
        }
        backFragment();
    }

    @Override
    public void postBgItemSelected(PostBg postBg) {
        if (postCreationFragment != null){
            postCreationFragment.contentBgSelected(postBg);
            // Choosing a text background removes every attached image from the draft post.
            postCreationFragment.removeAllPostImageUriList();
        }
    }

    @Override
    public void favouriteStockClicked(int position, String stockCode, Name stockName) {
        System.logFirebaseEvent("favourite_stock_list", "index", String.valueOf(position), "code", stockCode);
        goToStockDetailFragment(stockCode, 0);
    }

    @Override
    public void RankingListFragmentLaunchLoginActivity() {
        launchLoginActivity(0, null, true);
    }

    @Override
    public void TipDetailFragmentStockClicked(String stockCode) {
        goToStockDetailFragment(stockCode, -1);
    }

    @Override
    public void FacebookCommentBlockClicked(String facebookPage) {
        goToCustomWebViewFragment(facebookPage, System.getLocalString("user_general_cell_comment_button"), true);
    }

    // A finished tip changes the lists, so the roots are rebuilt and the detail page popped unless
    // the status tab is showing.
    @Override
    public void TipDetailFragmentTipTerminated() {
        updateMainFragments(false);
    }

    @Override
    public void TipDetailFragmentUserClicked(int targetUid, String targetUserName) {
        System.logFirebaseEvent("tip_top_profile", "uid", String.valueOf(targetUid), "type", "detail");
        goToOtherUserProfileFragment(targetUid, targetUserName, null);
    }

    // The fetched owner data replaces what was known at open time and rebuilds the toolbar with
    // the correct delete button.
    @Override
    public void TipDetailFragmentFetchDataFinished(int targetUid, String targetUserName, boolean tipActiveOrPending) {
        tempDetailPageUid = targetUid;
        tempDetailPageUsername = targetUserName;
        tempTipActiveOrPending = tipActiveOrPending;
        updateTipToolBar(tempDetailPageUid, tempDetailPageUsername, tempTipActiveOrPending);
    }

    @Override
    public void TipDetailFragmentUrl(String url) {
        goToCustomWebViewFragment(url, "", false);
    }

    @Override
    public void PostDetailFragmentUserClicked(int targetUid, String targetUserName) {
        System.logFirebaseEvent("post_top_profile", "uid", String.valueOf(targetUid), "type", "detail");
        goToOtherUserProfileFragment(targetUid, targetUserName, null);
    }

    @Override
    public void PostDetailFragmentStockTagClicked(String stockCode) {
        System.logFirebaseEvent("post_stock_tag", "code", stockCode, "type", "detail");
        goToStockDetailFragment(stockCode, -1);
    }

    @Override
    public void PostDetailFragmentImageClicked(View sharedImageView, int latestUpdateVersion,  List<Img> imgList, int clickedImageIndex, String clickedImageUrl) {
        gotoImagePreviewActivity(sharedImageView,  latestUpdateVersion, imgList, clickedImageIndex, clickedImageUrl);
    }

    @Override
    public void PostDetailFragmentFetchDataFinished(int targetUid, String targetUserName) {
        tempDetailPageUid = targetUid;
        tempDetailPageUsername = targetUserName;
        updatePostToolBar(tempDetailPageUid, tempDetailPageUsername);
    }

    @Override
    public void PostDetailFragmentUrlClicked(String url) {
        tipPostUrlClicked(url);
    }

    // After a delete the roots are rebuilt and the post page popped, so the deleted post leaves
    // the lists.
    @Override
    public void PostDetailFragmentPostDeleted() {
        updateMainFragments(false);
    }

    @Override
    public void PostDetailFragmentFacebookCommentBlockClicked(String facebookPage) {
        goToCustomWebViewFragment(facebookPage, System.getLocalString("user_general_cell_comment_button"), true);
    }

    // scrollDown asks the next detail page to open scrolled to its comments with the keyboard up;
    // onBackStackChanged clears the request once used.
    @Override
    public void TipBlockClicked(Tips tips, boolean scrollDown) {
        shouldShowSoftKeyboard = scrollDown;
        goToTipDetailFragment(tips, null);
    }

    @Override
    public void TipUserClicked(int targetUid, String targetUserName) {
        System.logFirebaseEvent("tip_top_profile", "uid", String.valueOf(targetUid), "type", "personal");
        goToOtherUserProfileFragment(targetUid, targetUserName, null);
    }

    @Override
    public void TipStockClicked(String stockCode) {
        goToStockDetailFragment(stockCode, -1);
    }

    @Override
    public void TipUrlClicked(String url) {
        tipPostUrlClicked(url);
    }

    @Override
    public void TipPerformanceExplanation(String url) {
        goToCustomWebViewFragment(url, System.getLocalString("performance_graph_title"), false);
    }

    @Override
    public void bannerItemClicked(int bannerId, String url) {
        goToCustomWebViewFragment(url, "", false);
        System.logFirebaseEvent("status_banner", "banner_id", String.valueOf(bannerId));
        saveEvent(MainActivity.this, "ad_tap", "ad_id", bannerId);
    }

    // After a successful post the roots are rebuilt, the creation page is popped, and the personal
    // tab's pager moves to page 2.
    @Override
    public void postToServerSuccessfully() {
        UITool.checkEditTextFocusHideKeyboard(MainActivity.this, null);
        updateMainFragments(false);
        if (personalFragment != null){
            personalFragment.scrollViewPagerTo(2);
        }
    }

    @Override
    public void stockTipReviewButtonClicked(Tips tips) {
        if (tips != null){
            goToTipDetailFragment(tips, null);
        }
    }

    // A newly created tip is added to the visible stock page's related tab, which then shows pager
    // page 1; the personal tab's tip list is refreshed as well.
    @Override
    public void stockTipJustCreated(Tips tips) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
        if (fragment instanceof StockDetailFragment) {
            if (fragment.isVisible()) {
                ((StockDetailFragment) fragment).addTipItemIntoStockRelatedTab(tips);
                ((StockDetailFragment) fragment).scrollToViewPager(1);
            }
        }
        if (personalFragment != null){
            personalFragment.updateMyTipsFragment();
        }
    }

    @Override
    public void StockVoterUserClicked(int targetUid, String targetUserName) {
        System.logFirebaseEvent("detail_stock_info_send_user_highlight", "uid", String.valueOf(targetUid));
        goToOtherUserProfileFragment(targetUid, targetUserName, null);
    }

    @Override
    public void analyticsFragmentIsVisible() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
        if (fragment instanceof StockDetailFragment) {
            if (fragment.isVisible()) {
                ((StockDetailFragment) fragment).scrollToTop();
            }
        }
    }

    // Running out of tips opens the badge explanation page.
    @Override
    public void runOutOfAvailableTip() {
        goToCustomWebViewFragment(System.getConfigData().getUrls().getBadge(), System.getLocalString("setting_tab_badge"), false);
    }

    @Override
    public void LaunchLoginActivity() {
        launchLoginActivity(0, null, true);
    }

    @Override
    public void personalPageTipsFragmentVisible() {
        showDisclaimerMessage(true, 0);
    }

    @Override
    public void personalPageStockFollowingFragmentVisible() {
        showDisclaimerMessage(true, 1);
    }

    @Override
    public void personalPagePostFragmentVisible() {
        showDisclaimerMessage(true, 0);
    }

    @Override
    public void PostRecyclerViewItemClicked(Post post, boolean scrollDown) {
        shouldShowSoftKeyboard = scrollDown;
        goToPostDetailFragment(post, null);
    }

    @Override
    public void PostRecyclerViewImageClicked(View sharedImageView, int latestUpdateVersion, List<Img> imgList, int clickedImageIndex, String clickedImageUrl) {
        gotoImagePreviewActivity(sharedImageView, latestUpdateVersion, imgList, clickedImageIndex, clickedImageUrl);
    }

    @Override
    public void PostRecyclerViewUserClicked(int targetUid, String targetUserName) {
        System.logFirebaseEvent("post_top_profile", "uid", String.valueOf(targetUid), "type", "personal");
        goToOtherUserProfileFragment(targetUid, targetUserName, null);
    }

    @Override
    public void PostRecyclerViewStockTagClicked(String stockCode) {
        System.logFirebaseEvent("post_stock_tag", "code", stockCode, "type", "personal");
        goToStockDetailFragment(stockCode, -1);
    }

    @Override
    public void PostRecyclerViewUrlClicked(String url) {
        tipPostUrlClicked(url);
    }

    @Override
    public void TicksTipClicked(int adapterPosition, Tick tick, boolean scrollDown) {
        shouldShowSoftKeyboard = scrollDown;
        goToTipDetailFragment(tick);
    }

    @Override
    public void TicksPostClicked(int adapterPosition, Tick tick, boolean scrollDown) {
        shouldShowSoftKeyboard = scrollDown;
        goToPostDetailFragment(tick);
    }

    @Override
    public void TicksPostImageClicked(View sharedImageView, int tickType, int latestUpdateVersion,  List<Img> imgList, int clickedImageIndex, String clickedImageUrl) {
        gotoImagePreviewActivity(sharedImageView,  latestUpdateVersion, imgList, clickedImageIndex, clickedImageUrl);
    }

    @Override
    public void TicksUserClicked(int tickType, int targetUid, String targetUserName) {
        System.logFirebaseEvent("tip_top_profile", "uid", String.valueOf(targetUid), "type", tickType == 1 ? "stock_tick" : "status");
        goToOtherUserProfileFragment(targetUid, targetUserName, null);
    }

    @Override
    public void TicksStockTagClicked(int tickType, String stockCode) {
        System.logFirebaseEvent("post_stock_tag", "code", stockCode, "type", tickType == 1 ? "stock_tick" : "status");
        goToStockDetailFragment(stockCode, -1);
    }

    @Override
    public void TicksStockClicked(int tickType, String stockCode) {
        goToStockDetailFragment(stockCode, -1);
    }

    @Override
    public void TicksUrlClicked(int tickType, String url) {
        tipPostUrlClicked(url);
    }

    // Opens a URL from a tip, post or tick: app deep links are split into type and key and routed
    // in-app, anything else opens in the web view, and null is ignored.
    private void tipPostUrlClicked(String url){
        if (url == null){
            return;
        }
        if (!MiscellTool.isDeepLinkUrl(url)){
            goToCustomWebViewFragment(url, "", false);
        }else{
            String[] deepLinkInfo = MiscellTool.getDeepLinkingInfo(url);
            deepLinking(deepLinkInfo[0], deepLinkInfo[1]);
        }
    }

    @Override
    public void stockRecommendationListStockClicked(String stockCode, Name stockName) {
        goToStockDetailFragment(stockCode, 0);
    }

    @Override
    public void fetchDataFinished() {
        if (statusFragment != null)
            statusFragment.finishRefreshPull();
    }

    @Override
    public void userSuggestionClicked(int targetUid, String targetUsername) {
        goToOtherUserProfileFragment(targetUid, targetUsername, null);
    }

    @Override
    public void facebookCommentClicked(String facebookPage) {
        goToCustomWebViewFragment(facebookPage, System.getLocalString("user_general_cell_comment_button"), true);
    }

    @Override
    public void stockIndexBlockClicked(int indice, String stockCode) {
        goToStockDetailFragment(stockCode, 1);
        System.logFirebaseEvent("top_indice", "code", stockCode, "index", String.valueOf(indice));
        saveEvent(MainActivity.this, "indice_tap", "indice_code", stockCode);
    }

    @Override
    public void notificationMessageClicked(int notificationId, String schemeAndObject) {
        if (schemeAndObject == null || schemeAndObject.equals("")){
            return;
        }
        String scheme = null;
        String dir = null;
        String objectNumber = null;
        String[] array = schemeAndObject.split("://");
        if (array.length == 2){
            scheme = array[0];
            String afterSchemeURL = array[1];
            if (afterSchemeURL != null && !afterSchemeURL.equals("")){
                String[] schemeObject = afterSchemeURL.split("/");
                if (schemeObject.length == 2){
                    dir = schemeObject[0];
                    objectNumber = schemeObject[1];
                }
            }
        }
        // Only the two app scheme names shown are accepted; a link with any other scheme is
        // ignored.
        if (scheme != null && (scheme.equals("stockviva") || scheme.equals("stockvivadev")) && dir != null && objectNumber != null){
            deepLinking(dir, objectNumber);
            System.addNotificationIdIntoDb(MainActivity.this, notificationId);
        }
    }

    @Override
    public void giftHistoryItemClicked(int targetUid, String targetUserName) {
        goToOtherUserProfileFragment(targetUid, targetUserName, null);
    }

    @Override
    public void stockDetailFragmentLaunchLoginActivity() {
        launchLoginActivity(0, null, true);
    }

    @Override
    public void rankingListPageVisible(int visitedPage) {
        System.firebaseSetScreenName(MainActivity.this, "RankingListPageFragment_" + String.valueOf(visitedPage));
    }

    @Override
    public void stockRankingPageVisible(int visitedPage) {
        System.firebaseSetScreenName(MainActivity.this, stockMarketFragment.getClass().getSimpleName() + "_" + String.valueOf(visitedPage));
    }

    // A web page asking for login is popped first, the code-check flag is stored, and login starts
    // with the page URL as redirection, so onResume reopens it after login.
    @Override
    public void LaunchLoginFromWebView(boolean webViewEventShouldCheck17Limit, String urlOfEvent) {

        backFragment();
        deepLinkToSpecialEvent = webViewEventShouldCheck17Limit;
        launchLoginActivity(0, urlOfEvent, true);
    }

    // super is not called, so the bundle stays empty and no fragment or view state is saved by
    // this activity.
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void deepLinkingFromWebView(String deepLinkType, String deepLinkUrl) {
        deepLinking(deepLinkType, deepLinkUrl);
    }

    @Override
    public void GiftClickedInVisitorMode() {
        if (giftDialog != null){
            giftDialog.dismiss();
            giftDialog = null;
        }
        launchLoginActivity(0, null, true);
    }

    // The coin panel opens inside the gift dialog, so nothing happens when no gift dialog is open.
    @Override
    public void GiftClickedAndPurchaseCoins() {
        if (giftDialog != null){
            DialogUtils.GiftDialog.showCoinsDialog(MainActivity.this, getSupportFragmentManager(), mBillingManager, giftDialog);
        }
    }

    // The gift dialog shows a loading state while the gift is sent; success switches it to the
    // bought view. Both outcomes are tracked, with status 0 for success and 1 for failure.
    @Override
    public void GiftClickedSendGift(String targetUid, String giftID) {
        if (giftDialog != null) {
            DialogUtils.GiftDialog.showDialogLoading(giftDialog);
        }
        MyAccount.sendGift(MainActivity.this, targetUid, giftID, new GeneralCallback() {
            @Override
            public void Success() {
                if (giftDialog != null) {
                    DialogUtils.GiftDialog.showGiftBoughtOnly(MainActivity.this, giftDialog, giftID);
                }
                saveEvent(MainActivity.this, "gift_send", "uid", targetUid, "product_id", giftID, "status", 0);
            }

            @Override
            public void Failed() {
                saveEvent(MainActivity.this, "gift_send", "uid", targetUid, "product_id", giftID, "status", 1);
            }
        });
    }

    // Starts the store purchase flow for the chosen coin package; the result comes back through
    // the callbacks set up in initInAppPurchase.
    @Override
    public void coinPurchased(String sku, String skuType) {
        mBillingManager.initiatePurchaseFlow(sku, skuType);
    }

    // The coin dialog takes priority: whichever dialog is open is closed and forgotten, and the
    // coin explanation page opens.
    @Override
    public void purchaseCoinsExplanationClicked() {
        if (mCoinsDialog != null){
            goToCustomWebViewFragment(System.getConfigData().getUrls().getGoldPurchaseAbout(), "", false);
            mCoinsDialog.dismiss();
            mCoinsDialog = null;
        } else if (giftDialog != null){
            giftDialog.dismiss();
            giftDialog = null;
            goToCustomWebViewFragment(System.getConfigData().getUrls().getGoldPurchaseAbout(), "", false);
        }
    }

    // Closes the stand-alone coin dialog if it is showing; otherwise only the coin panel inside an
    // open gift dialog is removed, and the gift dialog stays.
    @Override
    public void purchaseCoinsCloseClicked() {
        if (mCoinsDialog != null && mCoinsDialog.isShowing()){
            mCoinsDialog.dismiss();
            mCoinsDialog = null;
        } else if (giftDialog != null && giftDialog.isShowing()){
            DialogUtils.GiftDialog.removeCoinsDialog(this, giftDialog, getSupportFragmentManager(), false);
        }

    }


    // Viewing a related tab is tracked, and the visible stock page hides its tab indicator and
    // updates its read history.
    @Override
    public void StockDetailRelatedFragmentIsViewed(String stockCode, int tabId) {
        saveEvent(MainActivity.this, "stock_tab_change", "stock_code", stockCode, "tab_id", tabId);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
        if (fragment instanceof StockDetailFragment) {
            if (fragment.isVisible()) {
                ((StockDetailFragment) fragment).hideTabIndicator();
                ((StockDetailFragment) fragment).updateReadHistory();
            }
        }
    }

    @Override
    public void StockDetailRelatedFragmentReadBadgeCounted(int distinctReadBadgeCount) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
        if (fragment instanceof StockDetailFragment) {
            if (fragment.isVisible()) {
                ((StockDetailFragment) fragment).showReadHistory(distinctReadBadgeCount);
            }
        }
    }

    @Override
    public void StatusFragmentReady() {

    }

    @Override
    public void FeedbackCancel() {
        backFragment();
    }

    // Triggered by the toolbar finish button in post creation; the fragment sends the post and
    // reports back through postToServerSuccessfully.
    private void PostingToServer(){
        if (postCreationFragment != null){
            postCreationFragment.postToServer();
        }
    }

    @Override
    public void PersonalProfileEditDetailFragmentFinish() {
        backFragment();
    }

    @Override
    public void SearchUserListRecyclerViewAdapterUserClicked(int targetUid, String targetUserName) {
        UITool.checkEditTextFocusHideKeyboard(MainActivity.this, null);
        System.logFirebaseEvent("search_user_did_select", "uid", String.valueOf(targetUid));
        goToOtherUserProfileFragment(targetUid, targetUserName, null);
    }

    @Override
    public void friendClicked(int targetUid, String targetUserName) {
        System.logFirebaseEvent("friend_list", "uid", String.valueOf(targetUid));
        goToOtherUserProfileFragment(targetUid, targetUserName, null);
    }

    @Override
    public void CommentUserClicked(int targetUid, String targetUserName) {
        System.logFirebaseEvent("comment_user_clicked", "uid", String.valueOf(targetUid));
        goToOtherUserProfileFragment(targetUid, targetUserName, null);
    }

    @Override
    public void RankingListFragmentUserClicked(int boardId, int clickedIndex, int targetUid, String targetUserName) {
        goToOtherUserProfileFragment(targetUid, targetUserName, null);
        System.logFirebaseEvent("leader_board", "board_id", String.valueOf(boardId), "index", String.valueOf(clickedIndex));
        saveEvent(MainActivity.this, "user_leaderboard_tap", "uid", targetUid, "board_id", boardId, "loc_id", clickedIndex);
    }

    // Continues flows that stopped for permission requests: the camera request resumes image
    // picking, the read-storage request resumes cropping the stored URI, and 10001 to 10003 start
    // the second pass of checkPermission with the stored type and limit.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE:
                // Only the first result is checked, because each of these requests asks for a
                // single permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CropImage.startPickImageActivity(this);
                } else {
                    Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
                }
                break;
            case CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE:
                if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UITool.DebugLog(LOG_TAG, "onActivityResult imageUri: ", String.valueOf(mCropImageUri.toString()));
                    launchCropImageActivity(MainActivity.this, mCropImageUri);
                } else {
                    Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
                }
                break;
            case 10001:
            case 10002:
            case 10003:
                // The second pass never asks again, so a denied permission ends in a toast, not a
                // request loop.
                checkPermission(permissionClickedType, true, permissionMaxSelect);
                break;
        }
    }
}
