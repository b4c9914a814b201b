/*
 * Shows the detail screen for one calendar event and turns its buttons into calls on
 * CalendarDetailListener. showEvent stores the model in event and fills in the name, the period
 * and the description. It also rebuilds a column of icon-and-text rows, and both those rows and
 * the button visibility depend on whether the event is a birthday, a holiday or anything else. A
 * one-shot layout callback then sets the top margin of the profile image or the stamp once the
 * name's line count is known. onClick reads the stored event and the period text already shown, so
 * its buttons do nothing until showEvent has run.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.ui.activity.CalendarDetailActivity;
import com.kakao.group.ui.widget.CalendarStampView;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.LogHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarDetailLayout extends BaseLayout implements View.OnClickListener {

    /**
     * Field initializers run only after the BaseLayout constructor returns, so each of these
     * lookups sees whatever that constructor set up from R.layout.layout_calendar_detail.
     */
    private ViewGroup infoContainer = (ViewGroup) findView(R.id.vg_calendar_info);
    private CalendarStampView stampView = (CalendarStampView) findView(R.id.iv_stamp_icon);
    private TextView nameText = (TextView) findView(R.id.tv_name);
    private TextView timeText = (TextView) findView(R.id.tv_display_time);
    private TextView descriptionText = (TextView) findView(R.id.tv_description);
    private ImageButton postingButton = (ImageButton) findView(R.id.ib_posting_activity);
    private ImageButton saveButton = (ImageButton) findView(R.id.ib_save_local_calendar);
    private ImageButton shareButton = (ImageButton) findView(R.id.ib_share_calendar);
    private View bottomLayout = findView(R.id.vg_bottom);
    private View birthdayLayout = findView(R.id.vg_birthday);
    private ImageView profileImage = (ImageView) findView(R.id.iv_profile);

    /**
     * Last model passed to showEvent. It is null until then, and every button branch in onClick
     * checks it before calling the listener.
     */
    public CalendarEventModel event;
    /**
     * Set from outside. onClick, onRetry and the profile-image click handler call it without a
     * null check, so it must be assigned before the user can interact with the screen.
     */
    public CalendarDetailListener listener;

    public interface CalendarDetailListener {
        void onPostActivity(CalendarEventModel event);

        void onTextAction(String text);

        /**
         * onClick passes the raw displayStartAt and displayEndAt strings here, not the formatted
         * period shown in timeText.
         */
        void onSaveCalendar(String title, String description, String startAt, String endAt, boolean isAllDay, String location);

        void onDetailClosed();

        void onAlarmSelected(int alarmMinutes);
    }

    public CalendarDetailLayout(Context context, CalendarDetailActivity.EntryPoint entryPoint) {
        super(context, R.layout.layout_calendar_detail);

        postingButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The posting button is enabled only when the screen was opened from the calendar fragment
        // or the notification center. showEvent decides separately whether the button is visible
        // at all.
        postingButton.setEnabled(entryPoint == CalendarDetailActivity.EntryPoint.CALENDAR_FRAGMENT ||
                entryPoint == CalendarDetailActivity.EntryPoint.NOTIFICATION_CENTER);
    }

    /**
     * Inflates one icon-and-text row with no parent, so the caller supplies layout params when
     * adding it to infoContainer. The icon is applied as a background, not as the image source.
     */
    private View createInfoView(int iconResId, String content) {
        View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_calendar_info, null);
        ((ImageView) view.findViewById(R.id.iv_icon)).setBackgroundResource(iconResId);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        return view;
    }

    public final void showEvent(final CalendarEventModel model) {
        // events without a type are treated as system events
        if (null == model.type) {
            model.type = CalendarEventModel.EventType.SYSTEM;
        }

        // Kept so onClick can act on the shown event later.
        event = model;

        nameText.setText(model.name);

        // The name's line count is only known after layout, so margins are set in a global layout
        // callback. If the name wraps onto two or more lines, the profile image (birthday) or the
        // stamp (every other type) gets a 20dp top margin, otherwise 15dp.
        nameText.getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        if (null == model) {
                            stampView.setVisibility(View.VISIBLE);
                        } else {
                            switch (model.type) {
                                case BIRTHDAY:
                                    if (nameText.getLineCount() > 1) {
                                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) profileImage.getLayoutParams();
                                        params.topMargin = DisplayUtils.dpToPx(20.f);
                                        profileImage.setLayoutParams(params);
                                    } else {
                                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) profileImage.getLayoutParams();
                                        params.topMargin = DisplayUtils.dpToPx(15.f);
                                        profileImage.setLayoutParams(params);
                                    }
                                    // Birthdays show the profile block in place of the stamp;
                                    // every other type does the reverse.
                                    birthdayLayout.setVisibility(View.VISIBLE);
                                    stampView.setVisibility(View.GONE);
                                    break;
                                default:
                                    if (nameText.getLineCount() > 1) {
                                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) stampView.getLayoutParams();
                                        params.topMargin = DisplayUtils.dpToPx(20.f);
                                        stampView.setLayoutParams(params);
                                    } else {
                                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) stampView.getLayoutParams();
                                        params.topMargin = DisplayUtils.dpToPx(15.f);
                                        stampView.setLayoutParams(params);
                                    }
                                    birthdayLayout.setVisibility(View.GONE);
                                    stampView.setVisibility(View.VISIBLE);
                                    break;
                            }
                            // Removing the listener after its first run stops it firing on every
                            // later layout pass; each showEvent call registers a new one.
                            nameText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }

                }
                );

        // Insertion index for info rows. Every branch clears infoContainer first, so this equals
        // the number of rows added so far and keeps the rows in the order the code adds them.
        int optionIndex = 0;

        switch (model.type) {
            case BIRTHDAY: // special layout

                // Clears rows left over from a previous showEvent call.
                infoContainer.removeAllViews();

                ImageLoader.loadProfile(model.profileImageUrl, profileImage);

                View infoView;

                // Lunar events get an extra row: the lunar label followed by the period formatted
                // from the lunar start and end strings.
                if (model.lunar) {
                    infoView = createInfoView(R.drawable.icon_moon, rootView.getContext().getString(R.string.label_birthtype_lunar) + " " + formatPeriod(model.displayLunarStartAt, model.displayLunarEndAt, model.allDay));
                    infoContainer.addView(infoView, optionIndex++, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                if (model.repeatType != CalendarEventModel.RepeatType.NONE) {
                    infoView = createInfoView(R.drawable.icon_repeat_off, rootView.getContext().getString(getRepeatLabelResId(model.repeatType)));
                    infoContainer.addView(infoView, optionIndex++, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // timeText always shows the solar period, in all three branches.
                timeText.setText(formatPeriod(model.displayStartAt, model.displayEndAt, model.allDay));

                // Birthdays and holidays hide the posting button; save and share stay visible in
                // every branch.
                postingButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);

                // Tapping the profile sends the birthday user's id, converted to a string, to
                // onTextAction.
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onTextAction(String.valueOf(model.userId));
                    }
                });

                break;
            case HOLIDAY:
                infoContainer.removeAllViews();
                // The holiday stamp takes its icon number and its past or upcoming state from the
                // model.
                stampView.setIconNumber(model.icon);
                stampView.setPast(model.isPastFromDetail());
                View holidayView;

                if (model.lunar) {
                    holidayView = createInfoView(R.drawable.icon_moon, rootView.getContext().getString(R.string.label_birthtype_lunar) + " " + formatPeriod(model.displayLunarStartAt, model.displayLunarEndAt, model.allDay));
                    infoContainer.addView(holidayView, optionIndex++, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                timeText.setText(formatPeriod(model.displayStartAt, model.displayEndAt, model.allDay));

                postingButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                break;

            default:
                infoContainer.removeAllViews();
                stampView.setIconNumber(model.icon);
                stampView.setPast(model.isPastFromDetail());

                timeText.setText(formatPeriod(model.displayStartAt, model.displayEndAt, model.allDay));

                // The D-day row is inflated here instead of through createInfoView because its
                // text is enlarged and made bold. getDimension returns pixels, hence
                // COMPLEX_UNIT_PX. It is added first, so it sits at the top of the rows.
                if (model.dDay) {
                    View ddayView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_calendar_info, null);
                    ((ImageView) ddayView.findViewById(R.id.iv_icon)).setBackgroundResource(R.drawable.icon_dday_off);
                    TextView ddayText = (TextView) ddayView.findViewById(R.id.tv_content);
                    ddayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getContext().getResources().getDimension(R.dimen.text_size_lv8));
                    ddayText.setText(model.getDDayDisplayStr(rootView.getContext()));
                    ddayText.setTypeface(null, Typeface.BOLD);
                    infoContainer.addView(ddayView, optionIndex++, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                View eventView;

                if (model.lunar) {
                    eventView = createInfoView(R.drawable.icon_moon, rootView.getContext().getString(R.string.label_birthtype_lunar) + " " + formatPeriod(model.displayLunarStartAt, model.displayLunarEndAt, model.allDay));
                    infoContainer.addView(eventView, optionIndex++, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // populate location if exists
                if (!TextUtils.isEmpty(model.location)) {
                    eventView = createInfoView(R.drawable.icon_location, model.location);
                    infoContainer.addView(eventView, optionIndex++, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // populate noti setting
                if (model.alarmBefore != 0) {
                    // A zero alarmBefore adds no row. Any other value goes through
                    // getAlarmLabelResId, which falls back to the no-alarm label for values it
                    // does not list.
                    eventView = createInfoView(R.drawable.icon_push_on_view, rootView.getContext().getString(getAlarmLabelResId(model.alarmBefore)));
                    infoContainer.addView(eventView, optionIndex++, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // populate repeat type if not NONE
                if (model.repeatType != CalendarEventModel.RepeatType.NONE) {
                    eventView = createInfoView(R.drawable.icon_repeat_off, rootView.getContext().getString(getRepeatLabelResId(model.repeatType)));
                    infoContainer.addView(eventView, optionIndex++, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // populate author name
                if (!TextUtils.isEmpty(model.authorName)) {
                    eventView = createInfoView(R.drawable.icon_person, model.authorName);
                    infoContainer.addView(eventView, optionIndex++, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // Only CUSTOM events show the posting button among the types handled by this
                // default branch.
                if (model.type == CalendarEventModel.EventType.CUSTOM) {
                    postingButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    postingButton.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                }
                break;
        }

        // populate description if exists
        if (!TextUtils.isEmpty(model.description)) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(model.description);
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        // Shown in every case once the content is filled in.
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Maps minutes before the event to a label resource. Only 30, 60, 1440 (24×60, one day) and
     * 2880 (two days) have their own strings; any other value, 0 included, gives the no-alarm
     * label.
     */
    private static int getAlarmLabelResId(int alarmBefore) {
        int resId = R.string.label_schedule_alarm_no;
        switch (alarmBefore) {
            case 1440:
                resId = R.string.label_schedule_alarm_1day;
                break;
            case 2880:
                resId = R.string.label_schedule_alarm_2day;
                break;
            case 60:
                resId = R.string.label_schedule_alarm_1hour;
                break;
            case 30:
                resId = R.string.label_schedule_alarm_30min;
                break;
        }
        return resId;
    }

    /**
     * WEEKLY, MONTHLY and YEARLY get their own labels; NONE and any other constant fall back to
     * the no-repeat label.
     */
    private static int getRepeatLabelResId(CalendarEventModel.RepeatType repeatType) {
        int resId = R.string.label_schedule_repeat_no;
        switch (repeatType) {
            case WEEKLY:
                resId = R.string.label_schedule_repeat_weekly;
                break;
            case MONTHLY:
                resId = R.string.label_schedule_repeat_monthly;
                break;
            case YEARLY:
                resId = R.string.label_schedule_repeat_yearly;
                break;
        }
        return resId;
    }

    /**
     * Formats a start/end pair given as yyyyMMddHHmm strings into one display string. Both strings
     * need at least eight characters, or substring throws before parsing. "Same day" compares the
     * first eight characters and "same year" the first four. If either string fails to parse, the
     * error is logged and null is returned.
     */
    private static String formatPeriod(String start, String end, boolean isAllDay) {

        String startDayString = start.substring(0, 8);
        String endDayString = end.substring(0, 8);
        String startYearString = start.substring(0, 4);
        String endYearString = end.substring(0, 4);
        boolean sameDay = startDayString.equals(endDayString);
        boolean sameYear = startYearString.equals(endYearString);
        Locale locale = Locale.getDefault();
        // Uses the default locale, so weekday names and the AM/PM marker follow the device
        // language.
        DateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmm", locale);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.M.d (EEE)", locale);
        SimpleDateFormat timeFormat = new SimpleDateFormat("a h:mm", locale);
        SimpleDateFormat dateTime = new SimpleDateFormat("yyyy.M.d (EEE) a h:mm", locale);
        SimpleDateFormat monthDayFormat = new SimpleDateFormat("M.d (EEE)", locale);
        SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("M.d (EEE) a h:mm", locale);

        Date startDate;
        Date endDate;
        try {
            startDate = inputFormat.parse(start);
            endDate = inputFormat.parse(end);
        } catch (Throwable e) {
            LogHelper.Logger.error(e);
            return null;
        }

        // Worked cases for an English locale. An all-day event on one day gives just "yyyy.M.d
        // (EEE)". An all-day event across days in the same year drops the year from the end date.
        // A timed event from 0930 to 1800 on one day gives "<date> AM 9:30 ~ PM 6:00". A timed
        // event across days puts a newline after "~ ", so the end starts a second line.
        if (isAllDay && sameDay) {
            return dateFormat.format(startDate);
        } else if (isAllDay && !sameDay) {
            return dateFormat.format(startDate) + " ~ " + (sameYear ? monthDayFormat.format(endDate) : dateFormat.format(endDate));
        } else if (!isAllDay && sameDay) {
            return dateTime.format(startDate) + " ~ " +
                    timeFormat.format(endDate);
        } else {
            return dateTime.format(startDate) + " ~ " +
                    "\n" +
                    dateTime.format(endDate);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_posting_activity:
                // Each branch acts only after showEvent has stored an event.
                if (null != event) {
                    listener.onPostActivity(event);
                }
                break;
            case R.id.ib_save_local_calendar:
                if (null != event)
                    listener.onSaveCalendar(event.name, event.description, event.displayStartAt, event.displayEndAt, event.allDay, event.location);
                break;
            case R.id.ib_share_calendar:
                if (null != event) {
                    // The shared text has one bracket-labelled line each for the period (taken
                    // from timeText as displayed) and the alarm label, which appear every time.
                    // Lines for location and description are added only when those fields are
                    // non-empty, and the event name comes first.
                    listener.onTextAction(new StringBuilder()
                                    .append(event.name)
                                    .append("\n")
                                    .append("[" + rootView.getContext().getString(R.string.label_for_date_share_calendar) + "] " + timeText.getText())
                                    .append("\n")
                                    .append(!TextUtils.isEmpty(event.location) ? "[" + rootView.getContext().getString(R.string.label_location) + "] " + event.location + "\n" : "")
                                            .append("[" + rootView.getContext().getString(R.string.label_for_alarm_share_calendar) + "] " + rootView.getContext().getString(getAlarmLabelResId(event.alarmBefore)))
                                            .append("\n")
                                            .append(!TextUtils.isEmpty(event.description) ? "[" + rootView.getContext().getString(R.string.label_schedule_description) + "] " + event.description + "\n" : "")
                                            .toString()

                    );
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRetry() {
        // The retry action closes the detail screen through the listener.
        listener.onDetailClosed();
    }
}
