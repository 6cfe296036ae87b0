/*
 * Wraps the activity's ViewPager and keeps the tab toolbar in step with it. Tab clicks come in
 * through changePage, and swipes go through the inner listener, which calls onSelectChanged on the
 * toolbar. The page count is copied from the toolbar once, so the toolbar's tabs must be set
 * before this is constructed.
 */
package com.welvito.sllin.moleculezfinancial.AbstractClass;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.actionbarViews.TabToolbar;

public abstract class PagesManager {

  AppCompatActivity mainActivity;
  TabToolbar actionbar;
  private int NUM_PAGES;
  private ViewPager indexPager;
  ViewPager.OnPageChangeListener listener;
  private PagerAdapter pagerAdapter;

  public PagesManager(AppCompatActivity mainActivity, TabToolbar actionbar) {
    this.mainActivity = mainActivity;
    this.actionbar = actionbar;
    // Fixed at construction; tabs set on the toolbar later do not change this count.
    this.NUM_PAGES = actionbar.getTabNum();

    indexPager = (ViewPager) mainActivity.findViewById(R.id.viewpager);
    listener = new OnIndexPageChangeLister();
    indexPager.addOnPageChangeListener(listener);
  }

  public void setPagerAdapter(PagerAdapter pagerAdapter) {
    this.pagerAdapter = pagerAdapter;
    indexPager.setAdapter(pagerAdapter);
  }

  /**
   * Clears every page listener, including the default one, so after this the toolbar follows
   * swipes only if newListener does that itself.
   */
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener newListener) {
    indexPager.removeOnPageChangeListener(listener);
    indexPager.clearOnPageChangeListeners();

    indexPager.addOnPageChangeListener(newListener);
    listener = newListener;
  }

  public int getPageNum() {
    return NUM_PAGES;
  }

  public void changePage(int pos) {
    // The smooth scroll also triggers onPageSelected, so a tab click updates the toolbar through
    // the same path as a swipe.
    indexPager.setCurrentItem(pos, true);
  }

  private void pageChanged(int pos) {
    actionbar.onSelectChanged(pos);
  }

  /* Page change listener
   * invoked when indexPager is scrolled, so the action bar selection follows
   */
  protected class OnIndexPageChangeLister implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
      pageChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  }
}
