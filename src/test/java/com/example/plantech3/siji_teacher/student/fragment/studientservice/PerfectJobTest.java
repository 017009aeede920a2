/*
 * Tests taking on another student's request. One student posts a courier request through the
 * backend. A second student opens the service tab, finds the row by its address in the
 * campus-part-time list and presses its accept button. The PerfectJobActivity that starts is built
 * from that same intent, filled in and committed, and OrderActivity's my-jobs tab must then show
 * the row as taken with the poster's name. A second case checks that a poster who presses accept
 * on their own request gets only a toast and no screen starts.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.OrderActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 接单：在“校园兼职”列表里点别人发布的需求，填手机号接下，之后在“我的兼职”里看到
 */
@RunWith(RobolectricTestRunner.class)
public class PerfectJobTest {

    @BeforeClass
    public static void startServer() {
        // Started once before any test in the class, since every test here posts and reads through
        // it.
        TestBackend.start();
    }

    @Test
    public void takingOnARequestAcceptsItAndListsItInMyJobs() throws Exception {
        RegisterBean poster = Campus.newStudent(Campus.unique("发单人"));
        String address = Campus.unique("东区宿舍");
        Campus.postRequest(poster, "8", address, "帮取快递");
        RegisterBean taker = Campus.newStudent(Campus.unique("接单人"));
        HomeActivity home = Campus.openServiceTab(taker);
        Campus.tab(home, R.id.layout_school);
        // The address is what ties the row back to the posted request, so it is made unique above
        // and reused here and in the my-jobs lookup.
        Campus.openRowAndPress(Campus.shownList(home), address, R.id.btn_sure);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PerfectJobActivity.class.getName(), next.getComponent().getClassName());
        // Building the activity from the captured intent hands it the extras the list put on it.
        final PerfectJobActivity perfect = Robolectric.buildActivity(PerfectJobActivity.class, next).setup().get();
        assertEquals(taker.realname, ((TextView) perfect.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) perfect.findViewById(R.id.tv_phone)).setText("13955556666");
        perfect.findViewById(R.id.btn_commit).performClick();
        // Waits until the form closes itself before reading orders, since reading earlier could
        // find the request not yet taken.
        TestBackend.waitFor(perfect::isFinishing);

        // 需求从列表里撤下，出现在“我的兼职”里：已接单
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        orders.findViewById(R.id.tv_myjob).performClick();
        View row = Campus.rowWith(Campus.shownPage((ViewPager) orders.findViewById(R.id.id_viewpager)), address);
        assertNotNull(Campus.findText(row, "已接单"));
        assertNotNull(Campus.findText(row, poster.realname));
    }

    @Test
    public void takingOnOnesOwnRequestIsRefused() throws Exception {
        RegisterBean poster = Campus.newStudent(Campus.unique("发单人"));
        String address = Campus.unique("西区宿舍");
        Campus.postRequest(poster, "8", address, "帮取快递");
        HomeActivity home = Campus.openServiceTab(poster);
        Campus.tab(home, R.id.layout_school);
        Campus.openRowAndPress(Campus.shownList(home), address, R.id.btn_sure);

        // The refusal happens on the list screen itself, so the checks are the toast and the
        // absence of any started activity.
        assertEquals("自己不可以接受自己的任务", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
