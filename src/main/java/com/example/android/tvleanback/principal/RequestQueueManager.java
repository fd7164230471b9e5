package com.example.android.tvleanback.principal;

import android.content.Context;
import android.util.LruCache;

import c.a.a.m;
import c.a.a.n;
import c.a.a.v.b_2;
import c.a.a.v.d_2;
import c.a.a.v.g_2;
import c.a.a.v.h_2;

public class RequestQueueManager {

    private static RequestQueueManager instance;
    private n requestQueue;
    private static Context context;

    private RequestQueueManager(Context context) {
        this.context = context;
        requestQueue = getRequestQueue();

        new h_2(requestQueue,
                new h_2.a_2() {
                    {
                        new LruCache<>(50);
                    }
                });
    }

    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public  void addToRequestQueue(m request) {
        getRequestQueue().a(request);
    }

    public n getRequestQueue() {
        if (requestQueue == null) {
            d_2 cache = new d_2(context.getCacheDir(), 10 * 1024 * 1024);
            b_2 network = new b_2(new g_2());
            requestQueue = new n(cache, network);
            requestQueue.f();
        }
        return requestQueue;
    }
}
