/*
 * A background task that returns the cached notification center list without any network call. Its
 * result is delivered under whatever task type the constructor receives, which
 * NotificationCenterDialog uses for its cache fallback.
 */
package com.kakao.group.ui.fragment.dialog;

import com.kakao.group.io.cache.NotificationTable;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.ui.activity.base.ScreenNamed;

class NotificationFetchTask extends AbstractTask {
    final NotificationCenterDialog dialog;

    NotificationFetchTask(NotificationCenterDialog dialog, ScreenNamed screenNamed, int taskType) {
        super(screenNamed, taskType);
        this.dialog = dialog;
    }

    @Override
    public final Object execute() throws Throwable {
        return NotificationTable.loadNotiCenterList();
    }
}
