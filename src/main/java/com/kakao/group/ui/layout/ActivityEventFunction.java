package com.kakao.group.ui.layout;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.adapter.ActivityFeedAdapter;

/**
 * Stateless singleton that wraps an ActivityModel in a feed item, the inverse of
 * ActivityModelExtractor.
 */
public final class ActivityEventFunction implements f.c.e_2 {
    private static final ActivityEventFunction INSTANCE = new ActivityEventFunction();

    public static f.c.e_2 getInstance() {
        return INSTANCE;
    }
    @Override
    public final Object a(Object x0) {
        return new ActivityFeedAdapter.ActivityItem((ActivityModel) x0);
    }

    private ActivityEventFunction() {
    }
}
