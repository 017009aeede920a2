package com.example.plantech3.siji_teacher.weight.teachercalendar;

/**
 * How a marked day is drawn in an ExpCalendarView: a dot under its number, or a round background.
 */
public class MarkStyle {

    public static final int DOT = 1;
    public static final int BACKGROUND = 2;

    private int style;
    private int color;

    /**
     * @param style DOT or BACKGROUND
     * @param color the colour of the dot or background
     */
    public MarkStyle(int style, int color) {
        // Neither value is checked. Any style other than DOT is drawn as BACKGROUND, and color is
        // a colour int.
        this.style = style;
        this.color = color;
    }

    public int getStyle() {
        return style;
    }

    public int getColor() {
        return color;
    }
}
