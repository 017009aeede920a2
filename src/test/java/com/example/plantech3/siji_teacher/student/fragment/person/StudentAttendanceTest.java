/*
 * Robolectric tests of the attendance screen opened from the My tab. Each test logs in through
 * Records, opens SignActivity and clicks the term row. Backend replies arrive asynchronously, so
 * each step is awaited with TestBackend.waitFor, which polls until a dialog, toast or adapter
 * appears. The first test picks the first of five terms and reads every row through the adapter
 * into a course-to-count map. The second uses a newly registered student with start year 2099: the
 * picker never opens and the term label keeps its prompt.
 */
package com.example.plantech3.siji_teacher.student.fragment.person;

import android.view.View;
import android.widget.ListView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.SignActivity;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * 课程签到：“我的”页签 → 签到，选一个学期，看各门课缺勤的节数 / 点名的节数
 */
@RunWith(RobolectricTestRunner.class)
public class StudentAttendanceTest {

    @BeforeClass
    public static void startServer() {
        // Started once per class, before any activity is built, so the screen's requests have a
        // server to reach.
        TestBackend.start();
    }

    @Test
    public void pickingATermShowsEachCoursesSignRecord() throws Exception {
        final SignActivity sign = Records.openFromMyTab(Records.login(Records.ZHENG_PHONE), R.id.layout_qd);
        assertEquals("请选择学年", Records.text(sign, R.id.tv_time));

        // The click only starts loading the terms, so the picker dialog shows up later and has to
        // be awaited.
        sign.findViewById(R.id.layout_time).performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof BottomModelDialog;
            }
        });
        ListView terms = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bottom_choose);
        // Five terms, newest first; StudentMarkTest's TERMS lists the same five for this login.
        assertEquals(5, terms.getAdapter().getCount());
        assertEquals("2025-2026第一学期", terms.getAdapter().getItem(0));
        // Selecting position 0 closes the dialog and starts the course query, whose end is
        // detected below by the list gaining an adapter.
        terms.performItemClick(null, 0, 0);

        final ListView list = (ListView) sign.findViewById(R.id.list);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list has no adapter until the chosen term's records arrive, so a non-null
                // adapter marks the load as finished.
                return list.getAdapter() != null;
            }
        });
        assertEquals("2025-2026第一学期", Records.text(sign, R.id.tv_time));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 离散数学点过 3 次名，郑同学签到 2 次；其他课还没点过名
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("编译原理", "0/0");
        expected.put("计算机网络", "0/0");
        expected.put("软件测试", "0/0");
        // Counts read absences over roll calls: 3 calls minus 2 sign-ins gives 1, shown as "1/3".
        expected.put("离散数学", "1/3");
        Map<String, String> shown = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so rows
            // are read straight from the adapter whatever the ListView has on screen.
            View row = list.getAdapter().getView(i, null, list);
            shown.put(Records.text(row, R.id.name), Records.text(row, R.id.number));
        }
        // Map equality ignores insertion order, so this compares the set of course-to-count pairs;
        // a repeated course name would collapse into one entry.
        assertEquals(expected, shown);
    }

    @Test
    public void withNoTermsThePickerSaysSoInsteadOfOpening() throws Exception {
        SignActivity sign = Records.openFromMyTab(Records.newStudent("realname", "新同学", "schoolyear", "2099"), R.id.layout_qd);

        sign.findViewById(R.id.layout_time).performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast is the only sign that the empty term list came back, so the test waits
                // on its text.
                return "暂无学年信息".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The latest dialog may be null or some other dialog; instanceof is false for both, so
        // either counts as the picker not having opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomModelDialog);
        assertEquals("请选择学年", Records.text(sign, R.id.tv_time));
    }
}
