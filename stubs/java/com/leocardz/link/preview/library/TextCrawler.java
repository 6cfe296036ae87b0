// Stand-in for link-preview's TextCrawler: fetches a page off the main thread (with the system
// property `server.url` replacing scheme, host and port when set), reads its <title> (or
// og:title), its description (meta description or og:description) and its images (og:image, then
// <img src>), and reports them on the main thread.
package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextCrawler {
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG = Pattern.compile("<img\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("([a-zA-Z:_-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Each crawl gets a number; only the newest, not canceled one reports. */
    private volatile int generation;

    public void makePreview(LinkPreviewCallback callback, String url) {
        final int crawl = ++generation;
        callback.onPre();
        new Thread(() -> {
            SourceContent content = new SourceContent();
            content.setUrl(url);
            boolean isNull = true;
            try {
                String pageUrl = applyServerUrl(url.contains("://") ? url : "http://" + url);
                read(fetch(pageUrl), pageUrl, content);
                isNull = content.getTitle().isEmpty() && content.getDescription().isEmpty() && content.getImages().isEmpty();
            } catch (Exception e) {
                // Unreachable or unreadable page: reported as empty content.
            }
            final boolean nothing = isNull;
            mainHandler.post(() -> {
                if (crawl == generation) {
                    callback.onPos(content, nothing);
                }
            });
        }, "link-preview").start();
    }

    /** No report is made for a crawl under way. */
    public void cancel() {
        generation++;
    }

    /**
     * Scheme, host and port come from server.url with its trailing slashes removed, while path and
     * raw query come from url and any fragment is dropped; the library itself has no such redirect
     * and fetches the address it is given.
     */
    static String applyServerUrl(String url) {
        String server = java.lang.System.getProperty("server.url");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        return server.replaceAll("/+$", "") + (uri.getRawPath() == null ? "" : uri.getRawPath())
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void read(String html, String pageUrl, SourceContent content) {
        String ogTitle = null, ogDescription = null, description = null;
        Matcher meta = META.matcher(html);
        while (meta.find()) {
            String key = attr(meta.group(), "property");
            if (key == null) {
                key = attr(meta.group(), "name");
            }
            String value = attr(meta.group(), "content");
            if (key == null || value == null) {
                continue;
            }
            key = key.toLowerCase();
            if (key.equals("og:title")) {
                ogTitle = value;
            } else if (key.equals("og:description")) {
                ogDescription = value;
            } else if (key.equals("description")) {
                description = value;
            } else if (key.equals("og:image")) {
                content.getImages().add(resolve(pageUrl, value));
            }
        }
        Matcher title = TITLE.matcher(html);
        content.setTitle(title.find() ? text(title.group(1)) : text(ogTitle));
        content.setDescription(ogDescription != null ? text(ogDescription) : text(description));
        Matcher img = IMG.matcher(html);
        while (img.find()) {
            String src = attr(img.group(), "src");
            if (src != null && !src.isEmpty()) {
                content.getImages().add(resolve(pageUrl, src));
            }
        }
    }

    private static String attr(String tag, String name) {
        Matcher m = ATTR.matcher(tag);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(name)) {
                return m.group(3) != null ? m.group(3) : m.group(4);
            }
        }
        return null;
    }

    private static String text(String html) {
        return html == null ? "" : Html.fromHtml(html).toString().trim();
    }

    private static String resolve(String base, String link) {
        try {
            return URI.create(base).resolve(link.trim()).toString();
        } catch (IllegalArgumentException e) {
            return link;
        }
    }
}
