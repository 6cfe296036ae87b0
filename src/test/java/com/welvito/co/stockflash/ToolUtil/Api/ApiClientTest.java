/*
 * Checks how ApiClient picks its base URL. With the "server.url" system property cleared, each
 * client keeps its built-in host; with it pointing at a local HttpServer, a real Retrofit call
 * lands there. The server records the request path and the pf header, so the test can confirm both
 * survive the host swap.
 */
package com.welvito.co.stockflash.ToolUtil.Api;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ResponseBody;
import retrofit2.Response;

/** Every client goes to the host set by "server.url", keeping the endpoint's path. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private HttpServer server;

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared after every test; otherwise later tests
        // would build clients against a server that has already stopped.
        java.lang.System.clearProperty("server.url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void keepsHostsWithoutSetting() {
        java.lang.System.clearProperty("server.url");
        assertEquals(ApiClient.BASE_URL, ApiClient.getClient().baseUrl().toString());
        assertEquals(ApiClient.WECHAT_BASE_URL, ApiClient.getWeChatApiClient().baseUrl().toString());
    }

    @Test
    public void sendsToServerUrlWithAppHeaders() throws Exception {
        AtomicReference<String> seen = new AtomicReference<>();
        // Port 0 lets the system pick a free port; the chosen port is read back when the property
        // is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.set(exchange.getRequestURI().getPath() + " pf=" + exchange.getRequestHeaders().getFirst("pf"));
            byte[] body = "{\"k\":\"v\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The property is set before getTranslationJsonApiClient is called, so the client must
        // read it when it is built.
        java.lang.System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());

        Response<ResponseBody> response = ApiClient.getTranslationJsonApiClient().create(ApiService.class)
                .downloadCnTranslationFile().execute();

        assertEquals("{\"k\":\"v\"}", response.body().string());
        // downloadCnTranslationFile takes no arguments, so the gp path segment and the pf header
        // both come from the client or the service definition.
        assertEquals("/client/i18n/gp/cn.json pf=gp", seen.get());
    }
}
