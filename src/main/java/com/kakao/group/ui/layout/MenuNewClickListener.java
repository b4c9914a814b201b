/*
 * Click listener that forwards a tap to its MainMenuView's listener, if one is set, as a menu
 * action.
 */
package com.kakao.group.ui.layout;

import android.view.View;

final class MenuNewClickListener implements View.OnClickListener {
  private final MainMenuView owner;

  private MenuNewClickListener(MainMenuView owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(MainMenuView owner) {
    return new MenuNewClickListener(owner);
  }

  @Override
  public final void onClick(View view) {
    // The listener is read at click time, so it can be assigned after this object is created.
    if (owner.listener != null) {
      owner.listener.onMenuActionClick();
    }
  }
}
