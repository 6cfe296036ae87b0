/*
 * Supplies the ranking pages: one StockListFragment per category, titled with localized strings.
 * Each new fragment gets the current shared scroll offset and its category id as arguments.
 * References to the first three fragments are kept so scrollAllFragmentsToTop can reach them.
 */
package com.welvito.co.stockflash.StockMarketTab.Viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.welvito.co.stockflash.ToolUtil.Global.System;

public class StockMarketViewPagerAdapter extends CacheFragmentStatePagerAdapter {

    /**
     * Static, so every new adapter overwrites the same three titles, and its length fixes the page
     * count.
     */
    private static final String[] TITLES = new String[3];

    private StockListFragment f1, f2, f3, f4;

    private int mScrollY;

    /**
     * Only fragments created after this call start at the new offset.
     */
    public void setScrollY(int scrollY) {
        mScrollY = scrollY;
    }

    public StockMarketViewPagerAdapter(FragmentManager fm) {
        super(fm);

        TITLES[0] = System.getLocalString("stock_market_tab_sorting_category_most_popular_stock");
        TITLES[1] = System.getLocalString("stock_market_tab_sorting_category_most_bullish_stock");
        TITLES[2] = System.getLocalString("stock_market_tab_sorting_category_most_bearish_stock");
    }

    @Override
    protected Fragment createItem(int position) {
        Fragment f;

        switch (position) {
            case 0: {
                f1 = new StockListFragment();
                f1.setArgumentsWithScrollY(mScrollY, "CATEGORY_ID", 0);
                f = f1;
                break;
            }
            case 1: {
                f2 = new StockListFragment();
                f2.setArgumentsWithScrollY(mScrollY, "CATEGORY_ID", 1);
                f = f2;
                break;
            }
            case 2: {
                f3 = new StockListFragment();
                f3.setArgumentsWithScrollY(mScrollY, "CATEGORY_ID", 2);
                f = f3;
                break;
            }
            default: {
                f4 = new StockListFragment();
                f4.setArgumentsWithScrollY(mScrollY, "CATEGORY_ID", 1);
                f = f4;
                break;
            }
        }
        return f;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    /**
     * Only f1 to f3 are scrolled, and a page whose fragment was never created is skipped.
     */
    public void scrollAllFragmentsToTop() {
        if(f1 != null) {
            f1.scrollToTop();
        }

        if(f2 != null) {
            f2.scrollToTop();
        }

        if(f3 != null) {
            f3.scrollToTop();
        }
    }
}
