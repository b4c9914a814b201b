/*
 * Forwards a click on a location item to the holder's media listener as a LOCATION selection at
 * position 0, without autoplay.
 */
package com.kakao.group.ui.adapter;

import android.view.View;

import com.kakao.group.model.ContentType;

final class LocationClickListener implements View.OnClickListener {
    private final ActivityFeedAdapter.LocationHolder holder;

    private LocationClickListener(ActivityFeedAdapter.LocationHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(ActivityFeedAdapter.LocationHolder holder) {
        return new LocationClickListener(holder);
    }

    @Override
    public final void onClick(View view) {
        // The listener and activity id are read from the holder when the click happens, so
        // rebinding is honored, and a null listener turns the click into a no-op.
        final ActivityFeedAdapter.MediaClickListener listener = holder.mediaListener;
        if (listener != null) {
            listener.onMediaClick(holder.activityId, ContentType.LOCATION, 0, false);
        }
    }

}
