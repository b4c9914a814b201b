/*
 * Positive-button handler for the birthday consent dialog of CreateUserActivity that records
 * consent and then opens the birth date picker.
 */
package com.kakao.group.ui.activity;

import android.content.DialogInterface;

final class BirthdayDialogConfirmListener implements DialogInterface.OnClickListener {
    private final CreateUserActivity activity;

    private BirthdayDialogConfirmListener(CreateUserActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(CreateUserActivity activity) {
        return new BirthdayDialogConfirmListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Once agreed is true, BirthdayInfoLongClickListener no longer shows the consent dialog on
        // later taps.
        activity.agreed = true;
        activity.birthLayout.showDatePicker();
    }
}
