package com.kakao.group.ui.activity;

import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.ui.activity.base.ScreenNamed;

/**
 * Fetches the group for the id the outer activity parsed from its URI. The result is handled under
 * the task type passed in, GET_GROUP.
 */
class RecommendGroupLoadTask extends AbstractTask {
    final RecommendGroupReceiveActivity outer;

    RecommendGroupLoadTask(final RecommendGroupReceiveActivity recommendGroupReceiveActivity, final ScreenNamed screenNamed, final int n) {
        super(screenNamed, n);
        this.outer = recommendGroupReceiveActivity;
    }

    @Override
    public final Object execute() throws Throwable {
        // This reads outer.groupId at execution time, not at construction.
        return GroupApi.getGroup(this.outer.groupId);
    }

    @Override
    protected final void onPreExecute() throws Exception {
        this.outer.showProgress();
    }
}
