/*
 * Background task behind every full feed load and refresh. It picks its request from the owner
 * fragment's state at the moment it runs, and its result is read as an ActivityListResponse.
 */
package com.kakao.group.ui.fragment;

import android.text.TextUtils;

import com.kakao.group.io.api.ActivityApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.ui.activity.base.ScreenNamed;

class LoadActivitiesTask extends AbstractTask {
    private final FeedFragment owner;

    final String cursor;

    LoadActivitiesTask(FeedFragment owner, ScreenNamed screen, int taskName) {
        super(screen, taskName);
        this.owner = owner;
        this.cursor = null;
    }

    @Override
    public final Object execute() throws Throwable {

        // Preview feeds use getActivityList. A non-preview feed with groupId 0 and a non-empty
        // groupUri is looked up by URI, and all others by id. cursor is always null here, so each
        // call asks for the first page.
        if (owner.isPreview) {
            return ActivityApi.getActivityList(owner.groupId, cursor);
        } else if (owner.groupId == 0 && !TextUtils.isEmpty(owner.groupUri)) {
            return ActivityApi.getGroupInfo(owner.groupUri, null);
        } else {
            return ActivityApi.getGroupInfo(owner.groupId, cursor);
        }
    }
}
