package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.welvito.co.stockflash.Login.LoginActivity;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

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

    private LoginActivity openLogin(int button, Intent[] started) throws Exception {
        AccountScreens.click(main.get(), button);
        started[0] = Run.started(main.get(), LoginActivity.class, 5000);
        assertNotNull("no login screen", started[0]);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started[0]).setup().visible().get();
        Run.until(() -> false, 300);
        return login;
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
}
