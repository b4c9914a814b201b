package com.kakao.group.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times with one pattern, such as "HH:mm".
 */
public final class TimeFormatter {
    private final String pattern;
    private final Locale locale;

    private TimeFormatter(String pattern, Locale locale) {
        this.pattern = pattern;
        this.locale = locale;
    }

    public static TimeFormatter forPattern(String pattern) {
        return new TimeFormatter(pattern, Locale.getDefault());
    }

    public static TimeFormatter getInstance(String pattern, Locale locale) {
        return new TimeFormatter(pattern, locale);
    }

    public String format(Date date) {
        return new SimpleDateFormat(pattern, locale).format(date);
    }
}
