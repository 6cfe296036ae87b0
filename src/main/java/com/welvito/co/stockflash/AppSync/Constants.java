/*
 * Holds the endpoint URLs, API keys and region for the AppSync service; ClientFactory uses the
 * production endpoint and key with this region.
 */
package com.welvito.co.stockflash.AppSync;

import com.amazonaws.regions.Regions;

public final class Constants {
    public static final String APPSYNC_DEV_ENDPOINT = "https://appsync-dev.example/graphql";
    public static final String APPSYNC_PROD_ENDPOINT = "https://appsync-prod.example/graphql";
    public static final String APPSYNC_DEV_API_KEY = "YOUR_DEV_API_KEY";
    public static final String APPSYNC_PROD_API_KEY = "YOUR_PROD_API_KEY";
    public static final Regions APPSYNC_REGION = Regions.AP_SOUTHEAST_1;

}
