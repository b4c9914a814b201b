package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2.HttpMethod;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.RegistrationModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.TermsDetailLayout;

/**
 * Shows one policy page from the help list: 0 terms of use, 1 privacy, 2 location service terms.
 * The terms and privacy addresses come from the policy the server gives.
 */
public class TermsDetailActivity extends BaseActivity2 {

    private TermsDetailLayout layout;
    private int policyType;

    public static Intent createIntent(Context context, int policyType) {
        Intent intent = new Intent(context, TermsDetailActivity.class);
        intent.putExtra("policy_type", policyType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new TermsDetailLayout(this);
        setContentView(layout.rootView);

        policyType = getIntent().getIntExtra("policy_type", 0);
        if (policyType == 2) {
            setTitle(R.string.title_for_agree_location_terms);
            layout.termsView.loadUrl(UrlBuilder.getLocationUrl());
        } else {
            setTitle(policyType == 1 ? R.string.label_for_privacy_title : R.string.label_for_terms_title);
            new AbstractTask(this, TaskType.LOAD_POLICY) {
                @Override
                public final Object execute() throws Throwable {
                    return HttpRequests.execute(HttpRequest2.create(HttpMethod.GET,
                            UrlBuilder.buildApiUrl(EncodedConstants.REVISION_0), RegistrationModel.class)).body;
                }
            }.start();
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        if (event.taskName == TaskType.LOAD_POLICY) {
            RegistrationModel policy = (RegistrationModel) event.result;
            layout.termsView.loadUrl(policyType == 1 ? policy.privacyUrl : policy.termsUrl);
        }
        return false;
    }
}
