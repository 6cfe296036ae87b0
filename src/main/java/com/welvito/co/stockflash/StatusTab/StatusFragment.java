/*
 * Hosts the status tab: a pull-to-refresh layout over a top frame with banner and ranking child
 * fragments, above a ViewPager of FlexibleSpaceWithFragment pages from StatusViewPagerAdapter.
 * Pages report scrolling through onScrollChanged; for the visible page's own scroll view, the
 * offset is capped at the flexible space height minus the tab height, the top frame is translated
 * up by it, and the same offset is pushed to the other loaded pages. Pull-to-refresh is enabled
 * only while the offset is below 1. The hosting Context must implement StatusFragmentListener,
 * which is notified on each resume.
 */
package com.welvito.co.stockflash.StatusTab;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.StatusTab.Banner.StatusBannerFragment;
import com.welvito.co.stockflash.StatusTab.Ranking.StatusRankingFragment;
import com.welvito.co.stockflash.StatusTab.Viewpager.StatusViewPagerAdapter;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ViewPagerTabFragmentExampleFragment.FlexibleSpaceWithFragment;
import com.welvito.co.stockflash.iosched.ui.widget.SlidingTabLayout;
import com.nineoldandroids.view.ViewHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class StatusFragment extends Fragment {

    private ViewPager mPager;
    /**
     * Always 0 here, so the scroll cap equals flexibleSpaceStatusHeight.
     */
    private int mTabHeight;

    /**
     * This field and the next three are reused for each scroll event rather than held as locals.
     */
    private FlexibleSpaceWithFragment onScrollChangedFragment;
    private Scrollable onScrollChangedScrollable;
    private View onScrollChangedView;
    /**
     * Last capped offset; resizeTopFragmentsPositionY does nothing while it is negative.
     */
    private int onScrollChangedAdjustedScrollY;

    private FlexibleSpaceWithFragment flexibleSpaceWithFragment;
    private View propagateScrollView;

    private SmartRefreshLayout smartRefreshLayout;
    private SlidingTabLayout slidingTabLayout;
    private StatusViewPagerAdapter statusViewPagerAdapter;
    private LinearLayout status_fragment_top_fragment_frame;
    private StatusBannerFragment statusBannerFragment;
    private StatusRankingFragment statusRankingFragment;

    private StatusFragmentListener statusFragmentListener;

    /**
     * Read from UITool each time the view is created; upper bound for the header offset.
     */
    private int flexibleSpaceStatusHeight;

    public interface StatusFragmentListener {
        void StatusFragmentReady();
    }

    /**
     * Does nothing until initView has created the adapter.
     */
    public void scrollHomepageToTop() {
        if (statusViewPagerAdapter != null) {
            statusViewPagerAdapter.scrollHomepageFragmentToTop();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.status_fragment, container, false);

        flexibleSpaceStatusHeight = UITool.getFlexibleSpaceStatusHeight(getContext());

        mTabHeight = 0;

        initView(view);
        setupListener();

        return view;
    }

    private void setupListener() {
        // The following codes handle the pull to refresh logic of the status tab
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Trigger refresh of the tick list in the view pager
                if (statusViewPagerAdapter != null) {
                    statusViewPagerAdapter.pullRefreshTickList();
                }

                // Trigger refresh of ranking fragment
                if (statusRankingFragment != null) {
                    statusRankingFragment.fetchData();
                }
            }
        });
    }

    /**
     * Ends the refresh started in onRefresh; does nothing before onCreateView has created the
     * layout.
     */
    public void finishRefreshPull() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // getContext() is the attached context here; it must implement StatusFragmentListener or
        // the cast throws ClassCastException.
        statusFragmentListener = (StatusFragmentListener) getContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (statusFragmentListener != null) {
            statusFragmentListener.StatusFragmentReady();
        }

    }

    private void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.status_fragment_smart_refresh_layout);

        smartRefreshLayout.setEnableRefresh(true);

        status_fragment_top_fragment_frame = view.findViewById(R.id.status_fragment_top_fragment_frame);

        // The adapter is created once per fragment instance and reused if the view is recreated;
        // it uses the child fragment manager so its pages are nested in this fragment.
        if (statusViewPagerAdapter == null) {
            statusViewPagerAdapter = new StatusViewPagerAdapter(getChildFragmentManager());
        }

        mPager = view.findViewById(R.id.status_fragment_viewpager);
        mPager.setAdapter(statusViewPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so their views exist for
        // propagateScroll.
        mPager.setOffscreenPageLimit(2);

        // Banner height follows the screen width
        FrameLayout bannerImageFrame = view.findViewById(R.id.banner_frag_in_status_fragment);
        LinearLayout.LayoutParams bannerLayoutParam = (LinearLayout.LayoutParams) bannerImageFrame.getLayoutParams();
        // A 1080-pixel-wide screen gives 1080 / 3.2 = 337.5, truncated to a 337-pixel banner.
        bannerLayoutParam.height = (int) ((float) com.welvito.co.stockflash.ToolUtil.Global.System.getScreenWidth()/3.2);
        bannerImageFrame.setLayoutParams(bannerLayoutParam);

        setupChildFragment();
    }

    /**
     * Add banner fragment and ranking fragment to the top of this StatusFragment
     */
    private void setupChildFragment() {

        // replace puts the same banner and ranking instances back into their frames after a view
        // recreation.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        if (statusBannerFragment == null) {
            statusBannerFragment = new StatusBannerFragment();
        }

        if (statusRankingFragment == null) {
            statusRankingFragment = new StatusRankingFragment();
        }

        fragmentTransaction.replace(R.id.banner_frag_in_status_fragment, statusBannerFragment);
        fragmentTransaction.replace(R.id.ranking_frag_in_status_fragment, statusRankingFragment);

        fragmentTransaction.commit();
    }

    /**
     * Moves the top fragments following the scroll.
     * It does not resize them; it only changes their Y translation.
     * @param y scroll offset to translate by
     */
    private void resizeTopFragmentsPositionY(int y) {

        // Checks the field, which onScrollChanged sets to y just before calling, so a negative
        // capped offset leaves the frame where it was.
        if (onScrollChangedAdjustedScrollY < 0) {
            return;
        }

        // Negative translation moves the frame up; an offset of 120 gives a translation of -120.
        ViewHelper.setTranslationY(status_fragment_top_fragment_frame, -y);
    }

    public void onScrollChanged(int y, Scrollable scrollViewFromFragment) {

        // This is to enable refresh controled by smart refresh only when the list's scrolling offset is exactly 0.
        // Otherwise, make it fixed as not refreshable until at the top of the list again.

        if (y < 1) {
            smartRefreshLayout.setEnableRefresh(true);
        } else {
            smartRefreshLayout.setEnableRefresh(false);
        }

        // The current page must be a FlexibleSpaceWithFragment or this cast throws.
        onScrollChangedFragment = (FlexibleSpaceWithFragment) statusViewPagerAdapter.getItemAt(mPager.getCurrentItem());
        if (onScrollChangedFragment == null) {
            return;
        }
        onScrollChangedView = onScrollChangedFragment.getView();
        if (onScrollChangedView == null) {
            return;
        }
        // Each page's list is looked up by the shared R.id.scroll id.
        onScrollChangedScrollable = (Scrollable) onScrollChangedView.findViewById(R.id.scroll);
        if (onScrollChangedScrollable == null) {
            return;
        }

        // Only scrolls from the visible page's own list move the header; events from other pages'
        // lists end here.
        if (onScrollChangedScrollable == scrollViewFromFragment) {
            // Limit the offset to the flexible space height
            onScrollChangedAdjustedScrollY = Math.min(y, flexibleSpaceStatusHeight - mTabHeight);
            // With flexibleSpaceStatusHeight 400 and mTabHeight 0, y 650 is capped to 400 while y
            // 150 passes through, so the header's translation stops at -400.
            resizeTopFragmentsPositionY(onScrollChangedAdjustedScrollY);
            propagateScroll(onScrollChangedAdjustedScrollY);
        }
    }

    private void propagateScroll(int adjustedScrollY) {
        // Stores the offset in the adapter before the loaded pages are updated below.
        statusViewPagerAdapter.setScrollY(adjustedScrollY);
        // The page count is read once, before the loop.
        for (int i = 0, size = statusViewPagerAdapter.getCount(); i < size; i++) {
            if (i == mPager.getCurrentItem()) {
                // Skip current item
                continue;
            }
            // A page the adapter has not created yet comes back null and is skipped.
            flexibleSpaceWithFragment = (FlexibleSpaceWithFragment) statusViewPagerAdapter.getItemAt(i);
            if (flexibleSpaceWithFragment == null) {
                continue;
            }
            propagateScrollView = flexibleSpaceWithFragment.getView();
            // Pages whose view is not created are skipped.
            if (propagateScrollView == null) {
                continue;
            }
            // Call this method to restore its scroll state
            flexibleSpaceWithFragment.setScrollY(adjustedScrollY, flexibleSpaceStatusHeight);
            // Invoke this method to set the position of the FlexibleSpaceView
            flexibleSpaceWithFragment.updateFlexibleSpace(adjustedScrollY);
        }
    }
}
