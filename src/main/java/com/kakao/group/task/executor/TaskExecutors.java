package com.kakao.group.task.executor;

import com.kakao.group.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors that background tasks can be started on.
 */
public final class TaskExecutors {
    /** Work that must not wait behind other queues (image loading for a screen); threads as needed. */
    public static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new NamedThreadFactory("godiva.background"));

    private TaskExecutors() {
    }
}
