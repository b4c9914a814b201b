/*
 * Checkbox listener on BirthdayAgreementActivity that sets the agree button's enabled state to the
 * checkbox's new state, so agreeing is possible only while the box is checked.
 */
package com.kakao.group.ui.activity;

import android.widget.CompoundButton;

final class BirthdayOptionalCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final BirthdayAgreementActivity activity;

    private BirthdayOptionalCheckedListener(BirthdayAgreementActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(BirthdayAgreementActivity activity) {
        return new BirthdayOptionalCheckedListener(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.agreeButton.setEnabled(isChecked);
    }
}
