/*
 * Date-set listener for the birthday input. It turns the picker's month, day and sign into a
 * compact string, stores it with setBirth, and then notifies the optional change listener. For
 * example, month 2, day 7 and not negative give "+0307", because the month is incremented by one
 * before formatting.
 */
package com.kakao.group.ui.layout;

import com.kakao.group.ui.fragment.dialog.MonthDayDatePickerDialog;

final class UtcOffsetPickerListener implements MonthDayDatePickerDialog.OnDateSetListener {
  private final BirthdayInputView inputField;

  UtcOffsetPickerListener(BirthdayInputView inputField) {
    this.inputField = inputField;
  }

  @Override
  public final void onDateSet(int month, int day, boolean isNegative) {
    // Sign prefix followed by two-digit month and day.
    inputField.setBirth(String.format((isNegative ? "-" : "+") + "%1$02d%2$02d",
        Integer.valueOf(month + 1), Integer.valueOf(day)));
    // The change listener is optional and is called only after the new value has been stored.
    if (inputField.changeListener != null) {
      inputField.changeListener.onBirthChanged();
    }
  }
}
