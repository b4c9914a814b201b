package com.kakao.group.ui.activity;

import android.text.style.ClickableSpan;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.io.http.UrlBuilder;

/**
 * Clickable text span that, when tapped, makes the given CreateUserActivity open the privacy
 * policy URL in CommonWebViewActivity, with a title taken from a string resource.
 */
class PrivacyPolicySpan extends ClickableSpan {
    final CreateUserActivity activity;

    PrivacyPolicySpan(final CreateUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View widget) {
        activity.startActivity(CommonWebViewActivity.createIntent(activity, UrlBuilder.getPrivacyUrl(), activity.getString(R.string.label_for_privacy_title)));
    }
}
