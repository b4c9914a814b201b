/*
 * Rx action that switches BirthdayAgreementActivity between its agreed and unagreed panels by the
 * emitted flag, showing one container and hiding the other.
 */
package com.kakao.group.ui.activity;

import android.view.View;

import rx.functions.Action1;

final class BirthdayAgreementToggleCallback implements Action1<Object> {
    private final BirthdayAgreementActivity activity;

    BirthdayAgreementToggleCallback(BirthdayAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(final Object value) {
        // The value is cast and unboxed, so a non-Boolean emission throws ClassCastException and
        // null throws NullPointerException; each branch also unchecks the opposite choice.
        if ((Boolean) value) {
            activity.agreedContainer.setVisibility(View.VISIBLE);
            activity.unagreedContainer.setVisibility(View.GONE);
            activity.disagreeCheck.setChecked(false);
        } else {
            activity.agreedContainer.setVisibility(View.GONE);
            activity.unagreedContainer.setVisibility(View.VISIBLE);
            activity.agreeCheck.setChecked(false);
        }
    }
}
