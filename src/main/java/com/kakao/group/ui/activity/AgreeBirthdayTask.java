/*
 * Background task that calls UserApi.agreeBirthday and hands back its return value as the task
 * result; before the call runs, the consent screen that owns it shows its progress indicator.
 */
package com.kakao.group.ui.activity;

import com.kakao.group.io.api.UserApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.ui.activity.base.ScreenNamed;

class AgreeBirthdayTask extends AbstractTask {

    AgreeBirthdayTask(BirthdayAgreementActivity activity, ScreenNamed actor, int taskType) {
        super(actor, taskType);
        this.activity = activity;
    }

    @Override public Object execute() throws Throwable {
        return UserApi.agreeBirthday();
    }

    @Override protected void onPreExecute() throws Exception {
        activity.showProgress();
    }

    final BirthdayAgreementActivity activity;
}
