/*
 * Supplies the add-friend pager with four pages whose titles come from TITLES. getCount returns
 * TITLES.length, and getItem returns a new AddFriendSuggestionFragment for every position, so each
 * tab shows the same kind of suggestion list.
 */
package com.welvito.co.stockflash.PersonalTab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class AddFriendViewpagerAdapter extends FragmentPagerAdapter {
    private final static String[] TITLES = new String[]{"建議", "Facebook", "Wechat", "聯絡人"};

    public AddFriendViewpagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        Bundle b = new Bundle();

        // Every case and the default build the same fragment type.
        switch (position) {
            case 0:
                f = new AddFriendSuggestionFragment();
                break;
            case 1:
                f = new AddFriendSuggestionFragment();
                break;
            case 2:
                f = new AddFriendSuggestionFragment();
                break;
            case 3:
                f = new AddFriendSuggestionFragment();
                break;
            default:
                f = new AddFriendSuggestionFragment();
                break;
        }
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // TITLES is indexed directly, so position must be between 0 and 3.
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }
}
