/*
 * Background task that turns push notifications on or off for one group through
 * PushRegistrationClient and returns the requested state. It shows the activity's progress before
 * running and calls the activity's refreshScreen after finishing.
 */
package com.kakao.group.ui.activity;

import com.kakao.group.io.api.PushRegistrationClient;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.ui.activity.base.ScreenNamed;

class PushToggleTask extends AbstractTask<Boolean> {

    final GroupListActivity activity;
    final boolean enabled;
    final int groupId;

    PushToggleTask(final GroupListActivity activity, final ScreenNamed screenNamed, final int taskType,
            final boolean enabled, final int groupId) {
        super(screenNamed, taskType);

        this.activity = activity;
        this.enabled = enabled;
        this.groupId = groupId;
    }

    @Override
    public Boolean execute() throws Throwable {
        if (enabled) {
            PushRegistrationClient.enablePush(groupId);
        } else {
            PushRegistrationClient.disablePush(groupId);
        }
        // Returns the requested state, not a value read back from the server; an exception from
        // the client call propagates out of execute.
        return enabled;
    }

    @Override
    protected void onPreExecute() throws Exception {
        activity.showProgress();
    }

    @Override
    protected void onPostExecute() throws RuntimeException {
        activity.refreshScreen();
    }
}
