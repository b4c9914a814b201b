/*
 * Scrolls a ListView quickly to its first or last item. stopFling first ends any running fling
 * through reflection into AbsListView's private fling runnable. An AutoScroller then reposts
 * itself each frame and moves the list with setSelectionFromTop, using a Scroller's eased distance
 * capped per frame. It stops once the target item is in place or flingDuration has passed, and
 * snaps there with setSelection.
 */
package com.kakao.scroll;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ListFlingController {
	public ListView listView;

	int flingDistance;

	long flingDuration;

	public interface ScrollCallback {

	}

	public ListFlingController(ListView listView, Interpolator interpolator) {
		super();

		this.listView = listView;

		// Converts 600 density-independent pixels to pixels, so density 2.0 gives 1200.
		// AutoScroller caps each frame's step at three times this value.
		flingDistance = (int) (600f * listView.getContext().getResources().getDisplayMetrics().density);
		// Milliseconds after which an AutoScroller may stop, wherever the list is.
		flingDuration = 400;

		this.interpolator = interpolator;
	}

	public Interpolator interpolator;

	/**
	 * Reflection handles are looked up on first use and cached. Any lookup or call failure is
	 * swallowed, so stopFling then does nothing.
	 */
	private Field flingRunnableField = null;
	private Method endFlingMethod = null;

	@SuppressWarnings("unchecked")
	public final void stopFling() {
		try {
			if (flingRunnableField == null) {
				flingRunnableField = AbsListView.class.getDeclaredField("mFlingRunnable");
				flingRunnableField.setAccessible(true);
			}
			Object flingRunnable = flingRunnableField.get(listView);
			if (flingRunnable != null) {
				if (endFlingMethod == null) {
					Class clazz = Class.forName("android.widget.AbsListView$FlingRunnable");
					endFlingMethod = clazz.getDeclaredMethod("endFling");
					endFlingMethod.setAccessible(true);
				}
				endFlingMethod.invoke(flingRunnable);
			}
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Stops any fling, then scrolls fast to the first item.
	 */
	public final void smoothScrollToTop() {
		stopFling();
		// An empty list has no target item, so nothing is scrolled.
		if (listView.getCount() == 0) {
			return;
		}
		// Starts from the current first visible item and its top offset. Direction 2000 adds
		// positive offsets, which pushes items down toward the top of the list.
		new AutoScroller(listView.getFirstVisiblePosition(), getListTopOffset(listView), 0, interpolator, 2000).start();
	}

	/**
	 * Stops any fling, then scrolls fast to the last item.
	 */
	public final void smoothScrollToBottom() {
		stopFling();
		if (listView.getCount() == 0) {
			return;
		}
		// Direction 2001 subtracts offsets and targets the last index.
		new AutoScroller(listView.getFirstVisiblePosition(), getListTopOffset(listView), listView.getCount() - 1, interpolator, 2001).start();
	}

	/**
	 * Returns the first child's top plus its top padding, or 0 with no children. The value is
	 * negative once that child is partly scrolled off.
	 */
	public static int getListTopOffset(AbsListView listView) {
		int result = 0;
		if (listView.getChildCount() > 0) {
			View topView = listView.getChildAt(0);
			result = topView.getTop() + topView.getPaddingTop();
		}
		return result;
	}

	public class AutoScroller implements Runnable {

		private int lastY;
		private boolean started;
		private long startTime;
		private Scroller scroller;
		private int targetPosition;
		private ScrollCallback callback;
		private int scrollOffset;
		private int direction;
		private int itemPosition;
		private int topOffset;

		public AutoScroller(int itemPosition, int topOffset, int targetPosition, Interpolator interpolator,
				int direction) {
			super();

			Context context = listView.getContext();

			this.scroller = new Scroller(context, interpolator);
			this.targetPosition = targetPosition;
			this.itemPosition = itemPosition;
			this.topOffset = topOffset;
			this.direction = direction;
		}

		public final void start() {
			callback = null;
			startTime = System.currentTimeMillis();
			// Asks the Scroller for a long eased run of flingDistance*150 pixels over 3000 ms, for
			// example 180000 for a flingDistance of 1200. run stops by position or by the 400 ms
			// flingDuration well before that.
			scroller.startScroll(0, 0, 0, flingDistance * 50 * 3, 3000);
			listView.post(this);
		}

		public void run() {
			scroller.computeScrollOffset();

			// direction 2000 tracks the first visible position, 2001 the last one
			boolean isStoppable = false;
			// Direction 2000 waits for the target to be the first visible item with its top at or
			// below the list top. Direction 2001 only needs it to be the last visible item.
			boolean visiblePosition = (direction == 2000)
					? (listView.getFirstVisiblePosition() == targetPosition)
					: (listView.getLastVisiblePosition() == targetPosition);

			boolean topCondition = (direction == 2000)
					? (getListTopOffset(listView) >= 0)
					: (direction == 2001);

			// Either the position test or the elapsed time alone allows stopping.
			if (visiblePosition && topCondition || (System.currentTimeMillis() - startTime) >= flingDuration) {
				isStoppable = true;
			}

			if (isStoppable) {
				// The first stoppable frame only sets started and takes one more step. The next
				// stoppable frame snaps to the target and ends the repost loop by returning.
				if (started) {
					listView.setSelection(targetPosition);

					scroller.forceFinished(true);
					if (callback != null) {
						listView.post(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
					return;
				} else {
					started = true;
				}
			}

			// diffY is the Scroller's progress since the last frame. A step larger than three
			// fling distances is clamped, so with flingDistance 1200, a 5000-pixel jump becomes
			// 3600.
			int newY = scroller.getCurrY();
			int diffY = Math.abs(newY - lastY);

			int flingDistanceUnit = flingDistance * 3;
			if (diffY > flingDistanceUnit) {
				scrollOffset += (direction == 2000) ? flingDistanceUnit : -flingDistanceUnit;
			} else {
				scrollOffset += (direction == 2000) ? diffY : -diffY;
			}
			lastY = newY;

			// Keeps the starting item anchored and shifts it by the accumulated offset plus its
			// original top, then schedules the next frame.
			listView.setSelectionFromTop(itemPosition, scrollOffset + topOffset);
			listView.post(this);
		}

	}
}
