/*
 * Loads a group's calendar for a 12-month window from the API in a background task, turns the
 * events into per-day mark sets and per-month sorted event sets, and merges them into the
 * manager's shared maps. loadCalendar drops calls while a load runs. call() fetches the events,
 * builds CalendarData and hands it to listeners. onSuccess then widens range, merges the maps and
 * posts a success event tagged with eventTag, while onThrowable posts a failure event. onFinally
 * clears the loading flag. A load counts as initial or load-more by whether range was still empty.
 */
package com.kakao.group.manager;

import android.util.SparseArray;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.CalendarEventListType;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.date.CalendarRange;
import com.kakao.group.util.date.YearMonth;

import de.greenrobot.event.EventBus;
import hirondelle.date4j.DateTime;
import roboguice.util.SafeAsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class CalendarManager {
    /**
     * Shared empty mark set; an EnumSet is mutable, so callers must not add to this instance.
     */
    public static final EnumSet<CalendarEventMark> NO_MARKS = EnumSet.noneOf(CalendarEventMark.class);
    /**
     * Span of months covered by successful loads; it stays empty until the first load succeeds,
     * which is how initial and load-more are told apart.
     */
    public final CalendarRange range = new CalendarRange();
    private final int groupId;
    private final String eventTag;

    /**
     * True from the start of a load until onFinally; requests arriving in that time are dropped,
     * not queued.
     */
    private boolean loading = false;

    /**
     * Keyed by toDateKey; a later load replaces a day's whole mark set rather than adding to it.
     */
    public final SparseArray<EnumSet<CalendarEventMark>> marksByDay = new SparseArray<EnumSet<CalendarEventMark>>();
    /**
     * Keyed by YearMonth.toKey(); a later load adds into an existing month's set, so equal events
     * collapse under the set's ordering.
     */
    public final SparseArray<SortedSet<CalendarEventModel>> eventsByMonth = new SparseArray<SortedSet<CalendarEventModel>>();

    /**
     * Synchronized so listeners can be added while a load notifies them; notification works on a
     * snapshot.
     */
    public final List<CalendarListener> listeners = Collections.synchronizedList(new ArrayList<CalendarListener>());

    public CalendarManager(int groupId, String eventTag) {
        this.groupId = groupId;
        this.eventTag = eventTag;
    }

    public final void loadCalendar(final CalendarRequest request) {
        if (!loading) {
            loading = true;
            new SafeAsyncTask<CalendarData>() {
                @Override
                protected void onSuccess(CalendarData data) throws Exception {
                    // Read before range is changed below; the same emptiness test picks the task
                    // type posted at the end.
                    boolean intialLoad = range.isEmpty();
                    if (intialLoad) {
                        range.setStart(request.toYearMonth());
                        range.setEnd(request.toYearEnd());
                    } else {
                        YearMonth startMonth = request.toYearMonth();
                        YearMonth endMonth = request.toYearEnd();
                        // Only one side moves per load: a request starting before range.start only
                        // moves the start, even if its end also runs past range.end.
                        if (startMonth.isBefore(range.start)) {
                            range.setStart(startMonth);
                        } else if (range.end.isBefore(endMonth)) {
                            range.setEnd(endMonth);
                        }
                    }

                    CalendarManager manager = CalendarManager.this;
                    for (int i = 0; i < data.dayMarks.size(); i++) {
                        int keyDate = data.dayMarks.keyAt(i);
                        EnumSet<CalendarEventMark> marks = data.dayMarks.get(keyDate);
                        // put replaces any set stored earlier for that day.
                        manager.marksByDay.put(keyDate, marks);
                    }

                    for (int i = 0; i < data.monthEvents.size(); i++) {
                        int keyDate = data.monthEvents.keyAt(i);
                        SortedSet<CalendarEventModel> events = data.monthEvents.get(keyDate);
                        SortedSet<CalendarEventModel> exists = manager.eventsByMonth.get(keyDate);

                        // The first load for a month stores the new set as is; later loads merge
                        // into the set already held.
                        if (exists == null) {
                            manager.eventsByMonth.put(keyDate, events);
                        } else {
                            exists.addAll(events);
                        }
                    }

                    // The type lets subscribers tell a first load from a paged one; eventTag
                    // routes the event to the matching screen.
                    final int taskType = intialLoad ? TaskType.LOAD_CALENDAR : TaskType.LOAD_MORE_CALENDAR;
                    EventBus.getDefault().post(new TaskSuccessEvent(taskType, eventTag, data));
                }

                @Override
                public CalendarData call() throws Exception {
                    try {
                        String path = UrlBuilder.joinPath(EncodedConstants.GROUP_PATH, Integer.valueOf(groupId), EncodedConstants.CALENDAR_PATH);
                        // The year-month parameter is the year followed by the month padded to two
                        // digits, so month 3 becomes 03. The month count is always 12.
                        List<CalendarEventModel> events = HttpRequests.execute(HttpRequest2.createWithTypeRef(HttpRequest2.HttpMethod.GET,
                                UrlBuilder.buildApiUrl(path),
                                CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_YEAR_MONTH,
                                        String.format(Locale.US, "%d%02d", Integer.valueOf(request.year), Integer.valueOf(request.month))))
                                        .add(new HttpRequests.RequestParam(EncodedConstants.PARAM_MONTH_COUNT, 12)).items,
                                new CalendarEventListType())).body;

                        // create the month-wise event list and day marks
                        CalendarData data = new CalendarData(request, events);

                        // notify listeners before the result is delivered
                        if (!listeners.isEmpty()) {
                            // Copying to an array first lets listeners be added or removed during
                            // the loop. Listeners run here, before onSuccess has merged anything
                            // into the manager's maps.
                            CalendarListener[] currentListeners = listeners.toArray(new CalendarListener[listeners.size()]);
                            for (CalendarListener listener : currentListeners) {
                                listener.onLoaded(data);
                            }
                        }

                        return data;

                    } catch (Throwable e) {
                        // Wraps any Throwable, Errors included, in an Exception so the task routes
                        // it to onThrowable.
                        throw new Exception(e);
                    }
                }

                @Override
                protected void onThrowable(Throwable e) throws RuntimeException {
                    // After a failed first load range is still empty, so the failure is reported
                    // as LOAD_CALENDAR.
                    final int taskType = range.isEmpty() ? TaskType.LOAD_CALENDAR : TaskType.LOAD_MORE_CALENDAR;
                    EventBus.getDefault().post(new TaskFailEvent(taskType, eventTag, e));
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    // Runs after both success and failure, so a failed load never blocks later
                    // requests.
                    loading = false;
                }

            }.start();
        }
    }

    public static int toDateKey(DateTime day) {
        // Packs year, month and day into one int key: 12, 3 and 4 give 120304. Keys stay
        // distinct only while month and day are each below 100.
        return day.getYear() * 10000 + day.getMonth() * 100 + day.getDay();
    }

    /**
     * Result of one load: events grouped by display month and marks grouped by display day, plus
     * the twelve months of the requested window.
     */
    public static class CalendarData {
        final SparseArray<EnumSet<CalendarEventMark>> dayMarks = new SparseArray<EnumSet<CalendarEventMark>>();
        public final SparseArray<SortedSet<CalendarEventModel>> monthEvents = new SparseArray<SortedSet<CalendarEventModel>>();

        public final boolean showHolidays;
        public final int year;
        public DateTime referenceDate;
        public final ArrayList<YearMonth> months;
        public final Map<String, Object> attributes = new HashMap<String, Object>();

        private CalendarData(CalendarRequest request, List<CalendarEventModel> events) {
            this.showHolidays = request.holidayFlag;
            this.year = request.startMonth;
            this.referenceDate = request.date;

            // build each month
            this.months = new ArrayList<YearMonth>();
            // One YearMonth per offset 0 to 11 from the requested month, matching the 12 months
            // asked of the API.
            for (int i = 0; i < 12; i++) {
                YearMonth indexedMonth = request.toYearMonth().copy();
                indexedMonth.addMonths(i);
                this.months.add(indexedMonth);
            }

            // split multi-day events into daily sub-events to populate the event maps
            for (CalendarEventModel event : events) {
                // Multi-day events are split into one sub-event per day, so each day in their span
                // gets its own entry and mark.
                if (event.isSameDayEvent()) {
                    addEvent(event);
                } else {
                    Collection<CalendarEventModel> dailyEvents = event.splitByDaily();
                    for (CalendarEventModel subEvent : dailyEvents) {
                        addEvent(subEvent);
                    }
                }
            }
        }

        private void addEvent(CalendarEventModel event) {
            // Non-holiday events and marked holidays go into the month list. Unmarked holidays
            // skip it and only set a day mark. If the month set already holds an equal event, add
            // returns false and the event is dropped before any day mark is set.
            if (event.type != CalendarEventModel.EventType.HOLIDAY || event.isMarkedEvent()) {
                YearMonth month = event.getDisplayMonth();
                SortedSet<CalendarEventModel> monthList = this.monthEvents.get(month.toKey());

                if (monthList == null) {
                    monthList = new TreeSet<CalendarEventModel>();
                    this.monthEvents.put(month.toKey(), monthList);
                }

                if (!monthList.add(event)) {
                    return;
                }
            }

            // Every event that reaches here marks its display day, whether or not it went into a
            // month list.
            final int dateKey = toDateKey(event.getDisplayDay());
            EnumSet<CalendarEventMark> marks = this.dayMarks.get(dateKey);
            if (marks == null) {
                marks = EnumSet.noneOf(CalendarEventMark.class);
                this.dayMarks.put(dateKey, marks);
            }

            // A holiday always gets HOLIDAY and gets MARKED only when marked; any other event type
            // gets MARKED.
            if (event.type == CalendarEventModel.EventType.HOLIDAY) {
                marks.add(CalendarEventMark.HOLIDAY);
                if (event.isMarkedEvent()) {
                    marks.add(CalendarEventMark.MARKED);
                }
            } else {
                marks.add(CalendarEventMark.MARKED);
            }
        }
    }

    public enum CalendarEventMark {
        HOLIDAY, MARKED;
    }

    /**
     * onLoaded receives each freshly built result from inside call(), before the manager merges
     * it.
     */
    public interface CalendarListener {
        void onLoaded(CalendarData data);
    }

    /**
     * FIRST is the default startMonth of a CalendarRequest.
     */
    public static final class CalendarConstants {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int THIRD = 3;

        private static final int[] ALL_VALUES = new int[] {FIRST, SECOND, THIRD};

        protected CalendarConstants() {}
    }

    /**
     * Parameters of one load. toYearMonth and toYearEnd return new objects on each call, so
     * callers may change them freely.
     */
    public static class CalendarRequest {
        public final int year;
        public final int month;
        public final DateTime date;
        public final boolean holidayFlag;
        public final int monthCount = 12;
        public int startMonth = CalendarConstants.FIRST;

        public CalendarRequest(int year, int month, DateTime date, boolean showHolidays) {
            this.year = year;
            this.month = month;
            this.date = date;
            this.holidayFlag = showHolidays;
        }

        public final YearMonth toYearMonth() {
            return new YearMonth(year, month);
        }

        /**
         * Eleven months after the start, so start and end together span the 12 months requested.
         */
        public final YearMonth toYearEnd() {
            YearMonth yearMonth = toYearMonth();
            yearMonth.addMonths(11);
            return yearMonth;
        }
    }

}
