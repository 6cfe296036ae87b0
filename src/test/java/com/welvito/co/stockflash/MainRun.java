package com.welvito.co.stockflash;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvito.co.stockflash.AppSync.ClientFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import testsupport.Run;

/** Test support for the post, tip and comment jobs: the main program started as a user starts it. */
final class MainRun {

    private MainRun() {
    }

    /** Fresh stand-in server; the shared AppSync client is rebuilt so it talks to this server. */
    static void server() throws Exception {
        Run.server();
        ClientFactory.requestRenewClient(true);
    }

    /** The seeded session of a stand-in user in the prefs MyAccount reads at start (uid 1 alice, 2 ben). */
    static void loggedInAs(int uid) {
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("AuthToken", Context.MODE_PRIVATE).edit()
                .putInt("uid", uid)
                .putString("hash_id", uid == 1 ? "u1a7f3" : "u2b9c4")
                .putString("token", uid == 1 ? "seed-token-alice" : "seed-token-ben")
                .putString("name", uid == 1 ? "Alice Chan" : "Ben Lau")
                .commit();
    }

    /** The splash started with the given intent (null: from the launcher) until it opens MainActivity, then MainActivity with that intent. */
    static MainActivity start(Intent splashIntent) throws Exception {
        return controller(splashIntent).get();
    }

    /** As start, handing back the controller of MainActivity (for intents delivered later). */
    static ActivityController<MainActivity> controller(Intent splashIntent) throws Exception {
        AppStartpage splash = (splashIntent == null ? Robolectric.buildActivity(AppStartpage.class)
                : Robolectric.buildActivity(AppStartpage.class, splashIntent)).setup().get();
        Intent main = Run.started(splash, MainActivity.class, 60000);
        assertNotNull("the splash never opened MainActivity", main);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup().visible();
        MainActivity activity = controller.get();
        // a full-screen ad may open over the main screen: the user closes it first
        View close = activity.findViewById(R.id.full_screen_ad_close);
        if (close != null) {
            close.performClick();
            Run.until(() -> activity.findViewById(R.id.full_screen_ad_close) == null, 3000);
        }
        return controller;
    }

    /** The page on top of the main frame. */
    static Fragment top(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_fragment_frame);
    }

    /** A GraphQL read of the stand-in server (as a visitor): the "data" of the reply. */
    static JsonObject graphql(String query) throws Exception {
        return graphqlAs(null, query);
    }

    /** As graphql, as the user of a session token ("access-token" header, as the app sends it). */
    static JsonObject graphqlAs(String token, String query) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("query", query);
        return new JsonParser().parse(post("/graphql", "application/json", body.toString(), token)).getAsJsonObject().getAsJsonObject("data");
    }

    /** A form POST to the stand-in server; the reply's text. */
    static String post(String path, String type, String body) throws Exception {
        return post(path, type, body, null);
    }

    static String post(String path, String type, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (token != null)
            c.setRequestProperty("access-token", token);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(Run.readAll(in), StandardCharsets.UTF_8);
        }
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return Run.readAll(in);
        }
    }

    static String texts(Fragment f) {
        return f == null || f.getView() == null ? "" : Run.texts(f.getView());
    }
}
