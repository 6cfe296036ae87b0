/*
 * Robolectric tests run BillingManager against a switchable test billing client and a local HTTP
 * server that answers the purchase endpoint. newManager builds a manager whose listener records
 * callback names in events, then blocks until a new setup callback arrives. startServer records
 * each request body in receipts and points the app at the server through the server.url system
 * property. waitFor pumps the main looper between polls so that callbacks posted there arrive.
 * tearDown resets the paid switch, the property and the server, so that no test leaks state into
 * the next.
 */
package com.welvito.co.stockflash.BillingModule.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingTestSwitch;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpServer;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Coins are credited by the server: a purchase is consumed only after /user/purchase accepts it. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private HttpServer server;
    /**
     * Callback names in arrival order. The tests read it, and newManager reads it to notice a
     * fresh setup.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Synchronized because the HTTP handler adds to it on the server's thread while the test
     * thread reads its size and entries.
     */
    private final List<String> receipts = java.util.Collections.synchronizedList(new ArrayList<>());

    @After
    public void tearDown() {
        // The paid switch is static, so leaving it on would make purchases in later tests succeed.
        BillingTestSwitch.setPaid(false);
        java.lang.System.clearProperty("server.url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void unpaidPurchaseIsCanceled() {
        BillingManager manager = newManager();
        manager.initiatePurchaseFlow("coins_100", BillingClient.SkuType.INAPP);
        // With the switch unpaid, the flow ends in onPurchaseCanceled. The exact list "[setup,
        // canceled]" proves that no purchase update or consume happened along the way.
        waitFor(() -> events.contains("canceled"));
        assertEquals("[setup, canceled]", events.toString());
    }

    @Test
    public void paidPurchaseIsConsumedOnlyWhenServerAccepts() throws Exception {
        // A server answering with status 1 must leave the purchase unconsumed, which the asserts
        // below check.
        startServer(1);
        BillingTestSwitch.setPaid(true);
        MyAccount.setLoginSuccess(true);
        BillingManager manager = newManager();

        manager.initiatePurchaseFlow("coins_100", BillingClient.SkuType.INAPP);
        // Waiting for the receipt first proves the server was reached. The decoded body must carry
        // the SKU.
        waitFor(() -> receipts.size() == 1);
        waitFor(() -> events.contains("updated"));
        assertTrue(receipts.get(0).contains("coins_100"));
        // Rejected by the server, the purchase stays owned and unconsumed.
        assertFalse(events.contains("consumed coins_100"));

        // Still owned: the next start offers it again, and this time the server accepts it.
        server.stop(0);
        // Port 0 picks a new free port, and startServer overwrites server.url to point at it.
        startServer(0);
        // A fresh manager finds the still-owned purchase on setup and reports it again. This time
        // status 0 comes back, so the purchase gets consumed.
        newManager();
        waitFor(() -> events.contains("consumed coins_100"));
        // Exactly two receipts: the rejected first send and the accepted resend.
        assertEquals(2, receipts.size());
    }

    private BillingManager newManager() {
        // Counting the setups seen so far lets the wait below target this manager's setup, even
        // when an earlier manager's setup is already in events.
        final int setups = java.util.Collections.frequency(events, "setup");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BillingManager manager = new BillingManager(activity, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                events.add("setup");
            }

            @Override
            public void onConsumeFinished(Purchase purchase, int result) {
                events.add("consumed " + purchase.getSku());
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // Empty updates are ignored, so "updated" is noted only when purchases are
                // delivered.
                if (!purchases.isEmpty()) {
                    events.add("updated");
                }
            }

            @Override
            public void onPurchaseCanceled() {
                events.add("canceled");
            }

            @Override
            public void onPurchaseUpdating() {
            }
        });
        waitFor(() -> java.util.Collections.frequency(events, "setup") > setups);
        // A response code of 0 is BillingClient's OK, so setup must have succeeded.
        assertEquals(0, manager.getBillingClientResponseCode());
        return manager;
    }

    /** A stand-in for /user/purchase answering with the given status and noting each receipt. */
    private void startServer(int status) throws Exception {
        // Binding to port 0 lets the OS pick a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/purchase", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                int read;
                // read returns -1 at end of stream, so the loop stops there, and it also stops on
                // a zero-length read.
                while ((read = in.read(buffer)) > 0) {
                    body.write(buffer, 0, read);
                }
            }
            // The body is URL-decoded before it is stored, so the tests can search it for the SKU
            // as plain text.
            receipts.add(java.net.URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            // For example, status 0 gives {"status":0,"data":{}}. The HTTP status stays 200, and
            // acceptance is carried only by this JSON field.
            byte[] reply = ("{\"status\":" + status + ",\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The content length is the reply's byte count, which is set before the body is
            // written.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Set after start, so the port actually bound is known; purchase requests go to this base
        // URL.
        java.lang.System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void waitFor(BooleanSupplier condition) {
        // Every wait in this class gets the same 5 s deadline.
        long end = java.lang.System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && java.lang.System.currentTimeMillis() < end) {
            // Runs the queued main-looper tasks so that listener callbacks posted there are
            // delivered while the loop polls.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and leaves the wait early.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // The condition is checked once more after the loop, so a condition met on the last poll
        // passes and a timeout fails with this message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
