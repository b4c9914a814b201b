/*
 * Bridges listener callbacks to a blocking Future: the queue calls setResult or setException,
 * which store the outcome and wake every thread waiting in get. All state is guarded by the
 * instance monitor, and a stored error is reported ahead of any result. The request field must be
 * set for cancel and isCancelled to have any effect.
 */
package com.kakao.group.cache;

import com.kakao.group.lib.volley.Request;
import com.kakao.group.lib.volley.RequestError;
import com.kakao.group.lib.volley.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future that blocks until the request delivers a result or an error.
 *
 * @see Future
 */
public class ResponseFuture<T> implements Response.ErrorListener, Response.Listener<T>, Future<T> {

    private boolean done = false;
    private T result;
    private RequestError error;

    public Request<?> request;

    private ResponseFuture() {}

    public static <E> ResponseFuture<E> create() {
        return new ResponseFuture<E>();
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        // Cancelling only sets the request's flag; mayInterruptIfRunning is ignored.
        if (request == null || isDone()) {
            return false;
        } else {
            request.canceled = true;
            return true;
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return awaitResult(null);
        } catch (TimeoutException e) {
            // The untimed wait loops until an outcome arrives, so it never throws
            // TimeoutException.
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        // Example: 2 seconds becomes 2000 ms; anything under one millisecond truncates to 0, which
        // skips waiting.
        return awaitResult(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized T awaitResult(Long timeoutMs) throws InterruptedException,
            ExecutionException, TimeoutException {
        if (error != null) {
            throw new ExecutionException(error);
        }
        if (done) {
            return result;
        } else {
            if (timeoutMs == null) {
                // Loops so that a spurious wakeup does not return early.
                while (!done && error == null) {
                    wait(0);
                }
            } else if (timeoutMs > 0) {
                wait(timeoutMs);
            }
            if (error != null) {
                throw new ExecutionException(error);
            }
            if (done) {
                return result;
            } else {
                // With a timeout, only one wait is made; if it ends without a result or error, the call times out.
                throw new TimeoutException();
            }
        }
    }

    @Override
    public boolean isCancelled() {
        // Without a request the future never counts as cancelled.
        return request == null ? false : request.canceled;
    }

    @Override
    public synchronized boolean isDone() {
        return done || error != null || isCancelled();
    }

    @Override
    public final synchronized void setResult(T result) {
        // Completion is marked even for a null result, so a delivered null is returned rather than
        // awaited.
        done = true;
        this.result = result;
        notifyAll();
    }

    @Override
    public final synchronized void setException(RequestError error) {
        this.error = error;
        notifyAll();
    }
}
