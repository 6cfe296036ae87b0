/*
 * Inflates each layout in a fixed list under the app theme and fails if any of them throws. A view
 * class or attribute named in a layout that cannot be resolved then shows up as a test failure,
 * without starting any activity. The loop catches each failure and records the layout's resource
 * name beside the error. It then goes on to the next layout, so a single run reports every broken
 * layout at once instead of stopping at the first. The single assertion at the end passes only
 * when no layout failed.
 */
package com.welvito.sllin.moleculezfinancial;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout of the second program inflates under its theme: each view class and attribute it names exists. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /**
     * Only the layouts listed here are checked; a layout left out of this array is never inflated
     * by the test.
     */
    private static final int[] LAYOUTS = {
            R.layout.actionbar_eventdetail, R.layout.actionbar_interest, R.layout.actionbar_newpost,
            R.layout.actionbar_pagetitle, R.layout.actionbar_stocktitle, R.layout.actionbar_tabs,
            R.layout.ad_listitem, R.layout.app_startpage, R.layout.bottom_tabbar,
            R.layout.crop_image_activity, R.layout.event_detail_activity, R.layout.event_listitem,
            R.layout.event_main, R.layout.expert_listitem_others, R.layout.expert_listitem_vote,
            R.layout.expert_main, R.layout.interest_setting_listitem, R.layout.local_setting_activity,
            R.layout.login, R.layout.login_entry_activity, R.layout.market_index_item,
            R.layout.market_investment_activity, R.layout.market_investment_listitem,
            R.layout.market_listitem, R.layout.market_main, R.layout.market_page, R.layout.market_page_hot,
            R.layout.notification_listitem, R.layout.popup_layout, R.layout.portfolio_edit_control,
            R.layout.portfolio_editstock_activity, R.layout.portfolio_main, R.layout.portfolio_mymonitoring,
            R.layout.portfolio_myportfo, R.layout.portfolio_stock_listitem, R.layout.portfolio_subtab_page,
            R.layout.post_comment_activity, R.layout.post_create_new_post, R.layout.post_detail_main,
            R.layout.post_item_header, R.layout.post_listitem_comment, R.layout.post_listitem_like,
            R.layout.post_listitem_news, R.layout.post_listitem_post, R.layout.post_listitem_trading,
            R.layout.post_main, R.layout.post_page, R.layout.profile_entry_activity, R.layout.profile_main,
            R.layout.profile_setting_activity, R.layout.profile_work_firstitem,
            R.layout.profile_work_listitem, R.layout.referral_activity, R.layout.register_entry,
            R.layout.register_main, R.layout.register_main2, R.layout.searching_activity,
            R.layout.searching_list_item, R.layout.setting_edit, R.layout.setting_listitem,
            R.layout.spinner_style, R.layout.stock_detail_info_div, R.layout.stock_detail_main,
            R.layout.stock_detail_post_div, R.layout.stock_detail_sentiment_div,
            R.layout.stock_detail_sentiment_main, R.layout.stock_vote_info, R.layout.tab_layout,
            R.layout.term_agree_activity, R.layout.text_view_activity, R.layout.tutorial_activity
    };

    @Test
    public void everyLayoutInflates() {
        // Wrapping the application in MZTheme lets theme-attribute references in the layouts
        // resolve as they do in the app's activities.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.MZTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        for (int layout : LAYOUTS) {
            try {
                // Each layout gets a new FrameLayout as its parent. The parent supplies
                // LayoutParams for the root's layout_ attributes, and attachToRoot false keeps the
                // views from piling up in one container.
                inflater.inflate(layout, new FrameLayout(context), false);
            } catch (RuntimeException | LinkageError e) {
                // Each entry reads as the layout's entry name, such as "login", then ": " and the
                // error.
                failures.add(context.getResources().getResourceEntryName(layout) + ": " + e);
            }
        }
        // The message has one line for each failing layout, and an empty list passes.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
