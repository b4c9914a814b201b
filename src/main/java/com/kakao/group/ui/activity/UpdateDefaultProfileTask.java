package com.kakao.group.ui.activity;

import com.kakao.group.io.api.UserApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.ui.activity.base.ScreenNamed;

/**
 * A task that sends the birthday agreement through UserApi.agreeBirthday, after which the activity
 * sends the profile again. Before it runs, it shows the activity's progress dialog.
 */
class UpdateDefaultProfileTask extends AbstractTask {

    final EditDefaultProfileActivity activity;

    UpdateDefaultProfileTask(EditDefaultProfileActivity activity, ScreenNamed screenNamed, int taskName) {
        super(screenNamed, taskName);
        this.activity = activity;
    }

    @Override
    public final Object execute() throws Throwable {
        return UserApi.agreeBirthday();
    }

    @Override
    protected final void onPreExecute() throws Exception {
        // The progress dialog is shown through the enclosing activity's showProgress.
        activity.showProgress();
    }
}
