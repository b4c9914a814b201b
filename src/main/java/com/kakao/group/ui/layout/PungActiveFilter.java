/*
 * Rx predicate applied to adapter models in subscribePungTimers: it passes only activities that
 * have a pung time with remaining time above zero.
 */
package com.kakao.group.ui.layout;

import rx.functions.Func1;

import com.kakao.group.model.ActivityModel;

final class PungActiveFilter implements Func1 {
    private final ActivityListLayout owner;

    @Override
    public final Object call(Object object) {
        ActivityModel activity = (ActivityModel) object;
        return activity.hasPungTime() && !ActivityListLayout.isPungExpired(activity);
    }

    PungActiveFilter(ActivityListLayout owner) {
        this.owner = owner;
    }
}
