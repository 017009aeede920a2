/*
 * Covers the taker's side of errands in MineJobActivity and JobInfoActivity under Robolectric
 * against the shared test backend. Each test first calls taken, which has a fresh poster post a
 * request and the verified student take it. That call also sets the static taker that openTab,
 * missions and openInfo read. The tests then finish, delete or call from the list and the detail,
 * and check mission and request status on the backend. Steps the tests do not drive through
 * screens are pushed straight to the backend with Campus.call.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.JobInfoActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.MineJobActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * 我的跑腿（MineJobActivity）：接下的单按状态分页签；完成、删除；详情里完成和给发单人打电话
 */
@RunWith(RobolectricTestRunner.class)
public class ErrandJobTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class before any test runs.
        TestBackend.start();
    }

    /**
     * Set by taken and read by every other helper, so each test calls taken before opening any
     * screen.
     */
    private static RegisterBean sTaker;

    /**
     * 新发单人发布一条需求，种子里已实名的同学接下；返回 {发单人, 明细 uuid, 需求 uuid}
     */
    private static Object[] taken(String place) throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String serviceUUID = Errands.post(owner, place);
        // The taker is the student behind the verified phone, so every test acts as the same
        // account.
        sTaker = Errands.login(Errands.VERIFIED_PHONE);
        return new Object[]{owner, Errands.pick(owner, serviceUUID, sTaker), serviceUUID};
    }

    /**
     * 以接单人从校园跑腿打开“我的接单”，点页签 tabId，返回正显示的列表
     */
    private static ListView openTab(int tabId) throws Exception {
        // Runs the main looper after opening and after the tab click, so the pager has switched
        // before the shown page is read.
        MineJobActivity mine = Errands.openFromErrands(sTaker, R.id.btn_mine_job, MineJobActivity.class);
        ShadowLooper.idleMainLooper();
        mine.findViewById(tabId).performClick();
        ShadowLooper.idleMainLooper();
        return (ListView) Campus.shownPage((ViewPager) mine.findViewById(R.id.vp_mine_job)).findViewById(R.id.lv_service_kuaidi);
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.tv_mine_job_status)).getText().toString();
    }

    /**
     * 后台替身里接单人某状态的明细
     */
    private static JSONArray missions(String status) throws Exception {
        // Asks for up to 100 missions of one status on page 1 for the taker, from the backend
        // directly.
        return Campus.call("app/service/missions", "page", "1", "num", "100", "status", status, "userUUID", sTaker.uuid)
                .getJSONArray("content");
    }

    private static String missionStatus(String missionUUID) throws Exception {
        return Campus.call("app/service/missionDetail", "uuid", missionUUID).getJSONObject("content").getString("status");
    }

    private static JobInfoActivity openInfo(String missionUUID, final String status) throws Exception {
        // The taker is stored as the current user before the detail is built.
        CommonUserHelper.saveUserData(sTaker);
        final JobInfoActivity info = Robolectric.buildActivity(JobInfoActivity.class,
                new Intent().putExtra("uuid", missionUUID)).setup().get();
        // Returns once the status label shows the expected text, meaning the detail answer
        // arrived.
        Campus.waitForText(info.findViewById(R.id.tv_job_info_status), status);
        return info;
    }

    @Test
    public void finishingAnErrandMovesItToAwaitingTheRating() throws Exception {
        final String place = Campus.unique("驿站");
        Object[] errand = taken(place);
        // The tab for errands still to be completed must list the new mission as 待完成 with a
        // complete button on the right.
        final ListView list = openTab(R.id.tv_stay_complete_job);
        View row = Errands.row(list, place);
        assertEquals("待完成", status(row));
        assertEquals("完成兼职", ((TextView) row.findViewById(R.id.tv_order_status_right)).getText().toString());

        row.findViewById(R.id.tv_order_status_right).performClick();
        ShadowLooper.idleMainLooper();
        // Finishing asks for confirmation; the row then leaves this tab.
        Errands.confirm();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Campus.findText(list, place) == null;
            }
        });
        // The backend must show mission status 2 and request status 4; the mission now sits in the
        // rating tab.
        assertEquals("2", missionStatus((String) errand[1]));
        assertEquals("4", Errands.detail((String) errand[2], (RegisterBean) errand[0]).getString("status"));
        ListView toRate = openTab(R.id.tv_stay_evaluate_job);
        assertEquals("待评价", status(Errands.row(toRate, place)));
    }

    @Test
    public void aCompletedErrandIsDeletedFromMyErrands() throws Exception {
        String place = Campus.unique("驿站");
        Object[] errand = taken(place);
        RegisterBean owner = (RegisterBean) errand[0];
        String serviceUUID = (String) errand[2];
        String missionUUID = (String) errand[1];
        // Drives the mission through finish, the poster's finish and a rating of 5 on the backend,
        // so the row shows 已完成 without using the screens.
        Campus.call("app/service/mission/finish", "missionUUID", missionUUID, "serviceUUID", serviceUUID);
        Campus.call("app/service/finish", "serviceUUID", serviceUUID, "missionUUID", missionUUID, "receiverUUID", sTaker.uuid);
        Campus.call("app/service/evaluate", "serviceUUID", serviceUUID, "missionUUID", missionUUID, "receiverUUID", sTaker.uuid,
                "rating", "5");
        final ListView list = openTab(R.id.tv_mine_job_all);
        View row = Errands.row(list, place);
        assertEquals("已完成", status(row));

        // The left button on a completed row deletes it after confirmation.
        row.findViewById(R.id.tv_order_status_left).performClick();
        ShadowLooper.idleMainLooper();
        Errands.confirm();
        Errands.waitForToast("删除成功");
        assertNull(Campus.findText(list, place));
        // The mission uuid must be gone from the status -1 listing, while the request keeps status
        // 6.
        assertFalse(missions("-1").toJSONString().contains(missionUUID));
        assertEquals("6", Errands.detail(serviceUUID, owner).getString("status"));
    }

    @Test
    public void theDetailOpensFromTheListAndFinishesTheErrand() throws Exception {
        String place = Campus.unique("驿站");
        Object[] errand = taken(place);
        // Clicking the row must open JobInfoActivity with the mission uuid as the uuid extra.
        Errands.clickRow(openTab(R.id.tv_mine_job_all), place);
        Intent next = Errands.nextStarted();
        assertEquals(JobInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(errand[1], next.getStringExtra("uuid"));

        JobInfoActivity info = Robolectric.buildActivity(JobInfoActivity.class, next).setup().get();
        final TextView state = info.findViewById(R.id.tv_job_info_status);
        Campus.waitForText(state, "待完成");
        assertEquals(place, ((TextView) info.findViewById(R.id.tv_job_info_destiantion)).getText().toString());
        info.findViewById(R.id.btn_job_info).performClick();
        // The bottom button changes its text once the finish answer arrives; the status must then
        // read 待评价 and the button be disabled.
        Campus.waitForText(info.findViewById(R.id.btn_job_info), "等待对方评价");
        assertEquals("待评价", state.getText().toString());
        assertFalse(info.findViewById(R.id.btn_job_info).isEnabled());
        assertEquals("2", missionStatus((String) errand[1]));
    }

    @Test
    public void theEmployerIsCalledFromTheDetail() throws Exception {
        Object[] errand = taken(Campus.unique("驿站"));
        RegisterBean owner = (RegisterBean) errand[0];
        JobInfoActivity info = openInfo((String) errand[1], "待完成");

        // Tapping the status label raises a dialog offering to call the poster's phone; its sure
        // button starts a dial intent for that number.
        info.findViewById(R.id.tv_job_info_status).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否拨打" + owner.phone + "？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_sure).performClick();
        Intent dial = Errands.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + owner.phone, dial.getDataString());
    }
}
