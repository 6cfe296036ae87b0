/*
 * Hosts the stock-market tab: a pull-to-refresh layout, a top frame holding StockBlockFragment,
 * and a ViewPager of list pages with a sliding tab strip. The pages report scrolling through
 * onScrollChanged; the current page's scroll position, clamped so the tabs stay on screen, slides
 * the top frame and tab strip upward and is pushed to the other pages so their flexible space
 * matches. Pull-to-refresh is only enabled while the list is at the top. The adapter and child
 * fragment are created once per fragment instance and reused when the view is rebuilt.
 */
package com.welvito.co.stockflash.StockMarketTab;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.StockMarketTab.StockBlock.StockBlockFragment;
import com.welvito.co.stockflash.StockMarketTab.Viewpager.StockMarketViewPagerAdapter;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ViewPagerTabFragmentExampleFragment.FlexibleSpaceWithFragment;
import com.welvito.co.stockflash.iosched.ui.widget.SlidingTabLayout;
import com.nineoldandroids.view.ViewHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StockMarketFragment extends Fragment {
    private SmartRefreshLayout smartRefreshLayout;

    private FrameLayout top_fragments_frame;

    private FragmentManager childFragMan;
    private FragmentTransaction childFragTrans;

    private StockBlockFragment stockBlockFragment;

    private ViewPager mPager;
    private SlidingTabLayout slidingTabLayout;
    private ConstraintLayout slidingTabLayoutFrame;

    private StockMarketViewPagerAdapter stockMarketViewPagerAdapter;

    /**
     * Scratch references reused on every scroll event instead of being declared as locals.
     */
    private View onScrollChangedView;
    private FlexibleSpaceWithFragment onScrollChangedFragment;
    private Scrollable onScrollChangedScrollable;
    private int onScrollChangedAdjustedScrollY;

    private View propagateScrollView;
    private FlexibleSpaceWithFragment flexibleSpaceWithFragment;
    private int flexibleSpaceStockMarketHeight;
    private int mTabHeight;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stock_market_fragment, container, false);

        // Both heights are read once per view creation; their difference is the furthest the
        // header may slide up.
        flexibleSpaceStockMarketHeight = UITool.getFlexibleSpaceStockMarketHeight(getContext());
        mTabHeight = UITool.getStockCategoryTabHeight(getContext());

        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.stock_market_fragment_smart_refresh_layout);
        smartRefreshLayout.setEnableRefresh(true);
        top_fragments_frame = (FrameLayout) rootView.findViewById(R.id.stock_block_fragment_frame);

        // The adapter survives view recreation, so a rebuilt view reattaches the existing pages
        // instead of creating new ones.
        if (stockMarketViewPagerAdapter == null) {
            stockMarketViewPagerAdapter = new StockMarketViewPagerAdapter(getChildFragmentManager());
        }
        mPager = (ViewPager) rootView.findViewById(R.id.stock_market_fragment_viewpager);
        mPager.setAdapter(stockMarketViewPagerAdapter);
        // Keeping up to two pages on each side alive lets propagateScroll reach their views; pages
        // outside that range have no view and are skipped.
        mPager.setOffscreenPageLimit(2);

        slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.stock_market_fragment_sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.mainPurple));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mPager);

        slidingTabLayoutFrame = (ConstraintLayout) rootView.findViewById(R.id.stock_market_fragment_sliding_tabs_frame);

        setupChildFragment();

        // The header position is reset to 0 once the tab strip has been laid out.
        ScrollUtils.addOnGlobalLayoutListener(slidingTabLayout, new Runnable() {
            @Override
            public void run() {
                resizeTopFragmentsPositionY(0);
            }
        });
    }

    private void setupChildFragment() {
        childFragMan = getChildFragmentManager();
        childFragTrans = childFragMan.beginTransaction();

        // Setup childFragment only the first time
        if (stockBlockFragment == null) {
            stockBlockFragment = new StockBlockFragment();
        }

        // replace rather than add, so rebuilding the view does not stack a second copy of the
        // block fragment in the frame.
        childFragTrans.replace(R.id.stock_block_fragment_frame, stockBlockFragment);
        childFragTrans.commit();
    }

    /**
     * Moves the top frame and tab strip up together by targetScrollY pixels; negative values are
     * treated as 0 so the header never moves below its resting place.
     */
    private void resizeTopFragmentsPositionY(int targetScrollY) {
        if (targetScrollY >= 0) {
            ViewHelper.setTranslationY(top_fragments_frame, -targetScrollY);
            ViewHelper.setTranslationY(slidingTabLayoutFrame, -targetScrollY);
        } else {
            ViewHelper.setTranslationY(top_fragments_frame, 0);
            ViewHelper.setTranslationY(slidingTabLayoutFrame, 0);
        }
    }

    public void onScrollChanged(int scrollY, Scrollable scrollable) {
        // Refresh is allowed only at scroll position 0, so pulling down inside a scrolled list
        // scrolls it instead of refreshing.
        if (scrollY < 1) {
            smartRefreshLayout.setEnableRefresh(true);
        } else {
            smartRefreshLayout.setEnableRefresh(false);
        }
        // Any missing piece (page, view or scrollable) ends the call after the refresh state is
        // set.
        onScrollChangedFragment = (FlexibleSpaceWithFragment) stockMarketViewPagerAdapter.getItemAt(mPager.getCurrentItem());
        if (onScrollChangedFragment == null) {
            return;
        }
        onScrollChangedView = onScrollChangedFragment.getView();
        if (onScrollChangedView == null) {
            return;
        }
        onScrollChangedScrollable = (Scrollable) onScrollChangedView.findViewById(R.id.scroll);
        if (onScrollChangedScrollable == null) {
            return;
        }
        // Only the current page's scrollable drives the header; events from other pages, including
        // those caused by propagateScroll, are ignored here.
        if (onScrollChangedScrollable == scrollable) {
            // The clamp stops the header once only the tab strip height is left, e.g. a flexible
            // space of 300 and tabs of 50 cap the offset at 250.
            onScrollChangedAdjustedScrollY = Math.min(scrollY, flexibleSpaceStockMarketHeight - mTabHeight);
            resizeTopFragmentsPositionY(onScrollChangedAdjustedScrollY);
            propagateScroll(onScrollChangedAdjustedScrollY);
        }
    }

    private void propagateScroll(int adjustedScrollY) {
        // The adapter is given the offset as well as the pages, and the current page is skipped
        // because it already produced this position.
        stockMarketViewPagerAdapter.setScrollY(adjustedScrollY);
        for (int i = 0; i < stockMarketViewPagerAdapter.getCount(); i++) {
            if (i == mPager.getCurrentItem()) {
                continue;
            }

            flexibleSpaceWithFragment = (FlexibleSpaceWithFragment) stockMarketViewPagerAdapter.getItemAt(i);
            if (flexibleSpaceWithFragment == null) {
                continue;
            }
            propagateScrollView = flexibleSpaceWithFragment.getView();
            if (propagateScrollView == null) {
                continue;
            }

            // Each page with a view gets the same clamped offset and redraws its flexible space,
            // so switching tabs shows a matching header.
            flexibleSpaceWithFragment.setScrollY(adjustedScrollY, flexibleSpaceStockMarketHeight);
            flexibleSpaceWithFragment.updateFlexibleSpace(adjustedScrollY);
        }
    }

    public void scrollAllToTop() {
        // The adapter is null until the first onCreateView, so a call before then does nothing.
        if (stockMarketViewPagerAdapter != null) {
            stockMarketViewPagerAdapter.scrollAllFragmentsToTop();
        }
    }
}
