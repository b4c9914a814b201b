/*
 * Lets a user create a new group calendar event or edit an existing one, then sends it to the
 * server. createIntent packs the group, edit flag, repeat key, event model and preselected date
 * into the intent, and onCreate fills the CalendarEventWriteLayout from that intent or from saved
 * state. Picker dialogs opened through the layout's listener callbacks report back in
 * onDialogResult, which uses startSelected to decide which field changes. The complete menu item
 * builds a model from the layout and runs createEvent or updateEvent, whose outcomes arrive in
 * onTaskSuccess or onTaskFailed, where error -4055 can lead to a forced resend.
 */
package com.kakao.group.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.Constants;
import com.kakao.group.config.TrackingEvents;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.fragment.dialog.DatePickerDialog;
import com.kakao.group.ui.fragment.dialog.TimePickerDialogFragment;
import com.kakao.group.ui.layout.CalendarEventWriteLayout;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.widget.CalendarStampView;
import com.kakao.group.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import org.parceler.Parcels;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@Tagged("UploadSchedule")
public class WriteCalendarEventActivity extends BaseActivity2 implements CalendarEventWriteLayout.EventChangeListener {

    /**
     * Group id and name are read back from the intent; getGroupId falls back to 0 when the group
     * id extra is absent.
     */
    static final String EXTRA_GROUP_ID = "group_id";
    static final String EXTRA_GROUP_NAME = "group_name";
    /**
     * Bundle key for the repeat key in saved state; the intent carries the same value under
     * EXTRA_CALENDAR_EVENT_REPEAT_KEY.
     */
    private static final String EXTRA_REPEAT_KEY = "repeat_key";
    private static final String EXTRA_REPEAT_TYPE = "repeat_type";
    private static final String EXTRA_CALENDAR_EVENT_MODEL = "calendar_event_model";
    private static final String EXTRA_CALENDAR_EVENT_REPEAT_KEY = "calendar_repeat_key";

    private static final String KEY_ALARM_BEFORE = "alarm_before";
    /**
     * Used both as an intent extra and as a saved-state key, so onCreate reads the edit flag from
     * whichever source applies.
     */
    private static final String KEY_CALENDAR_EDIT = "calendar_edit";
    private static final String KEY_SELECTED_DATE = "selected_date";
    private static final String KEY_START_AT = "start_at";
    private static final String KEY_END_AT = "end_at";
    /**
     * A single lunar flag is saved, taken from the start input, and on restore it is applied to
     * both the start and the end field.
     */
    private static final String KEY_LUNAR = "lunar";
    private CalendarEventWriteLayout layout;
    /**
     * True while a date or time picker was opened for the start field; onDialogResult reads it to
     * route the picked value.
     */
    private boolean startSelected = false;
    private boolean editMode = false;
    /**
     * The event as opened for editing; its id is used in the update URL, so edit mode needs a
     * non-null model.
     */
    private CalendarEventModel eventModel;
    /**
     * Non-empty only when one occurrence of a repeating event is edited; it switches the displayed
     * times and is sent with the update.
     */
    private String repeatKey;

    /**
     * Intent for a new event: edit mode off, no repeat key and no model.
     */
    public static Intent createIntent(final Context context, int groupId, String groupName, String selectedDate) {
        return createIntent(context, groupId, groupName, false, null, null, selectedDate);
    }

