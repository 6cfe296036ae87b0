/*
 * Builds the leaderboard screen by inflating a layout that holds a ViewPager and a
 * SlidingTabLayout. It fills the pager with one child fragment per board from
 * RankingListPageViewpagerAdapter, then binds the tab strip to the pager so tab taps and swipes
 * stay in step.
 */
package com.welvito.co.stockflash.StatusTab.Ranking;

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

public class RankingListPageFragment extends Fragment {


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ranking_list_page_fragment, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {

        // The child fragment manager is used because the page fragments live inside this fragment,
        // so they follow its lifecycle rather than the activity's.
        RankingListPageViewpagerAdapter pageAdapter = new RankingListPageViewpagerAdapter(getChildFragmentManager());
        ViewPager vp = (ViewPager) rootView.findViewById(R.id.ranking_list_page_fragment_viewpager);
        // The adapter supplies four pages and the limit is 4, so every page stays alive once
        // created and switching tabs does not rebuild a page or start a new fetch from
        // onCreateView.
        vp.setOffscreenPageLimit(4);
        vp.setAdapter(pageAdapter);

        SlidingTabLayout tabs = (SlidingTabLayout) rootView.findViewById(R.id.ranking_list_page_fragment_sliding_tabs);
        tabs.setImageTabMode(true, null);
        tabs.setRankingIconTabView(R.layout.ranking_list_tab_indicator, android.R.id.text1, R.id.icon_tab);
        tabs.setTabType(SlidingTabLayout.TabType.ICON);
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.mainPurple));
        tabs.setDistributeEvenly(true);
        // Bound last, after the pager already has its adapter and the tab strip has its tab
        // layout, type and indicator colour.
        tabs.setViewPager(vp);
    }
}
