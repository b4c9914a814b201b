package com.kakao.group.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.kakao.group.R;

import java.util.List;

/**
 * Each string is shown in tv_title of a view_calendar_week_day_item row.
 */
public class CalendarWeekDayAdapter extends ArrayAdapter<String> {

    public CalendarWeekDayAdapter(Context context, List<String> objects) {
        super(context, R.layout.view_calendar_week_day_item, R.id.tv_title, objects);
    }

}
