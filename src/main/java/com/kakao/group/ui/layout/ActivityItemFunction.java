package com.kakao.group.ui.layout;

import com.kakao.group.ui.adapter.ActivityFeedAdapter;

/**
 * Maps an adapter item to its ActivityModel. It holds no state, so one shared instance serves
 * every call.
 */
final class ActivityItemFunction implements f.c.e_2 {
    @Override
    public final Object a(Object object) {
        return ((ActivityFeedAdapter.ActivityItem) object).activity;
    }

    private ActivityItemFunction() {
    }

    public static f.c.e_2 getInstance() {
        return INSTANCE;
    }

    private static final ActivityItemFunction INSTANCE = new ActivityItemFunction();
}
