/*
 * Shows a group's calendar as a Caldroid month grid plus a scrolling event list, and loads the
 * data through a CalendarManager built from the group id in its arguments. Every full reload goes
 * through resetToDate, which empties the list adapter and the manager's range and caches, then
 * requests data starting three months before a date. The layout's edge callbacks request more
 * months before or after the loaded range. Results arrive in onTaskSuccess, which prepends or
 * appends the new list items, shifts the adapter's position indexes and restores the scroll
 * position. The grid's arguments and the selected date survive state saves under the
 * "calendar_state" and "calendar_selected_state" keys.
 */
package com.kakao.group.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.manager.CalendarManager;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.ui.activity.CalendarDetailActivity;
import com.kakao.group.ui.activity.base.BaseFragment;
import com.kakao.group.ui.adapter.CalendarListAdapter;
import com.kakao.group.ui.layout.GroupCalendarFLayout;
import com.kakao.group.util.date.YearMonth;
import com.roomorama.caldroid.CaldroidFragment;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * 그룹홈 캘린더 탭 프래그먼트
 */
@Tagged(value = "Calendar")
public class GroupCalendarFragment extends BaseFragment implements GroupCalendarFLayout.CalendarListener {

    /**
     * Read from the "group_id" argument and is -1 when that is absent; it goes to the manager and
     * to the detail screen.
     */
    private int groupId;

    /**
     * Null until onCreateView runs; onViewStateRestored and onSaveInstanceState check for that,
     * while the other handlers assume it is set.
     */
    public GroupCalendarFLayout calendarLayout;
    /**
     * Holds the loaded month range and the per-day and per-month maps that resetToDate clears; the
     * layout receives the same instance in onCreateView.
     */
    private CalendarManager calendarManager;

