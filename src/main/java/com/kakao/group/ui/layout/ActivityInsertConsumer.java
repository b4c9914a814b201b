/*
 * Rx consumer that casts each emitted value to an ActivityFeedAdapter.ActivityItem and passes it
 * to the owning layout's adapter through updateItem with the flag set to true.
 */
package com.kakao.group.ui.layout;

import rx.functions.Action1;

import com.kakao.group.ui.adapter.ActivityFeedAdapter;

public final class ActivityInsertConsumer implements Action1 {
    private final ActivityListLayout owner;

    @Override
    public final void call(Object object) {
        ActivityFeedAdapter.ActivityItem item = (ActivityFeedAdapter.ActivityItem) object;
        owner.activityAdapter.updateItem(item, true);
    }

    public ActivityInsertConsumer(ActivityListLayout owner) {
        this.owner = owner;
    }
}
