/*
 * Stateless RxJava mapping that turns each ActivityModel into a new
 * ActivityFeedAdapter.ActivityItem; since it keeps no state, getInstance hands out one shared
 * instance.
 */
package com.kakao.group.ui.layout;

import rx.functions.Func1;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.adapter.ActivityFeedAdapter;

public final class ActivityEventFunction implements Func1 {
    private static final ActivityEventFunction INSTANCE = new ActivityEventFunction();

    public static Func1 getInstance() {
        return INSTANCE;
    }
    @Override
    public final Object call(Object object) {
        return new ActivityFeedAdapter.ActivityItem((ActivityModel) object);
    }

    private ActivityEventFunction() {
    }
}
