/*
 * Draws each day cell of a Caldroid month grid, showing the day number, a background for the
 * selected day or today, and a schedule bar for days with marked events. The constructor reads a
 * SelectedState and a CalendarManager once from the extra data map, under fixed keys. getView
 * reads their current contents on every call, so later changes to them show when cells are
 * redrawn. Text style and color depend on whether the cell has a background, is a red day, or lies
 * outside the shown month.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hirondelle.date4j.DateTime;
import com.kakao.group.R;
import com.kakao.group.manager.CalendarManager;
import com.kakao.group.manager.CalendarManager.CalendarEventMark;
import com.kakao.group.ui.layout.GroupCalendarFLayout;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CalendarHelper;

import java.util.EnumSet;
import java.util.Map;

public class CalendarCellAdapter extends CaldroidGridAdapter {
	
	private GroupCalendarFLayout.SelectedState selectedState;
	private CalendarManager eventManager;
	
	public CalendarCellAdapter(Context context, int month, int year, Map<String, Object> caldroidData,
			Map<String, Object> extraData) {
		super(context, month, year, caldroidData, extraData);
		// Both entries must be present under these keys, since getView uses the two fields without
		// null checks.
		this.selectedState = (GroupCalendarFLayout.SelectedState) extraData.get("calendar_selected_state");
		this.eventManager = (CalendarManager) extraData.get("calendar_event_manager");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Initialize convertView, if input is not provided
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.view_calendar_day_cell, null);
		}
		
		DateTime cellDate = datetimeList.get(position);
		int weekDay = cellDate.getWeekDay();
		// Sundays count as red days, as do days the event manager marks as holidays.
		final boolean isSpecialDay = (weekDay == CaldroidFragment.SUNDAY);
		boolean isToday = cellDate.equals(getToday());
		// Cells from the neighbouring months that fill out the grid are dimmed.
		boolean isDimmed = (cellDate.getMonth() != month);
		
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_event_mark);
		TextView textView = (TextView) convertView.findViewById(R.id.tv_day_of_month);
		textView.setText(String.valueOf(cellDate.getDay()));
		
		// Check selection
		int bgId = 0;
		if (selectedState.selectedDate != null && cellDate.equals(CalendarHelper.convertDateToDateTime(selectedState.selectedDate))) {
			bgId = R.drawable.bg_calendar_selected;
		}
		
		// Selection wins over today: the today background is used only when no selection
		// background was chosen.
		if (bgId == 0 && isToday) {
			bgId = R.drawable.bg_calendar_today;
		}
		
		// A bgId of 0 clears any background left on a recycled cell.
		textView.setBackgroundResource(bgId);
		boolean hasBg = bgId != 0;
		
		EnumSet<CalendarEventMark> marks = eventManager.marksByDay.get(CalendarManager.toDateKey(cellDate));
		// Days without an entry fall back to an empty mark set, so the contains() calls need no
		// null check.
		marks = marks == null ? CalendarManager.NO_MARKS : marks;
		
		boolean isRedDay = isSpecialDay || marks.contains(CalendarEventMark.HOLIDAY);
		if (marks.contains(CalendarEventMark.MARKED)) {
			// On a background the white-style bar is always fully opaque. Otherwise red days get
			// the red bar, and days outside the month drop to alpha 31 of 255, about 12 percent.
			if (hasBg) {
				imageView.setImageResource(R.drawable.bar_cal_schedule_selcet);
				imageView.setAlpha(255);
			} else if (isRedDay) {
				imageView.setImageResource(R.drawable.bar_cal_schedule_selcet_red);
				if (isDimmed) {
					imageView.setAlpha(31);
				} else {
					imageView.setAlpha(255);
				}
			} else {
				imageView.setImageResource(R.drawable.bar_cal_schedule);
				if (isDimmed) {
					imageView.setAlpha(31);
				} else {
					imageView.setAlpha(255);
				}
			}
		} else {
			// Resource 0 removes a bar left from a recycled cell.
			imageView.setImageResource(0);
		}
		
		if (hasBg) {
			// Applied before setTextColor because a text appearance can carry its own color, which
			// would otherwise replace the one chosen below.
			textView.setTextAppearance(context, R.style.Sp14_B);
		} else {
			textView.setTextAppearance(context, R.style.Sp15_R);
		}
		
		// Priority is background, then red day, then normal, each dimmed outside the month. For
		// example, a next-month Sunday with no background gets calendar_day_holiday_dimmed.
		int color = hasBg ? resources.getColor(R.color.calendar_day_has_bg) :
				isRedDay ? isDimmed ? resources.getColor(R.color.calendar_day_holiday_dimmed)
						: resources.getColor(R.color.calendar_day_holiday) :
								isDimmed ? resources.getColor(R.color.calendar_day_normal_dimmed)
										: resources.getColor(R.color.calendar_day_normal);
		textView.setTextColor(color);
		
		return convertView;
	}
}
