/*
 * Wraps a request queue and a listener: reset flushes the queue, and describe reports the
 * listener's byte size and key count.
 */
package com.kakao.group.cache;

import android.os.Handler;
import android.os.Looper;

import com.kakao.group.application.Resettable;
import com.kakao.group.lib.volley.RequestQueue;
import com.kakao.group.util.BitmapCache;

import java.util.HashMap;

public class MemoryCache implements Resettable {

    private final HashMap<String, Object> entries = new HashMap<String, Object>();
    private final HashMap<String, Object> expiry = new HashMap<String, Object>();
    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RequestQueue requestQueue;
    private int maxSize = 100;

    public MemoryCache(RequestQueue requestQueue, Listener listener) {
        this.requestQueue = requestQueue;
        this.listener = listener;
    }

    public final String describe() {
        // describe requires the listener to be a BitmapCache; any other Listener fails the cast.
        BitmapCache bitmapCache = (BitmapCache) listener;
        return "size:" + bitmapCache.size + ",key count:" + bitmapCache.map
            .keySet().size();
    }

    @Override
    public final void reset() {
        // Without a request queue, reset does nothing.
        if (requestQueue != null) {
            requestQueue.flush();
        }
    }

    public static interface Listener {

    }
}
