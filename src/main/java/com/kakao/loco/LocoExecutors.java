/*
 * Holds the process-wide executors and the main-thread Handler used by the loco code. All of them
 * are created once when the class loads and are reached through static getters. The scheduler is a
 * single-thread scheduled executor, while the message, wake-up and chat-log executors come from
 * SingleThreadExecutors with their own named thread factories. shutdownExecutor gives any executor
 * a bounded shutdown in two stages.
 */
package com.kakao.loco;

import android.os.Handler;
import android.os.Looper;

import com.kakao.group.error.SingleThreadExecutors;
import com.kakao.group.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LocoExecutors {

    public static ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    public static ExecutorService getMsgExecutor() {
        return msgExecutor;
    }

    public static ExecutorService getChatLogExecutor() {
        return chatLogExecutor;
    }

    public static ExecutorService getWakeUpExecutor() {
        return wakeUpExecutor;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Stops new work and waits up to 5 seconds for queued tasks, then interrupts running ones with
     * shutdownNow and waits up to 5 more, so the call blocks for about 10 seconds at most. An
     * interrupt during either wait forces shutdownNow and restores the interrupt flag for the
     * caller.
     */
    public static void shutdownExecutor(ExecutorService executorService) {
        executorService.shutdown();
        try {
            if (!executorService.awaitTermination(5, TimeUnit.SECONDS)) {
                executorService.shutdownNow();
                executorService.awaitTermination(5, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            executorService.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }


    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("loco.Scheduler"));

    private static final ExecutorService msgExecutor = SingleThreadExecutors.newExecutor(new MsgThreadFactory());
    private static final ExecutorService wakeUpExecutor = SingleThreadExecutors.newExecutor(new WakeUpThreadFactory());

    private static final ExecutorService chatLogExecutor = SingleThreadExecutors.newExecutor(new NamedThreadFactory("loco.ChatLogSender"));

    /**
     * Posts work to the main looper, and can be used from any thread because getMainLooper does
     * not need a looper on the calling thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by the matching thread factory each time it creates a thread, so each field holds the
     * latest thread made for its executor.
     */
    private static Thread msgThread;
    private static Thread wakeUpThread;

    private static class WakeUpThreadFactory extends NamedThreadFactory {
        public WakeUpThreadFactory() {
            super("loco.WakeUp");
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = super.newThread(r);
            wakeUpThread = t;
            return t;
        }
    }
    private static class MsgThreadFactory extends NamedThreadFactory {

        public MsgThreadFactory() {
            super("loco.Msg");
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = super.newThread(r);
            msgThread = t;
            return t;
        }
    }

    private LocoExecutors() {}
}
