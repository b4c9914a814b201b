/*
 * Watches touches on a ViewPager to tell a tap from a swipe, then passes every event on to normal
 * pager handling. A move more than 20 px from the down position marks a drag, but only while a
 * swipe listener is set. An up within 20 px with no drag is logged as a click on the current page.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.kakao.group.util.log.Logger;

public class StoreViewPager extends ViewPager {
  private boolean dragging;
  private float touchStartX;
  private StoreViewPager.ItemClickListener itemClickListener;
  private StoreViewPager.SwipeListener swipeListener;

  public StoreViewPager(Context context) {
    super(context);
  }

  public StoreViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnSwipeListener(StoreViewPager.SwipeListener listener) {
    this.swipeListener = listener;
  }

  public void setOnItemClickListener(StoreViewPager.ItemClickListener listener) {
    this.itemClickListener = listener;
  }

  public boolean onTouchEvent(MotionEvent ev) {
    float touchX = ev.getX();
    switch(ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        this.touchStartX = touchX;
        this.dragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
        // Without a swipe listener, dragging stays false and only the distance at release decides
        // a tap.
        if(!this.dragging && this.swipeListener != null && Math.abs(this.touchStartX - touchX) > 20.0F) {
          this.dragging = true;
        }
        break;
      case MotionEvent.ACTION_UP:
        if(!this.dragging && Math.abs(this.touchStartX - touchX) < 20.0F) {
          Logger.log("+++ itemClicked " + this.getCurrentItem());
        }
        break;
    }

    // The pager still gets every event, so paging works whatever the tap detection decides.
    return super.onTouchEvent(ev);
  }

  public interface ItemClickListener {
  }

  public interface SwipeListener {
  }
}
