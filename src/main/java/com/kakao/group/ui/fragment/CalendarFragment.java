/*
 * Customizes the Caldroid calendar fragment. It restyles the month title and arrow buttons, adds a
 * today button, formats the title from a string resource, and supplies the app's own cell and
 * weekday adapters. The today button reports clicks through the caldroid listener, which must
 * therefore be an OnTodayClickListener.
 */
package com.kakao.group.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.ui.adapter.CalendarCellAdapter;
import com.kakao.group.ui.adapter.CalendarWeekDayAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.WeekdayArrayAdapter;

import java.util.List;
import java.util.Locale;

public class CalendarFragment extends CaldroidFragment
{
    /**
     * Exposed so callers can reach the title area once onCreateView has run; it is null before
     * that.
     */
    public View calendarTitleView;
    public boolean showOutsideDates;
    public boolean enableDisabledClicks;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // The superclass builds the calendar layout first, and every view looked up below must
        // exist in it.
        View calendarView = super.onCreateView( inflater, container, savedInstanceState );

        this.calendarTitleView = calendarView.findViewById( R.id.calendar_title_view );

        // Make modifications to existing buttons
        this.getMonthTitleTextView().setTextAppearance( this.getActivity(), R.style.Sp24_B);
        this.getLeftArrowButton().setBackgroundResource( R.drawable.btn_cal_prev );
        this.getRightArrowButton().setBackgroundResource( R.drawable.btn_cal_next );

        // Customize today indicator
        TextView todayIndicator = (TextView) calendarView.findViewById(R.id.calendar_today_indicator);
        todayIndicator.setText(R.string.label_for_today);
        todayIndicator.setTextAppearance(todayIndicator.getContext(), R.style.Sp12_R);
        todayIndicator.setTextColor(this.getResources().getColor(R.color.text_sub_title));
        todayIndicator.setBackgroundResource(R.drawable.selector_btn_cal_today);
        // On click, the caldroid listener is cast to OnTodayClickListener. Any other listener type makes the click
        // throw ClassCastException.
        todayIndicator.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((OnTodayClickListener) CalendarFragment.this.getCaldroidListener()).onTodayClicked();
            }
        });

        return calendarView;
    }

    @Override
    protected final void refreshMonthTitleTextView() {
        // The title resource is read through the application context rather than the activity.
        final Context context = GlobalApplication.getInstance();
        // Formats the title resource with the year as the first argument and the month as the
        // second, using the default locale.
        String calendarTitle = String.format(Locale.getDefault(),
                context.getString(R.string.label_for_calendar_title), this.year, this.month);
        this.getMonthTitleTextView().setText(calendarTitle);
    }

    @Override
    public final CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        // Cells are built by CalendarCellAdapter from the given month and year plus the values of
        // getCaldroidData() and getExtraData().
        return new CalendarCellAdapter(getActivity(), month, year,
                this.getCaldroidData(), this.getExtraData());
    }

    /**
     * Extends CaldroidListener so that one listener object serves both the calendar callbacks and
     * the today button.
     */
    public static abstract class OnTodayClickListener extends CaldroidListener
    {
        public abstract void onTodayClicked();
    }

    @Override
    public final WeekdayArrayAdapter getNewWeekdayAdapter(int themeResource) {
        // Weekday headers come from getDaysOfWeek and are drawn with the given theme resource.
        return new CalendarWeekDayAdapter(this.getActivity(), getDaysOfWeek(), themeResource);
    }

    /**
     * True only when both the year and the month match the ones the calendar currently shows.
     */
    public final boolean isSameMonth(int year, int month) {
        return this.year == year && this.month == month;
    }

    /**
     * Passing true makes Caldroid always lay out six week rows, so the grid height stays the same
     * from month to month.
     */
    public final void setFixedHeight(boolean isFixedHeight) {
        this.setSixWeeksInCalendar(isFixedHeight);
    }
}
