/*
 * Robolectric end-to-end starts of the launcher screen. One test runs a first start: language,
 * terms and tutorial, up to the login entry. The other starts with a stored user id and reaches
 * AppMain. Robolectric only records activity starts, so each screen is built from the captured
 * Intent and its result is passed back to the splash with receiveResult, which lets the splash go
 * on to the next step.
 */
package com.welvito.sllin.moleculezfinancial;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Run;

/** The second program from its launcher: language, terms and tutorial to the login entry; a stored login to AppMain. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartSecondProgramTest {

    @Before
    public void server() throws Exception {
        Run.server();
    }

    @Test
    public void firstStartReachesLoginEntry() throws Exception {
        AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
        AlertDialog language = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button picks a language, so the flow goes on to terms.
        language.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent terms = Run.started(splash, TermsActivity.class, 20000);
        assertNotNull("no terms screen", terms);
        TermsActivity termsScreen = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        assertTrue(Run.until(() -> ((TextView) termsScreen.findViewById(R.id.terms_main)).getText().length() > 0, 10000));
        termsScreen.findViewById(R.id.terms_agree).performClick();
        // The terms screen's result code is handed back unchanged. The splash then opens the
        // tutorial.
        shadowOf(splash).receiveResult(terms, shadowOf(termsScreen).getResultCode(), null);

        Intent tutorial = Run.started(splash, Tutorial.class, 10000);
        assertNotNull("no tutorial", tutorial);
        // RESULT_OK is what the tutorial's start button returns, and it lets the splash reach the
        // login entry.
        shadowOf(splash).receiveResult(tutorial, Activity.RESULT_OK, null);

        Intent entry = Run.started(splash, LoginEntryActivity.class, 20000);
        assertNotNull("no login entry", entry);
        Run.show(Robolectric.buildActivity(LoginEntryActivity.class, entry).setup().visible().get(), "second-program-login-entry");
    }

    @Test
    public void storedLoginReachesAppMain() throws Exception {
        // A stored language and user id 501, but no terms entry. The terms step is therefore
        // handled below only if it shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.welvito.co.stockflash.STOCKFLASH", 0).edit()
                .putString("lang_user", "zh").putInt("color", -1).putInt("userID", 501).commit();

        AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
        Intent terms = Run.started(splash, TermsActivity.class, 20000);
        if (terms != null) {
            TermsActivity termsScreen = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
            termsScreen.findViewById(R.id.terms_agree).performClick();
            shadowOf(splash).receiveResult(terms, Activity.RESULT_OK, null);
        }
        // Up to 40 s is allowed for the splash to reach AppMain.
        Intent main = Run.started(splash, AppMain.class, 40000);
        assertNotNull("no main screen", main);
        AppMain screen = Robolectric.buildActivity(AppMain.class, main).setup().visible().get();
        // A timed 3 s wait lets AppMain's first loads settle before its bottom bar is checked and
        // the screenshot is taken.
        Run.until(() -> false, 3000);
        assertNotNull(screen.findViewById(R.id.main_bottomBar));
        Run.show(screen, "second-program");
    }
}
