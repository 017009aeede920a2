package com.example.plantech3.siji_teacher.weight.teachercalendar.listeners;

/**
 * Hears when an ExpCalendarView comes to show another month.
 */
public interface OnMonthChangeListener {

    /**
     * @param month 1 (January) to 12
     */
    void onMonthChange(int year, int month);
}
