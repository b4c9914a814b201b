package com.kakao.group.ui.view;

import com.kakao.group.model.ActivityModel;

import rx.Subscriber;

/**
 * Refreshes a feed row's countdown digits on every tick.
 */
final class CountdownSubscriber extends Subscriber<ActivityModel> {
    private final FeedPostingItemView view;

    CountdownSubscriber(FeedPostingItemView view) {
        this.view = view;
    }

    @Override
    public void onNext(ActivityModel activityModel) {
        view.updatePungCountdown();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
