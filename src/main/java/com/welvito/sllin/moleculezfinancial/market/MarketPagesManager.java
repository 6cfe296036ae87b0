/*
 * Connects the activity's ViewPager to a four-page fragment adapter and keeps the pager in step
 * with a TabToolbar. The constructor looks up the pager in the activity's view tree, so the
 * activity's content view must already be set. Tab taps come in through changePage, which scrolls
 * the pager. Each page selection, from a swipe or from changePage, goes through the page listener
 * to pageChanged and back to the toolbar's onSelectChanged.
 */
package com.welvito.sllin.moleculezfinancial.market;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.actionbarViews.TabToolbar;

public class MarketPagesManager {

    private View v;

    private ViewPager indexPager;
    private AppCompatActivity marketMainActivity;
    private TabToolbar actionbar;
    private PagerAdapter pagerAdapter;

    private static final int NUM_PAGES = 4;

    public MarketPagesManager(AppCompatActivity marketMainActivity, TabToolbar actionbar) {
        this.marketMainActivity = marketMainActivity;
        this.actionbar = actionbar;

        init();
    }

    private void init() {

        // The pager is null only before the first setup, so the adapter and listener are attached
        // once.
        if (indexPager == null) {
            indexPager = (ViewPager) marketMainActivity.findViewById(R.id.viewpager);
            pagerAdapter = new ScreenSlidePagerAdapter(marketMainActivity.getSupportFragmentManager());
            indexPager.setAdapter(pagerAdapter);
            indexPager.addOnPageChangeListener(new OnIndexPageChangeLister());
        }
    }

    /**
     * The animated scroll ends in onPageSelected, which sends the position back to the toolbar.
     */
    public void changePage(int pos) {
        indexPager.setCurrentItem(pos, true);
    }

    private void pageChanged(int pos) {
        actionbar.onSelectChanged(pos);
    }

    /**
     * Only onPageSelected acts; the other callbacks just log or do nothing.
     */
    protected class OnIndexPageChangeLister implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
            Log.i("onPageScrollState", "" + state);
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            Log.i("onPageScrollState", "onPageSelected");
            pageChanged(position);
        }
    }


    /**
     * FragmentStatePagerAdapter may destroy off-screen pages and recreate them through getItem, so
     * getItem builds a new fragment on every call.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            // Pages 0 and 1 use the same fragment class and differ only by the position passed to
            // setArguments. A position outside 0–3 returns null, but getCount keeps the pager from
            // asking for one.
            switch (position) {
                case 0:
                case 1:
                    MarketListDataFragment listFragment = new MarketListDataFragment();

                    listFragment.setArguments(position);

                    fragment = listFragment;
                    break;
                case 2:
                    fragment = new MarketListHotFragment();
                    break;
                case 3:
                    fragment = new MarketInvestmentFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }


    public interface OnRefreshCalledListener {
        public void onRefreshCalled();

        public Bundle getBundle();
    }
}
