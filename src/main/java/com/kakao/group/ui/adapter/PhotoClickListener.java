package com.kakao.group.ui.adapter;

import android.view.View;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ContentType;

final class PhotoClickListener implements View.OnClickListener {
    private final ActivityFeedAdapter.PhotoSingleHolder holder;
    private final ActivityModel activity;

    private PhotoClickListener(ActivityFeedAdapter.PhotoSingleHolder holder, ActivityModel activity) {
        this.holder = holder;
        this.activity = activity;
    }

    public static View.OnClickListener create(ActivityFeedAdapter.PhotoSingleHolder holder, ActivityModel activity) {
        return new PhotoClickListener(holder, activity);
    }

    @Override
    public final void onClick(View view) {
        // holder.mediaListener must be set before any click; there is no null check here. The activity
        // id is fixed when the listener is created.
        holder.mediaListener.onMediaClick(activity.id, ContentType.IMAGE, 0, false);
    }

}
