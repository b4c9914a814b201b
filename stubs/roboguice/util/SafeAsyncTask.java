// Stand-in for RoboGuice's roboguice.util.SafeAsyncTask (not used from the library: it needs Guice).
// Runs call() on a background thread and delivers the callbacks on the main looper. It is started with
// start() (the app's own AbstractTask declares execute() as its work).
package roboguice.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {
    protected static final ExecutorService DEFAULT_EXECUTOR = Executors.newFixedThreadPool(25);

    protected Handler handler;
    protected ExecutorService executor;
    protected FutureTask<Void> future;
    private volatile boolean dropped;

    public SafeAsyncTask() {
        this(DEFAULT_EXECUTOR);
    }

    public SafeAsyncTask(ExecutorService executor) {
        this.executor = executor;
    }

    public SafeAsyncTask<ResultT> executor(ExecutorService executor) {
        this.executor = executor;
        return this;
    }

    public FutureTask<Void> future() {
        future = new FutureTask<Void>(new Task());
        return future;
    }

    public void start() {
        executor.execute(future());
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        if (future == null) throw new UnsupportedOperationException("You cannot cancel this task before calling future()");
        return future.cancel(mayInterruptIfRunning);
    }

    protected void onPreExecute() throws Exception {
    }

    protected void onSuccess(ResultT t) throws Exception {
    }

    protected void onInterrupted(Exception e) {
        onException(e);
    }

    protected void onException(Exception e) throws RuntimeException {
        onThrowable(e);
    }

    protected void onThrowable(Throwable t) throws RuntimeException {
    }

    protected void onFinally() throws RuntimeException {
    }

    private Handler handler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    private void onMain(final Callable<Void> step) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            step.call();
            return;
        }
        if (dropped) return;
        final Exception[] failure = new Exception[1];
        final Object lock = new Object();
        final boolean[] done = new boolean[1];
        // 0 waiting, 1 running, 2 dropped
        final AtomicInteger state = new AtomicInteger();
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                if (!state.compareAndSet(0, 1)) return;
                try {
                    step.call();
                } catch (Exception e) {
                    failure[0] = e;
                } finally {
                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            }
        };
        handler().post(run);
        // A main looper whose queue is cleared without running it (as Robolectric does between
        // tests) never runs the step: the task ends there instead of holding its thread for good.
        int unqueued = 0;
        synchronized (lock) {
            while (!done[0]) {
                lock.wait(500);
                boolean queued = handler().getLooper() == Looper.getMainLooper() && handler().hasCallbacks(run);
                unqueued = done[0] || queued ? 0 : unqueued + 1;
                if (unqueued > 1 && state.compareAndSet(0, 2)) {
                    dropped = true;
                    return;
                }
            }
        }
        if (failure[0] != null) throw failure[0];
    }

    private class Task implements Callable<Void> {
        @Override
        public Void call() throws Exception {
            try {
                onMain(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        onPreExecute();
                        return null;
                    }
                });
                if (dropped) return null;
                final ResultT result = SafeAsyncTask.this.call();
                onMain(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        onSuccess(result);
                        return null;
                    }
                });
            } catch (final Exception e) {
                try {
                    onMain(new Callable<Void>() {
                        @Override
                        public Void call() {
                            if (e instanceof InterruptedException) onInterrupted(e); else onException(e);
                            return null;
                        }
                    });
                } catch (Exception ignored) {
                }
            } catch (final Throwable t) {
                try {
                    onMain(new Callable<Void>() {
                        @Override
                        public Void call() {
                            onThrowable(t);
                            return null;
                        }
                    });
                } catch (Exception ignored) {
                }
            } finally {
                try {
                    onMain(new Callable<Void>() {
                        @Override
                        public Void call() {
                            onFinally();
                            return null;
                        }
                    });
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }
}
