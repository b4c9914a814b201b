/*
 * Builds a month-by-month list of calendar events for a ListView and maps between list positions
 * and dates. onLoaded turns each loaded month into a section header followed by either its event
 * rows or one empty row, and records where each month and day starts. It does not apply this batch
 * at once: it parks it as a PendingItems in the calendar data's attributes. appendItems or
 * mergeItems later splices such a batch onto the live list, shifting every recorded position by
 * the batch's start index. The constructor seeds a top and a bottom boundary row, and appendItems
 * keeps the bottom one last.
 */
package com.kakao.group.ui.adapter;

import android.util.SparseArray;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.manager.CalendarManager;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.ui.widget.CalendarStampView;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.TimeFormatter;
import com.kakao.group.util.date.YearMonth;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

public class CalendarListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, CalendarManager.CalendarListener {

    private final Context context;
    private final EventClickListener listener;

    /**
     * Rows in display order; the index is both the ListView position and the item id. Neither
     * merge method calls notifyDataSetChanged.
     */
    public List<ListItem> items = new ArrayList<ListItem>();

    /**
     * Section header position → its month. Only header rows are entered, so the keys are sparse.
     */
    public TreeMap<Integer, YearMonth> dayByPosition = new TreeMap<Integer, YearMonth>();
    /**
     * Inverse of dayByPosition: month → header position. It is sorted by month, so firstKey and
     * lastKey give the loaded range.
     */
    public TreeMap<YearMonth, Integer> positionByDay = new TreeMap<YearMonth, Integer>();
    /**
     * Day key (see toDayKey) → first list position for that day, plus one sentinel key per month
     * with day 32. The map is sorted, so a ceiling lookup finds the next day that has rows.
     */
    public TreeMap<Integer, Integer> positionByKey = new TreeMap<Integer, Integer>();

    public CalendarListAdapter(Context context, EventClickListener listener) {

        this.context = context;
        this.listener = listener;

        // The top boundary stays at index 0; appendItems replaces the bottom one on every batch.
        items.add(BoundaryItem.createTopBoundary());
        items.add(BoundaryItem.createBottomBoundary());
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every getViewType value: section 0, event 1, empty 2, boundary 3. ListView
        // sizes its recycler from this count, so a new row type needs this raised.
        return 4;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    private ListItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView hands getView a recycled view only of the same type, which createView relies on
        // when it casts the view's tag.
        return getItemAt(position).getViewType();
    }

    @Override
    public View getView(int position, View recyclingConvertView, ViewGroup parent) {
        View convertView = getItemAt(position).createView(context, recyclingConvertView);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int viewType = getItemViewType(position);
        // Only event rows (type 1) react to taps; headers, empty rows and boundaries are ignored.
        if (viewType == 1) {
            EventItem eventItem = (EventItem) getItemAt(position);
            listener.onEventClick(eventItem.event);
        }
    }

    /**
     * Inserts a loaded batch before the bottom boundary. Removing the last row first assumes it is
     * the bottom boundary; mergeItems then offsets the batch by the shortened size. Example: on a
     * fresh adapter [top, bottom] the removal leaves size 1, so the batch's position 0 becomes 1
     * and the new bottom row lands after the batch.
     */
    public final void appendItems(PendingItems pendingItems) {
        // remove bottom boundary view
        this.items.remove(items.size() - 1);

        // merge new calendar items..
        mergeItems(pendingItems);

        // add bottom boundary item to the end
        this.items.add(BoundaryItem.createBottomBoundary());
    }

