/*
 * Drives the registration screen under Robolectric against a stub server, each test starting from
 * the personal tab's visitor register button. A test asks for a verification code, reads the code
 * the stub server recorded for that number or address through codeSentTo, fills the form and
 * checks the outcome. The helpers run in a fixed order: sendMobileCode supplies the code that
 * fillMobileForm types, and assertLoggedInAs then checks the activity result, the account state
 * and the uid the stub server holds. Cases cover mobile under the default and a chosen country
 * code, email, the terms gate and a rejected code.
 */
package com.welvito.co.stockflash;

import static com.welvito.co.stockflash.AccountScreens.click;
import static com.welvito.co.stockflash.AccountScreens.codeSentTo;
import static com.welvito.co.stockflash.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvito.co.stockflash.Login.LoginActivity;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.MainAccountRoutes;
import stubserver.StubServer;
import testsupport.Run;

/** Registration from the personal tab's visitor "register" button: by mobile, by email, and its terms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class RegistrationJobsTest {

    /**
     * The login activity that openRegistration opens; every test and helper drives this one
     * instance.
     */
    private LoginActivity reg;

    @Before
    public void openRegistration() throws Exception {
        // The stub server is started before the main screen is built, so both screens have it to
        // call.
        Run.server();
        ActivityController<MainActivity> main = AccountScreens.main();
        click(main.get(), R.id.navigation_personal);
        // Taps the visitor register button on the personal tab and keeps the login activity it
        // starts.
        reg = AccountScreens.openLogin(main, R.id.personal_profile_fragment_visitor_reg_button, new Intent[1]).get();
    }

    /** Asks for a code for the number and waits for the step that takes it (with the terms block). */
    private String sendMobileCode(String number) throws InterruptedException {
        type(reg, R.id.mobile_registration_fragment_mobile_input, number);
        click(reg, R.id.mobile_registration_fragment_send_button);
        // The country view shows a prefix such as "+852"; substring(1) drops the plus, so "+852"
        // and "61234567" become "85261234567", the same key assertLoggedInAs is given.
        String country = ((TextView) reg.findViewById(R.id.mobile_registration_fragment_mobile_country_code_tv)).getText().toString();
        String code = codeSentTo(country.substring(1) + number);
        // The terms checkbox appearing marks the code-entry step; without this wait a caller could
        // click views that are not there yet.
        assertTrue(Run.until(() -> reg.findViewById(R.id.registration_agree_condition_fragment_agree_checkbox) != null, 3000));
        return code;
    }

    private void fillMobileForm(String code, String name, String password) {
        type(reg, R.id.mobile_registration_fragment_verification_code, code);
        type(reg, R.id.mobile_registration_fragment_username, name);
        type(reg, R.id.mobile_registration_fragment_password, password);
        // Both password fields get the same value, so a mismatch is never the reason a test fails.
        type(reg, R.id.mobile_registration_fragment_confirm_password, password);
    }

    private void assertLoggedInAs(String emailOrMobile) throws InterruptedException {
        // A successful registration finishes the activity; the request goes through the stub
        // server, so this waits up to 10 s.
        assertTrue("registration never returned", Run.until(reg::isFinishing, 10000));
        // 99 is the result code this test expects the login activity to return on success.
        assertEquals(99, shadowOf(reg).getResultCode());
        assertTrue(MyAccount.isLoginSuccess());
        // The signed-in uid must be the one the stub server gave the new account for that key.
        assertEquals(MainAccountRoutes.uidOf(emailOrMobile), MyAccount.getUID());
    }

    @Test
    public void registersByMobileWithTheTextedCode() throws Exception {
        String code = sendMobileCode("61234567");
        click(reg, R.id.registration_agree_condition_fragment_agree_checkbox);
        fillMobileForm(code, "Carl Ho", "carl1234");
        click(reg, R.id.mobile_registration_fragment_registration_button);

        assertLoggedInAs("85261234567");
        assertEquals("Carl Ho", MainAccountRoutes.userField(MyAccount.getUID(), "name"));
    }

    @Test
    public void registersUnderTheMacauCodeChosenByTouchAfterTheCodeStep() throws Exception {
        View code = reg.findViewById(R.id.mobile_registration_fragment_verification_code);
        View password = reg.findViewById(R.id.mobile_registration_fragment_password);
        // Before a code is sent, neither the code field nor the password field is shown.
        assertFalse("code and password fields show before a code is sent", code.isShown() || password.isShown());

        // Run.tap sends a touch rather than calling performClick.
        Run.tap(reg.findViewById(R.id.mobile_registration_fragment_mobile_country_code_tv));
        assertTrue("no country list", Run.until(() -> reg.findViewById(R.id.country_code_selector_dialog_mac_row) != null
                && reg.findViewById(R.id.country_code_selector_dialog_mac_row).isShown(), 3000));
        Run.tap(reg.findViewById(R.id.country_code_selector_dialog_mac_row));
        // Choosing the Macau row changes the prefix to "+853", so the later key is "853" +
        // "61234560" = "85361234560".
        assertEquals("+853", ((TextView) reg.findViewById(R.id.mobile_registration_fragment_mobile_country_code_tv)).getText().toString());

        String sent = sendMobileCode("61234560");
        // Height above zero is checked as well as isShown, since a view can count as shown while
        // laid out with no height.
        assertTrue("code and password fields never show", Run.until(() -> code.isShown() && code.getHeight() > 0 && password.isShown() && password.getHeight() > 0, 2000));
        // Once the code step shows, the number input is hidden.
        assertFalse(reg.findViewById(R.id.mobile_registration_fragment_mobile_input).isShown());
        click(reg, R.id.registration_agree_condition_fragment_agree_checkbox);
        fillMobileForm(sent, "Mia Lo", "mia12345");
        click(reg, R.id.mobile_registration_fragment_registration_button);

        assertLoggedInAs("85361234560");
    }

    @Test
    public void registersByEmailWithTheMailedCode() throws Exception {
        // Switches from the mobile form to the email form.
        click(reg, R.id.mobile_registration_fragment_email_reg_frame);
        View codeField = reg.findViewById(R.id.email_registration_fragment_verifying_block_code);
        assertFalse("the code field shows before a code is sent", codeField.isShown());
        type(reg, R.id.email_registration_fragment_email_input, "fiona@example.com");
        click(reg, R.id.email_registration_fragment_send_button);
        String code = codeSentTo("fiona@example.com");
        assertTrue(Run.until(() -> reg.findViewById(R.id.registration_agree_condition_fragment_agree_checkbox) != null, 3000));
        // Height above zero is checked as well, as in the mobile case.
        assertTrue("the code field never shows", Run.until(() -> codeField.isShown() && codeField.getHeight() > 0, 2000));

        click(reg, R.id.registration_agree_condition_fragment_agree_checkbox);
        type(reg, R.id.email_registration_fragment_verifying_block_code, code);
        type(reg, R.id.email_registration_fragment_verifying_block_username, "Dora");
        type(reg, R.id.email_registration_fragment_verifying_block_password, "dora1234");
        type(reg, R.id.email_registration_fragment_confirm_password, "dora1234");
        click(reg, R.id.email_registration_fragment_verifying_block_registration_button);

        assertLoggedInAs("fiona@example.com");
    }

    @Test
    public void registrationWaitsForTheTermsWhichOpenInAWebView() throws Exception {
        // The terms checkbox is left unticked on purpose.
        fillMobileForm(sendMobileCode("61234568"), "Eve", "eve12345");
        click(reg, R.id.mobile_registration_fragment_registration_button);
        // The toast names the missing agreement, and uidOf returning -1 shows no account was
        // created.
        assertEquals("Please agree the terms and conditions", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, MainAccountRoutes.uidOf("85261234568"));

        click(reg, R.id.registration_agree_condition_fragment_tnc_tv);
        // The terms page is looked up through the window's decor view.
        WebView page = reg.getWindow().getDecorView().findViewById(R.id.custom_webview);
        assertNotNull("no terms page", page);
        // The page must load the stub server's terms path.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(StubServer.baseUrl() + "/web/terms"));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        String code = sendMobileCode("61234569");
        click(reg, R.id.registration_agree_condition_fragment_agree_checkbox);
        // Types a code sure to differ from the sent one: if "000000" was sent, "111111" is typed,
        // otherwise "000000".
        fillMobileForm(code.equals("000000") ? "111111" : "000000", "Finn", "finn1234");
        click(reg, R.id.mobile_registration_fragment_registration_button);

        // The expected text is the app's localized string for an invalid code, not a fixed
        // literal.
        String message = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("USER_REG_INVALID_VERIF_CODE");
        assertTrue(Run.until(() -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // The rejected attempt leaves no account for the number.
        assertEquals(-1, MainAccountRoutes.uidOf("85261234569"));
    }
}
