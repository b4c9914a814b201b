/*
 * Stateless Rx mapper, shared as a single instance, that turns an ActivityFeedAdapter.ActivityItem
 * into the ActivityModel it holds so item streams can be filtered on model fields.
 */
package com.kakao.group.ui.layout;

import rx.functions.Func1;

import com.kakao.group.ui.adapter.ActivityFeedAdapter;

final class ActivityItemFunction implements Func1 {
    @Override
    public final Object call(Object object) {
        return ((ActivityFeedAdapter.ActivityItem) object).activity;
    }

    private ActivityItemFunction() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    private static final ActivityItemFunction INSTANCE = new ActivityItemFunction();
}
