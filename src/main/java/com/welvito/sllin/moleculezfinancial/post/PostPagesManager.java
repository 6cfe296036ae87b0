/*
 * Supplies the post pager with one fresh PostFragment per page, tells each its page index, and
 * takes the page count from the inherited getPageNum.
 */
package com.welvito.sllin.moleculezfinancial.post;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.welvito.sllin.moleculezfinancial.AbstractClass.PagesManager;
import com.welvito.sllin.moleculezfinancial.actionbarViews.TabToolbar;

/**
 * Class for managing the view pages of the posts.
 * Fill in the view pages with PostFragment
 */
public class PostPagesManager extends PagesManager {

    public PostPagesManager(AppCompatActivity mainActivity, TabToolbar actionbar) {
        super(mainActivity, actionbar);

        // Uses the activity's support fragment manager, so the pages' fragments belong to the
        // activity.
        ScreenSlidePagerAdapter pagerAdapter
                = new ScreenSlidePagerAdapter(mainActivity.getSupportFragmentManager());
        setPagerAdapter(pagerAdapter);

    }

    /**
     * As a FragmentStatePagerAdapter it may destroy off-screen fragments and save their state, so
     * getItem can be called again for the same position.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PostFragment postFragment = new PostFragment();
            postFragment.setPageNum(position);
            return postFragment;
        }

        @Override
        public int getCount() {
            return getPageNum();
        }
    }


}
