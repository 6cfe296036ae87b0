package com.welvito.co.stockflash;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.Run;

/** Shared steps of the people-page tests: start logged in as a seed user, find and tap views by their text. */
final class People {

    private People() {
    }

    /** The stand-in server, a seeded session of alice (uid 1) in prefs AuthToken, the splash, then MainActivity. */
    static MainActivity startAsAlice() throws Exception {
        return startAs(1, "u1a7f3", "seed-token-alice", "Alice Chan");
    }

    /** As startAsAlice, for any seed user with a seeded session token. */
    static MainActivity startAs(int uid, String hash, String token, String name) throws Exception {
        Run.server();
        RuntimeEnvironment.getApplication().getSharedPreferences("AuthToken", Context.MODE_PRIVATE).edit()
                .putInt("uid", uid).putString("hash_id", hash).putString("token", token)
                .putString("name", name).commit();
        AppStartpage splash = Robolectric.buildActivity(AppStartpage.class).setup().get();
        Intent intent = Run.started(splash, MainActivity.class, 60000);
        assertNotNull("the splash never opened MainActivity", intent);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        // the full-screen ad of the start: closed as a user closes it
        Run.until(() -> main.findViewById(R.id.full_screen_ad_close) != null, 2000);
        if (main.findViewById(R.id.full_screen_ad_close) != null) {
            tap(main.findViewById(R.id.full_screen_ad_close));
            assertTrue(Run.until(() -> main.findViewById(R.id.full_screen_ad_close) == null, 5000));
        }
        return main;
    }

    /** Opens the personal tab and waits until the own profile header shows alice's name. */
    static void openOwnProfile(MainActivity main) throws Exception {
        openOwnProfile(main, "Alice Chan");
    }

    static void openOwnProfile(MainActivity main, String name) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_personal);
        assertTrue(Run.until(() -> shows(main, name), 10000));
    }

    static View root(MainActivity main) {
        return main.getWindow().getDecorView();
    }

    static boolean shows(MainActivity main, String text) {
        return Run.texts(root(main)).contains(text);
    }

    /** Waits until the screen shows the text. */
    static void await(MainActivity main, String text) throws Exception {
        assertTrue("never shown: " + text + "\n" + Run.texts(root(main)), Run.until(() -> shows(main, text), 10000));
    }

    /** The visible text view whose text is exactly the given one, under the root; null if none. */
    static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps the view showing the text, or the nearest clickable view holding it, as a finger does. */
    static void tap(MainActivity main, String text) throws Exception {
        await(main, text);
        View v = text(root(main), text);
        assertNotNull(text, v);
        tap(v);
    }

    static void tap(View v) throws Exception {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View)
            v = (View) v.getParent();
        assertTrue("nothing clickable", v.performClick());
        Run.until(() -> false, 300);
    }

    /** An HTTP read of the stand-in server: POSTs the form fields (name, value, ...) and parses the JSON reply. */
    static JsonObject post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Alice's profile as the server now holds it. */
    static JsonObject aliceOnServer() throws Exception {
        return post("/user/profile", "uid", "1").getAsJsonObject("data");
    }

    /** Whether the server holds that the user follows the other. */
    static boolean follows(int uid, int other) {
        try {
            for (JsonElement u : post("/user/follow/user/list_following", "uid", String.valueOf(uid), "keyword", "")
                    .getAsJsonObject("data").getAsJsonArray("users"))
                if (u.getAsJsonObject().get("uid").getAsInt() == other)
                    return true;
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Scrolls every list under the root by half its height, as a finger does, so rows below a tall header get laid out. */
    static void scrollLists(View root) throws Exception {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() != null
                && ((RecyclerView) root).getAdapter().getItemCount() > 1)
            ((RecyclerView) root).scrollBy(0, root.getHeight() / 2);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                scrollLists(((ViewGroup) root).getChildAt(i));
    }

    /** A view of the page now in the main frame (not of the tab pages under it). */
    static View inCurrent(MainActivity main, int id) {
        View v = current(main).getView().findViewById(id);
        assertNotNull("no such view on " + current(main), v);
        return v;
    }

    /** Taps the first view under the root (the root included) that reacts to a tap. */
    static void tapFirstClickable(View root) throws Exception {
        View found = firstClickable(root);
        assertNotNull("nothing clickable under " + root, found);
        tap(found);
    }

    private static View firstClickable(View v) {
        if (v.hasOnClickListeners())
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The first shown view with that id under the root that reacts to a tap; null if none. */
    static View tappable(View root, int id) {
        java.util.List<View> all = tappables(root, id);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The shown views with that id under the root that react to a tap, in layout order. */
    static java.util.List<View> tappables(View root, int id) {
        java.util.List<View> out = new java.util.ArrayList<>();
        collectTappables(root, id, out);
        return out;
    }

    private static void collectTappables(View v, int id, java.util.List<View> out) {
        if (!v.isShown())
            return;
        if (v.getId() == id && v.hasOnClickListeners())
            out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collectTappables(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** The fragment now shown in the main frame (the tabs stay in the frame, hidden, under the pages). */
    static Fragment current(MainActivity main) {
        java.util.List<Fragment> all = main.getSupportFragmentManager().getFragments();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).getId() == R.id.main_fragment_frame && all.get(i).isVisible())
                return all.get(i);
        return null;
    }
}
