package com.welvito.co.stockflash;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welvito.co.stockflash.Tip.TipDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Run;

/** Job 31: deep links routed inside the main program. */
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
        Run.until(() -> MainRun.texts(MainRun.top(main)).contains("Stop loss moved."), 10000);
        Run.show(main, "deeplink-tip");
        assertTrue(MainRun.top(main) instanceof TipDetailFragment);
        String texts = MainRun.texts(MainRun.top(main));
        assertTrue(texts, texts.contains("Rates will weigh on the bank."));
        assertTrue(texts, texts.contains("Stop loss moved."));
    }
}
