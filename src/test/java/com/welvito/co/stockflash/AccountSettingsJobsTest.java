/*
 * Robolectric UI tests drive the settings list reached from the personal tab, tap its language,
 * colour-scheme and logout rows, and check both the screen and what the stub server stored for
 * user 1. Each test first calls settings, which starts the server, optionally logs alice in,
 * launches MainActivity and waits for the list to fill. The controller it keeps in main is what
 * list, row and screen read afterwards, so those helpers must not run before settings. Rows are
 * picked by fixed adapter positions: 3 for language, 4 for colour scheme and 10 for logout.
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MainAccountRoutes;
import stubserver.StubServer;
import testsupport.Run;

/** The settings rows that change alice's account: language, colour scheme, logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AccountSettingsJobsTest {

    /**
     * Set by settings; the helpers reach the current activity through its get().
     */
    private ActivityController<MainActivity> main;

    /** Starts the app (as alice, or as a visitor) and opens the settings page from the personal tab. */
    private MainActivity settings(boolean alice) throws Exception {
        Run.server();
        if (alice)
            AccountScreens.aliceLoggedIn();
        main = AccountScreens.main();
        AccountScreens.click(main.get(), R.id.navigation_personal);
        AccountScreens.click(main.get(), R.id.tool_bar_in_personal_page_setting_button);
        // The list fills after the tap has been handled, so the test waits up to 3 s for at least
        // one child. Without this wait, the row lookups below could meet an empty RecyclerView.
        assertTrue("no settings list", Run.until(() -> list() != null && list().getChildCount() > 0, 3000));
        return main.get();
    }

    private RecyclerView list() {
        return main.get().findViewById(R.id.setting_page_recycler_view);
    }

    /** The row view at a position, scrolled into view. */
    private View row(int position) throws InterruptedException {
        // Scrolling first lets an off-screen position get a bound view holder. If none appears
        // within 2 s, the lookup below returns null, and reading itemView then fails the test.
        list().scrollToPosition(position);
        Run.until(() -> list().findViewHolderForAdapterPosition(position) != null, 2000);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(String key) {
        // Reads the string table for the app's current language, so the language test can see that
        // texts beyond the navigation menu were reloaded.
        return com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString(key);
    }

    private String screen() {
        return Run.texts(main.get().getWindow().getDecorView());
    }

    @Test
    public void simplifiedChineseReloadsTheTextsAndIsSavedToTheAccount() throws Exception {
        MainActivity activity = settings(true);
        BottomNavigationView nav = activity.findViewById(R.id.navigation);
        // Pins the starting language through the traditional form of the first tab's title, so
        // that the later change to the simplified form means something.
        assertEquals("討論區", nav.getMenu().getItem(0).getTitle().toString());

        // Row 3 is the language row; its right button picks simplified Chinese.
        row(3).findViewById(R.id.personal_setting_lang_widget_right_button).performClick();

        assertTrue(Run.until(() -> "讨论区".equals(nav.getMenu().getItem(0).getTitle().toString()), 5000));
        assertEquals("设定", text("setting_tab_title"));
        // The choice must also reach the server: user 1's stored lang field becomes cn.
        assertTrue(Run.until(() -> "cn".equals(MainAccountRoutes.userField(1, "lang")), 3000));
    }

    /** With the server gone, a language tap ends with the retry toast and no loading dialog left up. */
    @Test
    public void languageChangeWithTheServerGoneOffersARetry() throws Exception {
        settings(true);
        // The server is stopped only after the settings page has loaded, so only the language
        // request fails.
        StubServer.stop();
        row(3).findViewById(R.id.personal_setting_lang_widget_right_button).performClick();
        assertTrue(Run.until(() -> "發生問題，請再次嘗試".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // getLatestDialog returns the last dialog created, here the loading dialog for the
        // request, which must no longer be showing once the failure is handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void colourSchemeFlipIsSavedAndRestartsTheApp() throws Exception {
        MainActivity activity = settings(true);
        // Colour scheme 0 is the starting mode; the flip is expected to land on 1.
        assertEquals(0, MyColorScheme.getColorSchemeMode());
        row(4).findViewById(R.id.personal_setting_lang_widget_right_button).performClick();
        // The flip asks for confirmation, and the dialog's right button confirms it.
        AccountScreens.click(activity, R.id.title_subtitle_yes_no_dialog_right_tv);

        // The restart is detected as AppStartpage being started from this activity within 5 s.
        assertNotNull("the app did not restart", Run.started(activity, AppStartpage.class, 5000));
        assertEquals(1, MyColorScheme.getColorSchemeMode());
        // The server stores the scheme as the string "1", not as a number.
        assertEquals("1", MainAccountRoutes.userField(1, "color_scheme"));
    }

    @Test
    public void logoutDropsThePushTokenAndShowsTheVisitorProfile() throws Exception {
        MainActivity activity = settings(true);
        // The push channel id is read before logout, because the test needs it to see the id leave
        // user 1's notification tokens.
        String channel = MyAccount.getBaiduChannelId();
        assertNotNull("push never bound", channel);
        assertTrue("channel id never registered", Run.until(() -> MainAccountRoutes.notifTokens(1).contains(channel), 3000));

        // Row 10 is logout. There the whole row is the click target, unlike the right buttons used
        // on rows 3 and 4.
        row(10).findViewById(R.id.personal_setting_item_row).performClick();
        AccountScreens.click(activity, R.id.title_subtitle_yes_no_dialog_right_tv);

        // The login flag is already cleared when the confirm tap returns, while the removal of the
        // token on the server has to be waited for.
        assertFalse(MyAccount.isLoginSuccess());
        assertTrue(Run.until(() -> !MainAccountRoutes.notifTokens(1).contains(channel), 3000));
        // Going back from settings to the personal tab should show the visitor login button now
        // that no one is logged in.
        activity.onBackPressed();
        assertTrue(Run.until(() -> activity.findViewById(R.id.personal_profile_fragment_visitor_login_button) != null, 3000));
    }
}
