/*
 * Forwards a tap on one image of a multi-image scrap to the holder's media listener as a SCRAP
 * selection for that image.
 */
package com.kakao.group.ui.adapter;

import com.kakao.group.model.ContentType;
import com.kakao.group.ui.view.FeedScrapView;

final class ScrapImageClickListener implements FeedScrapView.OnMultiImageClickListener {
    private final ActivityFeedAdapter.ScrapHolder holder;

    ScrapImageClickListener(ActivityFeedAdapter.ScrapHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onImageClick(int position) {
        final ActivityFeedAdapter.MediaClickListener listener = holder.mediaListener;
        if (listener != null) {
            // The index is shifted by one, so image 0 is reported as position 1, which keeps it
            // apart from the plain scrap click that reports 0.
            listener.onMediaClick(holder.activityId, ContentType.SCRAP, position + 1, false);
        }
    }

}
