/*
 * Robolectric tests of jobs MainActivity runs itself, each driven through MainScreen helpers.
 * Before each test a new server is started and the AppSync client is rebuilt for it. MainActivity
 * is then opened from the Intent the splash produced, and the splash runs only once per class.
 * Across tests the class shares MainScreen's cached Intent and controller, MyAccount's static
 * unread flag and the app's static ads database handler. Because of that, the ad tests clear the
 * cache and the handler and run a new splash for themselves. After the class the cached Intent is
 * dropped, so the next test class runs the splash again.
 */
package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvito.co.stockflash.Notification.NotificationCenterFragment;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.Run;

/** MainActivity's own jobs: notifications, live status, disclaimer, connectivity, full-screen ad (alice signed in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class MainScreenJobsTest {

    /**
     * Runs before every test, so each test reads the server's seed data as it was at the start and
     * is not affected by what earlier tests changed.
     */
    @Before
    public void server() throws Exception {
        MainScreen.server();
    }

    @AfterClass
    public static void done() {
        // Clears the cached splash Intent so the next test class opens MainActivity only after a
        // full splash of its own.
        MainScreen.reset();
    }

    @Test
    public void bellMarksUnreadMessagesAndTheCentreListsThemNewestFirst() throws Exception {
        MyAccount.setUnreadMessageExist(false); // as in a new process (earlier tests of the class leave it set)
        MainActivity activity = MainScreen.open();
        // Polls for up to 5000 ms until the app's own check has set the static flag from the
        // server's unread messages.
        assertTrue("no unread message", Run.until(MyAccount::isUnreadMessageExist, 5000));

        activity.findViewById(R.id.tool_bar_notification_button).performClick();
        // top polls until the fragment on top of main_fragment_frame is a
        // NotificationCenterFragment that already has a view, and returns null if the wait runs
        // out.
        NotificationCenterFragment centre = MainScreen.top(activity, NotificationCenterFragment.class, 5000);
        RecyclerView list = centre.getView().findViewById(R.id.notification_fragment_recycler_view);
        // items lays the list out on every poll and fails unless the adapter reaches exactly 2
        // items within 5000 ms.
        MainScreen.items(list, 2, 5000); // alice's two messages
        String texts = MainScreen.allTexts(list);
        // allTexts appends the texts in tree order, so the smaller index belongs to the row shown
        // higher in the list.
        assertTrue(texts, texts.indexOf("Ben Lau started following you") < texts.indexOf("Your tip on 00700 reached its target"));
        assertFalse(MyAccount.isUnreadMessageExist());

        // back on the home tab and again in front: nothing newer than the read time
        activity.onBackPressed();
        // Pausing and then resuming runs the activity's resume path again, which is where the
        // unread check is repeated.
        MainScreen.controller.pause().resume();
        // The condition never holds, so this simply waits the full 1500 ms and lets the check
        // started on resume finish before the assertion below.
        Run.until(() -> false, 1500);
        assertFalse(MyAccount.isUnreadMessageExist());
    }

    @Test
    public void aTappedMessageOpensItsLinkAndStaysReadInTheCentre() throws Exception {
        MainActivity activity = MainScreen.open();
        activity.findViewById(R.id.tool_bar_notification_button).performClick();
        RecyclerView list = MainScreen.top(activity, NotificationCenterFragment.class, 5000).getView()
                .findViewById(R.id.notification_fragment_recycler_view);
        MainScreen.items(list, 2, 5000);
        // Before it is tapped, the newest row is unread, so its row background is not fully
        // transparent.
        assertFalse(transparent(list.findViewHolderForAdapterPosition(0).itemView));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notification_status_recycler_view_row).performClick();
        assertNotNull(MainScreen.top(activity, com.welvito.co.stockflash.PersonalTab.PersonalFragment.class, 5000)); // stockviva://user/<hash>

        // The first back press leaves the personal page and the second leaves the centre, so the
        // bell below opens a fresh centre.
        activity.onBackPressed();
        activity.onBackPressed();
        activity.findViewById(R.id.tool_bar_notification_button).performClick(); // a new centre
        RecyclerView again = MainScreen.top(activity, NotificationCenterFragment.class, 5000).getView()
                .findViewById(R.id.notification_fragment_recycler_view);
        // A different list instance proves the read state below comes from stored state, not from
        // the old row views.
        assertTrue(again != list);
        MainScreen.items(again, 2, 5000);
        assertTrue(transparent(again.findViewHolderForAdapterPosition(0).itemView)); // read
        assertFalse(transparent(again.findViewHolderForAdapterPosition(1).itemView)); // featured, never read
    }

    /**
     * True only when the row's background is a ColorDrawable whose colour int is 0. Any other
     * drawable type, or no drawable at all, counts as not transparent.
     */
    private static boolean transparent(View item) {
        android.graphics.drawable.Drawable bg = item.findViewById(R.id.notification_status_recycler_view_row).getBackground();
        return bg instanceof android.graphics.drawable.ColorDrawable && ((android.graphics.drawable.ColorDrawable) bg).getColor() == 0;
    }

    @Test
    public void liveStatusShowsTheBubbleAndItsTapOpensTheLink() throws Exception {
        MainActivity activity = MainScreen.open();
        TextView message = activity.findViewById(R.id.bubble_dialog_message_tv);
        // Java's \\\" becomes \" in the JSON text, which becomes a quote inside the GraphQL
        // document. The link is server.url plus /web/live/1, the same URL asserted at the end of
        // the test.
        String live = "{\"query\":\"mutation { triggerLiveStatusUpdate(content: \\\"live_status_new_tips\\\", "
                + "link: \\\"" + java.lang.System.getProperty("server.url") + "/web/live/1\\\", count: 3, userGroupKey: \\\"live_status_group_experts\\\", "
                + "title: \\\"\\\", stockCode: \\\"00700\\\") { content } }\"}";
        // only statuses sent after the subscription's first poll reach it: sent again until one arrives
        boolean shown = false;
        // At most 5 sends, each followed by a wait of up to 2000 ms, so the bubble gets about 10 s
        // in total to show.
        for (int i = 0; i < 5 && !shown; i++) {
            // With a null token, no access-token header is sent.
            MainScreen.graphql(null, live);
            shown = Run.until(() -> message.getText().toString().startsWith("達人剛發表了3則"), 2000);
        }
        assertTrue(message.getText().toString(), shown);
        assertTrue(message.getText().toString(), message.getText().toString().contains("樣本七〇〇控股")); // {stockCode} by name
        activity.findViewById(R.id.bubble_dialog).performClick();
        // pageUrl waits for the web view page on top and then for its last loaded URL, up to 5000
        // ms each.
        assertEquals(java.lang.System.getProperty("server.url") + "/web/live/1", MainScreen.pageUrl(activity));
    }

    @Test
    public void disclaimerStripOpensTheTipDisclaimer() throws Exception {
        MainActivity activity = MainScreen.open();
        TextView strip = activity.findViewById(R.id.disclaimer_message_box_tv);
        assertEquals("分析聲明", strip.getText().toString());
        strip.performClick();
        View screen = activity.getWindow().getDecorView();
        // Searches the whole decor view because the disclaimer may show outside the activity's
        // content. If the wait fails, the message holds the screen's texts at that moment.
        assertTrue(MainScreen.allTexts(screen), Run.until(() -> MainScreen.allTexts(screen).contains("分析只代表用戶個人意見。"), 3000));
    }

    @Test
    public void connectionAlertShowsWhileOffline() throws Exception {
        MainActivity activity = MainScreen.open();
        View alert = activity.findViewById(R.id.mainpage_connection_alert_box);
        // Starts online, so the alert must first be GONE.
        assertTrue(Run.until(() -> alert.getVisibility() == View.GONE, 3000));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // The loop passes the loss to every network callback the app registered, the way the
        // system reports a lost network.
        for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks())
            c.onLost(cm.getActiveNetwork());
        assertTrue(Run.until(() -> alert.getVisibility() == View.VISIBLE, 3000));
        TextView message = (TextView) ((ViewGroup) alert).getChildAt(0); // what the user reads, below the toolbar
        // Checks that the message is actually on screen with height and text, and that the alert's
        // top is not above the toolbar's bottom.
        assertTrue(Run.until(() -> message.isShown() && message.getHeight() > 0 && message.getText().length() > 0
                && alert.getTop() >= activity.findViewById(R.id.homepage_toolbar).getBottom(), 3000));
    }

    /** MainActivity after a fresh splash, as the full-screen ad of the day shows over it. */
    private static MainActivity openWithAd() throws Exception {
        // With the cached Intent cleared, the splash below runs again and fetches this test's ads.
        MainScreen.reset(); // the ads are fetched by the splash, next to the tasks it waits for
        // the app keeps its ads database handler in a static field, bound to the database of the first
        // test that opened it (where the ad may have been shown already): each ad test starts on its own
        java.lang.reflect.Field handler = com.welvito.co.stockflash.ToolUtil.Global.System.class.getDeclaredField("adsDataBaseHandler");
        handler.setAccessible(true);
        // Sets the static field to null through reflection so the app builds a new handler for
        // this test's database.
        handler.set(null, null);
        MainScreen.splash();
        // Polls until the database returns an ad whose id is not -1, so MainActivity opens with an
        // ad ready.
        Run.until(() -> com.welvito.co.stockflash.ToolUtil.Global.System.checkAndGetAdFromDB(RuntimeEnvironment.getApplication()).getId() != -1, 5000);
        return MainScreen.open();
    }

    @Test
    public void fullScreenAdShowsOnceAfterTheSplashAndOpensItsPage() throws Exception {
        MainActivity activity = openWithAd();
        // Looked up in the decor view because the ad is shown over the window, not inside the
        // content view.
        View ad = activity.getWindow().getDecorView().findViewById(R.id.full_screen_ad_image_view);
        assertNotNull("no ad shown", ad);
        ad.performClick();
        assertEquals(java.lang.System.getProperty("server.url") + "/web/ad/1", MainScreen.pageUrl(activity));

        // No reset here, so open reuses the cached Intent without a new splash, and this second
        // activity must show no ad.
        MainActivity again = MainScreen.open(); // within the ad's cool-down
        assertNull(again.getWindow().getDecorView().findViewById(R.id.full_screen_ad_image_view));
    }

    @Test
    public void closingTheFullScreenAdLeavesHomeOnTop() throws Exception {
        MainActivity activity = openWithAd();
        View close = activity.getWindow().getDecorView().findViewById(R.id.full_screen_ad_close);
        assertNotNull("no ad shown", close);
        close.performClick();
        // Waits a fixed 1000 ms for the close to take effect.
        Run.until(() -> false, 1000);
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.full_screen_ad_close));
        StringBuilder shown = new StringBuilder(); // the pages shown in the main frame
        // Concatenates the class names of all visible fragments in the main frame. The string is
        // exactly StatusFragment only when the home tab is the one page shown.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f.getId() == R.id.main_fragment_frame && f.isVisible())
                shown.append(f.getClass().getSimpleName());
        assertEquals("StatusFragment", shown.toString());
    }
}
