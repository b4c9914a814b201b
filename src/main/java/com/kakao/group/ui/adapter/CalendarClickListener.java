/*
 * Forwards a click on a calendar item to the holder's media listener as a CALENDAR selection at
 * position 0, without autoplay.
 */
package com.kakao.group.ui.adapter;

import android.view.View;

import com.kakao.group.model.ContentType;

final class CalendarClickListener implements View.OnClickListener {
    private final ActivityFeedAdapter.CalendarHolder holder;

    private CalendarClickListener(ActivityFeedAdapter.CalendarHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(ActivityFeedAdapter.CalendarHolder holder) {
        return new CalendarClickListener(holder);
    }

    @Override
    public final void onClick(View view) {
        final ActivityFeedAdapter.MediaClickListener listener = holder.mediaListener;
        if (listener != null) {
            // The id comes from holder.item.activity at click time, unlike the other media
            // listeners that read holder.activityId, so item and activity must be set once the
            // listener is non-null.
            listener.onMediaClick(holder.item.activity.id, ContentType.CALENDAR, 0, false);
        }
    }

}
