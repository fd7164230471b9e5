/*
 * Provides one shared Volley request queue for the whole process. The queue is created lazily with
 * a 10 MB disk cache in the context's cache directory and a HurlStack network, and is started when
 * it is built. Callers get the single instance through getInstance and submit requests with
 * addToRequestQueue.
 */
package com.example.android.tvleanback.principal;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

public class RequestQueueManager {

    /**
     * The single instance, created by the first getInstance call; later calls ignore their context
     * argument.
     */
    private static RequestQueueManager instance;
    private RequestQueue requestQueue;
    /**
     * Static context stored by the constructor; LoginActivity passes an activity while VodActivity
     * passes the application context, and whichever reaches getInstance first is kept.
     */
    private static Context context;

    private RequestQueueManager(Context context) {
        this.context = context;
        requestQueue = getRequestQueue();

        new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {
                    private LruCache<String, Bitmap> cache;
                    {
                        // An LruCache without a sizeOf override counts entries, so this holds up
                        // to 50 bitmaps.
                        cache = new LruCache<>(50);
                    }

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public  void addToRequestQueue(Request request) {
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // 10 * 1024 * 1024 gives 10485760 bytes of disk cache.
            DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 10 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            // The queue is started once when it is built, so added requests are dispatched without
            // any further call.
            requestQueue.start();
        }
        return requestQueue;
    }
}
