package com.example.plantech3.siji_teacher.weight.teachercalendar.listeners;

import android.view.View;

import com.example.plantech3.siji_teacher.weight.teachercalendar.vo.DateData;

/**
 * Hears the day tapped in an ExpCalendarView.
 */
public interface OnDateClickListener {

    /**
     * @param view the tapped day's cell
     * @param date the tapped day
     */
    void onDateClick(View view, DateData date);
}
