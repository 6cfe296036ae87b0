package com.welvito.co.stockflash.ToolUtil.Api;

import com.welvito.co.stockflash.ToolUtil.DeviceInfo;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;

import java.net.URI;
import java.net.URISyntaxException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for the three hosts the app talks to. Each base URL goes through the
 * "server.url" system property (see serverUrl); a client is rebuilt only when its base changes.
 */
public class ApiClient {

    /** REST API; ApiService paths are taken from the host root. */
    static final String BASE_URL = "https://api.tradeapp.example/";
    /** Static host serving the UI text files under /client/i18n/. */
    static final String TRANSLATION_JSON_BASE_URL = "https://static.tradeapp.example/";
    /** WeChat open API (/sns/userinfo). */
    static final String WECHAT_BASE_URL = "https://api.weixin.qq.com/";

    private static Retrofit retrofit, translationRetrofit, weChatRetrofit;

    public static synchronized Retrofit getClient() {
        String base = serverUrl(BASE_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(base)) {
            retrofit = build(base, true);
        }
        return retrofit;
    }

    public static synchronized Retrofit getTranslationJsonApiClient() {
        String base = serverUrl(TRANSLATION_JSON_BASE_URL);
        if (translationRetrofit == null || !translationRetrofit.baseUrl().toString().equals(base)) {
            translationRetrofit = build(base, true);
        }
        return translationRetrofit;
    }

    /**
     * The WeChat host gets none of the app's own headers.
     */
    public static synchronized Retrofit getWeChatApiClient() {
        String base = serverUrl(WECHAT_BASE_URL);
        if (weChatRetrofit == null || !weChatRetrofit.baseUrl().toString().equals(base)) {
            weChatRetrofit = build(base, false);
        }
        return weChatRetrofit;
    }

    /**
     * With the system property "server.url" set (e.g. "http://127.0.0.1:8123"), the scheme, host
     * and port of the URL are replaced by it and the path and query kept; unset or empty, the URL
     * is returned as it is.
     */
    static String serverUrl(String url) {
        String server = java.lang.System.getProperty("server.url");
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        try {
            URI target = new URI(url);
            String root = server.trim().replaceAll("/+$", "");
            String rest = target.getRawPath() == null ? "" : target.getRawPath();
            if (target.getRawQuery() != null) {
                rest += "?" + target.getRawQuery();
            }
            return root + rest;
        } catch (URISyntaxException e) {
            return url;
        }
    }

    private static Retrofit build(String baseUrl, boolean appHeaders) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        if (appHeaders) {
            // Read when each request is sent, so a changed token applies to the next request.
            httpClient.addInterceptor(chain -> {
                Request original = chain.request();
                Request.Builder request = original.newBuilder();
                header(request, "access-token", MyAccount.getTOKEN());
                header(request, "ver", DeviceInfo.getAppVersion());
                header(request, "device-id-type", DeviceInfo.getIdType());
                header(request, "device-id", DeviceInfo.getId());
                header(request, "pf", "gp");
                return chain.proceed(request.method(original.method(), original.body()).build());
            });
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * A value not known yet (no token before login, no device id before it is read) is left out.
     */
    private static void header(Request.Builder request, String name, String value) {
        if (value != null) {
            request.addHeader(name, value);
        }
    }
}
