/*
 * Rx source that emits the birthday checkbox state of PolicyGuideActivity, first its current value
 * on subscribe and then each change.
 */
package com.kakao.group.ui.activity;

import rx.Observable;
import rx.Subscriber;

final class BirthdayCheckBindCallback implements Observable.OnSubscribe<Boolean> {
    private final PolicyGuideActivity activity;

    BirthdayCheckBindCallback(PolicyGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(final Subscriber<? super Boolean> subscriber) {
        activity.birthdayCheck.setOnCheckedChangeListener(checked -> subscriber.onNext(checked));
        // The starting value is pushed after the listener is installed, so a subscriber gets the
        // current state at once.
        subscriber.onNext(activity.birthdayCheck.isChecked());
    }
}
