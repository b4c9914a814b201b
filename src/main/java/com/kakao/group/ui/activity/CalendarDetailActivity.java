/*
 * Shows one group calendar event, loaded from the server by group id, calendar id and an optional
 * repeat key, and lets the user edit, delete, share or post about it. The ids come from
 * createIntent's extras, or for the NAVIGATE action from a notification URI that
 * handleNotificationIntent copies into the same extras, so later reads all go through getIntent().
 * Loading and deleting run as AbstractTasks whose results arrive in onTaskSuccess and onTaskFailed
 * by TaskType, while bus UIEvents re-render the layout. The EntryPoint in source drives menu
 * visibility and whether leaving also opens the group's main screen.
 */
package com.kakao.group.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.cache.GroupMemberCache;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.GroupMemberProfileActivity;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.CalendarDetailLayout;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.IntentUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

@Tagged("Schedule")
public class CalendarDetailActivity extends BaseActivity2 implements CalendarDetailLayout.CalendarDetailListener {

    private CalendarDetailLayout layout;
    private Menu menu;
    private MenuItem deleteItem;
    private MenuItem editItem;
    /**
     * Where the screen was opened from; stays UNKNOWN unless onCreate finds a comes_from extra or
     * the NAVIGATE action, and onNewIntent forces NOTIFICATION_CENTER.
     */
    private EntryPoint source = EntryPoint.UNKNOWN;
    /**
     * Last event returned by the load task; read when a delete succeeds to decide whether a D-day
     * refresh is posted, and null until the first load succeeds.
     */
    CalendarEventModel calendarEvent;
    /**
     * Cached group name: filled from the group cache for notification intents, from
     * RECEIVE_GROUP_INFO events, or lazily from the group_name extra in getGroupName.
     */
    private String groupName = null;

