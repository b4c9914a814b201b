/*
 * Click listener that forwards a tap on the plain login text to the owning SplashView's listener,
 * if one is set.
 */
package com.kakao.group.ui.layout;

import android.view.View;

final class SplashLoginClickListener implements View.OnClickListener {
  private final SplashView owner;

  private SplashLoginClickListener(SplashView owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(SplashView owner) {
    return new SplashLoginClickListener(owner);
  }

  @Override
  public final void onClick(View view) {
    // The call is skipped while the owner has no listener assigned.
    if (owner.listener != null) {
      owner.listener.onLoginClick();
    }
  }
}
