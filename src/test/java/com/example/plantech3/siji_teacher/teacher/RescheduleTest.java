/*
 * Robolectric tests for moving a lesson to another slot. The teacher's week calendar is paged, a
 * day is tapped, the first lesson row is swiped left to reveal its action, and the slot list for
 * that day is checked. openDay and reschedule set up the state each test needs, and awaitSlots
 * polls until the backend's five slots are laid out. The tests cover a lesson moved to a free
 * morning slot (checking both the moved row and the vacated row), a past lesson that is refused,
 * and an occupied slot that stays covered and refuses the move.
 */
package com.example.plantech3.siji_teacher.teacher;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.weight.teachercalendar.views.ExpCalendarView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static com.example.plantech3.siji_teacher.teacher.CourseTab.GUO;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.cell;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.row;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.text;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 调课：左滑课程行露出“调课”，列出那天的节次，选一个空闲的确认后课被调过去
 */
@RunWith(RobolectricTestRunner.class)
public class RescheduleTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * 打开郭老师的课程页，翻到下一周（1）或上一周（-1），点星期 dayOfWeek，等那天的一节课
     */
    private static TeacherHomeActivity openDay(int week, int dayOfWeek) throws Exception {
        // week only picks a direction: any positive value swipes to the next week, and zero or a
        // negative value to the previous one.
        TeacherHomeActivity home = CourseTab.open(GUO, "郭老师");
        ExpCalendarView calendar = (ExpCalendarView) home.findViewById(R.id.calendar);
        CourseTab.swipe(calendar, week > 0);
        // cell takes a Calendar day constant such as Calendar.THURSDAY.
        cell(calendar, dayOfWeek).performClick();
        // Waits for exactly one lesson row, so the chosen day must hold a single lesson.
        waitForRows(home, 1);
        return home;
    }

    /**
     * 左滑第一节课，点露出的“调课”
     */
    private static void reschedule(TeacherHomeActivity home) {
        View row = row(home, 0);
        // true is the same direction that openDay uses for the next week, which drags the row left
        // to expose the action behind it.
        CourseTab.swipe(row, true);
        View menu = row.findViewById(R.id.tv_delet);
        // The menu must have a width, or the translation check below would pass trivially at zero.
        assertTrue(menu.getWidth() > 0);
        // The row's content must sit shifted left by the menu's width, within half a pixel, so the
        // action is fully exposed before it is tapped.
        assertEquals(-menu.getWidth(), row.findViewById(R.id.layout).getTranslationX(), 0.5f);
        menu.performClick();
    }

    private static ListView awaitSlots(TeacherHomeActivity home) throws Exception {
        final ListView slots = (ListView) home.findViewById(R.id.listview);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires the adapter to report five slots and more than one child to be laid
                // out, so the tests can read children 0 and 1.
                return slots.getAdapter() != null && slots.getAdapter().getCount() == 5 && slots.getChildCount() > 1;
            }
        });
        return slots;
    }

    @Test
    public void aLessonMovesToAFreeSlotOfItsDay() throws Exception {
        final TeacherHomeActivity home = openDay(1, Calendar.THURSDAY);

        reschedule(home);

        ListView slots = awaitSlots(home);
        // While the slot list is up, the course list listview_target stays hidden; it comes back
        // once a move is confirmed.
        assertEquals(View.GONE, home.findViewById(R.id.listview_target).getVisibility());
        View first = slots.getChildAt(0);
        // The first slot is the morning one, and its label ends with that time range.
        assertTrue(text(first, R.id.tv_time).endsWith(" 08:00-09:40"));
        first.findViewById(R.id.layout).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The confirmation shows a fixed prompt, a newline, and then the chosen slot's label.
        assertEquals("您确定将课调到\n" + text(first, R.id.tv_time), text(confirm.getContentView(), R.id.tv_content));
        confirm.getContentView().findViewById(R.id.btn_sure).performClick();

        // 回到课程列表，重新读到：调来的 8 点那节，和调走的（标着调课）那节
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return home.findViewById(R.id.listview_target).getVisibility() == View.VISIBLE;
            }
        });
        waitForRows(home, 2);
        assertEquals("08:00-09:40 软工2303班", text(row(home, 0), R.id.tv_time));
        View movedAway = row(home, 1);
        assertEquals("14:00-15:40 软工2303班", text(movedAway, R.id.tv_time));
        // The vacated entry shows its status mark and no longer offers the swipe action.
        assertEquals(View.VISIBLE, movedAway.findViewById(R.id.tvStatus).getVisibility());
        assertEquals(View.GONE, movedAway.findViewById(R.id.tv_delet).getVisibility());
    }

    @Test
    public void aFinishedLessonCannotBeMoved() throws Exception {
        // A lesson on the Tuesday of the previous week is already over, so the move is refused
        // before any slot list appears.
        TeacherHomeActivity home = openDay(-1, Calendar.TUESDAY);

        reschedule(home);

        assertEquals("课程已结束，无法进行调课", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void aSlotWithALessonIsCoveredAndSaysSo() throws Exception {
        TeacherHomeActivity home = openDay(1, Calendar.TUESDAY);
        reschedule(home);
        ListView slots = awaitSlots(home);

        // Slot 1 is free, so its cover is gone; slot 0 holds a lesson and stays covered.
        assertEquals(View.GONE, slots.getChildAt(1).findViewById(R.id.cardview).getVisibility());
        View busy = slots.getChildAt(0).findViewById(R.id.cardview);
        assertEquals(View.VISIBLE, busy.getVisibility());
        busy.performClick();
        assertEquals("您在此时间段有课，无法进行调课", ShadowToast.getTextOfLatestToast());
        // The refusal only shows a toast and leaves the screen open.
        assertFalse(home.isFinishing());
    }
}
