/*
 * Background task that withdraws birthday consent with an HTTP DELETE built from UrlBuilder and
 * the user params. It then clears the agreement flag and the stored birthday in AccountManager and
 * returns the response's birthday string. The activity's progress indicator is shown before the
 * request.
 */
package com.kakao.group.ui.activity;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.UserApi;
import com.kakao.group.io.dto.UserBirthdayResponse;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.ui.activity.base.ScreenNamed;

class DisagreeBirthdayTask extends AbstractTask {

    DisagreeBirthdayTask(BirthdayAgreementActivity activity, ScreenNamed actor, int taskType) {
        super(actor, taskType);
        this.activity = activity;
    }

    @Override public Object execute() throws Throwable {
        UserBirthdayResponse response = HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.Method.DELETE,
            UrlBuilder.buildApiUrl(UrlBuilder.joinPath(EncodedConstants.encodedString64, EncodedConstants.encodedString205)),
            UserApi.getUserParams(), UserBirthdayResponse.class)).body;
        // Read before the local state is cleared; the AccountManager changes happen only after the
        // request succeeds and its body is read, so a thrown request leaves them untouched.
        String birthday = response.birthday;
        AccountManager.getInstance().setBirthdayAgreed(false);
        AccountManager.getInstance().setBirthday(null);
        return birthday;
    }

    @Override protected void onPreExecute() throws Exception {
        activity.showProgress();
    }

    final BirthdayAgreementActivity activity;
}
