/*
 * Consumes every touch event that reaches it, including those none of its children handle, so
 * touches on the frame do not fall through to views behind it. Only onTouchEvent is overridden, so
 * children still get events first.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class NoClickThroughFrameLayout extends FrameLayout {
    public NoClickThroughFrameLayout(Context context) {
        super(context);
    }

    public NoClickThroughFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoClickThroughFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // prevent underlying views from becoming touchable
        return true;
    }
}
