package com.kakao.group.lib.volley;

import android.os.Handler;
import android.os.Looper;

import com.kakao.group.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The request queue: its threads run each added request over the network (or take a fresh answer
 * from the disk cache), read the answer into the request's result and deliver it, on the main
 * thread or on the worker.
 */
public class RequestQueue {
    private final DiskCache cache;
    private final Network network;
    private final int threadCount;
    private final boolean deliverOnMainThread;
    private final boolean useCache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public RequestQueue(DiskCache cache, Network network, int threadCount, boolean deliverOnMainThread, boolean useCache) {
        this.cache = cache;
        this.network = network;
        this.threadCount = threadCount;
        this.deliverOnMainThread = deliverOnMainThread;
        this.useCache = useCache;
    }

    public RequestQueue(DiskCache cache, Network network) {
        this(cache, network, 4, true, true);
    }

    public synchronized void start() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(threadCount, new NamedThreadFactory("request-queue"));
        }
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    /** Clears the disk cache of the queue. */
    public void flush() {
        cache.clear();
    }

    public DiskCache getCache() {
        return cache;
    }

    public <T> Request<T> add(final Request<T> request) {
        start();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                process(request);
            }
        });
        return request;
    }

    private <T> void process(final Request<T> request) {
        if (request.canceled) {
            return;
        }
        Response<T> response;
        try {
            DiskCache.Entry entry = useCache ? cache.getEntry(request.getUrl()) : null;
            if (entry != null && !entry.isExpired()) {
                response = request.parseNetworkResponse(new ModelMarker(200, entry.data, entry.responseHeaders, true));
            } else {
                response = request.parseNetworkResponse(network.performRequest(request));
                if (useCache && response.isSuccess() && response.cacheEntry != null) {
                    cache.putEntry(request.getUrl(), response.cacheEntry);
                }
            }
        } catch (RequestError e) {
            response = Response.error(e);
        } catch (RuntimeException e) {
            response = Response.error(new RequestError(e));
        }
        final Response<T> result = response;
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (request.canceled) {
                    return;
                }
                if (result.isSuccess()) {
                    request.deliver(result.result);
                } else {
                    request.deliverError(result.error);
                }
            }
        };
        if (deliverOnMainThread) {
            mainHandler.post(delivery);
        } else {
            delivery.run();
        }
    }
}
