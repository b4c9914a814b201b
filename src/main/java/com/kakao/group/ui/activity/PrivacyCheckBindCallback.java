package com.kakao.group.ui.activity;

import f.b_2;
import f.f_2;

final class PrivacyCheckBindCallback implements b_2.a_2 {
    private final PolicyGuideActivity activity;

    PrivacyCheckBindCallback(PolicyGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final Object value) {
        PolicyGuideActivity activity = this.activity;
        final f_2 subscriber = (f_2) value;
        // Forwards later changes of the privacy box to the subscriber, then emits the current
        // state immediately.
        activity.privacyRequiredCheck.setOnCheckedChangeListener(checked -> PolicyGuideActivity.access$2000(subscriber, checked));
        subscriber.a_(activity.privacyRequiredCheck.isChecked());
    }
}
