/*
 * Detects a horizontal drag that starts on a RecyclerView item and follows the finger across
 * items, asking a Callback whether each touched item may join the swipe. onInterceptTouchEvent
 * records the item under the down event and switches into swipe mode once the finger moves more
 * than 100 pixels sideways. After interception the RecyclerView routes moves to onTouchEvent,
 * which checks each newly entered item. Interception is skipped while the list is scrolling, using
 * the state kept by the scroll listener side of the class.
 */
package com.kakao.group.cache;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class ItemTouchTracker<T> extends RecyclerView.OnScrollListener implements RecyclerView.OnItemTouchListener {

    private T downItem;
    private int downPosition;
    private float downX;
    private T currentItem;
    private Callback callback;
    private boolean swiping;
    private boolean downHandled;
    private int scrollState;

    public ItemTouchTracker(RecyclerView recyclerView, Callback callback) {
        recyclerView.addOnItemTouchListener(this);
        // setOnScrollListener replaces any scroll listener already set on the view.
        recyclerView.setOnScrollListener(this);
        this.callback = callback;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // This local shadows the field and stays false, so actions other than down and move are
        // never intercepted.
        boolean swiping = false;

        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return false;
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.downX = e.getX();
                this.swiping = false;

                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (view != null) {
                    // A view with no item leaves the previous downItem, downPosition and
                    // downHandled untouched.
                    T item = (T) callback.findItem(view);

                    if (item != null) {
                        downItem = item;
                        downPosition = recyclerView.getChildAdapterPosition(view);
                        downHandled = false;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                float moveX = e.getX();
                float deltaX = Math.abs(moveX - downX);
                // Only horizontal distance counts; once past 100 the field stays true until the
                // next down, and the callback hears the state on every move.
                if (100.0f < deltaX) {
                    this.swiping = true;
                }
                callback.onSwipeChanged(this.swiping);
                return this.swiping;
            default: break;
        }

        return swiping;
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (swiping) {
                    View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (view != null) {
                        T previousTempItem = currentItem;
                        T item = (T) callback.findItem(view);

                        // Acts only when the finger enters a different item from the last one
                        // seen; currentItem is updated as part of the test.
                        if (item != null && (currentItem = item).equals(previousTempItem) == false) {
                            // Example: a swipe that starts on A and is first reported over A marks
                            // A handled and asks canSwipe(A); if it is first reported over B,
                            // canSwipe(A) is asked once before canSwipe(B). A false answer stops
                            // further checks until the next down.
                            if (currentItem == downItem) {
                                downHandled = true;
                            } else {
                                if (downHandled == false) {
                                    downHandled = true;
                                    if (swiping) {
                                        swiping = callback.canSwipe(downItem, downPosition);
                                    }
                                }
                            }
                            if (swiping) {
                                int position = recyclerView.getChildAdapterPosition(view);
                                this.swiping = callback.canSwipe(currentItem, position);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the item makes the first item of the next gesture count as newly
                // entered.
                currentItem = null;
                break;
            default:
                break;
        }
    }

    public interface Callback<T> {
        void onSwipeChanged(boolean swipe);
        T findItem(View view);
        boolean canSwipe(T item, int position);
    }

    /**
     * Requests from child views to stop interception are ignored.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
