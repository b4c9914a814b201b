/*
 * Forwards a click on an audio item to the holder's media listener as an AUDIO selection at
 * position 0, without autoplay.
 */
package com.kakao.group.ui.adapter;

import android.view.View;

import com.kakao.group.model.ContentType;

final class AudioClickListener implements View.OnClickListener {
    private final ActivityFeedAdapter.AudioHolder holder;

    private AudioClickListener(ActivityFeedAdapter.AudioHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(ActivityFeedAdapter.AudioHolder holder) {
        return new AudioClickListener(holder);
    }

    @Override
    public final void onClick(View view) {
        // The listener and activity id are read from the holder at click time, so a rebound holder
        // is honored, and a null listener makes the click do nothing.
        final ActivityFeedAdapter.MediaClickListener listener = holder.mediaListener;
        if (listener != null) {
            listener.onMediaClick(holder.activityId, ContentType.AUDIO, 0, false);
        }
    }

}
