/*
 * Robolectric tests that drive the errand-posting form against a test backend started once per
 * class. Each test checks both what the screen shows and the stored request, read back through
 * Errands. The helpers here wrap the form: pickTime opens the time dialog before Errands fills its
 * pickers, and commit clicks submit and drains the main looper. openInfo and republish cover the
 * detail screen's resend path for cancelled and expired requests. Times come from
 * Errands.minutesAhead, so a submitted start can be compared exactly with the stored startTime
 * string.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.bean.student.ServiceBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.AddServiceActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.CampusServiceActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.MineServiceActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.ServiceInfoActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发布跑腿需求（AddServiceActivity）：从服务页签进校园跑腿，新发布一条，在我的发布里看到；已取消或已过期的重新发布
 */
@RunWith(RobolectricTestRunner.class)
public class ErrandPostTest {

    /**
     * Runs once before any test in the class. Every test talks to this backend, both through
     * Campus and Errands calls and through the activities' own requests.
     */
    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    private static AddServiceActivity openForm(RegisterBean owner) throws Exception {
        // Saves owner as the current user, opens the campus errands screen and clicks its publish
        // button, so the form starts the same way it does from that screen.
        return Errands.openFromErrands(owner, R.id.btn_add_service, AddServiceActivity.class);
    }

