// Stand-in for the AppSync client's AppSyncResponseFetchers: the fetch policies the app names.
package com.amazonaws.mobileconnectors.appsync.fetcher;

import com.apollographql.apollo.fetcher.ResponseFetcher;

public final class AppSyncResponseFetchers {
    /** Always asks the server (the stand-in client keeps no cache). */
    public static final ResponseFetcher NETWORK_ONLY = new ResponseFetcher() {
        @Override
        public String toString() {
            return "NETWORK_ONLY";
        }
    };

    private AppSyncResponseFetchers() {
    }
}