    /**
     * selectedDate is expected as yyyyMMdd; onCreate parses its first eight characters by position
     * and ignores it when empty.
     */
    public static Intent createIntent(final Context context, int groupId,
            String groupName, boolean editMode, String repeatKey, CalendarEventModel model, String selectedDate) {

        return new Intent(context, WriteCalendarEventActivity.class)
                .putExtra(EXTRA_GROUP_ID, groupId)
                .putExtra(EXTRA_GROUP_NAME, groupName)
                .putExtra(KEY_CALENDAR_EDIT, editMode)
                .putExtra(EXTRA_CALENDAR_EVENT_REPEAT_KEY, repeatKey)
                .putExtra(EXTRA_CALENDAR_EVENT_MODEL, Parcels.wrap(model))
                .putExtra(KEY_SELECTED_DATE, selectedDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = new CalendarEventWriteLayout(this);
        layout.listener = this;
        setContentView(layout.rootView);

        // Saved state takes precedence over the intent, so user edits survive recreation;
        // startSelected defaults to true if the key is missing.
        if (savedInstanceState != null) {
            startSelected = savedInstanceState.getBoolean(Constants.IS_START, true);
            editMode = savedInstanceState.getBoolean(KEY_CALENDAR_EDIT, false);
            repeatKey = savedInstanceState.getString(EXTRA_REPEAT_KEY);
            eventModel = Parcels.unwrap(savedInstanceState.getParcelable(EXTRA_CALENDAR_EVENT_MODEL));

            layout.alarmMinutes = savedInstanceState.getInt(KEY_ALARM_BEFORE, 0);
            layout.repeatType = (CalendarEventModel.RepeatType) savedInstanceState.getSerializable(EXTRA_REPEAT_TYPE);
            // The saved strings are the date followed by the time without its colon, as written in
            // onSaveInstanceState.
            layout.setDateTime(true, savedInstanceState.getString(KEY_START_AT), savedInstanceState.getBoolean(KEY_LUNAR));
            layout.setDateTime(false, savedInstanceState.getString(KEY_END_AT), savedInstanceState.getBoolean(KEY_LUNAR));

            layout.updateAlarmText();

            layout.updateRepeatText();
        } else {
            editMode = getIntent().getBooleanExtra(KEY_CALENDAR_EDIT, false);
            repeatKey = getIntent().getStringExtra(EXTRA_CALENDAR_EVENT_REPEAT_KEY);
            eventModel = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_CALENDAR_EVENT_MODEL));

            // Only the date is taken from selectedDate; the hour and minute come from the current
            // time before rounding.
            String selectedDate = getIntent().getStringExtra(KEY_SELECTED_DATE);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            Calendar calendar = Calendar.getInstance();
            int minute = calendar.get(Calendar.MINUTE);
            if (!TextUtils.isEmpty(selectedDate)) {
                // Calendar months start at 0, so a month of 03 in the string becomes 2.
                calendar.set(Integer.parseInt(selectedDate.substring(0, 4)),
                        Integer.parseInt(selectedDate.substring(4, 6)) - 1, Integer.parseInt(selectedDate.substring(6)));
            }
            // start at the next half hour, end one hour later
            calendar.add(Calendar.MINUTE, minute >= 30 ? 60 - minute : 30 - minute);
            // Example of the rounding below: at 14:10 the minute is 10, 20 minutes are added and
            // the start becomes 14:30 with the end at 15:30; at 14:45, 15 minutes are added giving
            // 15:00 and 16:00.
            layout.startInput.setDate(dateFormat.format(calendar.getTime()), false);
            layout.startInput.setTime(timeFormat.format(calendar.getTime()));
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            layout.endInput.setDate(dateFormat.format(calendar.getTime()), false);
            layout.endInput.setTime(timeFormat.format(calendar.getTime()));
        }

        // The stamp is set from eventModel on every creation in edit mode, while the other fields
        // are copied only on a fresh start so restored edits are not overwritten.
        if (editMode) {
            // Reset before the repeat-key check below, which may turn it back on.
            layout.repeatDisabled = false;
            layout.stampView.setImageResource(CalendarStampView.stampForIcon(eventModel.icon));
            layout.stampView.setIconNumber(eventModel.icon);
            if (savedInstanceState == null) {
                layout.titleInput.setText(eventModel.name);
                layout.locationInput.setText(eventModel.location);
                layout.allDayCheckBox.setChecked(eventModel.allDay);
                layout.dDayCheckBox.setChecked(eventModel.dDay);
                layout.alarmMinutes = eventModel.alarmBefore;
                layout.updateAlarmText();
            }
            // repeatDisabled is true only when a single occurrence of a repeating event is being
            // edited.
            if (!TextUtils.isEmpty(repeatKey)) {
                layout.repeatDisabled = true;
            }
            if (savedInstanceState == null) {
                layout.repeatType = eventModel.repeatType;
                layout.updateRepeatText();
                // For one occurrence of a repeating event the display times of that occurrence are
                // shown instead of the series start and end.
                layout.setDateTime(true, TextUtils.isEmpty(repeatKey) ? eventModel.startAt : eventModel.displayStartAt, eventModel.lunar);
                layout.setDateTime(false, TextUtils.isEmpty(repeatKey) ? eventModel.endAt : eventModel.displayEndAt, eventModel.lunar);
                layout.descInput.setText(eventModel.description);
            }
            getSupportActionBar().setTitle(getString(R.string.title_for_edit_calendar));
        }
        else {
            // New events show the group name as the title when one was passed; otherwise the
            // default title stays.
            String groupName = getIntent().getStringExtra(EXTRA_GROUP_NAME);
            if (!TextUtils.isEmpty(groupName)) {
                getSupportActionBar().setTitle(groupName);
            }
        }

