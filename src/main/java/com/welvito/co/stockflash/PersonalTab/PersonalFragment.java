/*
 * Shows a user's profile page: a header (background image plus a child profile fragment) above
 * sliding tabs and a pager of scrollable tab fragments. Profile data is fetched by hash when one
 * is set, otherwise by numeric uid. A successful response is pushed into the header fragment and
 * the pager adapter, and also to the host activity through the listener when another user is
 * shown. Scrolling in the visible tab drives one shared offset that slides the header and tab
 * strip upward, is copied into the other tabs and lets the host restyle its toolbar.
 * setShowingMyself, setUserIdHash and setProfileUid must be called before the view is created,
 * because onCreateView reads them to configure the children and pick the fetch path.
 */
package com.welvito.co.stockflash.PersonalTab;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.welvito.co.stockflash.DataModel.FetchUserProfileByHash;
import com.welvito.co.stockflash.DataModel.User;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ViewPagerTabFragmentExampleFragment.FlexibleSpaceWithFragment;
import com.welvito.co.stockflash.iosched.ui.widget.SlidingTabLayout;
import com.nineoldandroids.view.ViewHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host context must implement PersonalFragmentListener, because onAttach casts it without a
 * check and a mismatch throws ClassCastException at attach time.
 */
public class PersonalFragment extends Fragment {

    private PersonalViewPagerAdapter personalViewPagerAdapter;

    private LinearLayout topFragmentFrame;
    private ViewPager mPager;
    private SlidingTabLayout slidingTabLayout;
    private LinearLayout slidingTabLayoutFrame;
    /**
     * Read lazily on the first setupProfileFragmentHeightAndSlidingTabMarginTop call, then reused,
     * so later calls change the same params object.
     */
    private FrameLayout.LayoutParams slidingTabFrameParams = null;
    /**
     * Tab strip height, used only in the scroll clamp of onScrollChanged.
     */
    private int mTabHeight;

    private PersonalProfileFragment personalProfileFragment;
    private ImageView background_image_view;
    private PersonalFragmentListener personalFragmentListener;

    private String userIdHash = null;

    /**
     * Full height of the collapsible header, set by
     * setupProfileFragmentHeightAndSlidingTabMarginTop, used to bound scrolling and passed to the
     * tab fragments.
     */
    private int flexibleSpacePersonalHeight;
    /**
     * Last clamped offset, returned by getCurrentYScrolled. Clamping only caps it from above, so
     * an overscroll can leave it negative.
     */
    private int currentScrollY = 0;
    private FragmentManager childFragMan;
    private FragmentTransaction childFragTrans;

    /**
     * Defaults to true. It picks visitor or user header heights and decides whether the adapter
     * and listener receive loaded profile data.
     */
    private boolean isShowingMyself = true;
    /**
     * Used only when no hash is set; -1 until setProfileUid is called.
     */
    private int profileUid = -1;
    private String targetUserName = "";

    /**
     * Scratch fields overwritten on each propagateScroll pass, not lasting state.
     */
    private FlexibleSpaceWithFragment flexibleSpaceWithFragment;
    private View propagateScrollView;
    /**
     * Last value returned by the listener, passed back on the next scroll so the listener can tell
     * whether the toolbar state has to change.
     */
    private boolean isToolBarHasBackground = false;

    /**
     * The adapter exists only after initView, so these forwarding methods do nothing when called
     * before the view is created.
     */
    public void updateMyPostFeedFragment(){
        if(null != personalViewPagerAdapter)
            personalViewPagerAdapter.updatePersonalPagePostFragment();
    }

    public void updateMyTipsFragment(){
        if(null != personalViewPagerAdapter)
            personalViewPagerAdapter.updatePersonalPageTipsFragment();
    }

    public void updateChildFragmentBadgeArea() {
        if(null != personalProfileFragment)
            personalProfileFragment.refreshBadgeArea();
    }

    public void scrollAllToTop(){
        if(null != personalViewPagerAdapter)
            personalViewPagerAdapter.scrollAllFragmentsToTop();
    }

