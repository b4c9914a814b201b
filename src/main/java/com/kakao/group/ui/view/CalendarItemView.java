/*
 * Inflates the calendar item layout onto the panel background colour and exposes its stamp, title,
 * date-time text, content container and delete button as public fields. It sets no text or
 * listeners itself; the code that creates it fills in and wires those views.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.ui.widget.CalendarStampView;

public class CalendarItemView extends FrameLayout {
    public CalendarStampView stampIcon;
    public TextView titleText;
    public TextView dateTimeText;
    public View contentContainer;
    public TextView deleteButton;

    public CalendarItemView(Context context) {
        super(context);

        inflate(context, R.layout.view_activity_detail_calendar, this);
        setBackgroundColor(getResources().getColor(R.color.bg_activity_detail_object));

        stampIcon = (CalendarStampView) findViewById(R.id.iv_stamp_icon);
        titleText = (TextView) findViewById(R.id.tv_title);
        dateTimeText = (TextView) findViewById(R.id.tv_datetime);
        contentContainer = findViewById(R.id.vg_calendar_content);
        deleteButton = (TextView) findViewById(R.id.tv_delete_calendar);
    }
}
