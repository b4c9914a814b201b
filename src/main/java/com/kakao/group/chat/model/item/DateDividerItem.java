/*
 * Date separator row rebuilt from a ChatLogItem dateKey.
 */
package com.kakao.group.chat.model.item;

import java.util.Calendar;

public class DateDividerItem extends ChatItem {

    public final Calendar calendar;

    public DateDividerItem(int dateKey) {
        super(ChatItemViewType.DATE_DIVIDER);
        // The calendar starts at the current time, so only year and day of year come from the key;
        // the time-of-day fields keep now's values.
        calendar = Calendar.getInstance();
        // Year is set before day of year, so the day is placed within the decoded year.
        calendar.set(Calendar.YEAR, dateKey / 1000);
        calendar.set(Calendar.DAY_OF_YEAR, dateKey % 1000);
    }

}
