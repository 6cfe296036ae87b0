package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import stubserver.MainAccountRoutes;
import testsupport.Run;

/** Log in, forgotten password and third-party sign-in, from the personal tab's visitor login button. */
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

    private LoginActivity openLogin(int button, Intent[] started) throws Exception {
        loginScreen = AccountScreens.openLogin(main, button, started);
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

    @Test
    public void forgottenPasswordSendsAResetNotice() throws Exception {
        LoginActivity login = openLogin(R.id.personal_profile_fragment_visitor_login_button, new Intent[1]);
        AccountScreens.click(login, R.id.login_fragment_forget_password_frame);
        AccountScreens.type(login, R.id.forget_password_fragment_email_mobile_et, "91234567");
        AccountScreens.click(login, R.id.forget_password_fragment_submit_button);

        AccountScreens.codeSentTo("85291234567");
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
    public void facebookSignInLogsInTheAccountRegisteredBefore() throws Exception {
        // The stand-in Facebook account registered earlier (on another phone).
        String form = "acc_type=3&user_name=Fay&sn_info%5Bfbid%5D=100000000000001&sn_info%5Baccess_token%5D=t";
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(stubserver.StubServer.baseUrl() + "/user/register").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());

        LoginActivity login = openLogin(R.id.personal_profile_fragment_visitor_login_button, new Intent[1]);
        AccountScreens.click(login, R.id.facebook_login_fake_button);

        assertTrue("Facebook sign-in never returned", Run.until(login::isFinishing, 10000));
        assertEquals("Fay", MainAccountRoutes.userField(MyAccount.getUID(), "name"));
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
