/*
 * Supplies weekday header cells for a caldroid calendar: getView reuses the recycled view or
 * inflates view_calendar_week_day_item, then writes the item's label into its tv_title.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kakao.group.R;
import com.roomorama.caldroid.WeekdayArrayAdapter;

import java.util.List;

public class CalendarWeekDayAdapter extends WeekdayArrayAdapter {

    public CalendarWeekDayAdapter(Context context, List<String> objects, int themeResource) {
        super(context, R.layout.view_calendar_week_day_item, objects, themeResource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating against the parent without attaching applies the root's layout params and
        // leaves adding the view to the grid.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.view_calendar_week_day_item, parent, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getItem(position));
        return view;
    }

}
