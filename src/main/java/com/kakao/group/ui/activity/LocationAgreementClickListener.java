/*
 * Click handler on ServiceAgreementActivity that opens LocationAgreementActivity with the intent
 * that activity's createIntent builds from the current one.
 */
package com.kakao.group.ui.activity;

import android.view.View;

final class LocationAgreementClickListener implements View.OnClickListener {
    private final ServiceAgreementActivity activity;

    private LocationAgreementClickListener(ServiceAgreementActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ServiceAgreementActivity activity) {
        return new LocationAgreementClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(LocationAgreementActivity.createIntent(activity));
    }
}
