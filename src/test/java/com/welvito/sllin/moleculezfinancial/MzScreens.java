package com.welvito.sllin.moleculezfinancial;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.Run;

/** Test support for the second program's screens: a logged-in start from the launcher to AppMain and its tabs. */
final class MzScreens {

    static final int USER = 501;

    private MzScreens() {
    }

    /** Stored login of the seed user, then the launcher up to AppMain (its default tab, Post). */
    static AppMain start() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.welvito.co.stockflash.STOCKFLASH", 0).edit()
                .putString("lang_user", "zh").putInt("color", -1).putInt("userID", USER)
                .putString("terms", "v3_22").commit();
        AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
        Intent main = Run.started(splash, AppMain.class, 40000);
        assertNotNull("no main screen", main);
        return Robolectric.buildActivity(AppMain.class, main).setup().visible().get();
    }

    /** AppMain on the given bottom tab, reached by tapping the tab as a user does. */
    static AppMain tab(int pos) throws Exception {
        AppMain main = start();
        if (pos == 1) return main;
        int[] ids = {R.id.bottom_tabbar_tab_market, R.id.bottom_tabbar_tab_post, R.id.bottom_tabbar_tab_expert,
                R.id.bottom_tabbar_tab_portfolio, R.id.bottom_tabbar_tab_event};
        main.findViewById(ids[pos]).performClick();
        Intent next = Run.started(main, AppMain.class, 5000);
        assertNotNull("tab " + pos + " did not open", next);
        return Robolectric.buildActivity(AppMain.class, next).setup().visible().get();
    }
}
