/*
 * Click listener for the build-label view that forwards the tap to the owning MainMenuView's
 * listener as a menu action.
 */
package com.kakao.group.ui.layout;

import android.view.View;

final class MenuTimestampClickListener implements View.OnClickListener {
  private final MainMenuView owner;

  private MenuTimestampClickListener(MainMenuView owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(MainMenuView owner) {
    return new MenuTimestampClickListener(owner);
  }

  @Override
  public final void onClick(View view) {
    // The null check lets the tap do nothing until the owner's listener has been assigned.
    if (owner.listener != null) {
      owner.listener.onMenuActionClick();
    }
  }
}
