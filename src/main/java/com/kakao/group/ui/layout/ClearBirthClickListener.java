/*
 * Clears the bound birthday input, which also hides its clear button through setBirth, then
 * notifies the input's change listener if one is set.
 */
package com.kakao.group.ui.layout;

import android.view.View;

final class ClearBirthClickListener implements View.OnClickListener {
  private final BirthdayInputView birthInput;

  @Override
  public final void onClick(View view) {
    birthInput.setBirth("");
    if (birthInput.changeListener != null) {
      birthInput.changeListener.onBirthChanged();
    }
  }

  private ClearBirthClickListener(BirthdayInputView input) {
    this.birthInput = input;
  }

  public static View.OnClickListener create(BirthdayInputView input) {
    return new ClearBirthClickListener(input);
  }
}
