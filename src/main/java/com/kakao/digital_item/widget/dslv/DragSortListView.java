package com.kakao.digital_item.widget.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose rows are reordered by dragging; its float view manager (a DragSortController)
 * follows the touch and reports the drop here.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    /**
     * Maps how far into the scroll region the drag is (0..1) to a scroll speed.
     */
    public interface DragScrollProfile {
        float getSpeed(float w);
    }

    public interface FloatViewManager {
    }

    private FloatViewManager floatViewManager;
    private DropListener dropListener;
    private DragScrollProfile dragScrollProfile;
    private boolean dragEnabled;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatViewManager(FloatViewManager manager) {
        this.floatViewManager = manager;
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        this.dragScrollProfile = profile;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * Scrolls while a drag is held near the top or bottom edge; w is how deep into that edge
     * region the touch is, negative for the top.
     */
    void dragScroll(float w) {
        if (dragScrollProfile != null && w != 0) {
            float speed = dragScrollProfile.getSpeed(Math.abs(w));
            smoothScrollBy((int) (Math.signum(w) * speed * getHeight() / 10f), 0);
        }
    }

    /**
     * Ends a drag from one row to another and tells the drop listener.
     */
    void drop(int from, int to) {
        if (dragEnabled && dropListener != null && from != to && from >= 0 && to >= 0) {
            dropListener.drop(from, to);
        }
    }
}
