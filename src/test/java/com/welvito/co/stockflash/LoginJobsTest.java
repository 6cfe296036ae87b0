package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvito.co.stockflash.Login.LoginActivity;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.MainAccountRoutes;
import testsupport.Run;

/** Log in, registration, forgotten password and third-party sign-in, from the personal tab's visitor buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class LoginJobsTest {

    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        Run.server();
        main = AccountScreens.main();
        AccountScreens.click(main.get(), R.id.navigation_personal);
    }

    private ActivityController<LoginActivity> loginScreen;

    /** Taps a visitor button of the personal tab and opens the login screen with the Intent MainActivity starts. */
    private LoginActivity openLogin(int button, Intent[] started) throws Exception {
        AccountScreens.click(main.get(), button);
        started[0] = Run.started(main.get(), LoginActivity.class, 5000);
        assertNotNull("no login screen", started[0]);
        loginScreen = Robolectric.buildActivity(LoginActivity.class, started[0]).setup().visible();
        Run.until(() -> false, 300);
        return loginScreen.get();
    }

    @Test
    public void mobileLoginShowsWrongPasswordThenLogsIn() throws Exception {
        Intent[] started = new Intent[1];
        LoginActivity login = openLogin(R.id.personal_profile_fragment_visitor_login_button, started);
        EditText mobile = login.findViewById(R.id.login_page_email_mobile_et);
        EditText password = login.findViewById(R.id.login_page_password_edittext);

        mobile.setText("91234567");
        password.setText("wrong-one");
        AccountScreens.click(login, R.id.login_page_login_button);
        assertTrue(Run.until(() -> "密碼錯誤".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertTrue(!login.isFinishing() && !MyAccount.isLoginSuccess());

        password.setText("alice123");
        AccountScreens.click(login, R.id.login_page_login_button);
        assertTrue("login never returned", Run.until(login::isFinishing, 10000));
        assertEquals(99, shadowOf(login).getResultCode());
        assertEquals(1, MyAccount.getUID());

        AccountScreens.returnResult(main, started[0], login);
        Run.until(() -> Run.texts(main.get().getWindow().getDecorView()).contains("Alice Chan"), 5000);
        Run.show(main.get(), "login-done");
        assertTrue(Run.texts(main.get().getWindow().getDecorView()).contains("Alice Chan"));
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The six-digit code in the last message the server sent to the address. */
    private static String codeSentTo(String address) throws InterruptedException {
        assertTrue("no code sent to " + address, Run.until(() -> !MainAccountRoutes.sentTo(address).isEmpty(), 5000));
        List<String> sent = MainAccountRoutes.sentTo(address);
        return sent.get(sent.size() - 1).replaceAll("\\D", "");
    }

    private void assertLoggedInAs(LoginActivity login, String emailOrMobile) throws InterruptedException {
        assertTrue("registration never returned", Run.until(login::isFinishing, 10000));
        assertEquals(99, shadowOf(login).getResultCode());
        assertTrue(MyAccount.isLoginSuccess());
        assertEquals(MainAccountRoutes.uidOf(emailOrMobile), MyAccount.getUID());
    }

    @Test
    public void registersByMobileWithTheTextedCode() throws Exception {
        LoginActivity reg = openLogin(R.id.personal_profile_fragment_visitor_reg_button, new Intent[1]);
        type(reg, R.id.mobile_registration_fragment_mobile_input, "61234567");
        AccountScreens.click(reg, R.id.mobile_registration_fragment_send_button);
        String code = codeSentTo("85261234567");
        Run.until(() -> reg.findViewById(R.id.registration_agree_condition_fragment_agree_checkbox) != null, 3000);

        AccountScreens.click(reg, R.id.registration_agree_condition_fragment_agree_checkbox);
        type(reg, R.id.mobile_registration_fragment_verification_code, code);
        type(reg, R.id.mobile_registration_fragment_username, "Carl Ho");
        type(reg, R.id.mobile_registration_fragment_password, "carl1234");
        type(reg, R.id.mobile_registration_fragment_confirm_password, "carl1234");
        AccountScreens.click(reg, R.id.mobile_registration_fragment_registration_button);

        assertLoggedInAs(reg, "85261234567");
        assertEquals("Carl Ho", MainAccountRoutes.userField(MyAccount.getUID(), "name"));
    }

    @Test
    public void registersByEmailWithTheMailedCode() throws Exception {
        LoginActivity reg = openLogin(R.id.personal_profile_fragment_visitor_reg_button, new Intent[1]);
        AccountScreens.click(reg, R.id.mobile_registration_fragment_email_reg_frame);
        type(reg, R.id.email_registration_fragment_email_input, "dora@example.com");
        AccountScreens.click(reg, R.id.email_registration_fragment_send_button);
        String code = codeSentTo("dora@example.com");
        Run.until(() -> reg.findViewById(R.id.registration_agree_condition_fragment_agree_checkbox) != null, 3000);

        AccountScreens.click(reg, R.id.registration_agree_condition_fragment_agree_checkbox);
        type(reg, R.id.email_registration_fragment_verifying_block_code, code);
        type(reg, R.id.email_registration_fragment_verifying_block_username, "Dora");
        type(reg, R.id.email_registration_fragment_verifying_block_password, "dora1234");
        type(reg, R.id.email_registration_fragment_confirm_password, "dora1234");
        AccountScreens.click(reg, R.id.email_registration_fragment_verifying_block_registration_button);

        assertLoggedInAs(reg, "dora@example.com");
    }

    @Test
    public void registrationWaitsForTheTermsWhichOpenInAWebView() throws Exception {
        LoginActivity reg = openLogin(R.id.personal_profile_fragment_visitor_reg_button, new Intent[1]);
        type(reg, R.id.mobile_registration_fragment_mobile_input, "61234568");
        AccountScreens.click(reg, R.id.mobile_registration_fragment_send_button);
        type(reg, R.id.mobile_registration_fragment_verification_code, codeSentTo("85261234568"));
        type(reg, R.id.mobile_registration_fragment_username, "Eve");
        type(reg, R.id.mobile_registration_fragment_password, "eve12345");
        type(reg, R.id.mobile_registration_fragment_confirm_password, "eve12345");
        AccountScreens.click(reg, R.id.mobile_registration_fragment_registration_button);
        assertEquals("Please agree the terms and conditions", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, MainAccountRoutes.uidOf("85261234568"));

        AccountScreens.click(reg, R.id.registration_agree_condition_fragment_tnc_tv);
        WebView page = reg.getWindow().getDecorView().findViewById(R.id.custom_webview);
        assertNotNull("no terms page", page);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(stubserver.StubServer.baseUrl() + "/web/terms"));
    }

    @Test
    public void forgottenPasswordSendsAResetNotice() throws Exception {
        LoginActivity login = openLogin(R.id.personal_profile_fragment_visitor_login_button, new Intent[1]);
        AccountScreens.click(login, R.id.login_fragment_forget_password_frame);
        type(login, R.id.forget_password_fragment_email_mobile_et, "91234567");
        AccountScreens.click(login, R.id.forget_password_fragment_submit_button);

        codeSentTo("85291234567");
        TextView title = login.findViewById(R.id.forget_password_fragment_title_tv);
        assertTrue(Run.until(() -> title.getText().toString().equals(
                com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("forget_pw_sms_sent_successfully")), 3000));
    }

    @Test
    public void facebookSignInRegistersTheStandInAccount() throws Exception {
        LoginActivity login = openLogin(R.id.personal_profile_fragment_visitor_login_button, new Intent[1]);
        AccountScreens.click(login, R.id.facebook_login_fake_button);

        assertTrue("Facebook sign-in never returned", Run.until(login::isFinishing, 10000));
        assertEquals(99, shadowOf(login).getResultCode());
        assertEquals("Stand-in Facebook User", MainAccountRoutes.userField(MyAccount.getUID(), "name"));
    }

    @Test
    public void weChatSignInRegistersThroughWXEntryActivity() throws Exception {
        LoginActivity login = openLogin(R.id.personal_profile_fragment_visitor_login_button, new Intent[1]);
        AccountScreens.click(login, R.id.wechat_login_button);
        loginScreen.pause();

        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("WeChat never answered", fromWeChat);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        assertTrue("WeChat sign-in never finished", Run.until(entry::isFinishing, 10000));
        assertTrue(MainAccountRoutes.userField(MyAccount.getUID(), "name").startsWith("WeChat "));
        loginScreen.resume();
        assertTrue(login.isFinishing());
        assertEquals(99, shadowOf(login).getResultCode());
    }
}
