package com.kakao.group.util.date;

/**
 * The months loaded so far, from start to end inclusive. Empty until both ends are set, and again
 * after either end is cleared.
 */
public class CalendarRange {
    public YearMonth start = new YearMonth(0, 0);
    public YearMonth end = new YearMonth(0, 0);

    public boolean isEmpty() {
        return start.year == 0 || end.year == 0;
    }

    public void setStart(YearMonth start) {
        this.start = start.copy();
    }

    public void setEnd(YearMonth end) {
        this.end = end.copy();
    }

    public boolean contains(YearMonth month) {
        return !isEmpty() && !month.isBefore(start) && !end.isBefore(month);
    }
}
