/*
 * RxJava action that casts each incoming object to ActivityModel, wraps it in a new feed item and
 * appends it to the presenter's activity adapter; any other type fails with ClassCastException.
 */
package com.kakao.group.ui.layout;

import rx.functions.Action1;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.adapter.ActivityFeedAdapter;

public final class ActivityClickConsumer implements Action1 {
    private final ActivityListLayout presenter;
    @Override
    public final void call(Object object) {
        final ActivityModel model = (ActivityModel) object;
        presenter.activityAdapter.add(new ActivityFeedAdapter.ActivityItem(model));
    }

    public ActivityClickConsumer(final ActivityListLayout presenter) {
        this.presenter = presenter;
    }
}
