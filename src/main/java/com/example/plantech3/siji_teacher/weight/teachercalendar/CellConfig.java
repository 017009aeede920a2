package com.example.plantech3.siji_teacher.weight.teachercalendar;

import com.example.plantech3.siji_teacher.weight.teachercalendar.vo.DateData;

/**
 * Settings an ExpCalendarView reads when it switches between a month and a week.
 */
public class CellConfig {

    /**
     * Page positions of a month/week pager. ExpCalendarView pages without a pager, so these only
     * hold what the caller sets.
     */
    public static final int middlePosition = 500;
    /**
     * These fields are static, so every ExpCalendarView shares them. One calendar's shrink() makes
     * the others draw a week too when they next redraw.
     */
    public static int Month2WeekPos = middlePosition;
    public static int Week2MonthPos = middlePosition;

    /** true while a whole month is shown, false while one week is. */
    public static boolean ifMonth = true;

    /** The day whose week shrink() shows; null keeps the week of the day shown now. */
    public static DateData weekAnchorPointDate;
}
