/*
 * Holds one calendar event with its raw time strings and flags, turns the display time strings
 * into date4j DateTime values on demand, and can expand an event into one copy per day it covers.
 * The display start and end are parsed once and cached in transient fields; the lunar times are
 * parsed on every call. displayDay exists only on copies made by splitByDaily, and getDisplayDay,
 * compareTo, getDisplayMonth, isOnToday and isPast use it in place of the start time when it is
 * set. Copies come from the hand-written clone, and parcels go through Parceler, which writes the
 * public fields but not the transient caches.
 */
package com.kakao.group.model;

import android.content.Context;
import android.text.TextUtils;

import hirondelle.date4j.DateTime;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.util.date.YearMonth;
import com.kakao.group.util.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class CalendarEventModel implements ModelMarker, Cloneable, Comparable<CalendarEventModel> {

    public String id;
    public EventType type;
    public String name;
    public String repeatKey;
    public String startAt;
    public String endAt;
    public String displayStartAt;
    public String displayEndAt;
    public String displayLunarStartAt;
    public String displayLunarEndAt;
    public String repeatExceptDays;
    public String authorName;
    public String profileImageUrl;
    public String location;
    public String description;
    public boolean lunar = false;
    public int alarmBefore;
    public boolean allDay;
    public int icon;
    public boolean display;
    public int permission;
    public int userId;
    public boolean dDay;
    /**
     * Maps this field to the JSON key display_d_day; its sign picks the prefix in
     * getDDayDisplayStr.
     */
    @JsonProperty("display_d_day")
    public int displayDDay;

    public RepeatType repeatType = RepeatType.NONE;

    /**
     * The alarm values count minutes: 60 * 24 = 1440 for one day and 60 * 24 * 2 = 2880 for two.
     */
    public static final transient int ALARM_BEFORE_NONE = 0;
    public static final transient int ALARM_BEFORE_30MIN = 30;
    public static final transient int ALARM_BEFORE_1HOUR = 60;
    public static final transient int ALARM_BEFORE_1DAY = 60 * 24;
    public static final transient int ALARM_BEFORE_2DAY = 60 * 24 * 2;

    /**
     * These caches are filled on first use and never reset, so changing displayStartAt or
     * displayEndAt after a getter ran leaves the old parsed value in place.
     */
    private transient DateTime displayStartAtDateTime = null;
    private transient DateTime displayEndAtDateTime = null;
    /**
     * Set only by cloneWithDisplayDay; null on any model built otherwise, including one read from
     * a parcel.
     */
    private transient DateTime displayDay = null;

    public boolean isMarkedEvent() {
        return display;
    }

    /**
     * For a split copy this is midnight of the day it stands for; otherwise it is the parsed
     * display start time.
     */
    public DateTime getDisplayDay() {
        if (displayDay != null) {
            return displayDay;
        } else {
            return getDisplayStartAtDateTime();
        }
    }

    public DateTime getDisplayStartAtDateTime() {
        if (displayStartAtDateTime == null) {
            displayStartAtDateTime = parseDateTime(displayStartAt);
        }
        return displayStartAtDateTime;
    }

    public DateTime getDisplayEndAtDateTime() {
        if (displayEndAtDateTime == null) {
            displayEndAtDateTime = parseDateTime(displayEndAt);
        }
        return displayEndAtDateTime;
    }

    /**
     * Parsed afresh on each call; no cache backs the lunar times.
     */
    public DateTime getDisplayLunarStartAtDateTime() {
        return parseDateTime(displayLunarStartAt);
    }

    public DateTime getDisplayLunarEndAtDateTime() {
        return parseDateTime(displayLunarEndAt);
    }

    public YearMonth getDisplayMonth() {
        final DateTime displayDay = getDisplayDay();
        return YearMonth.from(displayDay);
    }

    public boolean isSameDayEvent() {
        return getDisplayStartAtDateTime().isSameDayAs(getDisplayEndAtDateTime());
    }

    /**
     * 하루가 지난 일정을 복사해서 새로 만들어준다.. -_-
     */
    public Collection<CalendarEventModel> splitByDaily() {
        final List<CalendarEventModel> splittedEvents = new ArrayList<>();
        // Both ends are cut to the start of their day so the loop counts calendar days regardless
        // of clock time. A start at 22:00 on one day and an end at 09:00 two days later yields
        // three copies dated 00:00 of each day; an end day before the start day yields an empty
        // list.
        DateTime displayStartDate = getDisplayStartAtDateTime().getStartOfDay();
        final DateTime displayEndDate = getDisplayEndAtDateTime().getStartOfDay();

        while (displayStartDate.compareTo(displayEndDate) < 0 || displayStartDate.equals(displayEndDate)) {
            splittedEvents.add(cloneWithDisplayDay(displayStartDate));
            displayStartDate = displayStartDate.plusDays(Integer.valueOf(1));
        }

        return splittedEvents;
    }

    /**
     * clone does not copy the cached DateTimes, so the copy parses its own times and keeps only
     * the day set here.
     */
    private CalendarEventModel cloneWithDisplayDay(DateTime displayDay) {
        CalendarEventModel copied = clone();
        copied.displayDay = displayDay;
        return copied;
    }

    public boolean isOnToday() {
        final DateTime today = DateTime.today(TimeZone.getDefault());
        return today.isSameDayAs(getDisplayDay());
    }

    /**
     * Uses the display day, so each split copy is judged by its own day; isPastFromDetail instead
     * judges by the end time.
     */
    public boolean isPast() {
        final DateTime today = DateTime.today(TimeZone.getDefault());
        return getDisplayDay().lt(today);
    }

    public boolean isPastFromDetail() {
        final DateTime today = DateTime.today(TimeZone.getDefault());
        return getDisplayEndAtDateTime().lt(today);
    }

    private static DateTime parseDateTime(String dateTime) {
        DateTime result;
        // Only a 12-digit string is accepted, read as a 4-digit year then month, day, hour and
        // minute at 2 digits each, with seconds and nanoseconds set to 0. Any other length or a
        // non-digit character is logged and replaced by the current time, so a malformed value
        // shows as now instead of failing.
        if (dateTime.length() == 12 && TextUtils.isDigitsOnly(dateTime)) {
            final int y = Integer.valueOf(dateTime.substring(0, 4));
            final int M = Integer.valueOf(dateTime.substring(4, 6));
            final int d = Integer.valueOf(dateTime.substring(6, 8));
            final int h = Integer.valueOf(dateTime.substring(8, 10));
            final int m = Integer.valueOf(dateTime.substring(10, 12));
            result = new DateTime(y, M, d, h, m, 0, 0);
        } else {
            Logger.debug("!! Invalid DateTime: " + dateTime);
            result = DateTime.now(TimeZone.getDefault());
        }
        return result;
    }

    @Override
    protected CalendarEventModel clone() {
        // Builds a new instance and copies each persisted field; the transient DateTime caches and
        // displayDay stay null on the copy.
        final CalendarEventModel clone = new CalendarEventModel();
        clone.id = id;
        clone.type = type;
        clone.name = name;
        clone.repeatKey = repeatKey;
        clone.startAt = startAt;
        clone.endAt = endAt;
        clone.displayStartAt = displayStartAt;
        clone.displayEndAt = displayEndAt;
        clone.displayLunarStartAt = displayLunarStartAt;
        clone.displayLunarEndAt = displayLunarEndAt;
        clone.repeatExceptDays = repeatExceptDays;
        clone.authorName = authorName;
        clone.profileImageUrl = profileImageUrl;
        clone.location = location;
        clone.description = description;
        clone.lunar = lunar;
        clone.alarmBefore = alarmBefore;
        clone.allDay = allDay;
        clone.icon = icon;
        clone.display = display;
        clone.permission = permission;
        clone.userId = userId;
        clone.dDay = dDay;
        clone.displayDDay = displayDDay;

        clone.repeatType = repeatType;

        return clone;
    }

    public enum EventType {
        CUSTOM,
        HOLIDAY,
        BIRTHDAY,
        SYSTEM
        ;
    }

    public enum RepeatType {
        NONE,
        WEEKLY,
        MONTHLY,
        YEARLY;
    }

    @Override
    public int compareTo(CalendarEventModel another) {
        // Order by Day first, then id (asc)
        int byDay = getDisplayDay().compareTo(another.getDisplayDay());
        // The id breaks ties and must be non-null here; split copies of one event share an id, so
        // only their day orders them, and two copies of the same event on the same day compare as
        // 0.
        return byDay == 0 ? id.compareTo(another.id) : byDay;
    }

    public String getDDayDisplayStr(Context context) {
        // The sign picks the prefix and the absolute value follows it: -3 gives the minus prefix
        // then 3, 5 gives the plus prefix then 5, and 0 gives the d-day icon text alone.
        final int abs = Math.abs(displayDDay);

        final String dDayStr;
        if (displayDDay < 0) {
            dDayStr = context.getString(R.string.dday_minus_prefix) + abs;
        } else if (displayDDay > 0) {
            dDayStr = context.getString(R.string.dday_plus_prefix) + abs;
        } else {
            dDayStr = context.getString(R.string.dday_icon_text);
        }
        return dDayStr;
    }

    public JSONObject toJsonObjectForActivityPosting() {
        final JSONObject json = new JSONObject();
        try {
            // Only a non-empty id and repeatKey are added, so an event with neither produces an
            // empty object.
            if (!TextUtils.isEmpty(id)) {
                json.put(EncodedConstants.ID, id);
            }
            if (!TextUtils.isEmpty(repeatKey)) {
                json.put(EncodedConstants.REPEAT_KEY, repeatKey);
            }
        } catch (JSONException e) {
            // The JSONException is logged and whatever was put before it is still returned.
            Logger.error(e);
        }

        return json;
    }
}