    /**
     * Adds the batch's rows at the end and copies its three maps with every position shifted by
     * the list size before the append. Keys already present are overwritten, so merging a month
     * again replaces its recorded positions. Example: list size 5 and a batch with its header at 0
     * and an event at 1 give entries 5 and 6.
     */
    public final void mergeItems(PendingItems mergeItems) {

        int startIndex = items.size();

        for (ListItem item : mergeItems.items) {
            items.add(item);
        }
        for (Map.Entry<Integer, YearMonth> entry : mergeItems.dayByPosition.entrySet()) {
            int key = entry.getKey();
            key = key + startIndex;
            dayByPosition.put(key, entry.getValue());
        }
        for (Map.Entry<YearMonth, Integer> pBDEntry : mergeItems.positionByDay.entrySet()) {
            int value = pBDEntry.getValue();
            value = value + startIndex;
            positionByDay.put(pBDEntry.getKey(), value);
        }
        for (Map.Entry<Integer, Integer> pBDEntry : mergeItems.positionByKey.entrySet()) {
            int value = pBDEntry.getValue();
            value = value + startIndex;
            positionByKey.put(pBDEntry.getKey(), value);
        }
    }

    /**
     * Month → header position: the exact match if that month is loaded, and 0 (the top boundary)
     * for months before the first loaded one. Any other missing month, including one inside the
     * loaded range, gets the last position, which is the bottom boundary after appendItems.
     * Returns -1 only when nothing is loaded.
     */
    public final int getPositionForMonth(int year, int month) {
        if (positionByDay.isEmpty()) {
            return -1;
        }

        int result = -1;

        YearMonth yearMonth = YearMonth.of(year, month);
        Integer position = positionByDay.get(yearMonth);
        if (position != null) {
            result = position;
        } else if (yearMonth.isBefore(positionByDay.firstKey())) // in front of the first yearmonth calendar
        {
            result = 0;
        } else {
            result = getCount() - 1;
        }

        return result;
    }

    // position of the first entry whose day key is on or after the given day, or -1
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public final int getPositionForDay(DateTime day) {

        // firstKey and lastKey throw on an empty map, so this needs at least one loaded month.
        YearMonth startYearMonth = positionByDay.firstKey();
        YearMonth endYearMonth = positionByDay.lastKey();

        int targetPosition = -1;
        // Days before the first loaded month or after the last one leave targetPosition at -1; the
        // empty branches only skip the lookup.
        if (startYearMonth.compareToDay(day) > 0) {

        } else if (endYearMonth.compareToDay(day) < 0) {

        } else {
            // If a March day has no rows on or after it, the month's sentinel key 20240332 catches
            // it and returns the month's last row.
            int key = toDayKey(day);

            // ceilingEntry needs API 9. Older versions scan the ascending TreeMap and stop at the
            // first key at or above the target, which gives the same entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                Map.Entry<Integer, Integer> nextEntry = positionByKey.ceilingEntry(key);
                if (nextEntry != null) {
                    targetPosition = nextEntry.getValue();
                }
            } else {
                for (Map.Entry<Integer, Integer> entry : positionByKey.entrySet()) {
                    if (entry.getKey() >= key) {
                        targetPosition = entry.getValue();
                        break;
                    }
                }
            }
        }