    /**
     * The extra keys written here are the ones getGroupId, getGroupName and both tasks read back,
     * and comes_from carries the enum constant name that onCreate turns back with
     * EntryPoint.valueOf.
     */
    public static Intent createIntent(Context context, int groupId, String groupName, String calendarId, String repeatKey, EntryPoint entryPoint) {
        Intent intent = new Intent(context, CalendarDetailActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("calendar_id", calendarId);
        intent.putExtra("repeat_key", repeatKey);
        intent.putExtra("comes_from", entryPoint.name());
        return intent;
    }



    /**
     * 어디로부터 왔는가?
     */
    public enum EntryPoint {
        UNKNOWN,
        CALENDAR_FRAGMENT,
        NOTIFICATION_CENTER,
        ACTIVITY_DETAIL,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.trackScreen(ResourceKeys.resourceKeyCalendarScreen);


        // Notification links carry their ids in the URI rather than in extras, so they are copied
        // into extras before the layout and load task read them.
        if ("com.kakao.group.action.NAVIGATE".equals(getIntent().getAction())) {
            source = EntryPoint.NOTIFICATION_CENTER;
            setIntent(handleNotificationIntent(getIntent()));
        } else {
            final String comesFrom = getIntent().getStringExtra("comes_from");
            if (!TextUtils.isEmpty(comesFrom)) {
                // valueOf throws IllegalArgumentException for a name that is not an EntryPoint
                // constant; an absent or empty extra leaves source as UNKNOWN.
                source = EntryPoint.valueOf(comesFrom);
            }
        }

        // The layout is built after source is settled because it receives the entry point, and the
        // listener is set before the load starts so layout callbacks reach this activity.
        layout = new CalendarDetailLayout(this, source);
        layout.listener = this;
        setContentView(layout.rootView);
        updateTitle();
        loadCalendarDetail();
    }

    private void updateTitle() {
        if (!TextUtils.isEmpty(getGroupName())) {
            setTitle(getGroupName());
        }
    }

    private Intent handleNotificationIntent(Intent intent) {
        // The group id comes from a query parameter and must parse as an int, otherwise parseInt
        // throws NumberFormatException; a cache miss leaves the name to arrive later through a
        // RECEIVE_GROUP_INFO event.
        final int groupId = Integer.parseInt(intent.getData().getQueryParameter(EncodedConstants.groupIdQueryKey));
        final GroupModel group = GroupCache.getInstance().getGroup(groupId);
        if (group != null) {
            intent.putExtra("group_name", group.name);
            groupName = group.name;
        }

        intent.putExtra("group_id", groupId);
        // The first path segment is the calendar id and an optional second one is the repeat key;
        // with two segments both extras are set, with one segment no repeat_key extra is added.
        final List<String> pathSegments = intent.getData().getPathSegments();
        intent.putExtra("calendar_id", pathSegments.get(0));
        if (pathSegments.size() > 1) {
            intent.putExtra("repeat_key", pathSegments.get(1));
        }

        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The rewritten intent is installed with setIntent so later getIntent reads see the new
        // ids.
        final Intent newIntent = handleNotificationIntent(intent);
        setIntent(newIntent);
        source = EntryPoint.NOTIFICATION_CENTER;
        super.onNewIntent(newIntent);
    }

    @Override
    public final void onKeyEvent(final KeyEvent event) {
        // Opening from a detail screen or the calendar tab just closes this screen; from a
        // notification or an unknown source the group's main screen is started first so the user
        // lands inside the group.
        switch (source) {
            case ACTIVITY_DETAIL:
            case CALENDAR_FRAGMENT:
                finish();
                break;
            default:
                openGroupMain();
                break;
        }
        finish();
    }

    @Override
    final protected void goBack() {
        // Back navigation shares onKeyEvent's routing; the null event is never read there.
        onKeyEvent(null);
    }


    private void openGroupMain() {
        Intent intent = null;
        // A cached group supplies both id and name; without it the intent extras are used only
        // when group_id is positive, and if neither applies nothing is started.
        final GroupModel group = GroupCache.getInstance().getGroup(getGroupId());
        if (group != null) {
            intent = GroupMainActivity.createIntent(this, group.id, group.name, false);
        } else if (getIntent().getIntExtra("group_id", 0) > 0) {
            intent = GroupMainActivity.createIntent(this,
                    getIntent().getIntExtra("group_id", 0),
                    getIntent().getStringExtra("group_name"), false);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calendar_detail, menu);
        // The menu and its two items are kept so updateMenuVisibility can change them each time
        // the options menu is prepared again, such as after supportInvalidateOptionsMenu once the
        // event loads.
        this.menu = menu;
        deleteItem = menu.findItem(R.id.menu_delete);
        editItem = menu.findItem(R.id.menu_edit);
        updateMenuVisibility();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        updateMenuVisibility();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        int id = item.getItemId();
        switch (id) {
            case R.id.menu_edit:
                // A one-off event is edited directly; a repeating one asks whether to edit only
                // this occurrence (true) or the whole series (false).
                if (layout.event.repeatType == CalendarEventModel.RepeatType.NONE) {
                    editCalendar(false); // 반복 없는 캘린더라면, 수정 경로 명확하게
                } else {
                    final String[] editRecurringList = {
                            getString(R.string.label_for_edit_calendar_current),
                            getString(R.string.label_for_edit_calendar_all),
                    };
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setItems(editRecurringList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                editCalendar(true); // 현재 일정만
                            } else if (which == 1) {
                                editCalendar(false); //전체 일정
                            }
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.menu_delete:
                // For repeating events the first choice, this occurrence, passes false and the
                // second, all occurrences, passes true; the flag travels through the confirm
                // dialog as its payload.
                if (layout.event.repeatType == CalendarEventModel.RepeatType.NONE) {
                    deleteCalendar(false); // 반복 없는 캘린더라면, 삭제 경로 명확하게
                } else {
                    final String[] deleteRecurringList = {
                            getString(R.string.label_for_delete_calendar_current),
                            getString(R.string.label_for_delete_calendar_all),
                    };
                    final AlertDialog.Builder builder =
                            new AlertDialog.Builder(this);
                    builder.setItems(deleteRecurringList,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    if (which == 0) {
                                        deleteCalendar(false); // 현재 일정만
                                    } else if (which == 1) {
                                        deleteCalendar(true); // 전체 일정
                                    }
                                }
                            });
                    builder.show();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void updateMenuVisibility() {
        // Permission is a bit mask: value 1 allows editing and 2 allows deleting, so 3 shows both
        // items and 2 shows only delete. Before the layout or its event exists both flags are
        // false.
        final boolean editable =
                layout == null
                        ? false : layout.event == null
                        ? false : (layout.event.permission & 1) != 0;
        final boolean deletable =
                layout == null
                        ? false : layout.event == null
                        ? false : (layout.event.permission & 2) != 0;

        final boolean fromCalendar = source == EntryPoint.CALENDAR_FRAGMENT;
        // Menu items are cleared unless the screen was opened from the calendar tab and at least
        // one action is permitted.
        if (!fromCalendar || !(editable || deletable)) {
            menu.clear();
        }

        editItem.setVisible(editable);
        deleteItem.setVisible(deletable);
    }

    final int getGroupId() {
        return getIntent().getIntExtra("group_id", 0);
    }

    private String getGroupName() {
        // Cached after the first read, so a later group_name extra only takes effect when
        // handleNotificationIntent or a RECEIVE_GROUP_INFO event sets the field again.
        if (groupName == null) {
            groupName = getIntent().getStringExtra("group_name");
        }
        return groupName;
    }

    private void loadCalendarDetail() {
        // Fetches the event with a GET on the group's calendar path; the result is handled in
        // onTaskSuccess or onTaskFailed under TaskType.LOAD_CALENDAR_DETAIL.
        new AbstractTask(this, TaskType.LOAD_CALENDAR_DETAIL) {

            @Override
            public Object execute() throws Throwable {
                final int groupId = getGroupId();
                final String calendarId = getIntent().getStringExtra("calendar_id");
                final String repeatKey = getIntent().getStringExtra("repeat_key");

                final String url = UrlBuilder.joinPath(
                        EncodedConstants.groupsPath,
                        groupId,
                        EncodedConstants.calendarsPath,
                        calendarId
                );

                // The repeat key is sent as a parameter only when present, so a notification path
                // with one segment sends no parameters.
                final List<HttpRequests.RequestParam> params = TextUtils.isEmpty(repeatKey) ? null : CollectionUtils.ListBuilder.of(
                        new HttpRequests.RequestParam(EncodedConstants.repeatKeyParam, repeatKey)).items;
                return HttpRequests.execute(
                        HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET, UrlBuilder.buildApiUrl(url), params, CalendarEventModel.class)).body;
            }

            @Override
            protected void onPostExecute() throws Exception {
                super.onPostExecute();
                layout.hideError();
                showProgress();
            }
        }.start();
    }

    @Override
    public final boolean onTaskSuccess(final TaskSuccessEvent result) {
        refreshScreen();
        switch (result.taskName) {
            case TaskType.LOAD_CALENDAR_DETAIL:
                calendarEvent = (CalendarEventModel) result.result;
                layout.showEvent(calendarEvent);
                // Invalidating the menu re-runs onPrepareOptionsMenu so the edit and delete items
                // follow the loaded event's permission bits.
                supportInvalidateOptionsMenu();
                break;
            case TaskType.DELETE_CALENDAR:
                // Other screens are told to refresh the calendar at the deleted event's start, and
                // the D-day list too when the loaded event was a D-day, before this screen closes.
                de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.REFRESH_CALENDAR, layout.event.getDisplayStartAtDateTime()));
                if (calendarEvent.dDay) de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.REFRESH_D_DAY, null));
                DialogHelper.showToast(R.string.toast_for_complete_delete_calendar);
                finish();
                break;
        }
        return false;
    }

    @Override
    public final boolean onTaskFailed(final TaskFailEvent result) {
        refreshScreen();
        switch (result.taskName) {
            case TaskType.LOAD_CALENDAR_DETAIL:
                // A 404 status finishes the screen; in every failure case the error view is shown.
                if (result.throwable instanceof StatusError) {
                    if (((StatusError) result.throwable).statusCode == 404) {
                        finish();
                    }
                }
                layout.showError();
                break;
        }

        return true;
    }

    @Override
    public final void onSaveCalendar(String name, String description, String startedAt, String endedAt, boolean allDay, String recurringCreateStringArray) {
        AnalyticsManager.trackEvent(ResourceKeys.resourceKeyCalendarScreen, ResourceKeys.resourceKeySaveLocal);
        try {
            // Start and end strings are parsed as yyyyMMddHHmm, twelve digits; any parse failure
            // or other exception ends in the failure toast instead of a crash.
            final DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            final Intent intent;

            // An all-day event whose start and end strings are equal is inserted with only a start
            // time; every other case passes both times.
            if (allDay && startedAt.equals(endedAt)) {
                intent = IntentUtils.createCalendarInsertIntent(this,
                        new IntentUtils.CalendarEventParams(name, description, sdf.parse(startedAt).getTime(), recurringCreateStringArray));
            } else {
                intent = IntentUtils.createCalendarInsertIntent(this,
                        new IntentUtils.CalendarEventParams(name, description, sdf.parse(startedAt).getTime(), sdf.parse(endedAt).getTime(), recurringCreateStringArray));
            }
            startActivity(intent);
        } catch (Exception e) {
            DialogHelper.showToast(R.string.toast_for_failed_save_local);
        }
    }

    @Override
    public final void onTextAction(String text) {
        AnalyticsManager.trackEvent(ResourceKeys.resourceKeyCalendarScreen, ResourceKeys.resourceKeyShareText);

        // Hands the text to any app that accepts a plain-text ACTION_SEND.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        startActivity(intent);
    }

    @Override
    public final void onPostActivity(CalendarEventModel event) {
        final GroupMemberModel me = GroupMemberCache.getInstance().get(getGroupId());
        // Only a cached membership that denies posting blocks the writer; with no cached
        // membership the writer is opened anyway.
        if (me != null && !me.isPostWritable()) {
            DialogHelper.showToast(R.string.toast_for_post_not_write);
            return;
        }
        AnalyticsManager.trackEvent(ResourceKeys.resourceKeyCalendarScreen, ResourceKeys.resourceKeyWriteArticle);
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(WriteArticleActivity.createCalendarEventIntent(this, getGroupId(), getGroupName(), event), 100);
    }

    @Override
    public final void onAlarmSelected(int memberId) {
        GroupMemberProfileActivity.launchById(this, getGroupId(), memberId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a post is written, a notification entry point first reopens the group's main
        // screen and the screen then closes; other results and codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (source == EntryPoint.NOTIFICATION_CENTER) {
                        openGroupMain();
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void editCalendar(boolean current) {
        final CalendarEventModel event = layout.event;
        // Passing the repeat key limits the edit to this occurrence; it is null when the whole
        // series is edited or no event has loaded.
        final Intent intent = WriteCalendarEventActivity.createIntent(CalendarDetailActivity.this,
                getGroupId(), getGroupName(),
                true,
                event != null && current ? event.repeatKey : null,
                event,
                null);
        startActivity(intent);
    }

    private void deleteCalendar(boolean all) {
        // The flag becomes the dialog payload and is read back in onDialogResult.
        DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_DELETE, R.string.label_for_confirm_delete, all);
    }

    @Override
    public void onEventMainThread(final UIEvent event) {
        switch (event.uiEventName) {
            // Replaces the shown event with the one carried by the UI event;
            // GROUP_MEMBER_ME_EDITED re-renders the current event, and RECEIVE_GROUP_INFO updates
            // the cached name and title.
            case REFRESH_CALENDAR_MODEL:
                final CalendarEventModel calendarEventModel = (CalendarEventModel) event.result;
                layout.showEvent(calendarEventModel);
                break;
            case GROUP_MEMBER_ME_EDITED:
                layout.showEvent(layout.event);
                break;
            case RECEIVE_GROUP_INFO: {
                final GroupModel group = (GroupModel) event.result;
                groupName = group.name;
                updateTitle();
                break;
            }
        }
    }

    @Override
    public final void onDialogResult(DialogResult dialogResult) {
        switch (dialogResult.code) {
            case DialogHelper.DialogType.CONFIRM_DELETE: {
                // The payload is the boolean that deleteCalendar passed to the dialog.
                final boolean deleteAll = (Boolean) dialogResult.payload;
                new AbstractTask(CalendarDetailActivity.this, TaskType.DELETE_CALENDAR) {

                    @Override
                    public Object execute() throws Throwable {
                        final int groupId = getGroupId();
                        final String calendarId = getIntent().getStringExtra("calendar_id");
                        // Deleting all occurrences blanks the repeat key, which the isEmpty check
                        // below turns into no parameters; for one occurrence the intent's repeat
                        // key is sent, if any.
                        final String repeatKey = deleteAll ? "" : getIntent().getStringExtra("repeat_key");

                        final String url = UrlBuilder.joinPath(
                                EncodedConstants.groupsPath,
                                groupId,
                                EncodedConstants.calendarsPath,
                                calendarId);

                        final List<HttpRequests.RequestParam> params = TextUtils.isEmpty(repeatKey) ? null : CollectionUtils.ListBuilder.of(
                                new HttpRequests.RequestParam(EncodedConstants.repeatKeyParam, repeatKey)).items;
                        // The DELETE response body is not used; success and failure come back
                        // under TaskType.DELETE_CALENDAR.
                        HttpRequests.execute(
                                HttpRequest2.createWithParts(HttpRequest2.HttpMethod.DELETE, UrlBuilder.buildApiUrl(url), params, Void.class));
                        return null;
                    }

                    @Override
                    protected void onPostExecute() throws Exception {
                        super.onPostExecute();
                        showProgress();
                    }
                }.start();
                break;
            }
        }
    }

    @Override
    public final void onDetailClosed() {
        // Reloads the event from the server when the layout reports its detail closed.
        loadCalendarDetail();
    }
}
