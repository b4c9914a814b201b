package com.kakao.group.ui.layout;

import android.view.View;

import java.lang.ref.WeakReference;

final class PopupTipRunnable implements Runnable {
  private final ExpiryCheckTask host;
  private final WeakReference viewRef;

  private PopupTipRunnable(ExpiryCheckTask host, WeakReference viewRef) {
    this.host = host;
    this.viewRef = viewRef;
  }

  public static Runnable create(ExpiryCheckTask host, WeakReference viewRef) {
    return new PopupTipRunnable(host, viewRef);
  }

  @Override
  public final void run() {
    ExpiryCheckTask host = this.host;
    // Does nothing if the weakly held view has been collected, or if the timer-expire container is
    // no longer visible when this runs.
    if (viewRef.get() != null && host.layout.timerExpireContainer.getVisibility() == View.VISIBLE) {
      ActivityDetailLayout.getListener(host.layout).getLoadMoreView();
    }
  }
}
