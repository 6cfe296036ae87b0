/*
 * Runs MainHttpObj against a local HTTP server on a free port, with the server.url system property
 * pointing at it so request URLs are redirected there. The server records each request as "METHOD
 * URI BODY" and replies "reply to <path>". The tests wait by sleeping and idling the Robolectric
 * main looper, which delivers the listener calls posted to it.
 */
package HttpTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Requests go to the server.url setting with their path and query kept; a form makes a POST; the
 * body reaches the listener on the main thread, and a batch ends with onAllLoadingFinish.
 */
@RunWith(RobolectricTestRunner.class)
public class MainHttpObjTest {

    private HttpServer server;
    /**
     * The list is synchronized because the server thread adds to it while the test thread reads
     * it.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the setting below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                while ((n = in.read(b)) > 0) body.write(b, 0, n);
                // Method, URI with its query, and body are joined by spaces, so a GET line ends
                // with one space after the URI.
                String line = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body.toString("UTF-8");
                seen.add(line);
                byte[] reply = ("reply to " + ex.getRequestURI().getPath()).getBytes("UTF-8");
                ex.sendResponseHeaders(200, reply.length);
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        // The setting is made before any request, so HttpDataObject.serverUrl sends every URL to
        // this server.
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Clearing the setting leaves later tests with URLs as written.
        System.clearProperty("server.url");
        server.stop(0);
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, and idles the main looper each time so
     * posted callbacks run. It returns without failing on a timeout and leaves the assertions to
     * report.
     */
    private void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void formIsPostedToTheConfiguredServer() throws Exception {
        final List<String> results = new ArrayList<>();
        HashMap<String, String> form = new HashMap<>();
        form.put("username", "a@b.c");
        // The host and port of this URL are replaced while its path is kept, and the form is sent
        // URL-encoded, so "@" arrives as %40.
        new MainHttpObj(new HttpDataObject("http://backend.example:8080/finance_api/user/login.php", form,
                new HttpDataObject.HttpDataObjectListener() {
                    @Override
                    public void onHttpLoadingFinished(String result) {
                        results.add(result);
                    }
                }));
        waitFor(results, 1);

        assertEquals(Arrays.asList("POST /finance_api/user/login.php username=a%40b.c"), seen);
        assertEquals(Arrays.asList("reply to /finance_api/user/login.php"), results);
    }

    @Test
    public void batchEndsAfterEveryListener() throws Exception {
        final List<String> events = new ArrayList<>();
        HttpDataObject.HttpDataObjectListener listener = new HttpDataObject.HttpDataObjectListener() {
            @Override
            public void onHttpLoadingFinished(String result) {
                events.add(result);
            }
        };
        ArrayList<HttpDataObject> batch = new ArrayList<>();
        // The doubled slash and the query arrive as written, which shows the rewrite does not tidy
        // the path.
        batch.add(new HttpDataObject("http://backend.example/api//app/version.php?x=1", listener));
        batch.add(new HttpDataObject("https://stocks.example/api/Market/getSectorList.php?lang=zh", listener));
        new MainHttpObj(batch, new MainHttpObj.MainObjListener() {
            @Override
            public void onAllLoadingFinish() {
                events.add("all");
            }
        });
        waitFor(events, 3);

        // There are three events: one per request in any order, then "all" last.
        assertEquals(3, events.size());
        assertEquals("all", events.get(2));
        assertTrue(seen.contains("GET /api//app/version.php?x=1 "));
        assertTrue(seen.contains("GET /api/Market/getSectorList.php?lang=zh "));
    }

    @Test
    public void urlStaysAsWrittenWithoutTheSetting() {
        // Without the setting, serverUrl returns the URL unchanged.
        System.clearProperty("server.url");
        assertEquals("http://203.0.113.10/a.php?b=1", HttpDataObject.serverUrl("http://203.0.113.10/a.php?b=1"));
    }
}