    private static void setText(AddServiceActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void pickTime(AddServiceActivity form, long start, long end) {
        // The dialog only exists once the layout click is handled and the looper drained.
        // Errands.pickTime then works on the latest dialog, so these steps must run in this order.
        form.findViewById(R.id.layout_time).performClick();
        ShadowLooper.idleMainLooper();
        Errands.pickTime(start, end);
    }

    private static void commit(AddServiceActivity form) {
        // Idling runs the form's checks and any posted work. Callers then read the latest toast or
        // wait for the backend's answer.
        form.findViewById(R.id.btn_commit).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * 以发布人打开需求详情，等它显示出状态 status
     */
    private static ActivityController<ServiceInfoActivity> openInfo(RegisterBean owner, String serviceUUID, final String status) throws Exception {
        // Saving the user before building makes the detail screen load as the owner. That decides
        // which status and bottom button it shows.
        CommonUserHelper.saveUserData(owner);
        final ActivityController<ServiceInfoActivity> controller = Robolectric.buildActivity(ServiceInfoActivity.class,
                new Intent().putExtra("serviceUUID", serviceUUID)).setup();
        final ServiceInfoActivity info = controller.get();
        // The detail arrives asynchronously from the backend, so the status text is polled until
        // it equals status instead of being read once after setup.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.equals(((TextView) info.findViewById(R.id.tv_service_info_status)).getText().toString());
            }
        });
        return controller;
    }

    /**
     * 在详情里点右下按钮（重新发送/重新发布），打开带着原需求的表单，重选时间后提交，返回选的开始时间
     */
    private static long republish(ServiceInfoActivity info, String serviceUUID, String place) throws Exception {
        // The click is expected to start the form with from=info and the original ServiceBean.
        // nextStarted reads that intent from the application, not from the detail activity.
        info.findViewById(R.id.btn_bottom_right).performClick();
        Intent next = Errands.nextStarted();
        assertEquals(AddServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("info", next.getStringExtra("from"));
        assertEquals(serviceUUID, ((ServiceBean) next.getSerializableExtra("bean")).serviceUUID);
        final AddServiceActivity form = Robolectric.buildActivity(AddServiceActivity.class, next).setup().get();
        assertEquals(place, ((EditText) form.findViewById(R.id.ev_service_place)).getText().toString());
        // The place is carried over but the time box starts empty, so a new period must be picked
        // before submitting.
        assertEquals("", ((TextView) form.findViewById(R.id.tv_time)).getText().toString());

        // Three minutes ahead with seconds cleared: at 10:15:37 this gives 10:18:00, and the
        // period ends an hour later at 11:18:00. The caller compares the returned start with the
        // stored one.
        long start = Errands.minutesAhead(3);
        pickTime(form, start, Errands.minutesAhead(63));
        commit(form);
        Errands.waitForToast("发布成功");
        assertTrue(form.isFinishing());
        return start;
    }

    @Test
    public void aStudentPostsACourierRequestFromTheServiceTabAndSeesItInMyRequests() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String place = Campus.unique("菜鸟驿站");
        // Walks the real navigation: service tab, then campus errands, then the publish button.
        // Each next screen is built from the intent the previous one started.
        HomeActivity home = Campus.openServiceTab(owner);
        home.findViewById(R.id.btn_campus_service).performClick();
        CampusServiceActivity errands = Robolectric.buildActivity(CampusServiceActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        errands.findViewById(R.id.btn_add_service).performClick();
        AddServiceActivity form = Robolectric.buildActivity(AddServiceActivity.class,
                shadowOf(errands).getNextStartedActivity()).setup().get();
        // The form is prefilled from the saved user's real name and phone.
        assertEquals(owner.realname, ((EditText) form.findViewById(R.id.edit_name)).getText().toString());
        assertEquals(owner.phone, ((EditText) form.findViewById(R.id.et_phone)).getText().toString());

        form.findViewById(R.id.layout_type).performClick();
        Errands.choose("代取快递");
        setText(form, R.id.ev_service_name, "B-2048");
        setText(form, R.id.ev_service_place, place);
        setText(form, R.id.et_adress, "北苑5栋");
        // The start must be after now, as aStartInThePastIsNotTaken shows, so two minutes ahead is
        // used.
        long start = Errands.minutesAhead(2);
        pickTime(form, start, Errands.minutesAhead(62));
        form.findViewById(R.id.layout_money).performClick();
        Errands.choose("5");
        setText(form, R.id.ed_input, "放门口");
        commit(form);
        Errands.waitForToast("发布成功");
        assertTrue(form.isFinishing());

        // Index 0 is the newest request, and it is the only one this fresh student has. The 代取快递
        // choice is expected to be stored as type "8", and a new request as status "0".
        JSONObject posted = Errands.mine(owner).getJSONObject(0);
        assertEquals("8", posted.getString("type"));
        assertEquals("0", posted.getString("status"));
        assertEquals("B-2048", posted.getString("accessCode"));
        assertEquals(place, posted.getString("destinationAddress"));
        assertEquals("北苑5栋", posted.getString("userAddress"));
        assertEquals("5", posted.getString("reward"));
        // Because minutesAhead drops seconds, the picked start round-trips exactly and can be
        // compared as a string.
        assertEquals("" + start, posted.getString("startTime"));

        errands.findViewById(R.id.btn_mine_service).performClick();
        MineServiceActivity mine = Robolectric.buildActivity(MineServiceActivity.class,
                shadowOf(errands).getNextStartedActivity()).setup().get();
        // The list loads asynchronously, so this waits until the unique place shows up in the
        // my-requests pager.
        Campus.waitForText(mine.findViewById(R.id.vp_mine_service), place);
    }

    @Test
    public void anEmptyNameAsksForTheRecipientsName() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        AddServiceActivity form = openForm(owner);
        // The other fields are still empty, yet the toast asks for the name, so the name check
        // comes before theirs.
        setText(form, R.id.edit_name, "");
        commit(form);

        assertEquals("请输入收件人的姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Nothing reached the backend: the owner still has no requests.
        assertEquals(0, Errands.mine(owner).size());
    }

    @Test
    public void aPrintRequestAsksForTheNumberOfCopies() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        AddServiceActivity form = openForm(owner);
        form.findViewById(R.id.layout_type).performClick();
        Errands.choose("打印复印");
        // Choosing printing relabels the name field as the number of copies. That field is left
        // empty while the other required fields are filled, so it is the check that must fail.
        assertEquals("打印份数", ((TextView) form.findViewById(R.id.tv_service_name)).getText().toString());
        setText(form, R.id.et_adress, "图书馆");
        pickTime(form, Errands.minutesAhead(2), Errands.minutesAhead(62));
        form.findViewById(R.id.layout_money).performClick();
        Errands.choose("2");
        commit(form);

        assertEquals("请输入打印份数", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Errands.mine(owner).size());
    }

    @Test
    public void aStartInThePastIsNotTaken() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        AddServiceActivity form = openForm(owner);
        // One minute before now. The dialog refuses it with a toast and leaves the time box empty,
        // so no submit is needed.
        long past = Errands.minutesAhead(-1);
        pickTime(form, past, past);

        assertEquals("开始时间必须大于现在时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) form.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void aCancelledRequestIsSentAgain() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String place = Campus.unique("顺丰点");
        String serviceUUID = Errands.post(owner, place);
        // Cancelled directly through the backend, so the detail screen is the first UI that sees
        // the request.
        Campus.call("app/service/cancel", "uuid", serviceUUID);
        ServiceInfoActivity info = openInfo(owner, serviceUUID, "已取消").get();
        assertEquals("重新发送", ((TextView) info.findViewById(R.id.btn_bottom_right)).getText().toString());

        long start = republish(info, serviceUUID, place);
        // The resent request keeps its serviceUUID and goes back to status "0" with the newly
        // picked start.
        JSONObject again = Errands.detail(serviceUUID, owner);
        assertEquals("0", again.getString("status"));
        assertEquals("" + start, again.getString("startTime"));
    }

    @Test
    public void anExpiredRequestIsPublishedAgain() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String place = Campus.unique("京东点");
        // The request ends 1.5 s from now and starts an hour before that. With now = T, start is T
        // - 3,598,500 ms and end is T + 1500 ms. The sleep then lasts until 100 ms past end, about
        // 1.6 s, so the request has expired when the detail opens.
        long end = System.currentTimeMillis() + 1500;
        String serviceUUID = Errands.post(owner, "8", place, end - Errands.HOUR, end);
        Thread.sleep(end + 100 - System.currentTimeMillis());
        ActivityController<ServiceInfoActivity> info = openInfo(owner, serviceUUID, "已过期");
        assertEquals("重新发布", ((TextView) info.get().findViewById(R.id.btn_bottom_right)).getText().toString());

        republish(info.get(), serviceUUID, place);
        assertEquals("0", Errands.detail(serviceUUID, owner).getString("status"));
        // After republishing, the stored end time, picked as 63 minutes ahead, lies in the future.
        assertTrue(Long.parseLong(Errands.detail(serviceUUID, owner).getString("endTime")) > System.currentTimeMillis());

        // 从表单回到详情页重新取数据：已是没过期的待接单，右下按钮是取消订单
        info.pause().resume();
        // Waits for every outstanding backend answer so the refetched status is on screen before
        // the checks run.
        TestBackend.waitForAnswers();
        assertEquals("待接单", ((TextView) info.get().findViewById(R.id.tv_service_info_status)).getText().toString());
        assertEquals("取消订单", ((TextView) info.get().findViewById(R.id.btn_bottom_right)).getText().toString());
    }
}
