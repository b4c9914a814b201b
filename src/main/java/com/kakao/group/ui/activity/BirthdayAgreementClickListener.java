/*
 * Click handler on ServiceAgreementActivity that opens BirthdayAgreementActivity with the intent
 * that activity's createIntent builds from the current one.
 */
package com.kakao.group.ui.activity;

import android.view.View;

final class BirthdayAgreementClickListener implements View.OnClickListener {
    private final ServiceAgreementActivity activity;

    private BirthdayAgreementClickListener(ServiceAgreementActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ServiceAgreementActivity activity) {
        return new BirthdayAgreementClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(BirthdayAgreementActivity.createIntent(activity));
    }
}
