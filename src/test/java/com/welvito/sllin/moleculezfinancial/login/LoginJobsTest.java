/*
 * Robolectric tests of the login entry screen, password login (wrong and right) and the
 * forgotten-password flow against the stub server. Before each test, the app's preferences file is
 * cleared down to a language and a colour and FreshProcess.reset runs. No user is stored then, and
 * every "logged out" check reads userID as -1. The login helper builds a visible Login screen,
 * fills it in and submits it. Callers then wait on a toast or on preferences, since the reply is
 * asynchronous. entryFromLauncher reaches the login entry through AppStartpage, the way a user
 * with no stored login does.
 */
package com.welvito.sllin.moleculezfinancial.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.welvito.sllin.moleculezfinancial.AppMain;
import com.welvito.sllin.moleculezfinancial.AppStartpage;
import com.welvito.sllin.moleculezfinancial.FreshProcess;
import com.welvito.sllin.moleculezfinancial.MzScreens;
import com.welvito.sllin.moleculezfinancial.Notification.RegistrationIntentService;
import com.welvito.sllin.moleculezfinancial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.SecondAccountRoutes;
import testsupport.Run;

/** Second program: the login entry, login (wrong and right password) and forgot password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class LoginJobsTest {

    /**
     * The preferences file the app itself reads; tests check it to see whether a login was stored.
     */
    private SharedPreferences prefs;

    @Before
    public void server() throws Exception {
        Run.server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.welvito.co.stockflash.STOCKFLASH", 0);
        // commit writes the file at once, so the activities built next see these values.
        prefs.edit().clear().putString("lang_user", "zh").putInt("color", -1).commit();
        FreshProcess.reset();
    }

    @Test
    public void entryLeadsToLoginRegisterOrAppWithoutLogin() {
        // isStartPage marks the entry as the app's start screen, which changes what back does
        // below.
        LoginEntryActivity entry = Robolectric.buildActivity(LoginEntryActivity.class,
                new Intent().putExtra("isStartPage", true)).setup().get();
        entry.findViewById(R.id.app_entry_login).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the
        // activity the preceding click started.
        assertEquals(Login.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        entry.findViewById(R.id.app_entry_register).performClick();
        assertEquals(RegisterEntryActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        entry.onBackPressed();
        assertFalse("back leaves the start entry", entry.isFinishing());

        // Going on without login must start AppMain, finish the entry screen and leave no userID
        // stored.
        entry.findViewById(R.id.app_entry_nologin).performClick();
        Intent main = shadowOf(entry).getNextStartedActivity();
        assertEquals(AppMain.class.getName(), main.getComponent().getClassName());
        assertTrue(entry.isFinishing());
        assertEquals(-1, prefs.getInt("userID", -1));
    }

    private Login login(String user, String password) {
        // visible() attaches the window, so clicks and toasts behave as on a shown screen.
        Login login = Robolectric.buildActivity(Login.class).setup().visible().get();
        ((EditText) login.findViewById(R.id.login_email_editText)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_editText)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStaysLoggedOut() throws Exception {
        Login login = login("carol@example.com", "wrong-pass");
        // The expected toast is the server's wrong-password message, shown as it comes; no userID
        // is stored and the screen stays open.
        assertTrue(Run.until(() -> "密碼錯誤".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(-1, prefs.getInt("userID", -1));
        assertFalse(login.isFinishing());
    }

    @Test
    public void rightPasswordStoresUserAndGoesOnToAppMain() throws Exception {
        Login login = login("carol@example.com", "carol123");
        // A successful login stores the user id (501), the login email and the display name from
        // the server's reply.
        assertTrue(Run.until(() -> prefs.getInt("userID", -1) == 501, 10000));
        assertEquals("carol@example.com", prefs.getString("email", null));
        assertEquals("Carol Wong", prefs.getString("display_name", null));

        // the push registration runs as the system runs the service, then the screen goes on
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        Intent main = Run.started(login, AppMain.class, 5000);
        assertNotNull("no main screen after login", main);
        assertTrue(login.isFinishing());
    }

    /** The launcher with no stored login, up to the login entry it opens. */
    private LoginEntryActivity entryFromLauncher() throws Exception {
        // The launcher reads these keys; with no user, a stored terms value and the tutorial flag
        // off, it is expected to open LoginEntryActivity.
        prefs.edit().putInt("userID", -1).putString("terms", "v3_22").putBoolean("tutorial", false).commit();
        AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
        // The splash gets up to 40000 ms, far more than the other waits, before the login entry
        // must be started.
        Intent entry = Run.started(splash, LoginEntryActivity.class, 40000);
        assertNotNull("no login entry", entry);
        // Robolectric does not launch the captured intent, so the entry screen is built from it
        // here.
        return Robolectric.buildActivity(LoginEntryActivity.class, entry).setup().visible().get();
    }

    @Test
    public void forgotPasswordKnowsOnlyRegisteredPhones() throws Exception {
        LoginEntryActivity entry = entryFromLauncher();
        entry.findViewById(R.id.app_entry_login).performClick();
        Login login = MzScreens.next(entry, Login.class);
        // Forgot password switches the same Login screen to phone mode: the email field now takes
        // a phone number, and the login button sends the request.
        login.findViewById(R.id.login_forgot_password).performClick();
        EditText phone = login.findViewById(R.id.login_email_editText);
        // An unregistered number must bring the no_such_phone_number toast and keep the screen
        // open.
        phone.setText("90000000");
        login.findViewById(R.id.login_button).performClick();
        String unknown = login.getString(R.string.no_such_phone_number);
        assertTrue(Run.until(() -> unknown.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(login.isFinishing());

        // A registered number must bring the password_sent toast and finish the screen.
        phone.setText("91112222");
        login.findViewById(R.id.login_button).performClick();
        String sent = login.getString(R.string.password_sent);
        assertTrue(Run.until(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(login.isFinishing());

        // the new password from the text message logs in; the old one no longer does
        String text = SecondAccountRoutes.smsTo("91112222").get(0);
        // The new password is everything after the full-width colon in the first message sent to
        // the number. If there were no colon, indexOf gives -1 and the whole text would be used.
        String fresh = text.substring(text.indexOf('：') + 1);
        entry.findViewById(R.id.app_entry_login).performClick();
        Login again = MzScreens.next(entry, Login.class);
        ((EditText) again.findViewById(R.id.login_email_editText)).setText("carol@example.com");
        ((EditText) again.findViewById(R.id.login_password_editText)).setText("carol123");
        again.findViewById(R.id.login_button).performClick();
        // After the reset the old password must be refused; only the password from the message
        // logs user 501 in.
        assertTrue(Run.until(() -> "密碼錯誤".equals(ShadowToast.getTextOfLatestToast()), 10000));
        ((EditText) again.findViewById(R.id.login_password_editText)).setText(fresh);
        again.findViewById(R.id.login_button).performClick();
        assertTrue(Run.until(() -> prefs.getInt("userID", -1) == 501, 10000));
    }
}
