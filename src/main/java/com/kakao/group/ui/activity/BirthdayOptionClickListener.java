/*
 * Click handler on BirthdayAgreementActivity that starts an AgreeBirthdayTask with task type
 * AGREE_BIRTHDAY_CONSENT, passing the activity as both of the task's first two arguments, so the
 * task's context and its callback target are the same activity.
 */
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
        // Each tap builds and starts a new executor tagged AGREE_BIRTHDAY_CONSENT.
        final AgreeBirthdayTask uiExecutor = new AgreeBirthdayTask(activity, activity, TaskType.AGREE_BIRTHDAY_CONSENT);
        uiExecutor.start();
    }
}
