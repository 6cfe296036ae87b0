/*
 * Runs the login flows reached from the Personal tab's visitor login button. They cover a mobile
 * login with a wrong and then the right password, a password reset by e-mail, Facebook sign-in for
 * a new and for an already registered account, and WeChat sign-in across a logout. Before each
 * test a fresh server starts, MainActivity is built, and the Personal tab is selected. openLogin
 * then opens LoginActivity through AccountScreens and keeps its controller in loginScreen. A
 * successful login finishes LoginActivity with result code 99 and sets MyAccount's uid. Most tests
 * then compare that uid against the server's records through MainAccountRoutes.
 */
package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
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

    /**
     * Kept for the whole test, so the login result can be handed back to MainActivity and the
     * login screen can be opened again after a logout.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        Run.server();
        main = AccountScreens.main();
        AccountScreens.click(main.get(), R.id.navigation_personal);
    }

    /**
     * Set by openLogin and used by weChatSignIn to pause and resume the login screen, so openLogin
     * must run before weChatSignIn.
     */
    private ActivityController<LoginActivity> loginScreen;

    private LoginActivity openLogin(int button, Intent[] started) throws Exception {
        // The started array is passed to AccountScreens, and the tests later hand started[0] to
        // returnResult.
        loginScreen = AccountScreens.openLogin(main, button, started);
        return loginScreen.get();
    }

    @Test
    public void mobileLoginShowsWrongPasswordThenLogsIn() throws Exception {
        Intent[] started = new Intent[1];
        LoginActivity login = openLogin(R.id.personal_profile_fragment_visitor_login_button, started);
        EditText mobile = login.findViewById(R.id.login_page_email_mobile_et);
        EditText password = login.findViewById(R.id.login_page_password_edittext);
        int[] at = new int[2];
        // getLocationInWindow fills x and y. The field is on screen when it has height and its top
        // y lies between zero and the decor view's height.
        mobile.getLocationInWindow(at);
        assertTrue("the login form is off screen", mobile.getHeight() > 0 && at[1] >= 0
                && at[1] < login.getWindow().getDecorView().getHeight());
        assertTrue("the password shows as typed", password.getTransformationMethod() instanceof PasswordTransformationMethod);

        mobile.setText("91234567");
        password.setText("wrong-one");
        AccountScreens.click(login, R.id.login_page_login_button);
        assertTrue(Run.until(() -> "密碼錯誤".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // After the rejected password the screen must stay open and MyAccount must stay logged
        // out.
        assertTrue(!login.isFinishing() && !MyAccount.isLoginSuccess());

        password.setText("alice123");
        AccountScreens.click(login, R.id.login_page_login_button);
        assertTrue("login never returned", Run.until(login::isFinishing, 10000));
        // 99 is the result code the login finishes with on success, and uid 1 is alice.
        assertEquals(99, shadowOf(login).getResultCode());
        assertEquals(1, MyAccount.getUID());

        // Hands the login's result back to MainActivity, after which the Personal tab is expected
        // to show her name.
        AccountScreens.returnResult(main, started[0], login);
        // the Personal tab now shows her profile: her name on screen
        assertTrue(Run.until(() -> {
            TextView name = main.get().findViewById(R.id.personal_fragment_user_name);
            // Run.onScreen is checked as well as the text, so the name must actually be visible,
            // not just set.
            return name != null && Run.onScreen(name) && "Alice Chan".equals(name.getText().toString());
        }, 5000));
    }

    @Test
    public void forgottenPasswordSwitchedToEmailSendsANewPasswordThatLogsIn() throws Exception {
        LoginActivity login = openLogin(R.id.personal_profile_fragment_visitor_login_button, new Intent[1]);
        AccountScreens.click(login, R.id.login_fragment_forget_password_frame);
        Run.tap(login.findViewById(R.id.forget_password_fragment_get_through_mobile_email_tv));
        // Switching to e-mail mode hides the country code view.
        assertFalse("+852 shows in e-mail mode", login.findViewById(R.id.forget_password_fragment_mobile_country_code_tv).isShown());
        EditText address = login.findViewById(R.id.forget_password_fragment_email_mobile_et);
        address.setText("alice@example.com");
        AccountScreens.click(login, R.id.forget_password_fragment_submit_button);

        // sentTo lists the messages the server sent to that address. The test waits until the
        // first one exists.
        assertTrue("no new password sent", Run.until(() -> !MainAccountRoutes.sentTo("alice@example.com").isEmpty(), 5000));
        String sent = MainAccountRoutes.sentTo("alice@example.com").get(0);
        // Takes the last space-separated word of the message as the new password; a message ending
        // " Xy12" gives "Xy12".
        String newPassword = sent.substring(sent.lastIndexOf(' ') + 1);
        TextView title = login.findViewById(R.id.forget_password_fragment_title_tv);
        assertTrue(title.getText().toString(), Run.until(() -> title.getText().toString().equals("重設密碼的電郵已發送"), 3000));
        assertFalse("the input stays after success", address.isShown());

        // back on the login form, by e-mail: the old password no longer logs in, the new one does
        AccountScreens.click(login, R.id.forget_password_fragment_submit_button);
        // Switches the login form from mobile to e-mail mode before the address is typed.
        Run.tap(login.findViewById(R.id.login_fragment_mobile_email_login_text));
        AccountScreens.type(login, R.id.login_page_email_mobile_et, "alice@example.com");
        AccountScreens.type(login, R.id.login_page_password_edittext, "alice123");
        AccountScreens.click(login, R.id.login_page_login_button);
        // The old password is now rejected with the same toast as a wrong password.
        assertTrue(Run.until(() -> "密碼錯誤".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        AccountScreens.type(login, R.id.login_page_password_edittext, newPassword);
        AccountScreens.click(login, R.id.login_page_login_button);
        assertTrue("login never returned", Run.until(login::isFinishing, 10000));
        assertEquals(1, MyAccount.getUID());
    }

    @Test
    public void facebookSignInRegistersTheStandInAccount() throws Exception {
        LoginActivity login = openLogin(R.id.personal_profile_fragment_visitor_login_button, new Intent[1]);
        AccountScreens.click(login, R.id.facebook_login_fake_button);

        assertTrue("Facebook sign-in never returned", Run.until(login::isFinishing, 10000));
        assertEquals(99, shadowOf(login).getResultCode());
        // The Facebook account is new, so the server record for the resulting uid carries the
        // registered name.
        assertEquals("Stand-in Facebook User", MainAccountRoutes.userField(MyAccount.getUID(), "name"));
    }

    @Test
    public void facebookSignInLogsInTheAccountRegisteredBefore() throws Exception {
        // The stand-in Facebook account registered earlier (on another phone).
        String form = "acc_type=3&user_name=Fay&sn_info%5Bfbid%5D=100000000000001&sn_info%5Baccess_token%5D=t";
        // Registers the account over HTTP before the app starts. In the form, %5B and %5D are the
        // URL-encoded brackets of sn_info[fbid] and sn_info[access_token].
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(stubserver.StubServer.baseUrl() + "/user/register").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(form.getBytes("UTF-8"));
        // getResponseCode sends the request and reads the status, and 200 means the registration
        // was accepted.
        assertEquals(200, post.getResponseCode());

        LoginActivity login = openLogin(R.id.personal_profile_fragment_visitor_login_button, new Intent[1]);
        AccountScreens.click(login, R.id.facebook_login_fake_button);

        assertTrue("Facebook sign-in never returned", Run.until(login::isFinishing, 10000));
        // The name read back is Fay, so the sign-in reused the account registered above instead of
        // creating a new one.
        assertEquals("Fay", MainAccountRoutes.userField(MyAccount.getUID(), "name"));
    }

    /** Taps the WeChat button of the login screen; the stand-in WeChat answers through WXEntryActivity. */
    private void weChatSignIn(LoginActivity login) throws Exception {
        AccountScreens.click(login, R.id.wechat_login_button);
        // The login screen is paused after the tap, as it would be while another app is in front.
        loginScreen.pause();

        // Waits up to 5 s for the login activity to start WXEntryActivity. That intent, carrying
        // the answer, is then used to build the entry activity.
        Intent fromWeChat = Run.started(login, WXEntryActivity.class, 5000);
        assertNotNull("WeChat never answered", fromWeChat);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        assertTrue("WeChat sign-in never finished", Run.until(entry::isFinishing, 10000));
        // Only after resume does the login screen finish, with result 99.
        loginScreen.resume();
        assertTrue(login.isFinishing());
        assertEquals(99, shadowOf(login).getResultCode());
    }

    @Test
    public void weChatSignInRegistersAndAfterLogoutLogsIntoTheSameAccount() throws Exception {
        Intent[] started = new Intent[1];
        LoginActivity login = openLogin(R.id.personal_profile_fragment_visitor_login_button, started);
        weChatSignIn(login);
        int uid = MyAccount.getUID();
        // A WeChat registration gives the account a name starting with "WeChat ".
        assertTrue(MainAccountRoutes.userField(uid, "name").startsWith("WeChat "));

        // back on the main screen the user logs out in the settings, then signs in with WeChat again
        AccountScreens.returnResult(main, started[0], login);
        AccountScreens.click(main.get(), R.id.tool_bar_in_personal_page_setting_button);
        RecyclerView rows = main.get().findViewById(R.id.setting_page_recycler_view);
        // The logout row sits at adapter position 10. The list scrolls there and waits for the
        // row's view holder to bind before clicking it.
        rows.scrollToPosition(10);
        assertTrue(Run.until(() -> rows.findViewHolderForAdapterPosition(10) != null, 3000));
        rows.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.personal_setting_item_row).performClick();
        // The right-hand option of the yes/no dialog confirms the logout.
        AccountScreens.click(main.get(), R.id.title_subtitle_yes_no_dialog_right_tv);
        assertFalse(MyAccount.isLoginSuccess()); // the logout closes the settings page: the Personal tab shows again

        // The same started array is reused. The second sign-in must land on the saved uid, which
        // shows the WeChat account was matched rather than registered again.
        weChatSignIn(openLogin(R.id.personal_profile_fragment_visitor_login_button, started));
        assertEquals(uid, MyAccount.getUID());
    }
}
