package com.example.plantech3.siji_teacher.weight.teachercalendar.vo;

import com.example.plantech3.siji_teacher.weight.teachercalendar.MarkStyle;

/**
 * A day in an ExpCalendarView. The month counts from 1 (January) to 12. Two DateData are equal
 * when year, month and day are.
 */
public class DateData {

    private int year;
    private int month;
    private int day;
    private MarkStyle markStyle;

    public DateData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** A DateData is a whole day: its hour is 0. */
    public int getHour() {
        return 0;
    }

    /** A DateData is a whole day: its minute is 0. */
    public int getMinute() {
        return 0;
    }

    public MarkStyle getMarkStyle() {
        return markStyle;
    }

    /**
     * The style this day is drawn with once marked; returns this day.
     */
    public DateData setMarkStyle(MarkStyle markStyle) {
        this.markStyle = markStyle;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof DateData)) {
            return false;
        }
        DateData other = (DateData) o;
        // markStyle takes no part here, so a marked day equals the same unmarked day.
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // For example, 2024-03-05 gives (2024 * 12 + 3) * 31 + 5 = 753026. Equal dates always give
        // equal hashes, which matches equals.
        return (year * 12 + month) * 31 + day;
    }
}
