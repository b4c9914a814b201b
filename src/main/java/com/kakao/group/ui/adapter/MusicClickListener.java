/*
 * Forwards a click on a music item to the holder's media listener as a KAKAO_MUSIC selection at
 * position 0, without autoplay.
 */
package com.kakao.group.ui.adapter;

import android.view.View;

import com.kakao.group.model.ContentType;

final class MusicClickListener implements View.OnClickListener {
    private final ActivityFeedAdapter.MusicHolder holder;

    private MusicClickListener(ActivityFeedAdapter.MusicHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(ActivityFeedAdapter.MusicHolder holder) {
        return new MusicClickListener(holder);
    }

    @Override
    public final void onClick(View view) {
        // The listener and activity id are read from the holder at click time, so a rebound holder
        // is honored, and a null listener makes the click do nothing.
        final ActivityFeedAdapter.MediaClickListener listener = holder.mediaListener;
        if (listener != null) {
            listener.onMediaClick(holder.activityId, ContentType.KAKAO_MUSIC, 0, false);
        }
    }

}
