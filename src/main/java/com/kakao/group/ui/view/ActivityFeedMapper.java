package com.kakao.group.ui.view;

import com.kakao.group.model.ActivityModel;

final class ActivityFeedMapper implements f.c.e_2 {
    private static final ActivityFeedMapper INSTANCE = new ActivityFeedMapper();

    /**
     * The argument must be an ActivityModel, or a ClassCastException is thrown. One shared
     * instance without fields serves all callers.
     */
    @Override
    public final Object a(Object obj) {
        return FeedPostingItemView.access$1600((ActivityModel) obj);
    }

    public static f.c.e_2 getInstance() {
        return INSTANCE;
    }

    private ActivityFeedMapper() {
    }
}
