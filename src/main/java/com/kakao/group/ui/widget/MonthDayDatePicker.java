/*
 * Lets the user pick a month and day on two NumberPicker wheels while the year is pinned to a
 * fixed leap year, so every day of February stays reachable. Both wheels share one change
 * listener. It replays the change on a scratch copy of the current date, so wrapping past a
 * month's last day or past the last month rolls into the next one, and writes the result back
 * through setMonthDay. updateSpinners then redraws both wheels from calendar, and
 * notifyDateChanged reports the new month and day. The locale decides the month names, whether day
 * labels get a suffix, and which wheel comes first.
 */
package com.kakao.group.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.kakao.group.R;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;


/**
 * 월/일만 표시하고 연 입력을 받지 않는 DatePicker 컴포넌트 위젯.
 */
public class MonthDayDatePicker extends FrameLayout {

    private static final String TAG = DatePicker.class.getSimpleName();

    private final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    private final LinearLayout pickers;
    private final NumberPicker dayPicker;
    private final EditText dayInput;
    private final NumberPicker monthPicker;
    private final EditText monthInput;
    /**
     * Medium-length month names for the current locale, rebuilt by setCurrentLocale, with index 0
     * for January.
     */
    private String[] monthNames;
    /**
     * Number of months the locale's calendar reports; it sizes monthNames and the month wheel's
     * first range.
     */
    private int monthCount;
    private Locale locale;
    /**
     * Scratch calendar used by the change listener, so the date arithmetic finishes before
     * calendar itself is overwritten.
     */
    private Calendar tempCalendar;
    /**
     * Holds the selected month and day. setMonthDay always stores the fixed leap year in it, so
     * getActualMaximum(DAY_OF_MONTH) gives 29 for February.
     */
    public Calendar calendar;

    /**
     * Kept separately so setEnabled can skip repeated values and isEnabled returns the last value
     * passed in.
     */
    private boolean enabled = true;

    private OnDateChangedListener listener;

    public MonthDayDatePicker(Context context) {
        this(context, null);
    }

    @SuppressLint("InLinedApi")
    public MonthDayDatePicker(Context context, AttributeSet attrs) {
        // Uses the platform date picker style attribute as the default style.
        this(context, attrs, android.R.attr.datePickerStyle);
    }

    public MonthDayDatePicker(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Must run before the wheels are set up, because it creates calendar, tempCalendar,
        // monthNames and monthCount, which the code below reads.
        setCurrentLocale(Locale.getDefault());

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_month_day_date_picker, this, true);

