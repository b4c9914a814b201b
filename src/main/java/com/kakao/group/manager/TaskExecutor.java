/*
 * Runs background work on fixed named executor queues and delivers results and completion
 * callbacks to the Android main thread. ExecutorQueue wraps each executor: submitTask times the
 * task, posts a Callback or Runnable to mainHandler after it returns, and schedules a cancel on
 * the shared timeout thread. The queues, the timeout scheduler and the main handler are static and
 * outlive any instance, while each instance owns only the HandlerThread behind postForResult.
 * dispose shuts the queues down and initialize builds replacements, so initialize must run after a
 * dispose before new submissions can succeed.
 */
package com.kakao.group.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.kakao.group.build.AppConfig;
import com.kakao.group.error.SingleThreadExecutors;
import com.kakao.group.util.NamedThreadFactory;
import com.kakao.group.util.StackTraces;
import com.kakao.group.util.log.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Task를 처리하는 Manager
 */
public final class TaskExecutor implements Singletons.Disposable {

    /**
     * One named executor with a fixed timeout; the name goes to the thread factory and is what the
     * debug thread checks compare against.
     */
    static class ExecutorQueue {

        private final String name;
        private final ExecutorService executor;
        private final long timeoutMs;

        private ExecutorQueue(String name, int poolSize, int priority) {
            this.name = name;
            // 15 × 60 × 1000 = 900,000 ms, counted from submission, so time spent waiting in the
            // queue uses up the same budget.
            this.timeoutMs = 15 * 60 * 1000;

            // One thread uses the single-thread executor; larger sizes get a pool with core and
            // maximum both set to poolSize over an unbounded queue.
            if (poolSize == 1) {
                this.executor = SingleThreadExecutors.newExecutor(new NamedThreadFactory(this.name, priority));
            } else {
                NamedThreadFactory threadFactory = new NamedThreadFactory(this.name, priority);
                this.executor = new SingleThreadExecutors.TimedThreadPoolExecutor(poolSize,
                        poolSize, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        threadFactory);
            }
        }

        public final Future<?> submit(final NamedRunnable runnable) {
            // Adapts the runnable to a Task that returns null and carries the runnable's tag; the
            // Task's default 100 ms heavy threshold applies.
            Future<?> result = submitTask(new Task<Object>() {
                @Override
                public Object call() throws Exception {
                    runnable.run();
                    return null;
                }

                @Override
                public final String getTag() {
                    return runnable.tag;
                }
            }, null);
            return result;
        }

        final void shutdown() {
            executor.shutdown();
        }

        final <V> Future<V> submitTask(final Task<V> task, final Object callback) {

            // Returns null instead of throwing, so callers of any submit method must allow for a
            // null Future after dispose.
            if (executor.isShutdown() || executor.isTerminated()) {
                Logger.error("executor is Shutdown");
                return null;
            }
            if (AppConfig.debuggable) {
                final String msg = String.format("%s is running in %s, caller %s", this.name, Thread.currentThread(), task.getTag());
                // In debug builds, queuing onto the DB access queue from a thread named after that
                // queue throws at once instead of enqueueing.
                if (Thread.currentThread().getName().startsWith(dbTaskQueue.name)) {
                    if (dbTaskQueue.name.equals(this.name)) {
                        // a DB task must not be queued from the DB queue's own thread
                        RuntimeException ex = new RuntimeException(msg);
                        Logger.debug(Logger.LogCategory.IOTASK, ex);
                        throw ex;
                    }
                }

                // An empty tag matches every thread name, so a tag whose stack trace could not be
                // formatted makes every debug submission log this error.
                if (!Thread.currentThread().getName().startsWith(task.getTag())) {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        // nothing is reported for tasks submitted from the main thread
                    }
                } else {
                    Logger.error(Logger.LogCategory.IOTASK, "%s is running in same task, caller %s", this.name, Logger.caller(this));
                }
            }

