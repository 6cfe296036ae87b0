/*
 * Checks that a visitor without a stored login can reach the full disclaimer from the Post tab.
 * The visitor goes from the launcher through the login entry's "no login" button to the main
 * screen. The setup step clears stored preferences and static state so that each run starts the
 * way a fresh install would. The test then follows each started intent by building the next
 * activity from it. Last, it checks both the dated header and the closing resource text of the
 * disclaimer.
 */
package com.welvito.sllin.moleculezfinancial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.login.LoginEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.Run;

/** Second program: the disclaimer line of the Post tab opens the full disclaimer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class DisclaimerPageTest {

    @Before
    public void server() throws Exception {
        Run.server();
        // Calling clear() first removes any stored userID, so the launcher finds no login and
        // leads to the login entry. commit() writes at once, before the splash screen reads these
        // values.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.welvito.co.stockflash.STOCKFLASH", 0).edit().clear()
                .putString("lang_user", "zh").putInt("color", -1).putString("terms", "v3_22").commit();
        // Static fields outlive a test under Robolectric, so a main screen or session data left by
        // an earlier test would change where the launcher goes.
        FreshProcess.reset();
    }

    @Test
    public void postTabDisclaimerOpensFullText() throws Exception {
        AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
        // Waits up to 20000 ms for the splash screen to start LoginEntryActivity, which can take a
        // while because the launcher works through its start-up steps.
        Intent entryIntent = Run.started(splash, LoginEntryActivity.class, 20000);
        assertNotNull("no login entry", entryIntent);
        LoginEntryActivity entry = Robolectric.buildActivity(LoginEntryActivity.class, entryIntent).setup().get();
        entry.findViewById(R.id.app_entry_nologin).performClick();
        // The "no login" tap does not show the main screen by itself, so the test takes the intent
        // it started and builds AppMain from it.
        Intent mainIntent = shadowOf(entry).getNextStartedActivity();
        AppMain main = Robolectric.buildActivity(AppMain.class, mainIntent).setup().visible().get();

        main.findViewById(R.id.market_disclaimer2).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Disclaimer.class.getName(), page.getComponent().getClassName());
        Disclaimer disclaimer = Robolectric.buildActivity(Disclaimer.class, page).setup().get();
        String text = ((TextView) disclaimer.findViewById(R.id.text_view_main)).getText().toString();
        // (?s) lets the closing .* span line breaks, so only the start is fixed: a four-digit
        // year, two-digit month and day, and an HH:mm time, then a full stop and a space.
        assertTrue(text, text.matches("(?s)Quotes updated \\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}\\. .*"));
        assertTrue(text, text.endsWith(disclaimer.getString(R.string.disclaimer_user)));
    }
}
