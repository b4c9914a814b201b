/*
 * A ViewPager whose swiping can be turned off entirely, and which can leave touches to listed
 * child views on each page. With swiping off, the pager neither intercepts nor handles touches.
 * With swiping on, a touch inside a visible view listed for the current page is left to that view.
 * Any exception from the superclass intercept is logged and treated as not intercepting.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kakao.group.util.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SwipeControlViewPager extends ViewPager {
    /**
     * Maps a page index to the ids of views on that page whose touches the pager leaves alone.
     */
    private Map<Integer, List<Integer>> noSwipeAreas = new ConcurrentHashMap<Integer, List<Integer>>();
    private boolean swipeEnabled = true;

    public SwipeControlViewPager(Context context) {
        super(context);
    }

    public SwipeControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches the children leave unhandled must not drag the pages while swiping is off.
        if (!swipeEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }

        int page = getCurrentItem();
        List<Integer> ids = noSwipeAreas.get(page);
        if (ids != null && ids.size() > 0) {
            for (Integer id : ids) {
                View view = findViewById(id);
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    Rect rc = new Rect();
                    view.getHitRect(rc);
                    // Returning false lets the touched view keep the gesture.
                    if (rc.contains((int) ev.getX(), (int) ev.getY())) {
                        return false;
                    }
                }
            }
        }

        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            LogHelper.Logger.logError(e);
            return false;
        }
    }
}
