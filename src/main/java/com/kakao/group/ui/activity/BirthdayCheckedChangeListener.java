/*
 * Checkbox listener on BirthdayAgreementActivity that sets the disagree button's enabled state to
 * the checkbox's new state, so the button is usable only while the box is checked.
 */
package com.kakao.group.ui.activity;

import android.widget.CompoundButton;

final class BirthdayCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final BirthdayAgreementActivity activity;

    private BirthdayCheckedChangeListener(BirthdayAgreementActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(BirthdayAgreementActivity activity) {
        return new BirthdayCheckedChangeListener(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.disagreeButton.setEnabled(isChecked);
    }
}
