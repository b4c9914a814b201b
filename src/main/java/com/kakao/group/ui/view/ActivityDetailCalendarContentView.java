/*
 * Shows one calendar event as a card: an icon stamp, the event title and its formatted period, or
 * a deleted-calendar label when no event is bound. The constructors inflate the layout and look up
 * the child views, and bindEvent switches between the content group and the delete label. Clicks
 * on the root view go to the listener with the event's id and repeat key, so setLayoutListener
 * must be called before a bound event can be clicked.
 */
package com.kakao.group.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.ui.widget.CalendarStampView;
import com.kakao.group.util.DateUtil;

public class ActivityDetailCalendarContentView extends LinearLayout implements View.OnClickListener {

    private CalendarStampView stampView;
    private View contentView;
    private TextView titleView;
    private TextView datetimeView;
    private TextView deleteView;

    /**
     * Null after binding no event; onClick reads it to decide whether a click is reported.
     */
    private CalendarEventModel event;

    private CalendarContentListener listener;

    public ActivityDetailCalendarContentView(Context context) {
        super(context);
        initViews(context, null);
    }

    public ActivityDetailCalendarContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActivityDetailCalendarContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public void setLayoutListener(CalendarContentListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Attaching to this view makes the inflated children direct children of the LinearLayout,
        // so the findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.view_activity_feed_calendar, this, true);
        setOrientation(VERTICAL);
        // Only the root view gets this listener, so onClick handles taps anywhere on the card
        // through that one id.
        findViewById(R.id.root).setOnClickListener(this);
        stampView = (CalendarStampView) findViewById(R.id.iv_stamp_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        datetimeView = (TextView) findViewById(R.id.tv_datetime);
        contentView = findViewById(R.id.vg_calendar_content);
        deleteView = (TextView) findViewById(R.id.tv_delete_calendar);
    }

    public void bindEvent(CalendarEventModel event) {
        this.event = event;
        if (event == null) {
            // No event: show the deleted-calendar notice instead of the content
            stampView.setIconNumber(0);
            stampView.setPast(true);
            contentView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);
            stampView.setIconNumber(event.icon);
            stampView.setPast(event.isPastFromDetail());
            titleView.setText(event.name);
            // The all-day flag is passed along with the display start and end so the period is
            // formatted to match.
            datetimeView.setText(DateUtil.formatPeriod(
                    event.displayStartAt, event.displayEndAt, event.allDay));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root:
                // Clicks on a card with no event are dropped.
                if (event != null) {
                    listener.onEventClick(event.id, event.repeatKey);
                }
                break;
        }
    }
}
