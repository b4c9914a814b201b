/*
 * Converts a media click into an ActivityDetailParams for the clicked activity, with the content
 * type, position and autoplay flag copied in unchanged. It then hands the params to the static
 * ActivityFeedAdapter.selectActivity.
 */
package com.kakao.group.ui.adapter;

import com.kakao.group.io.event.data.ActivityDetailParams;
import com.kakao.group.model.ContentType;

final class MediaClickAdapterListener implements ActivityFeedAdapter.MediaClickListener {
    private final ActivityFeedAdapter adapter;

    MediaClickAdapterListener(ActivityFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onMediaClick(String activityId, ContentType type, int position, boolean autoPlay) {
        // The params are built fresh on each click, so no selection state is carried over between
        // clicks.
        ActivityDetailParams params = new ActivityDetailParams(activityId);
        params.selectedObject = type;
        params.position = position;
        params.videoAutoPlay = autoPlay;
        ActivityFeedAdapter.selectActivity(params);
    }

}
