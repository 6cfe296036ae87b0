/*
 * Base for a top-level screen that builds a tab action bar from a layout, attaches it to the
 * activity, and sends tab clicks on to a PagesManager, which switches the page. The user id is
 * read once, at construction, from shared preferences and is passed to the toolbar whenever tabs
 * or the new-post marker are set. setPagesManager must be called before the user can tap a tab,
 * because the click handler uses the manager directly.
 */
package com.welvito.sllin.moleculezfinancial.AbstractClass;

import android.app.Activity;

import com.welvito.sllin.moleculezfinancial.BottomTabbar;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.SharedPreferencesManager;
import com.welvito.sllin.moleculezfinancial.actionbarViews.TabToolbar;

public abstract class MainPages {

  public final Activity activity;
  int userId;
  private String[] actionBarTabs;
  private PagesManager pagesManager;
  private final TabToolbar actionBar;

  public TabToolbar getTabToolbar() {
    return actionBar;
  }

  public MainPages(Activity parent) {
    this.activity = parent;
    // Falls back to -1 when no "userID" has been stored.
    this.userId = SharedPreferencesManager.getInt(activity, "userID", -1);

    this.actionBar =
        (TabToolbar) activity.getLayoutInflater()
            .inflate(R.layout.actionbar_tabs, null);

    // Tab clicks only switch the page; the toolbar's own selection is updated by the pager's
    // listener in PagesManager.
    this.actionBar.setActionBarTabClickListener(new TabToolbar.ActionBarTabClickListener() {

      @Override
      public void onActionBarTabClicked(int pos) {
        pagesManager.changePage(pos);
      }
    });

    this.actionBar.setActionBarView(activity);
  }

  public void setActionBarTabs(String[] actionBarTabs) {
    this.actionBarTabs = actionBarTabs;
    this.actionBar.setTabs(userId, actionBarTabs);
  }

  public void setNewPostAvaliable () {
    this.actionBar.setNewPostAvaliable(userId);
  }

  public void setPagesManager(PagesManager pagesManager) {
    this.pagesManager = pagesManager;
  }

  /**
   * The activity's content view must contain the bottom bar id, and the tab at the parent's
   * position is marked as selected.
   */
  public void setTabbarParent(BottomTabbar.TabbarParent parent) {
    BottomTabbar obj = (BottomTabbar) activity.findViewById(R.id.main_bottomBar);
    obj.setTabbarParent(parent);
    obj.setTabSelected(parent.getPos());
  }
}
