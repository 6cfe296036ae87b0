/*
 * Inflates each layout in LAYOUTS with an inflater bound to a context themed with AppTheme. A
 * failing layout does not stop the loop: each failure is recorded and the test fails once, listing
 * all of them. Each entry names the layout by its resource entry name together with the innermost
 * cause, where the failing class or attribute is reported rather than the exceptions that wrap it.
 */
package com.welvito.co.stockflash;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every layout of the main program inflates under the app theme: each view class and attribute it names exists. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /**
     * Resource ids of the layouts under test. A layout left out of this table is never inflated
     * here.
     */
    private static final int[] LAYOUTS = {
            R.layout.about_app_fragment,
            R.layout.activity_main,
            R.layout.add_friend_fragment,
            R.layout.add_friend_suggestion_fragment,
            R.layout.combined_chart_history_marker_view,
            R.layout.comment_recycler_view_single_view,
            R.layout.comment_section_layout,
            R.layout.country_code_selector_dialog,
            R.layout.custom_crop_activity,
            R.layout.custom_web_view_fragment,
            R.layout.day_chart_marker_view,
            R.layout.disclaimer_message_dialog,
            R.layout.email_registration_fragment,
            R.layout.feedback_fragment,
            R.layout.forget_password_fragment,
            R.layout.friend_list_fragment,
            R.layout.friend_list_single_view,
            R.layout.gift_bought_layout,
            R.layout.gift_dialog,
            R.layout.gift_history_recyclerview,
            R.layout.gift_received_adapter_single_view,
            R.layout.homepage_full_screen_ad_dialog,
            R.layout.login_activity,
            R.layout.login_fragment,
            R.layout.login_thirdy_party_fragment,
            R.layout.mobile_registration_fragment,
            R.layout.my_coins_dialog,
            R.layout.my_gift_fragment,
            R.layout.notification_fragment,
            R.layout.notification_status_recyclerview,
            R.layout.performance_view_holder,
            R.layout.personal_fragment,
            R.layout.personal_page_following_fragment,
            R.layout.personal_page_post_fragment,
            R.layout.personal_page_setting_fragment,
            R.layout.personal_page_tips_fragment,
            R.layout.personal_profile_edit_detail_fragment,
            R.layout.personal_profile_edit_fragment,
            R.layout.personal_profile_fragment_user,
            R.layout.personal_profile_fragment_visitor,
            R.layout.personal_setting_single_item,
            R.layout.post_creation_bg_option_single_view,
            R.layout.post_creation_fragment,
            R.layout.post_creation_image_preview_fragment,
            R.layout.post_creation_image_preview_recycler_view_single_view,
            R.layout.post_image_preview_recycler_view_single_view,
            R.layout.post_recyclerview,
            R.layout.purchase_coins_item_single_view,
            R.layout.purchase_coins_popup_layout,
            R.layout.purchase_gift_fragment,
            R.layout.purchase_gift_single_view,
            R.layout.ranking_list_first_category_fragment,
            R.layout.ranking_list_first_category_normal_single_view,
            R.layout.ranking_list_first_category_row_one_single_view,
            R.layout.ranking_list_page_fragment,
            R.layout.ranking_list_tab_indicator,
            R.layout.reaction_detail_fragment,
            R.layout.stock_detail_fragment,
            R.layout.stock_market_fragment,
            R.layout.reaction_detail_fragment_recycler_view,
            R.layout.reaction_detail_tab_indicator,
            R.layout.recycler_header,
            R.layout.registration_agree_condition_fragment,
            R.layout.search_stock_list_recyclerview,
            R.layout.search_user_list_recyclerview,
            R.layout.searching_list_fragment,
            R.layout.send_gift_history_fragment,
            R.layout.splash_screen,
            R.layout.statement_fragment,
            R.layout.status_banner_fragment,
            R.layout.status_banner_recyclerview,
            R.layout.status_fragment,
            R.layout.status_ranking_fragment,
            R.layout.status_ranking_grid_single_view,
            R.layout.stock_block_fragment,
            R.layout.stock_block_recyclerview,
            R.layout.stock_detail_analytics_fragment,
            R.layout.stock_detail_fragment,
            R.layout.stock_detail_related_fragment,
            R.layout.stock_detail_tab_indicator,
            R.layout.stock_detail_tips_create_form_dialog_fragment,
            R.layout.stock_list_empty_session_layout,
            R.layout.stock_list_fragment,
            R.layout.stock_list_recyclerview,
            R.layout.stock_market_fragment,
            R.layout.stock_recommendation_list_grid_single_view,
            R.layout.stock_tick_recycler_view,
            R.layout.tab_indicator,
            R.layout.tip_post_report_dialog,
            R.layout.tips_fragment,
            R.layout.tips_recyclerview,
            R.layout.title_subtitle_yes_dialog,
            R.layout.title_subtitle_yes_no_dialog,
            R.layout.title_yes_dialog,
            R.layout.translation_text_view,
            R.layout.unfollow_dialog_layout,
            R.layout.viva_comment_single_view
    };

    @Test
    public void everyLayoutInflates() {
        // Wrapping the application context in AppTheme lets ?attr references in the layouts
        // resolve against that theme. A reference the theme does not define fails the inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        for (int layout : LAYOUTS) {
            try {
                // A throwaway FrameLayout parent lets root layout_width and layout_height produce
                // layout params. Because attachToRoot is false, the view is never added to that
                // parent.
                inflater.inflate(layout, new FrameLayout(context), false);
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                // getResourceEntryName turns the int id back into a name such as "login_fragment"
                // for the report.
                failures.add(context.getResources().getResourceEntryName(layout) + ": " + cause);
            }
        }
        // The message lists one failure per line, and an empty list passes.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
