/*
 * Pager adapter for two tabs, analytics and related ticks, that keeps a reference to each child so
 * the stock detail screen can push data, header heights and tips into them. createItem builds or
 * reuses a child and hands it the current mScrollY through setArgumentsWithScrollY.
 * instantiateItem then swaps the references for whatever fragment the base adapter actually
 * returns. updateData looks up the display name in the global stock map and forwards the detail
 * object to both children.
 */
package com.welvito.co.stockflash.Stock;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.welvito.co.stockflash.DataModel.BasicInfo;
import com.welvito.co.stockflash.DataModel.IndexDetail;
import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.DataModel.StockDetail;
import com.welvito.co.stockflash.DataModel.Tips;

public class StockDetailViewpagerAdapter extends CacheFragmentStatePagerAdapter {

    /**
     * The stored value is only used when createItem next builds or reuses a child.
     */
    public void setScrollY(int scrollY) {
        mScrollY = scrollY;
    }

    private int mScrollY;
    /**
     * Static, so it is shared by all instances, and each constructor overwrites both entries with
     * localized titles. Its length of 2 is the tab count.
     */
    private static final String[] TITLES = new String[2];

    private StockDetailAnalyticsFragment stockDetailAnalyticsFragment;
    private StockDetailRelatedFragment stockDetailRelatedFragment;

    public StockDetailViewpagerAdapter(FragmentManager fm) {
        super(fm);
        TITLES[0] = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_analysis_tab_title");
        TITLES[1] = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_related_tab_title");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than 0 and 1 throw ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }

    @Override
    protected Fragment createItem(int position) {
        Fragment f;
        switch (position) {
            case 0: {
                if (stockDetailAnalyticsFragment == null) {
                    stockDetailAnalyticsFragment = new StockDetailAnalyticsFragment();
                }
                f = stockDetailAnalyticsFragment;
                stockDetailAnalyticsFragment.setArgumentsWithScrollY(mScrollY, null, -1);
                break;
            }
            case 1: {
                if (stockDetailRelatedFragment == null) {
                    stockDetailRelatedFragment = new StockDetailRelatedFragment();
                }
                f = stockDetailRelatedFragment;
                stockDetailRelatedFragment.setArgumentsWithScrollY(mScrollY, null, -1);
                break;
            }
            // Any other position falls back to the analytics fragment, like position 0.
            default: {
                if (stockDetailAnalyticsFragment == null) {
                    stockDetailAnalyticsFragment = new StockDetailAnalyticsFragment();
                }
                f = stockDetailAnalyticsFragment;
                stockDetailAnalyticsFragment.setArgumentsWithScrollY(mScrollY, null, -1);
                break;
            }
        }
        return f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base adapter may return a fragment restored by the FragmentManager instead of one
        // from createItem. Updating the references keeps later calls aimed at the fragment
        // actually on screen.
        Object item = super.instantiateItem(container, position);
        if (item instanceof StockDetailAnalyticsFragment) {
            stockDetailAnalyticsFragment = (StockDetailAnalyticsFragment) item;
        } else if (item instanceof StockDetailRelatedFragment) {
            stockDetailRelatedFragment = (StockDetailRelatedFragment) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    public void setChildFragmentHeaderHeight(int flexibleSpaceStockDetailMenuClosedHeight) {
        if (stockDetailAnalyticsFragment != null) {
            stockDetailAnalyticsFragment.setHeaderHeight(flexibleSpaceStockDetailMenuClosedHeight);
        }
        if (stockDetailRelatedFragment != null) {
            stockDetailRelatedFragment.setHeaderHeight(flexibleSpaceStockDetailMenuClosedHeight);
        }
    }

    public void updateData(Object object){
        // Other object types leave the code empty, so no name is looked up for them.
        String code = "";
        if (object instanceof StockDetail){
            code = ((StockDetail) object).getStockCode();
        } else if (object instanceof IndexDetail){
            code = ((IndexDetail) object).getStockCode();
        }

        Name indexOrStockName = null;
        // The name stays null when the code is not a key in the global map.
        if (com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeObjectHashMap().containsKey(code)) {
            indexOrStockName = ((BasicInfo) com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeObjectHashMap().get(code)).getName();
        }

        // Children not yet instantiated by the pager are created here so the update is not lost.
        // createItem later reuses these same instances.
        if(stockDetailAnalyticsFragment == null){
            stockDetailAnalyticsFragment = new StockDetailAnalyticsFragment();
        }
            stockDetailAnalyticsFragment.updateDetail(indexOrStockName, object);

        if(stockDetailRelatedFragment == null){
            stockDetailRelatedFragment = new StockDetailRelatedFragment();
        }
            stockDetailRelatedFragment.updateDetail(indexOrStockName, object);
    }

    public void addTipItemIntoStockDetailRelatedTab(Tips tip){
        // Tips are dropped until the related tab's fragment exists.
        if (tip == null || stockDetailRelatedFragment == null) { return ;}
        stockDetailRelatedFragment.addStockTickTipsItem(tip);
    }

    public void stockDetailAnalyticsFragmentScrollToTop(){
        // Does nothing until the analytics fragment exists.
        if (stockDetailAnalyticsFragment != null) {
            stockDetailAnalyticsFragment.scrollToTop();
        }
    }
}
