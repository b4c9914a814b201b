/*
 * RxJava action that drops an ActivityModel from the presenter's activity data and rebinds the
 * notice view to match.
 */
package com.kakao.group.ui.layout;

import rx.functions.Action1;

import com.kakao.group.model.ActivityModel;

public final class ActivityRemoveConsumer implements Action1 {
    private final ActivityListLayout presenter;

    @Override
    public final void call(final Object object) {
        final ActivityModel activity = (ActivityModel) object;
        // There is no null check, so activityData must already be set when this runs.
        presenter.activityData.activities.remove(activity);
        presenter.bindNoticeView();
    }

    public ActivityRemoveConsumer(final ActivityListLayout presenter) {
        this.presenter = presenter;
    }
}
