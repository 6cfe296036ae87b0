/*
 * Feeds three personal-page tabs (tips, followed stocks and posts) to a ViewPager. One instance of
 * each page fragment is kept; it is created on demand either by createItem or by setProfileData,
 * whichever runs first. The adapter then forwards profile data, header height, list refreshes and
 * scroll-to-top requests to whichever instances exist. The showingMyself flag and the stored
 * scroll offset are pushed into a fragment each time createItem hands it out.
 */
package com.welvito.co.stockflash.PersonalTab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.welvito.co.stockflash.DataModel.User;
import com.welvito.co.stockflash.PersonalTab.Viewpager.Following.PersonalPageStockFollowingFragment;
import com.welvito.co.stockflash.PersonalTab.Viewpager.Posts.PersonalPagePostFragment;
import com.welvito.co.stockflash.PersonalTab.Viewpager.Tips.PersonalPageTipsFragment;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.ViewPagerTabFragmentExampleFragment.FlexibleSpaceWithFragment;

public class PersonalViewPagerAdapter  extends CacheFragmentStatePagerAdapter {
    /**
     * Static, so every adapter instance shares it, and each constructor overwrites it with
     * localized titles. Its length of 3 is what getCount reports.
     */
    private static final String[] TITLES = new String[3];
    private PersonalPageTipsFragment personalPageTipsFragment;
    private PersonalPageStockFollowingFragment personalPageStockFollowingFragment;
    private PersonalPagePostFragment personalPagePostFragment;
    /**
     * Scroll offset passed to each page as createItem hands it out. It must be set before the
     * pager asks for a page to take effect on that page.
     */
    private int mScrollY;
    private Context mContext;
    private boolean showingMyself = true;

    public PersonalViewPagerAdapter(Context context,FragmentManager fm) {
        super(fm);
        mContext=context;
        TITLES[0]=System.getLocalString("personal_tab_tips_tab_title");
        TITLES[1]=System.getLocalString("personal_tab_combination_tab_title");
        TITLES[2]=System.getLocalString("personal_tab_post_tab_title");
    }

    public void setScrollY(int scrollY) {
        this.mScrollY = scrollY;
    }

    @Override
    protected Fragment createItem(int position) {
        Fragment f;
        switch (position)
        {
            case 0:
                if(personalPageTipsFragment ==null)
                    personalPageTipsFragment =new PersonalPageTipsFragment();

                personalPageTipsFragment.setShowingMyself(isShowingMyself());
                f=personalPageTipsFragment;
                break;

            case 1:
                if(personalPageStockFollowingFragment ==null)
                    personalPageStockFollowingFragment =new PersonalPageStockFollowingFragment();

                personalPageStockFollowingFragment.setShowingMyself(isShowingMyself());
                f=personalPageStockFollowingFragment;
                break;

            case 2:
                if(personalPagePostFragment ==null)
                    personalPagePostFragment =new PersonalPagePostFragment();

                personalPagePostFragment.setShowingMyself(isShowingMyself());
                f=personalPagePostFragment;
                break;

            default:
                f=null;
                break;
        }

        if(f!=null)
            ((FlexibleSpaceWithFragment) f).setArgumentsWithScrollY(mScrollY,null,-1);

        return f;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // The following list is reloaded after a data change only when the page shows the user's
        // own profile.
        if(personalPageStockFollowingFragment !=null && isShowingMyself())
            personalPageStockFollowingFragment.updateFollowingListData();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    /**
     * This affects only fragments created, or handed out by createItem, after the call. Fragments
     * that setProfileData already created keep the old flag until createItem runs for them.
     */
    public void setShowingMyself(boolean showingMyself) {
        this.showingMyself = showingMyself;
    }

    public boolean isShowingMyself() {
        return showingMyself;
    }

    /**
     * Creates any missing page so the data can be delivered before the pager asks for it. A null
     * userProfile throws NullPointerException when getUid is called.
     */
    public void setProfileData(User.Profile userProfile) {

        if(personalPageTipsFragment == null)
        {
            personalPageTipsFragment =new PersonalPageTipsFragment();
            personalPageTipsFragment.setShowingMyself(isShowingMyself());
        }

        if(personalPageStockFollowingFragment == null)
        {
            personalPageStockFollowingFragment =new PersonalPageStockFollowingFragment();
            personalPageStockFollowingFragment.setShowingMyself(isShowingMyself());
        }

        if(personalPagePostFragment == null)
        {
            personalPagePostFragment =new PersonalPagePostFragment();
            personalPagePostFragment.setShowingMyself(isShowingMyself());
        }

        personalPageStockFollowingFragment.setProfileData(userProfile);
        personalPagePostFragment.fetchPostData(userProfile.getUid(),null);
        personalPageTipsFragment.fetchUserTipsData(userProfile,null);
    }

    public void updateProfileFragmentFlexibleHeight(boolean isFollowRequestEnabled,int height) {

        int flexibleSpacePersonalHeight;

        // A visitor viewing their own page while not logged in gets the visitor header height.
        // Everyone else gets the user header height, plus height when follow requests are enabled;
        // for example, 600 plus 48 gives 648.
        if(isShowingMyself() && !MyAccount.isLoginSuccess())
        {
            flexibleSpacePersonalHeight = UITool.getVisitorFlexibleSpacePersonalHeight(mContext);
        }
        else {
            if (isFollowRequestEnabled)
                flexibleSpacePersonalHeight = UITool.getUserFlexibleSpacePersonalHeight(mContext) + height;
            else
                flexibleSpacePersonalHeight = UITool.getUserFlexibleSpacePersonalHeight(mContext);
        }

        UITool.DebugLog("PersonalViewPagerAdapter","updateProfileFragmentFlexibleHeight , flexibleSpacePersonalHeight = : ",String.valueOf(flexibleSpacePersonalHeight));

         if(personalPageTipsFragment !=null)
             personalPageTipsFragment.updateFlexibleSpaceAndHeaderViewHeight(flexibleSpacePersonalHeight);

         if(personalPageStockFollowingFragment !=null)
            personalPageStockFollowingFragment.updateFlexibleSpaceAndHeaderViewHeight(flexibleSpacePersonalHeight);

        if(personalPagePostFragment !=null)
            personalPagePostFragment.updateFlexibleSpaceAndHeaderViewHeight(flexibleSpacePersonalHeight);
    }

    public void updatePersonalPagePostFragment() {
        if(personalPagePostFragment !=null)
            personalPagePostFragment.updatePersonalPagePostList();
    }

    public void updatePersonalPageTipsFragment() {
        if(personalPageTipsFragment !=null)
            personalPageTipsFragment.updatePersonalPageTipsList();
    }

    /**
     * Only pages created so far are scrolled; pages created later start at the stored scroll
     * offset instead.
     */
    public void scrollAllFragmentsToTop() {

        if(personalPageTipsFragment != null)
        personalPageTipsFragment.scrollTipsToTop();

        if(personalPageStockFollowingFragment != null)
        personalPageStockFollowingFragment.scrollStockFollowingListToTop();

        if(personalPagePostFragment != null)
        personalPagePostFragment.scrollPostToTop();

    }
}
