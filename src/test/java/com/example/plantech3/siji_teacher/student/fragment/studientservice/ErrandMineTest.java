/*
 * Covers the poster's side of errands in MineServiceActivity and ServiceInfoActivity under
 * Robolectric against the shared test backend. Each test seeds its own poster and requests. Where
 * needed, the verified student takes a request and the mission is finished on the backend. The
 * tests then press row buttons, dialogs and the rating popup, waiting for the row status to
 * change. Each outcome is checked against the request's status on the backend. Lists reload
 * asynchronously, so every check after an action waits for a status instead of reading the row at
 * once.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.MineServiceActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.ServiceInfoActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * 我的需求（MineServiceActivity）：按状态分的页签；取消、删除、举报、确认完成、评价、联系对方
 */
@RunWith(RobolectricTestRunner.class)
public class ErrandMineTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class before any test runs.
        TestBackend.start();
    }

    /**
     * Replaced on every openTab call, so it always holds the screen most recently opened.
     */
    private MineServiceActivity mMine;

    /**
     * 以 owner 从校园跑腿打开“我的发布”，点页签 tabId，返回正显示的列表
     */
    private ListView openTab(RegisterBean owner, int tabId) throws Exception {
        // Runs the main looper after opening and after the tab click, so the pager has switched
        // before the shown page is read.
        mMine = Errands.openFromErrands(owner, R.id.btn_mine_service, MineServiceActivity.class);
        ShadowLooper.idleMainLooper();
        mMine.findViewById(tabId).performClick();
        ShadowLooper.idleMainLooper();
        return (ListView) Campus.shownPage((ViewPager) mMine.findViewById(R.id.vp_mine_service))
                .findViewById(R.id.lv_service_kuaidi);
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.tv_mine_service_status)).getText().toString();
    }

    private static void press(ListView list, String place, int buttonId) throws Exception {
        // Runs the main looper after the click, so any dialog or popup it raises exists before the
        // next step.
        Errands.row(list, place).findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * 等到含 place 的那一行显示状态 text
     */
    private static View waitForStatus(final ListView list, final String place, final String text) throws Exception {
        // Both checks are needed: the row may be missing while the list reloads, and a present row
        // may still show the old status.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Campus.findText(list, place) != null && text.equals(status(Errands.row(list, place)));
            }
        });
        return Errands.row(list, place);
    }

    /**
     * owner 发布一条需求，已实名的同学接下并说已完成（需求“待完成”）
     */
    private static String postTakenAndDone(RegisterBean owner, String place) throws Exception {
        String serviceUUID = Errands.post(owner, place);
        // The verified student takes the request, and the mission is finished on the backend as if
        // the taker had reported it done.
        String missionUUID = Errands.pick(owner, serviceUUID, Errands.login(Errands.VERIFIED_PHONE));
        Campus.call("app/service/mission/finish", "missionUUID", missionUUID, "serviceUUID", serviceUUID);
        return serviceUUID;
    }

    /**
     * 在评价弹窗里点第 stars 颗星（0 为不点），提交
     */
    private static void rate(int stars) {
        PopupWindow popup = Errands.latestPopup();
        // Stars count from 1, so rate(4) clicks the child at index 3 of the rating view; 0 clicks
        // none and submits with no stars.
        if (stars > 0) {
            ((ViewGroup) popup.getContentView().findViewById(R.id.rat_evaluae_pop)).getChildAt(stars - 1).performClick();
        }
        popup.getContentView().findViewById(R.id.tv_evaluae_pop).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPendingRequestIsCancelledThenDeleted() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String place = Campus.unique("驿站");
        String serviceUUID = Errands.post(owner, place);
        ListView list = openTab(owner, R.id.tv_mine_all);
        // A fresh request must show 待接单 before the right button cancels it.
        waitForStatus(list, place, "待接单");

        press(list, place, R.id.tv_order_status_right);
        Errands.confirm();
        Errands.waitForToast("取消成功");
        waitForStatus(list, place, "已取消");
        // After cancelling, the backend must show status 1; the left button then deletes the
        // request.
        assertEquals("1", Errands.detail(serviceUUID, owner).getString("status"));

        press(list, place, R.id.tv_order_status_left);
        Errands.confirm();
        Errands.waitForToast("删除成功");
        assertNull(Campus.findText(list, place));
        // After deletion the poster's own request list must be empty.
        assertEquals(0, Errands.mine(owner).size());
    }

    @Test
    public void eachTabListsItsOwnStatus() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String pending = Campus.unique("待接的");
        Errands.post(owner, pending);
        String taken = Campus.unique("接走的");
        Errands.pick(owner, Errands.post(owner, taken), Errands.login(Errands.VERIFIED_PHONE));

        // The taken tab must list only the taken request, and the pending tab only the other one.
        ListView list = openTab(owner, R.id.tv_already_order);
        waitForStatus(list, taken, "已接单");
        assertNull(Campus.findText(list, pending));
        list = openTab(owner, R.id.tv_pending_order);
        waitForStatus(list, pending, "待接单");
        assertNull(Campus.findText(list, taken));
    }

    @Test
    public void reportingTheTakerPutsTheRequestOnHold() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String place = Campus.unique("驿站");
        // The request is taken and reported done, so it appears in the tab for requests to be
        // completed.
        String serviceUUID = postTakenAndDone(owner, place);
        ListView list = openTab(owner, R.id.tv_stay_complete);
        waitForStatus(list, place, "待完成");

        // On such a row the left button reports the taker; no confirmation is pressed before
        // waiting for the toast.
        press(list, place, R.id.tv_order_status_left);
        Errands.waitForToast("举报成功");
        waitForStatus(list, place, "待处理");
        // A reported request must show 待处理 and backend status 7.
        assertEquals("7", Errands.detail(serviceUUID, owner).getString("status"));
    }

    @Test
    public void confirmingAndRatingCompletesTheRequest() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String place = Campus.unique("驿站");
        String serviceUUID = postTakenAndDone(owner, place);
        ListView list = openTab(owner, R.id.tv_mine_all);
        waitForStatus(list, place, "待完成");

        press(list, place, R.id.tv_order_status_right);
        // Confirming completion warns that it cannot be undone; after confirming, the backend must
        // show status 5.
        assertEquals("确定对方已完成该任务？\n（完成后不可撤回）", ((TextView) Errands.latestPopup().getContentView()
                .findViewById(R.id.tv_pop_content)).getText().toString());
        Errands.confirm();
        waitForStatus(list, place, "待评价");
        assertEquals("5", Errands.detail(serviceUUID, owner).getString("status"));

        press(list, place, R.id.tv_order_status_right);
        // Four stars are submitted; the backend must then hold status 6 and rating 4, and the left
        // button becomes delete.
        rate(4);
        Errands.waitForToast("评价成功");
        View row = waitForStatus(list, place, "已完成");
        assertEquals("删除订单", ((TextView) row.findViewById(R.id.tv_order_status_left)).getText().toString());
        JSONObject rated = Errands.detail(serviceUUID, owner);
        assertEquals("6", rated.getString("status"));
        assertEquals("4", rated.getString("rating"));
    }

    @Test
    public void ratingWithoutTouchingAStarIsRefused() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String place = Campus.unique("驿站");
        String serviceUUID = postTakenAndDone(owner, place);
        // The poster's finish is sent straight to the backend with the mission uuid read from the
        // request and the taker's uuid, so the request waits for a rating.
        Campus.call("app/service/finish", "serviceUUID", serviceUUID, "missionUUID",
                Errands.detail(serviceUUID, owner).getString("missionUUID"), "receiverUUID",
                Errands.login(Errands.VERIFIED_PHONE).uuid);
        ListView list = openTab(owner, R.id.tv_stay_evaluate);
        waitForStatus(list, place, "待评价");

        press(list, place, R.id.tv_order_status_right);
        // Submitting without a star must be refused; the row keeps 待评价 and the backend keeps
        // status 5.
        rate(0);
        Errands.waitForToast("评价不能没有星级");
        assertEquals("待评价", status(Errands.row(list, place)));
        assertEquals("5", Errands.detail(serviceUUID, owner).getString("status"));
    }

    @Test
    public void aTakenRequestOpensItsDetailWhereTheTakerCanBeCalled() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String place = Campus.unique("驿站");
        // The taker is logged in before posting so the test can later compare that student's name
        // and phone with the detail.
        RegisterBean taker = Errands.login(Errands.VERIFIED_PHONE);
        String serviceUUID = Errands.post(owner, place);
        Errands.pick(owner, serviceUUID, taker);
        ListView list = openTab(owner, R.id.tv_already_order);
        Errands.clickRow(list, place);
        Intent next = Errands.nextStarted();
        assertEquals(ServiceInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(serviceUUID, next.getStringExtra("serviceUUID"));

        final ServiceInfoActivity info = Robolectric.buildActivity(ServiceInfoActivity.class, next).setup().get();
        // The right button must read 联系对方 once the detail has loaded; pressing it dials the
        // taker's phone.
        Campus.waitForText(info.findViewById(R.id.btn_bottom_right), "联系对方");
        assertEquals(taker.realname, ((TextView) info.findViewById(R.id.tv_receiver_name)).getText().toString());
        info.findViewById(R.id.btn_bottom_right).performClick();
        Intent dial = Errands.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + taker.phone, dial.getDataString());
    }

    @Test
    public void inTheDetailRatingWithoutAStarIsRefusedAndWithStarsCompletes() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String serviceUUID = postTakenAndDone(owner, Campus.unique("驿站"));
        // The poster is stored as the current user before the detail is built.
        CommonUserHelper.saveUserData(owner);
        final ServiceInfoActivity info = Robolectric.buildActivity(ServiceInfoActivity.class,
                new Intent().putExtra("serviceUUID", serviceUUID)).setup().get();
        final TextView state = info.findViewById(R.id.tv_service_info_status);
        Campus.waitForText(state, "待完成");
        // 详情页打开时 onCreate、onResume 各取一次详情：两次都答完再点，免得晚到的那次把"待评价"又改回"待完成"
        TestBackend.waitForAnswers();
        // The right button first confirms completion, after which the status must read 待评价.
        info.findViewById(R.id.btn_bottom_right).performClick();
        Errands.confirm();
        Campus.waitForText(state, "待评价");

        info.findViewById(R.id.btn_bottom_right).performClick();
        // Rating with no star must be refused and leave the status as it was.
        rate(0);
        Errands.waitForToast("评价不能没有星级");
        assertEquals("待评价", state.getText().toString());
        info.findViewById(R.id.btn_bottom_right).performClick();
        // Five stars must complete the request, show the rating label (非常好) and leave backend
        // status 6.
        rate(5);
        Campus.waitForText(state, "已完成");
        assertEquals("(非常好)", ((TextView) info.findViewById(R.id.tv_rat_name)).getText().toString());
        assertEquals("6", Errands.detail(serviceUUID, owner).getString("status"));
    }
}
