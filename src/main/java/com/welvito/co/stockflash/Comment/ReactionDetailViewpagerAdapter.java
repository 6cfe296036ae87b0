/*
 * Supplies a view pager with one ReactionDetailTemplateFragment per entry of a reaction-detail
 * list, with page count and titles taken from the same list. Each new fragment gets the adapter's
 * current parent id and page type. When its position is inside the list, it also gets that entry's
 * preloaded reaction page and reaction type. setParentId and setPageType should be called before
 * pages are created, because createItem reads them only at that moment.
 */
package com.welvito.co.stockflash.Comment;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReactionDetailViewpagerAdapter extends CacheFragmentStatePagerAdapter {
    private List<ReactionDetailFragment.ReactionDetail> mReactionDetailList = new ArrayList<>();
    private int parentId;
    private int pageType;

    /**
     * The caller's list object itself is kept, replacing the empty ArrayList, so later changes the
     * caller makes to it show up here.
     */
    ReactionDetailViewpagerAdapter(FragmentManager fragmentManager, List<ReactionDetailFragment.ReactionDetail> vivaReactionDetailList) {
        super(fragmentManager);
        this.mReactionDetailList = vivaReactionDetailList;
    }

    @Override
    protected Fragment createItem(int position){

        Fragment template = new ReactionDetailTemplateFragment();
        ((ReactionDetailTemplateFragment) template).setParentId(getParentId());
        ((ReactionDetailTemplateFragment) template).setPageType(getPageType());

        // A position past the end of the list, or a null list, still yields a fragment, but with
        // only parent id and page type set and nothing preloaded.
        if(mReactionDetailList != null && position < mReactionDetailList.size()){
            ((ReactionDetailTemplateFragment)template).preloadData(mReactionDetailList.get(position).getVivaReactionPage());
            ((ReactionDetailTemplateFragment)template).setReactionType(mReactionDetailList.get(position).getReactionType());
        }
        return template;
    }

    @Override
    public int getCount() {
        return mReactionDetailList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mReactionDetailList.get(position).getTitle();
    }

    // Getter && Setter
    public void setParentId(int parentId){
        this.parentId = parentId;
    }
    public void setPageType(int pageType){
        this.pageType = pageType;
    }

    public int getParentId(){
        return parentId;
    }
    private int getPageType() {
        return pageType;
    }
}
