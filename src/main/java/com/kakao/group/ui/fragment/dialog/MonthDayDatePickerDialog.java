/*
 * A dialog for picking a month and day, with a custom title view that shows the chosen date and
 * can hold a lunar checkbox; pressing OK reports the month, the day and the lunar flag to a
 * listener. The constructor builds the title view, inflates the picker layout, and then calls init
 * and updateTitle with the starting date. After that, each picker change calls the same pair again
 * with the new values. Saving and restoring state carries only the month and day, under the keys
 * "month" and "day".
 */
package com.kakao.group.ui.fragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.kakao.group.R;
import com.kakao.group.ui.widget.MonthDayDatePicker;

import java.util.Calendar;

/**
 * A simple dialog containing a {@link MonthDayDatePicker}.
 *
 * @see MonthDayDatePicker
 */
public class MonthDayDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, MonthDayDatePicker.OnDateChangedListener {

    /**
     * Found in the inflated layout under the id datePicker; its month and day are read on OK and
     * on save.
     */
    public final MonthDayDatePicker mDatePicker;
    private final OnDateSetListener mCallBack;
    /**
     * A single calendar reused by updateTitle only to turn a month and day into milliseconds for
     * formatting.
     */
    private final Calendar mCalendar;
    public LunarTitleView typeTitleView;
    private boolean titleShown = true;
    public boolean isLunar = false;

    /**
     * Private so that callers go through create, which chooses the theme.
     */
    private MonthDayDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int month, int day, boolean showTypeTitle) {
        super(context, theme);

        mCallBack = callBack;
        mCalendar = Calendar.getInstance();

        Context c = getContext();

        // The resource flag decides whether the title view offers the type selector, passed as 1
        // or 0, and lunar can start checked only when both it and showTypeTitle are true.
        boolean showTypeView = context.getResources().getBoolean(R.bool.show_birthtype_select);
        // The field isLunar starts at the checkbox's initial state and then follows the checkbox
        // listener below.
        isLunar = showTypeView && showTypeTitle;

        // The title starts empty and is filled by updateTitle at the end of the constructor.
        typeTitleView = new LunarTitleView(getContext(), "", showTypeView ? 1 : 0, isLunar);
        typeTitleView.setLunarCheckChangeListner(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MonthDayDatePickerDialog.this.isLunar = isChecked;
            }
        });

        setCustomTitle(typeTitleView);

        // The only button is OK, which calls onClick on this dialog.
        setButton(BUTTON_POSITIVE, c.getText(android.R.string.ok), this);
        setIcon(0);

        LayoutInflater inflater =
                (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_month_day_date_picker_dialog, null);
        setView(view);
        // The layout must contain a MonthDayDatePicker with the id datePicker, or this lookup and
        // cast fail.
        mDatePicker = (MonthDayDatePicker) view.findViewById(R.id.datePicker);

        // initialize state
        mDatePicker.init(month, day, this);
        // This runs after init so the title matches the starting date before the dialog is shown.
        updateTitle(month, day);
    }

    /**
     * @param context The context the dialog is to run in.
     * @param callBack How the parent is notified that the date is set.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth The initial day of the dialog.
     */
    public static MonthDayDatePickerDialog create(Context context, OnDateSetListener callBack, int monthOfYear, int dayOfMonth, boolean showTypeTitle) {
        // Below Ice Cream Sandwich the app's own dialog style is used; otherwise theme 0 lets
        // AlertDialog use the context's default alert theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new MonthDayDatePickerDialog(context, R.style.Theme_Diag_Monthday, callBack, monthOfYear, dayOfMonth, showTypeTitle);
        } else {
            return new MonthDayDatePickerDialog(context, 0, callBack, monthOfYear, dayOfMonth, showTypeTitle);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no callback, OK just closes the dialog without reporting anything.
        if (mCallBack != null) {
            mDatePicker.clearFocus();
            mCallBack.onDateSet(mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), isLunar);
        }
    }

    @Override
    public final void onDateChanged(int month, int day) {
        // This re-initializes the picker with the values it reported, keeping this dialog as its
        // listener.
        mDatePicker.init(month, day, this);
        updateTitle(month, day);
    }

    private void updateTitle(int month, int day) {
        // The year is fixed to 2000, a leap year, so February 29 is a valid date, and
        // FORMAT_NO_YEAR hides it; month 1 and day 29 give a title such as "Feb 29".
        mCalendar.set(Calendar.YEAR, 2000);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);

        String title = DateUtils.formatDateTime(getContext(), mCalendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_NO_YEAR
                | DateUtils.FORMAT_ABBREV_MONTH);

        typeTitleView.setTitle(title);
        titleShown = true;
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Only month and day are stored; the lunar flag is not part of the saved state.
        state.putInt("month", mDatePicker.getMonth());
        state.putInt("day", mDatePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as 0.
        int month = savedInstanceState.getInt("month");
        int day = savedInstanceState.getInt("day");
        mDatePicker.init(month, day, this);
    }

    /**
     * isLunar carries the checkbox state at the moment OK is pressed.
     */
    public interface OnDateSetListener {

        /**
         * @param month The month that was set (0-11) for compatibility
         *              with {@link Calendar}.
         * @param day The day of the month that was set.
         */
        void onDateSet(int month, int day, boolean isLunar);
    }

}