    // PersonalFragmentListener interface
    public interface PersonalFragmentListener {
        /**
         * Called only when another user's profile loads, with that profile's name.
         */
        void personalFragmentDataReady(String displayName);
        /**
         * Receives the clamped scroll offset and the current toolbar state; the returned flag
         * becomes the new state.
         */
        boolean adjustToolbarGradientBackground(int scrollY,boolean isToolBarHasBackground);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        personalFragmentListener = (PersonalFragmentListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UITool.DebugLog("PersonalFragment", "onCreateView", "");
        View view = inflater.inflate(R.layout.personal_fragment, container, false);
        // Initial tabs height
        mTabHeight = UITool.getTabHeight(getContext());
        initView(view);

        // A logged-out user viewing their own page gets the visitor layout and no request is made.
        if(MyAccount.isLoginSuccess() || !isShowingMyself)
            fetchProfileData();

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        UITool.DebugLog("PersonalFragment", "onActivityCreated", "");
        super.onActivityCreated(savedInstanceState);

    }

    public void setProfileUid(int id) {
        UITool.DebugLog("PersonalFragment", "setProfileUid", String.valueOf(id));
        profileUid = id;
    }

    public int getProfileUid() {
        return profileUid;
    }

    public void fetchProfileData() {
        UITool.DebugLog("PersonalFragment", "fetchProfileData", "start");
        // A set hash takes precedence over the numeric uid.
        if (getUserIdHash() != null) {
            UITool.DebugLog("PersonalFragment", "fetchProfileData getUserIdHash()", getUserIdHash());
            System.fetchProfileInfoByHash(getContext(), getUserIdHash(), new Callback<FetchUserProfileByHash>() {
                @Override
                public void onResponse(@NonNull Call<FetchUserProfileByHash> call, @NonNull Response<FetchUserProfileByHash> response) {
                    // A null body produces no action. Status 0 loads data, 99 shows the
                    // maintenance dialog, and any other status is ignored.
                    if (response.body() != null) {
                        int responseStatus = response.body().getStatus();
                        switch (responseStatus) {
                            case 0:
                                // Each nested level is null-checked, and only the first user in
                                // the returned list is used.
                                if (response.body().getData() != null && response.body().getData().getUsers() != null && !response.body().getData().getUsers().isEmpty() && response.body().getData().getUsers().get(0) != null) {
                                    dataReadyUpdateChild(response.body().getData().getUsers().get(0));
                                }
                                break;
                            case 99:
                                DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                                break;
                            default:
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<FetchUserProfileByHash> call, @NonNull Throwable t) {
                }
            });
        } else {
            UITool.DebugLog("PersonalFragment", "fetchProfileData getProfileUid()", String.valueOf(getProfileUid()));
            // Sends whatever uid is stored, which is still -1 if setProfileUid was never called.
            System.fetchProfileInfoById(getContext(),getProfileUid(),new Callback<User.Profile>() {
                @Override
                public void onResponse(@NonNull Call<User.Profile> call, @NonNull Response<User.Profile> response) {
                    if (response.body() != null) {
                        int responseStatus = response.body().getStatus();
                        switch (responseStatus) {
                            case 0:
                                if (response.body().getData() != null) {
                                    dataReadyUpdateChild(response.body().getData());
                                }
                                break;
                            case 99:
                                DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                                break;
                            default:
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<User.Profile> call, @NonNull Throwable t) {
                    UITool.DebugLog("PersonalFragment","fetchProfileData FAILED", t.toString());
                }
            });
        }
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    /**
     * Relies on personalProfileFragment and personalViewPagerAdapter, which initView creates
     * before onCreateView starts the fetch.
     */
    private void dataReadyUpdateChild(User.Profile profileData) {
        if (profileData != null) {
            setTargetUserName(profileData.getName());
            updateBackgroundImage(profileData.getBgImg());
            personalProfileFragment.setProfileData(profileData);
            if(!isShowingMyself) {
                personalViewPagerAdapter.setProfileData(profileData);
                personalFragmentListener.personalFragmentDataReady(profileData.getName());
            }
            // Called after the adapter may have received new profile data, so its pages are
            // refreshed.
            personalViewPagerAdapter.notifyDataSetChanged();
            // Runs only when the loaded profile is the logged-in account's own, with a uid of -1
            // treated as no account.
            if (MyAccount.isLoginSuccess() && MyAccount.getUID() != -1 && profileData.getUid() == MyAccount.getUID()){
                MyAccount.setupBadgeAvailablePermission();
            }
        }
    }

    public String getUserIdHash() {
        return userIdHash;
    }

    public void setUserIdHash(String userIdHash) {
        this.userIdHash = userIdHash;
    }

    /**
     * Skipped while detached (null context) or before the view is inflated. The URL is sized to
     * the screen width and the image is center-cropped.
     */
    private void updateBackgroundImage(String profileBackgroundImageUrl) {
        if ((null != getContext()) && (null != background_image_view))
            Glide.with(getContext()).load(UITool.getResizedImageUrl(profileBackgroundImageUrl, System.getScreenWidth())).apply(RequestOptions.centerCropTransform()).into(background_image_view);
    }

    public void setShowingMyself(boolean isShowingMyself) {
        this.isShowingMyself = isShowingMyself;
    }

    /**
     * Passing false jumps to the page without the swipe animation.
     */
    public void scrollViewPagerTo(int itemIndex) {
        if (null != mPager)
            mPager.setCurrentItem(itemIndex, false);
    }

    private void initView(View view) {
        background_image_view = (ImageView) view.findViewById(R.id.personal_profile_background_image_view);
        topFragmentFrame = (LinearLayout) view.findViewById(R.id.personal_fragment_top_fragment_frame);
        // The adapter is kept across view recreation, but the showing-myself flag is applied again
        // on every call.
        if (null == personalViewPagerAdapter)
            personalViewPagerAdapter = new PersonalViewPagerAdapter(getContext(), getChildFragmentManager());
        personalViewPagerAdapter.setShowingMyself(isShowingMyself);
        mPager = (ViewPager) view.findViewById(R.id.personal_fragment_viewpager);
        // Keeping up to three pages on each side alive means their views stay non-null, so
        // propagateScroll can update them.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(personalViewPagerAdapter);

        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.personal_fragment_sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.colorPrimaryDark));
        slidingTabLayout.setDistributeEvenly(true);
        // The pager must already hold its adapter here, because the tab strip builds its tabs from
        // it.
        slidingTabLayout.setViewPager(mPager);
        slidingTabLayoutFrame = (LinearLayout) view.findViewById(R.id.personal_fragment_sliding_tabs_frame);

        // The header fragment and the heights are set before the layout listener runs the first
        // translation.
        setupChildFragment();
        setupProfileFragmentHeightAndSlidingTabMarginTop(false,0);

        // Once laid out, the header and tabs are placed at offset 0 so the page starts unscrolled.
        ScrollUtils.addOnGlobalLayoutListener(slidingTabLayout, new Runnable() {
            @Override
            public void run() {
                resizeTopFragmentsPositionY(0);
            }
        });
    }

    /**
     * replace, not add, so a recreated view does not stack a second profile fragment in the
     * container. The commit is applied asynchronously.
     */
    private void setupChildFragment() {
        childFragMan = getChildFragmentManager();
        childFragTrans = childFragMan.beginTransaction();

        if (null == personalProfileFragment)
            personalProfileFragment = new PersonalProfileFragment();

        personalProfileFragment.setIsShowingMyself(isShowingMyself);

        childFragTrans.replace(R.id.personal_profile_fragment_in_personal_fragment, personalProfileFragment);
        childFragTrans.commit();
    }

    public void setupProfileFragmentHeightAndSlidingTabMarginTop(boolean adjusted, int adjustedHeight) {
        if (null == slidingTabFrameParams)
            slidingTabFrameParams = (FrameLayout.LayoutParams) slidingTabLayoutFrame.getLayoutParams();

        // In the visitor case the adjusted and adjustedHeight arguments have no effect; fixed
        // visitor heights are used.
        if (isShowingMyself && !MyAccount.isLoginSuccess()) {
            int visitorProfileFragmentHeight = UITool.getVisitorProfileFragmentHeight(getContext());
            slidingTabFrameParams.setMargins(0, visitorProfileFragmentHeight, 0, 0);
            flexibleSpacePersonalHeight = UITool.getVisitorFlexibleSpacePersonalHeight(getContext());
        } else {
            int userProfileFragmentHeight = UITool.getUserProfileFragmentHeight(getContext());
            // For example, a profile height of 300 with adjusted true and adjustedHeight 40 gives
            // a top margin of 340. The flexible height grows by the same 40.
            slidingTabFrameParams.topMargin = adjusted ? userProfileFragmentHeight + adjustedHeight : userProfileFragmentHeight;
            slidingTabLayoutFrame.setLayoutParams(slidingTabFrameParams);
            flexibleSpacePersonalHeight = adjusted ? (UITool.getUserFlexibleSpacePersonalHeight(getContext()) + adjustedHeight) : UITool.getUserFlexibleSpacePersonalHeight(getContext());
        }

        // The adapter gets the same adjustment so the tab fragments can pad their content to match
        // the header.
        if(null != personalViewPagerAdapter)
            personalViewPagerAdapter.updateProfileFragmentFlexibleHeight(adjusted, adjustedHeight);
    }

    /**
     * A negative translation moves both the header and the tab strip up by scrollY pixels, leaving
     * their layout positions unchanged.
     */
    public void resizeTopFragmentsPositionY(int scrollY) {
        ViewHelper.setTranslationY(slidingTabLayoutFrame, -scrollY);
        ViewHelper.setTranslationY(topFragmentFrame, -scrollY);
    }

    private FlexibleSpaceWithFragment onScrollChangedFragment;
    private View onScrollChangedView;
    private Scrollable onScrollChangedScrollable;
    private int onScrollChangedAdjustedScrollY;

    /**
     * Acts only when the event comes from the scroll view with id R.id.scroll inside the currently
     * visible page. Events from other pages, or from a page whose fragment or view does not exist
     * yet, are dropped.
     */
    public void onScrollChanged(int scrollY, Scrollable scrollable) {
        onScrollChangedFragment = (FlexibleSpaceWithFragment) personalViewPagerAdapter.getItemAt(mPager.getCurrentItem());
        if (null == onScrollChangedFragment) {
            // Fragment is not yet created
            return;
        }

        onScrollChangedView = onScrollChangedFragment.getView();
        if (null == onScrollChangedView)
            return;

        onScrollChangedScrollable = (Scrollable) onScrollChangedView.findViewById(R.id.scroll);
        if (null == onScrollChangedScrollable)
            return;

        // Sometimes scrollable.scrollVerticallyTo() call onScrollChanged().
        // This may be a problem when scrollable is currently scrolling by touching.
        // In that case, the listener will behave like the user scrolls opposite and unexpected direction,
        // so here we ignore onScrollChanged() events when the ViewPager is scrolling.
        if (onScrollChangedScrollable == scrollable) {
            // Caps the offset so the tab strip stops just below the action bar. With header 600,
            // tabs 48 and action bar 56 the cap is 496, so a scrollY of 700 becomes 496.
            onScrollChangedAdjustedScrollY = Math.min(scrollY, flexibleSpacePersonalHeight - mTabHeight - UITool.getActionBarHeight());
            currentScrollY = onScrollChangedAdjustedScrollY;
            // An overscroll below zero is drawn at 0, but the raw value is still stored and
            // propagated.
            resizeTopFragmentsPositionY(onScrollChangedAdjustedScrollY<0?0:onScrollChangedAdjustedScrollY);
            propagateScroll(onScrollChangedAdjustedScrollY);

            isToolBarHasBackground =
                    personalFragmentListener.adjustToolbarGradientBackground(onScrollChangedAdjustedScrollY,isToolBarHasBackground);
        }
    }

    public boolean isToolBarHasBackground() {
        return isToolBarHasBackground;
    }

    public int getCurrentYScrolled() {
        return currentScrollY;
    }

    /**
     * Stored in the adapter so pages created later start at this offset.
     */
    public void propagateScroll(int scrollY) {
        // Set scrollY for the fragments that are not visible
        personalViewPagerAdapter.setScrollY(scrollY);

        // Skips the visible page, which scrolled itself, and any page whose fragment or view does
        // not exist yet.
        for (int i = 0; i < personalViewPagerAdapter.getCount(); i++) {
            if (i != mPager.getCurrentItem()) {

                flexibleSpaceWithFragment = (FlexibleSpaceWithFragment) personalViewPagerAdapter.getItemAt(i);
                if (null != flexibleSpaceWithFragment) {
                    propagateScrollView = flexibleSpaceWithFragment.getView();
                    if (null != propagateScrollView) {
                        flexibleSpaceWithFragment.setScrollY(scrollY, flexibleSpacePersonalHeight);
                        flexibleSpaceWithFragment.updateFlexibleSpace(scrollY);
                    }
                }

            }
        }
    }

    /**
     * These lifecycle overrides only log and then call the superclass.
     */
    @Override
    public void onResume() {
        UITool.DebugLog("PersonalFragment", "onResume", "");
        super.onResume();
    }

    @Override
    public void onStop() {
        UITool.DebugLog("PersonalFragment", "onStop", "");
        super.onStop();
    }

    @Override
    public void onStart() {
        UITool.DebugLog("PersonalFragment", "onStart", "");
        super.onStart();
    }

    @Override
    public void onPause() {
        UITool.DebugLog("PersonalFragment", "onPause", "");
        super.onPause();
    }

    /**
     * No effect until the profile fragment exists, which happens on the first view creation.
     */
    public void updateMyProfileGoldCount() {
        if (null != personalProfileFragment)
            personalProfileFragment.updateMyGoldCount();
    }
}
