/*
 * Deferred task that holds its layout strongly and a view only weakly. When run, it acts only if
 * that view has not been collected and the layout's timer-expire container is visible.
 */
package com.kakao.group.ui.layout;

import android.view.View;

import java.lang.ref.WeakReference;

final class PopupTipRunnable implements Runnable {
  private final ActivityDetailLayout layout;
  private final WeakReference viewRef;

  private PopupTipRunnable(ActivityDetailLayout layout, WeakReference viewRef) {
    this.layout = layout;
    this.viewRef = viewRef;
  }

  public static Runnable create(ActivityDetailLayout layout, WeakReference viewRef) {
    return new PopupTipRunnable(layout, viewRef);
  }

  @Override
  public final void run() {
    if (viewRef.get() != null && layout.timerExpireContainer.getVisibility() == View.VISIBLE) {
      // The returned view is not used here, so only the call's side effects matter.
      layout.getLoadMoreView();
    }
  }
}
