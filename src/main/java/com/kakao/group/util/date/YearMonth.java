package com.kakao.group.util.date;

import hirondelle.date4j.DateTime;

/**
 * One calendar month (month 1-12). addMonths and clear change it in place; copy first to keep the
 * original. Ordered by year, then month.
 */
public class YearMonth implements Comparable<YearMonth> {
    public int year;
    public int month;

    public YearMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public static YearMonth of(int year, int month) {
        return new YearMonth(year, month);
    }

    public static YearMonth from(DateTime day) {
        return new YearMonth(day.getYear(), day.getMonth());
    }

    public YearMonth copy() {
        return new YearMonth(year, month);
    }

    public void addMonths(int months) {
        int index = year * 12 + (month - 1) + months;
        year = Math.floorDiv(index, 12);
        month = Math.floorMod(index, 12) + 1;
    }

    public void clear() {
        year = 0;
        month = 0;
    }

    public boolean isBefore(YearMonth other) {
        return compareTo(other) < 0;
    }

    /** Compares this month with the month that holds the given day. */
    public int compareToDay(DateTime day) {
        return compareTo(from(day));
    }

    /** year * 100 + month, e.g. 201503. */
    public int toKey() {
        return year * 100 + month;
    }

    @Override
    public int compareTo(YearMonth other) {
        return Integer.compare(toKey(), other.toKey());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof YearMonth && ((YearMonth) o).toKey() == toKey();
    }

    @Override
    public int hashCode() {
        return toKey();
    }
}