        NumberPicker.OnValueChangeListener onChangeListener = new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(final NumberPicker picker, final int oldVal, final int newVal) {
                // Starts from the current selection so the step below is applied to the real month
                // and day.
                tempCalendar.setTimeInMillis(calendar.getTimeInMillis());

                if (picker == dayPicker) {
                    final int maxDaysOfMonth = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // A jump between the last day and 1 is a wheel wrap, not a 30-day change, so
                    // it counts as one step. Example: in a 31-day month, 31 to 1 adds one day and
                    // lands on day 1 of the next month, while 5 to 7 adds two days.
                    if (oldVal == maxDaysOfMonth && newVal == 1) {
                        tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    } else if (oldVal == 1 && newVal == maxDaysOfMonth) {
                        tempCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    } else {
                        tempCalendar.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
                    }
                } else if (picker == monthPicker) {
                    // Same wrap rule for months: 11 to 0 adds one month and so crosses into the
                    // next year, which the year reset below cancels, leaving a December to January
                    // step.
                    if (oldVal == 11 && newVal == 0) {
                        tempCalendar.add(Calendar.MONTH, 1);
                    } else if (oldVal == 0 && newVal == 11) {
                        tempCalendar.add(Calendar.MONTH, -1);
                    } else {
                        tempCalendar.add(Calendar.MONTH, newVal - oldVal);
                    }
                } else {
                    throw new IllegalArgumentException();
                }

                // 월/일만 보여줄 뿐이므로 연도는 윤년을 기준으로 삼아줌.
                tempCalendar.set(Calendar.YEAR, 2000);

                // Calendar.add keeps the day within the new month when only the month moves.
                // Example: day 31 in March minus one month gives day 29 in February, so the value
                // written back fits the month shown next.
                setMonthDay(tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH));
                updateSpinners();
                notifyDateChanged();
            }
        };

        pickers = (LinearLayout) findViewById(R.id.pickers);

        dayPicker = (NumberPicker) findViewById(R.id.day);
        // Non-Korean locales show days as two digits, e.g. 5 as 05; in Korean locales
        // updateSpinners sets suffixed labels instead.
        if (isKoreanLocale() == false) {
            dayPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
        }
        // Long-press steps the day wheel every 100 ms and the month wheel every 200 ms.
        dayPicker.setOnLongPressUpdateInterval(100L);
        dayPicker.setOnValueChangedListener(onChangeListener);
        // Finds the wheel's inner text field through the platform's resource id for it;
        // setImeOption uses the same lookup.
        TextView daysInput = (TextView) dayPicker.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
        dayInput = (EditText) daysInput;

        monthPicker = (NumberPicker) findViewById(R.id.month);
        monthPicker.setMinValue(0);
        // This first range follows monthCount, but updateSpinners later fixes the month wheel at 0
        // to 11.
        monthPicker.setMaxValue(monthCount - 1);
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setOnLongPressUpdateInterval(200L);
        monthPicker.setOnValueChangedListener(onChangeListener);
        TextView monthsInput = (TextView) monthPicker.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
        monthInput = (EditText) monthsInput;

        setSpinnersShown(true);

        // The listener reloads tempCalendar from calendar on every change, so this seed only
        // matters until the first wheel change.
        tempCalendar.clear();
        // 윤년의 2월 29일로 초기화
        tempCalendar.set(2000, 1, 29);

        // Takes today's month and day. setMonthDay inside init moves them into the fixed leap
        // year, and the null listener means this first value is not reported.
        calendar.setTimeInMillis(System.currentTimeMillis());
        init(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        // Runs last, so the wheels found by id are fully set up before they are re-added in locale
        // order.
        reorderPickers();
    }

    /**
     * Matches only the bare Korean language locale or the Korean locale with the Korea country;
     * any other Korean locale returns false.
     */
    private boolean isKoreanLocale() {
        return Locale.KOREAN.equals(locale) || Locale.KOREA.equals(locale);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A repeated value returns early, so the wheels are not set again.
        if (this.enabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        dayPicker.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the calendars and month names. The wheels keep their current labels until
        // updateSpinners runs again.
        setCurrentLocale(newConfig.locale);
    }

    public boolean getSpinnersShown() {
        // View.isShown also requires every ancestor to be visible, so this can be false right
        // after setSpinnersShown(true).
        return pickers.isShown();
    }

    public void setSpinnersShown(boolean shown) {
        pickers.setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * 주어진 locale 로 달력과 month 이름 배열을 세팅한다.
     */
    private void setCurrentLocale(Locale locale) {
        // On the first call this.locale is null, so equals is false and everything is built.
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;

        // createCalendar carries the current instant over, so a locale switch keeps the chosen
        // month and day.
        tempCalendar = createCalendar(tempCalendar, locale);
        calendar = createCalendar(calendar, locale);

        // getActualMaximum(MONTH) is a zero-based index, e.g. a maximum of 11 gives 12 names.
        monthCount = tempCalendar.getActualMaximum(Calendar.MONTH) + 1;
        monthNames = new String[monthCount];
        for (int i = 0; i < monthCount; i++) {
            monthNames[i] = DateUtils.getMonthString(i + Calendar.JANUARY, DateUtils.LENGTH_MEDIUM);
        }
    }

    /**
     * 주어진 locale 로 달력을 생성한다.
     */
    private static Calendar createCalendar(Calendar from, Locale locale) {
        // With no earlier calendar, the new one holds the current time. Otherwise the locale's new
        // calendar is set to the same instant in milliseconds.
        if (from == null) {
            return Calendar.getInstance(locale);
        } else {
            long timeMillis = from.getTimeInMillis();
            Calendar c = Calendar.getInstance(locale);
            c.setTimeInMillis(timeMillis);
            return c;
        }
    }

    /**
     * Re-adds the wheels in the order the device's date format gives for month and day and ignores
     * year characters. Example: an order of y, M, d yields month then day.
     */
    private void reorderPickers() {
        pickers.removeAllViews();
        try {
            // day, month view order 지정
            char[] order = android.text.format.DateFormat.getDateFormatOrder(getContext());
            final int fieldCount = order.length;
            for (int i = 0; i < fieldCount; i++) {
                switch (order[i]) {
                    case 'd':
                        pickers.addView(dayPicker);
                        break;
                    case 'M':
                        pickers.addView(monthPicker);
                        break;
                }
            }
            // IME actions are assigned by position among the added wheels, so the last one gets
            // DONE.
            final int shownCount = pickers.getChildCount();
            for (int i = 0; i < shownCount; i++) {
                setImeOption((NumberPicker) pickers.getChildAt(i), shownCount, i);
            }
        } catch (IllegalArgumentException e) {
            // If the order lookup throws IllegalArgumentException, the wheels fall back to month
            // first, then day.
            pickers.addView(monthPicker);
            pickers.addView(dayPicker);
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state, not the wheels' children state; the wheels are
        // instead redrawn from the saved month and day.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        getYear();
        // Only month and day are saved, since setMonthDay always resets the year.
        SavedState ss =
                new SavedState(superState, getMonth(), getDayOfMonth());
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state object built by onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.setMonthDay(ss.month, ss.day);
        updateSpinners();
    }

    /**
     * Initialize the state. If the provided values designate an inconsistent
     * date the values are normalized before updating the spinners.
     * 
     * @param monthOfYear The initial month <strong>starting from zero</strong>.
     * @param dayOfMonth The initial day of the month.
     * @param onDateChangedListener How user is notified date is changed by
     *            user, can be null.
     */
    public final void init(int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
        // The listener is assigned after the wheels are drawn; passing null removes any earlier
        // listener.
        setMonthDay(monthOfYear, dayOfMonth);
        updateSpinners();

        listener = onDateChangedListener;
    }

    public final void setMonthDay(int monthOfYear, int dayOfMonth) {
        final int year = 2000; // for leap year.
        // A default Calendar is lenient, so out-of-range values roll over when read. Example:
        // month 1 with day 30 reads back as day 1 of month 2.
        calendar.set(year, monthOfYear, dayOfMonth);
    }

    /**
     * Updates the spinners with the date TextView values.
     */
    public final void updateSpinners() {

        // spinners (wrap min/max)
        dayPicker.setDisplayedValues(null);

        // Displayed values were cleared just above, because NumberPicker needs its labels to cover
        // the new range. The day maximum follows the month, e.g. 29 for February and 30 for April.
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        // 한글인 경우에만 값 뒤에 '일'을 붙여줌.
        if (isKoreanLocale()) {
            // One label per day of the month, each the day number plus a suffix, e.g. 31 labels
            // for a 31-day month.
            String[] formattedDayItems = new String[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
            for (int i = 0; i < formattedDayItems.length; i++) {
                formattedDayItems[i] = (i + 1) + "\uc77c";
            }
            dayPicker.setDisplayedValues(formattedDayItems);
        }
        // Wrapping is what produces the last-day-to-1 jumps the change listener checks for.
        dayPicker.setWrapSelectorWheel(true);

        // month
        monthPicker.setDisplayedValues(null);

        // 12개월만 표시되야 한다.
        monthPicker.setMinValue(0);
        // Fixed at 0 to 11 whatever monthCount is; subDisplayedValues then supplies names for
        // exactly those indices.
        monthPicker.setMaxValue(11);
        monthPicker.setWrapSelectorWheel(true);
        subDisplayedValues(monthNames, monthPicker);

        // Values are set last, after ranges and labels, so they fall within the new bounds.
        monthPicker.setValue(calendar.get(Calendar.MONTH));

        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Copies the names from the picker's min index through its max index into a new array of the
     * range's size and installs it as the labels. If the range is longer than the names left, the
     * tail stays null. Example: min 0 and max 11 with 12 names copies all twelve.
     */
    private static void subDisplayedValues(String[] displayedValues, NumberPicker picker) {
        if (picker.getMinValue() > picker.getMaxValue() + 1) {
            throw new IllegalArgumentException();
        }
        if (picker.getMinValue() < 0 || picker.getMinValue() > displayedValues.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int size = picker.getMaxValue() + 1 - picker.getMinValue();
        // Array.newInstance creates an array with the same component type as the source.
        String[] subDisplayedValue = (String[]) Array.newInstance(displayedValues.getClass().getComponentType(), size);
        System.arraycopy(displayedValues, picker.getMinValue(), subDisplayedValue, 0, Math.min(size, displayedValues.length - picker.getMinValue()));
        picker.setDisplayedValues(subDisplayedValue);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Zero-based, as in Calendar.MONTH.
     */
    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public final void notifyDateChanged() {
        // The accessibility event is sent even when no listener is set.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (listener != null) {
            listener.onDateChanged(getMonth(), getDayOfMonth());
        }
    }

    /**
     * The last shown picker gets DONE and every other one gets NEXT. length and index count only
     * the shown pickers.
     */
    private static void setImeOption(NumberPicker picker, int length, int index) {
        final int imeOption;
        if (index < length - 1) {
            imeOption = EditorInfo.IME_ACTION_NEXT;
        } else {
            imeOption = EditorInfo.IME_ACTION_DONE;
        }
        // Same internal text-field lookup as in the constructor.
        TextView input = (TextView) picker.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
        input.setImeOptions(imeOption);
    }

    /**
     * Class for managing state storing/restoring.
     */
    private static class SavedState extends View.BaseSavedState {

        private final int month;
        private final int day;

        /**
         * Constructor called from {@link MonthDayDatePicker#onSaveInstanceState()}
         */
        private SavedState(Parcelable superState, int month, int day) {
            super(superState);
            this.month = month;
            this.day = day;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            // Read order must match writeToParcel: month, then day.
            month = in.readInt();
            day = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(month);
            dest.writeInt(day);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface OnDateChangedListener {
        /**
         * @param month 바뀐 달.
         *        {@link Calendar#JANUARY} 가 0번이므로, 이에 맞춰 {@link Calendar#MONTH} 값으로 전달
         * @param day 바뀐 일.
         */
        void onDateChanged(int month, int day);
    }
}
