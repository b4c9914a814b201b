package com.kakao.group.lib.volley;

/**
 * A request that failed.
 */
public class RequestError extends Exception {
    public final ModelMarker networkResponse;

    public RequestError() {
        networkResponse = null;
    }

    public RequestError(ModelMarker response) {
        networkResponse = response;
    }

    public RequestError(String message) {
        super(message);
        networkResponse = null;
    }

    public RequestError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
