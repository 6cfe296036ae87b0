package HttpTask;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;

/**
 * One request: a URL, an optional form (a form makes it a POST) and the listener that gets the
 * body. MainHttpObj runs it. Every URL passes through serverUrl, so the server.url setting
 * decides where it goes.
 */
public class HttpDataObject {

    String url;
    HashMap<String, String> form;
    HttpDataObjectListener listener;

    public HttpDataObject(String url, HttpDataObjectListener listener) {
        this(url, null, listener);
    }

    public HttpDataObject(String url, HashMap<String, String> form, HttpDataObjectListener listener) {
        this.url = encode(serverUrl(url));
        this.form = form;
        this.listener = listener;
    }

    /**
     * When the system property server.url is set (e.g. "http://127.0.0.1:8123"), the scheme, host
     * and port of the URL are replaced by it and the path and query are kept. Unset, the URL stays
     * as written.
     */
    public static String serverUrl(String url) {
        String base = java.lang.System.getProperty("server.url");
        if (base == null || base.isEmpty() || url == null) return url;
        int start = url.indexOf("://");
        if (start < 0) return url;
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) end++;
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base + url.substring(end);
    }

    /**
     * The URL as a device's HTTP stack sends it: spaces, other characters a URL cannot hold and
     * non-ASCII characters percent-encoded (UTF-8), so "last_time=2026-12-16 10:00" goes out as
     * "last_time=2026-12-16%2010:00". Escapes already in the URL are kept.
     */
    static String encode(String url) {
        if (url == null) return null;
        StringBuilder sb = new StringBuilder();
        for (byte c : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            if (c <= ' ' || c == 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) sb.append(String.format("%%%02X", c & 0xFF));
            else sb.append((char) c);
        }
        return sb.toString();
    }

    /**
     * True when some network interface other than loopback is up.
     */
    public static boolean isInternetAvailable() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback()) return true;
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface HttpDataObjectListener {
        /**
         * Called on the main thread with the body, or with null when the request failed.
         */
        void onHttpLoadingFinished(String result);
    }
}
