/*
 * Opens the privacy agreement URL of the policy loaded on PolicyGuideActivity in
 * CommonWebViewActivity, titled with the privacy title resource. The URL is read from
 * activity.policy at tap time.
 */
package com.kakao.group.ui.activity;

import android.view.View;

import com.kakao.group.R;

final class PrivacyLinkClickListener implements View.OnClickListener {
    private final PolicyGuideActivity activity;

    private PrivacyLinkClickListener(PolicyGuideActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PolicyGuideActivity activity) {
        return new PrivacyLinkClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(CommonWebViewActivity.createIntent(activity,
                activity.policy.privacyAgreementUrl, activity.getResources().getString(R.string.label_for_privacy_title)));
    }
}
