/*
 * Touch listener that turns a press held for the system long-press timeout into a call to
 * TextContentView.onLongClick. It always returns false, so the touched view still runs its own
 * touch handling.
 */
package com.kakao.group.ui.view;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class PostBodyTouchListener implements View.OnTouchListener {
    final TextContentView textContentView;
    /**
     * Set on a down event and cleared on up or on any action other than move; the delayed task
     * acts only while it is still true.
     */
    boolean longPressPending;
    /**
     * The most recently scheduled task. An older task finds that it no longer matches and does
     * nothing, so a quick tap followed by a second press cannot fire early from the first timer.
     */
    private Runnable pendingLongPress;

    public PostBodyTouchListener(TextContentView textContentView) {
        this.textContentView = textContentView;
        this.longPressPending = false;
    }


    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                longPressPending = true;
                // A new Handler binds to the calling thread's Looper, which is the UI thread for
                // touch events, so the task runs on that thread.
                Handler longPressHandler = new Handler();
                longPressHandler.postDelayed(pendingLongPress = new Runnable() {
                    @Override
                    public void run() {
                        if (longPressPending && pendingLongPress == this) {
                            longPressPending = false;
                            textContentView.onLongClick(view);
                        }
                    }
                }, ViewConfiguration.getLongPressTimeout());
                break;
            // With no break here, control falls through to the move case's break. Movement alone
            // leaves the pending long press armed.
            case MotionEvent.ACTION_UP:
                longPressPending = false;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                longPressPending = false;
                break;
        }
        return false;
    }
}
