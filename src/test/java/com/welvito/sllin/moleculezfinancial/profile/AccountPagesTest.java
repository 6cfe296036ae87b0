/*
 * Robolectric tests of the account pages for a user already logged in as 501: notifications,
 * bookmarks and sharing a bookmarked post, the referral code, logout and login, the language
 * switch, and the privacy and terms texts. Before each test the preferences file is rewritten with
 * a stored user, email and display name, and FreshProcess.reset runs. Screens are built with
 * Robolectric or reached from the launcher. Their lists and texts are awaited with Run.until,
 * since they load from the stub server. Shares are checked through the ACTION_SEND intent the
 * screen starts.
 */
package com.welvito.sllin.moleculezfinancial.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import InfocastLoader.InfocastDataHolder;
import InfocastLoader.StockInfoHandler;

import com.welvito.sllin.moleculezfinancial.FreshProcess;
import com.welvito.sllin.moleculezfinancial.MzScreens;
import com.welvito.sllin.moleculezfinancial.R;
import com.welvito.sllin.moleculezfinancial.login.LoginEntryActivity;
import com.welvito.sllin.moleculezfinancial.post.PostDetailsActivity;
import com.welvito.sllin.moleculezfinancial.profile.entry.BookmarkActivity;
import com.welvito.sllin.moleculezfinancial.profile.entry.MyProfileEntryActivity;
import com.welvito.sllin.moleculezfinancial.profile.entry.NoticificationActivity;
import com.welvito.sllin.moleculezfinancial.profile.entry.ReferralCodeActivity;
import com.welvito.sllin.moleculezfinancial.profile.localSetting.LocalSettingActivity;
import com.welvito.sllin.moleculezfinancial.profile.localSetting.ViewTextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SecondAccountRoutes;
import testsupport.Run;

