/*
 * Background task that sends the current user's parameters as a POST to the API URL built from
 * EncodedConstants.REVISION_0, the same URL PolicyGuideActivity reads its RegistrationModel from.
 */
package com.kakao.group.ui.activity;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.UserApi;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.ui.activity.base.ScreenNamed;

class PolicyAcceptTask extends AbstractTask {
    final PolicyGuideActivity activity;

    PolicyAcceptTask(PolicyGuideActivity activity, ScreenNamed screen, int taskType) {
        super(screen, taskType);
        this.activity = activity;
    }

    @Override
    public final Object execute() throws Throwable {
        // The response is parsed as Void and dropped, so execute always returns null and only
        // whether the request threw matters.
        HttpRequests.execute(HttpRequest2.create(HttpRequest2.Method.POST,
                UrlBuilder.buildApiUrl(EncodedConstants.REVISION_0), UserApi.getUserParams(), Void.class));
        return null;
    }

}
