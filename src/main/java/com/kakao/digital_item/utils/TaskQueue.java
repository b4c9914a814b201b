/*
 * Runs background work on two fixed pools and posts optional callbacks to the Android main thread.
 * The static execute methods pick a pool: the three-thread I/O executor or the single-thread
 * database executor. Each TaskExecutor wraps work in a Callable that runs the task and then posts
 * a ResultCallback or Runnable through the shared main-looper Handler. Threads come from
 * NamedThreadFactory, which gives them numbered names, a set priority and an uncaught-exception
 * logger.
 */
package com.kakao.digital_item.utils;

import android.os.Handler;
import android.os.Looper;

import com.kakao.group.util.LogUtil.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskQueue {

    public static abstract class NamedRunnable implements Runnable {
        private long timeoutMillis = 100L;
        private final String name;

        private NamedRunnable(String name) {
            this.name = name;
        }

        public NamedRunnable() {
            this("");
        }
    }

    public static abstract class NamedCallable<V> implements Callable<V> {
        private long timeoutMillis = 100L;
        private final String name;

        private NamedCallable(String name) {
            this.name = name;
        }

        public NamedCallable() {
            this("");
        }
    }

    /**
     * The result reaches onResult typed as Object, so implementations must cast it to the expected
     * type themselves.
     */
    public interface ResultCallback<T> {
        void onResult(Object result);
    }

    /**
     * The holder class is loaded only when getInstance first runs, so the singleton is created
     * lazily without locking.
     */
    private static final class InstanceHolder {
        private static final TaskQueue INSTANCE = new TaskQueue();
    }

    static final class TaskExecutor {
        private final String name;
        private final ExecutorService pool;

        private TaskExecutor(String name, int poolSize, int threadPriority) {
            this.name = name;
            // A pool size of 1 gives a single-thread executor that runs tasks one at a time in
            // submission order; any other size gives a fixed pool of that many threads.
            if (poolSize == 1) {
                this.pool = Executors.newSingleThreadExecutor(new NamedThreadFactory(this.name, threadPriority));
            } else {
                this.pool = Executors.newFixedThreadPool(poolSize, new NamedThreadFactory(this.name, threadPriority));
            }
        }

        public final Future<?> submit(final NamedRunnable namedRunnable) {
            // The runnable is wrapped as a callable that returns null and has no callback, so the
            // returned Future only signals completion or failure.
            return submitCallable(new NamedCallable<Object>() {
                @Override
                public Object call() throws Exception {
                    namedRunnable.run();
                    return null;
                }
            }, null);
        }

        final <V> Future<V> submitCallable(final NamedCallable<V> callable, final Object callback) {
            // Once the pool is shut down, submissions return null instead of throwing, so every
            // execute method can return null.
            if (this.pool.isShutdown() || this.pool.isTerminated()) {
                Logger.warn("executor is Shutdown");
                return null;
            }

            final AtomicReference<Thread> atomicThread = new AtomicReference<Thread>();
            return this.pool.submit(new Callable<V>() {
                @Override
                public V call() throws Exception {
                    atomicThread.set(Thread.currentThread());
                    // If the callable throws, the exception is kept in the Future and no callback
                    // is posted.
                    V result = callable.call();
                    // The callback is run on the main thread
                    if (callback instanceof ResultCallback) {
                        TaskQueue.mainHandler.post(new ResultCallbackRunnable(TaskExecutor.this, callback, result));
                    } else if (callback instanceof Runnable) {
                        TaskQueue.mainHandler.post((Runnable) callback);
                    }

                    return result;
                }
            });
        }

        public static class NamedThreadFactory implements ThreadFactory {
            private final ThreadGroup group;
            private final AtomicInteger counter;
            private final String namePrefix;
            private final int priority;
            private final boolean daemon;

            private NamedThreadFactory(String name, int priority, byte unused) {
                this.counter = new AtomicInteger(1);
                SecurityManager securityManager = System.getSecurityManager();
                // With a security manager present, its thread group is used; otherwise threads
                // join the group of whichever thread creates the factory.
                this.group = securityManager != null ? securityManager.getThreadGroup()
                        : Thread.currentThread().getThreadGroup();
                this.namePrefix = name + "-";
                this.priority = priority;
                // daemon is only read to decide whether the uncaught-exception logger is
                // installed, and this constructor sets it to true.
                this.daemon = true;
            }

            public NamedThreadFactory(String name, int priority) {
                this(name, priority, (byte) 0);
            }

            @Override
            public Thread newThread(Runnable runnable) {
                // Names run prefix-1, prefix-2 and so on. A stack size of 0 leaves the choice to
                // the platform.
                Thread newThread = new Thread(this.group, runnable, this.namePrefix + this.counter
                        .getAndIncrement(), 0);
                if (newThread.isDaemon()) {
                    // Worker threads are made non-daemon even when the creating thread is a
                    // daemon.
                    newThread.setDaemon(false);
                }

                // A priority of 0 leaves the priority inherited from the creating thread.
                if (this.priority != 0) {
                    newThread.setPriority(this.priority);
                }

                if (this.daemon) {
                    newThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread thread, Throwable throwable) {
                            Logger.error(String.format("Thread:%s, Desc:%s", thread.getName(),
                                    throwable.getMessage()), throwable);
                        }
                    });
                }

                return newThread;
            }
        }
    }

    /**
     * I/O tasks share three threads at priority 3, below Thread.NORM_PRIORITY (5).
     */
    private static final TaskExecutor ioQueue = new TaskExecutor("godiva.dia.ioTaskQueue", 3, 3);
    /**
     * Database work runs on one thread, so DB tasks never overlap and run in the order they were
     * submitted.
     */
    private static final TaskExecutor dbQueue = new TaskExecutor("godiva.dia.dbTaskQueue", 1, Thread.NORM_PRIORITY);
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String queueName = "godiva.dia.TaskQueue";

    public static Future<?> executeIo(NamedRunnable runnable) {
        return ioQueue.submit(runnable);
    }

    public static <V> Future<V> executeDbCallable(NamedCallable<V> callable) {
        return dbQueue.submitCallable(callable, null);
    }

    public static Future<?> executeDb(NamedRunnable runnable) {
        return dbQueue.submit(runnable);
    }

    /**
     * The callback receives the callable's return value on the main thread after the call finishes
     * without throwing.
     */
    public static <V> Future<V> executeDbCallable(NamedCallable<V> callable, ResultCallback<V> callback) {
        return dbQueue.submitCallable(callable, callback);
    }

    public static TaskQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TaskQueue() {
    }
}
