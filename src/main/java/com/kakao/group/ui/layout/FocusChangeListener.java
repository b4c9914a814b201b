/*
 * Focus listener for a birthday input field. Gaining focus simulates a click on the birth
 * container. The clear button is visible only while the field is focused and holds a non-empty
 * birth value; otherwise it becomes INVISIBLE, so it keeps its layout space.
 */
package com.kakao.group.ui.layout;

import android.text.TextUtils;
import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener {
  private final BirthdayInputView inputField;

  private FocusChangeListener(BirthdayInputView inputField) {
    this.inputField = inputField;
  }

  public static View.OnFocusChangeListener create(BirthdayInputView inputField) {
    return new FocusChangeListener(inputField);
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus) {
    boolean showClear = hasFocus && !TextUtils.isEmpty(inputField.birth);
    if (hasFocus) {
      inputField.birthContainer.performClick();
    }
    inputField.clearButton.setVisibility(showClear ? View.VISIBLE : View.INVISIBLE);
  }
}
