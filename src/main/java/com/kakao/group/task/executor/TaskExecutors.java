package com.kakao.group.task.executor;

import com.kakao.group.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors that background tasks can be handed to with {@code executor(...)}.
 */
public final class TaskExecutors {

    /** Work off the main thread, such as decoding an image. */
    public static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new NamedThreadFactory("background"));

    private TaskExecutors() {
    }
}