            final AtomicReference<Thread> threadRef = new AtomicReference<Thread>();
            final Future<V> timeoutFuture = executor.submit(new Callable<V>() {
                @Override
                public V call() throws Exception {
                    threadRef.set(Thread.currentThread());

                    // Milliseconds from the monotonic nanoTime clock; with the default threshold a
                    // 120 ms task is logged and a 99 ms one is not.
                    long start = System.nanoTime() / 1000000;
                    // If the task throws, no callback is posted and the exception is delivered
                    // through the returned Future.
                    final V result = task.call();
                    long end = System.nanoTime() / 1000000;
                    long duration = end - start;
                    if (duration >= task.heavyThresholdMs) {
                        Logger.perf("[Detected HeavyTask] %s / duration : %sms", task.getTag(), duration);
                    }

                    // A Callback receives the result on the main thread and its exceptions are
                    // only logged; a Runnable runs there without the result; null posts nothing.
                    if (callback instanceof Callback<?>) {
                        mainHandler.post(new Runnable() {
                            @SuppressWarnings({"unchecked", "null"})
                            @Override
                            public void run() {
                                try {
                                    ((Callback<V>) callback).onResult(result);
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                            }

                        });

                    } else if (callback instanceof Runnable) {
                        mainHandler.post((Runnable) callback);
                    }
                    return result;
                }
            });

            // One cancel is scheduled per task even when it finishes early; cancel(true)
            // interrupts a still-running task and has no effect on a completed one.
            timeoutChecker.schedule(new Runnable() {
                @Override
                public void run() {
                    timeoutFuture.cancel(true);
                }
            }, timeoutMs, TimeUnit.MILLISECONDS);

            return timeoutFuture;
        }


    }

    /**
     * Tag is the caller's stack trace in debuggable builds and "" otherwise; it labels the task in
     * the heavy-task log and the debug thread check.
     */
    public static abstract class NamedRunnable implements Runnable {
        private long heavyThresholdMs = 100;
        final String tag;

        public NamedRunnable() {
            String tag = "";
            try {
                if (AppConfig.debuggable) {
                    tag = StackTraces.format(Thread.currentThread().getStackTrace());
                }
            } catch (Exception e) {
                Logger.debug(e);
                tag = "";
            }
            this.tag = tag;
        }

        public NamedRunnable(String tag) {
            this.tag = tag;
        }
    }

    public static abstract class Task<V> implements Callable<V> {
        /**
         * Package-visible so code in this package can raise or lower the duration that triggers
         * the heavy-task log.
         */
        long heavyThresholdMs = 100;
        private final String tag;

        public Task() {
            String tag = "";
            try {
                if (AppConfig.debuggable) {
                    tag = StackTraces.format(Thread.currentThread().getStackTrace());
                }
            } catch (Exception e) {
                Logger.debug(e);
                tag = "";
            }
            this.tag = tag;
        }

        /**
         * debug 빌드에서는 호출한 곳의 stack trace, 그 외에는 빈 문자열.
         */
        public String getTag() {
            return tag;
        }
    }

    /**
     * Invoked on the main thread with the value the Task returned.
     */
    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * 단일 스레드로 동작하는 3rd party I/O 큐
     */
    private static ExecutorQueue thirdIoExecutor = new ExecutorQueue("godiva.thirdIoTaskExecutor", 1, Thread.NORM_PRIORITY);


    /**
     * 4개의 스레드로 동작하는 I/O 큐
     */
    private static ExecutorQueue ioTaskQueue = new ExecutorQueue("godiva.ioTaskQueue", 4, Thread.NORM_PRIORITY - 2);


    /**
     * 단일 스레드로 동작하는 DB I/O 큐
     */
    private static ExecutorQueue dbIoTaskQueue = new ExecutorQueue("godiva.dbIoTaskQueue", 1, Thread.NORM_PRIORITY);

    /**
     * 단일 스레드로 동작하는 DB Access 큐
     */
    private static ExecutorQueue dbTaskQueue = new ExecutorQueue("godiva.dbTaskQueue", 1, Thread.NORM_PRIORITY);

    /**
     * Used both as the HandlerThread name and as the label in postForResult's log.
     */
    private String queueName = "godiva.TaskQueue";
    private HandlerThread taskThread = new HandlerThread(queueName);
    private Handler taskHandler;

