/*
 * Robolectric tests of push notification handling and of usage tracking, run against a stub server
 * started before each test. The push test waits for a channel id to be bound and registered for
 * user 1. It then broadcasts a push message to the app's package and follows the resulting
 * Notification's PendingIntent to a MainActivity Intent that carries deep-link extras. The
 * tracking test taps two bottom tabs in turn until the server records events, then checks for the
 * expected event names.
 */
package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

import stubserver.MainAccountRoutes;
import testsupport.Run;

/** Push notifications (the Baidu stand-in) and usage tracking, around the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PushTrackingJobsTest {

    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        Run.server();
    }

    @Test
    public void pushChannelIsRegisteredAndANotificationOpensItsLink() throws Exception {
        AccountScreens.aliceLoggedIn();
        main = AccountScreens.main();
        // The channel id is filled in once push binding completes during startup, and null means
        // it never bound.
        String channel = MyAccount.getBaiduChannelId();
        assertNotNull("push never bound", channel);
        // The id must also show up among user 1's registered tokens, which the app sends
        // asynchronously.
        assertTrue("channel id never registered", Run.until(() -> MainAccountRoutes.notifTokens(1).contains(channel), 3000));

        // The push service delivers a notification message while MainActivity is on top.
        Application app = RuntimeEnvironment.getApplication();
        // The shadowed ActivityManager is given one task with MainActivity on top, so any lookup
        // of the running tasks reports the app in the foreground.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // setPackage limits the broadcast to the app's own receivers. custom_content carries the
        // link as JSON, which the notification's tap Intent is later checked against.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("title", "Tencent tip").putExtra("description", "Ben posted a tip on 00700")
                .putExtra("custom_content", "{\"link\":\"stockviva://stock/00700\"}"));
        // A 300 ms wait lets the receiver post its notification.
        Run.until(() -> false, 300);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Tencent tip", shadowOf(shown.get(0)).getContentTitle().toString());
        // The receiver is expected to start MainActivity at once. Taking that Intent here also
        // clears it, so the next call returns only what the tap starts.
        Intent bounce = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), bounce.getComponent().getClassName());

        // Sending the contentIntent does what a user's tap on the notification would do.
        shown.get(0).contentIntent.send();
        Run.until(() -> false, 300);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", opened);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The link is expected to split into its host part, stock, as the type and its path,
        // 00700, as the key.
        assertEquals("stock", opened.getStringExtra("DEEP_LINK_TYPE"));
        assertEquals("00700", opened.getStringExtra("DEEP_LINK_KEY"));
    }

    @Test
    public void usageEventsArePushedToTheServer() throws Exception {
        main = AccountScreens.main();
        int[] tabs = {R.id.navigation_stock, R.id.navigation_discussion};
        // The tabs alternate through i % 2, giving 0, 1, 0, 1 and so on. Clicking stops as soon as
        // any event is recorded, and after 60 clicks at most.
        for (int i = 0; MainAccountRoutes.trackedEvents().isEmpty() && i < 60; i++)
            AccountScreens.click(main.get(), tabs[i % 2]);

        // The test then waits until 50 or more events have reached the server.
        assertTrue(Run.until(() -> MainAccountRoutes.trackedEvents().size() >= 50, 5000));
        List<String> events = MainAccountRoutes.trackedEvents();
        // On failure the message prints the whole event list.
        assertTrue(events.toString(), events.contains("app_open"));
        assertTrue(events.toString(), events.contains("nav_tap"));
    }
}
