/*
 * Robolectric tests for the grade query flow on the teaching-management tab, backed by a server
 * that TestBackend.start brings up once per class. openClass opens the class list, waits for the
 * 计科2303班 row, checks its head count and enters the class page. By course, a tapped course opens a
 * score grid that is re-sorted through the layout_choose picker. By name, a tapped student opens a
 * page of that student's scores, switchable by term. Grid checks poll until both the cell count
 * and the order match, because the data and the re-sorts arrive asynchronously.
 */
package com.example.plantech3.siji_teacher.teacher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.teacher.activity.Teacher_MarkLookActivity;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.LookMarkActivity;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.MarkLookDetailActivity;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.StudentMarkDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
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

/**
 * 成绩查询：教务管理 → 查询 → 班级 → 按课程（学期、排序）或按姓名（学生的各学期成绩）
 */
@RunWith(RobolectricTestRunner.class)
public class LookMarkTest {

    /**
     * Runs once, before any test, so every screen has a backend to load from.
     */
    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /** 首页 → 教务管理 → 查询 → 点计科2303班 */
    private static LookMarkActivity openClass() throws Exception {
        Teacher_MarkLookActivity classes = ManageTab.open(R.id.layout_cx, Teacher_MarkLookActivity.class);
        final RecyclerView rows = recyclerIn(classes.findViewById(R.id.layout_main));
        // The class rows load asynchronously, so this polls until the wanted class is present.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowWith(rows, R.id.tv_class, "计科2303班") != null;
            }
        });
        // The row is looked up again after the wait, because the Callable only reports that it
        // exists.
        View row = rowWith(rows, R.id.tv_class, "计科2303班");
        assertEquals("3人", text(row, R.id.tv_num));
        row.performClick();
        return next(classes, LookMarkActivity.class);
    }

    /** 课程页的课程表，等它排出 count 门课 */
    private static ListView courses(LookMarkActivity screen, int count) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.list);
        waitForRows(list, count);
        return list;
    }

    /** 成绩格子里第 index 格的“姓名 成绩” */
    private static String cell(RecyclerView grid, int index) {
        View cell = grid.getChildAt(index);
        // Name and score are joined by one space to match expected strings such as "郑同学 78".
        return text(cell, R.id.tv_student_name) + " " + text(cell, R.id.tv_score);
    }

    private static void sortBy(MarkLookDetailActivity detail, String order) throws Exception {
        detail.findViewById(R.id.layout_choose).performClick();
        choose(order);
    }

    /** 等成绩格子按 expected 的顺序显示 */
    private static void waitForCells(final RecyclerView grid, final String... expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A differing count fails at once. Only a grid of exactly the expected size is
                // compared cell by cell in order.
                if (grid.getChildCount() != expected.length) {
                    return false;
                }
                for (int i = 0; i < expected.length; i++) {
                    if (!expected[i].equals(cell(grid, i))) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Test
    public void aCoursesScoresAreShownAndSortedBothWays() throws Exception {
        LookMarkActivity screen = openClass();
        ListView list = courses(screen, 4);
        assertEquals("2025-2026第一学期", text(screen, R.id.tv_time));

        tapRow(list, R.id.tv_name, "离散数学");
        MarkLookDetailActivity detail = next(screen, MarkLookDetailActivity.class);
        assertEquals("离散数学", text(detail, R.id.tv_base_header_title));
        RecyclerView grid = (RecyclerView) detail.findViewById(R.id.recycleview);
        // Before any sort is picked, the cells come in the order the grid first receives them.
        waitForCells(grid, "郑同学 78", "冯同学 95", "陈同学 60");

        sortBy(detail, "成绩从高到低");
        waitForCells(grid, "冯同学 95", "郑同学 78", "陈同学 60");
        // The order label repeats the picked option after the "排序：" prefix.
        assertEquals("排序：成绩从高到低", text(detail, R.id.tv_order));

        sortBy(detail, "成绩从低到高");
        waitForCells(grid, "陈同学 60", "郑同学 78", "冯同学 95");
    }

    @Test
    public void anotherTermListsThatTermsCourses() throws Exception {
        LookMarkActivity screen = openClass();
        courses(screen, 4);

        screen.findViewById(R.id.layout_choose).performClick();
        choose("2024-2025第二学期");

        ListView list = courses(screen, 1);
        assertEquals("2024-2025第二学期", text(screen, R.id.tv_time));
        assertNotNull(rowWith(list, R.id.tv_name, "高等数学"));
    }

    @Test
    public void aStudentsScoresAreShownByTerm() throws Exception {
        LookMarkActivity screen = openClass();
        // Switches the class page to the by-name list. settle lets the switch finish before the
        // names are read.
        screen.findViewById(R.id.tv_name).performClick();
        settle();
        final RecyclerView names = (RecyclerView) screen.findViewById(R.id.recycleview);
        waitForRows(names, 3);
        rowWith(names, R.id.tv_student_name, "郑同学").performClick();

        final StudentMarkDetailActivity student = next(screen, StudentMarkDetailActivity.class);
        // Polls until both the student's name and the 离散数学 score have been filled in.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(student, R.id.tv_name).equals("郑同学") && hasScore(student, "离散数学", "78");
            }
        });
        assertEquals("信息科学与技术学院计科2303班", text(student, R.id.tv_class));
        assertEquals("2025-2026第一学期", text(student, R.id.tv_time));

        student.findViewById(R.id.layout_choose).performClick();
        choose("2024-2025第二学期");
        final ListView scores = (ListView) student.findViewById(R.id.list);
        // After the term switch, exactly one course remains, 高等数学 with 88.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scores.getAdapter().getCount() == 1 && hasScore(student, "高等数学", "88");
            }
        });
        assertEquals("2024-2025第二学期", text(student, R.id.tv_time));
    }

    /** 学生成绩页的列表里有这门课的这个成绩（按适配器给出的各行看，不在屏幕内的行也算） */
    private static boolean hasScore(StudentMarkDetailActivity student, String subject, String score) {
        ListView scores = (ListView) student.findViewById(R.id.list);
        // getView with a null convertView builds each row fresh from the adapter, so rows outside
        // the screen are checked too. A null adapter yields false.
        for (int i = 0; scores.getAdapter() != null && i < scores.getAdapter().getCount(); i++) {
            View row = scores.getAdapter().getView(i, null, scores);
            if (subject.equals(text(row, R.id.tv_name)) && score.equals(text(row, R.id.tv_num))) {
                return true;
            }
        }
        return false;
    }
}
