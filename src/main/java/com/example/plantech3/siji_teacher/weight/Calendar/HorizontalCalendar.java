package com.example.plantech3.siji_teacher.weight.Calendar;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A row of days between a start and an end date, datesNumberOnScreen at a time, in a
 * HorizontalCalendarView. Each day shows its day name, number and (optionally) month; the picked
 * day is coloured and underlined and kept in the middle of the row. Tapping a day, or goDay,
 * picks it and tells the listener; swiping pages the row. The day picked at build time is also
 * told to the listener, once the row is on screen.
 */
public class HorizontalCalendar {

    /**
     * Nominal day length. daysBetween rounds the result so that 23- and 25-hour days still count
     * as one.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final HorizontalCalendarView mCalendarView;
    private final Calendar mStartDate;
    private final int mDateCount;
    private final int mNumberOfDatesOnScreen;
    private final SimpleDateFormat mDayNameFormat;
    private final SimpleDateFormat mDayNumberFormat;
    private final SimpleDateFormat mMonthFormat;
    private final boolean mShowDayName;
    private final boolean mShowMonthName;
    private final int mTextColorNormal;
    private final int mTextColorSelected;
    private final int mSelectorColor;

    private final List<View> mCells = new ArrayList<>();
    /** Index (days from the start date) of the first day on screen. */
    private int mFirstPosition;
    /**
     * Index of the picked day, counted in days from the start date. Always between 0 and
     * mDateCount - 1.
     */
    private int mSelectedPosition;
    private HorizontalCalendarListener mCalendarListener;

