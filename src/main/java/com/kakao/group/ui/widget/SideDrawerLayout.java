/*
 * Changes how a DrawerLayout intercepts touches while its right drawer is open. Touches outside
 * the drawer's on-screen rectangle get the normal DrawerLayout interception. Touches inside it
 * stay with the drawer's content unless the finger moves close to horizontally from where it went
 * down. In that case the saved down event and the current move are both fed to DrawerLayout so it
 * can take over the drag. While the drawer is closed, interception is unchanged, and any exception
 * is logged and leaves the event uncaptured.
 */
package com.kakao.group.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.kakao.group.util.log.Logger;

public class SideDrawerLayout extends DrawerLayout {

    /**
     * Copy of the last ACTION_DOWN, or of the first move seen without one. It is obtained here and
     * recycled before each replacement.
     */
    private MotionEvent initialEvent;
    private static final int INTERCEPT_ACCEPTED = 1;
    private static final int INTERCEPT_REJECTED = 0;
    /**
     * -1 means undecided for the current gesture; an inside ACTION_DOWN resets it.
     */
    private int interceptState = -1;
    /**
     * Found the first time the right drawer is seen open, then reused.
     */
    private View drawerChild;

    public SideDrawerLayout(Context context) {
        super(context);
    }

    public SideDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SideDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            if (isDrawerOpen(Gravity.RIGHT)) {
                if (drawerChild == null) {
                    drawerChild = getDrawerChildView();
                }

                View view = drawerChild;

                // Raw screen coordinates, because they are compared with the drawer's location on
                // screen.
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();

                int[] loc = new int[2];
                view.getLocationOnScreen(loc);

                int lx = loc[0] + view.getWidth();
                int ly = loc[1] + view.getHeight();

                // True when the touch lies outside the drawer's bounds, e.g. a drawer spanning x
                // 300 to 1080 and a touch at x 100.
                boolean shouldMove = (x < loc[0] || x > lx || y < loc[1] || y > ly);

                if (shouldMove) {
                    // The down is stored for outside touches too, so a later move has a start
                    // point.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        if (initialEvent != null) {
                            initialEvent.recycle();
                        }
                        initialEvent = MotionEvent.obtain(event);
                    }
                    result = super.onInterceptTouchEvent(event);
                } else {
                    // 드로어 안에서는 가로 방향으로 움직일 때만 터치를 가로챈다.
                    switch (MotionEventCompat.getActionMasked(event)) {
                        case MotionEvent.ACTION_DOWN: {
                            interceptState = -1;
                            if (initialEvent != null) {
                                initialEvent.recycle();
                            }
                            initialEvent = MotionEvent.obtain(event);
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            // Once the gesture was claimed, DrawerLayout also sees its end so it
                            // can finish the drag, and true keeps the event from the child.
                            if (interceptState == INTERCEPT_ACCEPTED) {
                                super.onInterceptTouchEvent(event);
                                return true;
                            }
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // With no recorded down, this move becomes the start point and the
                            // angle below is undefined-free zero motion.
                            if (initialEvent == null) {
                                initialEvent = MotionEvent.obtain(event);
                            }

                            double startx = initialEvent.getX();
                            double starty = initialEvent.getY();
                            double currentx = event.getX();
                            double currenty = event.getY();

                            double deltax = currentx - startx;
                            double deltay = currenty - starty;

                            // atan2(dx, dy) measures from the vertical axis, so a purely
                            // horizontal move gives ±90 degrees. Example: dx 40 and dy 2 give
                            // about 87 degrees, inside 85 to 105, so the gesture is taken; dx 10
                            // and dy 10 give 45 and it is not.
                            double rad = Math.atan2(deltax, deltay);
                            double deg = rad * 180 / Math.PI;
                            double absDeg = Math.abs(deg);

                            if (absDeg > 85 && absDeg < 105) {
                                interceptState = INTERCEPT_ACCEPTED;
                                // The saved down goes first, so DrawerLayout starts tracking from
                                // where the finger landed.
                                super.onInterceptTouchEvent(initialEvent);
                                result = super.onInterceptTouchEvent(event);
                                return result;
                            } else {
                                // Later moves in the same gesture are checked again against the
                                // original down point.
                                interceptState = INTERCEPT_REJECTED;
                            }
                        }
                    }
                }
            } else {
                result = super.onInterceptTouchEvent(event);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }

    /**
     * Returns the first child that DrawerLayout reports as an open drawer, or null if there is
     * none. isDrawerOpen throws for children that are not drawers; that is swallowed so the search
     * goes on.
     */
    private View getDrawerChildView() {
        for (int i = 0; i < getChildCount(); i++) {
            try {
                if (isDrawerOpen(getChildAt(i))) {
                    return getChildAt(i);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }
}
