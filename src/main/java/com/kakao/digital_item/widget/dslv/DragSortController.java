package com.kakao.digital_item.widget.dslv;

import android.view.MotionEvent;
import android.view.View;

/**
 * Starts a drag when a row is touched on its drag handle (sortEnabled) and drops it on the row under
 * the finger when released. Removal by gesture (removeEnabled/removeMode) is not supported.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    public int dragHandleId;
    public int removeMode;
    public boolean removeEnabled;
    public boolean sortEnabled = true;

    private final DragSortListView listView;
    private int dragFrom = -1;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!listView.isDragEnabled() || !sortEnabled) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragFrom = -1;
                int position = listView.pointToPosition(x, y);
                if (position != DragSortListView.INVALID_POSITION && isOnHandle(position, x, y)) {
                    dragFrom = position;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragFrom < 0) {
                    return false;
                }
                int edge = listView.getHeight() / 6;
                if (edge > 0 && y < edge) {
                    listView.dragScroll(-(edge - y) / (float) edge);
                } else if (edge > 0 && y > listView.getHeight() - edge) {
                    listView.dragScroll((y - (listView.getHeight() - edge)) / (float) edge);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragFrom < 0) {
                    return false;
                }
                int to = listView.pointToPosition(x, y);
                if (to == DragSortListView.INVALID_POSITION) {
                    to = y < 0 ? listView.getFirstVisiblePosition() : listView.getLastVisiblePosition();
                }
                listView.drop(dragFrom, to);
                dragFrom = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragFrom = -1;
                return false;
            default:
                return dragFrom >= 0;
        }
    }

    private boolean isOnHandle(int position, int x, int y) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        View handle = dragHandleId == 0 ? row : row.findViewById(dragHandleId);
        if (handle == null) {
            return false;
        }
        int[] listLocation = new int[2];
        int[] handleLocation = new int[2];
        listView.getLocationOnScreen(listLocation);
        handle.getLocationOnScreen(handleLocation);
        int left = handleLocation[0] - listLocation[0];
        int top = handleLocation[1] - listLocation[1];
        return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
    }
}
