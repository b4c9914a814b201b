/*
 * Stateless RxJava mapping that undoes the wrapping done by ActivityEventFunction, returning the
 * activity field of an ActivityFeedAdapter.ActivityItem; getInstance returns one shared instance.
 */
package com.kakao.group.ui.layout;

import rx.functions.Func1;

import com.kakao.group.ui.adapter.ActivityFeedAdapter;

public final class ActivityModelExtractor implements Func1 {
    private static final ActivityModelExtractor INSTANCE = new ActivityModelExtractor();
    @Override
    public final Object call(Object object) {
        return ((ActivityFeedAdapter.ActivityItem) object).activity;
    }

    private ActivityModelExtractor() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }
}
