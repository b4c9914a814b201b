package com.kakao.group.ui.activity;

import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.ui.activity.base.ScreenNamed;

/**
 * Fetches the group for the id the activity parsed from its URI. The result is handled under
 * the task type passed in, GET_GROUP.
 */
class RecommendGroupLoadTask extends AbstractTask {
    final RecommendGroupReceiveActivity activity;

    RecommendGroupLoadTask(final RecommendGroupReceiveActivity recommendGroupReceiveActivity, final ScreenNamed screenNamed, final int taskType) {
        super(screenNamed, taskType);
        this.activity = recommendGroupReceiveActivity;
    }

    @Override
    public final Object execute() throws Throwable {
        // This reads activity.groupId at execution time, not at construction.
        return GroupApi.getGroup(this.activity.groupId);
    }

    @Override
    protected final void onPreExecute() throws Exception {
        this.activity.showProgress();
    }
}
