/*
 * Collects options for opening the activity detail screen: a fixed activity id plus public mutable
 * flags, a selected content type and a position. createIntent forwards these along with a group id
 * and name.
 */
package com.kakao.group.io.event.data;

import android.content.Context;
import android.content.Intent;

import com.kakao.group.model.ContentType;
import com.kakao.group.ui.activity.ActivityDetailActivity;

public class ActivityDetailParams
{
    public final String activityId;
    public boolean videoAutoPlay;
    public ContentType selectedObject;
    public boolean showEmotions;
    public int position;

    public ActivityDetailParams(final String activityId) {
        this.activityId = activityId;
    }

    public final Intent createIntent(final Context context, final int groupId, final String name) {
        // The sixth argument is fixed at true; fields never set pass through as false, null or 0.
        return ActivityDetailActivity.createIntent(context, groupId, name, this.activityId, this.showEmotions, true, this.selectedObject, this.position, this.videoAutoPlay);
    }
}
