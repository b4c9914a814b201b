/*
 * Background task that removes the current emotion from one activity. FeedFragment starts it when
 * an emotion is deselected and clears the emotion from the row in its REMOVE_EMOTION success
 * branch.
 */
package com.kakao.group.ui.fragment;

import com.kakao.group.io.api.ActivityApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.ui.activity.base.ScreenNamed;

class RemoveEmotionTask extends AbstractTask {
    private final FeedFragment owner;

    final String activityId;

    RemoveEmotionTask(FeedFragment owner, ScreenNamed screen, int taskName, String activityId) {
        super(screen, taskName);
        this.owner = owner;
        this.activityId = activityId;
    }

    @Override
    public final Object execute() throws Throwable {
        return ActivityApi.removeEmotion(activityId);
    }
}
