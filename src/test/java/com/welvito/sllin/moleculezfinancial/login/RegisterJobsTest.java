/*
 * Robolectric tests of registration against the stub server: the entry's choice between the normal
 * and the licensed form, sign-up guarded by an SMS code, the licensed extras, and completing the
 * profile at first login. The form helper opens a form, asks for an SMS code and waits until the
 * server confirms it was sent before filling in the rest. submit then types a code and confirms.
 * Outcomes are read back from the server's user records through SecondAccountRoutes (SMS codes,
 * user ids by login, and user fields), each after waiting on a toast or on the screen finishing.
 */
package com.welvito.sllin.moleculezfinancial.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvito.sllin.moleculezfinancial.AppMain;
import com.welvito.sllin.moleculezfinancial.DataConverter;
import com.welvito.sllin.moleculezfinancial.FreshProcess;
import com.welvito.sllin.moleculezfinancial.Notification.RegistrationIntentService;
import com.welvito.sllin.moleculezfinancial.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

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

/** Second program: choose the registration type, register with an SMS code, complete the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class RegisterJobsTest {

    /**
     * The app's preferences file, cleared before each test and checked for the user stored at
     * login.
     */
    private SharedPreferences prefs;

    @Before
    public void server() throws Exception {
        Run.server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.welvito.co.stockflash.STOCKFLASH", 0);
        prefs.edit().clear().putString("lang_user", "zh").putInt("color", -1).commit();
        FreshProcess.reset();
    }

    @Test
    public void entryOpensNormalOrLicensedForm() {
        RegisterEntryActivity entry = Robolectric.buildActivity(RegisterEntryActivity.class).setup().get();
        entry.findViewById(R.id.register_licensed).performClick();
        Intent licensed = shadowOf(entry).getNextStartedActivity();
        // The defaults passed to getBooleanExtra are the opposite of the expected values, so a
        // missing extra fails each check.
        assertTrue(licensed.getBooleanExtra("is_license", false));
        entry.findViewById(R.id.register_normal).performClick();
        Intent normal = shadowOf(entry).getNextStartedActivity();
        assertFalse(normal.getBooleanExtra("is_license", true));

        // Forms built from the two captured intents must show the licensed part only when
        // is_license is true.
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, licensed).setup().get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.register_licensed_part).getVisibility());
        RegisterActivity plain = Robolectric.buildActivity(RegisterActivity.class, normal).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.register_licensed_part).getVisibility());
    }

    /** Fills the form, asks for the SMS code and returns the form (not yet submitted). */
    private RegisterActivity form(boolean licensed, String phone, String email, String password) throws Exception {
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("is_license", licensed)).setup().visible().get();
        ((EditText) form.findViewById(R.id.register_phone)).setText(phone);
        // The SMS code is requested before the other fields are filled. Waiting for
        // sms_resend_success ensures the server holds the code before smsCodeFor reads it.
        form.findViewById(R.id.register_sms_resend).performClick();
        String sent = form.getString(R.string.sms_resend_success);
        assertTrue(Run.until(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 10000));
        ((EditText) form.findViewById(R.id.register_email)).setText(email);
        ((EditText) form.findViewById(R.id.register_password)).setText(password);
        ((EditText) form.findViewById(R.id.register_password_repeat)).setText(password);
        ((CheckBox) form.findViewById(R.id.checkbox_agree1)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.checkbox_agree2)).setChecked(true);
        // Both agreement boxes are ticked, but the form is returned unsubmitted so callers choose
        // the code to send.
        return form;
    }

    /**
     * Types the given code and presses confirm; callers wait for the asynchronous result
     * themselves.
     */
    private void submit(RegisterActivity form, String code) throws Exception {
        ((EditText) form.findViewById(R.id.register_sms_code)).setText(code);
        form.findViewById(R.id.register_confirm).performClick();
    }

    @Test
    public void registersOnlyWithTheSmsCodeSent() throws Exception {
        RegisterActivity form = form(false, "96667777", "erin@example.com", "erin1234");
        String code = SecondAccountRoutes.smsCodeFor("96667777");
        assertNotNull("no SMS code sent", code);

        // Appending "9" makes a code that can never equal the one sent. It must bring the
        // wrong-code toast, and no user is created for the email (-1).
        submit(form, code + "9");
        assertTrue(Run.until(() -> "驗證碼錯誤".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(-1, SecondAccountRoutes.userIdByLogin("erin@example.com"));

        submit(form, code);
        String done = form.getString(R.string.sms_success);
        assertTrue(Run.until(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(form.isFinishing());
        // Both the phone and the email must resolve to the same new user. The stored password is
        // DataConverter.MD5 of the plain text, and is_license is "0" for a normal form.
        int id = SecondAccountRoutes.userIdByLogin("96667777");
        assertEquals(id, SecondAccountRoutes.userIdByLogin("erin@example.com"));
        assertEquals(DataConverter.MD5("erin1234"), SecondAccountRoutes.userField(id, "pwd_md5"));
        assertEquals("0", SecondAccountRoutes.userField(id, "is_license"));
    }

    @Test
    public void licensedRegistrationSendsReferenceAndActivities() throws Exception {
        RegisterActivity form = form(true, "95556666", "fay@example.com", "fay12345");
        ((EditText) form.findViewById(R.id.register_ce_reference)).setText("ABC123");
        LinearLayout part = form.findViewById(R.id.register_licensed_part);
        ((CheckBox) part.findViewWithTag(3)).setChecked(true);
        ((CheckBox) part.findViewWithTag(0)).setChecked(true);
        submit(form, SecondAccountRoutes.smsCodeFor("95556666"));
        assertTrue(Run.until(form::isFinishing, 10000));
        int id = SecondAccountRoutes.userIdByLogin("fay@example.com");
        assertEquals("1", SecondAccountRoutes.userField(id, "is_license"));
        assertEquals("ABC123", SecondAccountRoutes.userField(id, "ce_ref"));
        // The licensed form sends the reference typed in and the ticked activities, and the user
        // is stored with is_license "1".
        assertEquals("3,0", SecondAccountRoutes.userField(id, "activity"));
    }

    @Test
    public void firstLoginWithoutNameCompletesProfileThenAppMain() throws Exception {
        RegisterActivity form = form(false, "97778888", "gus@example.com", "gus12345");
        submit(form, SecondAccountRoutes.smsCodeFor("97778888"));
        assertTrue(Run.until(form::isFinishing, 10000));

        Login login = Robolectric.buildActivity(Login.class).setup().visible().get();
        ((EditText) login.findViewById(R.id.login_email_editText)).setText("gus@example.com");
        ((EditText) login.findViewById(R.id.login_password_editText)).setText("gus12345");
        login.findViewById(R.id.login_button).performClick();
        // Any positive userID counts as logged in, because the new user's id is not known in
        // advance.
        assertTrue(Run.until(() -> prefs.getInt("userID", -1) > 0, 10000));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The queued push registration service is run by hand, as in the login test, before the
        // next screen is awaited.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        // The new user has no display name yet, so login must lead to RegisterNextActivity instead
        // of AppMain.
        Intent next = Run.started(login, RegisterNextActivity.class, 5000);
        assertNotNull("an empty name must lead to the profile form", next);

        RegisterNextActivity complete = Robolectric.buildActivity(RegisterNextActivity.class, next).setup().visible().get();
        ((EditText) complete.findViewById(R.id.register_displayName)).setText("Gus Lee");
        ((EditText) complete.findViewById(R.id.register_companyName)).setText("Lee Capital");
        ((EditText) complete.findViewById(R.id.register_intro)).setText("Small caps");
        // a picture chosen with the system picker
        File picked = new File(complete.getCacheDir(), "picked.png");
        // A 40×40 bitmap filled with one colour is saved as a PNG in the cache directory, to serve
        // as the picker's result.
        Bitmap chosen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        chosen.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            chosen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Run.tap(complete.findViewById(R.id.register_display_pic));
        // The picker is started through a chooser, so the ACTION_GET_CONTENT intent sits inside
        // EXTRA_INTENT of the started intent.
        Intent pick = shadowOf(complete).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Delivers RESULT_OK with the file's Uri back to the screen, as if the user had picked it.
        shadowOf(complete).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ImageView shown = complete.findViewById(R.id.register_display_pic);
        // The expected upload is made by compressing the shown bitmap as JPEG at quality 90; the
        // server's copy must match these bytes exactly.
        ByteArrayOutputStream sent = new ByteArrayOutputStream(); // the shown picture as the app sends it
        ((BitmapDrawable) shown.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, sent);
        complete.findViewById(R.id.register_complete).performClick();
        // Completing the profile must start AppMain within 10000 ms; after that, the server record
        // and the stored display name hold the typed values.
        Intent main = Run.started(complete, AppMain.class, 10000);
        assertNotNull("no main screen after completing the profile", main);
        int id = prefs.getInt("userID", -1);
        assertEquals("Gus Lee", SecondAccountRoutes.userField(id, "name_display"));
        assertEquals("Lee Capital", SecondAccountRoutes.userField(id, "company_chi"));
        assertEquals("Small caps", SecondAccountRoutes.userField(id, "intro"));
        assertEquals("Gus Lee", prefs.getString("display_name", null));
        // the new profile's picture URL serves the chosen picture byte for byte
        try (InputStream in = new URL(System.getProperty("server.url") + SecondAccountRoutes.userField(id, "profile_pic_url")).openStream()) {
            assertArrayEquals(sent.toByteArray(), Run.readAll(in));
        }
    }
}
