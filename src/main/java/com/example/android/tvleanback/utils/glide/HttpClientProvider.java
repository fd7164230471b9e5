package com.example.android.tvleanback.utils.glide;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client the app shares (AppUtils, VideoUrlExtractor).
 */
public class HttpClientProvider {

    private static OkHttpClient client;

    /**
     * Synchronized, so concurrent first calls still create only one client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
