// Stand-in for the Facebook SDK's AppLinkData: there is never a deferred app link, so the
// handler is called (off the main thread) with null.
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        new Thread(() -> completionHandler.onDeferredAppLinkDataFetched(null), "app-link-data").start();
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
