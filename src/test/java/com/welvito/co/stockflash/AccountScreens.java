package com.welvito.co.stockflash;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        return main;
    }

    /** Clicks a view found by id in the activity, then lets the looper run. */
    static void click(Activity activity, int id) throws InterruptedException {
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
}
