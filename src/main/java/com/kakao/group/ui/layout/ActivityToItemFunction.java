package com.kakao.group.ui.layout;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.adapter.ActivityFeedAdapter;

/**
 * Wraps an ActivityModel in a new adapter item, the reverse of ActivityItemFunction. One stateless
 * instance is shared.
 */
public final class ActivityToItemFunction implements f.c.e_2 {
    @Override
    public final Object a(Object object) {
        return new ActivityFeedAdapter.ActivityItem((ActivityModel) object);
    }

    private ActivityToItemFunction() {
    }

    public static f.c.e_2 getInstance() {
        return INSTANCE;
    }

    private static final ActivityToItemFunction INSTANCE = new ActivityToItemFunction();
}
