/*
 * Renders an activity's calendar event as one headerless row. bindView fills the stamp icon,
 * title, colour and formatted period, or shows a hidden-content state with the delete button when
 * the model has no calendar. A tap posts an event-bus message to open the calendar detail.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.greenrobot.event.EventBus;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.CalendarItemView;
import com.kakao.group.ui.view.ObjectHeaderView;
import com.kakao.group.util.DateUtil;

/**
 * 활동 상세 - 캘린더 모델
 */
public class CalendarItem implements ActivityItem<CalendarItemView> {
    @Override
    public final boolean hasHeader() {
        return false;
    }

    @Override
    public final int getItemCount(ActivityModel activity) {
        return 1;
    }

    @Override
    public final int getViewType(int index) {
        return ViewType.SINGLE;
    }

    @Override
    public final Class<CalendarItemView> getViewClass(int index) {
        return CalendarItemView.class;
    }

    @Override
    public final CalendarItemView createView(final Context context, int index, ViewGroup parent) {
        return new CalendarItemView(context);
    }

    @Override
    public final void bindView(int index, CalendarItemView view, ActivityModel activity, RecycledViewState state) {
        final CalendarEventModel calendar = activity.calendar;

        // With no calendar event, the content is hidden, the stamp is shown as past with icon
        // number 0, and the delete button is shown instead.
        if (calendar == null) {
            view.stampIcon.setIconNumber(0);
            view.stampIcon.setPast(true);
            view.contentContainer.setVisibility(View.GONE);
            view.deleteButton.setVisibility(View.VISIBLE);

        } else {
            // Both the stamp's past state and the title colour depend on this one flag: past
            // events get the first colour literal, others the second.
            final boolean isPast = calendar.isPastFromDetail();
            view.contentContainer.setVisibility(View.VISIBLE);
            // Visibility is set in both branches because a recycled view may still carry the other
            // state.
            view.deleteButton.setVisibility(View.GONE);

            view.stampIcon.setIconNumber(calendar.icon);
            view.stampIcon.setPast(isPast);
            view.titleText.setText(calendar.name);
            view.titleText.setTextColor(isPast ? 0xFF8B909B : 0xFF365280);
            view.dateTimeText.setText(DateUtil.formatPeriod(
                    calendar.displayStartAt,
                    calendar.displayEndAt,
                    calendar.allDay
            ));
        }
    }

    @Override
    public final void bindHeader(ObjectHeaderView header, ActivityModel activity,
                                 RecycledViewState state) {
        // hasHeader is false, so the adapter never adds a header row for this renderer.
        throw new UnsupportedOperationException();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The event carries no payload; the receiver works out which calendar to open.
        EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_OPEN_CALENDAR_DETAIL));
    }
}