    private HorizontalCalendar(Builder builder) {
        mCalendarView = (HorizontalCalendarView) builder.mRootView.findViewById(builder.mViewId);
        // Cut to midnight so positions count calendar days, whatever time of day was given.
        mStartDate = midnight(builder.mStartDate);
        Calendar end = midnight(builder.mEndDate);
        // Both ends are counted: 1 March to 5 March gives 5. An end before the start still gives 1
        // day.
        mDateCount = Math.max(1, daysBetween(mStartDate, end) + 1);
        // Between 1 and the number of days: asking for 7 over a 5-day range gives 5 cells.
        mNumberOfDatesOnScreen = Math.max(1, Math.min(builder.mNumberOfDatesOnScreen, mDateCount));
        // Names follow the device locale.
        mDayNameFormat = new SimpleDateFormat(builder.mDayNameFormat, Locale.getDefault());
        mDayNumberFormat = new SimpleDateFormat(builder.mDayNumberFormat, Locale.getDefault());
        mMonthFormat = new SimpleDateFormat(builder.mMonthFormat, Locale.getDefault());
        mShowDayName = builder.mShowDayName;
        mShowMonthName = builder.mShowMonthName;
        mTextColorNormal = builder.mTextColorNormal;
        mTextColorSelected = builder.mTextColorSelected;
        mSelectorColor = builder.mSelectorColor;

        // The view calls scrollPage on this calendar when the row is swiped.
        mCalendarView.setCalendar(this);
        // Clears the cells of any earlier build on the same view, so rows don't stack.
        mCalendarView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mCalendarView.getContext());
        // Only one screen of cells is ever made. Paging and picking rebind them to other days.
        for (int i = 0; i < mNumberOfDatesOnScreen; i++) {
            View cell = inflater.inflate(R.layout.item_horizontal_calendar, mCalendarView, false);
            // index is the cell's slot on screen. The day it stands for is worked out at click
            // time as mFirstPosition + index, so it follows paging.
            final int index = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition(mFirstPosition + index);
                }
            });
            // Zero width with weight 1 splits the row's width equally among the cells.
            mCalendarView.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mCells.add(cell);
        }
        // Clamped into range: a default before the start date picks the first day.
        centerOn(positionOf(builder.mDefaultSelectedDate));
        // The listener is set after build(), so the first pick is told once the row is shown.
        mCalendarView.post(new Runnable() {
            @Override
            public void run() {
                notifySelected();
            }
        });
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        mCalendarListener = calendarListener;
    }

    /**
     * Picks the given day (kept within the start and end dates) and tells the listener; the row
     * moves at once, whatever smooth says.
     */
    public void goDay(Date date, boolean smooth) {
        selectPosition(positionOf(date));
    }

    /** Text size, in pixels, of the day names and month names. */
    public void setTextSize(float size) {
        // Sets both day and month names. A later setTextSizeDayName changes only the day names.
        setCellTextSize(R.id.tv_calendar_day_name, size);
        setCellTextSize(R.id.tv_calendar_month_name, size);
    }

    /** Text size, in pixels, of the day numbers. */
    public void setNamberSize(float size) {
        setCellTextSize(R.id.tv_calendar_day_number, size);
    }

    /** Text size, in pixels, of the day names. */
    public void setTextSizeDayName(float size) {
        setCellTextSize(R.id.tv_calendar_day_name, size);
    }

    /** Text size, in pixels, of the day numbers. */
    public void setTextSizeDayNumber(float size) {
        setCellTextSize(R.id.tv_calendar_day_number, size);
    }

    /**
     * Shows the next (1) or previous (-1) screen of days; the picked day stays picked.
     */
    void scrollPage(int direction) {
        // Example: 30 days, 5 on screen, first at 27. The next page would start at 32 and is
        // clamped to 25, so the last screen is full.
        int first = mFirstPosition + direction * mNumberOfDatesOnScreen;
        mFirstPosition = Math.max(0, Math.min(first, mDateCount - mNumberOfDatesOnScreen));
        // The picked day is left alone. If it is paged off screen, no cell is marked.
        bindCells();
    }

    private void selectPosition(int position) {
        // The listener is told even when the same day is picked again.
        centerOn(position);
        notifySelected();
    }

    private void centerOn(int position) {
        // Example: position -3 becomes 0, and 40 in a 30-day range becomes 29.
        mSelectedPosition = Math.max(0, Math.min(position, mDateCount - 1));
        // Example: 5 on screen with day 10 picked gives first 8, so day 10 sits in the middle
        // cell. Near the ends the clamp wins: picking day 1 gives first 0, and the day sits in the
        // second cell.
        int first = mSelectedPosition - mNumberOfDatesOnScreen / 2;
        mFirstPosition = Math.max(0, Math.min(first, mDateCount - mNumberOfDatesOnScreen));
        bindCells();
    }

    private void notifySelected() {
        if (mCalendarListener != null) {
            mCalendarListener.onDateSelected(dateAt(mSelectedPosition).getTime(), mSelectedPosition);
        }
    }

    /**
     * Every cell is rewritten in full, including colours and visibility, because cells are reused
     * across pages.
     */
    private void bindCells() {
        for (int i = 0; i < mCells.size(); i++) {
            View cell = mCells.get(i);
            int position = mFirstPosition + i;
            // Always within range, because mFirstPosition is at most mDateCount minus the cell
            // count.
            Date date = dateAt(position).getTime();
            boolean selected = position == mSelectedPosition;
            int color = selected ? mTextColorSelected : mTextColorNormal;

            TextView dayName = (TextView) cell.findViewById(R.id.tv_calendar_day_name);
            dayName.setText(mDayNameFormat.format(date));
            dayName.setTextColor(color);
            dayName.setVisibility(mShowDayName ? View.VISIBLE : View.GONE);

            TextView dayNumber = (TextView) cell.findViewById(R.id.tv_calendar_day_number);
            dayNumber.setText(mDayNumberFormat.format(date));
            dayNumber.setTextColor(color);

            TextView monthName = (TextView) cell.findViewById(R.id.tv_calendar_month_name);
            monthName.setText(mMonthFormat.format(date));
            monthName.setTextColor(color);
            monthName.setVisibility(mShowMonthName ? View.VISIBLE : View.GONE);

            View selector = cell.findViewById(R.id.view_calendar_selector);
            selector.setBackgroundColor(mSelectorColor);
            // INVISIBLE rather than GONE keeps the bar's space, so picked and unpicked cells line
            // up.
            selector.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setCellTextSize(int textViewId, float size) {
        for (View cell : mCells) {
            ((TextView) cell.findViewById(textViewId)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private Calendar dateAt(int position) {
        // Cloned so mStartDate itself never moves.
        Calendar calendar = (Calendar) mStartDate.clone();
        // add rolls months and years over: 31 January plus 1 is 1 February.
        calendar.add(Calendar.DAY_OF_MONTH, position);
        return calendar;
    }

    private int positionOf(Date date) {
        // May fall outside the range. centerOn clamps it.
        return daysBetween(mStartDate, midnight(date));
    }

    private static Calendar midnight(Date date) {
        // Uses the default time zone, which every position count relies on.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Whole days from one midnight to another; rounding absorbs daylight-saving hours. */
    private static int daysBetween(Calendar from, Calendar to) {
        // Example: a spring-forward day is 23 hours, and 23/24 rounds to 1. Negative when to is
        // before from.
        return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (double) DAY_MILLIS);
    }

    public static class Builder {

        private final View mRootView;
        private final int mViewId;
        private Date mStartDate;
        private Date mEndDate;
        private int mNumberOfDatesOnScreen = 5;
        private String mDayNameFormat = "EEE";
        private String mDayNumberFormat = "dd";
        private String mMonthFormat = "MMM";
        private boolean mShowDayName = true;
        private boolean mShowMonthName = true;
        /**
         * Today, as of when the Builder is made.
         */
        private Date mDefaultSelectedDate = new Date();
        private int mTextColorNormal = Color.GRAY;
        private int mTextColorSelected = Color.BLACK;
        private int mSelectorColor = Color.BLACK;

        /**
         * @param rootView the view holding the calendar
         * @param viewId   id of its HorizontalCalendarView
         */
        public Builder(View rootView, int viewId) {
            mRootView = rootView;
            mViewId = viewId;
            // The default range runs from a month before to a month after the moment the Builder
            // is made.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -1);
            mStartDate = calendar.getTime();
            calendar.add(Calendar.MONTH, 2);
            mEndDate = calendar.getTime();
        }

        public Builder startDate(Date startDate) {
            mStartDate = startDate;
            return this;
        }

        public Builder endDate(Date endDate) {
            mEndDate = endDate;
            return this;
        }

        public Builder datesNumberOnScreen(int numberOfItemsOnScreen) {
            mNumberOfDatesOnScreen = numberOfItemsOnScreen;
            return this;
        }

        public Builder dayNameFormat(String format) {
            mDayNameFormat = format;
            return this;
        }

        public Builder dayNumberFormat(String format) {
            mDayNumberFormat = format;
            return this;
        }

        public Builder monthFormat(String format) {
            mMonthFormat = format;
            return this;
        }

        public Builder showDayName(boolean value) {
            mShowDayName = value;
            return this;
        }

        public Builder showMonthName(boolean value) {
            mShowMonthName = value;
            return this;
        }

        public Builder defaultSelectedDate(Date date) {
            mDefaultSelectedDate = date;
            return this;
        }

        /**
         * @param textColorNormal   colour of the days not picked
         * @param textColorSelected colour of the picked day
         */
        public Builder textColor(int textColorNormal, int textColorSelected) {
            mTextColorNormal = textColorNormal;
            mTextColorSelected = textColorSelected;
            return this;
        }

        /** Colour of the bar under the picked day. */
        public Builder selectorColor(int selectorColor) {
            mSelectorColor = selectorColor;
            return this;
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }
}
