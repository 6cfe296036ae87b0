/*
 * Shows a user profile page, either the signed-in user's own profile, a visitor prompt when nobody
 * is signed in, or another user's profile. The mode is decided by isShowingMyself and the login
 * state. onCreateView picks the layout, computes toolbar-based margins, binds views and wires
 * click listeners, in that order. setProfileData later fills the views through dataSetup. Clicks
 * are handled locally (follow, unfollow dialog, sharing, bio expansion) or forwarded to the host
 * activity through PersonalProfileFragmentListener. Follow and unfollow adjust the shared
 * profileData follower count in place.
 */
package com.welvito.co.stockflash.PersonalTab;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.DataModel.User;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Badge;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import static com.welvito.co.stockflash.ToolUtil.UITool.DebugLog;
import static com.welvito.co.stockflash.ToolUtil.UITool.getActionBarHeight;
import static com.welvito.co.stockflash.ToolUtil.UITool.getGeneralPadding;
import static com.welvito.co.stockflash.ToolUtil.UITool.getStatusBarHeight;
import static com.welvito.co.stockflash.ToolUtil.UITool.getToolBarIconSize;

/**
 * Serves as the click listener for every wired button, so onClick tells the buttons apart by view
 * id.
 */
public class PersonalProfileFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Callbacks the hosting activity must implement; onAttach casts the context to this type, so a
     * host without it fails when the fragment attaches.
     */
    public interface PersonalProfileFragmentListener {
        void personalProfileFragmentEditButtonClicked();
        void personalProfileFragmentMyGiftButtonClicked();

        /**
         * The target user id arrives as a decimal string built from the int uid.
         */
        void personalProfileFragmentGiftButtonClicked(String target_id);

        void personalProfileFragmentFollowingBlockClicked(int uid);

        void personalProfileFragmentFollowerBlockClicked(int uid);

        void personalProfileFragmentLaunchLoginActivity();

        void personalProfileFragmentPostCreationButtonClicked();

        void personalProfileFragmentMyCoinButtonClicked();

        void personalProfileFragmentAddFriendButtonClicked();

        void personalProfileFragmentVisitorLoginButtonClicked();

        void personalProfileFragmentVisitorRegButtonClicked();

        /**
         * Receives the new expansion state and the bio view's measured height, so the host can
         * grow or shrink its surrounding layout by that amount.
         */
        void personalProfileFragmentExpandButtonClicked(boolean on, int extend_height);
    }

    /**
     * Created in listenerSetup, so the unfollow case in onClick needs onCreateView to have run
     * first.
     */
    private DialogPlus dialogPlus;
    /**
     * Set in onAttach; every forwarded click goes through it.
     */
    private PersonalProfileFragmentListener personalProfileFragmentListener;

    /**
     * Must be set before onCreateView, because the layout choice and the visibility setup in
     * initView both read it.
     */
    private boolean isShowingMyself = false;
    /**
     * Tracks whether the bio section is open; toggleDescriptionExpand flips it and setProfileData
     * resets it to closed.
     */
    private boolean isExpanded = false;

    public void setIsShowingMyself(boolean showing) {
        isShowingMyself = showing;
    }


    /**
     * Computed by calculateIconPadding before initView, which uses generalPadding and
     * firstIconPaddingTop as margins; they stay 0 until then.
     */
    private int iconPadding = 0;
    private int generalPadding = 0;
    private int toolBarHeight = 0;
    private int firstIconPaddingTop = 0;


    private ImageView avatar;
    private TextView username;
    /**
     * Current profile shown; follow and unfollow change its follower count in place so the shown
     * number updates without a reload.
     */
    private User.Profile profileData;
    private ConstraintLayout editButton;
    private ConstraintLayout shareMySelfButton;
    private ConstraintLayout followButton;
    private ConstraintLayout unfollowButton;
    private ConstraintLayout giftButton;
    private TextView unfollowButtonTv;
    private TextView followButtonTv;
    private TextView giftButtonTv;
    private TextView shareButtonTv;
    private TextView shareMySelfButtonTv;
    private TextView editButtonTv;
    private TextView followingLabel;
    private TextView followerLabel;
    private TextView followingCount;
    private TextView followerCount;
    private ConstraintLayout followingBlock;
    private ConstraintLayout followerBlock;
    private TextView giftCount;
    private ConstraintLayout giftBlock;
    private TextView giftLabel;
    private TextView bio;
    private ConstraintLayout bioSession;
    /**
     * Bound to the below-notification button; onClick only acts on it for the own profile, and
     * initView hides it for other users.
     */
    private ImageView topRightButton;

    private TextView myCoinsCount;
    private FrameLayout topRightButtonPaddingFrame;
    private ConstraintLayout myCoinsButtonFrame;


    private ConstraintLayout shareButton;

    private ConstraintLayout otherPersonalButton;
    private RelativeLayout expandButton;
    private ImageView expandButtonIcon;

    /**
     * Holds the badge view built in refreshBadgeArea; its contents are replaced on each refresh.
     */
    private ConstraintLayout badgeArea;

    /**
     * Looked up only for another user's profile or a signed-in own profile, so it stays null on
     * the visitor layout and listenerSetup skips it.
     */
    private FloatingActionButton postFab;

    private ConstraintLayout visitorLoginButton;
    private ConstraintLayout visitorRegButton;

    private TextView visitorLoginButtonTv;
    private TextView visitorRegButtonTv;


    @Override
    public void onClick(View v) {
        // Any view not matched by a case falls through with no effect.
        switch (v.getId()) {
            case R.id.personal_fragment_edit_or_login_button:

                // The callback runs before tracking, and tracking is skipped when the fragment has
                // no context.
                personalProfileFragmentListener.personalProfileFragmentEditButtonClicked();
                if(getContext()!=null) {
                    TrackingHelper.saveEvent(getContext(), "edit_btn_tap");
                }
                break;
            case R.id.personal_fragment_follow_button:
                // Needs a signed-in user and a loaded profile whose uid is not -1; if any check
                // fails, including a missing profile for a signed-in user, the login screen is
                // requested instead.
                if (MyAccount.isLoginSuccess() && getProfileData() != null && getProfileData().getUid() != -1) {
                    MyAccount.followOrUnFollowUser(getContext(), true, new int[]{profileData.getUid()});
                    // The button swap and the +1 follower count are applied right away. For
                    // example, 10 followers shows 11 without waiting for the server call.
                    UITool.showFollowButton(false, followButton, unfollowButton);
                    profileData.setFollowerCount(profileData.getFollowerCount() + 1);
                    UITool.setTextViewString(followerCount, String.valueOf(profileData.getFollowerCount()));
                } else {
                    personalProfileFragmentListener.personalProfileFragmentLaunchLoginActivity();
                }
                break;
            case R.id.personal_fragment_unfollow_button:

                // Each time the dialog opens, its name and avatar are refilled from the current
                // profileData. The actual unfollow happens in the dialog's click listener set in
                // listenerSetup.
                dialogPlus.show();

                TextView targetName = (TextView) dialogPlus.findViewById(R.id.unfollow_dialog_target_name);
                ImageView targetAvatar = (ImageView) dialogPlus.findViewById(R.id.unfollow_dialog_target_avatar);
                targetName.setText(profileData.getName());
                // Same resize width, circle crop and placeholder as the main avatar in dataSetup.
                Glide
                        .with(getContext())
                        .load(UITool.getResizedImageUrl(profileData.getProfilePic(), 300))
                        .apply(RequestOptions.circleCropTransform())

                        .apply(RequestOptions.placeholderOf(R.drawable.default_profile_pic_circle))
                        .into(targetAvatar);

                break;
            case R.id.personal_fragment_gift_button:

                // Ignored when no valid profile is loaded, so no gift flow starts for uid -1.
                if (getProfileData() != null && getProfileData().getUid() != -1) {
                    personalProfileFragmentListener.personalProfileFragmentGiftButtonClicked(String.valueOf(getProfileData().getUid()));
                    TrackingHelper.saveEvent(getContext(), "gift_send_btn_tap", "uid", getProfileData().getUid());
                }
                break;

            // Both share buttons use the same handling; nothing is shared until the profile has a
            // non-null url.
            case R.id.personal_fragment_share_myself_button:
            case R.id.personal_fragment_share_button:
                if (getProfileData() != null && getProfileData().getUrl() != null) {
                    MiscellTool.shareUrl(getContext(), "user_share", "", getProfileData().getUrl());
                }
                break;

            case R.id.personal_profile_fragment_following_block:
                if (getProfileData() != null && getProfileData().getUid() != -1) {

                    // The uid is read once so the callback and the tracking event report the same
                    // value.
                    int uid = getProfileData().getUid();
                    personalProfileFragmentListener.personalProfileFragmentFollowingBlockClicked(uid);

                    if(getContext()!=null) {
                        TrackingHelper.saveEvent(getContext(), "user_following_tap", "uid", uid);
                    }
                }
                break;

            case R.id.personal_profile_fragment_follower_block:
                if (getProfileData() != null && getProfileData().getUid() != -1) {

                    int uid = getProfileData().getUid();
                    personalProfileFragmentListener.personalProfileFragmentFollowerBlockClicked(getProfileData().getUid());

                    if(getContext()!=null) {
                        TrackingHelper.saveEvent(getContext(), "user_follower_tap", "uid", uid);
                    }
                }
                break;

            case R.id.personal_profile_fragment_fab:

                personalProfileFragmentListener.personalProfileFragmentPostCreationButtonClicked();
                break;

            case R.id.personal_profile_fragment_below_notification_button:
                // Only the own profile reacts; for another user this view is hidden by initView
                // anyway.
                if (isShowingMyself) {

                    personalProfileFragmentListener.personalProfileFragmentAddFriendButtonClicked();

                    if (getContext() != null) {
                        TrackingHelper.saveEvent(getContext(), "add_friend_btn_tap");
                    }
                }
                break;

            case R.id.personal_profile_fragment_below_notification_my_coins_frame:

                personalProfileFragmentListener.personalProfileFragmentMyCoinButtonClicked();
                if (getContext() != null) {
                    TrackingHelper.saveEvent(getContext(), "user_coin_purchase_btn_tap");
                }
                break;

            case R.id.personal_profile_fragment_description_expand_btn:
                toggleDescriptionExpand();
                break;
            case R.id.personal_profile_fragment_visitor_login_button:

                personalProfileFragmentListener.personalProfileFragmentVisitorLoginButtonClicked();

                break;
            case R.id.personal_profile_fragment_visitor_reg_button:

                personalProfileFragmentListener.personalProfileFragmentVisitorRegButtonClicked();

                break;
            case R.id.personal_profile_fragment_gift_block:

                personalProfileFragmentListener.personalProfileFragmentMyGiftButtonClicked();

                if (getContext() != null) {
                    TrackingHelper.saveEvent(getContext(), "user_gift_tap");
                }
                break;

        }
    }

    /**
     * The flag is flipped first, so every isExpanded() call below already sees the new state.
     */
    private void toggleDescriptionExpand() {
        setExpanded(!isExpanded());
        if (isExpanded()) {
            Glide
                    .with(getContext())
                    .load(com.welvito.co.stockflash.R.drawable.sv_button_collapse_grey)
                    .into(expandButtonIcon);
            // On expand the section turns white and the bio shows; on collapse it turns
            // transparent again.
            bioSession.setBackgroundColor(Color.WHITE);
            bio.setVisibility(View.VISIBLE);


        } else {
            Glide
                    .with(getContext())
                    .load(com.welvito.co.stockflash.R.drawable.sv_button_expand_grey)
                    .into(expandButtonIcon);
            bioSession.setBackgroundColor(Color.TRANSPARENT);

            // INVISIBLE rather than GONE keeps the bio in layout, so bio.getMeasuredHeight() still
            // reports its size when it is reported below.
            bio.setVisibility(View.INVISIBLE);


        }
        DebugLog("PersonalProfileFragment", "toggleDescriptionExpand ", "expand? =" + String.valueOf(isExpanded()) + " bio.getmHeight = " + String.valueOf(bio.getMeasuredHeight()));
        // Fires for both expand and collapse, including the collapse that setProfileData triggers.
        personalProfileFragmentListener.personalProfileFragmentExpandButtonClicked(isExpanded(), bio.getMeasuredHeight());
    }

    /**
     * The profile must be non-null, because the debug log reads its name before anything else.
     */
    public void setProfileData(User.Profile profile) {
        DebugLog("PersonalProfileFragment", "setProfileData: ", profile.getName());
        profileData = profile;


        // Any open bio is collapsed before the new data goes in, so the host learns the old
        // expanded height no longer applies.
        if (isExpanded()) {
            toggleDescriptionExpand();
        }

        dataSetup();
    }

    public User.Profile getProfileData() {
        return profileData;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The visitor layout is used only when nobody is signed in and the own profile is
        // requested; every other case uses the user layout.
        View rootView = null;
        if (!MyAccount.isLoginSuccess() && isShowingMyself) {


            rootView = inflater.inflate(R.layout.personal_profile_fragment_visitor,
                    container, false);


        } else {
            rootView = inflater.inflate(R.layout.personal_profile_fragment_user,
                    container, false);


        }

        // Order matters: padding values feed initView's margins, and listenerSetup can only wire
        // views that initView has found.
        calculateIconPadding();
        initView(rootView);
        listenerSetup();

        DebugLog("PersonalProfileFragment", "onCreateView", "isShowingMyself : " + String.valueOf(isShowingMyself));

        return rootView;

    }


    /**
     * Worked example with status bar 24, action bar 56 and icon size 24: toolBarHeight = 80,
     * iconTopPadding = (56 - 24) / 2 = 16, iconPadding = (int) (24 * 0.7) = 16 (16.8 truncated),
     * firstIconPaddingTop = 80 - 16 + 16 = 80.
     */
    private void calculateIconPadding() {


        toolBarHeight = getStatusBarHeight() + getActionBarHeight();
        int toolBarIconSize = getToolBarIconSize(getContext());

        // Integer division, so an odd difference loses its half pixel.
        int iconTopPadding = (getActionBarHeight() - toolBarIconSize) / 2;
        iconPadding = (int) ((float) toolBarIconSize * 0.7);

        // top margin for the buttons placed below the toolbar
        firstIconPaddingTop = toolBarHeight - iconTopPadding + iconPadding;
        generalPadding = getGeneralPadding(getContext());


    }

    private void listenerSetup() {

        // The dialog is built once per view creation and reused for every unfollow tap.
        dialogPlus = DialogPlus.newDialog(getContext())
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        switch (v.getId()) {
                            case R.id.unfollow_dialog_unfollow_button:
                                // Repeats the login and uid checks from the follow case; if they
                                // fail, the dialog just closes with nothing changed.
                                if (MyAccount.isLoginSuccess() && getProfileData() != null && getProfileData().getUid() != -1) {
                                    MyAccount.followOrUnFollowUser(getContext(), false, new int[]{profileData.getUid()});
                                    UITool.showFollowButton(true, followButton, unfollowButton);
                                    // Mirror of the follow case: the count drops by one and the
                                    // follow button returns immediately.
                                    profileData.setFollowerCount(profileData.getFollowerCount() - 1);
                                    UITool.setTextViewString(followerCount, String.valueOf(profileData.getFollowerCount()));
                                }

                                break;

                        }

                        // Runs for any click inside the dialog, so buttons other than unfollow
                        // simply close it.
                        dialogPlus.dismiss();
                    }
                })

                .setExpanded(true)
                .setContentHolder(new ViewHolder(R.layout.unfollow_dialog_layout))
                .create();

        // Both layouts share this code and findViewById returns null for ids a layout lacks, so
        // each view is wired only if it exists.
        if (editButton != null) {
            editButton.setOnClickListener(this);
        }

        if (followingBlock != null) {
            followingBlock.setOnClickListener(this);
        }
        if (followerBlock != null) {
            followerBlock.setOnClickListener(this);
        }
        if (followButton != null) {
            followButton.setOnClickListener(this);
        }
        if (giftBlock != null) {
            giftBlock.setOnClickListener(this);
        }
        if (unfollowButton != null) {
            unfollowButton.setOnClickListener(this);
        }
        if (topRightButton != null) {
            topRightButton.setOnClickListener(this);
        }
        if (expandButton != null) {
            expandButton.setOnClickListener(this);
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }

        if (shareMySelfButton != null) {
            shareMySelfButton.setOnClickListener(this);
        }
        if (giftButton != null) {
            giftButton.setOnClickListener(this);
        }
        if (postFab != null) {
            postFab.setOnClickListener(this);
        }
        if (myCoinsButtonFrame != null) {
            myCoinsButtonFrame.setOnClickListener(this);
        }


        // The visitor buttons get listeners only while nobody is signed in.
        if (!MyAccount.isLoginSuccess()) {
            if (visitorLoginButton != null) {
                visitorLoginButton.setOnClickListener(this);
            }
            if (visitorRegButton != null) {
                visitorRegButton.setOnClickListener(this);
            }
        }


    }


    /**
     * Public so the host can refresh the views; it does nothing until the fragment has a context
     * and a profile.
     */
    public void dataSetup() {


        if (getContext() != null && profileData!=null ) {


            if(avatar!=null) {
                Glide
                        .with(getContext())
                        .load(UITool.getResizedImageUrl(profileData.getProfilePic(), 300))
                        .apply(RequestOptions.circleCropTransform())

                        .apply(RequestOptions.placeholderOf(R.drawable.default_profile_pic_circle))
                        .into(avatar);
            }

            UITool.setTextViewString(username, profileData.getName());

            UITool.setTextViewString(followingCount, String.valueOf(profileData.getFollowingCount()));
            UITool.setTextViewString(followerCount, String.valueOf(profileData.getFollowerCount()));

            if(bio!=null) {
                // An empty bio shows the localized no-bio text; a null bio skips that test and is
                // passed to setText unchanged.
                if (profileData.getBio() != null && profileData.getBio().equals("")) {
                    bio.setText(System.getLocalString("personal_tab_no_bio"));
                } else {
                    bio.setText(profileData.getBio());
                }
            }
            // A followed profile shows the unfollow button and another user's unfollowed profile
            // shows the follow button. The own profile keeps the visibility set in initView.
            if (profileData.isFollowing()) {
                UITool.showFollowButton(false, followButton, unfollowButton);
            } else if (!isShowingMyself) {
                UITool.showFollowButton(true, followButton, unfollowButton);
            }

            // The coin count comes from the signed-in account, not from profileData.
            updateMyGoldCount();

            refreshBadgeArea();
        }

    }

    /**
     * Rebuilds the badge row from the profile's badge data; nothing changes when the area or the
     * badge data is missing.
     */
    public void refreshBadgeArea() {

        if (badgeArea != null && getProfileData()!=null && getProfileData().getBadge() != null) {
            // Old badges are cleared at once, before the new one is added after layout.
            badgeArea.removeAllViews();
            // wait for the first layout pass so the badge area has a width
            badgeArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // A zero width on the first layout pass means no badge is added this time,
                    // because the listener is removed right after either way.
                    if (badgeArea.getWidth() > 0) {

                        badgeArea.addView(Badge.getBadgeSession(getContext(), badgeArea.getWidth(), profileData.getBadge(), 80));
                    }
                    // One-shot listener: removing it keeps later layout passes from adding
                    // duplicate badges.
                    badgeArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        personalProfileFragmentListener = (PersonalProfileFragmentListener) context;
    }


    /**
     * Looks up every known id in whichever layout was inflated; ids missing from it leave their
     * fields null, which later code checks for.
     */
    private void initView(View rootView) {

        DebugLog("PersonalProfileFragment", "initView: ", "start");


        DebugLog("PersonalProfileFragment", "initView: MyAccount.isLoginSuccess(): ", String.valueOf(MyAccount.isLoginSuccess()));

        avatar = (ImageView) rootView.findViewById(R.id.personal_fragment_avatar_image_view);
        username = (TextView) rootView.findViewById(R.id.personal_fragment_user_name);
        followingCount = (TextView) rootView.findViewById(R.id.personal_profile_fragment_following_count);
        followerCount = (TextView) rootView.findViewById(R.id.personal_profile_fragment_follower_count);
        followingBlock = (ConstraintLayout) rootView.findViewById(R.id.personal_profile_fragment_following_block);
        followerBlock = (ConstraintLayout) rootView.findViewById(R.id.personal_profile_fragment_follower_block);
        giftCount = (TextView) rootView.findViewById(R.id.personal_profile_fragment_gift_count);
        giftBlock = (ConstraintLayout) rootView.findViewById(R.id.personal_profile_fragment_gift_block);
        giftLabel = (TextView) rootView.findViewById(R.id.personal_profile_fragment_gift_label);
        bio = (TextView) rootView.findViewById(R.id.personal_profile_fragment_bio);
        bioSession = (ConstraintLayout) rootView.findViewById(R.id.personal_profile_fragment_bio_session);
        editButton = (ConstraintLayout) rootView.findViewById(R.id.personal_fragment_edit_or_login_button);
        editButtonTv = (TextView) rootView.findViewById(R.id.personal_fragment_edit_or_login_button_tv);
        shareMySelfButton = (ConstraintLayout) rootView.findViewById(R.id.personal_fragment_share_myself_button);
        shareMySelfButtonTv = (TextView) rootView.findViewById(R.id.personal_fragment_share_myself_button_tv);


        followButton = (ConstraintLayout) rootView.findViewById(R.id.personal_fragment_follow_button);
        followButtonTv = (TextView) rootView.findViewById(R.id.personal_fragment_follow_button_tv);
        giftButton = (ConstraintLayout) rootView.findViewById(R.id.personal_fragment_gift_button);
        giftButtonTv = (TextView) rootView.findViewById(R.id.personal_fragment_gift_button_tv);
        followingLabel = (TextView) rootView.findViewById(R.id.personal_profile_fragment_following_label);
        followerLabel = (TextView) rootView.findViewById(R.id.personal_profile_fragment_follower_label);
        unfollowButton = (ConstraintLayout) rootView.findViewById(R.id.personal_fragment_unfollow_button);
        unfollowButtonTv = (TextView) rootView.findViewById(R.id.personal_fragment_unfollow_button_tv);
        shareButtonTv = (TextView) rootView.findViewById(R.id.personal_fragment_share_button_tv);
        topRightButton = (ImageView) rootView.findViewById(R.id.personal_profile_fragment_below_notification_button);
        topRightButtonPaddingFrame = (FrameLayout) rootView.findViewById(R.id.personal_profile_fragment_below_notification_button_frame);

        myCoinsCount = (TextView) rootView.findViewById(R.id.personal_profile_fragment_below_notification_my_coins_count);
        myCoinsButtonFrame = (ConstraintLayout) rootView.findViewById(R.id.personal_profile_fragment_below_notification_my_coins_frame);

        shareButton = (ConstraintLayout) rootView.findViewById(R.id.personal_fragment_share_button);
        otherPersonalButton = (ConstraintLayout) rootView.findViewById(R.id.personal_fragment_other_personal_button_frame);
        expandButton = (RelativeLayout) rootView.findViewById(R.id.personal_profile_fragment_description_expand_btn);
        expandButtonIcon = (ImageView) rootView.findViewById(R.id.personal_profile_fragment_description_expand_btn_icon);
        badgeArea = (ConstraintLayout) rootView.findViewById(R.id.personal_profile_fragment_user_badge_area);

        visitorLoginButton = (ConstraintLayout) rootView.findViewById(R.id.personal_profile_fragment_visitor_login_button);
        visitorRegButton = (ConstraintLayout) rootView.findViewById(R.id.personal_profile_fragment_visitor_reg_button);

        visitorLoginButtonTv = (TextView) rootView.findViewById(R.id.personal_profile_fragment_visitor_login_button_tv);
        visitorRegButtonTv = (TextView) rootView.findViewById(R.id.personal_profile_fragment_visitor_reg_button_tv);


        // For another user, the own-profile controls are hidden and the follow, share and gift
        // controls are shown with localized labels. dataSetup later switches follow to unfollow if
        // the profile is already followed.
        if (!isShowingMyself) {
            // For another user the fab is found and wired but hidden, so it never receives taps.
            postFab = (FloatingActionButton) rootView.findViewById(R.id.personal_profile_fragment_fab);
            if (giftBlock != null) {
                giftBlock.setVisibility(View.GONE);
            }
            if (editButton != null) {
                editButton.setVisibility(View.GONE);
            }
            if (shareMySelfButton != null) {
                shareMySelfButton.setVisibility(View.GONE);
            }
            if (followButton != null) {
                followButton.setVisibility(View.VISIBLE);
            }

            if (unfollowButton != null) {
                unfollowButton.setVisibility(View.GONE);
            }
            if (topRightButton != null) {
                topRightButton.setVisibility(View.GONE);
            }
            if (otherPersonalButton != null) {
                otherPersonalButton.setVisibility(View.VISIBLE);
            }
            if (postFab != null) {
                postFab.setVisibility(View.GONE);
            }

            if (shareButtonTv != null) {
                shareButtonTv.setText(System.getLocalString("user_general_cell_share_button"));
            }

            if (followButtonTv != null) {
                followButtonTv.setText(System.getLocalString("user_general_cell_following"));
            }

            if (unfollowButtonTv != null) {
                unfollowButtonTv.setText(System.getLocalString("user_general_cell_unfollowing"));
            }

            if (followingLabel != null) {
                followingLabel.setText(System.getLocalString("personal_tab_following"));
            }

            if (followerLabel != null) {
                followerLabel.setText(System.getLocalString("personal_tab_fans"));
            }

            if (giftButtonTv != null) {
                giftButtonTv.setText(System.getLocalString("personal_tab_send_gift_button_label"));
            }


        } else {

            // For the signed-in own profile, the edit button and gift block are shown and both
            // follow buttons are hidden; the gift count comes from the account's own profile.
            if (MyAccount.isLoginSuccess()) {

                postFab = (FloatingActionButton) rootView.findViewById(R.id.personal_profile_fragment_fab);
                if (giftBlock != null) {
                    giftBlock.setVisibility(View.VISIBLE);
                }
                if (editButton != null) {
                    editButton.setVisibility(View.VISIBLE);
                }
                if (followButton != null) {
                    followButton.setVisibility(View.GONE);
                }
                if (unfollowButton != null) {
                    unfollowButton.setVisibility(View.GONE);
                }

                if (giftCount != null) {
                    giftCount.setText(String.valueOf(MyAccount.getMyProfile().getGiftCount()));
                }

                myCoinsButtonFrame.setVisibility(View.VISIBLE);

                // These margins use the padding computed in calculateIconPadding to place the
                // coins frame and the top-right button frame below the toolbar.
                UITool.setMargin(myCoinsButtonFrame, 2, generalPadding, firstIconPaddingTop, generalPadding, 0);
                UITool.setMargin(topRightButtonPaddingFrame, 2, generalPadding, firstIconPaddingTop, generalPadding, 0);
                if (shareMySelfButtonTv != null) {
                    shareMySelfButtonTv.setText(System.getLocalString("user_general_cell_share_button"));
                }

                if (editButtonTv != null) {
                    editButtonTv.setText(System.getLocalString("personal_tab_edit_personal_info"));
                }

                if (followingLabel != null) {
                    followingLabel.setText(System.getLocalString("personal_tab_following"));
                }

                if (followerLabel != null) {
                    followerLabel.setText(System.getLocalString("personal_tab_fans"));
                }

                if (giftLabel != null) {
                    giftLabel.setText(System.getLocalString("personal_tab_gifts"));
                }

            } else if (!MyAccount.isLoginSuccess()) {

                visitorLoginButtonTv.setText(System.getLocalString("personal_tab_login_btn_text"));
                visitorRegButtonTv.setText(System.getLocalString("personal_tab_registration_btn_text"));
            }
        }


    }


    /**
     * Updates the coin label only for the signed-in own profile; other users and visitors are left
     * unchanged.
     */
    public void updateMyGoldCount() {
        if (MyAccount.isLoginSuccess() && isShowingMyself) {
            if (myCoinsCount != null) {
                myCoinsCount.setText(String.valueOf(MyAccount.getMyProfile().getGold()));
            }
        }
    }


    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Only sets the flag; the icon, background and bio visibility stay unchanged unless
     * toggleDescriptionExpand is used.
     */
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
