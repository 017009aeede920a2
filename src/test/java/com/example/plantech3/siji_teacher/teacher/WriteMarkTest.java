/*
 * Robolectric tests walk through score entry: choose a course from the entry list, tap a student
 * to raise a numeric keypad popup, type a score, and confirm to move to the next student. The
 * scores are then saved or published through the corner menu, or submitted with the submit button.
 * Key presses are clicks on grid positions that type maps from characters. settle runs pending UI
 * work after each step so popups and toasts can be read. Results are checked by reopening the
 * entry page with the same Intent and reading what the server sends back, and publishing is
 * checked through one student's message list.
 */
package com.example.plantech3.siji_teacher.teacher;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.teacher.activity.Teacher_MarkWriteActivity;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.WriteMarkActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.example.plantech3.siji_teacher.teacher.ManageTab.CHEN;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.FENG;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.TEACHER;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.ZHENG;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.call;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.recyclerIn;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.rowWith;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.settle;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.text;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.waitFor;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.waitForRows;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 成绩录入：教务管理 → 录入 → 课程 → 数字键盘录入每个学生的成绩 → 保存 / 提交 / 发布
 */
@RunWith(RobolectricTestRunner.class)
public class WriteMarkTest {

    /** 数字键盘上各键的位置：1-9、小数点、0、删除 */
    private static final int POINT = 9;
    /**
     * Positions 0-8 hold the digits 1-9, so a digit maps to its position by subtracting '1'. These
     * three constants cover the remaining keys.
     */
    private static final int ZERO = 10;
    private static final int CLEAR = 11;

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /** 首页 → 教务管理 → 录入 → 点名为 subject 的课程，打开它的录入页 */
    private static WriteMarkActivity openSubject(final String subject) throws Exception {
        // Opens the course list through the home entry with id layout_lr as the seeded teacher.
        Teacher_MarkWriteActivity courses = ManageTab.open(R.id.layout_lr, Teacher_MarkWriteActivity.class);
        final RecyclerView rows = recyclerIn(courses.findViewById(R.id.layout_main));
        // Course rows arrive asynchronously, so the test polls until a row whose tv_mark text
        // equals subject exists.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowWith(rows, R.id.tv_mark, subject) != null;
            }
        });
        View row = rowWith(rows, R.id.tv_mark, subject);
        assertEquals("计科2303班", text(row, R.id.tv_class));
        // The seeded course rows show the default class and three students, the same three rows
        // that open waits for.
        assertEquals("3人", text(row, R.id.tv_num));
        row.performClick();
        // The Intent is taken from the shadow rather than started directly, so the same Intent can
        // rebuild the page later and show what the server stored.
        Intent intent = shadowOf(courses).getNextStartedActivity();
        assertEquals(subject, intent.getStringExtra("subject"));
        return open(intent);
    }

    /** 按同一 Intent 打开录入页，等三个学生排出来 */
    private static WriteMarkActivity open(Intent intent) throws Exception {
        // Each call builds a new activity, so the rows come from a fresh server load and not from
        // the earlier screen.
        WriteMarkActivity activity = Robolectric.buildActivity(WriteMarkActivity.class, intent).setup().get();
        waitForRows(students(activity), 3);
        return activity;
    }

    private static ListView students(WriteMarkActivity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    private static PopupWindow latestPopup() {
        // The application shadow's latest popup is whichever opened last, either the keypad or the
        // menu, so it must be read right after the step that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** 点第 index 个学生，弹出数字键盘，返回键盘的弹窗 */
    private static PopupWindow tapStudent(WriteMarkActivity activity, int index) {
        ListView list = students(activity);
        // Clicks the laid-out child at index, so index must fall within the rows currently on
        // screen.
        list.performItemClick(list.getChildAt(index), index, index);
        // The keypad appears after pending UI work runs, so settle comes before reading the popup.
        settle();
        PopupWindow pad = latestPopup();
        assertTrue(pad.isShowing());
        return pad;
    }

    /** 在键盘上按下一串键：数字字符按对应数字键，'.' 按小数点 */
    private static void type(PopupWindow pad, String keys) {
        GridView grid = (GridView) pad.getContentView().findViewById(R.id.gridview);
        for (char key : keys.toCharArray()) {
            // keys may contain only digits and '.'. For example, "65.5" presses position 5 ('6'),
            // 4 ('5'), 9 ('.'), and 4 ('5').
            press(grid, key == '.' ? POINT : key == '0' ? ZERO : key - '1');
        }
    }

    private static void press(GridView grid, int position) {
        // The clicked view is built from the adapter, so the click does not need the popup grid's
        // children to be laid out.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        settle();
    }

    private static void confirm(PopupWindow pad) {
        // tv_ture is the keypad's confirm control. Confirming stores the typed value for the
        // current student and advances to the next one.
        pad.getContentView().findViewById(R.id.tv_ture).performClick();
        settle();
    }

    private static String scoreShown(WriteMarkActivity activity, int index) {
        return text(students(activity).getChildAt(index), R.id.tv_num);
    }

    /** 右上角菜单里的一项：发布 / 保存 / 取消 */
    private static void menu(WriteMarkActivity activity, int item) {
        // ll_base_share opens the menu popup, and the given item id is then clicked inside it.
        // Callers wait for the resulting toast themselves.
        activity.findViewById(R.id.ll_base_share).performClick();
        settle();
        latestPopup().getContentView().findViewById(item).performClick();
    }

    @Test
    public void theTeacherEntersEachScoreSavesAndPublishes() throws Exception {
        WriteMarkActivity activity = openSubject("编译原理");
        assertEquals("编译原理", text(activity, R.id.tv_name));

        // 键盘从点中的学生开始，每次确定后换到下一位，最后一位确定后关闭
        PopupWindow pad = tapStudent(activity, 0);
        assertEquals("郑同学", text(pad.getContentView(), R.id.tv_name));
        type(pad, "87");
        assertEquals("87", text(pad.getContentView(), R.id.tv_num));
        confirm(pad);
        // The same popup stays open and now shows the second student.
        assertEquals("冯同学", text(pad.getContentView(), R.id.tv_name));
        type(pad, "92");
        confirm(pad);
        type(pad, "65.5");
        confirm(pad);
        // Confirming the third and last student closes the keypad.
        assertFalse(pad.isShowing());
        assertEquals("87", scoreShown(activity, 0));
        assertEquals("92", scoreShown(activity, 1));
        assertEquals("65.5", scoreShown(activity, 2));

        // Saving posts all three scores. The toast shows the server accepted them.
        menu(activity, R.id.pop_submit_save);
        waitForToast("提交成功");

        // 再打开这门课，显示的是服务器存下的成绩
        WriteMarkActivity again = open(activity.getIntent());
        assertEquals("87", scoreShown(again, 0));
        assertEquals("92", scoreShown(again, 1));
        assertEquals("65.5", scoreShown(again, 2));

        menu(again, R.id.pop_submit_publish);
        waitForToast("发布成功");
        // After publishing, the third student's 65.5 must appear in the messages received by CHEN.
        String messages = call("app/message/getMessageListByReceiver", "receiveruuid=" + CHEN);
        // The whole message list is the failure message, so a mismatch shows what the server
        // actually sent.
        assertTrue(messages, messages.contains("《编译原理》成绩：65.5分"));
    }

    @Test
    public void typing1234IsRefusedAfterThreeDigits() throws Exception {
        WriteMarkActivity activity = openSubject("编译原理");

        // Starts at the second student; any student works because the limit is on typed input.
        PopupWindow pad = tapStudent(activity, 1);
        type(pad, "1234");

        // The fourth digit is refused with a toast, and the input keeps its first three digits.
        assertEquals("分数不能超过3位数", ShadowToast.getTextOfLatestToast());
        assertEquals("123", text(pad.getContentView(), R.id.tv_num));
    }

    @Test
    public void aScoreTakesOneDecimalPlaceAndOnePoint() throws Exception {
        WriteMarkActivity activity = openSubject("编译原理");

        PopupWindow pad = tapStudent(activity, 0);
        // In "88.55" the second decimal digit is refused, and the later '.' is refused because a
        // point is already there, leaving "88.5".
        type(pad, "88.55");
        assertEquals("只能输入小数点后一位", ShadowToast.getTextOfLatestToast());
        type(pad, ".");
        assertEquals("已存在小数点", ShadowToast.getTextOfLatestToast());
        assertEquals("88.5", text(pad.getContentView(), R.id.tv_num));

        // 删除键清空整个输入
        press((GridView) pad.getContentView().findViewById(R.id.gridview), CLEAR);
        assertEquals("", text(pad.getContentView(), R.id.tv_num));
    }

    @Test
    public void submittingWithUnenteredStudentsWarnsAndSendsThemAsZero() throws Exception {
        WriteMarkActivity activity = openSubject("计算机网络");

        PopupWindow pad = tapStudent(activity, 0);
        type(pad, "75");
        confirm(pad);
        // Clicking the popup's rl_layout leaves the keypad with the second and third students
        // still unentered.
        pad.getContentView().findViewById(R.id.rl_layout).performClick();
        settle();

        // Submitting with btn_comit, unlike the menu save, first shows a warning when any student
        // has no score.
        activity.findViewById(R.id.btn_comit).performClick();
        settle();
        PopupWindow warning = latestPopup();
        assertEquals("您有未录入的学生成绩，提交默认为0分", text(warning.getContentView(), R.id.tv_content));
        // btn_sure accepts the warning and sends the missing scores as 0.
        warning.getContentView().findViewById(R.id.btn_sure).performClick();
        waitForToast("提交成功");

        WriteMarkActivity again = open(activity.getIntent());
        assertEquals("75", scoreShown(again, 0));
        // The reloaded page shows the zeros the server stored for the two skipped students.
        assertEquals("0", scoreShown(again, 1));
        assertEquals("0", scoreShown(again, 2));
    }

    @Test
    public void confirmingTheLastStudentWithoutTypingLeavesThemUnenteredAndSubmitWarns() throws Exception {
        // 唐老师的软件测试（马同学、罗同学），别的用例不录它的成绩
        ManageTab.storeTeacher(CourseTab.TANG);
        // openAsStored opens the course list as the stored TANG rather than the default teacher.
        Teacher_MarkWriteActivity courses = ManageTab.openAsStored(R.id.layout_lr, Teacher_MarkWriteActivity.class);
        final RecyclerView rows = recyclerIn(courses.findViewById(R.id.layout_main));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowWith(rows, R.id.tv_mark, "软件测试") != null;
            }
        });
        rowWith(rows, R.id.tv_mark, "软件测试").performClick();
        // Here the entry page is the activity started by the row click, taken with ManageTab.next.
        WriteMarkActivity activity = ManageTab.next(courses, WriteMarkActivity.class);
        // This course has two students, so the three-row open helper is not used.
        waitForRows(students(activity), 2);

        PopupWindow pad = tapStudent(activity, 0);
        type(pad, "75");
        confirm(pad);
        // Confirming the last student with nothing typed closes the pad but records no score, so
        // the submit warning below still appears.
        confirm(pad);
        assertFalse(pad.isShowing());

        activity.findViewById(R.id.btn_comit).performClick();
        settle();
        PopupWindow warning = latestPopup();
        assertTrue(warning.isShowing());
        assertEquals("您有未录入的学生成绩，提交默认为0分", text(warning.getContentView(), R.id.tv_content));
        warning.getContentView().findViewById(R.id.btn_sure).performClick();
        waitForToast("提交成功");

        // Rebuilt from the same Intent and waited on for two rows, because open expects three.
        WriteMarkActivity again = Robolectric.buildActivity(WriteMarkActivity.class, activity.getIntent()).setup().get();
        waitForRows(students(again), 2);
        assertEquals("75", scoreShown(again, 0));
        assertEquals("0", scoreShown(again, 1));
    }

    @Test
    public void submittedScoresCannotBeSavedAgain() throws Exception {
        // Seeds scores 80, 81 and 82 under status 1001, paired by position with the
        // comma-separated student list. The save below is expected to be refused for this record.
        call("app/score/addScore", "studentuuid=" + ZHENG + "," + FENG + "," + CHEN
                + "&score=80,81,82&teacheruuid=" + TEACHER + "&subjectid=73&status=1001");
        WriteMarkActivity activity = openSubject("软件测试");
        assertEquals("80", scoreShown(activity, 0));

        PopupWindow pad = tapStudent(activity, 0);
        type(pad, "99");
        confirm(pad);
        // The menu save is tried after editing the first score to 99.
        menu(activity, R.id.pop_submit_save);

        // The refusal toast appears, and reopening still shows the seeded 80, so the edit never
        // reached the server.
        waitForToast("成绩已提交，不能修改");
        assertEquals("80", scoreShown(open(activity.getIntent()), 0));
    }
}
