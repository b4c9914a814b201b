package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.manager.CalendarManager;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.ui.fragment.GroupCalendarFragment;
import com.kakao.group.model.UserModel;
import com.kakao.group.ui.fragment.dialog.MonthDayDatePickerDialog;
import com.kakao.group.ui.fragment.dialog.TimePickerDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import roboguice.util.SafeAsyncTask;

/** The calendar tab opens an event's detail; the detail's edit menu opens the writer; the writer picks times; birthdays take a month and day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {

    /** The pool the screens' server tasks run on; there is no server here, so each ends in its failure. */
    private abstract static class Tasks extends SafeAsyncTask<Object> {
        static boolean busy() {
            return ((ThreadPoolExecutor) DEFAULT_EXECUTOR).getActiveCount() > 0;
        }
    }

    @After
    public void endServerTasks() throws Exception {
        for (int i = 0; i < 250 && Tasks.busy(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static CalendarEventModel picnic() {
        CalendarEventModel event = new CalendarEventModel();
        event.id = "event-1";
        event.name = "Picnic";
        event.startAt = event.displayStartAt = "202612200900";
        event.endAt = event.displayEndAt = "202612201700";
        event.icon = 1;
        event.permission = -1;
        return event;
    }

    @Test
    public void eventInTheCalendarTabOpensItsDetail() {
        Intent intent = GroupMainActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club",
                GroupMainActivity.Tab.CALENDAR, false);
        GroupMainActivity home = Robolectric.buildActivity(GroupMainActivity.class, intent).setup().get();
        GroupCalendarFragment tab = (GroupCalendarFragment) home.getSupportFragmentManager().findFragmentByTag("CALENDAR");

        tab.onCalendarEventSelected(picnic());

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(CalendarDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("event-1", opened.getStringExtra("calendar_id"));
        CalendarDetailActivity detail = Robolectric.buildActivity(CalendarDetailActivity.class, opened).setup().get();
        assertNotNull(detail.findViewById(R.id.vg_calendar_info));
    }

    @Test
    public void lunarEventInTheCalendarListShowsItsLunarDate() throws Exception {
        Intent intent = GroupMainActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club",
                GroupMainActivity.Tab.CALENDAR, false);
        GroupMainActivity home = Robolectric.buildActivity(GroupMainActivity.class, intent).setup().get();
        GroupCalendarFragment tab = (GroupCalendarFragment) home.getSupportFragmentManager().findFragmentByTag("CALENDAR");
        endServerTasks();
        CalendarEventModel event = picnic();
        event.lunar = true;
        event.displayLunarStartAt = "202611020900";
        // the server's answer, as the manager's load task builds it, hands it to its listener and delivers it
        Constructor<CalendarManager.CalendarData> answer = CalendarManager.CalendarData.class
                .getDeclaredConstructor(CalendarManager.CalendarRequest.class, List.class);
        answer.setAccessible(true);
        CalendarManager.CalendarData data = answer.newInstance(new CalendarManager.CalendarRequest(2026, 12, null, false),
                Collections.singletonList(event));
        tab.calendarLayout.calendarAdapter.onLoaded(data);
        tab.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_CALENDAR, tab.getScreenName(), data));

        ListView list = tab.calendarLayout.listView;
        View row = list.getAdapter().getView(2, null, list); // after the top boundary and December's title
        assertEquals("Picnic", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_datetime)).getText().toString().startsWith("Lunar 11/2 "));
    }

    @Test
    public void writeButtonOnTheCalendarTabOpensANewEventOnTheSelectedDay() {
        Intent intent = GroupMainActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club",
                GroupMainActivity.Tab.CALENDAR, false);
        GroupMainActivity home = Robolectric.buildActivity(GroupMainActivity.class, intent).setup().get();
        GroupCalendarFragment tab = (GroupCalendarFragment) home.getSupportFragmentManager().findFragmentByTag("CALENDAR");
        tab.onDateSelected(new hirondelle.date4j.DateTime("2026-12-20"));

        home.findViewById(R.id.bt_write).performClick();

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WriteCalendarEventActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("20261220", opened.getStringExtra("selected_date"));
        WriteCalendarEventActivity writer = Robolectric.buildActivity(WriteCalendarEventActivity.class, opened).setup().get();
        assertEquals("", ((TextView) writer.findViewById(R.id.et_title)).getText().toString());
    }

    @Test
    public void editMenuOfTheDetailOpensTheWriterWithTheEvent() throws Exception {
        CalendarDetailActivity detail = Robolectric.buildActivity(CalendarDetailActivity.class,
                CalendarDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club", "event-1", null,
                        CalendarDetailActivity.EntryPoint.CALENDAR_FRAGMENT)).setup().get();
        endServerTasks();
        // the server's answer, as the load task delivers it
        detail.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_CALENDAR_DETAIL, detail.getScreenName(), picnic()));
        assertEquals("Picnic", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());

        shadowOf(detail).clickMenuItem(R.id.menu_edit);

        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(WriteCalendarEventActivity.class.getName(), opened.getComponent().getClassName());
        WriteCalendarEventActivity writer = Robolectric.buildActivity(WriteCalendarEventActivity.class, opened).setup().get();
        assertEquals("Picnic", ((TextView) writer.findViewById(R.id.et_title)).getText().toString());
    }

    @Test
    public void postButtonOfTheDetailOpensThePostWriterWithTheEvent() throws Exception {
        CalendarDetailActivity detail = Robolectric.buildActivity(CalendarDetailActivity.class,
                CalendarDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club", "event-1", null,
                        CalendarDetailActivity.EntryPoint.CALENDAR_FRAGMENT)).setup().get();
        endServerTasks();
        detail.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_CALENDAR_DETAIL, detail.getScreenName(), picnic()));

        detail.findViewById(R.id.ib_posting_activity).performClick();

        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(WriteArticleActivity.class.getName(), opened.getComponent().getClassName());
        WriteArticleActivity writer = Robolectric.buildActivity(WriteArticleActivity.class, opened).setup().get();
        assertEquals("Picnic", writer.writeView.buildPostingModel().getCalendarContent().name);
    }

    @Test
    public void startTimeOfTheWriterIsPickedInTheTimePicker() {
        WriteCalendarEventActivity writer = Robolectric.buildActivity(WriteCalendarEventActivity.class,
                WriteCalendarEventActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club", true, null, picnic(), null))
                .setup().get();

        ViewGroup start = (ViewGroup) writer.findViewById(R.id.vw_schdule_input_start);
        start.getChildAt(1).performClick(); // its time part
        writer.getSupportFragmentManager().executePendingTransactions();

        TimePickerDialogFragment picker = (TimePickerDialogFragment) writer.getSupportFragmentManager().findFragmentByTag("dialog");
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        dialog.updateTime(14, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("14:00", ((TextView) start.getChildAt(1)).getText().toString());
    }

    @Test
    public void startTimePickedInTheWriterStaysWhenTheScreenIsRecreated() {
        ActivityController<WriteCalendarEventActivity> controller = Robolectric.buildActivity(WriteCalendarEventActivity.class,
                WriteCalendarEventActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club", true, null, picnic(), null))
                .setup();
        WriteCalendarEventActivity writer = controller.get();
        ((ViewGroup) writer.findViewById(R.id.vw_schdule_input_start)).getChildAt(1).performClick();
        writer.getSupportFragmentManager().executePendingTransactions();
        TimePickerDialog dialog = (TimePickerDialog) ((TimePickerDialogFragment) writer.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        dialog.updateTime(14, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup start = (ViewGroup) controller.recreate().get().findViewById(R.id.vw_schdule_input_start);
        assertEquals("2026.12.20", ((TextView) start.getChildAt(0)).getText().toString());
        assertEquals("14:00", ((TextView) start.getChildAt(1)).getText().toString());
    }

    @Test
    public void birthdayFieldOfTheProfileEditorOpensTheMonthDayPicker() {
        EditDefaultProfileActivity editor = Robolectric.buildActivity(EditDefaultProfileActivity.class,
                EditDefaultProfileActivity.createIntent(RuntimeEnvironment.getApplication(), new UserModel())).setup().get();

        editor.findViewById(R.id.vg_birth).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof MonthDayDatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lunarBirthdayStaysLunarWhenThePickerIsConfirmed() {
        EditDefaultProfileActivity editor = Robolectric.buildActivity(EditDefaultProfileActivity.class,
                EditDefaultProfileActivity.createIntent(RuntimeEnvironment.getApplication(), new UserModel())).setup().get();
        editor.birthdayLayout.setBirth("-1225");

        editor.findViewById(R.id.vg_birth).performClick();
        MonthDayDatePickerDialog picker = (MonthDayDatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("-1225", editor.birthdayLayout.birth);
    }
}
