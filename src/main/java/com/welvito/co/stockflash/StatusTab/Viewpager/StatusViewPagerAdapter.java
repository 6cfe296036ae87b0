/*
 * Pager adapter with a single page that hosts one HomepageFragment, created on first demand and
 * then reused. It keeps the latest scroll value from setScrollY and hands it to the fragment each
 * time the page is created, and forwards refresh and scroll-to-top requests to that fragment.
 */
package com.welvito.co.stockflash.StatusTab.Viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.welvito.co.stockflash.ViewPagerTabFragmentExampleFragment.FlexibleSpaceWithFragment;

public class StatusViewPagerAdapter extends CacheFragmentStatePagerAdapter {

    private static final String[] TITLES = new String[]{"高手貼士"};

    private HomepageFragment homepageFragment;

    private int mScrollY;

    public void setScrollY(int scrollY) {
        mScrollY = scrollY;
    }

    public StatusViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    protected Fragment createItem(int position) {
        FlexibleSpaceWithFragment f;
        // Both cases return the same lazily created HomepageFragment, so every position gets that
        // one instance.
        final int pattern = position % 2;

        switch (pattern) {
            case 0: {

                if (homepageFragment == null) {
                    homepageFragment = new HomepageFragment();
                }

                f = homepageFragment;
                break;
            }
            default: {
                if (homepageFragment == null) {
                    homepageFragment = new HomepageFragment();
                }

                f = homepageFragment;
                break;
            }
        }
        // Passes the scroll last set through setScrollY into the fragment's arguments.
        f.setArgumentsWithScrollY(mScrollY, null, -1);
        return f;
    }

    @Override
    public int getCount() {
        // One title, so the pager has one page.
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    public void pullRefreshTickList() {
        // Goes through getItem rather than the field; the cast holds because createItem only ever
        // returns a HomepageFragment.
        HomepageFragment fragment = (HomepageFragment) getItem(0);

        if (fragment != null) {
            fragment.pullRefreshTickList();
        }
    }


    public void scrollHomepageFragmentToTop() {
        // Does nothing if no page has been created yet.
        if (homepageFragment != null) {
            homepageFragment.scrollToTop();
        }
    }
}
