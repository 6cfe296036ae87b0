package com.welvito.co.stockflash;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welvito.co.stockflash.Login.LoginActivity;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.MainAccountRoutes;
import testsupport.Run;

/** Test support for the account jobs: the main screen as the splash opens it, and the screens it opens for result. */
final class AccountScreens {

    private AccountScreens() {
    }

    /** Stores the seeded session of alice (uid 1) as a login of an earlier run would have left it. */
    static void aliceLoggedIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("AuthToken", 0).edit()
                .putInt("uid", 1).putString("hash_id", "u1a7f3").putString("token", "seed-token-alice")
                .putString("name", "Alice Chan").commit();
    }

    /** Runs the splash against the stand-in server and opens MainActivity with the Intent it hands over. */
    static ActivityController<MainActivity> main() throws Exception {
        AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
        Intent intent = Run.started(splash, MainActivity.class, 60000);
        assertNotNull("the splash never opened MainActivity", intent);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        Run.until(() -> false, 500);
        // A full-screen ad may open over the main screen at start; the user closes it.
        View adClose = main.get().findViewById(R.id.full_screen_ad_close);
        if (adClose != null)
            adClose.performClick();
        Run.until(() -> false, 200);
        return main;
    }

    /** Clicks a view found by id in the activity (waiting a while for it to show up), then lets the looper run. */
    static void click(Activity activity, int id) throws InterruptedException {
        Run.until(() -> activity.findViewById(id) != null, 3000);
        View v = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        v.performClick();
        Run.until(() -> false, 200);
    }

    /** Hands a finished activity's result back to the one that started it for result, as the system does. */
    static void returnResult(ActivityController<? extends Activity> caller, Intent started, Activity finished) {
        shadowOf(caller.get()).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        caller.pause().resume();
    }

    /** Touches a visitor button of the personal tab and opens the login screen with the Intent MainActivity starts. */
    static ActivityController<LoginActivity> openLogin(ActivityController<MainActivity> main, int button, Intent[] started) throws Exception {
        Run.until(() -> main.get().findViewById(button) != null && Run.onScreen(main.get().findViewById(button)), 3000);
        Run.tap(main.get().findViewById(button));
        started[0] = Run.started(main.get(), LoginActivity.class, 5000);
        assertNotNull("no login screen", started[0]);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, started[0]).setup().visible();
        Run.until(() -> false, 300);
        return login;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The digits of the last message the server sent to the address (a verification code). */
    static String codeSentTo(String address) throws InterruptedException {
        assertTrue("nothing sent to " + address, Run.until(() -> !MainAccountRoutes.sentTo(address).isEmpty(), 5000));
        List<String> sent = MainAccountRoutes.sentTo(address);
        return sent.get(sent.size() - 1).replaceAll("\\D", "");
    }
}