    private String groupName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getArguments().getInt("group_id", -1);
        groupName = getArguments().getString("group_name");
        // Created in onCreate because the layout built in onCreateView, which runs later, needs it
        // in its constructor.
        calendarManager = new CalendarManager(groupId, getScreenName());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(ResourceKeys.CALENDAR_SCREEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        calendarLayout = new GroupCalendarFLayout(inflater.getContext(), calendarManager, this);
        return calendarLayout.rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        FragmentManager fragmentManager = ((FragmentActivity) hostActivity).getSupportFragmentManager();
        if (calendarLayout != null) {
            // With saved state, the grid gets back the arguments and the selected date written by
            // onSaveInstanceState; without it, the grid starts from the current month.
            if (savedInstanceState != null) {
                CaldroidFragment caldroidFragment = calendarLayout.calendarFragment;
                if (savedInstanceState != null && savedInstanceState.containsKey("calendar_state")) {
                    caldroidFragment.setArguments(savedInstanceState.getBundle("calendar_state"));
                }
                GroupCalendarFLayout.SelectedState restoredState = (GroupCalendarFLayout.SelectedState) savedInstanceState.getParcelable("calendar_selected_state");
                if (restoredState != null) {
                    calendarLayout.selectedState.selectedDate = restoredState.selectedDate;
                }
            } else {
                // 저장된 상태가 없으면 이번 달로 시작
                Bundle args = new Bundle();
                Calendar now = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so the fourth month reads 3 and is stored as 4.
                args.putInt("month", now.get(Calendar.MONTH) + 1);
                args.putInt("year", now.get(Calendar.YEAR));
                args.putBoolean("enableSwipe", true);
                args.putBoolean("sixWeeksInCalendar", false);
                calendarLayout.calendarFragment.setArguments(args);
            }
            // The grid is placed only when the inflated layout has the container;
            // commitAllowingStateLoss lets the transaction go ahead even after the activity state
            // was saved.
            if (calendarLayout.rootView.findViewById(R.id.vg_calendar) != null) {
                fragmentManager.beginTransaction().replace(R.id.vg_calendar, calendarLayout.calendarFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (calendarLayout != null) {
            outState.putBundle("calendar_state", calendarLayout.calendarFragment.getSavedStates());
            outState.putParcelable("calendar_selected_state", calendarLayout.selectedState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts from today, so the data begins three months before the current
        // month.
        resetToDate(DateTime.today(TimeZone.getDefault()));
    }

    @Override
    public final void onRefresh() {
        // A refresh discards everything loaded and starts again from today, not from the
        // previously selected date.
        resetToDate(DateTime.today(TimeZone.getDefault()));
    }

    @Override
    public final void onCalendarEventSelected(CalendarEventModel event) {
        startActivity(CalendarDetailActivity.createIntent(getActivity(), groupId, groupName, event.id, event.repeatKey, CalendarDetailActivity.EntryPoint.CALENDAR_FRAGMENT));
    }

    @Override
    public final void onEdgeReached(int toMonthOffset) {
        // Null when the fragment is not attached; then no progress is shown and nothing is loaded.
        if (getBaseActivity() != null) {
            getBaseActivity().showProgress();
            // 처음 달 이전 12개월을 앞에 불러옴
            YearMonth yearMonth = calendarManager.range.start.copy();
            yearMonth.addMonths(-12);
            // This passes true as the last argument where onEdgeLeft passes false; onTaskSuccess
            // prepends when the returned data has showHolidays set and appends otherwise.
            CalendarManager.CalendarRequest request = new CalendarManager.CalendarRequest(yearMonth.year, yearMonth.month, null, true);
            // The offset the layout reported travels on the request as startMonth.
            request.startMonth = toMonthOffset;
            calendarManager.loadCalendar(request);
        }
    }

    @Override
    public final void onEdgeLeft(int toMonthOffset) {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgress();
            // 마지막 달 다음 달부터 뒤에 불러옴
            YearMonth yearMonth = calendarManager.range.end.copy();
            // Starts one month past the loaded end, so the last loaded month is not requested
            // again.
            yearMonth.addMonths(1);
            CalendarManager.CalendarRequest request = new CalendarManager.CalendarRequest(yearMonth.year, yearMonth.month, null, false);
            request.startMonth = toMonthOffset;
            calendarManager.loadCalendar(request);
        }
    }

    @Override
    public final void onDateSelected(DateTime calendarDate) {
        // Picking a day in the grid discards the loaded list and reloads around that day.
        resetToDate(calendarDate);
    }

    public void onEventMainThread(UIEvent uiEvent) {
        // Only REFRESH_CALENDAR is handled, and its result must be the DateTime to reload around;
        // other event names are ignored.
        switch (uiEvent.uiEventName) {
            case REFRESH_CALENDAR:
                resetToDate((DateTime) uiEvent.result);
                break;
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent taskSuccessEvent) {
        boolean handled = true;

        switch (taskSuccessEvent.taskName) {
            // There is no break: after the screen is refreshed, a load-more result falls through
            // to the same merging code as a first load.
            case TaskType.LOAD_MORE_CALENDAR:
                if (getBaseActivity() != null) {
                    getBaseActivity().refreshScreen();
                }
            case TaskType.LOAD_CALENDAR:
                CalendarManager.CalendarData calendarData = (CalendarManager.CalendarData) taskSuccessEvent.result;
                DateTime referenceDate = calendarData.referenceDate;

                // Taken before merging so the scroll code below can compare the old and new
                // counts; a count of 2 means only the two boundary items left by resetToDate.
                int originalItemCount = calendarLayout.calendarAdapter.getCount();
                CalendarListAdapter adapter = calendarLayout.calendarAdapter;
                // The new list items come in the result's attribute map under this key.
                CalendarListAdapter.PendingItems pendingItems = (CalendarListAdapter.PendingItems) calendarData.attributes.get("calendar_list_adapter_pending_list_items");

                if (calendarData.showHolidays) {
                    // 새 항목을 앞에 넣고 기존 항목과 인덱스를 그만큼 뒤로 민다
                    List<CalendarListAdapter.ListItem> oldItems = adapter.items;
                    // The old collections are set aside while the adapter gets fresh ones, so
                    // mergeItems fills the new list right after the new top boundary.
                    TreeMap<Integer, YearMonth> oldDayByPosition = adapter.dayByPosition;
                    TreeMap<YearMonth, Integer> oldPositionByDay = adapter.positionByDay;
                    TreeMap<Integer, Integer> oldPositionByKey = adapter.positionByKey;

                    adapter.items = new ArrayList<>();
                    adapter.dayByPosition = new TreeMap<>();
                    adapter.positionByDay = new TreeMap<>();
                    adapter.positionByKey = new TreeMap<>();
                    adapter.items.add(CalendarListAdapter.BoundaryItem.createTopBoundary());

                    adapter.mergeItems(pendingItems);

                    // Example: if mergeItems leaves [top, p1, p2, p3], offset is 3; the loop skips
                    // the old top boundary of [top, A, B, bottom] and appends A, B and bottom, and
                    // A moves from position 1 to 4 in every shifted index.
                    int first = 1;
                    int offset = adapter.items.size() - 1;
                    for (CalendarListAdapter.ListItem item : oldItems) {
                        if (first != 0) {
                            first = 0;
                        } else {
                            adapter.items.add(item);
                        }
                    }
                    // Positions move by offset: dayByPosition shifts its keys, while positionByDay
                    // and positionByKey keep their keys and shift their values.
                    for (Map.Entry<Integer, YearMonth> entry : oldDayByPosition.entrySet()) {
                        adapter.dayByPosition.put(entry.getKey() + offset, entry.getValue());
                    }
                    for (Map.Entry<YearMonth, Integer> entry : oldPositionByDay.entrySet()) {
                        adapter.positionByDay.put(entry.getKey(), entry.getValue() + offset);
                    }
                    for (Map.Entry<Integer, Integer> entry : oldPositionByKey.entrySet()) {
                        adapter.positionByKey.put(entry.getKey(), entry.getValue() + offset);
                    }
                    // The old collections are emptied only after copying, and by then the adapter
                    // no longer refers to them.
                    oldItems.clear();
                    oldDayByPosition.clear();
                    oldPositionByDay.clear();
                    oldPositionByKey.clear();
                } else {
                    adapter.appendItems(pendingItems);
                }

                // Notified once, after every item and index is in place.
                calendarLayout.calendarAdapter.notifyDataSetChanged();

                // More than the two boundary items means there was content to keep in view;
                // otherwise this is the first data after a reset, and the grid is redrawn instead.
                if (originalItemCount > 2) {
                    if (calendarData.year == CalendarManager.CalendarConstants.SECOND) {
                        if (calendarData.showHolidays) {
                            // getCount minus originalItemCount equals the offset, so this is the
                            // old first item's new position: with the example above, 7 - 4 + 1 =
                            // 4, where A now sits.
                            int position = calendarLayout.calendarAdapter.getCount() - originalItemCount + 1;
                            if (position >= 0 && position < calendarLayout.calendarAdapter.getCount()) {
                                calendarLayout.listView.setSelection(position);
                            }
                        }
                    } else if (calendarData.year == CalendarManager.CalendarConstants.THIRD) {
                        // A prepend takes the last returned month and an append takes the first;
                        // the list then scrolls to that month's position.
                        YearMonth monthPanelState;
                        if (calendarData.showHolidays) {
                            monthPanelState = calendarData.months.get(calendarData.months.size() - 1);
                        } else {
                            monthPanelState = calendarData.months.get(0);
                        }
                        int position = calendarLayout.calendarAdapter.getPositionForMonth(monthPanelState.year, monthPanelState.month);
                        GroupCalendarFLayout.scrollToPosition(calendarLayout.listView, position);
                    }
                } else {
                    calendarLayout.calendarFragment.refreshView();
                }

                // Only a first load selects the reference date, when there is one, and reveals the
                // list hidden by showLoading; edge loads keep the current selection.
                if (taskSuccessEvent.taskName == TaskType.LOAD_CALENDAR) {
                    if (referenceDate != null) {
                        calendarLayout.selectDate(referenceDate);
                    }
                    calendarLayout.setContentVisibleAnimated(true);
                }
                break;
            default:
                handled = super.onTaskSuccess(taskSuccessEvent);
                break;
        }

        return handled;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent taskFailEvent) {
        boolean handled = true;
        switch (taskFailEvent.taskName) {
            // As in onTaskSuccess, a failed load-more first refreshes the screen and then falls
            // through to the same error display.
            case TaskType.LOAD_MORE_CALENDAR:
                if (getBaseActivity() != null) {
                    getBaseActivity().refreshScreen();
                }
            case TaskType.LOAD_CALENDAR:
                calendarLayout.showError();
                break;
            default:
                handled = super.onTaskFailed(taskFailEvent);
                break;
        }
        return handled;
    }

    /**
     * Called for the first load, for refresh, for date selection and for REFRESH_CALENDAR events;
     * it uses calendarLayout without a null check, so the view must exist.
     */
    private void resetToDate(DateTime calendarDate) {
        // 모든 리셋이 발생하는 곳

        // 1. 로딩을 넣어줌.
        calendarLayout.showLoading();

        // 2. 선택 날짜를 초기화.
        calendarLayout.selectedState.selectedDate = com.roomorama.caldroid.CalendarHelper.convertDateTimeToDate(calendarDate);

        // 3. 어댑터 초기화
        CalendarListAdapter adapter = calendarLayout.calendarAdapter;
        adapter.items.clear();
        // Exactly two boundary items remain, which is why onTaskSuccess treats a count of 2 as a
        // fresh list and why the prepend path skips one leading old item.
        adapter.items.add(CalendarListAdapter.BoundaryItem.createTopBoundary());
        adapter.items.add(CalendarListAdapter.BoundaryItem.createBottomBoundary());
        adapter.dayByPosition.clear();
        adapter.positionByDay.clear();
        adapter.positionByKey.clear();

        // 4. 캘린더 매니저 초기화
        calendarManager.range.start.clear();
        calendarManager.range.end.clear();
        calendarManager.marksByDay.clear();
        calendarManager.eventsByMonth.clear();

        // 5. 데이터 로딩 (3개월 전부터)
        YearMonth yearMonth = YearMonth.from(calendarDate);
        yearMonth.addMonths(-3);
        calendarManager.loadCalendar(new CalendarManager.CalendarRequest(yearMonth.year, yearMonth.month, calendarDate, false));
    }
}
