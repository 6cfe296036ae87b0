package com.welvito.co.stockflash.ToolUtil;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import com.welvito.co.stockflash.AppStartpage;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

public class MiscellTool {

    /**
     * Similarity of two texts from their edit distance: 1.0 when equal, falling towards 0 as more
     * characters differ (1 - distance / longer length). Two empty texts give 1.0.
     */
    public static double compareTwoStringDifference(String first, String second) {
        int longer = Math.max(first.length(), second.length());
        if (longer == 0) {
            return 1.0;
        }
        return 1.0 - (double) editDistance(first, second) / longer;
    }

    private static int editDistance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }

    /**
     * Web URLs in the text, in order of appearance.
     */
    public static List<String> extractUrls(String text) {
        List<String> urls = new ArrayList<>();
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss": fixed width and most significant first, so sorting the text
     * sorts by time.
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * True for links of the app's own schemes (stockviva://, stockvivadev://) with a host.
     */
    public static boolean isDeepLinkUrl(String url) {
        return url != null && DeepLink.parseUrl(url).size() == 2;
    }

    /**
     * [type, key] of an app link: the type is the host, the key the first path segment, else the
     * "url" query parameter, else null. "stockviva://stock/00700" gives ["stock", "00700"].
     */
    public static String[] getDeepLinkingInfo(String url) {
        List<String> hostAndPath = DeepLink.parseUrl(url);
        if (hostAndPath.size() != 2) {
            return new String[]{null, null};
        }
        String key = null;
        for (String segment : hostAndPath.get(1).split("/")) {
            if (!segment.isEmpty()) {
                key = segment;
                break;
            }
        }
        if (key == null) {
            key = getQueryParameter(url, "url");
        }
        return new String[]{hostAndPath.get(0), key};
    }

    private static String getQueryParameter(String url, String name) {
        try {
            String query = new URI(url).getRawQuery();
            if (query == null) {
                return null;
            }
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && Uri.decode(pair.substring(0, equals)).equals(name)) {
                    return Uri.decode(pair.substring(equals + 1));
                }
            }
        } catch (URISyntaxException e) {
            return null;
        }
        return null;
    }

    public static void goToUrl(Context context, String url) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.util.Log.w("MiscellTool", "goToUrl", e);
        }
    }

    public static void mailTo(Context context, String to, String subject, String body) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.util.Log.w("MiscellTool", "mailTo", e);
        }
    }

    /**
     * True when one of this app's processes is in the foreground.
     */
    public static boolean isAppForegroundRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null || activityManager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * n SQL placeholders: 3 gives "?,?,?".
     */
    public static String makePlaceholders(int count) {
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < count; i++) {
            placeholders.append(i == 0 ? "?" : ",?");
        }
        return placeholders.toString();
    }

    /**
     * An ORDER BY expression that keeps the order of n bound values:
     * "CASE code WHEN ? THEN 0 WHEN ? THEN 1 END" for n = 2.
     */
    public static String makeOrderQueryString(String column, int count) {
        StringBuilder order = new StringBuilder("CASE ").append(column);
        for (int i = 0; i < count; i++) {
            order.append(" WHEN ? THEN ").append(i);
        }
        return order.append(" END").toString();
    }

    /**
     * Starts over from the start page in a fresh task.
     */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, AppStartpage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens the system share sheet for the URL and records the share under the event name.
     */
    public static void shareUrl(Context context, String event, String title, String url) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        TrackingHelper.saveEvent(context, event, "url", url);
    }
}
