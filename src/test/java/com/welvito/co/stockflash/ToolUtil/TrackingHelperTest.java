/*
 * Checks TrackingHelper's batching against a local /track server. Events are stored locally
 * through TrackingDataBaseHandler. The fiftieth event makes the helper send the queue as one JSON
 * array, and afterwards the sent rows are removed. The tests poll the main looper with a 5-second
 * cap because the send and its cleanup finish outside the test thread. A second test holds the
 * server's reply with latches to save an event mid-request, then checks that only the events
 * already sent are deleted.
 */
package com.welvito.co.stockflash.ToolUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.welvito.co.stockflash.ToolUtil.Storage.SQLite.TrackingDataBaseHandler;

import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Events queue up locally and go to POST /track as one JSON array once 50 are stored. */
@RunWith(RobolectricTestRunner.class)
public class TrackingHelperTest {

    private HttpServer server;

    @After
    public void tearDown() {
        // Clearing the process-wide property and stopping the server after each test keeps its
        // address out of later tests.
        java.lang.System.clearProperty("server.url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void sendsQueueAtFiftyAndEmptiesIt() throws Exception {
        AtomicReference<JsonArray> received = new AtomicReference<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/track", exchange -> {
            // The whole request body is parsed as a JSON array, so a body of any other shape
            // throws inside the handler and nothing is recorded.
            received.set(new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonArray());
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        java.lang.System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());
        Context context = RuntimeEnvironment.getApplication();

        // 49 events stay below the limit; the different event below is the fiftieth and triggers
        // the send.
        for (int i = 0; i < 49; i++) {
            TrackingHelper.saveEvent(context, "nav_tap", "page", "home");
        }
        // saveEvent takes alternating keys and values. Here an int and a String array become a
        // number and a JSON array under "data".
        TrackingHelper.saveEvent(context, "post_create", "post_id", 7, "stock_codes", new String[]{"00700", "00005"});

        long end = java.lang.System.currentTimeMillis() + 5000;
        TrackingDataBaseHandler handler = new TrackingDataBaseHandler(context);
        // The loop waits for both the request and the emptied table, because the rows are deleted
        // only after the reply.
        while ((received.get() == null || handler.getCount() > 0) && java.lang.System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no /track request", received.get() != null);
        assertEquals(50, received.get().size());
        // Index 49 is the last of 50, so the array must keep the order in which events were saved.
        JsonObject last = received.get().get(49).getAsJsonObject();
        assertEquals("post_create", last.get("event").getAsString());
        assertEquals("gp", last.get("pf").getAsString());
        assertEquals(7, last.getAsJsonObject("data").get("post_id").getAsInt());
        assertEquals("00005", last.getAsJsonObject("data").getAsJsonArray("stock_codes").get(1).getAsString());
        assertEquals(0, handler.getCount());
    }

    /** An event saved while the push waits for its answer is not among the sent ones, so it stays queued. */
    @Test
    public void eventSavedDuringPushStaysQueued() throws Exception {
        // arrived signals that the request has reached the server; answer holds the reply until
        // the test releases it.
        CountDownLatch arrived = new CountDownLatch(1), answer = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/track", exchange -> {
            arrived.countDown();
            try {
                // The reply waits at most 5 seconds, so a test that never counts down cannot block
                // the server forever.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        java.lang.System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 50; i++) {
            TrackingHelper.saveEvent(context, "nav_tap", "page", "home");
        }
        long end = java.lang.System.currentTimeMillis() + 5000;
        // This leaves the request in flight while the extra event is saved.
        while (arrived.getCount() > 0 && java.lang.System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // This event goes in after the batch of 50 was read and sent, so it is not part of that
        // batch.
        TrackingHelper.saveEvent(context, "post_create", "post_id", 8);
        answer.countDown();

        TrackingDataBaseHandler handler = new TrackingDataBaseHandler(context);
        end = java.lang.System.currentTimeMillis() + 5000;
        // It waits until only one row is left or 5 seconds pass.
        while (handler.getCount() > 1 && java.lang.System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One row left means cleanup deleted just the 50 sent events. Clearing the whole table
        // would leave 0 and lose the event saved during the send.
        assertEquals(1, handler.getCount());
        assertEquals("post_create", handler.getAllEventsFromDB().get(0).getEvent());
    }
}
