package com.welvito.sllin.moleculezfinancial;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.profile.entry.MyProfileEntryActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.Run;

/** Test support for the second program's screens: a logged-in start from the launcher to AppMain and its tabs. */
public final class MzScreens {

    static final int USER = 501;

    private MzScreens() {
    }

    /** Stored login of the seed user, then the launcher up to AppMain (its default tab, Post). */
    public static AppMain start() throws Exception {
        return start(-1);
    }

    /** As start(), with the given colour setting stored (1, Settings' default: rise in red; -1: rise in green). */
    public static AppMain start(int color) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.welvito.co.stockflash.STOCKFLASH", 0).edit()
                .putString("lang_user", "zh").putInt("color", color).putInt("userID", USER)
                .putString("terms", "v3_22").commit();
        AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
        Intent[] next = new Intent[1];
        Run.until(() -> {
            Intent i;
            while ((i = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity()) != null) {
                String target = i.getComponent() == null ? "" : i.getComponent().getClassName();
                if (target.equals(TermsActivity.class.getName())) {
                    // terms changed on the server since the stored agreement: agree again
                    TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, i).setup().get();
                    try {
                        Run.until(() -> ((TextView) terms.findViewById(R.id.terms_main)).getText().length() > 0, 10000);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    terms.findViewById(R.id.terms_agree).performClick();
                    org.robolectric.Shadows.shadowOf(splash).receiveResult(i, Activity.RESULT_OK, null);
                } else if (target.equals(AppMain.class.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        }, 40000);
        assertNotNull("no main screen", next[0]);
        return Robolectric.buildActivity(AppMain.class, next[0]).setup().visible().get();
    }

    /** No stored login: the launcher up to the login entry, then AppMain as "continue without login" opens it. */
    static AppMain startLoggedOut() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.welvito.co.stockflash.STOCKFLASH", 0).edit()
                .putString("lang_user", "zh").putInt("color", -1).putInt("userID", -1)
                .putString("terms", "v3_22").putBoolean("tutorial", false).commit();
        AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
        assertNotNull("no login entry", Run.started(splash, com.welvito.sllin.moleculezfinancial.login.LoginEntryActivity.class, 40000));
        return Robolectric.buildActivity(AppMain.class).setup().visible().get();
    }

    /** AppMain on the given bottom tab, reached by tapping the tab as a user does. */
    static AppMain tab(int pos) throws Exception {
        return tab(pos, -1);
    }

    /** As tab(pos), with the given colour setting stored (see start(int)). */
    static AppMain tab(int pos, int color) throws Exception {
        AppMain main = start(color);
        if (pos == 1) return main;
        return tabScreen(main, pos).get();
    }

    /** The controller of AppMain on bottom tab pos (not the one shown), tapped from the given screen: for tests that recreate or close it. */
    static ActivityController<AppMain> tabScreen(AppMain from, int pos) throws Exception {
        int[] ids = {R.id.bottom_tabbar_tab_market, R.id.bottom_tabbar_tab_post, R.id.bottom_tabbar_tab_expert,
                R.id.bottom_tabbar_tab_portfolio, R.id.bottom_tabbar_tab_event};
        from.findViewById(ids[pos]).performClick();
        Intent next = Run.started(from, AppMain.class, 5000);
        assertNotNull("tab " + pos + " did not open", next);
        return Robolectric.buildActivity(AppMain.class, next).setup().visible();
    }

    /** The activity the given one starts next (of that class), built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> target) throws Exception {
        Intent intent = Run.started(from, target, 10000);
        assertNotNull("no " + target.getSimpleName(), intent);
        return Robolectric.buildActivity(target, intent).setup().visible().get();
    }

    /** The account menu, opened from the toolbar's profile picture as a logged-in user does. */
    public static MyProfileEntryActivity accountMenu(AppMain main) throws Exception {
        main.findViewById(R.id.toolbar_profilepic).performClick();
        return next(main, MyProfileEntryActivity.class);
    }

    /** Taps page tab i of the top bar (the tabs alternate with dot views). */
    static void pageTab(Activity screen, int i) throws Exception {
        ViewGroup tabs = screen.findViewById(R.id.market_toolbar_tab_container);
        ((ViewGroup) tabs.getChildAt(2 * i)).getChildAt(0).performClick();
        Run.until(() -> false, 500);
    }

    /** The view of page i of the screen's pager (a page next to the current one or the current one). */
    static View page(Activity screen, int i) {
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.viewpager);
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    /** A view of the given id in the newest shown window that has one (a popup window has no activity to look it up in). */
    static View windowView(int id) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        java.util.List<?> roots = (java.util.List<?>) views.get(instance);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = ((View) roots.get(i)).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** The list row under root whose texts hold the given text. */
    static View rowWith(View root, String part) {
        View v = find(root, t -> t instanceof TextView && ((TextView) t).getText().toString().contains(part));
        return v == null ? null : row(v);
    }

    /** The first shown view under root that passes the test, or null. */
    public static View find(View root, Predicate<View> test) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (test.test(root)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), test);
                if (v != null) return v;
            }
        return null;
    }

    /** The first shown text view under root with exactly this text. */
    static TextView text(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    /** The row of a list (the child of the AdapterView) that holds the view. */
    static View row(View inRow) {
        View v = inRow;
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** Waits until the screen shows the text. */
    public static boolean shows(Activity screen, String text) throws InterruptedException {
        return Run.until(() -> Run.texts(screen.getWindow().getDecorView()).contains(text), 10000);
    }

    /** A JSON reply of the stand-in server (path and query). */
    static JSONObject get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.url") + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) out.write(b, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        }
    }
}
