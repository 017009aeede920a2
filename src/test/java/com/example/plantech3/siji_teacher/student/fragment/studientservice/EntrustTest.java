/*
 * Drives the entrust flow under Robolectric against the shared test backend. In the first test one
 * student posts an offer and a second student opens it from the find tab. That student fills time,
 * pay, phone, address and note in EntrustInfoActivity, and the order must then appear in
 * OrderActivity. The second test checks that a start time already past is refused. Names and
 * addresses come from Campus.unique, so rows from earlier runs on the same backend are not
 * matched.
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
import static org.robolectric.Shadows.shadowOf;

/**
 * 委托：在“发现”列表里点别人发布的兼职，填时间、酬金、电话、地址、备注委托给他，之后在“我的订单”里看到
 */
@RunWith(RobolectricTestRunner.class)
public class EntrustTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class; both tests reach the backend, directly or
        // through the screens they open.
        TestBackend.start();
    }

    @Test
    public void entrustingAnOfferStoresTheOrderInMyOrders() throws Exception {
        RegisterBean worker = Campus.newStudent(Campus.unique("兼职人"));
        Campus.postOffer(worker, "8", "下午有空");
        RegisterBean me = Campus.newStudent(Campus.unique("委托人"));
        HomeActivity home = Campus.openServiceTab(me);
        Campus.tab(home, R.id.layout_find);
        Campus.openRowAndPress(Campus.shownList(home), worker.realname, R.id.btn_sure);

        // Pressing the sure button on the worker's row must start EntrustInfoActivity; this same
        // intent is then used to build it, so the entrust screen receives whatever extras the row
        // put there.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EntrustInfoActivity.class.getName(), next.getComponent().getClassName());
        final EntrustInfoActivity entrust = Robolectric.buildActivity(EntrustInfoActivity.class, next).setup().get();
        entrust.findViewById(R.id.layout_time).performClick();
        // A slot late in the day is used so the start lies after the current time, which the
        // second test shows is required; the label must then read 23:58-23:59.
        Campus.pickTime(23, 58, 23, 59);
        assertEquals("23:58-23:59", ((TextView) entrust.findViewById(R.id.tv_time)).getText().toString());
        entrust.findViewById(R.id.layout_money).performClick();
        Campus.choose("8");
        // A unique address is the key used later to find this order's row in the order list.
        String address = Campus.unique("北苑");
        ((EditText) entrust.findViewById(R.id.et_phone)).setText("13977778888");
        ((EditText) entrust.findViewById(R.id.et_adress)).setText(address);
        ((EditText) entrust.findViewById(R.id.ed_input)).setText("放门口");
        entrust.findViewById(R.id.btn_commit).performClick();
        // The result toast is only read once the entrust screen has started finishing.
        TestBackend.waitFor(entrust::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // Looks in the page currently shown by the order pager; that row must carry the worker's
        // name, the taken status and the pay of 8 chosen above.
        View row = Campus.rowWith(Campus.shownPage((ViewPager) orders.findViewById(R.id.id_viewpager)), address);
        assertNotNull(Campus.findText(row, worker.realname));
        assertNotNull(Campus.findText(row, "已接单"));
        assertNotNull(Campus.findText(row, "酬金：8RMB"));
    }

    @Test
    public void aStartTimeInThePastIsRefused() throws Exception {
        Campus.saveStudent(Campus.newStudent(Campus.unique("委托人")));
        // The uuid extra names no real offer; the test stops at picking a time and never submits.
        Intent intent = new Intent().putExtra("uuid", "someone-elses-offer");
        EntrustInfoActivity entrust = Robolectric.buildActivity(EntrustInfoActivity.class, intent).setup().get();
        entrust.findViewById(R.id.layout_time).performClick();
        // Picking 00:00 to 00:01 must raise the refusal toast and leave the time label empty.
        Campus.pickTime(0, 0, 0, 1);

        assertEquals("开始时间必须大于现在时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) entrust.findViewById(R.id.tv_time)).getText().toString());
    }
}
