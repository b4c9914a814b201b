/*
 * A list that lets some children keep their own touch gestures instead of the list taking them for
 * scrolling: web views, view pagers and HorizontalListView instances. After inflation it walks its
 * own view tree once to collect those children. onInterceptTouchEvent then checks whether the
 * touch falls inside a visible one; if so it feeds the event to the list's own onTouchEvent
 * without intercepting, so both the child and the list see the gesture. isChildTouching remembers
 * that the list began tracking such a gesture, so the list can take the final ACTION_UP.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.kakao.group.ui.widget.HorizontalListView;

import java.util.ArrayList;

public class NonLockingListView extends ListView {
    /**
     * Static and shared by all instances, reused for each hit test instead of being allocated per
     * event.
     */
    private static final Rect tempRect = new Rect();
    private boolean isChildTouching = false;

    /**
     * Filled once in onFinishInflate, so views added to the list later, such as adapter rows, are
     * not included.
     */
    private final ArrayList<View> nonLockingViews = new ArrayList<View>();

    public NonLockingListView(Context context) {
        super(context);
    }

    public NonLockingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonLockingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the list had claimed a gesture over a collected child, it takes the lifting finger
        // here: it passes the UP to onTouchEvent and intercepts it, which ends its own tracking.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && isChildTouching) {
            isChildTouching = false;
            onTouchEvent(ev);
            return true;
        } else if (!isChildTouching && !isTouchInViews(ev, nonLockingViews)) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Inside a collected child, the list still asks whether it would intercept, but it
            // returns false so the child keeps the events; if it would intercept, it drives its
            // own onTouchEvent alongside the child.
            isChildTouching = super.onInterceptTouchEvent(ev);
            if (isChildTouching) {
                onTouchEvent(ev);
            }

            return false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        collectNonLockingViews(this);
    }

    /**
     * Depth-first search: a matching view is added without searching its children, and any other
     * ViewGroup is descended into.
     */
    private void collectNonLockingViews(View view) {
        if (view instanceof WebView || view instanceof ViewPager || view instanceof HorizontalListView) {
            nonLockingViews.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                collectNonLockingViews(group.getChildAt(i));
            }
        }
    }

    private static boolean isTouchInViews(MotionEvent event, ArrayList<View> views) {
        // Tests the pointer that caused this action, so on a second finger down that finger's
        // position is checked; getHitRect gives each view's bounds in its parent's coordinates,
        // and these are compared directly with the list-relative point.
        int index = event.getActionIndex();
        float x = event.getX(index);
        float y = event.getY(index);

        for (View view : views) {
            if (!isVisibleOrAnimating(view))
                continue;
            view.getHitRect(tempRect);
            if (tempRect.contains((int) x, (int) y))
                return true;
        }
        return false;
    }

    private static boolean isVisibleOrAnimating(View view) {
        // A view that is fading or sliding still counts while an animation is set on it, even when
        // it is not VISIBLE.
        return view.getVisibility() == View.VISIBLE || view.getAnimation() != null;
    }
}
