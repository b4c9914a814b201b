/*
 * Rx source that emits the terms checkbox state of PolicyGuideActivity, first its current value on
 * subscribe and then each change.
 */
package com.kakao.group.ui.activity;

import rx.Observable;
import rx.Subscriber;

final class PolicyCheckBindCallback implements Observable.OnSubscribe<Boolean> {
    private final PolicyGuideActivity activity;

    PolicyCheckBindCallback(PolicyGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(final Subscriber<? super Boolean> subscriber) {
        activity.termsCheck.setOnCheckedChangeListener(checked -> subscriber.onNext(checked));
        // The current value is pushed after the listener is set, so each subscriber starts with
        // the present state.
        subscriber.onNext(activity.termsCheck.isChecked());
    }
}
