/*
 * RxJava action that moves an ActivityModel from the presenter's notice data into the feed adapter
 * and then restarts the presenter's expiry timers.
 */
package com.kakao.group.ui.layout;

import rx.functions.Action1;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.adapter.ActivityFeedAdapter;

final class ActivityRemoveAndPostConsumer implements Action1 {
    private final ActivityListLayout presenter;

    @Override
    public final void call(final Object object) {
        final ActivityModel activity = (ActivityModel) object;
        // activityData may be null here, and the notice view is rebound only when the activity was
        // actually in its list; the feed add and timer restart below happen either way.
        if (presenter.activityData != null && presenter.activityData.activities.contains(activity)) {
            presenter.activityData.activities.remove(activity);
            presenter.bindNoticeView();
        }

        presenter.activityAdapter.add(new ActivityFeedAdapter.ActivityItem(activity));
        presenter.subscribePungTimers();
    }

    ActivityRemoveAndPostConsumer(ActivityListLayout presenter) {
        this.presenter = presenter;
    }
}
