/*
 * Click handler on BirthdayAgreementActivity that starts a DisagreeBirthdayTask with task type
 * DISAGREE_BIRTHDAY_CONSENT, passing the activity as both of its first two arguments; going by the
 * code, the work it starts is the disagree task.
 */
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
        // Each tap builds and starts a new executor tagged DISAGREE_BIRTHDAY_CONSENT.
        final DisagreeBirthdayTask uiExecutor = new DisagreeBirthdayTask(activity, activity, TaskType.DISAGREE_BIRTHDAY_CONSENT);
        uiExecutor.start();
    }
}
