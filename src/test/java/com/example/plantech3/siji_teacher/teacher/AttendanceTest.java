/*
 * Robolectric tests for the roll-call query flow on the teaching-management tab, run against a
 * backend that TestBackend.start brings up before any test in the class. Each test opens the class
 * list through ManageTab.open and waits until the 计科2303班 row has loaded. It then taps into that
 * class and reads either the by-course list, which leads to per-student counts and one student's
 * missed dates, or the by-name grid. The private helpers bundle the waits and lookups that the
 * tests repeat, so each test only states which screens it passes through and which texts it
 * expects.
 */
package com.example.plantech3.siji_teacher.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.teacher.activity.Teacher_DMActivity;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.StudentSignDetailActivity;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.TeacherDmDetailActivity;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.UnSignDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.example.plantech3.siji_teacher.teacher.ManageTab.choose;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.next;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.recyclerIn;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.rowWith;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.settle;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.tapRow;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.text;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.waitFor;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 点名查询：教务管理 → 点名 → 班级 → 按课程（各人缺勤、某人未签到的日期）或按姓名（缺勤/总数）
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * Runs once, before any test in the class, so every test's screens can load data from the
     * backend.
     */
    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /** 首页 → 教务管理 → 点名，等班级列表排出计科2303班 */
    private static RecyclerView classRows(Teacher_DMActivity classes) throws Exception {
        // The rows come from the backend asynchronously, so the list is first empty and is polled
        // until the wanted class appears. The variable is final because the anonymous Callable
        // captures it.
        final RecyclerView rows = recyclerIn(classes.findViewById(R.id.layout_main));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // rowWith returns null while no laid-out row has this tv_class text, which keeps
                // the wait going.
                return rowWith(rows, R.id.tv_class, "计科2303班") != null;
            }
        });
        return rows;
    }

    /** 首页 → 教务管理 → 点名 → 点计科2303班 */
    private static TeacherDmDetailActivity openClass() throws Exception {
        Teacher_DMActivity classes = ManageTab.open(R.id.layout_dm, Teacher_DMActivity.class);
        // The row is looked up again after the wait, because classRows only guarantees that it
        // exists.
        rowWith(classRows(classes), R.id.tv_class, "计科2303班").performClick();
        return next(classes, TeacherDmDetailActivity.class);
    }

    /** 课程页的课程表，等它排出 count 门课 */
    private static ListView courses(TeacherDmDetailActivity screen, int count) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The current term lists 4 courses and 2024-2025第二学期 lists 1, so callers pass 4 or 1.
        waitForRows(list, count);
        return list;
    }

    /** 学生格子里 name 那一格的“缺勤/总数” */
    private static String missed(RecyclerView grid, String name) {
        // Reads tv_sign_num in the row whose tv_student_name matches. The tests expect it as
        // missed/total, for example "1/3".
        return text(rowWith(grid, R.id.tv_student_name, name), R.id.tv_sign_num);
    }

    /** 等学生格子排出三人 */
    private static RecyclerView students(Activity screen) throws Exception {
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycleview);
        // Three students make up the class, matching the "3人" that LookMarkTest reads on the class
        // row.
        waitForRows(grid, 3);
        return grid;
    }

    /** 手指从 view 顶部往下拖 400 像素后松手（下拉刷新） */
    private static void pullDown(View view) {
        // All events share one down time t. Each event time is offset by its y value, so the
        // gesture is spaced out the way a real drag would be.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The loop moves to y = 50, 170, 290 and 410. Because the down was at y = 10, the finger
        // travels 400 px in total before the release at t + 500.
        for (int y = 50; y <= 410; y += 120) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 410, 0));
    }

    @Test
    public void pullingTheClassListDownStillShowsTheClasses() throws Exception {
        RecyclerView rows = classRows(ManageTab.open(R.id.layout_dm, Teacher_DMActivity.class));

        // The drag is sent to the view that wraps the rows rather than to the RecyclerView itself.
        pullDown((View) rows.getParent());
        // Lets the request triggered by the refresh get its answer first, then settle runs the
        // pending UI work, so the check below sees the reloaded list.
        TestBackend.waitForAnswers();
        settle();

        assertNotNull(rowWith(rows, R.id.tv_class, "计科2303班"));
    }

    @Test
    public void aCourseTappedRightAfterOpeningShowsWhoMissedWhichDates() throws Exception {
        TeacherDmDetailActivity screen = openClass();
        ListView list = courses(screen, 4);
        // Without picking a term, the header shows the current term.
        assertEquals("2025-2026第一学期", text(screen, R.id.tv_time));

        tapRow(list, R.id.tv_name, "离散数学");
        // The started intent is popped instead of following it automatically, so its extras can be
        // checked. The term text arrives split into "year" and "tern".
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("2025-2026", intent.getStringExtra("year"));
        assertEquals("第一学期", intent.getStringExtra("tern"));
        // Builds the course page from that same intent and runs it through create, start and
        // resume, just as the app would.
        StudentSignDetailActivity course = Robolectric.buildActivity(StudentSignDetailActivity.class, intent).setup().get();
        assertEquals("离散数学", text(course, R.id.tv_base_header_title));
        RecyclerView grid = students(course);
        // These counts are out of this course's 3 roll calls. 陈同学 missed all of them, and 冯同学
        // missed none.
        assertEquals("1/3", missed(grid, "郑同学"));
        assertEquals("0/3", missed(grid, "冯同学"));
        assertEquals("3/3", missed(grid, "陈同学"));

        rowWith(grid, R.id.tv_student_name, "郑同学").performClick();
        // Tapping a student's cell opens that student's page of missed dates for the term.
        UnSignDetailActivity dates = next(course, UnSignDetailActivity.class);
        assertEquals("郑同学2025-2026第一学期未签到详情", text(dates, R.id.tv_unsign_title));
        ListView missedLessons = (ListView) dates.findViewById(R.id.list);
        // 郑同学 missed 1 of 3 here, so exactly one row is expected.
        waitForRows(missedLessons, 1);
        assertEquals("离散数学", text(missedLessons.getChildAt(0), R.id.tv_name));
        assertEquals("2025-09-22 星期一", text(missedLessons.getChildAt(0), R.id.tv_time));
    }

    @Test
    public void byNameEachStudentShowsMissedOverAllRollCalls() throws Exception {
        TeacherDmDetailActivity screen = openClass();
        // Switches the class page from by-course to by-name. settle lets the switch finish before
        // the grid is read.
        screen.findViewById(R.id.tv_name).performClick();
        settle();

        RecyclerView grid = students(screen);
        // By name, the totals run over all 4 roll calls of the class. So 郑同学 shows 2/4, against
        // 1/3 in 离散数学 alone.
        assertEquals("2/4", missed(grid, "郑同学"));
        assertEquals("1/4", missed(grid, "冯同学"));
        assertEquals("4/4", missed(grid, "陈同学"));
    }

    @Test
    public void aPickedTermsCourseCountsThatTermsRollCalls() throws Exception {
        TeacherDmDetailActivity screen = openClass();
        courses(screen, 4);

        // layout_choose opens the term picker, and choose taps the entry with that text.
        screen.findViewById(R.id.layout_choose).performClick();
        choose("2024-2025第二学期");
        ListView list = courses(screen, 1);
        assertEquals("2024-2025第二学期", text(screen, R.id.tv_time));

        tapRow(list, R.id.tv_name, "高等数学");
        StudentSignDetailActivity course = next(screen, StudentSignDetailActivity.class);
        // In the earlier term there is a single roll call, so one miss gives 1/1.
        assertEquals("1/1", missed(students(course), "郑同学"));
    }
}
