/*
 * Final-field record of a failed task: its name, an int error code and the throwable. The
 * constructor takes the code second, after the name.
 */
package com.kakao.group.io.event;

public class TaskCommonFailEvent {
    public final int errorCode;
    public final int taskName;
    public final Throwable throwable;

    public TaskCommonFailEvent(final int taskName, final int n, final Throwable throwable) {
        this.taskName = taskName;
        this.errorCode = n;
        this.throwable = throwable;
    }
}
