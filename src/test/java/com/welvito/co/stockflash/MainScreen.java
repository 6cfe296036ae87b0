package com.welvito.co.stockflash;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.welvito.co.stockflash.AppSync.ClientFactory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import testsupport.Run;

/**
 * Test support for the main screen: a fresh stand-in server, alice signed in (seed token), and
 * MainActivity opened as the splash opens it. The splash runs in full once per test class (it
 * fills the app's static state: texts, stock names, login); later tests of the class open
 * MainActivity with the Intent the splash gave.
 */
final class MainScreen {

    private static Intent mainIntent;
    /** The controller of the MainActivity open() opened last (to pause and resume it). */
    static ActivityController<MainActivity> controller;

    private MainScreen() {
    }

    static void reset() {
        mainIntent = null;
    }

    /** Fresh server (the AppSync client, built for the last server, is rebuilt for this one). */
    static void server() throws Exception {
        Run.server();
        ClientFactory.requestRenewClient(true);
    }

    /** The URL the web page on top of the main screen loaded. */
    static String pageUrl(MainActivity activity) throws Exception {
        com.welvito.co.stockflash.WebView.CustomWebViewFragment page =
                top(activity, com.welvito.co.stockflash.WebView.CustomWebViewFragment.class, 5000);
        android.webkit.WebView web = find(page.getView(), android.webkit.WebView.class);
        String[] url = new String[1];
        Run.until(() -> (url[0] = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl()) != null, 5000);
        return url[0];
    }

    static MainActivity open() throws Exception {
        splash();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(mainIntent)).setup().visible();
        return controller.get();
    }

    /** Runs the splash (signed in as alice) unless it ran before in this test class. */
    static void splash() throws Exception {
        if (mainIntent == null) {
            Context app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("AuthToken", Context.MODE_PRIVATE).edit()
                    .putInt("uid", 1).putString("hash_id", "u1a7f3").putString("token", "seed-token-alice")
                    .putString("name", "Alice Chan").commit();
            AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
            mainIntent = Run.started(splash, MainActivity.class, 60000);
            assertNotNull("the splash never opened MainActivity", mainIntent);
        }
    }

    /** The fragment on top of main_fragment_frame once it is of the given class, else null. */
    static <T extends Fragment> T top(MainActivity activity, Class<T> type, long ms) throws InterruptedException {
        Object[] found = new Object[1];
        Run.until(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
            if (type.isInstance(f) && f.getView() != null) {
                found[0] = f;
                return true;
            }
            return false;
        }, ms);
        return type.cast(found[0]);
    }

    /** Measures and lays out a view at screen size (lists inside pages nobody laid out yet). */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The first view of a class in a view tree, or null. */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** Waits until the recycler view holds n items, laying it out on the way. */
    static void items(RecyclerView list, int n, long ms) throws InterruptedException {
        assertTrue("expected " + n + " items, has " + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount()),
                Run.until(() -> {
                    layout(list);
                    return list.getAdapter() != null && list.getAdapter().getItemCount() == n;
                }, ms));
    }

    /** The list (R.id.scroll) of the child page of that class under a fragment (e.g. the feed under the home tab), or null. */
    static RecyclerView list(Fragment parent, Class<? extends Fragment> page) {
        for (Fragment f : parent.getChildFragmentManager().getFragments())
            if (page.isInstance(f) && f.getView() != null)
                return f.getView().findViewById(R.id.scroll);
        return null;
    }

    /** The home feed, once the home tab is on top. */
    static RecyclerView feed(MainActivity main) throws InterruptedException {
        RecyclerView[] feed = new RecyclerView[1];
        assertTrue("the home feed never showed", Run.until(() -> People.current(main) instanceof com.welvito.co.stockflash.StatusTab.StatusFragment
                && (feed[0] = list(People.current(main), com.welvito.co.stockflash.StatusTab.Viewpager.HomepageFragment.class)) != null, 10000));
        return feed[0];
    }

    /** Whether the list's row at the position, scrolled to and laid out at screen size, shows the text. */
    static boolean rowShows(RecyclerView list, int position, String text) {
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row != null && Run.texts(row.itemView).contains(text);
    }

    /** Texts of a view tree (visible or not), one per line. */
    static String allTexts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** POST of a GraphQL document to the stand-in server as the given token's user; the reply body. */
    static String graphql(String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(java.lang.System.getProperty("server.url") + "/graphql").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null)
            c.setRequestProperty("access-token", token);
        try (OutputStream o = c.getOutputStream()) {
            o.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
