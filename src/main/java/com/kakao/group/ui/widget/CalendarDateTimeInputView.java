package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A date ("yyyyMMdd", solar or lunar) and a time ("HH:mm") of a calendar event, each shown as text.
 * A tap on either part asks the listener to pick a new value.
 */
public class CalendarDateTimeInputView extends LinearLayout implements View.OnClickListener {
    public interface DateTimeInputListener {
        void onDateChanged();

        void onTimeChanged();
    }

    public boolean lunar;
    private String dateString = "";
    private String timeString = "";
    private final TextView dateText;
    private final TextView timeText;
    private DateTimeInputListener listener;

    public CalendarDateTimeInputView(Context context) {
        this(context, null);
    }

    public CalendarDateTimeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        dateText = new TextView(context);
        timeText = new TextView(context);
        addView(dateText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
    }

    public void setListener(DateTimeInputListener listener) {
        this.listener = listener;
    }

    public String getDateString() {
        return dateString;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setDate(String date, boolean lunar) {
        this.dateString = date;
        this.lunar = lunar;
        String shown = date;
        try {
            shown = new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(
                    new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date));
        } catch (ParseException e) {
            // an unreadable date is shown as given
        }
        dateText.setText(lunar ? shown + " " + getContext().getString(R.string.label_birthtype_lunar) : shown);
    }

    public void setTime(String time) {
        this.timeString = time;
        timeText.setText(time);
    }

    public void setTimePartShow(boolean show) {
        timeText.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == dateText) {
            listener.onDateChanged();
        } else {
            listener.onTimeChanged();
        }
    }
}
