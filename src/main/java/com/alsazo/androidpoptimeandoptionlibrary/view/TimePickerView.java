/*
 * Builds a dialog docked to the bottom of the screen: a row with cancel, title and confirm above
 * one or two rows of NumberPickers, with the pickers chosen by Type. The constructor lays out the
 * views, shows the current time with wrapping off, and creates the Dialog; the setters then change
 * the time, wrapping, title and cancel behaviour, before or after show(). Confirm dismisses the
 * dialog and turns each row's picker values into a Date through TimeWheel.getDate. When there is
 * no end row it passes one Date to OnTimeSelectListener, otherwise a start and an end to
 * OnTimeSelectHourListener. Year, month and day that a row does not show come from today, and hour
 * and minute from zero.
 */
package com.alsazo.androidpoptimeandoptionlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 从底部弹出的时间选择框
 * 单个时间(ALL、YEAR_MONTH_DAY、YEAR_MONTH_DAY_HOUR)通过OnTimeSelectListener返回，
 * 时间段(HOURS_MINS、DAY_HOUR)选择开始和结束时间，通过OnTimeSelectHourListener返回
 */
public class TimePickerView {

    /**
     * ALL:年月日时分 YEAR_MONTH_DAY:年月日 YEAR_MONTH_DAY_HOUR:年月日时
     * HOURS_MINS:今天的时分(开始-结束) DAY_HOUR:本月的日时分(开始-结束)
     */
    public enum Type {
        ALL, YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR, HOURS_MINS, DAY_HOUR
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public interface OnTimeSelectHourListener {
        void onTimeHourSelect(Date startDate, Date endDate);
    }

    /**
     * Inclusive range of the year picker, 201 values, used only by types that show the year.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private Context mContext;
    private Type mType;
    private Dialog mDialog;
    private TextView mTitleTextView;
    private TimeWheel mStartWheel;
    //只有时间段才有结束时间
    private TimeWheel mEndWheel;
    /**
     * Kept here so updateDayMax can re-apply the wrap setting each time it changes the day range.
     */
    private boolean mCyclic;
    private OnTimeSelectListener mOnTimeSelectListener;
    private OnTimeSelectHourListener mOnTimeSelectHourListener;

    public TimePickerView(Context context, Type type) {
        this.mContext = context;
        this.mType = type;
        float density = context.getResources().getDisplayMetrics().density;
        // 15dp in pixels, e.g. 30px at density 2.0, used as padding on the buttons and the row
        // labels.
        int padding = (int) (15 * density);

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);

