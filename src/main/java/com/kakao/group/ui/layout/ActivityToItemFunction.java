/*
 * Stateless Rx mapper, shared as a single instance, that wraps each ActivityModel in a new
 * ActivityFeedAdapter.ActivityItem, the reverse direction of ActivityItemFunction, building a
 * fresh item on every call.
 */
package com.kakao.group.ui.layout;

import rx.functions.Func1;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.adapter.ActivityFeedAdapter;

public final class ActivityToItemFunction implements Func1 {
    @Override
    public final Object call(Object object) {
        return new ActivityFeedAdapter.ActivityItem((ActivityModel) object);
    }

    private ActivityToItemFunction() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    private static final ActivityToItemFunction INSTANCE = new ActivityToItemFunction();
}
