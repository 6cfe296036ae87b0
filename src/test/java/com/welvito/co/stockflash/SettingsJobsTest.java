/*
 * Checks the personal tab's settings list for a visitor and for a signed-in user. settings()
 * starts the stub server, optionally signs alice in, builds the main screen, taps the personal tab
 * and the toolbar gear, then waits until the recycler has children. Tests reach rows by adapter
 * position through row(), which scrolls to the position and waits for its view holder: 5 opens the
 * about page, 6 feedback, 7 privacy, and 10 holds the logout label. Visible text is compared
 * through screen() against localized strings read with text().
 */
package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.MainAccountRoutes;
import stubserver.StubServer;
import testsupport.Run;

/** The settings page of the personal tab (toolbar gear) and the rows a visitor uses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class SettingsJobsTest {

    /**
     * Kept so list(), row() and screen() read the current activity of the screen under test.
     */
    private ActivityController<MainActivity> main;

    /** Starts the app (as alice, or as a visitor) and opens the settings page from the personal tab. */
    private MainActivity settings(boolean alice) throws Exception {
        Run.server();
        // alice is signed in before the main screen is built, so it starts signed in.
        if (alice)
            AccountScreens.aliceLoggedIn();
        main = AccountScreens.main();
        AccountScreens.click(main.get(), R.id.navigation_personal);
        AccountScreens.click(main.get(), R.id.tool_bar_in_personal_page_setting_button);
        // Waits up to 3 s for the list to exist and hold at least one row.
        assertTrue("no settings list", Run.until(() -> list() != null && list().getChildCount() > 0, 3000));
        return main.get();
    }

    private RecyclerView list() {
        return main.get().findViewById(R.id.setting_page_recycler_view);
    }

    /** The row view at a position, scrolled into view. */
    private View row(int position) throws InterruptedException {
        list().scrollToPosition(position);
        Run.until(() -> list().findViewHolderForAdapterPosition(position) != null, 2000);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Keys are passed exactly as the resources name them, spelling included.
     */
    private static String text(String key) {
        return com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString(key);
    }

    private String screen() {
        // Collects the texts shown anywhere in the window.
        return Run.texts(main.get().getWindow().getDecorView());
    }

    @Test
    public void visitorSeesTheSettingRowsWithoutLogout() throws Exception {
        settings(false);
        for (String key : new String[]{"setting_tab_badge", "setting_tab_langauge", "setting_tab_rise_fall_color",
                "setting_tab_about_app", "setting_tab_feedback", "setting_tab_privacy", "setting_tab_terms_of_use"})
            assertTrue(key, screen().contains(text(key)));
        // For a visitor the logout row at position 10 hides its item view.
        assertEquals(View.GONE, row(10).findViewById(R.id.personal_setting_item_row).getVisibility());
    }

    /** On a short screen, rows scrolled off and back in keep their own height, and the version row opens nothing. */
    @Test
    @Config(qualifiers = "w411dp-h320dp-xxhdpi")
    public void scrolledRowsKeepTheirOwnHeightAndAction() throws Exception {
        MainActivity activity = settings(false);
        // Scrolls in 40 px steps, 40 times down, 40 up and 40 down again, 1600 px each way;
        // Run.until(() -> false, 20) only lets 20 ms pass for layout.
        for (int dy : new int[]{40, -40, 40})
            for (int i = 0; i < 40; i++) {
                list().scrollBy(0, dy);
                Run.until(() -> false, 20);
                for (int c = 0; c < list().getChildCount(); c++) {
                    int p = list().getChildAdapterPosition(list().getChildAt(c));
                    // Every row on screen must have height, except positions 2 and 10, which are
                    // exempt.
                    assertTrue("row " + p + " has no height", p == 2 || p == 10 || list().getChildAt(c).getHeight() > 0);
                }
            }
        // Half a second after a click on row 9, the list must still show and no web view may
        // exist.
        row(9).performClick();
        Run.until(() -> false, 500);
        assertTrue(list() != null && list().isShown());
        assertEquals(null, activity.findViewById(R.id.custom_webview));
    }

    /** Signed in, only the last row shows the logout label, however the list is scrolled. */
    @Test
    @Config(qualifiers = "w411dp-h400dp-xxhdpi")
    public void onlyTheLastRowShowsLogout() throws Exception {
        settings(true);
        // Signed in, row 10 shows the bold centred label; rows 9 down to 0 are then scrolled into
        // view one by one, so recycled views are checked too.
        assertEquals(View.VISIBLE, row(10).findViewById(R.id.personal_setting_center_bold_text).getVisibility());
        for (int p = 9; p >= 0; p--)
            assertTrue("row " + p + " shows logout", row(p).findViewById(R.id.personal_setting_center_bold_text).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aboutPageShowsTheVersionAndMailsSupport() throws Exception {
        MainActivity activity = settings(false);
        // The click goes to the inner item row, which carries the action.
        row(5).findViewById(R.id.personal_setting_item_row).performClick();
        Run.until(() -> activity.findViewById(R.id.about_app_fragment_title) != null, 2000);

        assertTrue(screen().contains(text("setting_tab_about_app_detail_page_title")));
        // The about page must show the version text "2.5.0".
        assertTrue(screen().contains("2.5.0"));
        AccountScreens.click(activity, R.id.about_app_fragment_email_tv);
        // The intent started by tapping the email address; the support address may sit in its data
        // or its extras, so both are joined before the check.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(mail);
        assertTrue(String.valueOf(mail.getData()) + mail.getExtras(), (mail.getData() + " " + mail.getExtras()).contains("support@company.example"));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        MainActivity activity = settings(false);
        row(6).findViewById(R.id.personal_setting_item_row).performClick();
        Run.until(() -> activity.findViewById(R.id.feedback_fragment_send_button) != null, 2000);

        ((EditText) activity.findViewById(R.id.feedback_fragment_email_et)).setText("visitor@example.com");
        ((EditText) activity.findViewById(R.id.feedback_fragment_feedback_et)).setText("Please add US stocks");
        AccountScreens.click(activity, R.id.feedback_fragment_send_button);

        // The stub server records feedback as fields joined by "|", here led by 0.
        assertTrue(Run.until(() -> MainAccountRoutes.feedback().contains("0|visitor@example.com|Please add US stocks"), 5000));
        // The send button leaving the view tree shows the feedback page has closed.
        assertTrue(Run.until(() -> activity.findViewById(R.id.feedback_fragment_send_button) == null, 3000));
    }

    @Test
    public void privacyRowOpensThePrivacyPage() throws Exception {
        MainActivity activity = settings(false);
        row(7).findViewById(R.id.personal_setting_item_row).performClick();
        assertTrue(Run.until(() -> activity.findViewById(R.id.custom_webview) != null, 3000));
        WebView page = activity.findViewById(R.id.custom_webview);
        // The URL stays null until the page starts loading, so this waits for it first.
        assertTrue(Run.until(() -> shadowOf(page).getLastLoadedUrl() != null, 3000));
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(StubServer.baseUrl() + "/web/privacy"));
    }
}
