package com.kakao.group.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times with one pattern, such as "HH:mm".
 */
public final class TimeFormatter {
    private final String pattern;

    private TimeFormatter(String pattern) {
        this.pattern = pattern;
    }

    public static TimeFormatter forPattern(String pattern) {
        return new TimeFormatter(pattern);
    }

    public String format(Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
