/*
 * Robolectric tests for the calendar on the course page of the teacher home, logged in as GUO
 * through CourseTab.open. A day cell counts as marked when it has a bottom compound drawable. The
 * tests check that marking, the lesson list for a tapped day, the dialog shown to a teacher with
 * an empty realname, the today button, the week/month toggle and marking after a month swipe.
 * Expected days are computed from the device clock with java.util.Calendar at run time. Two
 * helpers turn both the shown week and the real week into space-separated day numbers, so a whole
 * week is compared as one string.
 */
package com.example.plantech3.siji_teacher.teacher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.teacher.fragment.CourseFragment;
import com.example.plantech3.siji_teacher.weight.teachercalendar.views.ExpCalendarView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static com.example.plantech3.siji_teacher.teacher.CourseTab.GUO;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.cell;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.hasDot;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.row;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.text;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 课程页的日历：有课的日子打点，点一天列出那天的课，今天，周/月切换，未认证的老师点日期
 */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

    /**
     * Runs once per class, so the calendar's lesson data can be fetched in every test.
     */
    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * Dots appear only after lesson data comes back from the backend, so this polls the given
     * weekday's cell until it has one.
     */
    private static void awaitDot(final ExpCalendarView calendar, final int dayOfWeek) throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasDot(cell(calendar, dayOfWeek));
            }
        });
    }

    /** 周视图里七个格子的日子 */
    private static String shownWeek(ExpCalendarView calendar) {
        // Joins the texts of the first week row from Sunday to Saturday, each followed by a space,
        // for example "7 8 9 10 11 12 13 ".
        StringBuilder days = new StringBuilder();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            days.append(cell(calendar, d).getText()).append(' ');
        }
        return days.toString();
    }

    /** 今天所在那周七天的日子 */
    private static String thisWeek() {
        Calendar day = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so adding SUNDAY minus today steps back to this
        // week's Sunday. On a Wednesday (4) it adds -3. Calendar carries over month ends, so a
        // week can read "28 29 30 1 2 3 4 ".
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            days.append(day.get(Calendar.DAY_OF_MONTH)).append(' ');
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days.toString();
    }

    @Test
    public void lessonDaysAreMarkedAndATappedDayListsItsLessons() throws Exception {
        TeacherHomeActivity home = CourseTab.open(GUO, "郭老师");
        ExpCalendarView calendar = (ExpCalendarView) home.findViewById(R.id.calendar);
        // Waits for the Tuesday dot before the loop, so the loop does not check cells before the
        // data has arrived.
        awaitDot(calendar, Calendar.TUESDAY);
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            // The message is "星期" plus the Calendar number 1 to 7, which labels the day that
            // failed. Only Tuesday and Thursday may carry a dot.
            assertEquals("星期" + d, d == Calendar.TUESDAY || d == Calendar.THURSDAY, hasDot(cell(calendar, d)));
        }

        cell(calendar, Calendar.THURSDAY).performClick();
        // Thursday has exactly one lesson, so the list must show one row before it is read.
        waitForRows(home, 1);
        View row = row(home, 0);
        assertEquals("软件工程导论", text(row, R.id.tv_name));
        assertEquals("14:00-15:40 软工2303班", text(row, R.id.tv_time));
        assertEquals("第三教学楼C305", text(row, R.id.tv_adress));
    }

    @Test
    public void anUnverifiedTeacherTappingADateIsAskedToVerify() {
        // An empty realname makes the saved teacher unverified. Counting the dialogs already shown
        // first makes sure only the dialog from this tap is counted.
        TeacherHomeActivity home = CourseTab.open(GUO, "");
        ExpCalendarView calendar = (ExpCalendarView) home.findViewById(R.id.calendar);
        int shown = ShadowDialog.getShownDialogs().size();

        cell(calendar, Calendar.THURSDAY).performClick();

        // Exactly one new dialog is expected, and it must carry the verify message.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("需要认证身份", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aDayWithoutLessonsSaysSoAndEmptiesTheList() throws Exception {
        TeacherHomeActivity home = CourseTab.open(GUO, "郭老师");
        ExpCalendarView calendar = (ExpCalendarView) home.findViewById(R.id.calendar);
        cell(calendar, Calendar.TUESDAY).performClick();
        // Tuesday is tapped first so the list starts non-empty. That way, emptying it on Wednesday
        // is observable.
        waitForRows(home, 1);

        cell(calendar, Calendar.WEDNESDAY).performClick();

        waitForRows(home, 0);
        // A day without lessons both clears the list to zero rows and shows the toast.
        assertEquals("无课", ShadowToast.getTextOfLatestToast());
        // 先前选中的周二仍标着有课
        assertTrue(hasDot(cell(calendar, Calendar.TUESDAY)));
    }

    @Test
    public void todayBringsBackThisWeekAndItsMonth() throws Exception {
        TeacherHomeActivity home = CourseTab.open(GUO, "郭老师");
        ExpCalendarView calendar = (ExpCalendarView) home.findViewById(R.id.calendar);
        TextView month = (TextView) home.findViewById(R.id.ind);
        String thisMonth = month.getText().toString();
        // Swiping left moves off the current week. The assert makes sure the today button has
        // something to undo.
        CourseTab.swipe(calendar, true);
        assertFalse(thisWeek().equals(shownWeek(calendar)));

        home.findViewById(R.id.btn_today).performClick();

        assertEquals(thisWeek(), shownWeek(calendar));
        assertEquals(thisMonth, month.getText().toString());
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. The label reads as the year followed by 年
        // and the month 1 to 12 followed by 月.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", thisMonth);
    }

    @Test
    public void todayAfterTappingAnotherDaySelectsTodayAgain() throws Exception {
        TeacherHomeActivity home = CourseTab.open(GUO, "郭老师");
        ExpCalendarView calendar = (ExpCalendarView) home.findViewById(R.id.calendar);
        // DAY_OF_WEEK % 7 + 1 gives the following weekday and wraps Saturday (7) to Sunday (1).
        // For example, Tuesday (3) becomes Wednesday (4), so the tapped cell is always in the
        // shown Sunday-to-Saturday row and never today.
        Calendar now = Calendar.getInstance();
        // 本周里今天之外的一天（周六时取周日）
        cell(calendar, now.get(Calendar.DAY_OF_WEEK) % 7 + 1).performClick();

        home.findViewById(R.id.btn_today).performClick();

        // 课程列表和调课按这个日子取课、调课
        CourseFragment course = (CourseFragment) home.getSupportFragmentManager().findFragmentByTag("lHomeFragment");
        // Only the yyyy-MM-dd part is compared, so the time of day in dateTime does not matter.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(day.format(now.getTime()), day.format(course.dateTime));
    }

    @Test
    public void theSwitchShowsTheWholeMonthThenOneWeekAgain() {
        TeacherHomeActivity home = CourseTab.open(GUO, "郭老师");
        ExpCalendarView calendar = (ExpCalendarView) home.findViewById(R.id.calendar);
        View image = home.findViewById(R.id.image);

        // The first tap expands the calendar from one week row to the whole month.
        image.performClick();
        Calendar now = Calendar.getInstance();
        int days = 0;
        // Week rows start at child 1, as in CourseTab.cell. Hidden rows are skipped, and blank
        // cells are not counted. So only the days of this month are tallied.
        for (int w = 1; w < calendar.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(w);
            for (int d = 0; week.getVisibility() == View.VISIBLE && d < week.getChildCount(); d++) {
                days += ((TextView) week.getChildAt(d)).getText().length() > 0 ? 1 : 0;
            }
        }
        // getActualMaximum gives this month's true length, 28 to 31, including a leap February.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), days);

        // The second tap collapses back to the current week, and the second week row goes back to
        // GONE.
        image.performClick();
        assertEquals(thisWeek(), shownWeek(calendar));
        assertEquals(View.GONE, calendar.getChildAt(2).getVisibility());
    }

    @Test
    public void theNextMonthGetsItsLessonDaysMarked() throws Exception {
        TeacherHomeActivity home = CourseTab.open(GUO, "郭老师");
        final ExpCalendarView calendar = (ExpCalendarView) home.findViewById(R.id.calendar);
        // Switches to the month view first, so the swipe below moves a whole month rather than a
        // week.
        home.findViewById(R.id.image).performClick();

        CourseTab.swipe(calendar, true);

        Calendar next = Calendar.getInstance();
        // add(MONTH, 1) rolls December over into January of the next year, so the expected label
        // stays correct at year end.
        next.add(Calendar.MONTH, 1);
        assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月",
                ((TextView) home.findViewById(R.id.ind)).getText().toString());
        // 第一周里的周二（可能是上个月的空格时取第二周）
        final TextView tuesday = cell(calendar, Calendar.TUESDAY).getText().length() > 0
                ? cell(calendar, Calendar.TUESDAY)
                : (TextView) ((ViewGroup) calendar.getChildAt(2)).getChildAt(Calendar.TUESDAY - 1);
        // Marks for the next month load after the swipe, so this waits until the chosen Tuesday
        // shows its dot before checking every cell.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasDot(tuesday);
            }
        });
        for (int w = 1; w < calendar.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(w);
            for (int d = 0; week.getVisibility() == View.VISIBLE && d < week.getChildCount(); d++) {
                TextView day = (TextView) week.getChildAt(d);
                // d is the zero-based column, so d + 1 is the Calendar weekday constant. Blank
                // cells from neighbouring months must never have a dot.
                boolean lessonDay = d + 1 == Calendar.TUESDAY || d + 1 == Calendar.THURSDAY;
                assertEquals(day.getText() + "日", lessonDay && day.getText().length() > 0, hasDot(day));
            }
        }
    }
}
