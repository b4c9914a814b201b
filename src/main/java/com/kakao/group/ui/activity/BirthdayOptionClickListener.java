package com.kakao.group.ui.activity;

import android.view.View;

import com.kakao.group.io.eventtype.TaskType;

final class BirthdayOptionClickListener implements View.OnClickListener {
    private final BirthdayAgreementActivity activity;

    private BirthdayOptionClickListener(BirthdayAgreementActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(BirthdayAgreementActivity activity) {
        return new BirthdayOptionClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        BirthdayAgreementActivity activity = this.activity;
        // Each tap builds and starts a new executor tagged BIRTHDAY_AGREEMENT_OPTION.
        final BirthdayAgreementActivity$1 uiExecutor = new BirthdayAgreementActivity$1(activity, activity, TaskType.BIRTHDAY_AGREEMENT_OPTION);
        uiExecutor.start();
    }
}
