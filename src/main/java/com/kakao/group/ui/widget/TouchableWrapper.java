/*
 * Wraps a child view to watch touches without consuming them. The public pressed flag shows
 * whether a finger is down, and an OnMapTouchListener is told when a press turns into a drag and
 * when that drag ends. Every event is still passed on to the children.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {
    public boolean pressed = false;
    private boolean dragging = false;
    private float downX = 0;
    private float downY = 0;

    public TouchableWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchableWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // A drag starts once the pointer moves more than 12 units on either axis from the
                // down point, and is reported only once per gesture. With no listener set, no drag
                // is recorded.
                if (!dragging && mapTouchListener != null &&
                        (Math.abs(ev.getX() - downX) > 12 || Math.abs(ev.getY() - downY) > 12)) {
                    mapTouchListener.onDragStarted();
                    dragging = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragging && (mapTouchListener != null)) {
                    mapTouchListener.onDragEnded();
                }
                pressed = false;
                break;

            // A cancel clears pressed but reports no drag end.
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    // 감싼 뷰의 드래그 시작과 종료를 알리는 리스너.
    public interface OnMapTouchListener {
        void onDragStarted();

        void onDragEnded();
    }

    private OnMapTouchListener mapTouchListener;

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }
}
