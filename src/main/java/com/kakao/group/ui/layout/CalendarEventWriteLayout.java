/*
 * Drives the form for writing a calendar event: the constructor binds views from the layout
 * resource and wires listeners, and the start and end date-time inputs report each change to an
 * EventChangeListener. Clicks on the icon frame, alarm row and repeat row open a sticker popup or
 * choice dialogs, which store their result in selectedStickerIndex, alarmMinutes or repeatType.
 * updateAlarmText and updateRepeatText redraw icons and labels from those fields, and
 * buildEventModel copies the whole form into a CalendarEventModel. Date checks and shifts work on
 * "yyyyMMddHH:mm" strings parsed with SimpleDateFormat. listener must be set before any date
 * change, time change, alarm click or repeat click, because those paths call it without a null
 * check.
 */
package com.kakao.group.ui.layout;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.ui.widget.CalendarDateTimeInputView;
import com.kakao.group.ui.widget.CalendarStampView;
import com.kakao.group.ui.widget.StickerGridView;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.LogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 일정 작성 레이아웃.
 */
public class CalendarEventWriteLayout extends BaseLayout implements View.OnClickListener {

    /**
     * Grid position last picked in the sticker popup. It is copied into the adapter's
     * selectedIndex each time the popup opens, so that cell is highlighted.
     */
    public int selectedStickerIndex = 0;
    public EditText titleInput;
    public EditText descInput;
    public EditText locationInput;
    public CheckBox allDayCheckBox;
    public CheckBox dDayCheckBox;
    public CalendarStampView stampView;
    /**
     * Set from the repeat dialog and read by checkEventRange, updateRepeatText and
     * buildEventModel.
     */
    public CalendarEventModel.RepeatType repeatType = CalendarEventModel.RepeatType.NONE;
    /**
     * Minutes before the event to alarm. The dialog only ever stores 0, 30, 60, 1440 or 2880, and
     * 0 means no alarm.
     */
    public int alarmMinutes = 0;
    /**
     * Read only in buildEventModel, where it sends NONE without changing repeatType or the label
     * on screen.
     */
    public boolean repeatDisabled = false;
    /**
     * Built on the first icon-frame click and reused after that.
     */
    PopupWindow stickerPopup;
    public CalendarDateTimeInputView startInput;
    public CalendarDateTimeInputView endInput;
    private LinearLayout repeatContainer;
    private ImageView alarmIcon;
    private ImageView repeatIcon;
    private ImageView locationIcon;
    private TextView alarmText;
    private TextView repeatText;
    private View iconFrame;
    /**
     * Created together with stickerPopup, so it stays null until the icon frame is first clicked.
     */
    private StickerAdapter stickerAdapter;
    public EventChangeListener listener;

