package com.kakao.group.lib.volley;

/**
 * A request of the queue: its method and URL, how its network response is read, and where its
 * result or error goes. A canceled request delivers nothing.
 */
public abstract class Request<T> {

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    public volatile boolean canceled;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    /** The body a POST sends; none by default. */
    public byte[] getBody() throws java.io.IOException {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /** Reads the network response into the result. */
    protected abstract Response<T> parseNetworkResponse(ModelMarker response);

    /** Gives the result to whoever waits for it. */
    protected abstract void deliver(T response);

    /** A response of a result that is already at hand (from memory). */
    protected Response<T> createResponse(T response) {
        return Response.success(response, null);
    }

    public void deliverError(RequestError error) {
        if (!canceled && errorListener != null) {
            errorListener.setException(error);
        }
    }
}
