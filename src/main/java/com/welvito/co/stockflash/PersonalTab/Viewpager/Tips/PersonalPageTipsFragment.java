/*
 * Shows a user's tips in a scrolling list under a header row sized to the parent's flexible space.
 * The adapter also receives the user's profile and each reply's tip data for its performance
 * display. onCreateView builds the list with scrolling off, then either loads the signed-in user's
 * tips, or, for a logged-out viewer of their own tab, marks the adapter ready with no data.
 * fetchUserTipsData remembers the profile and queues the request, and a status-0 reply goes to
 * updateAdapterData, which turns scrolling on, appends the tips and stores the next-page hash.
 * Scroll positions go out to the parent through updateFlexibleSpace and come back through
 * setScrollY, offset by currentScrollY.
 */
package com.welvito.co.stockflash.PersonalTab.Viewpager.Tips;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.welvito.co.stockflash.DataModel.FetchUserTipList;
import com.welvito.co.stockflash.DataModel.User;
import com.welvito.co.stockflash.PersonalTab.PersonalFragment;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.Tip.TipsRecyclerViewAdapter;
import com.welvito.co.stockflash.ToolUtil.CustomLinearLayoutManager;
import com.welvito.co.stockflash.ToolUtil.CustomObservableRecyclerView;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ViewPagerTabFragmentExampleFragment.FlexibleSpaceWithFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalPageTipsFragment extends FlexibleSpaceWithFragment<ObservableRecyclerView> implements
        View.OnClickListener {

    private View headerView;
    private CustomObservableRecyclerView recyclerView;
    private PersonalPageTipsFragmentListener personalPageTipsFragmentListener;
    private TipsRecyclerViewAdapter personalTipRecyclerViewAdapter;
    private CustomLinearLayoutManager customLM;
    private PersonalFragment parentFragment;
    /**
     * Set by fetchUserTipsData. It is passed to the adapter with every reply and supplies the uid
     * for the tab change event, with 0 used while it is null.
     */
    private User.Profile targetUserProfile;
    /**
     * Added to every y in setScrollY, and reset to 0 when the tab is hidden.
     */
    private int currentScrollY = 0;
    /**
     * Scratch holders that each setScrollY call overwrites.
     */
    private View setScrollYView;
    private ObservableRecyclerView setScrollYRecyclerView;
    private View setScrollYFirstVisibleChild;
    private int setScrollYOffset;
    private int setScrollYPosition;
    private RecyclerView.LayoutManager setScrollYlm;
    private int currentTotalItemCount, lastVisibleItem;
    private int flexibleSpacePersonalHeight = 0;
    private boolean isShowingMyself = true;
    private Boolean loading = false;
    private String userTipNextHash = null;
    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean fragmentOnCreated = false;
    /**
     * Becomes true the first time the tab is hidden after being shown, and never goes back. The
     * tab change event is only logged once it is true, so the first show logs nothing.
     */
    private boolean isFragmentChanged = false;

    private static final int VISIBLE_THRESHOLD = 1;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab is visible and resumed, the host is notified and, after an earlier hide, a
        // tab change is logged with tab_id 0. When it is visible before being resumed, only the
        // flags change. When it is hidden after having been shown, currentScrollY is reset and
        // isFragmentChanged is set.
        if (isVisibleToUser && isResumed()) {
            personalPageTipsFragmentListener.personalPageTipsFragmentVisible();
            fragmentResume = true;
            fragmentVisible = false;
            fragmentOnCreated = true;
            if (isFragmentChanged && getContext() != null) {
                int u = (targetUserProfile != null) ? targetUserProfile.getUid() : 0;
                TrackingHelper.saveEvent(getContext(), "user_tab_change", "uid", u, "tab_id", 0);
            }

        } else if (isVisibleToUser) {
            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;

        } else if (fragmentOnCreated) {

            currentScrollY = 0;
            fragmentVisible = false;
            fragmentResume = false;
            isFragmentChanged = true;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vTipSingle = inflater.inflate(R.layout.personal_page_tips_fragment, container, false);
        initView(vTipSingle);
        // Only the own-profile cases load anything here. For another user, the list stays empty
        // with scrolling off until fetchUserTipsData is called from outside.
        if (isShowingMyself() && MyAccount.isLoginSuccess() && MyAccount.getUID() != -1)
            fetchUserTipsData(MyAccount.getMyProfile(), null);
        else if (isShowingMyself() && !MyAccount.isLoginSuccess())
            updateAdapterData(null);
        return vTipSingle;
    }

    /**
     * The profile and the reply go to updatePerformanceData even when the reply is null. Data
     * ready and scrolling enabled are set in both branches, so an empty reply still unlocks the
     * list. Only a reply with a tips list changes the next hash, and new tips are appended to the
     * existing ones.
     */
    private void updateAdapterData(FetchUserTipList.UserTip userTip) {

        if (personalTipRecyclerViewAdapter != null) {
            personalTipRecyclerViewAdapter.updatePerformanceData(targetUserProfile, userTip);
            personalTipRecyclerViewAdapter.setDataReady(true);
            customLM.setScrollEnabled(true);
            loading = false;
            if (userTip != null && userTip.getTips() != null) {
                setUserTipNextHash(userTip.getNext());
                personalTipRecyclerViewAdapter.addItems(userTip.getTips());
            } else {
                personalTipRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A null profile returns before anything is stored or sent. Otherwise the profile is kept
     * before the request, so that the reply's updateAdapterData uses it. Status 0 fills the list,
     * 99 shows the maintenance dialog, and 97 or any other status is ignored.
     */
    public void fetchUserTipsData(User.Profile targetUserProfile, String mNextHash) {

        if (targetUserProfile == null) return;
        this.targetUserProfile = targetUserProfile;

        Callback<FetchUserTipList> fetchUserTipListResultCallback = new Callback<FetchUserTipList>() {
            @Override
            public void onResponse(@NonNull Call<FetchUserTipList> call, @NonNull Response<FetchUserTipList> response) {

                if (response.body() == null) return;
                switch (response.body().getStatus()) {
                    case 0:
                        updateAdapterData(response.body().getData());
                        break;

                    case 97:
                        break;

                    case 99:
                        //show maintenance mode
                        DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchUserTipList> call, @NonNull Throwable t) {
                // Logs the error text under the debug tag before clearing the loading flag.
                UITool.DebugLog("TEST", "onFailure", t.toString());
                loading = false;
            }
        };


        System.fetchUserTip(targetUserProfile.getUid(), mNextHash, fetchUserTipListResultCallback);
    }

    /**
     * Before initView runs the adapter is null, so only the field changes, and initView then
     * overwrites it.
     */
    public void updateFlexibleSpaceAndHeaderViewHeight(int flexibleSpacePersonalHeight) {

        this.flexibleSpacePersonalHeight = flexibleSpacePersonalHeight;
        if (personalTipRecyclerViewAdapter != null)
            personalTipRecyclerViewAdapter.updateHeaderViewHeight(this.flexibleSpacePersonalHeight);
    }

    private void initView(View v) {
        // The header is inflated without a parent, so its height is set explicitly. It uses the
        // visitor height when a logged-out user views their own tab, and the user height
        // otherwise.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_header, null);

        if (!MyAccount.isLoginSuccess() && isShowingMyself())
            flexibleSpacePersonalHeight = UITool.getVisitorFlexibleSpacePersonalHeight(getContext());
        else
            flexibleSpacePersonalHeight = UITool.getUserFlexibleSpacePersonalHeight(getContext());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, flexibleSpacePersonalHeight));

        recyclerView = (CustomObservableRecyclerView) v.findViewById(R.id.scroll);

        // Pushes the list down by the status bar height.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.topMargin = UITool.getStatusBarHeight();
        recyclerView.setLayoutParams(layoutParams);


        customLM = new CustomLinearLayoutManager(getActivity());
        // Scrolling stays off until updateAdapterData runs.
        customLM.setScrollEnabled(false);
        recyclerView.setLayoutManager(customLM);


        personalTipRecyclerViewAdapter = new TipsRecyclerViewAdapter(getContext(), null, headerView);

        recyclerView.setAdapter(personalTipRecyclerViewAdapter);

        recyclerView.setTouchInterceptionViewGroup((ViewGroup) v.findViewById(R.id.personal_page_tips_fragment_root));

        Bundle args = getArguments();
        // Restores a scroll position passed in the arguments. After layout, the header row is
        // shifted up by scrollY modulo the header height, so 700 with a height of 600 shifts it up
        // 100 px. The parent gets the full scrollY right away, and 0 when no argument is given.
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
            ScrollUtils.addOnGlobalLayoutListener(recyclerView, new Runnable() {
                @Override
                public void run() {
                    int offset = scrollY % flexibleSpacePersonalHeight;
                    RecyclerView.LayoutManager lmz = recyclerView.getLayoutManager();
                    if (lmz != null && lmz instanceof LinearLayoutManager)
                        ((LinearLayoutManager) lmz).scrollToPositionWithOffset(0, -offset);
                }
            });
            updateFlexibleSpace(scrollY, v);
        } else
            updateFlexibleSpace(0, v);

        // Registers this fragment for scroll callbacks, so list scrolling reaches the parent
        // through updateFlexibleSpace.
        recyclerView.setScrollViewCallbacks(this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or this cast throws ClassCastException.
        personalPageTipsFragmentListener = (PersonalPageTipsFragmentListener) context;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View scrollable) {
        // The parent must be a PersonalFragment, or the cast throws. With no parent, nothing is
        // reported.
        parentFragment = ((PersonalFragment) getParentFragment());
        if (parentFragment != null)
            parentFragment.onScrollChanged(scrollY, (Scrollable) scrollable.findViewById(R.id.scroll));

    }

    @Override
    public void setScrollY(int y, int threshold) {
        // Uses the first child's height as the row height. For y 900, threshold 300 and a child
        // height of 400, this gives position 2 with 100 px scrolled off. At or below the
        // threshold, it stays on position 0 shifted by y. The method returns quietly while the
        // view, the list or its first child is missing.
        y += currentScrollY;
        setScrollYView = getView();
        if (setScrollYView == null)
            return;
        setScrollYRecyclerView = (ObservableRecyclerView) setScrollYView.findViewById(R.id.scroll);
        if (setScrollYRecyclerView == null)
            return;
        setScrollYFirstVisibleChild = setScrollYRecyclerView.getChildAt(0);
        if (setScrollYFirstVisibleChild != null) {
            setScrollYOffset = y;
            setScrollYPosition = 0;
            if (threshold < y) {
                int baseHeight = setScrollYFirstVisibleChild.getHeight();
                setScrollYPosition = y / baseHeight;
                setScrollYOffset = y % baseHeight;
            }
            setScrollYlm = setScrollYRecyclerView.getLayoutManager();
            if (setScrollYlm != null && setScrollYlm instanceof LinearLayoutManager)
                ((LinearLayoutManager) setScrollYlm).scrollToPositionWithOffset(setScrollYPosition, -setScrollYOffset);

        }
    }

    //helper for controlling onboarding page for other user
    public boolean isShowingMyself() {
        return isShowingMyself;
    }

    /**
     * onCreateView and initView read this flag, so set it before the view is created for it to
     * affect the first load and the header height.
     */
    public void setShowingMyself(boolean showingMyself) {
        isShowingMyself = showingMyself;
    }

    public String getUserTipNextHash() {
        return userTipNextHash;
    }

    /**
     * Written only from replies that contain a tips list.
     */
    public void setUserTipNextHash(String userTipNextHash) {
        this.userTipNextHash = userTipNextHash;
    }

    //clear and reload my tips
    public void updatePersonalPageTipsList() {

        // The list is always cleared, but it is only reloaded for a logged-in user viewing their
        // own tips with a valid uid. In any other case it stays empty.
        if (personalTipRecyclerViewAdapter != null)
            personalTipRecyclerViewAdapter.clearData();


        if (isShowingMyself() && MyAccount.isLoginSuccess() && MyAccount.getUID() != -1)
            fetchUserTipsData(MyAccount.getMyProfile(), null);


    }

    //scroll to top for tips
    public void scrollTipsToTop() {

        // When the list is far down, it first jumps so that position 14 is in view, so the smooth
        // scroll to position 0 animates across about 14 rows rather than the whole list.
        if (recyclerView != null) {
            if (customLM.findLastVisibleItemPosition() >= 14)
                recyclerView.scrollToPosition(14);
            customLM.smoothScrollToPosition(recyclerView, new RecyclerView.State(), 0);
        }
    }

    public interface PersonalPageTipsFragmentListener {
        void personalPageTipsFragmentVisible();
    }

}
