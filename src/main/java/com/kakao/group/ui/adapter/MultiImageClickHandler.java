package com.kakao.group.ui.adapter;

import com.kakao.group.model.ContentType;
import com.kakao.group.ui.view.FeedScrapView;

/**
 * A tap on one image of a scrap opens it like a tap on the scrap, at that image.
 */
final class MultiImageClickHandler implements FeedScrapView.OnMultiImageClickListener {
    private final ActivityFeedAdapter.ScrapHolder holder;

    MultiImageClickHandler(ActivityFeedAdapter.ScrapHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onImageClick(int position) {
        if (holder.mediaListener != null) {
            holder.mediaListener.onMediaClick(holder.activityId, ContentType.SCRAP, position, false);
        }
    }
}
