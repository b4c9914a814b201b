/*
 * Immutable event that names an activity and whether a comment was added to it or deleted from it.
 */
package com.kakao.group.model;

public class CommentUIEventModel {
    public enum ActionType {
        ADD,
        DELETE
    }

    public final String     activityId;
    public final ActionType actionType;

    public CommentUIEventModel(String activityId, ActionType actionType) {
        this.activityId = activityId;
        this.actionType = actionType;
    }
}
