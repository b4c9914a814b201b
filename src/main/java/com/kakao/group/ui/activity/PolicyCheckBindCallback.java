package com.kakao.group.ui.activity;

import f.b_2;
import f.f_2;

final class PolicyCheckBindCallback implements b_2.a_2 {
    private final PolicyGuideActivity activity;

    PolicyCheckBindCallback(PolicyGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final Object value) {
        PolicyGuideActivity activity = this.activity;
        final f_2 subscriber = (f_2) value;
        // Forwards later changes of the terms box to the subscriber, then emits the current state
        // immediately.
        activity.termsCheck.setOnCheckedChangeListener(checked -> PolicyGuideActivity.access$1900(subscriber, checked));
        subscriber.a_(activity.termsCheck.isChecked());
    }
}
