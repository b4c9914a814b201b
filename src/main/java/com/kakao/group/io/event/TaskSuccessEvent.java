/*
 * Final-field record of a finished task: its name, a container id string and the untyped result,
 * which readers must cast to use.
 */
package com.kakao.group.io.event;

public class TaskSuccessEvent {
    public final String taskContainerId;
    public final int taskName;
    public final Object result;

    public TaskSuccessEvent(final int taskName, final String taskContainerId, final Object result) {
        this.taskName = taskName;
        this.taskContainerId = taskContainerId;
        this.result = result;
    }
}
