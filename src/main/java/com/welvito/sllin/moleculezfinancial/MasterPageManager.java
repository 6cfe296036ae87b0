/*
 * Builds the fragments shown by a swipe pager for one section of the app, chosen by the WHICH_PAGE
 * value passed at construction. The constructor hands a FragmentStatePagerAdapter to the
 * PagesManager base class through setPagerAdapter. The adapter asks the base class for the page
 * count through getPageNum. The section and the position together decide which fragment class is
 * created.
 */
package com.welvito.sllin.moleculezfinancial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.welvito.sllin.moleculezfinancial.AbstractClass.PagesManager;
import com.welvito.sllin.moleculezfinancial.actionbarViews.TabToolbar;
import com.welvito.sllin.moleculezfinancial.market.MarketInvestmentFragment;
import com.welvito.sllin.moleculezfinancial.market.MarketListDataFragment;
import com.welvito.sllin.moleculezfinancial.market.MarketListHotFragment;
import com.welvito.sllin.moleculezfinancial.portfolio.MyMonitoringFragment;
import com.welvito.sllin.moleculezfinancial.portfolio.MyPortfolioFragment;
import com.welvito.sllin.moleculezfinancial.post.PostFragment;

public class MasterPageManager extends PagesManager {
    /**
     * Only MARKET and PORTFOLIO have their own branches in getItem; every other value falls to the
     * default branch.
     */
    enum WHICH_PAGE {
        MARKET, POST, EXPERT, PORTFOLIO, EVENT
    }
    /**
     * Fixed after construction, so one manager always serves a single section.
     */
    WHICH_PAGE page;

    public MasterPageManager(AppCompatActivity mainActivity, TabToolbar actionbar, WHICH_PAGE page) {
        super(mainActivity, actionbar);
        this.page = page;
        // The adapter works with the activity's support FragmentManager, so its fragments are
        // attached to that activity.
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(mainActivity.getSupportFragmentManager());
        setPagerAdapter(pagerAdapter);
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls getItem whenever a page needs a fragment, and each
            // call builds a fresh instance.
            Fragment f;
            switch (page) {
                case MARKET:
                    // Market positions 2 and 3 are fixed screens. Any other position, such as 0, 1
                    // or 4, gets a list fragment that is told its own position.
                    switch (position) {
                        case 2:
                            f = new MarketListHotFragment();
                            break;
                        case 3:
                            f = new MarketInvestmentFragment();
                            break;
                        default:
                            f = new MarketListDataFragment();
                            ((MarketListDataFragment)f).setArguments(position);
                            break;
                    }
                    break;
                case PORTFOLIO:
                    // Portfolio position 0 shows the portfolio; every later position shows the
                    // monitoring screen.
                    if (position == 0) {
                        f = new MyPortfolioFragment();

                    } else {
                        f = new MyMonitoringFragment();
                    }
                    break;
                default:
                    // POST, EXPERT and EVENT all reach this branch and get a post fragment
                    // numbered by its position.
                    f = new PostFragment();
                    ((PostFragment)f).setPageNum(position);
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            // The count comes from the base class, so positions the switch cases don't name still
            // resolve through the default branches.
            return getPageNum();
        }
    }


}
