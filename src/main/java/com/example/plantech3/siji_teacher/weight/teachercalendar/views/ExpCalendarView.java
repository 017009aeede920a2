package com.example.plantech3.siji_teacher.weight.teachercalendar.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.weight.teachercalendar.CellConfig;
import com.example.plantech3.siji_teacher.weight.teachercalendar.MarkStyle;
import com.example.plantech3.siji_teacher.weight.teachercalendar.listeners.OnDateClickListener;
import com.example.plantech3.siji_teacher.weight.teachercalendar.listeners.OnMonthChangeListener;
import com.example.plantech3.siji_teacher.weight.teachercalendar.vo.DateData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Calendar grid, weeks starting on Sunday, under a row of day names. It shows either a whole
 * month (expand) or one week (shrink); a sideways swipe goes to the next or previous month or
 * week. Marked days get a dot or a round background (MarkStyle). Tapping a day of the shown month
 * or week is reported to the OnDateClickListener; coming to show another month is reported to the
 * OnMonthChangeListener.
 */
public class ExpCalendarView extends LinearLayout {

    /**
     * Six rows fit any month: 31 days starting on a Saturday reach into a sixth week.
     */
    private static final int WEEKS = 6;
    private static final int DAYS = 7;
    /**
     * Sunday first, matching bindCells, which starts every row on a Sunday.
     */
    private static final String[] DAY_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private final LinearLayout mTitleRow;
    private final LinearLayout[] mWeekRows = new LinearLayout[WEEKS];
    private final TextView[] mCells = new TextView[WEEKS * DAYS];
    /**
     * The day of each cell, or null for a blank cell. Clicks read it, so a blank cell does
     * nothing.
     */
    private final DateData[] mCellDates = new DateData[WEEKS * DAYS];

    /** The day the shown month or week is taken from. */
    private final Calendar mFocus = Calendar.getInstance();
    /** Marks in the order made; a day with several marks shows the latest. */
    private final List<DateData> mMarkedDates = new ArrayList<>();
    private final List<MarkStyle> mMarkStyles = new ArrayList<>();
    /**
     * Read when a day is marked. Changing it later does not restyle earlier marks.
     */
    private int mMarkedStyle = MarkStyle.BACKGROUND;
    private final int mMarkColor;
    private final int mTextColor;
    private final int mOtherMonthTextColor;
    private final int mDotSize;

    private OnDateClickListener mOnDateClickListener;
    private OnMonthChangeListener mOnMonthChangeListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public ExpCalendarView(Context context) {
        this(context, null);
    }

    public ExpCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A move under the touch slop counts as a tap, not a swipe.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarkColor = getResources().getColor(R.color.weight_mark_color);
        mTextColor = getResources().getColor(R.color.weight_text_normal);
        mOtherMonthTextColor = getResources().getColor(R.color.weight_text_light);
        mDotSize = getResources().getDimensionPixelSize(R.dimen.weight_mark_dot_size);
        int cellHeight = getResources().getDimensionPixelSize(R.dimen.weight_calendar_cell_height);

