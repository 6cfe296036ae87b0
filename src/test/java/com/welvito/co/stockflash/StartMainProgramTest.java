package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.ThreadPoolExecutor;

import testsupport.Run;

/** The main program from its launcher through the splash tasks to MainActivity and its three tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartMainProgramTest {

    @Before
    public void server() throws Exception {
        Run.server();
    }

    @Test
    public void splashReachesMainScreen() throws Exception {
        AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
        Intent main = Run.started(splash, MainActivity.class, 60000);
        assertNotNull("the splash never opened MainActivity", main);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
        Run.until(() -> false, 3000);
        BottomNavigationView nav = activity.findViewById(R.id.navigation);
        assertEquals(3, nav.getMenu().size());
        assertTrue(Run.show(activity, "main-program").length() > 1000);
    }

    /** With the server out of reach, the splash shows its error dialog instead of waiting for ever. */
    @Test
    public void splashReportsAnUnreachableServer() throws Exception {
        stubserver.StubServer.stop();
        AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
        assertTrue(Run.until(() -> Run.texts(splash.getWindow().getDecorView()).contains("系統發生錯誤，請稍後再嘗試"), 20000));
    }

    /** A failed badge, ranking or category fetch alone also ends on the error dialog (badges first: a later start reads them from the database). */
    @Test
    public void splashReportsEachFailedStartupFetch() throws Exception {
        for (String path : new String[]{"/badge/list", "/stock/ranking", "/stock/category"}) {
            Run.server();
            stubserver.Outage.of(path);
            AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
            assertTrue(path, Run.until(() -> Run.texts(splash.getWindow().getDecorView()).contains("系統發生錯誤，請稍後再嘗試"), 20000));
            // the icon download goes on meanwhile; its task holds the shared task queue until its images arrive
            Run.until(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0, 20000);
        }
    }
}
