/*
 * Func1 predicate over ActivityModel that returns FeedPostingItemView.hasRemainingPungTime for the
 * given activity. The private constructor means getInstance is the only way to obtain it, and it
 * always returns the same object.
 */
package com.kakao.group.ui.view;

import com.kakao.group.model.ActivityModel;

import rx.functions.Func1;

final class ActivityFeedMapper implements Func1<ActivityModel, Boolean> {
    private static final ActivityFeedMapper INSTANCE = new ActivityFeedMapper();

    /**
     * One shared instance without fields serves all callers.
     */
    @Override
    public final Boolean call(ActivityModel activity) {
        return FeedPostingItemView.hasRemainingPungTime(activity);
    }

    public static Func1<ActivityModel, Boolean> getInstance() {
        return INSTANCE;
    }

    private ActivityFeedMapper() {
    }
}