/** Second program: notifications, bookmarks (a bookmarked post shared), referral code and its share, local settings, text pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AccountPagesTest {

    /**
     * The app's preferences file, written as a logged-in state before each test and checked after
     * logout and language changes.
     */
    private SharedPreferences prefs;

    @Before
    public void loggedInAsCarol() throws Exception {
        Run.server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.welvito.co.stockflash.STOCKFLASH", 0);
        // A stored userID of 501, with email and display name, is what makes the pages treat the
        // session as logged in.
        prefs.edit().clear().putString("lang_user", "zh").putInt("color", -1).putInt("userID", 501)
                .putString("email", "carol@example.com").putString("display_name", "Carol Wong").commit();
        FreshProcess.reset();
    }

    private static ListView listOf(android.app.Activity a) {
        // For screens whose layout is a bare list, the first child of the content frame is cast to
        // ListView; any other layout would throw ClassCastException.
        return (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void notificationsListNewestFirstAndOpenThePost() throws Exception {
        // from the launcher: the toolbar's account menu, then its notifications row
        MyProfileEntryActivity menu = MzScreens.accountMenu(MzScreens.start());
        menu.findViewById(R.id.profile_entry_noticification).performClick();
        NoticificationActivity notices = MzScreens.next(menu, NoticificationActivity.class);
        ListView list = listOf(notices);
        // Exactly two notices must load. Row 0, the newest, names the post, its author and the
        // notice1 text, and row 1 carries notice0.
        assertTrue(Run.until(() -> list.getChildCount() == 2, 10000));
        String first = Run.texts(list.getChildAt(0));
        assertTrue(first, first.contains("大市展望") && first.contains("Dan Ho") && first.contains(notices.getString(R.string.notice1)));
        assertTrue(Run.texts(list.getChildAt(1)).contains(notices.getString(R.string.notice0)));
        list.getChildAt(1).performClick();
        Intent post = shadowOf(notices).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), post.getComponent().getClassName());
        // Clicking the older notice opens PostDetailsActivity for post 7001, which is then built
        // to check the post body.
        assertEquals(7001, post.getIntExtra("post_id", -1));
        PostDetailsActivity page = Robolectric.buildActivity(PostDetailsActivity.class, post).setup().visible().get();
        assertTrue(MzScreens.shows(page, "季度收入好過預期，短線留意50天線。"));
    }

    @Test
    public void bookmarksShowTheBookmarkedPostsAndShareOne() throws Exception {
        // the launcher loads the stock names a shared post names
        Robolectric.buildActivity(com.welvito.sllin.moleculezfinancial.AppStartpage.class).setup();
        // Stock 5's short name must be loaded before sharing, because the shared text names the
        // stock with its zero-padded code.
        assertTrue(Run.until(() -> InfocastDataHolder.getStockInfo(5) != null
                && "樣本五控股".equals(InfocastDataHolder.getStockInfo(5).getStockShortName()), 10000));

        BookmarkActivity marks = Robolectric.buildActivity(BookmarkActivity.class).setup().visible().get();
        ListView list = listOf(marks);
        // Exactly one bookmarked post must be listed, with its title and author.
        assertTrue(Run.until(() -> list.getChildCount() == 1, 10000));
        String row = Run.texts(list);
        assertTrue(row, row.contains("匯豐派息") && row.contains("Dan Ho"));

        list.getChildAt(0).findViewById(R.id.button_share).performClick();
        Intent send = shadowOf(marks).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Dan Ho") && text.contains("樣本五控股00005")
                && text.contains("息率仍然吸引。") && text.endsWith("details?id=" + marks.getPackageName()));
    }

    @Test
    public void referralCodeShownAndSharedWithTheStoreLink() throws Exception {
        ReferralCodeActivity referral = Robolectric.buildActivity(ReferralCodeActivity.class).setup().visible().get();
        TextView code = referral.findViewById(R.id.referral_self_refcode);
        // contentEquals compares the CharSequence from getText without converting it to a String;
        // the code shown must be the user's referral code.
        assertTrue(Run.until(() -> "CAROL501".contentEquals(code.getText()), 10000));
        referral.findViewById(R.id.referral_share).performClick();
        Intent send = shadowOf(referral).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("CAROL501") && text.endsWith("details?id=" + referral.getPackageName()));
    }

    @Test
    public void logoutClearsTheSessionAndTellsTheServer() throws Exception {
        LocalSettingActivity settings = Robolectric.buildActivity(LocalSettingActivity.class).setup().visible().get();
        TextView button = settings.findViewById(R.id.localsetting_logout);
        assertEquals(settings.getString(R.string.logout), button.getText().toString());
        // Logout updates preferences, the toast and finishing at once, so these are checked right
        // away. The default of 0 makes an absent key fail. The server call is asynchronous, so
        // logouts() is polled.
        button.performClick();
        assertEquals(-1, prefs.getInt("userID", 0));
        assertEquals(settings.getString(R.string.logged_out), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertTrue(Run.until(() -> SecondAccountRoutes.logouts().contains(501), 10000));

        // A new settings screen built after logout must offer login or register and open
        // LoginEntryActivity.
        LocalSettingActivity loggedOut = Robolectric.buildActivity(LocalSettingActivity.class).setup().get();
        TextView login = loggedOut.findViewById(R.id.localsetting_logout);
        assertEquals(loggedOut.getString(R.string.loginOrRegister), login.getText().toString());
        login.performClick();
        assertEquals(LoginEntryActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageChangeStoresChoiceAndReloadsStockNames() throws Exception {
        // the launcher sets up the data holders and loads the stock names in the stored language
        Robolectric.buildActivity(com.welvito.sllin.moleculezfinancial.AppStartpage.class).setup();
        // The launcher loads the stock names in the stored language "zh", so the
        // traditional-character name must arrive before switching.
        assertTrue(Run.until(() -> {
            StockInfoHandler s = InfocastDataHolder.getStockInfo(700);
            return s != null && "樣本七〇〇控股".equals(s.getStockShortName());
        }, 10000));
        LocalSettingActivity settings = Robolectric.buildActivity(LocalSettingActivity.class).setup().visible().get();
        ListView rows = settings.findViewById(R.id.localsetting_settingList);
        assertTrue(Run.texts(rows.getChildAt(0)).contains(settings.getString(R.string.lang_zh)));
        rows.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Run.until(() -> "cn".equals(prefs.getString("lang_user", null)), 2000));
        assertEquals(1, prefs.getInt("color", 0));
        assertTrue(Run.until(() -> {
            StockInfoHandler s = InfocastDataHolder.getStockInfo(700);
            // Switching the language must reload the stock names, after which stock 700's name
            // appears in simplified characters.
            return s != null && "样本七〇〇控股".equals(s.getStockShortName());
        }, 10000));
        // With a condition that is never true, Run.until just waits 200 ms, giving the list time
        // to redraw row 0.
        Run.until(() -> false, 200);
        assertTrue(Run.texts(rows.getChildAt(0)).contains(settings.getString(R.string.lang_cn)));
    }

    @Test
    public void aboutRowsOpenPrivacyAndTermsTexts() throws Exception {
        LocalSettingActivity settings = Robolectric.buildActivity(LocalSettingActivity.class).setup().visible().get();
        ListView rows = settings.findViewById(R.id.localsetting_settingList);
        // Waits up to 2000 ms for at least six rows without asserting, since rows 4 and 5 are the
        // privacy and terms rows clicked below.
        Run.until(() -> rows.getChildCount() >= 6, 2000);
        rows.getChildAt(4).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(ViewTextActivity.class.getName(), privacy.getComponent().getClassName());
        ViewTextActivity privacyPage = Robolectric.buildActivity(ViewTextActivity.class, privacy).setup().get();
        TextView privacyText = privacyPage.findViewById(R.id.text_view_main);
        // The text loads after the screen is built, so the heading is polled for up to 10000 ms.
        assertTrue(Run.until(() -> privacyText.getText().toString().startsWith("私隱政策"), 10000));

        rows.getChildAt(5).performClick();
        ViewTextActivity termsPage = Robolectric.buildActivity(ViewTextActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView termsText = termsPage.findViewById(R.id.text_view_main);
        assertTrue(Run.until(() -> termsText.getText().toString().startsWith("使用條款"), 10000));
    }
}
