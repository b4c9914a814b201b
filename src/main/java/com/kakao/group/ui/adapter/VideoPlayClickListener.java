/*
 * Forwards a tap on a video's play control to the holder's media listener as a VIDEO selection
 * with autoplay set to true.
 */
package com.kakao.group.ui.adapter;

import android.view.View;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ContentType;

final class VideoPlayClickListener implements View.OnClickListener {
    /**
     * Supplies the listener at click time; it must be non-null by then.
     */
    private final ActivityFeedAdapter.VideoHolder holder;
    /**
     * Fixed at creation, so the activity id does not change if the holder is rebound.
     */
    private final ActivityModel activity;

    private VideoPlayClickListener(ActivityFeedAdapter.VideoHolder holder, ActivityModel activity) {
        this.holder = holder;
        this.activity = activity;
    }

    public static View.OnClickListener create(ActivityFeedAdapter.VideoHolder holder, ActivityModel activity) {
        return new VideoPlayClickListener(holder, activity);
    }

    @Override
    public final void onClick(View view) {
        // Same as the plain video click, except autoPlay is true. holder.mediaListener must be non-null
        // when clicked.
        holder.mediaListener.onMediaClick(activity.id, ContentType.VIDEO, 0, true);
    }

}
