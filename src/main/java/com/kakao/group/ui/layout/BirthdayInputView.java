/*
 * Binds a birthday row made of a read-only text, a clear button and a clickable container, and
 * opens a month/day picker dialog for editing. The birth string sets both the displayed text and
 * the picker's starting month, day and lunar flag. The dialog is created on first use, then reused
 * and brought back in line with the current value each time it is shown.
 */
package com.kakao.group.ui.layout;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.ui.fragment.dialog.MonthDayDatePickerDialog;
import com.kakao.group.ui.widget.MonthDayDatePicker;
import com.kakao.group.util.DateUtil;

import java.util.Calendar;

public class BirthdayInputView {
    View birthContainer;
    private TextView birthText;
    View clearButton;
    /**
     * Raw birthday string. showDatePicker reads the month from characters 1-2 and the day from
     * characters 3-4, and treats a leading '-' as lunar.
     */
    public String birth;

    public BirthdayInputView(View container) {
        this.birthContainer = container.findViewById(R.id.vg_birth);
        this.birthText = (TextView) container.findViewById(R.id.tv_birth);
        // The text is neither focusable nor clickable, so taps reach the container, whose click
        // listener is set below.
        birthText.setFocusable(false);
        birthText.setClickable(false);
        clearButton = container.findViewById(R.id.ib_birth_clear);
        clearButton.setOnClickListener(ClearBirthClickListener.create(this));
        birthContainer.setOnClickListener(ClickForwarder.create(this));
        birthContainer.setOnFocusChangeListener(FocusChangeListener.create(this));
        // 오른쪽 padding 제거
        birthContainer.setPadding(birthContainer.getPaddingLeft(), birthContainer.getPaddingTop(), 0, birthContainer.getPaddingBottom());
    }

    public OnBirthChangedListener changeListener;

    public OnBirthClearListener clearListener;

    public final void clearFocusListener() {
        this.birthContainer.setOnFocusChangeListener(null);
    }

    public final void setBirth(String birth) {
        this.birth = birth;
        // The clear button shows only for a non-empty value while the container has focus.
        // INVISIBLE, not GONE, keeps its space in the row.
        boolean isShowBirthClearButton = !TextUtils.isEmpty(birth) && this.birthContainer.hasFocus();
        clearButton.setVisibility(isShowBirthClearButton ? View.VISIBLE : View.INVISIBLE);
        this.birthText.setText(DateUtil.formatBirthday(birth));
    }

    public final void showDatePicker() {
        int month;
        int day;
        boolean isLunar;
        if (!TextUtils.isEmpty(birth)) {
            // Example: "-0315" gives month 2 (Calendar months start at zero), day 15 and lunar
            // true. An empty value falls back to today in solar mode.
            month = Integer.parseInt(birth.substring(1, 3)) - 1;
            day = Integer.parseInt(birth.substring(3, 5));
            isLunar = birth.startsWith("-");
        } else {
            Calendar calendar = Calendar.getInstance();
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DATE);
            isLunar = false;
        }
        if (datePickerDialog == null) {
            datePickerDialog = MonthDayDatePickerDialog.create(birthContainer.getContext(), new UtcOffsetPickerListener(this), month, day, isLunar);
        } else {
            MonthDayDatePicker datePicker = this.datePickerDialog.mDatePicker;
            // The picker is reset only when its calendar differs from year 2000 with the requested
            // month and day. This avoids needless spinner updates and change notifications.
            boolean datePickerChanged =
                    (datePicker.calendar.get(Calendar.YEAR) != 2000
                            || datePicker.calendar.get(Calendar.MONTH) != month
                            || datePicker.calendar.get(Calendar.DAY_OF_MONTH) != day);
            if (datePickerChanged) {
                datePicker.setMonthDay(month, day);
                datePicker.updateSpinners();
                datePicker.notifyDateChanged();
            }
            MonthDayDatePickerDialog d = this.datePickerDialog;
            boolean lunar = isLunar;
            d.typeTitleView.setLunarChecked(lunar);
            d.isLunar = lunar;
        }
        datePickerDialog.show();
    }

    private MonthDayDatePickerDialog datePickerDialog;

    public static interface OnBirthClearListener {
        public boolean onClick(View v);
    }

    public static interface OnBirthChangedListener {
        public void onBirthChanged();
    }
}
