package com.kakao.group.lib.volley;

/**
 * The result of a request, or its error, with the cache entry to store for it.
 */
public class Response<T> {

    /** Receives a result. */
    public interface Listener<T> {
        void setResult(T result);
    }

    /** Receives an error. */
    public interface ErrorListener {
        void setException(RequestError error);
    }

    public final T result;
    public final DiskCache.Entry cacheEntry;
    public final RequestError error;

    private Response(T result, DiskCache.Entry cacheEntry, RequestError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, DiskCache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(RequestError error) {
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
