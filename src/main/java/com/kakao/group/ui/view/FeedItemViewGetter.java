/*
 * Maps each incoming tick to the activityModel field that the wrapped FeedPostingItemView holds at
 * that moment; the tick value itself is ignored.
 */
package com.kakao.group.ui.view;

import com.kakao.group.model.ActivityModel;

import rx.functions.Func1;

final class FeedItemViewGetter implements Func1<Long, ActivityModel> {
    private final FeedPostingItemView feedItemView;

    @Override
    public final ActivityModel call(Long tick) {
        return feedItemView.activityModel;
    }

    FeedItemViewGetter(FeedPostingItemView view) {
        feedItemView = view;
    }
}