        return targetPosition;
    }

    /**
     * Packs a date into one int as year*10000 + month*100 + day, so numeric order equals date
     * order. Example: 2024-03-15 → 20240315.
     */
    private static int toDayKey(DateTime day) {
        return day.getYear() * 10000 + day.getMonth() * 100 + day.getDay();
    }

    /**
     * Builds a batch only and stores it under calendar_list_adapter_pending_list_items in the
     * data's attributes; this adapter's rows and maps stay untouched. Positions inside the batch
     * count from 0 and become list positions only when mergeItems shifts them.
     */
    @Override
    public final void onLoaded(CalendarManager.CalendarData calendarData) {
        List<YearMonth> months = calendarData.months;
        // yearmonth event data
        SparseArray<SortedSet<CalendarEventModel>> monthEvents = calendarData.monthEvents;

        // adapter list
        PendingItems pendingItems = new PendingItems();

        // make adapter list
        for (YearMonth month : months) {
            // The header comes first. Its index within the batch is recorded both ways, so month
            // lookups land on the header.
            pendingItems.items.add(SectionItem.create(month));
            int sectionPosition = pendingItems.items.size() - 1;

            YearMonth rangeKey = month.copy();
            pendingItems.dayByPosition.put(sectionPosition, rangeKey);
            pendingItems.positionByDay.put(rangeKey, sectionPosition);

            // Events are looked up by the month's int key; a month with no entry is treated like
            // an empty one.
            Set<CalendarEventModel> models = monthEvents.get(month.toKey());
            if (models == null) {
                models = Collections.emptySet();
            }

            // An empty month still gets one placeholder row, so every month shows something under
            // its header.
            if (CollectionUtils.isEmpty(models)) {
                pendingItems.items.add(EmptyItem.createEmpty());
            } else {
                EventItem prevBinder = null;
                // Rows follow the SortedSet's iteration order. The flags below depend on that
                // order, since same-day detection only compares each event with the one just
                // before it.
                for (CalendarEventModel eventModel : models) {
                    EventItem item = (EventItem) EventItem.create(eventModel);
                    pendingItems.items.add(item);

                    int eventPosition = pendingItems.items.size() - 1;

                    // Only the first row of each display day is recorded, so day lookups land on
                    // that day's top row.
                    pendingItems.putPositionIfAbsent(toDayKey(eventModel.getDisplayDay()), eventPosition);
                    // The first event in a month gets TOP_OF_SECTION. Later events sharing the
                    // previous event's display day get SAME_DISPLAY_DAY_WITH_ABOVE, which hides
                    // the repeated date in bindView. A month with a single event gets both
                    // TOP_OF_SECTION and BOTTOM_OF_SECTION.
                    if (prevBinder == null) {
                        item.flags.add(ListItem.ItemFlag.TOP_OF_SECTION);
                    } else if (prevBinder.event.getDisplayDay().isSameDayAs(item.event.getDisplayDay())) {
                        item.flags.add(ListItem.ItemFlag.SAME_DISPLAY_DAY_WITH_ABOVE);
                    }

                    prevBinder = item;
                }
                // Marks the month's last event so createView adds bottom padding.
                if (prevBinder != null) {
                    prevBinder.flags.add(ListItem.ItemFlag.BOTTOM_OF_SECTION);
                }
            }

            // key for the day after the last day of the month
            pendingItems.putPositionIfAbsent(
                    32 + month.month * 100 + month.year * 10000,
                    pendingItems.items.size() - 1);
        }

        // Rows reach the list only when this batch is later passed to appendItems or mergeItems.
        calendarData.attributes.put("calendar_list_adapter_pending_list_items", pendingItems);
    }

    /**
     * Receives the event of a tapped event row from onItemClick.
     */
    public interface EventClickListener {
        void onEventClick(CalendarEventModel eventModel);
    }

    /**
     * Base for every row kind. Subclasses supply a layout, a holder built from it, a bind step and
     * a fixed view type. createView handles inflation, caching the holder in the view tag, and
     * section padding taken from the flags.
     */
    public static abstract class ListItem<T extends ListItem.ViewHolder> {

        /**
         * 1dp top padding for a month's first row and 2dp bottom padding for its last, converted
         * once when the class loads.
         */
        private static final int dividerHeight = DisplayUtils.dpToPx(1.0f);
        private static final int bottomPadding = DisplayUtils.dpToPx(2.0f);

        public enum ItemFlag {
            TOP_OF_SECTION, BOTTOM_OF_SECTION,
            SAME_DISPLAY_DAY_WITH_ABOVE,
        }

        /**
         * Set only while onLoaded builds a batch; section and empty rows never receive flags, so
         * they get no padding.
         */
        final EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

        public final View createView(Context context, View recyclingConvertView) {
            View convertView = recyclingConvertView;
            if (convertView == null) {
                // Inflated without a parent, so the layout's root layout_ attributes are not
                // applied here.
                View view = LayoutInflater.from(context).inflate(getLayoutResId(), null);

                T holder = createHolder(view);
                // BoundaryItem returns no holder, so its view carries no tag and bindView receives
                // null on both paths.
                if (holder != null)
                    view.setTag(holder);

                bindView(view, holder);
                convertView = view;
            } else {
                // This unchecked cast relies on ListView recycling views per view type.
                T holder = (T) recyclingConvertView.getTag();
                bindView(convertView, holder);
            }

            // Padding is set on every call, fresh or recycled, so a reused view never keeps the
            // previous row's padding.
            int paddingTop = isTopOfSection() ? dividerHeight : 0;
            int paddingBottom = 0;
            paddingBottom = flags.contains(ItemFlag.BOTTOM_OF_SECTION) ? bottomPadding : 0;
            convertView.setPadding(0, paddingTop, 0, paddingBottom);
            return convertView;
        }

        public final boolean isTopOfSection() {
            return flags.contains(ItemFlag.TOP_OF_SECTION);
        }

        public final boolean isSameDisplayDayWithAbove() {
            return flags.contains(ItemFlag.SAME_DISPLAY_DAY_WITH_ABOVE);
        }

        public abstract int getViewType();

        protected abstract T createHolder(View view);

        protected abstract void bindView(View view, T holder);

        protected abstract int getLayoutResId();

        public static class ViewHolder {
        }
    }

    /**
     * Month header row showing the year and month through a format string resource.
     */
    public static class SectionItem extends ListItem {

        private YearMonth yearMonth;

        private SectionItem() {
        }

        @Override
        public final int getViewType() {
            return 0;
        }

        @Override
        protected final ListItem.ViewHolder createHolder(View view) {
            return new SectionHolder(view);
        }

        @Override
        protected final void bindView(View view, ListItem.ViewHolder holder) {
            SectionHolder sectionHolder = (SectionHolder) holder;
            Context context = view.getContext();

            // Year and month are passed in that order as the format's two arguments, using the
            // default locale.
            String title = String.format(Locale.getDefault(), context.getString(R.string.label_for_calendar_list_section_title), yearMonth.year, yearMonth.month);
            sectionHolder.titleView.setText(title);
        }

        @Override
        protected final int getLayoutResId() {
            return R.layout.view_calendar_list_section;
        }

        public static ListItem create(YearMonth yearMonth) {
            SectionItem item = new SectionItem();
            item.yearMonth = yearMonth.copy();
            return item;
        }

        public static class SectionHolder extends ListItem.ViewHolder {
            public final TextView titleView;

            public SectionHolder(View view) {
                this.titleView = (TextView) view.findViewById(R.id.tv_title);
            }
        }
    }

    /**
     * Row for one event on its display day. bindView picks the time text by whether that day is
     * the event's start, its end or a day in between.
     */
    public static class EventItem extends ListItem {

        /**
         * 64dp left inset applied to the divider of a row that shares its day with the row above.
         */
        private static final int leftMarginPx = DisplayUtils.dpToPx(64.0f);

        final CalendarEventModel event;

        private EventItem(CalendarEventModel event) {
            this.event = event;
        }

        @Override
        public final int getViewType() {
            return 1;
        }

        @Override
        protected final ListItem.ViewHolder createHolder(View view) {
            return new EventHolder(view);
        }

        /**
         * Fills the row in four steps: date and stamp, the date-time text, a one- or two-line
         * layout chosen by whether any description exists, then the enabled and indicator state
         * and the divider. Each step sets every property it touches on both branches, because
         * views are recycled.
         */
        @Override
        protected final void bindView(View view, ListItem.ViewHolder holder) {
            EventHolder eventHolder = (EventHolder) holder;
            Context context = view.getContext();

            DateTime displayDay = event.getDisplayDay();

            // date
            eventHolder.dayOfMonthView.setText(String.valueOf(displayDay.getDay()));
            eventHolder.dayOfWeekView.setText(TimeFormatter.forPattern("E").format(com.roomorama.caldroid.CalendarHelper.convertDateTimeToDate(displayDay)));

            // type icons
            if (event.type == CalendarEventModel.EventType.HOLIDAY
                    || event.icon <= 0) {
                // Holidays and icon numbers of zero or below show no stamp. INVISIBLE rather than
                // GONE keeps its space in the layout.
                eventHolder.stampView.setVisibility(View.INVISIBLE);
            } else {
                eventHolder.stampView.setIconNumber(event.icon);
                eventHolder.stampView.setVisibility(View.VISIBLE);
            }

            // title
            eventHolder.titleView.setText(event.name);

            // date-time
            String dateTimeStr = null;
            Context ctx = view.getContext();
            StringBuilder sb = new StringBuilder();
            boolean sameDayEvent = event.isSameDayEvent();

            // All-day events start with the lunar prefix, if any. Holiday, system and birthday
            // events add nothing more, so they can end with an empty string and no date-time line.
            // Other types fall back to the all-day label when there is no prefix.
            if (event.allDay) {
                appendLunarStart(ctx, sb);

                switch (event.type) {
                    case HOLIDAY:
                    case SYSTEM:
                    case BIRTHDAY:
                        dateTimeStr = sb.toString();
                        break;
                    default:
                        dateTimeStr = sb.length() == 0 ? ctx.getString(R.string.label_schedule_allday) : sb.toString();
                        break;
                }
            } else {
                // A timed event within one day shows the optional lunar prefix, then start~end.
                if (sameDayEvent) {
                    appendLunarStart(ctx, sb);

                    sb.append(formatTime(event.getDisplayStartAtDateTime()));
                    sb.append("~");
                    sb.append(formatTime(event.getDisplayEndAtDateTime()));
                } else {
                    // For a multi-day timed event, the text depends on which day this row shows.
                    // The start day gives "start ~", the end day gives "~ end" with the lunar end
                    // date in front, and any day between gives the all-day label. Example: 10:00
                    // on the 1st to 15:00 on the 3rd shows the all-day label on the 2nd.
                    DateTime day = event.getDisplayDay();
                    if (day.isSameDayAs(event.getDisplayStartAtDateTime())) {
                        appendLunarStart(ctx, sb);

                        sb.append(formatTime(event.getDisplayStartAtDateTime()) + " ~");
                    } else if (day.isSameDayAs(event.getDisplayEndAtDateTime())) {
                        if(event.lunar && event.displayLunarEndAt != null) {
                            sb.append(ctx.getString(R.string.label_birthtype_lunar));
                            sb.append(" ");
                            sb.append(formatLunarDate(ctx, event.getDisplayLunarEndAtDateTime()));
                            sb.append(" ");
                        }

                        sb.append("~ " + formatTime(event.getDisplayEndAtDateTime()));
                    } else {
                        sb.append(ctx.getString(R.string.label_schedule_allday));
                    }
                }
                dateTimeStr = sb.toString();
            }

            String location = event.location;

            // A description exists if either the date-time or the location is non-empty. Example:
            // a birthday with no lunar date and no location has neither and takes the one-line
            // layout.
            boolean hasDescription = !TextUtils.isEmpty(dateTimeStr) || !TextUtils.isEmpty(location);
            boolean hasDateTimeView = !TextUtils.isEmpty(dateTimeStr);
            boolean hasLocationView = !TextUtils.isEmpty(location);

            int margin = 0;

            // One-line layout: the stamp margins become symmetric, the title stretches to full
            // height and is centred vertically, and the description block is removed.
            if (!hasDescription) {
                margin = (int) context.getResources().getDimension(R.dimen.calendar_list_stamp_icon_one_line_margin);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) eventHolder.stampView.getLayoutParams();
                params.setMargins(params.leftMargin, margin, params.rightMargin, margin);
                eventHolder.stampView.setLayoutParams(params);

                ViewGroup.LayoutParams layoutParams = eventHolder.titleView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                eventHolder.titleView.setLayoutParams(layoutParams);
                eventHolder.titleView.setGravity(Gravity.CENTER_VERTICAL);
                eventHolder.descriptionView.setVisibility(View.GONE);
            } else {
                // Two-line layout: the title gets a fixed height with its text at the bottom, and
                // the description block shows beneath it.
                int marginTop = (int) context.getResources().getDimension(R.dimen.calendar_list_stamp_icon_two_line_margin_top);
                int marginBottom = (int) context.getResources().getDimension(R.dimen.calendar_list_stamp_icon_two_line_margin_bottom);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) eventHolder.stampView.getLayoutParams();
                params.setMargins(params.leftMargin, marginTop, params.rightMargin, marginBottom);
                eventHolder.stampView.setLayoutParams(params);

                ViewGroup.LayoutParams layoutParams = eventHolder.titleView.getLayoutParams();
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.calendar_list_event_title_height);
                eventHolder.titleView.setLayoutParams(layoutParams);
                eventHolder.titleView.setGravity(Gravity.BOTTOM);
                eventHolder.descriptionView.setVisibility(View.VISIBLE);

                if (hasDateTimeView) {
                    eventHolder.dateTimeView.setText(dateTimeStr);
                    eventHolder.dateTimeView.setVisibility(View.VISIBLE);
                } else {
                    eventHolder.dateTimeView.setVisibility(View.GONE);
                }

                if (hasLocationView) {
                    eventHolder.locationView.setText(location);
                    eventHolder.locationView.setVisibility(View.VISIBLE);
                } else {
                    eventHolder.locationView.setVisibility(View.GONE);
                }

                // The separator is shown only when both the date-time and the location are
                // visible.
                if (hasDateTimeView && hasLocationView) {
                    eventHolder.descriptionDividerView.setVisibility(View.VISIBLE);
                } else {
                    eventHolder.descriptionDividerView.setVisibility(View.GONE);
                }
            }

            boolean enabled;

            // D-day row on the event's own start day (equal modified Julian day numbers). This is
            // checked before isPast, so such a row keeps D-day styling and stays enabled whatever
            // isPast returns.
            if (event.dDay && (event.getDisplayStartAtDateTime().getModifiedJulianDayNumber() - displayDay.getModifiedJulianDayNumber()) == 0) {
                enabled = true;

                eventHolder.stampView.setPast(false);
                eventHolder.todayIndicatorView.setVisibility(View.VISIBLE);
                eventHolder.todayIndicatorView.setText(event.getDDayDisplayStr(context));

                // A count of zero gets white text on a rounded badge; other counts use the style's
                // text colour on a transparent background.
                if (event.displayDDay == 0) {
                    eventHolder.todayIndicatorView.setTextColor(Color.WHITE);
                    eventHolder.todayIndicatorView.setBackgroundResource(R.drawable.roundrect_dday_btn);
                } else {
                    setStyleTextColor(eventHolder.todayIndicatorView, R.style.Base_TextAppearance_AppCompat_Display1);
                    eventHolder.todayIndicatorView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else if (event.isPast()) {
                // Past events are disabled, and their stamp is told it is past.
                enabled = false;

                eventHolder.stampView.setPast(true);
                eventHolder.todayIndicatorView.setVisibility(View.GONE);
            } else if (!isSameDisplayDayWithAbove() && event.isOnToday()) {
                // The today label appears only on the first row of a day, not on rows sharing that
                // day with the row above.
                enabled = true;

                eventHolder.stampView.setPast(false);
                eventHolder.todayIndicatorView.setVisibility(View.VISIBLE);
                eventHolder.todayIndicatorView.setText(R.string.label_for_today);
                setStyleTextColor(eventHolder.todayIndicatorView, R.style.Base_TextAppearance_AppCompat_Display1);
                eventHolder.todayIndicatorView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                enabled = true;

                eventHolder.stampView.setPast(false);
                eventHolder.todayIndicatorView.setVisibility(View.GONE);
            }

            // Applied to every text view, so a recycled row does not keep the previous row's
            // state.
            eventHolder.dayOfMonthView.setEnabled(enabled);
            eventHolder.dayOfWeekView.setEnabled(enabled);
            eventHolder.titleView.setEnabled(enabled);
            eventHolder.dateTimeView.setEnabled(enabled);
            eventHolder.locationView.setEnabled(enabled);

            // A month's first event sits right under its header, so it gets no divider and always
            // shows its date.
            if (isTopOfSection()) {
                eventHolder.divider.setVisibility(View.GONE);

                eventHolder.dayOfMonthView.setVisibility(View.VISIBLE);
                eventHolder.dayOfWeekView.setVisibility(View.VISIBLE);
            } else {
                eventHolder.divider.setVisibility(View.VISIBLE);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) eventHolder.divider.getLayoutParams();

                // Rows continuing the same day hide the date with INVISIBLE so the column keeps
                // its width, and indent the divider by leftMarginPx. Other rows get a full-width
                // divider.
                if (isSameDisplayDayWithAbove()) {
                    eventHolder.dayOfMonthView.setVisibility(View.INVISIBLE);
                    eventHolder.dayOfWeekView.setVisibility(View.INVISIBLE);

                    params.setMargins(leftMarginPx, 0, 0, 0);
                } else {
                    eventHolder.dayOfMonthView.setVisibility(View.VISIBLE);
                    eventHolder.dayOfWeekView.setVisibility(View.VISIBLE);

                    params.setMargins(0, 0, 0, 0);
                }

                eventHolder.divider.setLayoutParams(params);
            }
        }

        /**
         * Passes only the hour and minute to DateUtil for formatting.
         */
        private static String formatTime(DateTime date) {
            return DateUtil.formatTime(date.getHour(), date.getMinute());
        }

        /**
         * Copies only the textColor attribute of a style onto the view. The TypedArray is recycled
         * once the colour list is read, and a style without textColor leaves the current colour.
         */
        private static void setStyleTextColor(TextView view, int styleResId) {
            TypedArray a = view.getContext().obtainStyledAttributes(styleResId, new int[]{android.R.attr.textColor});
            ColorStateList colors = a.getColorStateList(0);
            a.recycle();
            if (colors != null) {
                view.setTextColor(colors);
            }
        }

        /**
         * Sets the lunar year, month and day into a Calendar and formats it with the pattern from
         * resources. Calendar months are 0-based, so lunar month 8 sets MONTH to 7. Other fields
         * keep the current time from Calendar.getInstance.
         */
        private static String formatLunarDate(Context context, DateTime date) {
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.YEAR, date.getYear());
            calendar.set(Calendar.MONTH, date.getMonth() - 1);
            calendar.set(Calendar.DATE, date.getDay());

            SimpleDateFormat df = new SimpleDateFormat(context.getString(R.string.dateformat_calendar_list_for_lunar));
            return df.format(calendar.getTime());
        }

        /**
         * Appends the lunar label, a space, the lunar start date and a trailing space, only for
         * lunar events that have a lunar start. Otherwise sb is unchanged, which the all-day
         * branch uses to see that nothing was added.
         */
        private void appendLunarStart(Context ctx, StringBuilder sb) {
            if (event.lunar && event.displayLunarStartAt != null) {
                sb.append(ctx.getString(R.string.label_birthtype_lunar));
                sb.append(" ");
                sb.append(formatLunarDate(ctx, event.getDisplayLunarStartAtDateTime()));
                sb.append(" ");
            }
        }

        @Override
        protected final int getLayoutResId() {
            return R.layout.view_calendar_list_event;
        }

        public static ListItem create(CalendarEventModel event) {
            return new EventItem(event);
        }

        /**
         * Holds the event row's views, looked up once per inflation.
         */
        public static class EventHolder extends ListItem.ViewHolder {

            final TextView dayOfMonthView;
            final TextView dayOfWeekView;

            final CalendarStampView stampView;
            final TextView titleView;

            final ViewGroup descriptionView;
            final TextView dateTimeView;
            final TextView locationView;
            public final View descriptionDividerView;

            final TextView todayIndicatorView;
            final View divider;

            @SuppressLint("WrongViewCast")
            public EventHolder(View view) {

                this.dayOfMonthView = (TextView) view.findViewById(R.id.tv_day_of_month);
                this.dayOfWeekView = (TextView) view.findViewById(R.id.tv_day_of_week);
                this.stampView = (CalendarStampView) view.findViewById(R.id.iv_icon);
                this.titleView = (TextView) view.findViewById(R.id.tv_title);
                this.descriptionView = (ViewGroup) view.findViewById(R.id.vg_description);
                this.dateTimeView = (TextView) view.findViewById(R.id.tv_datetime);
                this.locationView = (TextView) view.findViewById(R.id.tv_location);
                this.descriptionDividerView = view.findViewById(R.id.v_description_divider);
                this.todayIndicatorView = (TextView) view.findViewById(R.id.tv_today_indicator);
                this.divider = view.findViewById(R.id.v_line_divider);
            }
        }
    }

    /**
     * Placeholder row for a month without events; it has nothing to bind, so bindView does
     * nothing.
     */
    public static class EmptyItem extends ListItem {

        private EmptyItem() {
        }

        @Override
        public final int getViewType() {
            return 2;
        }

        @Override
        protected final ListItem.ViewHolder createHolder(View view) {
            return new EmptyHolder();
        }

        @Override
        protected final void bindView(View view, ListItem.ViewHolder holder) {
        }

        @Override
        protected final int getLayoutResId() {
            return R.layout.view_calendar_list_empty;
        }

        public static EmptyItem createEmpty() {
            return new EmptyItem();
        }

        public static class EmptyHolder extends ListItem.ViewHolder {

            public EmptyHolder() {
            }
        }
    }

    /**
     * Rows at the very top and bottom of the list. The top and bottom rows are identical objects
     * told apart only by position, and appendItems depends on the bottom one being last.
     */
    public static class BoundaryItem extends ListItem<ListItem.ViewHolder> {

        @Override
        public final int getViewType() {
            return 3;
        }

        @Override
        protected final ListItem.ViewHolder createHolder(View view) {
            return null;
        }

        @Override
        protected final void bindView(View view, ListItem.ViewHolder holder) {

        }

        @Override
        protected final int getLayoutResId() {
            return R.layout.view_calendar_list_boundary;
        }

        public static ListItem createTopBoundary() {
            return new BoundaryItem();
        }

        public static ListItem createBottomBoundary() {
            return new BoundaryItem();
        }
    }

    /**
     * Batch built by onLoaded, with positions counted from 0 in its own list. mergeItems adds the
     * live list size to each position when splicing it in.
     */
    public static class PendingItems {

        List<ListItem> items = new ArrayList<ListItem>();

        TreeMap<Integer, YearMonth> dayByPosition = new TreeMap<Integer, YearMonth>();
        TreeMap<YearMonth, Integer> positionByDay = new TreeMap<YearMonth, Integer>();
        TreeMap<Integer, Integer> positionByKey = new TreeMap<Integer, Integer>();

        PendingItems() {
        }

        /**
         * Keeps the first position recorded for a key, so later rows of the same day do not move
         * it.
         */
        final void putPositionIfAbsent(int key, int position) {
            if (!positionByKey.containsKey(key)) {
                positionByKey.put(key, position);
            }
        }
    }
}