        //顶部：取消、标题、确定
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelTextView = new TextView(context);
        cancelTextView.setText("取消");
        cancelTextView.setPadding(padding, padding, padding, padding);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDialog is assigned further down in this constructor; a click can only come once
                // the dialog is shown, so it is set by then.
                mDialog.dismiss();
            }
        });
        topLayout.addView(cancelTextView);
        mTitleTextView = new TextView(context);
        mTitleTextView.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives the title all the width that cancel and confirm leave,
        // with its text centred in that space.
        topLayout.addView(mTitleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView submitTextView = new TextView(context);
        submitTextView.setText("确定");
        submitTextView.setPadding(padding, padding, padding, padding);
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        topLayout.addView(submitTextView);
        rootLayout.addView(topLayout);

        // The flags are (yearMonth, day, hour, minute); e.g. YEAR_MONTH_DAY_HOUR shows year,
        // month, day and hour, and getDate then sets the minute to 0.
        switch (type) {
            case ALL:
                mStartWheel = new TimeWheel(true, true, true, true);
                break;
            case YEAR_MONTH_DAY:
                mStartWheel = new TimeWheel(true, true, false, false);
                break;
            case YEAR_MONTH_DAY_HOUR:
                mStartWheel = new TimeWheel(true, true, true, false);
                break;
            case HOURS_MINS:
                mStartWheel = new TimeWheel(false, false, true, true);
                mEndWheel = new TimeWheel(false, false, true, true);
                break;
            case DAY_HOUR:
                mStartWheel = new TimeWheel(false, true, true, true);
                mEndWheel = new TimeWheel(false, true, true, true);
                break;
        }
        // Only HOURS_MINS and DAY_HOUR create an end row, and only they get the start and end
        // labels.
        if (mEndWheel == null) {
            rootLayout.addView(mStartWheel.mLayout);
        } else {
            TextView startTextView = new TextView(context);
            startTextView.setText("开始时间");
            startTextView.setPadding(padding, 0, padding, 0);
            rootLayout.addView(startTextView);
            rootLayout.addView(mStartWheel.mLayout);
            TextView endTextView = new TextView(context);
            endTextView.setText("结束时间");
            endTextView.setPadding(padding, 0, padding, 0);
            rootLayout.addView(endTextView);
            rootLayout.addView(mEndWheel.mLayout);
        }
        // The values are set first; setCyclic(false) then runs after every range is final, so
        // wrapping ends up off on each picker.
        setTime(new Date());
        setCyclic(false);

        mDialog = new Dialog(context);
        // Android requires this call before content is added, so it precedes setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootLayout);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full screen width and only as tall as the pickers need.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 设置选择框显示的时间，时间段的开始和结束都设为这个时间
     */
    public void setTime(Date date) {
        // One Calendar in the default time zone is read by both rows, so start and end begin at
        // the same moment.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mStartWheel.setTime(calendar);
        if (mEndWheel != null) {
            mEndWheel.setTime(calendar);
        }
    }

    /**
     * DAY_HOUR调用的设置时间，同setTime
     */
    public void setTime2(Date date) {
        setTime(date);
    }

    /**
     * 是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        // Stored before the rows are updated, so later day-range changes in updateDayMax keep the
        // same setting.
        this.mCyclic = cyclic;
        mStartWheel.setCyclic(cyclic);
        if (mEndWheel != null) {
            mEndWheel.setCyclic(cyclic);
        }
    }

    /**
     * 点击返回键或外面是否关闭
     */
    public void setCancelable(boolean cancelable) {
        // One flag drives both the back key and touches outside the dialog.
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * 设置标题，显示后也可以修改
     */
    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void show() {
        // Pickers keep the last set or scrolled values; showing again does not reset them to now.
        mDialog.show();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.mOnTimeSelectListener = listener;
    }

    public void setOnTimeHoursSelectListener(OnTimeSelectHourListener listener) {
        this.mOnTimeSelectHourListener = listener;
    }

    private void submit() {
        // The dialog closes before the callback runs. Only the listener that matches the presence
        // of an end row is called, and if that one is not set the selection is dropped.
        mDialog.dismiss();
        if (mEndWheel != null) {
            if (mOnTimeSelectHourListener != null) {
                mOnTimeSelectHourListener.onTimeHourSelect(mStartWheel.getDate(), mEndWheel.getDate());
            }
        } else if (mOnTimeSelectListener != null) {
            mOnTimeSelectListener.onTimeSelect(mStartWheel.getDate());
        }
    }

    /**
     * 一组选择器：年月日时分中按类型显示的几个；没有显示的年月日取今天，时分取0
     */
    private class TimeWheel {
        private LinearLayout mLayout;
        private NumberPicker mYearPicker;
        private NumberPicker mMonthPicker;
        private NumberPicker mDayPicker;
        private NumberPicker mHourPicker;
        private NumberPicker mMinutePicker;

        /**
         * Year and month are always shown together, because the day range needs both. Pickers are
         * added left to right as year, month, day, hour and minute, each followed by its unit
         * label.
         */
        TimeWheel(boolean yearMonth, boolean day, boolean hour, boolean minute) {
            mLayout = new LinearLayout(mContext);
            mLayout.setGravity(Gravity.CENTER);
            if (yearMonth) {
                mYearPicker = addPicker(START_YEAR, END_YEAR, "年");
                mMonthPicker = addPicker(1, 12, "月");
                // Scrolling year or month resizes the day picker, e.g. going from January to
                // February 2023 lowers the last day from 31 to 28.
                NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        updateDayMax();
                    }
                };
                mYearPicker.setOnValueChangedListener(listener);
                mMonthPicker.setOnValueChangedListener(listener);
            }
            if (day) {
                // Starts at 31 and is narrowed by updateDayMax to the real length of the month.
                mDayPicker = addPicker(1, 31, "日");
            }
            if (hour) {
                mHourPicker = addPicker(0, 23, "时");
            }
            if (minute) {
                mMinutePicker = addPicker(0, 59, "分");
            }
        }

        private NumberPicker addPicker(int min, int max, String unit) {
            NumberPicker picker = new NumberPicker(mContext);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            //不弹出键盘，只能滚动选择
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            //几个选择器平分宽度，年月日时分一行也能放下
            mLayout.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // The unit label takes only its own width after the weighted picker.
            TextView unitTextView = new TextView(mContext);
            unitTextView.setText(unit);
            mLayout.addView(unitTextView);
            return picker;
        }

        //所选年月的天数，没有年月时用本月
        private void updateDayMax() {
            if (mDayPicker == null) {
                return;
            }
            // Without a year picker (DAY_HOUR), the Calendar stays at now, so the day range is the
            // current month's.
            Calendar calendar = Calendar.getInstance();
            if (mYearPicker != null) {
                // Day 1 is set together with year and month, so a lenient Calendar cannot roll
                // over: with today being the 31st and April picked, it would otherwise move to
                // May.
                calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
            }
            // e.g. year 2024, month 2 gives 29.
            mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            // Re-applied after the range changes so the day picker keeps the chosen wrap setting.
            mDayPicker.setWrapSelectorWheel(mCyclic);
        }

        void setTime(Calendar calendar) {
            if (mYearPicker != null) {
                // setValue does not fire OnValueChangeListener, so the day range is updated by the
                // explicit call below rather than by the listener.
                mYearPicker.setValue(calendar.get(Calendar.YEAR));
                mMonthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
            }
            // Runs before the day is set, so a date such as the 29th of February fits the range of
            // the new month.
            updateDayMax();
            if (mDayPicker != null) {
                mDayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
            }
            if (mHourPicker != null) {
                mHourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
            }
            if (mMinutePicker != null) {
                mMinutePicker.setValue(calendar.get(Calendar.MINUTE));
            }
        }

        void setCyclic(boolean cyclic) {
            // Entries are null for pickers this row does not show, and those are skipped.
            NumberPicker[] pickers = {mYearPicker, mMonthPicker, mDayPicker, mHourPicker, mMinutePicker};
            for (NumberPicker picker : pickers) {
                if (picker != null) {
                    picker.setWrapSelectorWheel(cyclic);
                }
            }
        }

        Date getDate() {
            // Starts from now and clears the time fields, so a row without hour or minute gives 0
            // for them, and seconds and milliseconds are always 0.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (mYearPicker != null) {
                // Day 1 comes before year and month for the same reason as in updateDayMax: on the
                // 31st, picking June would otherwise roll over into July. The real day is set just
                // below.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, mYearPicker.getValue());
                calendar.set(Calendar.MONTH, mMonthPicker.getValue() - 1);
            }
            if (mDayPicker != null) {
                // The day picker's maximum already matches the month through updateDayMax, so its
                // value is a valid day.
                calendar.set(Calendar.DAY_OF_MONTH, mDayPicker.getValue());
            }
            if (mHourPicker != null) {
                calendar.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
            }
            if (mMinutePicker != null) {
                calendar.set(Calendar.MINUTE, mMinutePicker.getValue());
            }
            // e.g. HOURS_MINS with 14 and 30 picked gives today at 14:30:00.000.
            return calendar.getTime();
        }
    }
}
