package com.kakao.group.ui.adapter;

import android.view.View;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ContentType;

final class VideoClickListener implements View.OnClickListener {
    private final ActivityFeedAdapter.VideoHolder holder;
    private final ActivityModel activity;

    private VideoClickListener(ActivityFeedAdapter.VideoHolder holder, ActivityModel activity) {
        this.holder = holder;
        this.activity = activity;
    }

    public static View.OnClickListener create(ActivityFeedAdapter.VideoHolder holder, ActivityModel activity) {
        return new VideoClickListener(holder, activity);
    }

    @Override
    public final void onClick(View view) {
        // holder.mediaListener must be non-null when clicked. The activity is captured at creation, and
        // autoPlay is false for a plain tap.
        holder.mediaListener.onMediaClick(activity.id, ContentType.VIDEO, 0, false);
    }

}
