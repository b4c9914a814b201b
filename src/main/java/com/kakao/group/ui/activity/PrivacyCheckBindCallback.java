/*
 * Rx source that emits the required-privacy checkbox state of PolicyGuideActivity, first its
 * current value on subscribe and then each change.
 */
package com.kakao.group.ui.activity;

import rx.Observable;
import rx.Subscriber;

final class PrivacyCheckBindCallback implements Observable.OnSubscribe<Boolean> {
    private final PolicyGuideActivity activity;

    PrivacyCheckBindCallback(PolicyGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(final Subscriber<? super Boolean> subscriber) {
        activity.privacyRequiredCheck.setOnCheckedChangeListener(checked -> subscriber.onNext(checked));
        // The current value is pushed after the listener is installed, so subscribers see the
        // present state right away.
        subscriber.onNext(activity.privacyRequiredCheck.isChecked());
    }
}