    @SuppressLint("WrongViewCast")
    public CalendarEventWriteLayout(Context context) {
        // The superclass takes the layout resource, and every findView call below looks up ids
        // inside it.
        super(context, R.layout.layout_write_calendar_event);

        titleInput = (EditText) findView(R.id.et_title);

        // 위치 입력 부분 (edittext가 전체 전영역)
        View location = findView(R.id.vg_location_container);
        // The value returned by dispatchTouchEvent becomes the container's own consumed flag, so
        // the row reacts exactly as the text field does.
        location.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return locationInput.dispatchTouchEvent(event);
            }
        });
        allDayCheckBox = (CheckBox) findView(R.id.cb_allday);
        // Checking all-day hides the time part of both date-time inputs, and unchecking shows it
        // again.
        allDayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                startInput.setTimePartShow(!checked);
                endInput.setTimePartShow(!checked);
            }
        });
        dDayCheckBox = (CheckBox) findView(R.id.cb_d_day);
        // Re-runs updateRepeatText, which hides the repeat row while D-day is checked and shows it
        // otherwise.
        dDayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                CalendarEventWriteLayout.this.updateRepeatText();
            }
        });
        // Both boxes are forced unchecked whatever the layout declares. A CompoundButton only
        // fires its listener when the state really changes.
        allDayCheckBox.setChecked(false);
        dDayCheckBox.setChecked(false);

        repeatContainer = (LinearLayout) findView(R.id.vg_repeat);
        repeatContainer.setOnClickListener(this);
        alarmIcon = (ImageView) findView(R.id.iv_alarm);
        repeatIcon = (ImageView) findView(R.id.iv_repeat);
        locationIcon = (ImageView) findView(R.id.iv_location);
        alarmText = (TextView) findView(R.id.tv_alarm);
        repeatText = (TextView) findView(R.id.tv_repeat);
        locationInput = (EditText) findView(R.id.et_location);

        // 위치 입력 부분 iON/OFF icon
        locationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any non-empty text switches the icon on, whitespace included, because
                // StringUtils.isNotEmpty only checks for null or zero length.
                locationIcon.setImageResource(org.apache.commons.lang3.StringUtils.isNotEmpty(charSequence) ? R.drawable.icon_write_location_on
                                                                  : R.drawable.icon_write_location_off);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Applies the same on/off rule again each time focus is gained or lost.
        locationInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String location = locationInput.getText().toString();
                locationIcon.setImageResource(org.apache.commons.lang3.StringUtils.isNotEmpty(location) ? R.drawable.icon_write_location_on
                                                              : R.drawable.icon_write_location_off);

            }
        });
        stampView = (CalendarStampView) findView(R.id.iv_icon);
        // The stamp shows icon number 1 until the user picks a sticker.
        stampView.setIconNumber(1);
        iconFrame = findView(R.id.vw_icon_frame);
        iconFrame.setOnClickListener(this);

        startInput = (CalendarDateTimeInputView) findView(R.id.vw_schdule_input_start);
        endInput = (CalendarDateTimeInputView) findView(R.id.vw_schdule_input_end);
        // Start-input changes report true as the first argument. A date change also passes the
        // start input's lunar flag.
        startInput.setListener(new CalendarDateTimeInputView.DateTimeInputListener() {
            @Override
            public final void onDateChanged() {
                listener.onDateSelectedLunar(true, startInput.getDateString(), startInput.lunar);
            }

            @Override
            public final void onTimeChanged() {
                listener.onDateSelected(true, startInput.getTimeString());
            }
        });
        endInput.setListener(new CalendarDateTimeInputView.DateTimeInputListener() {
            @Override
            public final void onDateChanged() {
                // While the start date is lunar, end-date changes are not reported and only a
                // toast is shown. Otherwise the report carries the start input's lunar flag, not
                // the end input's.
                if (startInput.lunar) DialogHelper.showToast(R.string.toast_warn_calendar_end_date_fixed_on_luar);
                else listener.onDateSelectedLunar(false, endInput.getDateString(), startInput.lunar);
            }

            @Override
            public final void onTimeChanged() {
                listener.onDateSelected(false, endInput.getTimeString());
            }
        });
        descInput = (EditText) findView(R.id.et_desc);
        // Clicks on the alarm row go to onClick under the id vg_alarm.
        View alarmView = findView(R.id.vg_alarm);
        alarmView.setOnClickListener(this);
    }

    /**
     * 일정의 구간 검사 결과 값.
     * 구간이 정상이면 0, 그 외에는 표시할 경고의 종류.
     */
    private static final int EVENT_RANGE_VALID = 0;
    private static final int EVENT_RANGE_GOOD_WARNING = 1;
    private static final int EVENT_RANGE_VALID_BUT_NOT_RECOMMENDED = 2;
    private static final int EVENT_RANGE_VALID_BUT_TOO_MANY = 3;

    /**
     * Turns a checkEventRange result into a toast. EVENT_RANGE_VALID and any unknown code leave
     * dateWarning at 0, so no toast appears.
     */
    public static void showDateWarning(int rangeCheckMessage) {
        int dateWarning = 0;
        switch (rangeCheckMessage) {
            case EVENT_RANGE_GOOD_WARNING:
                dateWarning = R.string.toast_warn_end_date_is_before_start_date;
                break;
            case EVENT_RANGE_VALID_BUT_NOT_RECOMMENDED:
                dateWarning = R.string.toast_warn_end_date_is_after_one_year;
                break;
            case EVENT_RANGE_VALID_BUT_TOO_MANY:
                dateWarning = R.string.toast_warn_calendar_duration_over_repeat_term;
                break;
        }
        if (dateWarning != 0) {
            DialogHelper.showToast(dateWarning);
        }
    }

    /**
     * 입력된 날짜가 적절한 구간을 표현하는지 확인한다.
     * yyyyMMddHH:mm 형태로부터 시간 간격을 측정하며,
     * @return
     *      EVENT_RANGE_VALID: 구간이 정상 범위에 있음
     *      EVENT_RANGE_GOOD_WARNING: 끝이 시작보다 1분 이상 뒤에 있지 않음
     *      EVENT_RANGE_VALID_BUT_NOT_RECOMMENDED: 구간이 365일 이상
     *      EVENT_RANGE_VALID_BUT_TOO_MANY: 알람이 설정되어 있고 구간이 반복 주기 이상
     */
    public final int checkEventRange(String start, String end) {
        // Both strings need at least 8 characters for the date cut below. If either string fails
        // to parse, secondsBetween returns 0, and the check below turns that into
        // EVENT_RANGE_GOOD_WARNING.
        long intervalFromStartTo = secondsBetween(start, end);
        long daysIntervalFromStartTo = daysBetween(start.substring(0, 8), end.substring(0, 8));

        // The checks run in order and the first match wins. An end of 10:00 against a start of
        // 10:00 on the same day gives 0 seconds and a warning, while 10:01 gives 60 and passes
        // this check.
        if (intervalFromStartTo < 60) {
            return EVENT_RANGE_GOOD_WARNING;
        }

        // daysBetween counts whole calendar days between the two dates, so this fires only when
        // the end date is at least 365 days after the start date.
        if (daysIntervalFromStartTo >= 365) {
            return EVENT_RANGE_VALID_BUT_NOT_RECOMMENDED;
        }

        // These limits apply only while an alarm is set. Weekly repeat needs a span under 7 days
        // and monthly repeat under 28, and YEARLY and NONE never reach this warning.
        if (alarmMinutes != 0) {
            switch (repeatType) {
                case WEEKLY:
                    if (daysIntervalFromStartTo >= 7) return EVENT_RANGE_VALID_BUT_TOO_MANY;
                    break;
                case MONTHLY:
                    if (daysIntervalFromStartTo >= 28) return EVENT_RANGE_VALID_BUT_TOO_MANY;
                    break;
            }
        }

        return EVENT_RANGE_VALID;
    }

    /**
     * 종료 시간을 시작 시간으로 보정한다.
     * @param keepTimeInInterval 다른 날로 넘어가지 않고 구간을 유지하도록 한다.
     */
    public final void setEndTimeFromStart(String startStr, boolean keepTimeInInterval) {
        // Moves the end so it keeps its current distance from the start, now counted from
        // startStr. For example, inputs showing 09:00 to 10:30 give 5400 seconds, or 90 minutes,
        // so a startStr at 14:00 sets the end to 15:30.
        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMddHH:mm");
        String endStr = null;
        try {
            // 기존 start, end 간격을 시작 위치에 더할 수 있도록 분 단위 파악
            String givenStart = startInput.getDateString() + startInput.getTimeString();
            String givenEnd = endInput.getDateString() + endInput.getTimeString();
            long secondIntervalFromStartTo = secondsBetween(givenStart, givenEnd);
            Date date = dtFormat.parse(startStr);
            Calendar dateIntervalApplied = Calendar.getInstance();
            dateIntervalApplied.setTime(date);
            // Seconds become whole minutes by truncating division, and the cast to int limits the
            // shift to the int range.
            dateIntervalApplied.add(Calendar.MINUTE, (int) (secondIntervalFromStartTo / 60));
            endStr = dtFormat.format(dateIntervalApplied.getTime());

            // If the shifted end lands on a different date, the end is instead put on the start's
            // date one hour after the start time. A start at 22:45 gives 23:45, and a start at
            // 23:30 stays at the 23:59 cap because its hour is not below 23.
            if (keepTimeInInterval) {
                String newStartDate = startStr.substring(0, 8);
                String newStartTime = startStr.substring(8);
                String newEndDate = endStr.substring(0, 8);
                if (!newStartDate.equals(newEndDate)) {
                    // 시작/끝 이벤트 날이 달라진다면 시작 날짜 안에서 한 시간 뒤(최대 23:59)로 맞춘다
                    String newTimeToUse = "23:59";
                    int newStartHour = Integer.parseInt(newStartTime.substring(0, 2));

                    if (newStartHour < 23) {
                        newStartHour++;
                        // %02d keeps the hour two digits, and substring(2) carries over ":mm" from
                        // the start time.
                        newTimeToUse = String.format("%02d", newStartHour) + newStartTime.substring(2);
                    }

                    endInput.setDate(newStartDate, true);
                    endInput.setTime(newTimeToUse);
                    return;
                }// else endStr이 이미 정상
            }

            // Characters 0 to 7 are yyyyMMdd and the rest is "HH:mm", matching the format pattern.
            endInput.setDate(endStr.substring(0, 8), keepTimeInInterval);
            endInput.setTime(endStr.substring(8));
        } catch (ParseException e) {
            LogHelper.Logger.error("failed to parse date", e);
        }
    }

    /**
     * Returns a negative value when end is before start. Any Throwable, such as a null or badly
     * formatted string, is logged and gives 0.
     */
    private static long secondsBetween(String start, String end) {
        long secondIntervalFromStartTo = 0;

        try {
            SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMddHH:mm");
            Date startDate = dtFormat.parse(start);
            Date endDate = dtFormat.parse(end);

            long diff = endDate.getTime() - startDate.getTime();

            secondIntervalFromStartTo = diff / 1000L;
        } catch (Throwable t) {
            LogHelper.Logger.error("failed to parse date", t);
        }
        return secondIntervalFromStartTo;
    }

    /**
     * Takes two yyyyMMdd strings. The start is pinned to 00:01 and the end to 23:59, and the gap
     * is divided by 86,400,000 ms with truncation toward zero. The same day gives 23h58m, which is
     * 0 days, and the next day gives 47h58m, which is 1 day. An end one day before the start gives
     * -2 minutes, which is also 0.
     */
    private static long daysBetween(String start, String end) {
        long daysIntervalFromStartTo = 0;

        try {
            SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMddHH:mm");
            Date startDate = dtFormat.parse(start + "00:01");
            Date endDate = dtFormat.parse(end + "23:59");

            long diff = endDate.getTime() - startDate.getTime();

            daysIntervalFromStartTo = diff / (24 * 60 * 60 * 1000);
        } catch (Throwable t) {
            LogHelper.Logger.error("failed to parse date", t);
        }
        return daysIntervalFromStartTo;
    }

    @Override
    public void onClick(View v) {
        // The three cases are told apart by view id: the icon frame, the alarm row and the repeat
        // row.
        switch (v.getId()) {
            case R.id.vw_icon_frame:
                // On the first click this builds a 4-column single-choice sticker grid inside a
                // padded frame. The popup is as wide as the screen minus two content_padding_14
                // margins and 250dp tall.
                if (stickerPopup == null) {
                    StickerGridView gridView = new StickerGridView(rootView.getContext());
                    gridView.setNumColumns(4);
                    gridView.setHorizontalSpacing(DisplayUtils.dpToPx(14.0F));
                    gridView.setVerticalSpacing(DisplayUtils.dpToPx(12.0F));
                    gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

                    stickerAdapter = new StickerAdapter(rootView.getContext());
                    gridView.setPadding(DisplayUtils.dpToPx(19.0F),
                                        DisplayUtils.dpToPx(17.0F),
                                        DisplayUtils.dpToPx(19.0F),
                                        DisplayUtils.dpToPx(17.0F));
                    gridView.setAdapter(stickerAdapter);
                    // setOverScrollMode only exists from API 9, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    gridView.setClipToPadding(false);

                    GradientDrawable d = new GradientDrawable();
                    d.setShape(GradientDrawable.RECTANGLE);
                    d.setColor(rootView.getContext().getResources().getColor(R.color.bg_comments));
                    gridView.setSelector(d);

                    // Saves the picked position and maps it to an icon number through the adapter.
                    // If the stamp already shows a drawable, the icon is swapped at the end of the
                    // hide animation and then the show animation plays. The popup is dismissed at
                    // once, without waiting for the animation.
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(final AdapterView<?> adapterView,
                                                final View view,
                                                final int i,
                                                final long l) {

                            final int stickerId = StickerAdapter.getStickerId(i);
                            selectedStickerIndex = i;

                            if (stampView.getDrawable() != null) {
                                Animation hide = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.sticker_preview_hide);
                                hide.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(final Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(final Animation animation) {
                                        stampView.setIconNumber(stickerId);

                                        Animation show = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.sticker_preview_show);
                                        stampView.startAnimation(show);
                                    }

                                    @Override
                                    public void onAnimationRepeat(final Animation animation) {

                                    }
                                });
                                stampView.startAnimation(hide);
                            } else {
                                stampView.setIconNumber(stickerId);
                            }
                            stickerPopup.dismiss();
                        }
                    });

                    FrameLayout popupContainer = new FrameLayout(rootView.getContext());
                    Drawable background = rootView.getContext().getResources().getDrawable(R.drawable.bg_schele_stamp_popup);
                    popupContainer.setBackgroundDrawable(background);
                    int padding = DisplayUtils.dpToPx(2.0F);
                    popupContainer.setPadding(padding, padding, padding, padding);

                    popupContainer.addView(gridView, FrameLayout.LayoutParams.MATCH_PARENT,
                                           FrameLayout.LayoutParams.MATCH_PARENT);
                    int width = DisplayUtils.getScreenWidth() -
                                2 * rootView.getContext().getResources().getDimensionPixelSize(R.dimen.content_padding_14);
                    stickerPopup = new PopupWindow(popupContainer, width, DisplayUtils.dpToPx(250.0F));
                    // With a background drawable set and the popup both focusable and
                    // outside-touchable, a touch outside it or the back key closes the popup.
                    stickerPopup.setBackgroundDrawable(new ColorDrawable());
                    stickerPopup.setFocusable(true);
                    stickerPopup.setOutsideTouchable(true);
                    stickerPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                }

                // Set on every opening, and notifyDataSetInvalidated below rebinds the cells so
                // the highlight level is applied again.
                stickerAdapter.selectedIndex = selectedStickerIndex;

                // showAsDropDown places the popup's left edge at the anchor's left edge plus
                // xOffset. This offset is minus the popup width plus the icon width, so the two
                // right edges line up. For example, a 720px screen with 28px padding gives a 664px
                // popup, and a 100px icon gives -564.
                int xOffset = -DisplayUtils.getScreenWidth() +
                              iconFrame.getWidth() +
                              2 * rootView.getContext().getResources().getDimensionPixelSize(R.dimen.content_padding_14);
                stickerPopup.showAsDropDown(iconFrame, xOffset, 0);
                stickerAdapter.notifyDataSetInvalidated();
                break;

            // The listener is told before the dialog opens. Positions 1 to 4 map to 30, 60, 1440
            // and 2880 minutes, and any other position, including 0, clears the alarm, so the
            // order must match R.array.calendar_alarm_types.
            case R.id.vg_alarm:
                listener.onAlarmRequested();
                new AlertDialog.Builder(rootView.getContext())
                    .setItems(R.array.calendar_alarm_types, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 1:
                                    alarmMinutes = 30;
                                    break;
                                case 2:
                                    alarmMinutes = 60;
                                    break;
                                case 3:
                                    alarmMinutes = 24 * 60;
                                    break;
                                case 4:
                                    alarmMinutes = 48 * 60;
                                    break;
                                default:
                                    alarmMinutes = 0;
                                    break;
                            }
                            updateAlarmText();
                            // After a choice, focus moves to the description field.
                            descInput.requestFocus();
                        }
                    })
                    .show();
                break;
            case R.id.vg_repeat:
                // Nothing opens while D-day is checked, and the row is hidden then anyway.
                if (!dDayCheckBox.isChecked()) {
                    listener.onAlarmRequested();

                    // The two lists grow side by side, so the dialog's "which" index points at the
                    // matching repeatType.
                    final List<CalendarEventModel.RepeatType> repeatTypes = new ArrayList<CalendarEventModel.RepeatType>();
                    final List<String> labels = new ArrayList<String>();

                    // Uses the same day count as checkEventRange, so the weekly limit of 7 and
                    // monthly limit of 28 agree with its warnings. A solar 10-day span offers No,
                    // Monthly and Yearly, and which=1 gives MONTHLY. A lunar start offers only No
                    // and Yearly.
                    long intervalFromStartTo = daysBetween(startInput.getDateString(), endInput.getDateString());

                    labels.add(rootView.getContext().getString(R.string.label_schedule_repeat_no));
                    repeatTypes.add(CalendarEventModel.RepeatType.NONE);

                    // 일정 기간이 1주일 미만이고 음력이 아니면 매주 반복을 제공한다.
                    if (intervalFromStartTo < 7 && !startInput.lunar) {
                        labels.add(rootView.getContext().getString(R.string.label_schedule_repeat_weekly));
                        repeatTypes.add(CalendarEventModel.RepeatType.WEEKLY);
                    }
                    // 일정 기간이 4주 미만이고 음력이 아니면 매월 반복을 제공한다.
                    if (intervalFromStartTo < 4 * 7 && !startInput.lunar) {
                        labels.add(rootView.getContext().getString(R.string.label_schedule_repeat_monthly));
                        repeatTypes.add(CalendarEventModel.RepeatType.MONTHLY);
                    }
                    labels.add(rootView.getContext().getString(R.string.label_schedule_repeat_yearly));
                    repeatTypes.add(CalendarEventModel.RepeatType.YEARLY);

                    new AlertDialog.Builder(rootView.getContext())
                        .setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                repeatType = repeatTypes.get(which);
                                updateRepeatText();
                                descInput.requestFocus();
                            }
                        })
                        .show();
                }
                break;
        }
    }

    /**
     * Maps a repeat type to its label resource, and NONE shares the default branch.
     */
    private static int getRepeatLabelRes(CalendarEventModel.RepeatType type) {
        switch (type) {
            case YEARLY:
                return R.string.label_schedule_repeat_yearly;
            case MONTHLY:
                return R.string.label_schedule_repeat_monthly;
            case WEEKLY:
                return R.string.label_schedule_repeat_weekly;
            case NONE:
            default:
                return R.string.label_schedule_repeat_no;
        }
    }

    /**
     * The icon shows "on" for any non-zero value, and the label comes from getAlarmBeforeRes.
     */
    public final void updateAlarmText() {
        alarmIcon.setImageResource(alarmMinutes == 0 ? R.drawable.icon_write_push_off : R.drawable.icon_write_push_on);
        alarmText.setText(rootView.getContext().getString(getAlarmBeforeRes(alarmMinutes)));
    }

    /**
     * Only the five values the alarm dialog stores have their own labels, and any other value gets
     * the no-alarm label.
     */
    private static int getAlarmBeforeRes(int alarmMinutes) {
        switch (alarmMinutes) {
            case 30:
                return R.string.label_schedule_alarm_30min;
            case 60:
                return R.string.label_schedule_alarm_1hour;
            case 60 * 24:
                return R.string.label_schedule_alarm_1day;
            case 2 * 24 * 60:
                return R.string.label_schedule_alarm_2day;
            case 0:
            default:
                return R.string.label_schedule_alarm_no;
        }
    }

    /**
     * Hiding the row while D-day is checked does not reset repeatType, so an earlier choice is
     * still sent by buildEventModel unless repeatDisabled is set.
     */
    public final void updateRepeatText() {
        if (dDayCheckBox.isChecked()) {
            repeatContainer.setVisibility(View.GONE);
        } else {
            repeatContainer.setVisibility(View.VISIBLE);
            if (repeatType == CalendarEventModel.RepeatType.NONE) {
                repeatIcon.setImageResource(R.drawable.icon_write_repeat_off);
                repeatText.setText(
                    rootView.getContext().getString(getRepeatLabelRes(CalendarEventModel.RepeatType.NONE)));
            } else {
                repeatIcon.setImageResource(R.drawable.icon_write_repeat_on);
                repeatText.setText(rootView.getContext().getString(getRepeatLabelRes(repeatType)));
            }
        }
    }

    /**
     * startAt and endAt are the yyyyMMdd date followed by HHmm with the colon removed. For
     * example, a time of "09:30" becomes "0930", and all-day events use "0000" for both. The lunar
     * flag comes from the start input only, and the text fields are trimmed.
     */
    public final CalendarEventModel buildEventModel() {
        CalendarEventModel newEvent = new CalendarEventModel();
        newEvent.allDay = allDayCheckBox.isChecked();
        newEvent.startAt = startInput.getDateString() + (newEvent.allDay ? "0000" : startInput.getTimeString().replace(":", ""));
        newEvent.endAt = endInput.getDateString() + (newEvent.allDay ? "0000" : endInput.getTimeString().replace(":", ""));
        newEvent.lunar = startInput.lunar;
        newEvent.description = descInput.getText().toString().trim();
        newEvent.name = titleInput.getText().toString().trim();
        newEvent.location = locationInput.getText().toString().trim();
        newEvent.repeatType = repeatDisabled ? CalendarEventModel.RepeatType.NONE : repeatType;
        newEvent.alarmBefore = alarmMinutes;
        newEvent.icon = stampView.getIconNumber();
        newEvent.dDay = dDayCheckBox.isChecked();
        return newEvent;
    }

    /**
     * dateStr is yyyyMMdd, optionally followed by HHmm, and "1405" becomes "14:05". With no time
     * part, the current time is rounded up to the next half hour.
     */
    public final void setDateTime(boolean isStart, String dateStr, boolean lunar) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        Calendar c = Calendar.getInstance();
        int minute = c.get(Calendar.MINUTE);
        // Minute 10 adds 20 to reach :30, minute 45 adds 15 to reach the next :00, and minutes 0
        // and 30 add a full 30. Seconds are ignored.
        c.add(Calendar.MINUTE, minute >= 30 ? 60 - minute : 30 - minute);
        String date = dateStr.substring(0, 8);
        String time = dateStr.length() > 8 ? dateStr.substring(8) : null;
        if (!TextUtils.isEmpty(time)) {
            time = time.substring(0, 2) + ":" + time.substring(2);
        }
        if (isStart) {
            startInput.setDate(date, lunar);
            startInput.setTime(TextUtils.isEmpty(time) ? df.format(c.getTime()) : time);
        } else {
            endInput.setDate(date, lunar);
            endInput.setTime(TextUtils.isEmpty(time) ? df.format(c.getTime()) : time);
        }
    }

    /**
     * INVISIBLE keeps the box's space in the layout, and its checked state is left as it is.
     */
    public final void setDDayVisible(boolean visibility) {
        dDayCheckBox.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Receives the form's date, time and alarm/repeat click events, and every method is called on
     * the UI thread by this layout.
     */
    public interface EventChangeListener {
        void onAlarmRequested();

        void onDateSelected(boolean start, String dateStr);

        void onDateSelectedLunar(boolean fromStartInput, String dateStr, boolean lunar);
    }

    /**
     * Always shows 12 cells, and cell i displays CalendarStampView.iconNumberAt(i). A
     * selectedIndex of -1 highlights nothing until onClick copies a pick into it.
     */
    static class StickerAdapter extends BaseAdapter {
        Context context;
        int selectedIndex = -1;

        StickerAdapter(Context context) { this.context = context; }

        public static Integer getStickerId(final int i) {
            return CalendarStampView.iconNumberAt(i);
        }

        @Override
        public int getCount() { return 12; }

        @Override
        public Object getItem(int i) { return CalendarStampView.iconNumberAt(i); }

        @Override
        public long getItemId(int i) { return i; }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            StickerCellHolder h;
            if (view == null) {
                RelativeLayout titleLayout = new RelativeLayout(context);
                CalendarStampView stampIcon = new CalendarStampView(context);
                stampIcon.setLarge(true);
                int side = DisplayUtils.dpToPx(45.0F);
                RelativeLayout.LayoutParams p =
                    new RelativeLayout.LayoutParams(side, side);
                p.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleLayout.addView(stampIcon, p);

                int cellWidth = DisplayUtils.dpToPx(62.0F);
                ViewGroup.MarginLayoutParams candyCellParams =
                    new ViewGroup.MarginLayoutParams(cellWidth, cellWidth);
                titleLayout.setLayoutParams(new AbsListView.LayoutParams(candyCellParams));

                LevelListDrawable selector = new LevelListDrawable();

                GradientDrawable chosen = new GradientDrawable();
                chosen.setShape(GradientDrawable.RECTANGLE);
                chosen.setColor(context.getResources().getColor(R.color.bg_comments));
                selector.addLevel(1, 1, chosen);

                GradientDrawable normal = new GradientDrawable();
                normal.setShape(GradientDrawable.RECTANGLE);
                normal.setColor(context.getResources().getColor(android.R.color.transparent));
                selector.addLevel(0, 0, normal);

                titleLayout.setBackgroundDrawable(selector);

                h = new StickerCellHolder(titleLayout, stampIcon);
                titleLayout.setTag(h);
                view = titleLayout;
            } else {
                h = (StickerCellHolder) view.getTag();
            }

            // The level is set on every bind because a recycled cell keeps whatever level it had
            // before.
            h.layout.getBackground().setLevel(i == selectedIndex ? 1 : 0);
            h.stamp.setIconNumber(CalendarStampView.iconNumberAt(i));
            return h.layout;
        }
    }

    /**
     * Keeps a cell's root and its stamp together so recycled views skip the lookup.
     */
    private static class StickerCellHolder {
        RelativeLayout layout;
        CalendarStampView stamp;

        private StickerCellHolder(RelativeLayout layout, CalendarStampView stamp) {
            this.layout = layout;
            this.stamp = stamp;
        }
    }
}
