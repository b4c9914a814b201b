/*
 * Background task that fetches the page after the given cursor for FeedFragment.onLoadMore.
 * Preview feeds use getActivityList and all others use getGroupInfo by id, with no URI fallback.
 */
package com.kakao.group.ui.fragment;

import com.kakao.group.io.api.ActivityApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.ui.activity.base.ScreenNamed;

class LoadMoreActivitiesTask extends AbstractTask {
    private final FeedFragment owner;

    final String cursor;

    LoadMoreActivitiesTask(FeedFragment owner, ScreenNamed screen, int taskName, String cursor) {
        super(screen, taskName);
        this.owner = owner;
        this.cursor = cursor;
    }

    @Override
    public final Object execute() throws Throwable {

        if (owner.isPreview) {
            return ActivityApi.getActivityList(owner.groupId, cursor);
        }

        return ActivityApi.getGroupInfo(owner.groupId, cursor);
    }
}
