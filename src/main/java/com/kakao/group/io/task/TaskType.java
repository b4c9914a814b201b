package com.kakao.group.io.task;

/**
 * Older name of {@link com.kakao.group.io.eventtype.TaskType}: the same constants.
 */
public class TaskType extends com.kakao.group.io.eventtype.TaskType {

    private TaskType() {
    }
}
