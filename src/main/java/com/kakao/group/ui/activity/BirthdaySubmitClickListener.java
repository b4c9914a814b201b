package com.kakao.group.ui.activity;

import android.view.View;

import com.kakao.group.io.eventtype.TaskType;

final class BirthdaySubmitClickListener implements View.OnClickListener {
    private final BirthdayAgreementActivity activity;

    private BirthdaySubmitClickListener(BirthdayAgreementActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(BirthdayAgreementActivity activity) {
        return new BirthdaySubmitClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        BirthdayAgreementActivity activity = this.activity;
        // Each tap builds and starts a new executor tagged BIRTHDAY_AGREEMENT_SUBMIT.
        final BirthdayAgreementActivity$2 uiExecutor = new BirthdayAgreementActivity$2(activity, activity, TaskType.BIRTHDAY_AGREEMENT_SUBMIT);
        uiExecutor.start();
    }
}
