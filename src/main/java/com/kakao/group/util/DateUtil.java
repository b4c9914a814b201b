package com.kakao.group.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reading the server's date texts (ISO 8601, or a plain date) and showing dates and times.
 */
public final class DateUtil {
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd", "yyyyMMdd"};
    private static final String DATE = "yyyy.MM.dd";
    private static final String DATE_TIME = "yyyy.MM.dd HH:mm";
    private static final String TIME = "HH:mm";

    private DateUtil() {
    }

    /** Null when the text is empty or in none of the known forms. */
    public static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Milliseconds since the epoch; 0 when the text cannot be read. */
    public static long parseTime(String text) {
        Date date = parse(text);
        return date == null ? 0 : date.getTime();
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Today's times as "HH:mm", older ones as "yyyy.MM.dd"; "" for no date. */
    public static String format(Date date) {
        if (date == null) {
            return "";
        }
        return DateUtils.isToday(date.getTime()) ? format(TIME, date.getTime()) : format(DATE, date.getTime());
    }

    /** As format(Date), or with the time always shown when full. */
    public static String format(String text, boolean full) {
        Date date = parse(text);
        if (date == null) {
            return "";
        }
        return full ? format(DATE_TIME, date.getTime()) : format(date);
    }

    public static String formatDate(long millis) {
        return format(DATE, millis);
    }

    /** The date of the text; the text itself when it is not a date. */
    public static String formatDate(String text) {
        Date date = parse(text);
        return date == null ? (text == null ? "" : text) : formatDate(date.getTime());
    }

    public static String formatDate(String text, boolean withTime) {
        Date date = parse(text);
        if (date == null) {
            return "";
        }
        return format(withTime ? DATE_TIME : DATE, date.getTime());
    }

    public static String formatExpireDate(String text) {
        return formatDate(text, true);
    }

    public static String formatTime(long millis) {
        return format(DATE_TIME, millis);
    }

    public static String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** "start ~ end", with the times unless the event lasts all day; one date when both fall on it. */
    public static String formatPeriod(String start, String end, boolean allDay) {
        Date from = parse(start);
        Date to = parse(end);
        if (from == null) {
            return "";
        }
        String pattern = allDay ? DATE : DATE_TIME;
        String first = format(pattern, from.getTime());
        if (to == null) {
            return first;
        }
        String last = format(pattern, to.getTime());
        if (allDay && first.equals(last)) {
            return first;
        }
        if (!allDay && format(DATE, from.getTime()).equals(format(DATE, to.getTime()))) {
            return first + " ~ " + format(TIME, to.getTime());
        }
        return first + " ~ " + last;
    }

    /** A birthday given as "MMdd", "MM-dd" or a full date, as "MM.dd"; the text itself otherwise. */
    public static String formatBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        String digits = birthday.replaceAll("[^0-9]", "");
        if (digits.length() >= 4) {
            String md = digits.substring(digits.length() - 4);
            return md.substring(0, 2) + "." + md.substring(2);
        }
        return birthday;
    }

    /** How long an attached file is kept after its post was written. */
    private static final long FILE_KEEP_MILLIS = 30 * DateUtils.DAY_IN_MILLIS;

    /** Milliseconds left until the files of a post written at createdAt expire; negative once they have. */
    public static long getExpireTime(String createdAt) {
        return parseTime(createdAt) + FILE_KEEP_MILLIS - System.currentTimeMillis();
    }

    /** A remaining time as days, or hours, or minutes left ("3d", "5h", "12m"); "0m" once it has passed. */
    public static String formatRemainingTime(long millis) {
        if (millis <= 0) {
            return "0m";
        }
        if (millis >= DateUtils.DAY_IN_MILLIS) {
            return (millis / DateUtils.DAY_IN_MILLIS) + "d";
        }
        if (millis >= DateUtils.HOUR_IN_MILLIS) {
            return (millis / DateUtils.HOUR_IN_MILLIS) + "h";
        }
        return Math.max(1, millis / DateUtils.MINUTE_IN_MILLIS) + "m";
    }
}
