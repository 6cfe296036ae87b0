/*
 * Builds the Portfolio tab's pager. The constructor hands a state pager adapter over the
 * activity's fragment manager to the base PagesManager, and the adapter asks that base class for
 * the page count.
 */
package com.welvito.sllin.moleculezfinancial.portfolio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.welvito.sllin.moleculezfinancial.AbstractClass.PagesManager;
import com.welvito.sllin.moleculezfinancial.actionbarViews.TabToolbar;

/**
 * Pages of the Portfolio tab: page 0 the portfolio, the other page the watch list.
 */
public class PortfolioPagesManager extends PagesManager {

    public PortfolioPagesManager(AppCompatActivity mainActivity, TabToolbar actionbar) {
        super(mainActivity, actionbar);
        setPagerAdapter(new ScreenSlidePagerAdapter(mainActivity.getSupportFragmentManager()));
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position after 0 gets a new watch-list fragment. The adapter creates pages on
            // demand, and FragmentStatePagerAdapter restores their saved state.
            if (position == 0) return new MyPortfolioFragment();
            return new MyMonitoringFragment();
        }

        @Override
        public int getCount() {
            // The page count comes from the base class, so any position it allows beyond 1 also
            // shows a watch list.
            return getPageNum();
        }
    }
}
