package com.kakao.group.ui.layout;

import com.kakao.group.ui.adapter.ActivityFeedAdapter;

/**
 * Stateless singleton that unwraps a feed item back to its ActivityModel, the inverse of
 * ActivityEventFunction.
 */
public final class ActivityModelExtractor implements f.c.e_2 {
    private static final ActivityModelExtractor getInstance = new ActivityModelExtractor();
    @Override
    public final Object a(Object x0) {
        return ((ActivityFeedAdapter.ActivityItem) x0).activity;
    }

    private ActivityModelExtractor() {
    }

    public static f.c.e_2 getInstance() {
        return getInstance;
    }
}
