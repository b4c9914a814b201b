/*
 * Click handler for the agree-all control of PolicyGuideActivity that flips the all-check and
 * copies the new state to the terms, required privacy and birthday checkboxes.
 */
package com.kakao.group.ui.activity;

import android.view.View;

final class AgreeAllClickListener implements View.OnClickListener {
    private final PolicyGuideActivity activity;

    private AgreeAllClickListener(PolicyGuideActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PolicyGuideActivity activity) {
        return new AgreeAllClickListener(activity);
    }

    @Override
    public void onClick(View v) {

        // The all-check is read before anything changes, so the new state is its inverse, and it
        // is set last, after the three boxes it controls.
        boolean check = !activity.allCheck.isChecked();
        activity.termsCheck.setChecked(check);
        activity.privacyRequiredCheck.setChecked(check);
        activity.birthdayCheck.setChecked(check);
        activity.allCheck.setChecked(check);
    }
}
