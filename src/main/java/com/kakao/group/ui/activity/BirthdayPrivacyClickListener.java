/*
 * Click handler on BirthdayAgreementActivity that opens CommonWebViewActivity on the privacy URL
 * from UrlBuilder, titled with the privacy title string resource. The URL is looked up on each
 * tap, not when the listener is built.
 */
package com.kakao.group.ui.activity;

import android.view.View;

import com.kakao.group.R;
import com.kakao.group.io.http.UrlBuilder;

final class BirthdayPrivacyClickListener implements View.OnClickListener {
    private final BirthdayAgreementActivity activity;

    private BirthdayPrivacyClickListener(BirthdayAgreementActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(BirthdayAgreementActivity activity) {
        return new BirthdayPrivacyClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(CommonWebViewActivity.createIntent(activity,
                UrlBuilder.getPrivacyUrl(), activity.getString(R.string.label_for_privacy_title)));
    }
}
