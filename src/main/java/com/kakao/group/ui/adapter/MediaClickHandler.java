package com.kakao.group.ui.adapter;

import com.kakao.group.io.event.data.ActivityDetailParams;
import com.kakao.group.model.ContentType;

/**
 * Opens the post whose media was tapped, at the tapped item, through the feed's select event.
 */
final class MediaClickHandler implements ActivityFeedAdapter.MediaClickListener {
    private final ActivityFeedAdapter adapter;

    MediaClickHandler(ActivityFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMediaClick(String activityId, ContentType type, int position, boolean playVideo) {
        ActivityDetailParams params = new ActivityDetailParams(activityId);
        params.groupModel = type;
        params.position = position;
        params.fromPush = playVideo;
        ActivityFeedAdapter.selectActivity(params);
    }
}
