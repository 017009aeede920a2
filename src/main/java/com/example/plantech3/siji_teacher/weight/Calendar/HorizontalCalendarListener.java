package com.example.plantech3.siji_teacher.weight.Calendar;

import java.util.Date;

/**
 * Hears the day picked in a HorizontalCalendar.
 */
public interface HorizontalCalendarListener {

    /**
     * @param date     the picked day, at midnight
     * @param position its index counted in days from the calendar's start date
     */
    void onDateSelected(Date date, int position);
}
