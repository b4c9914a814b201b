/*
 * Forwards a click on a scrap item to the holder's media listener as a SCRAP selection at position
 * 0, without autoplay.
 */
package com.kakao.group.ui.adapter;

import android.view.View;

import com.kakao.group.model.ContentType;

final class ScrapClickListener implements View.OnClickListener {
    private final ActivityFeedAdapter.ScrapHolder holder;

    private ScrapClickListener(ActivityFeedAdapter.ScrapHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(ActivityFeedAdapter.ScrapHolder holder) {
        return new ScrapClickListener(holder);
    }

    @Override
    public final void onClick(View view) {
        // The listener and activity id are read from the holder at click time, so rebinding takes
        // effect, and a null listener makes the click do nothing.
        final ActivityFeedAdapter.MediaClickListener listener = holder.mediaListener;
        if (listener != null) {
            listener.onMediaClick(holder.activityId, ContentType.SCRAP, 0, false);
        }
    }

}
