/*
 * Creates a single-thread executor that times each task and reports failures from submitted tasks.
 * newThrowableExecutor builds a TimingThreadPoolExecutor. Its beforeExecute hook stores a start
 * time in a thread-local, and afterExecute reads it back, logs slow tasks and sends qualifying
 * exceptions to ErrorReportService. TimeoutRunnable wraps another runnable and takes its equality
 * from it.
 */
package com.kakao.group.exception;

import com.kakao.group.service.ErrorReportService;
import com.kakao.group.util.LogUtil.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A factory for {@link ExecutorService} that logs caught Throwables
 */
public class ThrowableExecutors {
    private ThrowableExecutors() {
    }

    public static ExecutorService newThrowableExecutor(final ThreadFactory threadFactory) {
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        // One core and one maximum thread with an unbounded queue means tasks run one at a time in
        // order, and the queue never fills up and rejects work.
        return new TimingThreadPoolExecutor(1, 1, TimeUnit.MILLISECONDS, queue,
                threadFactory);
    }

    private static class StartTimeHolder {
        /**
         * A ThreadLocal works here because beforeExecute and afterExecute run on the same worker
         * thread for a given task.
         */
        final ThreadLocal<Long> startTime = new ThreadLocal<Long>();
    }

    /**
     * Thrown from a task to have it reported by {@link TimingThreadPoolExecutor}.
     */
    public static class PassThroughException extends RuntimeException {
    }

    public static interface ErrorMarker {
    }

    public static class TimingThreadPoolExecutor extends ThreadPoolExecutor {
        private StartTimeHolder timer = new StartTimeHolder();
        private ErrorMarker pendingError = null;

        public TimingThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, 0l, unit,
                    workQueue, threadFactory);
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            timer.startTime.set(System.currentTimeMillis());

            if (getMaximumPoolSize() == 0) {
                int activeCount = getActiveCount();

                if (activeCount > 1) {
                    Logger.warn("%s-activeCounts %s", t.getName(), activeCount);
                }
            }
        }

        /**
         * Logs slow tasks and reports exceptions thrown by submitted tasks.
         */
        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            final StartTimeHolder timer = this.timer;
            final ErrorMarker pendingError = this.pendingError;
            // The elapsed time comes from the start time stored in beforeExecute. For example, a
            // task taking 120 ms exceeds 50 and is logged.
            final long duration = System.currentTimeMillis() - timer.startTime.get();
            if (duration > 50) {
                Logger.debug("duration : %s", duration);
            }

            Throwable queueError;
            // t is non-null only when a runnable given to execute() throws directly, and of these
            // only PassThroughException is reported.
            if (t != null) {
                if (t instanceof PassThroughException) {
                    queueError = t;
                } else {
                    queueError = null;
                }
            } else if (r instanceof Future<?>) {
                try {
                    Future<?> future = (Future<?>) r;

                    if (future.isDone()) {
                        future.get(); // Throws exception if exceptional completion.
                    }
                    queueError = null;
                } catch (ExecutionException ee) {
                    // An Exception cause is reported wrapped in its ExecutionException, while an
                    // Error cause is rethrown on the worker thread.
                    if (ee.getCause() instanceof Exception) {
                        queueError = ee;
                    } else if (ee.getCause() instanceof Error) {
                        throw (Error) ee.getCause();
                    } else {
                        queueError = null;
                    }
                } catch (InterruptedException ie) {
                    // Interruption and cancellation are treated as normal completion and are not
                    // reported.
                    queueError = null; // ignore
                } catch (CancellationException e) {
                    queueError = null;
                }
            } else {
                // If the runnable is not a future, by default, there is no easy way
                // for the execute() wrapper to handle exceptions (it will however be handled
                // if submit() was used, since in such case the runnable will be a future)
                queueError = null;
            }

            if (queueError != null) {
                // The log tag is the holder's simple class name, "StartTimeHolder".
                Logger.debug(timer.getClass().getSimpleName(), queueError);
                ErrorReportService.reportError(queueError);
            }
        }
    }

    /**
     * Two wrappers around the same delegate are equal and hash alike, so a wrapper can be found or
     * removed in a collection by building a new wrapper around the same runnable.
     */
    public static class TimeoutRunnable implements Runnable {
        private Runnable delegate;

        public TimeoutRunnable(Runnable delegate) {
            this.delegate = delegate;
        }

        @Override
        public void run() {
            // run simply calls the delegate on the current thread.
            delegate.run();
        }

        @Override
        public int hashCode() {
            return delegate.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof TimeoutRunnable)) {
                return false;
            }

            return this.delegate.equals(((TimeoutRunnable) o).delegate);
        }
    }

}
