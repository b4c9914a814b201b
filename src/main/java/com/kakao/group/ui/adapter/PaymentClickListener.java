/*
 * Forwards a click on a payment item to the holder's media listener as a PAYMENT selection at
 * position 0, without autoplay.
 */
package com.kakao.group.ui.adapter;

import android.view.View;

import com.kakao.group.model.ContentType;

final class PaymentClickListener implements View.OnClickListener {
    private final ActivityFeedAdapter.PaymentHolder holder;

    private PaymentClickListener(ActivityFeedAdapter.PaymentHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(ActivityFeedAdapter.PaymentHolder holder) {
        return new PaymentClickListener(holder);
    }

    @Override
    public final void onClick(View view) {
        // The listener and activity id are read from the holder at click time, so rebinding takes
        // effect, and a null listener makes the click do nothing.
        final ActivityFeedAdapter.MediaClickListener listener = holder.mediaListener;
        if (listener != null) {
            listener.onMediaClick(holder.activityId, ContentType.PAYMENT, 0, false);
        }
    }

}
