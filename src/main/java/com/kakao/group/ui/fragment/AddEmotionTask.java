/*
 * Background task that sends one chosen emotion for an activity. FeedFragment starts it when an
 * emotion is selected in the list. The returned ActivityEmotionModel updates the row and shows a
 * toast in the fragment's ADD_EMOTION success branch.
 */
package com.kakao.group.ui.fragment;

import com.kakao.group.io.api.ActivityApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.ui.activity.base.ScreenNamed;

class AddEmotionTask extends AbstractTask {
    private final FeedFragment owner;

    final String activityId;

    final String emotion;

    AddEmotionTask(FeedFragment owner, ScreenNamed screen, int taskName, String activityId, String emotion) {
        super(screen, taskName);
        this.owner = owner;
        this.activityId = activityId;
        this.emotion = emotion;
    }

    @Override
    public final Object execute() throws Throwable {
        return ActivityApi.addEmotion(activityId, emotion);
    }
}
