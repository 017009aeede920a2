/*
 * Robolectric tests for the my-orders screen and its my-jobs tab, run against the test backend.
 * Requests and entrusts are prepared by direct calls through Campus. Rows are then driven by their
 * labelled buttons, and their status text is polled until the backend's answer shows. request and
 * uuidOf tie a unique address to the server-side uuid, so later backend calls and screens find the
 * same order. Completing, rating and cancelling are checked through the list rows and the evaluate
 * and detail screens, along with paging on pull-up and the phone icon's permission flow.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.EvaluateOrderActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.OrderActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.OrderDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的订单、我的兼职：取消、任务完成、评价，各自改变服务器上的状态和列表里的显示；详情里的电话图标打给对方
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Started once for all tests in this class.
     */
    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * 某人发布的需求（地址唯一），返回地址；taker 不为 null 时由他接单（留电话 13955556666）
     */
    private static String request(RegisterBean poster, RegisterBean taker) throws Exception {
        // The unique address is the key that every later lookup and row search relies on.
        String address = Campus.unique("宿舍");
        Campus.postRequest(poster, "8", address, "帮取快递");
        if (taker != null) {
            // Acceptance goes through the backend with a fixed phone number, which the detail
            // screen later shows and dials.
            Campus.call("app/serve/acceptServe", "serveuuid", uuidOf(poster, address), "receiveruuid", taker.uuid,
                    "receiverphone", "13955556666");
        }
        return address;
    }

    /**
     * poster 的“我的订单”里地址为 address 的那一单的 uuid（从服务器读）
     */
    private static String uuidOf(RegisterBean poster, String address) throws Exception {
        // Only the first 30 entries of page 1 are scanned. An address not among them fails with an
        // AssertionError.
        for (Object o : Campus.call("app/partimeentrust/getEntrust", "page", "1", "num", "30", "uuid", poster.uuid)
                .getJSONArray("content")) {
            if (address.equals(((JSONObject) o).getString("address"))) {
                return ((JSONObject) o).getString("uuid");
            }
        }
        throw new AssertionError("没有这一单");
    }

    private static OrderActivity openOrders(RegisterBean student, boolean myJobs) {
        // Saved before setup so the screen lists this student's orders.
        Campus.saveStudent(student);
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        if (myJobs) {
            // The my-jobs tab is opened by clicking its label, then the looper is drained so its
            // page loads.
            orders.findViewById(R.id.tv_myjob).performClick();
            ShadowLooper.idleMainLooper();
        }
        return orders;
    }

    private static View shownList(OrderActivity orders) {
        // The page the pager currently shows holds the list for the selected tab.
        return Campus.shownPage((ViewPager) orders.findViewById(R.id.id_viewpager));
    }

    /**
     * 等列表里含 key 的那一行显示出 status，返回这一行
     */
    private static View rowShowing(final View list, final String key, final String status) throws Exception {
        // Rows are rebuilt as the backend answers, so the row is looked up afresh on every poll,
        // and only once the key text exists.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                View row = Campus.findText(list, key) == null ? null : Campus.rowWith(list, key);
                return row != null && Campus.findText(row, status) != null;
            }
        });
        // Looked up again after the wait, because the row found inside the poll is not kept.
        return Campus.rowWith(list, key);
    }

    private static void press(View row, String label) {
        TextView button = Campus.findText(row, label);
        // Fails naming the missing label rather than throwing on a null button.
        assertNotNull(label, button);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The stars are children of the rating group, in order: stars = 4 clicks the child at index 3.
     * Then the rating is submitted.
     */
    private static void rate(EvaluateOrderActivity evaluate, int stars) {
        ((ViewGroup) evaluate.findViewById(R.id.rat)).getChildAt(stars - 1).performClick();
        evaluate.findViewById(R.id.btn_commit).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void myRequestIsCompletedAndRatedFromMyOrders() throws Exception {
        RegisterBean me = Campus.newStudent(Campus.unique("发单人"));
        RegisterBean taker = Campus.newStudent(Campus.unique("接单人"));
        String address = request(me, taker);
        OrderActivity orders = openOrders(me, false);
        // The taker accepted through the backend, so the row shows 已接单 and the taker's name.
        View row = rowShowing(shownList(orders), address, "已接单");
        assertNotNull(Campus.findText(row, taker.realname));

        // After completing, the same row is polled until it reads 已完成, and only then is rating
        // pressed.
        press(row, "任务完成");
        row = rowShowing(shownList(orders), address, "已完成");
        press(row, "评价订单");
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(EvaluateOrderActivity.class.getName(), next.getComponent().getClassName());
        final EvaluateOrderActivity evaluate = Robolectric.buildActivity(EvaluateOrderActivity.class, next).setup().get();
        // Waits until the evaluate screen has loaded the other party's details before rating.
        Campus.waitForText(evaluate.findViewById(R.id.tv_order_number), "已成功接单1");
        rate(evaluate, 4);
        // Four stars show the label (好).
        assertEquals("(好)", ((TextView) evaluate.findViewById(R.id.tv_order)).getText().toString());
        // On success the evaluate screen finishes itself and starts OrderActivity again.
        TestBackend.waitFor(evaluate::isFinishing);
        assertEquals(OrderActivity.class.getName(), shadowOf(evaluate).getNextStartedActivity().getComponent().getClassName());

        // 评价过的单：列表里没有按钮了，详情里是 4 星（好）
        orders = openOrders(me, false);
        // A fresh screen reloads from the backend. Once the order is rated, the row has no finish
        // button, and its detail shows the stored rating.
        row = rowShowing(shownList(orders), address, "已完成");
        assertEquals(View.GONE, row.findViewById(R.id.btn_finish).getVisibility());
        row.performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        Campus.waitForText(detail.findViewById(R.id.tv_order), "(好)");
    }

    @Test
    public void cancellingAnUntakenRequestClosesIt() throws Exception {
        RegisterBean me = Campus.newStudent(Campus.unique("发单人"));
        String address = request(me, null);
        OrderActivity orders = openOrders(me, false);
        // With no taker the row offers cancelling. Afterwards it reads 订单已关闭 and has no action
        // button.
        View row = rowShowing(shownList(orders), address, "未接单");

        press(row, "取消订单");
        row = rowShowing(shownList(orders), address, "订单已关闭");
        assertEquals(View.GONE, row.findViewById(R.id.btn_finish).getVisibility());
    }

    @Test
    public void myOfferEntrustedBySomeoneIsCompletedAndRatedFromMyJobs() throws Exception {
        RegisterBean me = Campus.newStudent(Campus.unique("兼职人"));
        RegisterBean client = Campus.newStudent(Campus.unique("委托人"));
        Campus.postOffer(me, "10", "带饭");
        // Keeps the uuid of the last offer listed. That is the one just posted by a student who
        // has posted nothing else.
        String offer = null;
        for (Object o : Campus.call("app/parttime/getParttime", "page", "1", "num", "30", "uuid", me.uuid).getJSONArray("content")) {
            offer = ((JSONObject) o).getString("uuid");
        }
        // The entrust runs for one hour starting one hour from now. client is the entrusting side
        // and me owns the offer.
        long start = System.currentTimeMillis() + Campus.HOUR;
        String address = Campus.unique("食堂门口");
        Campus.call("app/partimeentrust/addParttimeEntrustInfo", "entrustuuid", client.uuid, "parttimeuuid", offer,
                "serverstarttime", "" + start, "serverendtime", "" + (start + Campus.HOUR), "phone", "13900001111",
                "address", address, "pay", "7", "content", "两份");
        // me is the worker here, so the order shows up under the my-jobs tab with the client's
        // name.
        OrderActivity orders = openOrders(me, true);
        View row = rowShowing(shownList(orders), address, "已接单");
        assertNotNull(Campus.findText(row, client.realname));

        press(row, "任务完成");
        row = rowShowing(shownList(orders), address, "已完成");
        press(row, "评价订单");
        final EvaluateOrderActivity evaluate = Robolectric.buildActivity(EvaluateOrderActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        Campus.waitForText(evaluate.findViewById(R.id.tv_name), client.realname);
        rate(evaluate, 5);
        TestBackend.waitFor(evaluate::isFinishing);

        orders = openOrders(me, true);
        row = rowShowing(shownList(orders), address, "已完成");
        assertEquals(View.GONE, row.findViewById(R.id.btn_finish).getVisibility());
    }

    @Test
    public void aRequestITookIsCompletedAndRatedFromMyJobs() throws Exception {
        RegisterBean poster = Campus.newStudent(Campus.unique("发单人"));
        RegisterBean me = Campus.newStudent(Campus.unique("接单人"));
        // Here me is the taker, so the request appears under my jobs with the poster's name.
        String address = request(poster, me);
        OrderActivity orders = openOrders(me, true);
        View row = rowShowing(shownList(orders), address, "已接单");
        assertNotNull(Campus.findText(row, poster.realname));

        press(row, "任务完成");
        row = rowShowing(shownList(orders), address, "已完成");
        press(row, "评价订单");
        final EvaluateOrderActivity evaluate = Robolectric.buildActivity(EvaluateOrderActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        Campus.waitForText(evaluate.findViewById(R.id.tv_name), poster.realname);
        rate(evaluate, 3);
        TestBackend.waitFor(evaluate::isFinishing);

        orders = openOrders(me, true);
        row = rowShowing(shownList(orders), address, "已完成");
        assertEquals(View.GONE, row.findViewById(R.id.btn_finish).getVisibility());
    }

    @Test
    public void pullingUpMyOrdersLoadsTheNextPage() throws Exception {
        RegisterBean me = Campus.newStudent(Campus.unique("发单人"));
        // first is the oldest of 31 untaken requests. Only the first page of 30 is shown at the
        // start.
        String first = request(me, null);
        for (int i = 0; i < 30; i++) {
            request(me, null);
        }
        OrderActivity orders = openOrders(me, false);
        View list = shownList(orders);
        Campus.waitForText(list, "未接单");
        // Exactly one page of 30 rows is on screen before pulling up.
        assertEquals(30, rows(list));

        // 滑到底再往上拉
        Campus.pullUp(list);
        // Pulling up appends the next page, which holds first, giving 31 rows.
        Campus.waitForText(list, first);
        assertEquals(31, rows(list));
    }

    @Test
    public void finishingAJobAfterPullingUpKeepsTheFirstPageOfMyJobs() throws Exception {
        RegisterBean poster = Campus.newStudent(Campus.unique("发单人"));
        RegisterBean me = Campus.newStudent(Campus.unique("接单人"));
        // Thirty-one requests accepted by me. last, the newest, is on the first page, and first
        // only arrives with page 2.
        String first = request(poster, me);
        String last = null;
        for (int i = 0; i < 30; i++) {
            last = request(poster, me);
        }
        OrderActivity orders = openOrders(me, true);
        View list = shownList(orders);
        rowShowing(list, last, "已接单");

        Campus.pullUp(list);
        Campus.waitForText(list, first);

        // 第一页里最新的那一单完成后，列表重新加载，它仍在列表里
        press(Campus.rowWith(list, last), "任务完成");
        rowShowing(list, last, "已完成");
    }

    /**
     * Counts laid-out children of the RecyclerView that contain the 收货地址 label. Children without
     * that label are not counted as rows.
     */
    private static int rows(View list) {
        RecyclerView recycler = Campus.find(list, RecyclerView.class);
        int rows = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows += Campus.findText(recycler.getChildAt(i), "收货地址") != null ? 1 : 0;
        }
        return rows;
    }

    @Test
    public void aFinishedOrderOpensStraightOnItsRating() throws Exception {
        RegisterBean me = Campus.newStudent(Campus.unique("发单人"));
        String address = request(me, Campus.newStudent(Campus.unique("接单人")));
        // Finished through the backend without a rating, then opened from its row in the list.
        Campus.call("app/serve/finishServe", "serveuuid", uuidOf(me, address), "type", "1");
        OrderActivity orders = openOrders(me, false);
        rowShowing(shownList(orders), address, "已完成").performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();

        // For this finished, unrated order the detail screen finishes itself and starts the
        // evaluate screen.
        TestBackend.waitFor(detail::isFinishing);
        assertEquals(EvaluateOrderActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePhoneIconCallsTheOtherPartyOnceCallingIsAllowed() throws Exception {
        RegisterBean me = Campus.newStudent(Campus.unique("发单人"));
        String address = request(me, Campus.newStudent(Campus.unique("接单人")));
        Campus.saveStudent(me);
        // Opened directly with the order uuid and the same type value this class passes to
        // finishServe.
        Intent intent = new Intent().putExtra("uuid", uuidOf(me, address)).putExtra("type", "1");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Waits for the taker's phone number that was set in request.
        Campus.waitForText(detail.findViewById(R.id.tv_phone), "13955556666");

        // 第一次点只申请打电话的权限
        detail.findViewById(R.id.iv_phone).performClick();
        // Without the permission, the click only requests CALL_PHONE and starts nothing.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // Granting it for the application lets the second click start ACTION_CALL with the taker's
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.iv_phone).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13955556666", call.getDataString());
    }

    @Test
    public void ratingWithoutStarsIsRefused() throws Exception {
        RegisterBean me = Campus.newStudent(Campus.unique("发单人"));
        String address = request(me, Campus.newStudent(Campus.unique("接单人")));
        String uuid = uuidOf(me, address);
        Campus.call("app/serve/finishServe", "serveuuid", uuid, "type", "1");
        Campus.saveStudent(me);
        Intent intent = new Intent().putExtra("uuid", uuid).putExtra("type", "1");
        // Opened directly for a finished order, then submitted without touching the rating stars.
        EvaluateOrderActivity evaluate = Robolectric.buildActivity(EvaluateOrderActivity.class, intent).setup().get();
        ((Button) evaluate.findViewById(R.id.btn_commit)).performClick();

        assertEquals("评价不能没有星级", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal.
        assertFalse(evaluate.isFinishing());
    }
}
