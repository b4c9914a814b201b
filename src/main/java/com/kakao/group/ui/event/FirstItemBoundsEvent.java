package com.kakao.group.ui.event;

/**
 * Posted while a feed list scrolls: the bounds of its first row while that row is on top, else
 * EMPTY. offset is the row's top, how far the list has scrolled up.
 */
public class FirstItemBoundsEvent {
    public static final FirstItemBoundsEvent EMPTY = new FirstItemBoundsEvent(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public final int offset;

    public FirstItemBoundsEvent(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.offset = top;
    }

    public boolean hasOffset() {
        return this != EMPTY;
    }
}
