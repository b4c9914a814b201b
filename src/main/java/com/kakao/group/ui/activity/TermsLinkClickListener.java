/*
 * Opens the terms URL of the policy loaded on PolicyGuideActivity in CommonWebViewActivity, titled
 * with the terms title resource. The URL is read from activity.policy at tap time.
 */
package com.kakao.group.ui.activity;

import android.view.View;

import com.kakao.group.R;

final class TermsLinkClickListener implements View.OnClickListener {
    private final PolicyGuideActivity activity;

    private TermsLinkClickListener(PolicyGuideActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PolicyGuideActivity activity) {
        return new TermsLinkClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(CommonWebViewActivity.createIntent(activity,
                activity.policy.termsUrl, activity.getResources().getString(R.string.label_for_terms_title)));
    }
}
