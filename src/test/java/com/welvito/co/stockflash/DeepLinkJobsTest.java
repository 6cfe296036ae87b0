/*
 * Robolectric tests check that deep links reach the right page in MainActivity. The links come as
 * DEEP_LINK_TYPE and DEEP_LINK_KEY extras, as a VIEW intent with a custom-scheme URI, or as a path
 * on the stub server's host. The stub server starts before each test. Cold-start tests wait for
 * seeded text to show and then check the type of the top fragment. runningAppRoutesEachLinkType
 * instead feeds several links through newIntent to one activity that is already running.
 */
package com.welvito.co.stockflash;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.welvito.co.stockflash.Gift.MyGiftFragment;
import com.welvito.co.stockflash.Login.LoginActivity;
import com.welvito.co.stockflash.PersonalTab.PersonalFragment;
import com.welvito.co.stockflash.Post.PostDetailFragment;
import com.welvito.co.stockflash.Stock.StockDetailFragment;

import com.welvito.co.stockflash.Tip.TipDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Run;

/** Deep links routed inside the main program. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class DeepLinkJobsTest {

    @Before
    public void server() throws Exception {
        MainRun.server();
    }

    @Test
    public void tipLinkOpensTipWithComments() throws Exception {
        MainRun.loggedInAs(1);
        Intent link = new Intent().putExtra("DEEP_LINK_TYPE", "tip").putExtra("DEEP_LINK_KEY", "t102cd");
        MainActivity main = MainRun.start(link);
        // The result of this wait is not asserted; if the page never loads, the asserts below fail
        // and print the page's texts.
        Run.until(() -> MainRun.texts(MainRun.top(main)).contains("Stop loss moved."), 10000);
        Run.show(main, "deeplink-tip");
        assertTrue(MainRun.top(main) instanceof TipDetailFragment);
        String texts = MainRun.texts(MainRun.top(main));
        // Passing the texts as the message lets a failure show what the page did contain.
        assertTrue(texts, texts.contains("Rates will weigh on the bank."));
        assertTrue(texts, texts.contains("Stop loss moved."));
    }

    @Test
    public void browserPostLinkOpensPost() throws Exception {
        // No login step here, so the post page must open for a visitor.
        MainActivity main = MainRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("stockviva://post/p202cd")));
        assertTrue(Run.until(() -> MainRun.texts(MainRun.top(main)).contains("Numbers out at noon."), 10000));
        assertTrue(MainRun.top(main) instanceof PostDetailFragment);
    }

    /** A web link (a feed item's path on the web host, as the embedded browser hands it on) opens that item's page. */
    @Test
    public void webLinkToFeedItemOpensItsPage() throws Exception {
        MainRun.loggedInAs(1);
        // The URL is built from server.url, so the link's host is the running stub server and only
        // its path names the tip.
        MainActivity main = MainRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse(java.lang.System.getProperty("server.url") + "/tip/t104gh")));
        assertTrue(Run.until(() -> MainRun.texts(MainRun.top(main)).contains("Utilities into the dividend date."), 10000));
        assertTrue(MainRun.top(main) instanceof TipDetailFragment);
    }

    @Test
    public void runningAppRoutesEachLinkType() throws Exception {
        // Started with a null intent, so the app begins without a link and every link below goes
        // to the already-running activity through newIntent.
        ActivityController<MainActivity> c = MainRun.controller(null);
        MainActivity main = c.get();
        c.newIntent(link("stock", "00700"));
        assertTrue(Run.until(() -> MainRun.top(main) instanceof StockDetailFragment, 3000));
        c.newIntent(link("index", "hsi"));
        // The index key is sent in lower case, and the stock page must hold it in upper case as
        // "HSI".
        assertTrue(Run.until(() -> MainRun.top(main) instanceof StockDetailFragment
                && ((StockDetailFragment) MainRun.top(main)).getTargetStockCode().equals("HSI"), 3000));
        c.newIntent(link("user", "u2b9c4"));
        assertTrue(Run.until(() -> MainRun.top(main) instanceof PersonalFragment, 3000));
        c.newIntent(link("gift", "history"));
        assertTrue(Run.until(() -> MainRun.top(main) instanceof MyGiftFragment, 3000));
        // logged out, a login link opens the login page
        c.newIntent(link("login", "http://example.org/event"));
        // A login link starts LoginActivity rather than opening a fragment.
        assertNotNull(Run.started(main, LoginActivity.class, 3000));
    }

    /**
     * Builds a link in the extras form that MainActivity reads.
     */
    static Intent link(String type, String key) {
        return new Intent().putExtra("DEEP_LINK_TYPE", type).putExtra("DEEP_LINK_KEY", key);
    }
}
