/*
 * Click listener for a birthday input field. On each click the field's optional clearListener gets
 * the click first, and the date picker opens only when that listener is absent or returns false.
 */
package com.kakao.group.ui.layout;

import android.view.View;

final class ClickForwarder implements View.OnClickListener {
  private final BirthdayInputView inputField;

  private ClickForwarder(BirthdayInputView inputField) {
    this.inputField = inputField;
  }

  public static View.OnClickListener create(BirthdayInputView inputField) {
    return new ClickForwarder(inputField);
  }

  @Override
  public final void onClick(View view) {
    // Open the picker unless an interceptor has consumed the click.
    if (inputField.clearListener == null || !inputField.clearListener.onClick(view)) {
      inputField.showDatePicker();
    }
  }
}
