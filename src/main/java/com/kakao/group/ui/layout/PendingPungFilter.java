/*
 * Rx predicate applied to the activityData notices in subscribePungTimers: it passes only
 * activities that have a pung time with remaining time above zero.
 */
package com.kakao.group.ui.layout;

import rx.functions.Func1;

import com.kakao.group.model.ActivityModel;

final class PendingPungFilter implements Func1 {
    private final ActivityListLayout owner;

    @Override
    public final Object call(Object object) {
        ActivityModel activity = (ActivityModel) object;
        return activity.hasPungTime() && !ActivityListLayout.isPungExpired(activity);
    }

    PendingPungFilter(ActivityListLayout owner) {
        this.owner = owner;
    }
}
