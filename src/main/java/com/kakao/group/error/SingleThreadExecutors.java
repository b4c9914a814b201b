/*
 * Builds single-thread executors that time each task and report failures. newExecutor returns a
 * TimedThreadPoolExecutor with one thread and an unbounded queue, so tasks run one at a time in
 * submission order. beforeExecute stores a start time in a thread-local, and afterExecute logs
 * tasks that ran over 50 ms. afterExecute then decides which throwable, if any, to log and send to
 * ErrorReportService.
 */
package com.kakao.group.error;

import com.kakao.group.service.ErrorReportService;
import com.kakao.group.util.LogHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutors {
    private SingleThreadExecutors() {
    }

    public static ExecutorService newExecutor(ThreadFactory factory) {
        // Core and max are both 1 with an unbounded LinkedBlockingQueue, so extra tasks wait in
        // the queue rather than being rejected.
        return new SingleThreadExecutors.TimedThreadPoolExecutor(1, 1, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), factory);
    }

    public interface ExecutorMarker {
    }

    private static class ThreadStartTime {
        /**
         * Thread-local, so each worker's start time survives from beforeExecute to afterExecute
         * without clashing with another worker.
         */
        final ThreadLocal<Long> startTime;

        private ThreadStartTime() {
            this.startTime = new ThreadLocal<Long>();
        }
    }

    public static class TimedThreadPoolExecutor extends ThreadPoolExecutor {
        private SingleThreadExecutors.ThreadStartTime startTimes;
        private SingleThreadExecutors.ExecutorMarker marker;

        public TimedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory factory) {
            // Keep-alive is fixed at 0, and unit only applies to it.
            super(corePoolSize, maximumPoolSize, 0L, unit, workQueue, factory);
            this.startTimes = new SingleThreadExecutors.ThreadStartTime();
            this.marker = null;
        }

        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            this.startTimes.startTime.set(System.currentTimeMillis());
            int activeCount;
            if (this.getMaximumPoolSize() == 0 && (activeCount = this.getActiveCount()) > 1) {
                LogHelper.Logger.warn("%s-activeCounts %s", new Object[]{t.getName(), Integer.valueOf(activeCount)});
            }

        }

        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            // With a start at 1000 ms and an end at 1080 ms, 80 is logged; a 40 ms task is not.
            long duration = System.currentTimeMillis() - this.startTimes.startTime.get().longValue();
            if (duration > 50L) {
                LogHelper.Logger.debug("duration : %s", new Object[]{Long.valueOf(duration)});
            }

            // A throwable that escaped run() directly is reported only if it is a TaskFailure; all
            // others are dropped here.
            if (t != null) {
                if (!(t instanceof SingleThreadExecutors.TaskFailure)) {
                    t = null;
                }
            } else if (r instanceof Future) {
                try {
                    Future future = (Future) r;
                    // Checked first so get() never blocks the worker.
                    if (future.isDone()) {
                        future.get();
                    }
                    t = null;
                } catch (ExecutionException executionException) {
                    // An Exception cause is reported wrapped in the ExecutionException. An Error
                    // cause is rethrown on the worker thread, and any other Throwable is ignored.
                    if (executionException.getCause() instanceof Exception) {
                        t = executionException;
                    } else {
                        if (!(executionException.getCause() instanceof Error)) {
                            t = null;
                        } else {
                            Error throwable = (Error) executionException.getCause();
                            throw throwable;
                        }
                    }
                } catch (InterruptedException interruptedException) {
                    // Interruption and cancellation are not reported.
                    t = null;
                } catch (CancellationException cancellationException) {
                    t = null;
                }
            }

            if (t != null) {
                // The log tag is the simple name of the ThreadStartTime class.
                LogHelper.Logger.error(this.startTimes.getClass().getSimpleName(), t);
                ErrorReportService.reportError(t);
            }

        }
    }

    /**
     * The only kind of exception thrown straight out of a task that afterExecute reports.
     */
    public static class TaskFailure extends RuntimeException {
    }
}