        mTitleRow = new LinearLayout(context);
        for (String name : DAY_NAMES) {
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setText(name);
            title.setTextColor(mOtherMonthTextColor);
            mTitleRow.addView(title, new LayoutParams(0, cellHeight, 1));
        }
        addView(mTitleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int w = 0; w < WEEKS; w++) {
            LinearLayout row = new LinearLayout(context);
            for (int d = 0; d < DAYS; d++) {
                // The cell index is week * 7 + weekday, so row 2's Tuesday is 16.
                final int index = w * DAYS + d;
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCellDates[index] != null && mOnDateClickListener != null) {
                            mOnDateClickListener.onDateClick(v, mCellDates[index]);
                        }
                    }
                });
                row.addView(cell, new LayoutParams(0, cellHeight, 1));
                mCells[index] = cell;
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mWeekRows[w] = row;
        }
        // Starts at today's month, or today's week while CellConfig.ifMonth is false.
        bindCells();
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        mOnDateClickListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mOnMonthChangeListener = listener;
    }

    /**
     * The MarkStyle kind (DOT or BACKGROUND) for days marked without a style of their own.
     */
    public ExpCalendarView setMarkedStyle(int style) {
        mMarkedStyle = style;
        return this;
    }

    /**
     * Marks the day with its own MarkStyle, or with the marked style in the default colour. A
     * later mark of the same day shows over the earlier ones.
     */
    public ExpCalendarView markDate(DateData date) {
        MarkStyle style = date.getMarkStyle();
        // The two lists grow together: entry i of one belongs to entry i of the other.
        mMarkedDates.add(date);
        mMarkStyles.add(style != null ? style : new MarkStyle(mMarkedStyle, mMarkColor));
        // Every mark redraws all 42 cells.
        bindCells();
        return this;
    }

    /**
     * Removes the mark made with this DateData, so the day's earlier marks show again; null is
     * ignored.
     */
    public void unMarkDate(DateData date) {
        for (int i = mMarkedDates.size() - 1; i >= 0; i--) {
            // Compares identity, so an equal DateData made elsewhere removes nothing.
            if (mMarkedDates.get(i) == date) {
                mMarkedDates.remove(i);
                mMarkStyles.remove(i);
                bindCells();
                return;
            }
        }
    }

    /** The latest mark of the day, or null. */
    private MarkStyle markOf(DateData date) {
        // lastIndexOf compares with equals, and bindCells makes new DateData objects. Marks show
        // only as far as DateData.equals matches them by day.
        int i = mMarkedDates.lastIndexOf(date);
        return i < 0 ? null : mMarkStyles.get(i);
    }

    /**
     * Shows or hides the row of day names.
     */
    public ExpCalendarView hasTitle(boolean hasTitle) {
        mTitleRow.setVisibility(hasTitle ? VISIBLE : GONE);
        return this;
    }

    /**
     * Draws the days again with the current marks.
     */
    public void init(Activity activity) {
        bindCells();
    }

    /**
     * Shows one week: that of CellConfig.weekAnchorPointDate, or of the day shown now when it is
     * null.
     */
    public void shrink() {
        // Set first, because bindCells reads it, whether it is reached directly or through
        // moveFocus.
        CellConfig.ifMonth = false;
        if (CellConfig.weekAnchorPointDate != null) {
            moveFocus(CellConfig.weekAnchorPointDate);
        } else {
            bindCells();
        }
    }

    /**
     * Shows the whole month of the day shown now.
     */
    public void expand() {
        CellConfig.ifMonth = true;
        bindCells();
    }

    /**
     * Shows the month (or week) holding the given day.
     */
    public void travelTo(DateData date) {
        moveFocus(date);
    }

    private void moveFocus(DateData date) {
        int oldYear = mFocus.get(Calendar.YEAR);
        int oldMonth = mFocus.get(Calendar.MONTH);
        // clear() drops the time of day and other fields left from the old date. DateData months
        // are 1 to 12, while Calendar's start at 0.
        mFocus.clear();
        mFocus.set(date.getYear(), date.getMonth() - 1, date.getDay());
        bindCells();
        notifyMonthIfChanged(oldYear, oldMonth);
    }

    /**
     * Goes to the next (1) or previous (-1) month, or week while shrunk.
     */
    private void page(int direction) {
        int oldYear = mFocus.get(Calendar.YEAR);
        int oldMonth = mFocus.get(Calendar.MONTH);
        if (CellConfig.ifMonth) {
            // Going to day 1 leaves the focus on the 1st after paging, so a later shrink() without
            // an anchor shows the month's first week.
            mFocus.set(Calendar.DAY_OF_MONTH, 1);
            mFocus.add(Calendar.MONTH, direction);
        } else {
            // Example: 28 March + 7 days is 4 April, so the listener hears April even though part
            // of the week shown is in March.
            mFocus.add(Calendar.DAY_OF_MONTH, DAYS * direction);
        }
        bindCells();
        notifyMonthIfChanged(oldYear, oldMonth);
    }

    private void notifyMonthIfChanged(int oldYear, int oldMonth) {
        int year = mFocus.get(Calendar.YEAR);
        int month = mFocus.get(Calendar.MONTH);
        if ((year != oldYear || month != oldMonth) && mOnMonthChangeListener != null) {
            // Plus 1, because Calendar months start at 0 and the listener's start at 1.
            mOnMonthChangeListener.onMonthChange(year, month + 1);
        }
    }

    private void bindCells() {
        boolean monthMode = CellConfig.ifMonth;
        int focusMonth = mFocus.get(Calendar.MONTH);
        // A clone, so the walk below leaves mFocus as it is.
        Calendar day = (Calendar) mFocus.clone();
        if (monthMode) {
            day.set(Calendar.DAY_OF_MONTH, 1);
        }
        // Back to the Sunday starting the first week shown.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));

        // Example: a 1st on a Wednesday (DAY_OF_WEEK 4) starts the grid 3 days earlier. Row 0
        // always shows; a later row shows only in month mode while its Sunday is still in the
        // month.
        for (int w = 0; w < WEEKS; w++) {
            boolean rowShown = w == 0 || (monthMode && day.get(Calendar.MONTH) == focusMonth);
            mWeekRows[w].setVisibility(rowShown ? VISIBLE : GONE);
            for (int d = 0; d < DAYS; d++) {
                int index = w * DAYS + d;
                TextView cell = mCells[index];
                // In month mode, days outside the month are blank and cannot be tapped. In week
                // mode all seven show, greyed when outside the focus month.
                boolean shown = rowShown && (!monthMode || day.get(Calendar.MONTH) == focusMonth);
                if (shown) {
                    DateData date = new DateData(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                            day.get(Calendar.DAY_OF_MONTH));
                    mCellDates[index] = date;
                    cell.setText(String.valueOf(date.getDay()));
                    bindMark(cell, markOf(date), day.get(Calendar.MONTH) == focusMonth);
                } else {
                    mCellDates[index] = null;
                    cell.setText("");
                    bindMark(cell, null, true);
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private void bindMark(TextView cell, MarkStyle mark, boolean inFocusMonth) {
        cell.setTextColor(inFocusMonth ? mTextColor : mOtherMonthTextColor);
        // Cells are reused, so whatever an earlier bind put on this one is cleared first.
        cell.setBackground(null);
        cell.setCompoundDrawables(null, null, null, null);
        if (mark == null) {
            return;
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(mark.getColor());
        if (mark.getStyle() == MarkStyle.DOT) {
            // Compound drawables need bounds set by hand. The dot sits under the number.
            shape.setBounds(0, 0, mDotSize, mDotSize);
            cell.setCompoundDrawables(null, null, null, shape);
        } else {
            cell.setBackground(shape);
            // White text over the filled circle.
            cell.setTextColor(Color.WHITE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded on every down, because onTouchEvent never sees a down that a cell took.
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Takes the gesture only for a mostly sideways move past the slop. Vertical moves
                // and taps stay with the cells and the parents.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    // Keeps a scrolling parent from taking the swipe away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Returning true on the down sends the rest of the gesture, including the lift,
                // here.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                // Only the sideways distance counts, so a lift within the slop pages nothing.
                if (Math.abs(dx) > mTouchSlop) {
                    // A swipe to the left shows later days.
                    page(dx < 0 ? 1 : -1);
                }
                return true;
            default:
                return true;
        }
    }
}
