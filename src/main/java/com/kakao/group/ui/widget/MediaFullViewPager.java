/*
 * View pager that stops page swipes during multi-finger moves or while flipping is disabled, by
 * refusing ACTION_MOVE events in both the intercept and touch handlers. With interception
 * declined, those moves go to the child views instead of paging.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MediaFullViewPager extends SwipeControlViewPager {
    private boolean flipEnabled = true;

    public MediaFullViewPager(Context context) {
        super(context);
        setupPageMargin();
    }

    public MediaFullViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPageMargin();
    }

    private void setupPageMargin() {
        float pageMarginDp = 0;
        // Converts dp to pixels by screen density; with 0 dp the margin is 0 px.
        int pageMarginPx = (int) (pageMarginDp * getContext().getResources().getDisplayMetrics().density);
        setPageMargin(pageMarginPx);
    }

    public void setFlipEnabled(boolean enabled) {
        flipEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is compared directly, which works for moves because ACTION_MOVE carries no
        // pointer index bits.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && (ev.getPointerCount() > 1 || !flipEnabled)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && (ev.getPointerCount() > 1 || !flipEnabled)) {
            return false;
        }
        // An IllegalArgumentException from the base touch handling is treated as an unhandled
        // event.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // exceptions from the base pager's touch handling are ignored
        }
        return false;
    }
}
