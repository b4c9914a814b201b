/*
 * Scrolls a ListView in code toward a target position frame by frame, and can stop a running fling
 * through reflection. FlingRunnable.start() begins a long Scroller run and posts the runnable.
 * Each frame turns the scroller's movement into an accumulated offset, capped per frame, and
 * applies it with setSelectionFromTop. When the target position is visible or timeoutMillis has
 * passed, one more frame runs, then the list snaps to the target with setSelection and stops.
 */
package com.kakao.scroller;

import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ListViewScroller {
    public ListView listView;
    public Interpolator interpolator;
    int maxStep;
    long timeoutMillis;

    public ListViewScroller(ListView listView, Interpolator interpolator) {
        this.listView = listView;
        // 600 dp in pixels; at density 2.0 this is 1200, making the per-frame cap 3 × 1200 = 3600
        // px.
        this.maxStep = (int) (600 * listView.getContext().getResources().getDisplayMetrics().density);
        // After 400 ms the loop ends within two frames whether or not the target was reached.
        this.timeoutMillis = 400;
        this.interpolator = interpolator;
    }

    /**
     * AbsListView 는 fling 을 취소하는 인터페이스를 제공하지 않기 때문에,
     * Reflection 을 이용해 mFlingRunnable 의 endFling() 을 호출한다.
     */
    private Field flingRunnableField = null;
    private Method endFlingMethod = null;

    /**
     * The reflected field and method are looked up once and cached; any failure, such as a missing
     * member, is swallowed, so the call then does nothing.
     */
    public final void endFling() {
        try {
            if (flingRunnableField == null) {
                flingRunnableField = AbsListView.class.getDeclaredField("mFlingRunnable");
                flingRunnableField.setAccessible(true);
            }
            // Null when no fling is running, in which case there is nothing to end.
            Object flingRunnable = flingRunnableField.get(listView);
            if (flingRunnable != null) {
                if (endFlingMethod == null) {
                    Class<?> FlingRunnable = Class.forName("android.widget.AbsListView$FlingRunnable");
                    endFlingMethod = FlingRunnable.getDeclaredMethod("endFling");
                    endFlingMethod.setAccessible(true);
                }
                endFlingMethod.invoke(flingRunnable);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 첫 번째 자식의 top 에 paddingTop 을 더한 값을 반환한다.
     */
    public static int getListTopOffset(AbsListView absListView) {
        // An empty list reports 0.
        int topOffset = 0;
        if (absListView.getChildCount() > 0) {
            View firstChild = absListView.getChildAt(0);
            topOffset = firstChild.getTop();
            topOffset += firstChild.getPaddingTop();
        }
        return topOffset;
    }

    public interface FlingCallback {

    }

    public class FlingRunnable implements Runnable {
        private int lastY;
        private Scroller scroller;
        private int listPosition;
        private int topOffset;
        private int targetPosition;
        private long startTime;
        private int direction;
        FlingCallback callback;
        private int scrolledOffset;
        private boolean reachedEnd;

        public FlingRunnable(int listPosition, int topOffset, int targetPosition, Interpolator interpolator, int direction) {
            this.scroller = new Scroller(listView.getContext(), interpolator);
            this.targetPosition = targetPosition;
            this.listPosition = listPosition;
            this.topOffset = topOffset;
            this.direction = direction;
        }

        public final void start() {
            // Cleared on each start, so a callback set before start() is dropped.
            callback = null;
            startTime = System.currentTimeMillis();
            // The distance, maxStep × 150 (180000 px when maxStep is 1200), over 3000 ms is far
            // longer than the 400 ms timeout, which always stops the loop first.
            scroller.startScroll(0, 0, 0, maxStep * 50 * 3, 3000);
            listView.post(this);
        }

        @Override
        public void run() {
            scroller.computeScrollOffset();

            // Direction 2000 watches the first visible row; any other value watches the last one.
            int visualPosition = (direction == 2000) ? listView.getFirstVisiblePosition() : listView.getLastVisiblePosition();

            // For 2000 the first child must also sit at or below the list top. For 2001 position
            // alone counts; any other direction value ends only by timeout.
            boolean reachedPosition = visualPosition == targetPosition &&
                    ((direction == 2000 && ListViewScroller.getListTopOffset(listView) >= 0) || direction == 2001);

            boolean timeout = (System.currentTimeMillis() - startTime) >= timeoutMillis;

            if (reachedPosition || timeout) {
                boolean finish = false;

                // The first time the stop condition holds, reachedEnd is set and one more frame
                // scrolls. The second time, the list snaps and run() returns without reposting.
                if (reachedEnd) {
                    listView.setSelection(targetPosition);
                    scroller.forceFinished(true);
                    finish = true;

                    if (callback != null)
                    listView.post(new Runnable() {
                        @Override public void run() {
                            FlingCallback finishedCallback = callback;
                        }
                    });

                } else {
                    reachedEnd = true;
                }

                if (finish) return;
            }

            int currY = scroller.getCurrY();
            int deltaY = Math.abs(currY - lastY);
            // Caps each frame's move. Example: with maxStep 1200, a jump of 5000 px adds only
            // 3600, while a 200 px step adds 200, subtracted instead for directions other than
            // 2000.
            if (deltaY > maxStep * 3) {
                scrolledOffset = (direction == 2000) ? scrolledOffset + (maxStep * 3) : scrolledOffset - (maxStep * 3);
            } else {
                scrolledOffset = (direction == 2000) ? scrolledOffset + deltaY : scrolledOffset - deltaY;
            }
            lastY = currY;

            // listPosition stays fixed, so the whole motion is expressed as a growing offset from
            // the original topOffset.
            listView.setSelectionFromTop(listPosition, scrolledOffset + topOffset);
            // Reposts itself so the next step runs on a later frame.
            listView.post(this);

        }
    }
}
