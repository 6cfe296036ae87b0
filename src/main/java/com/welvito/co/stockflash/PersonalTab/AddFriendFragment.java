/*
 * Hosts a swipeable set of add-friend pages. onCreateView inflates the layout, and initView builds
 * a pager adapter on the child fragment manager, attaches it to the ViewPager, and then links a
 * SlidingTabLayout to that pager so each tab shows a page title.
 */
package com.welvito.co.stockflash.PersonalTab;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.iosched.ui.widget.SlidingTabLayout;

public class AddFriendFragment extends Fragment {
    private SlidingTabLayout sliding_tabs;
    private ViewPager mPager;
    private AddFriendViewpagerAdapter addFriendViewpagerAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_friend_fragment, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        addFriendViewpagerAdapter = new AddFriendViewpagerAdapter(getChildFragmentManager());
        mPager = v.findViewById(R.id.add_friend_fragment_viewpager);
        // A limit of 4 is more than the adapter's four pages need, so every page stays alive once
        // it is created while swiping.
        mPager.setOffscreenPageLimit(4);
        mPager.setAdapter(addFriendViewpagerAdapter);
        sliding_tabs = v.findViewById(R.id.add_friend_fragment_sliding_tabs);

        // Tab styling is set before setViewPager so the tabs built from the pager use this layout
        // and colour.
        sliding_tabs.setCustomTabView(R.layout.stock_detail_tab_indicator, android.R.id.text1);
        sliding_tabs.setSelectedIndicatorColors(getResources().getColor(R.color.colorPrimary));
        sliding_tabs.setDistributeEvenly(true);
        sliding_tabs.setViewPager(mPager);
    }
}
