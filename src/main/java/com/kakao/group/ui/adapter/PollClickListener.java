/*
 * Forwards a click on a poll item to the holder's media listener as a POLL selection at position
 * 0, without autoplay.
 */
package com.kakao.group.ui.adapter;

import android.view.View;

import com.kakao.group.model.ContentType;

final class PollClickListener implements View.OnClickListener {
    private final ActivityFeedAdapter.PollHolder holder;

    private PollClickListener(ActivityFeedAdapter.PollHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(ActivityFeedAdapter.PollHolder holder) {
        return new PollClickListener(holder);
    }

    @Override
    public final void onClick(View view) {
        // The listener and activity id are read from the holder at click time, so rebinding is
        // honored, and a null listener makes the click do nothing.
        final ActivityFeedAdapter.MediaClickListener listener = holder.mediaListener;
        if (listener != null) {
            listener.onMediaClick(holder.activityId, ContentType.POLL, 0, false);
        }
    }

}
