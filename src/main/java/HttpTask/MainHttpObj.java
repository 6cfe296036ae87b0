/*
 * Each request is submitted to a shared cached thread pool, where load fetches the body. The
 * result is then posted to the main looper, which calls the request's listener and counts it off
 * in finishOne. When the count reaches zero, the optional list listener runs. Because remaining is
 * only changed inside runnables on the main thread, it needs no lock. cancelTasks turns every
 * later main-thread step into a no-op.
 */
package HttpTask;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs requests off the main thread as soon as it is built: a GET when the request has no form,
 * a form POST when it has one. Each body goes to its request's listener on the main thread; with
 * a list, onAllLoadingFinish follows once every listener has run.
 */
public class MainHttpObj {

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ArrayList<Future<?>> futures = new ArrayList<>();
    private volatile boolean cancelled = false;
    private int remaining;
    private MainObjListener allListener;

    public MainHttpObj(HttpDataObject obj) {
        // A single request has no list listener, so finishOne only counts down.
        remaining = 1;
        start(obj);
    }

    public MainHttpObj(ArrayList<HttpDataObject> objs, MainObjListener listener) {
        allListener = listener;
        remaining = objs.size();
        // An empty list starts no request. This posted step still lets onAllLoadingFinish run,
        // after the constructor returns.
        if (remaining == 0) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) return;
                    finishOne();
                }
            });
        }
        for (HttpDataObject obj : objs) start(obj);
    }

    /**
     * Stops the requests still running; no listener is called after this.
     */
    public void cancelTasks() {
        // The flag is set before the futures are cancelled, so a result already posted to the main
        // thread still returns without calling any listener.
        cancelled = true;
        // cancel(true) interrupts running workers; a request that already finished is stopped by
        // the flag instead.
        for (Future<?> f : futures) f.cancel(true);
    }

    private void start(final HttpDataObject obj) {
        futures.add(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // load catches its own exceptions, so every worker posts exactly one result, null
                // on failure.
                final String body = load(obj);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) return;
                        if (obj.listener != null) obj.listener.onHttpLoadingFinished(body);
                        // Counting comes after the listener, so onAllLoadingFinish follows the
                        // last request listener. With three requests, remaining goes 3, 2, 1, 0
                        // and fires on the third.
                        finishOne();
                    }
                });
            }
        }));
    }

    private void finishOne() {
        remaining--;
        // The test is <= 0 because the empty-list path starts at 0 and reaches -1 here.
        if (remaining <= 0 && allListener != null) allListener.onAllLoadingFinish();
    }

    /**
     * Returns the body, or null on a connection error or a status outside 2xx.
     */
    static String load(HttpDataObject obj) {
        HttpURLConnection conn = null;
        try {
            // obj.url was already rewritten by serverUrl and percent-encoded when the
            // HttpDataObject was built.
            conn = (HttpURLConnection) new URL(obj.url).openConnection();
            // Going past 15 s to connect or 30 s between reads throws, and the caller receives
            // null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // URLEncoder turns spaces into "+", and a null value is sent as an empty string. For
            // example {phone=123, lang=en} gives "phone=123&lang=en" or the reverse, following
            // HashMap order.
            if (obj.form != null) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : obj.form.entrySet()) {
                    if (sb.length() > 0) sb.append('&');
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
                byte[] data = sb.toString().getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            }
            // Without a form, this call sends the request as a plain GET.
            int code = conn.getResponseCode();
            // For example a 404 or 500 gives null, which the listener cannot tell apart from a
            // network failure.
            if (code < 200 || code >= 300) {
                Log.w("MainHttpObj", code + " " + obj.url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            Log.w("MainHttpObj", obj.url + ": " + e);
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (conn != null) conn.disconnect();
        }
    }

    public interface MainObjListener {
        void onAllLoadingFinish();
    }
}
