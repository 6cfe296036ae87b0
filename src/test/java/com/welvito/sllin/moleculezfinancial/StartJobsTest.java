/*
 * Robolectric tests of the start screen's first-run steps. They cover the language dialog, the
 * terms screen, the forced-update dialog and the five-page tutorial. Each test starts the stub
 * server and reads the app's shared preferences file, so it can check what a choice stored or seed
 * what the start screen reads. Started screens are found through Run.started and built by hand
 * from their Intent.
 */
package com.welvito.sllin.moleculezfinancial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.login.LoginEntryActivity;
import com.welvito.sllin.moleculezfinancial.tutorial.Tutorial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SecondAccountRoutes;
import testsupport.Run;

/** Second program: language pick, update check, terms agreement, tutorial. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartJobsTest {

    private SharedPreferences prefs;

    @Before
    public void server() throws Exception {
        Run.server();
        // The same preferences file the start screen reads and writes. Tests seed it before
        // starting the screen, or check it after.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.welvito.co.stockflash.STOCKFLASH", 0);
    }

    @Test
    public void simplifiedChoiceStoredAndTermsAgreedOnce() throws Exception {
        AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Run.until(() -> prefs.contains("lang_user"), 2000));
        assertEquals("cn", prefs.getString("lang_user", null));
        assertEquals(1, prefs.getInt("color", -99));

        // Up to 20 s is allowed for the start screen's checks before it opens the terms screen.
        Intent terms = Run.started(splash, TermsActivity.class, 20000);
        assertNotNull("no terms screen", terms);
        TermsActivity termsScreen = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        TextView text = termsScreen.findViewById(R.id.terms_main);
        assertTrue(Run.until(() -> text.getText().length() > 0, 10000));
        // With "cn" stored, the terms text loads in simplified script.
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("使用条款"));
        termsScreen.findViewById(R.id.terms_agree).performClick();
        // Agreeing stores the terms version under "terms" at once, during the click, and closes
        // the screen.
        assertEquals("v3_22", prefs.getString("terms", null));
        assertTrue(termsScreen.isFinishing());

        // the next start asks no language and no terms: straight to the login entry
        AppStartpage again = Robolectric.buildActivity(AppStartpage.class).setup().get();
        Intent entry = Run.started(again, LoginEntryActivity.class, 20000);
        assertNotNull("no login entry", entry);
        assertTrue(entry.getBooleanExtra("isStartPage", false));
    }

    @Test
    public void serverForceVersionAboveThisOneShowsForceDialog() throws Exception {
        // The server reports version 23 as both current and forced. The stored language skips the
        // language dialog, so the latest dialog is the update prompt.
        SecondAccountRoutes.setAppVersion("23", "23");
        prefs.edit().putString("lang_user", "zh").putInt("color", -1).commit();
        AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
        assertTrue(Run.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.alert_force_update), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // An empty negative button means the prompt offers no way to dismiss it.
        assertEquals("", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Run.until(splash::isFinishing, 2000));
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store page for this package and finishes the start screen.
        assertEquals("market://details?id=" + splash.getPackageName(), store.getDataString());
        assertTrue(splash.isFinishing());
        // A null here, after 1 s, shows the start did not go on to the terms screen after the
        // update prompt.
        assertNull("start went on past the update", Run.started(splash, TermsActivity.class, 1000));
    }

    @Test
    public void tutorialShowsFivePagesAndStartReturnsOk() throws Exception {
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().visible().get();
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        // The adapter has five pages, and page index 4 is the last. A timed 300 ms wait lets the
        // pager settle before the start button is tapped.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4, false);
        Run.until(() -> false, 300);
        tutorial.findViewById(R.id.app_start).performClick();
        // Start returns RESULT_OK to the caller and finishes the tutorial.
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
        assertTrue(tutorial.isFinishing());
    }
}
