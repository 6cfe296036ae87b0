/*
 * Every method hands the rewritten URL, plus any params and headers, to one shared
 * AsyncHttpClient, and that library then calls the handler. No encoding or threading is added
 * here.
 */
package HttpTask;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared android-async-http client for absolute URLs. Each URL passes through
 * HttpDataObject.serverUrl first; RequestParams go in the query for a GET and in the body for a
 * POST.
 */
public class HttpClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void absGet(String url, ResponseHandlerInterface handler) {
        client.get(HttpDataObject.serverUrl(url), handler);
    }

    public static void absGet(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(HttpDataObject.serverUrl(url), params, handler);
    }

    public static void absGet(String url, HashMap<String, String> headers, RequestParams params,
                              ResponseHandlerInterface handler) {
        // A null header map becomes an empty array, so the call still goes through. The header
        // order follows the HashMap's iteration.
        Header[] headerArray = new Header[headers == null ? 0 : headers.size()];
        int i = 0;
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                headerArray[i++] = new BasicHeader(e.getKey(), e.getValue());
            }
        }
        // This overload is the only one that takes headers; the context argument is left null.
        client.get(null, HttpDataObject.serverUrl(url), headerArray, params, handler);
    }

    public static void absPost(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(HttpDataObject.serverUrl(url), params, handler);
    }
}