        // The D-day option is shown when the viewer is the group's host or the group allows
        // general D-day writes; a group missing from the cache hides it.
        final GroupModel cachedGroup = GroupCache.getInstance().getGroup(getGroupId());
        if ((cachedGroup != null && cachedGroup.viewer != null && cachedGroup.hostId == cachedGroup.viewer.id)
                || (cachedGroup != null && cachedGroup.isDdayGeneralWritable())) {
            layout.setDDayVisible(true);
        } else {
            layout.setDDayVisible(false);
        }
        AnalyticsManager.trackScreen(TrackingEvents.WRITE_CALENDAR_EVENT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(Constants.IS_START, startSelected);
        outState.putBoolean(KEY_CALENDAR_EDIT, editMode);
        outState.putString(EXTRA_REPEAT_KEY, repeatKey);
        outState.putParcelable(EXTRA_CALENDAR_EVENT_MODEL, Parcels.wrap(eventModel));

        outState.putInt(KEY_ALARM_BEFORE, layout.alarmMinutes);
        outState.putSerializable(EXTRA_REPEAT_TYPE, layout.repeatType);
        // The date string plus the time with its colon removed, so 09:30 becomes 0930 appended to
        // the date.
        outState.putString(KEY_START_AT, layout.startInput.getDateString() + layout.startInput.getTimeString().replace(":", ""));
        outState.putString(KEY_END_AT, layout.endInput.getDateString() + layout.endInput.getTimeString().replace(":", ""));
        outState.putBoolean(KEY_LUNAR, layout.startInput.lunar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single complete item; onOptionsItemSelected matches it by this same id, so the two
        // must stay equal.
        final MenuItem menuItem = menu.add(0, Menu.FIRST + 99, 0, R.string.label_for_complete);
        MenuItemCompat.setShowAsAction(menuItem,
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == Menu.FIRST + 99) {
            // The title is trimmed first, so a whitespace-only title is rejected with a toast and
            // nothing is sent.
            boolean isValidTitle = !TextUtils.isEmpty(layout.titleInput.getText().toString()
                    .trim());
            if (isValidTitle) {
                // editMode decides between the PUT to the existing event and the POST of a new
                // one; force starts false and is set only after the overwrite dialog.
                if (editMode) {
                    updateEvent(layout.buildEventModel(), false);
                } else {
                    createEvent(layout.buildEventModel(), false);
                }
            } else {
                DialogHelper.showToast(R.string.toast_warn_write_post_invalid);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Sends the layout's values as a PUT to the event path built from the group id and the
     * original event id; the server reply is parsed as a CalendarEventModel for onTaskSuccess.
     */
    private void updateEvent(final CalendarEventModel model, final boolean force) {
        new AbstractTask(this, TaskType.UPDATE_CALENDAR_EVENT) {
            @Override
            public final Object execute() throws Throwable {
                int groupId = WriteCalendarEventActivity.this.getGroupId();
                // The id comes from the model this screen was opened with, not from the freshly
                // built model.
                String eventId = WriteCalendarEventActivity.this.eventModel.id;
                String currentRepeatKey = WriteCalendarEventActivity.this.repeatKey;
                String path = UrlBuilder.joinPath(Constants.PATH_GROUPS, Integer.valueOf(groupId),
                        Constants.PATH_EVENTS, eventId);
                HttpRequest2.HttpMethod method = HttpRequest2.HttpMethod.PUT;
                String url = UrlBuilder.buildApiUrl(path);
                CollectionUtils.ListBuilder params = CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(Constants.PARAM_NAME,
                        model.name));
                params.add(new HttpRequests.RequestParam(Constants.PARAM_START_AT, model.startAt))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_END_AT, model.endAt))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_LUNAR, Boolean.toString(model.lunar)))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_LOCATION, model.location))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_DESCRIPTION, model.description))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_ALARM_BEFORE,
                        Integer.toString(model.alarmBefore)))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_REPEAT_TYPE, model.repeatType.name()))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_ALL_DAY, Boolean.toString(model.allDay)))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_ICON, Integer.toString(model.icon)))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_D_DAY, Boolean.toString(model.dDay)))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_FORCE, Boolean.toString(force)));
                // The repeat key is added only when one occurrence of a repeating event is edited;
                // otherwise the update applies to the event as a whole.
                if (!TextUtils.isEmpty(currentRepeatKey)) {
                    params.add(new HttpRequests.RequestParam(Constants.PARAM_REPEAT_KEY, currentRepeatKey));
                }
                return (CalendarEventModel) HttpRequests.execute(HttpRequest2.createWithParts(method, url, params.items,
                        CalendarEventModel.class)).body;
            }

            @Override
            protected final void onFinish() throws Exception {
                WriteCalendarEventActivity.this.showProgress();
            }
        }.start();
    }

    /**
     * Sends the layout's values as a POST to the group's events path; unlike the update it also
     * sends the group id and has no repeat key.
     */
    private void createEvent(final CalendarEventModel model, final boolean force) {
        new AbstractTask(this, TaskType.CREATE_CALENDAR_EVENT) {
            @Override
            public final Object execute() throws Throwable {
                final int groupId = WriteCalendarEventActivity.this.getGroupId();
                String path = UrlBuilder.joinPath(Constants.PATH_GROUPS, Integer.valueOf(groupId),
                        Constants.PATH_EVENTS);
                HttpRequest2.HttpMethod method = HttpRequest2.HttpMethod.POST;
                String url = UrlBuilder.buildApiUrl(path);
                CollectionUtils.ListBuilder params = CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(Constants.PARAM_GROUP_ID,
                        Integer.toString(groupId)));
                params.add(new HttpRequests.RequestParam(Constants.PARAM_NAME, model.name))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_START_AT, model.startAt))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_END_AT, model.endAt))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_LUNAR, Boolean.toString(model.lunar)))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_LOCATION, model.location))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_DESCRIPTION, model.description))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_ALARM_BEFORE,
                        Integer.toString(model.alarmBefore)))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_REPEAT_TYPE, model.repeatType.name()))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_ALL_DAY, Boolean.toString(model.allDay)))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_ICON, Integer.toString(model.icon)))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_D_DAY, Boolean.toString(model.dDay)))
                        .add(new HttpRequests.RequestParam(Constants.PARAM_FORCE, Boolean.toString(force)));
                return (CalendarEventModel) HttpRequests.execute(HttpRequest2.createWithParts(method, url, params.items,
                        CalendarEventModel.class)).body;
            }

            @Override
            protected final void onFinish() throws Exception {
                WriteCalendarEventActivity.this.showProgress();
            }
        }.start();
    }

    /**
     * Handles only the two calendar tasks; other task names return false at once without
     * refreshing or closing the screen.
     */
    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.UPDATE_CALENDAR_EVENT: {
                final CalendarEventModel newModel = (CalendarEventModel)event.result;

                // The updated model is broadcast so other screens can replace their copy, and the
                // calendar is refreshed at the event's display start.
                EventBus.getDefault().post(new UIEvent(UiEventType.REFRESH_CALENDAR_MODEL, newModel));
                EventBus.getDefault().post(new UIEvent(UiEventType.REFRESH_CALENDAR, newModel.getDisplayStartAtDateTime()));

                // The old model is read from the intent rather than the field, so a D-day refresh
                // is also posted when the D-day flag was just turned off.
                CalendarEventModel oldModel = (CalendarEventModel)Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_CALENDAR_EVENT_MODEL));
                if (newModel.dDay || (oldModel != null && oldModel.dDay)) {
                    EventBus.getDefault().post(new UIEvent(UiEventType.REFRESH_D_DAY, newModel));
                }
            }
            break;
            case TaskType.CREATE_CALENDAR_EVENT: {
                final CalendarEventModel newEventModel = (CalendarEventModel)event.result;

                EventBus.getDefault().post(new UIEvent(UiEventType.REFRESH_CALENDAR, newEventModel.getDisplayStartAtDateTime()));

                if (newEventModel.dDay) {
                    EventBus.getDefault().post(new UIEvent(UiEventType.REFRESH_D_DAY, newEventModel));
                }

                // Only creation sets RESULT_OK; an update finishes without setting a result.
                setResult(Activity.RESULT_OK);
            }
            break;
            default:
                return false;
        }

        // Both handled cases reach this point, refresh the screen and close the activity.
        refreshScreen();
        finish();

        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        // For either task a -4055 error shows the matching overwrite dialog and returns false; any
        // other failure, or another task, returns true.
        switch (event.taskName) {
            case TaskType.UPDATE_CALENDAR_EVENT:
                refreshScreen();
                // Error -4055 opens the overwrite dialog. If the user confirms, onDialogResult
                // resends the request with force set to true.
                if (event.throwable instanceof StatusError && ((StatusError)event.throwable).getIntExtra() == -4055) {
                    DialogHelper.showDialog(this, DialogHelper.DialogType.OVERWRITE_D_DAY_ON_UPDATE, R.string.msg_do_you_overwrite_d_day, null);
                    return false;
                } else {
                    return true;
                }
            // Same as the update case, but its dialog type leads onDialogResult to createEvent
            // instead.
            case TaskType.CREATE_CALENDAR_EVENT:
                refreshScreen();
                if (event.throwable instanceof StatusError && ((StatusError)event.throwable).getIntExtra() == -4055) {
                    DialogHelper.showDialog(this, DialogHelper.DialogType.OVERWRITE_D_DAY_ON_CREATE, R.string.msg_do_you_overwrite_d_day, null);
                    return false;
                } else {
                    return true;
                }
        }
        return true;
    }

    @Override
    public void onDateSelectedLunar(boolean isStartDate, String currentValue, boolean isStartCheck) {
        // Records which field the picker belongs to. onDialogResult reads it when the result
        // arrives, and it survives recreation through saved state.
        startSelected = isStartDate;
        // A resource flag decides whether the date picker offers a type selection; when it is off
        // the mode is 0.
        boolean isShowBirthtype = getResources().getBoolean(R.bool.show_birthtype_select);

        // mode: 1 = schedule start, 2 = schedule end, 0 = no type selection
        DatePickerDialog.newInstance(getTaskContainerId(), currentValue,
                isShowBirthtype ? (isStartDate ? 1 : 2) : 0,
                isStartCheck, getString(isStartDate ? R.string.title_datepicker_schedule_start : R.string.title_datepicker_schedule_end))
                .show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Opens the time picker, not a date picker; its choice comes back as TIME_PICKER in
     * onDialogResult.
     */
    @Override
    public void onDateSelected(boolean isStartDate, String currentValue) {
        startSelected = isStartDate;
        TimePickerDialogFragment.newInstance(getTaskContainerId(), currentValue).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onAlarmRequested() {
        // Only hides the soft keyboard so the alarm choice is not covered.
        hideSoftInput(layout.rootView);
    }

    @Override
    public void onDialogResult(DialogResult dialogResult) {
        switch (dialogResult.code) {
            case DialogHelper.DialogType.TIME_PICKER: {
                // The payload is a time string in HH:mm form, matching what the layout's inputs
                // hold.
                String time = (String)dialogResult.payload;

                if (startSelected) {
                    // A new start time is not range-checked here. setEndTimeFromStart receives the
                    // combined date and time before the start field itself is changed.
                    layout.setEndTimeFromStart(layout.startInput.getDateString() + time, layout.startInput.lunar);
                    layout.startInput.setTime(time);
                    break;
                }
                // For the end field the new time is checked against the current start; only a
                // result of 0 is applied, and showDateWarning is given every result.
                int result = layout.checkEventRange(layout.startInput.getDateString() + layout.startInput.getTimeString(),
                        layout.endInput.getDateString() + time);
                CalendarEventWriteLayout.showDateWarning(result);
                if (result == 0) {
                    layout.endInput.setTime(time);
                }
            }
            break;
            case DialogHelper.DialogType.DATE_PICKER: {
                String lunarDate = (String)dialogResult.payload;
                // A leading "-" in the payload sets the flag; the first character is always cut
                // off, so the rest is the date string.
                boolean isSolar = lunarDate.substring(0, 1).equals("-");
                lunarDate = lunarDate.substring(1);

                if (startSelected) {
                    // The end is moved from the new start date with its existing time, before the
                    // start field is changed.
                    layout.setEndTimeFromStart(lunarDate + layout.startInput.getTimeString(), isSolar);
                    layout.startInput.setDate(lunarDate, isSolar);
                    // When the flag is set, a weekly or monthly repeat is reset to none and its
                    // text redrawn.
                    if (isSolar
                            && (layout.repeatType == CalendarEventModel.RepeatType.WEEKLY || layout.repeatType == CalendarEventModel.RepeatType.MONTHLY)) {
                        layout.repeatType = CalendarEventModel.RepeatType.NONE;
                        layout.updateRepeatText();
                    }
                    break;
                }
                // The picked end date is joined with the current end time and checked against the
                // full start date-time.
                int result = layout.checkEventRange(layout.startInput.getDateString() + layout.startInput.getTimeString(),
                        lunarDate + layout.endInput.getTimeString());
                // an all-day event ending on its start day is moved to the end of that day
                if (result == 1 && layout.allDayCheckBox.isChecked() && layout.startInput.getDateString().equals(lunarDate)) {
                    layout.endInput.setTime("23:59");
                    // If the start is also 23:59 it moves to 23:00 so the start stays before the
                    // 23:59 end.
                    if (layout.startInput.getTimeString().equals("23:59")) {
                        layout.startInput.setTime("23:00");
                    }
                    // Marked accepted so the warning is skipped and the end date is applied below.
                    result = 0;
                }
                CalendarEventWriteLayout.showDateWarning(result);
                if (result == 0) {
                    layout.endInput.setDate(lunarDate, isSolar);
                }
            }
            break;
            case DialogHelper.DialogType.CONFIRM_CANCEL: {
                // Reached after the user confirms the cancel dialog from confirmOrFinish.
                finish();
            }
            break;
            case DialogHelper.DialogType.OVERWRITE_D_DAY_ON_CREATE: {
                // The model is rebuilt from the layout and sent again with force set to true after
                // the user agreed to overwrite.
                createEvent(layout.buildEventModel(), true);
            }
            break;
            case DialogHelper.DialogType.OVERWRITE_D_DAY_ON_UPDATE: {
                updateEvent(layout.buildEventModel(), true);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Read from the intent each time; it is not kept in saved state or in a field.
     */
    public final int getGroupId() {
        Intent intent = getIntent();
        return intent.getIntExtra(EXTRA_GROUP_ID, 0);
    }

    @Override
    protected void goBack() {
        confirmOrFinish();
    }

    /**
     * A non-blank title shows a confirm dialog, whose CONFIRM_CANCEL result finishes the activity;
     * with a blank title the screen closes at once.
     */
    private void confirmOrFinish() {
        boolean isValidTitle = !TextUtils.isEmpty(layout.titleInput.getText().toString()
                .trim());
        if (isValidTitle) {
            DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_CANCEL, R.string.label_for_confirm_cancel, null);
        } else {
            finish();
        }
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        confirmOrFinish();
    }
}
