/*
 * Shows a month-grid CalendarFragment above an event ListView backed by CalendarListAdapter and
 * keeps the two in step. Picking a date in the grid scrolls the list to that day. When the list
 * comes to rest, the grid moves to the month of the first visible row. Flags on the fragment are
 * raised around each moveToDateTime call, so onChangeMonth knows the source of a month change and
 * neither clears the selection nor scrolls the list back. Edge notices from the list and from
 * months outside the manager's range, along with event clicks and retries, go to CalendarListener.
 * A toggle button folds the grid by animating its own top margin.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.kakao.group.R;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.manager.CalendarManager;
import com.kakao.group.manager.CalendarManager.CalendarConstants;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.ui.adapter.CalendarListAdapter;
import com.kakao.group.ui.fragment.CalendarFragment;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ViewUtils;
import com.kakao.group.util.date.CalendarRange;
import com.kakao.group.util.date.YearMonth;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.CalendarHelper;

import hirondelle.date4j.DateTime;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class GroupCalendarFLayout extends BaseLayout implements CalendarListAdapter.EventClickListener {
    /**
     * Callbacks to the host. The source argument of the edge methods is CalendarConstants.SECOND
     * for list scrolling and THIRD for grid month changes.
     */
    public interface CalendarListener {
        void onCalendarEventSelected(CalendarEventModel eventModel);

        void onDateSelected(DateTime date);

        void onEdgeReached(int source);
        void onEdgeLeft(int source);

        void onRefresh();
    }

    public final CalendarFragment calendarFragment;
    private final CaldroidListener caldroidListener = new CalendarFragment.OnTodayClickListener() {
        /**
         * Call back event used when user select a date on the calendar
         *
         * @param date: selected date
         */
        @Override
        public void onSelectDate(Date date, View view) {
            DateTime selectedDate = CalendarHelper.convertDateToDateTime(date);

            int year = selectedDate.getYear();
            int month = selectedDate.getMonth();
            // In the same month only a redraw is needed. A different month first moves the grid.
            if (calendarFragment.isSameMonth(year, month)) {
                calendarFragment.refreshView();
            } else {
                // keeps the month change from clearing the selected date
                calendarFragment.enableDisabledClicks = true;
                calendarFragment.moveToDateTime(selectedDate);
                calendarFragment.enableDisabledClicks = false;
            }

            // The selection is stored in the SelectedState shared with the fragment, so both read
            // the same date.
            selectedState.selectedDate = date;

            // A position outside the list is ignored by scrollToPosition, so a day missing from
            // the adapter leaves the list where it is.
            int position = calendarAdapter.getPositionForDay(selectedDate);
            scrollToPosition(listView, position);
        }

        @Override
        public void onChangeMonth(int month, int year) {
            // showOutsideDates is true only while the list's scroll listener moves the grid.
            // Skipping the scroll then stops the list being pulled back to the month start.
            if (!calendarFragment.showOutsideDates) {
                int position = calendarAdapter.getPositionForMonth(year, month);
                if (position >= 0) {
                    scrollToPosition(listView, position);
                }
            }

            // date 가 지워지는 경우 처리
            if (!calendarFragment.enableDisabledClicks) {
                // A month change that did not come from a date pick or selectDate clears the
                // selection.
                selectedState.selectedDate = null;
            }

            YearMonth calendarMonth = YearMonth.of(year, month);
            CalendarRange unscheduledMonths = eventManager.range;

            // month outside the range: report which edge was passed
            if (!unscheduledMonths.isEmpty() && !unscheduledMonths.contains(calendarMonth)) {
                if (calendarMonth.isBefore(unscheduledMonths.start)) {
                    listener.onEdgeReached(CalendarConstants.THIRD);
                } else {
                    listener.onEdgeLeft(CalendarConstants.THIRD);
                }
            }
        }

        @Override
        public void onTodayClicked() {
            DateTime date = DateTime.now(TimeZone.getDefault());

            // Today is selected locally only when its month is within the manager's range;
            // otherwise the host is asked to handle the date.
            if (eventManager.range.contains(YearMonth.from(date))) {
                selectDate(date);
            } else {
                listener.onDateSelected(date);
            }
        }
    };

    public final CalendarListAdapter calendarAdapter;
    final CalendarManager eventManager;
    public final ListView listView;

    final ImageView foldToggle;

    final CalendarListener listener;

    /**
     * Parcelable holder for the selected date, which defaults to the moment of creation. A null
     * date is written as 0. Reading 0 leaves the default in place, so a cleared selection comes
     * back as the current time.
     */
    public static class SelectedState implements Parcelable {
        public Date selectedDate = new Date();

        public SelectedState() {}

        public SelectedState(Parcel source) {
            long time = source.readLong();
            if (time != 0) {
                selectedDate = new Date(time);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (selectedDate == null) {
                dest.writeLong(0);
            } else {
                dest.writeLong(selectedDate.getTime());
            }
        }

        public static final Creator<SelectedState> CREATOR = new Creator<SelectedState>() {

            @Override
            public SelectedState createFromParcel(Parcel source) {
                return new SelectedState(source);
            }

            @Override
            public SelectedState[] newArray(int size) {
                return new SelectedState[size];
            }
        };
    }

    /**
     * The same instance is placed in the fragment's extra data in the constructor, so the grid and
     * this layout share one selection.
     */
    public final SelectedState selectedState = new SelectedState();

    public GroupCalendarFLayout(Context context, CalendarManager eventManager, CalendarListener listener) {
        super(context, R.layout.layout_group_calendar);

        // padding 을 준다.
        int mainBarHeight = getResources().getDimensionPixelSize(R.dimen.group_main_tab_height);
        int actionBarHeight = DisplayUtils.getActionBarHeight((ContextThemeWrapper) context);
        int padding = actionBarHeight + mainBarHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            padding += ViewUtils.getStatusBarHeight(context);
        }
        rootView.setPadding(0, padding, 0, 0);

        calendarAdapter = new CalendarListAdapter(context, this);
        this.listener = listener;
        this.eventManager = eventManager;

        // Registering the adapter with the manager lets it receive the manager's event data.
        eventManager.listeners.add(calendarAdapter);

        calendarFragment = new CalendarFragment();
        // The fragment reads the selected state and the event manager from its extra data under
        // these keys.
        calendarFragment.getExtraData().put("calendar_selected_state", selectedState);
        calendarFragment.getExtraData().put("calendar_event_manager", eventManager);
        calendarFragment.setCaldroidListener(caldroidListener);

        listView = (ListView) findView(R.id.lv_list);
        listView.setAdapter(calendarAdapter);
        // The list starts at row 1, so row 0 is off screen at first. Row 0 becoming visible is
        // what triggers onEdgeReached in the scroll listener.
        listView.setSelection(1);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(calendarAdapter);

        foldToggle = (ImageView) findView(R.id.btn_fold_toggle);

        foldToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animating flag and the disabled button both block a second tap until
                // animationListener resets them at the end of the animation.
                if (animating) return;
                animating = true;

                foldToggle.setEnabled(false);
                if (foldExpanded) {
                    AnalyticsManager.trackEvent(ResourceKeys.calendarCategory, ResourceKeys.calendarFold);

                    // fold up animation
                    final boolean reveal = false;
                    // The distance is the grid height minus its title. For example, with a 600 px
                    // grid and a 100 px title, the margin slides from 0 to -500, leaving only the
                    // title showing.
                    final int height = calendarFragment.getView().getHeight() - calendarFragment.calendarTitleView.getHeight();
                    Animation collapseAnim = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            interpolatedTime = reveal ? 1.0f - interpolatedTime : interpolatedTime;
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) foldToggle.getLayoutParams();
                            params.setMargins(0, -(int) (height * interpolatedTime), 0, 0);
                            foldToggle.setLayoutParams(params);
                        }

                        @Override
                        public boolean willChangeBounds() {
                            return true;
                        }
                    };
                    collapseAnim.setDuration(200);
                    collapseAnim.setAnimationListener(animationListener);
                    // Fill-after keeps the final margin after the animation ends; foldExpanded is
                    // flipped only in animationListener.
                    collapseAnim.setFillAfter(true);
                    foldToggle.startAnimation(collapseAnim);

                } else {
                    AnalyticsManager.trackEvent(ResourceKeys.calendarCategory, ResourceKeys.calendarUnfold);

                    // fold down animation
                    final boolean reveal = true;
                    final int height = calendarFragment.getView().getHeight() - calendarFragment.calendarTitleView.getHeight();
                    Animation expandAnim = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // With reveal true the time runs backwards, so the margin goes from
                            // -height back to 0.
                            interpolatedTime = reveal ? 1.0f - interpolatedTime : interpolatedTime;
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) foldToggle.getLayoutParams();
                            params.setMargins(0, -(int) (height * interpolatedTime), 0, 0);
                            foldToggle.setLayoutParams(params);
                        }

                        @Override
                        public boolean willChangeBounds() {
                            return true;
                        }
                    };
                    expandAnim.setDuration(200);
                    expandAnim.setAnimationListener(animationListener);
                    expandAnim.setFillAfter(true);
                    foldToggle.startAnimation(expandAnim);
                }
            }
        });
    }

    /**
     * Moves the list to a row after a 100 ms delay on a Handler bound to the calling thread's
     * looper. Positions outside the current count are dropped at once. The count is checked again
     * when the task runs: if it has shrunk from 40 to 30, position 35 becomes 29.
     */
    public static void scrollToPosition(final ListView listView, final int position) {
        if (position < 0 || position >= listView.getCount()) {
            return; // bad arguments
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                int target = listView.getCount() <= position ? listView.getCount() - 1 : position;
                listView.setSelection(target);
            }
        }, 100);
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // The first visible row that was last synced to the grid. It is reset to -1 at either edge
        // so the next idle state syncs again.
        private int lastFirstVisible = -1;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Fewer than two rows leaves nothing to sync or report.
                if (view.getCount() < 2) {
                    return;
                }

                final int firstVisible = view.getFirstVisiblePosition();
                final int lastVisible = view.getLastVisiblePosition();

                // update calendar
                if (lastFirstVisible != firstVisible) {
                    YearMonth ym = null;
                    CalendarListAdapter adapter = calendarAdapter;
                    // dayByPosition maps list row positions to months in ascending key order, so
                    // the month for the top row is the entry at or below it.
                    if (!adapter.dayByPosition.isEmpty()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                            // floorEntry is not available before API 9
                            Iterator<Map.Entry<Integer, YearMonth>> iterator = adapter.dayByPosition.entrySet().iterator();
                            Map.Entry<Integer, YearMonth> floor = null;
                            Map.Entry<Integer, YearMonth> beforeFloor = null;
                            Map.Entry<Integer, YearMonth> entry;
                            while (true) {
                                if (!iterator.hasNext()) {
                                    entry = floor;
                                    floor = beforeFloor;
                                    break;
                                }
                                entry = iterator.next();
                                if (firstVisible <= entry.getKey()) {
                                    break;
                                }
                                beforeFloor = floor;
                                floor = entry;
                            }
                            if (floor != null) {
                                ym = floor.getValue();
                            } else if (entry != null && entry.getKey() < lastVisible) {
                                ym = entry.getValue();
                            }
                        } else {
                            // floorEntry gives the greatest key not above firstVisible; for keys
                            // 0, 10 and 20 with row 12 that is 10. When every key is above the
                            // row, the first month is used.
                            Map.Entry<Integer, YearMonth> entry = adapter.dayByPosition.floorEntry(firstVisible);
                            if (entry != null) {
                                ym = entry.getValue();
                            } else {
                                ym = adapter.dayByPosition.firstEntry().getValue();
                            }
                        }
                    }
                    CalendarFragment cf = calendarFragment;
                    if (ym != null && !cf.isSameMonth(ym.year, ym.month)) {
                        // keeps the month change from scrolling the list back
                        cf.showOutsideDates = true;
                        // Moving to day 1 lands on the month without choosing a particular day.
                        cf.moveToDateTime(new DateTime(ym.year, ym.month, 1, 0, 0, 0, 0));
                        cf.showOutsideDates = false;
                    }

                    lastFirstVisible = firstVisible;
                }

                // The top row being visible reports the top edge; the return skips the bottom
                // check for this scroll.
                if (firstVisible == 0) {
                    listener.onEdgeReached(CalendarConstants.SECOND);
                    lastFirstVisible = -1;
                    return;
                }

                // The last row being visible reports the bottom edge.
                if (lastVisible + 1 == view.getCount()) {
                    listener.onEdgeLeft(CalendarConstants.SECOND);
                    lastFirstVisible = -1;
                    return;
                }
            }
        }
    };

    @Override
    public final void onRetry() {
        listener.onRefresh();
    }

    @Override
    public final void onEventClick(CalendarEventModel event) {
        listener.onCalendarEventSelected(event);
    }

    boolean foldExpanded = true;
    boolean animating = false;

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            foldToggle.setEnabled(true);
            animating = false;
            // The state flips only once the animation has finished. The icon and the fixed-height
            // mode then follow the new state, with a folded grid held at a fixed height.
            foldExpanded = !foldExpanded;

            if (!foldExpanded) {
                foldToggle.setImageResource(R.drawable.btn_cal_up);
                calendarFragment.setFixedHeight(true);
            } else {
                foldToggle.setImageResource(R.drawable.btn_cal_down);
                calendarFragment.setFixedHeight(false);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Selects a date from code, as the today button does. Raising enableDisabledClicks around the
     * move keeps onChangeMonth from clearing the new selection. refreshView then redraws even when
     * the month is unchanged, and the list scrolls to the day if the adapter has it.
     */
    public final void selectDate(DateTime date) {
        selectedState.selectedDate = CalendarHelper.convertDateTimeToDate(date);

        calendarFragment.enableDisabledClicks = true;
        calendarFragment.moveToDateTime(date);
        calendarFragment.enableDisabledClicks = false;
        calendarFragment.refreshView();

        int position = calendarAdapter.getPositionForDay(date);
        scrollToPosition(listView, position);
    }
}