    /**
     * Shared by all queues and not stopped by dispose, so timeouts keep firing for tasks submitted
     * before it.
     */
    private static ScheduledExecutorService timeoutChecker = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("godiva.TimeoutCheckThread"));

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
        // The thread must be started before getLooper, which waits until the thread's looper is
        // ready.
        taskThread.start();
        taskHandler =  new Handler(taskThread.getLooper());
    }

    /**
     * Builds again the queues that a previous dispose() shut down, so tasks run after the
     * application is created anew in the same process.
     */
    public static synchronized void initialize() {
        // Each queue is checked on its own, so only the queues that were shut down are replaced.
        if (thirdIoExecutor.executor.isShutdown()) {
            thirdIoExecutor = new ExecutorQueue("godiva.thirdIoTaskExecutor", 1, Thread.NORM_PRIORITY);
        }
        if (ioTaskQueue.executor.isShutdown()) {
            ioTaskQueue = new ExecutorQueue("godiva.ioTaskQueue", 4, Thread.NORM_PRIORITY - 2);
        }
        if (dbIoTaskQueue.executor.isShutdown()) {
            dbIoTaskQueue = new ExecutorQueue("godiva.dbIoTaskQueue", 1, Thread.NORM_PRIORITY);
        }
        if (dbTaskQueue.executor.isShutdown()) {
            dbTaskQueue = new ExecutorQueue("godiva.dbTaskQueue", 1, Thread.NORM_PRIORITY);
        }
    }

    public static TaskExecutor getInstance() {
        return Singletons.getInstance(TaskExecutor.class);
    }

    /**
     * Fire-and-forget: the Future is dropped, and a null return after dispose goes unnoticed.
     */
    public static void execute(NamedRunnable task) {
        thirdIoExecutor.submit(task);
    }

    /** Runs the task on the single-thread queue, after the tasks queued there before it. */
    public final Future<?> submitSingleTask(NamedRunnable task) {
        return thirdIoExecutor.submit(task);
    }

    public static Future<?> submit(NamedRunnable task) {
        // Up to four tasks run at once here, so ordering between these tasks is not guaranteed.
        return ioTaskQueue.submit(task);
    }

    public static <V> Future<V> submitForResult(Task<V> task) {
        // This overload runs on the DB access queue, while the overload taking a Callback runs on
        // the I/O queue.
        return dbTaskQueue.submitTask(task, null);
    }

    /**
     * Task가 끝났을 경우, 콜백을 받을 수 있다.
     * 콜백은 생성한 스레드에서 실행되지 않는다.
     */
    public final ChainedRunnable postForResult(Runnable task, Runnable onComplete) {
        if (AppConfig.debuggable){
            Logger.verbose(Logger.LogCategory.IOTASK, "[%s.addTaskForResult] %s", queueName, Logger.caller(this));
        }
        final ChainedRunnable chaindTask = new ChainedRunnable(task, onComplete);
        // Tasks posted here run one at a time on taskThread in the order posted.
        taskHandler.post(chaindTask);
        return chaindTask;

    }

    public static <V> Future<V> submitForResult(Task<V> task, Callback<V> callback) {
        return ioTaskQueue.submitTask(task, callback);
    }

    public static <V> Future<V> submitToDb(Task<V> task, Callback<V> callback) {
        return dbTaskQueue.submitTask(task, callback);
    }

    public final void runOnMainThread(Runnable task) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Logger.debug("currentThread is MainThread, will task.run() at %s", Logger.caller(this));
            // On the main thread the task runs synchronously, before this method returns.
            task.run();
        } else {
            mainHandler.post(task);
        }

    }

    /**
     * shutdown() lets already queued tasks run. Submissions get null until initialize() builds the
     * queues again.
     */
    @Override
    public final synchronized void dispose() {
        // initialize does not restart taskThread; a new thread only comes with a new instance,
        // which Singletons builds after disposeAll.
        taskThread.quit();
        // destroy TaskQueue
        dbTaskQueue.shutdown();
        ioTaskQueue.shutdown();
        dbIoTaskQueue.shutdown();
        thirdIoExecutor.shutdown();
    }

    public static class ChainedRunnable implements Runnable {
        private Runnable task;
        private Runnable onComplete = null;

        /**
         * Leaves both fields null, so run does nothing.
         */
        public ChainedRunnable() {
        }

        public ChainedRunnable(Runnable task, Runnable onComplete) {
            this.task = task;
            this.onComplete = onComplete;
        }

        @Override
        public void run() {
            if (task != null) {
                // If the task throws, onComplete is never posted and the exception propagates on
                // the thread running this.
                task.run();
            }
            if (onComplete != null) {
                mainHandler.post( onComplete);
            }
        }
    }
}
