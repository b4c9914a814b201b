/*
 * Lets the user view and withdraw consent to location use. onCreate picks one of two panels from
 * the consent flag kept by AccountManager, and onDisagree runs a background DELETE task. The
 * task's outcome comes back through onTaskSuccess or onTaskFailed under TaskType.DELETE_AGREEMENT.
 * Success switches to the disagreed panel; failure leaves the panel as it was and shows a generic
 * error toast.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.UserApi;
import com.kakao.group.io.dto.AgreedLocationResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.LocationAgreementView;
import com.kakao.group.util.IntentUtils;

public class LocationAgreementActivity extends BaseActivity2 implements LocationAgreementView.LocationAgreementListener {
    private LocationAgreementView agreementLayout;

    public static Intent createIntent(Context context) {
        return new Intent(context, LocationAgreementActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agreementLayout = new LocationAgreementView(this, this);
        setContentView(agreementLayout.rootView);
        // The panel reflects only the locally stored flag; no request is made when the screen
        // opens.
        if (AccountManager.getInstance().isLocationAgreed()) {
            agreementLayout.showOnly(R.id.vg_agreed);
        } else {
            agreementLayout.showOnly(R.id.vg_disagreed);
        }
    }

    @Override public final void onFirstTermsClick() {
        startActivity(IntentUtils.getTermsIntent(this));
    }

    @Override public final void onSecondTermsClick() {
        startActivity(HelpActivity.createIntent(this));
    }

    @Override public final void onDisagree() {
        // The task's result is not used here; it reaches onTaskSuccess or onTaskFailed under
        // DELETE_AGREEMENT, on the activity that started it.
        new AbstractTask(this, TaskType.DELETE_AGREEMENT) {
            @Override public Object execute() throws Throwable {
                String agreedLocation = HttpRequests.execute(
                        HttpRequest2.createWithParts(
                                HttpRequest2.HttpMethod.DELETE,
                                UrlBuilder.buildApiUrl(UrlBuilder.joinPath(EncodedConstants.PRIVACY, EncodedConstants.CONSENT_API)),
                                UserApi.getUserParams(),
                                AgreedLocationResponse.class
                        )
                ).body.agreedLocation;
                // The local flag is cleared only when the response carries agreedLocation; a null
                // field leaves it set, though onTaskSuccess still switches to the disagreed panel.
                if (agreedLocation != null) AccountManager.getInstance().setLocationAgreed(false);
                return agreedLocation;
            }

            @Override protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgress();
            }
        }.start();
    }

    @Override public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.DELETE_AGREEMENT:
                // Pairs with the showProgress call in onPreExecute; both the success and failure
                // branches make this call before changing the screen.
                refreshScreen();
                agreementLayout.showOnly(R.id.vg_disagreed);
                break;
        }
        // Other task names reach the base class unchanged, and so does this one after it is
        // handled.
        return super.onTaskSuccess(event);
    }

    @Override public final boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.DELETE_AGREEMENT:
                refreshScreen();
                DialogHelper.showToast(R.string.toast_for_unknown_error);
                break;
        }
        return super.onTaskFailed(event);
    }
}
