/*
 * Background task that fetches one activity's details by id. FeedFragment starts it when a push
 * for its group arrives while the feed is in the foreground. The returned activity is added to the
 * list in the fragment's ACTIVITY_DETAIL success branch.
 */
package com.kakao.group.ui.fragment;

import com.kakao.group.io.api.ActivityApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.ui.activity.base.ScreenNamed;

class ActivityDetailTask extends AbstractTask {
    private final FeedFragment owner;

    final String activityId;

    ActivityDetailTask(FeedFragment owner, ScreenNamed screen, int taskName, String activityId) {
        super(screen, taskName);
        this.owner = owner;
        this.activityId = activityId;
    }

    @Override
    public final Object execute() throws Throwable {
        return ActivityApi.getActivityDetail(activityId, true);
    }
}
