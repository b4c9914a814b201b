package com.kakao.group.ui.layout;

import android.view.View;

/**
 * Clears the birthday field and notifies the change listener, if one is set.
 */
final class ClearBirthClickListener implements View.OnClickListener {
  private final BirthdayInputView birthInput;

  @Override
  public final void onClick(View view) {
    final BirthdayInputView input = birthInput;
    // An empty value also hides the clear button, through setBirth.
    input.setBirth("");
    if (input.changeListener != null) {
      input.changeListener.onBirthChanged();
    }
  }

  private ClearBirthClickListener(BirthdayInputView input) {
    this.birthInput = input;
  }

  public static View.OnClickListener create(BirthdayInputView input) {
    return new ClearBirthClickListener(input);
  }
}
