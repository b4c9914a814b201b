package com.kakao.group.ui.layout;

import rx.functions.Action1;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.adapter.ActivityFeedAdapter;

/**
 * Moves an activity out of the notice list, if it is there, and appends it to the feed.
 */
final class ActivityRemoveAndPostConsumer implements Action1 {
    private final ActivityListLayout presenter;

    @Override
    public final void call(final Object object) {
        final ActivityListLayout layout = presenter;
        final ActivityModel activity = (ActivityModel) object;
        // The notice view is rebound only when something was actually removed.
        if (layout.activityData != null && layout.activityData.activities.contains(activity)) {
            layout.activityData.activities.remove(activity);
            layout.bindNoticeView();
        }

        // The item is added even when it was not in the notice list or activityData is null.
        layout.activityAdapter.add(new ActivityFeedAdapter.ActivityItem(activity));
        // Timers are re-subscribed only after the adapter holds the new item.
        layout.subscribePungTimers();
    }

    ActivityRemoveAndPostConsumer(ActivityListLayout presenter) {
        this.presenter = presenter;
    }
}
