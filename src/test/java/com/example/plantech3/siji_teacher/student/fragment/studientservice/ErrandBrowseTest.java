/*
 * Covers the errand square, from listing requests to taking one, under Robolectric against the
 * shared test backend. Requests are seeded through the Errands and Campus helpers. The tests then
 * drive the list, the detail screen (AllServiceInfoActivity) and the follow-on screens, and check
 * both the UI and the backend's record of the request. Besides the taking flow, they cover a
 * student with no school, an unverified student, one's own request, a request taken meanwhile, an
 * empty school and paging. Every poster and place name is made unique, so each test finds only its
 * own rows.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.RealNameActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.UserInfoActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.AllServiceInfoActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.MineJobActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.status.student.ChooseSchoolActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 跑腿广场：校园跑腿的四类需求列表，点一条看详情，已实名的同学承接后它出现在“我的跑腿”里
 */
@RunWith(RobolectricTestRunner.class)
public class ErrandBrowseTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class before any test runs.
        TestBackend.start();
    }

    /**
     * 打开详情（和列表点一行时一样，带 serviceUUID），等详情到
     */
    private static AllServiceInfoActivity openDetail(RegisterBean viewer, String serviceUUID) throws Exception {
        // The viewer is stored as the current user before the detail screen is built.
        CommonUserHelper.saveUserData(viewer);
        Intent intent = new Intent().putExtra("serviceUUID", serviceUUID);
        final AllServiceInfoActivity detail = Robolectric.buildActivity(AllServiceInfoActivity.class, intent).setup().get();
        // A non-empty type label is taken as the sign the detail answer arrived; callers press
        // buttons only after this returns.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.tv_allinfo_type)).getText().length() > 0;
            }
        });
        return detail;
    }

    @Test
    public void aVerifiedStudentTakesAnErrandFromTheCourierListAndSeesItInMyErrands() throws Exception {
        // The second argument is the student's school: with 1 the requests below appear, with 3
        // the list is empty and with null the list is hidden behind a prompt.
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String place = Campus.unique("南门快递点");
        String serviceUUID = Errands.post(owner, place);
        // The taker logs in with the phone the helper marks as verified, so taking is allowed.
        RegisterBean taker = Errands.login(Errands.VERIFIED_PHONE);

        View page = Errands.openErrands(taker, Errands.COURIER);
        Errands.clickRow((ListView) page.findViewById(R.id.lv_service_kuaidi), place);
        Intent next = Errands.nextStarted();
        assertEquals(AllServiceInfoActivity.class.getName(), next.getComponent().getClassName());
        // The detail must be opened for exactly the uuid returned when the request was posted.
        assertEquals(serviceUUID, next.getStringExtra("serviceUUID"));

        final AllServiceInfoActivity detail = Robolectric.buildActivity(AllServiceInfoActivity.class, next).setup().get();
        Campus.waitForText(detail.findViewById(R.id.tv_allinfo_place), place);
        // Before taking, the remark is masked by this fixed text.
        assertEquals("******(承接后可显示)", ((TextView) detail.findViewById(R.id.tv_allinfo_remark)).getText().toString());
        detail.findViewById(R.id.btn_commit).performClick();
        // Taking needs a second confirmation; without it the detail never finishes and the wait
        // below would time out.
        Errands.confirm();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // After taking, the detail screen must have started MineJobActivity.
        Intent mine = Errands.nextStarted();
        assertEquals(MineJobActivity.class.getName(), mine.getComponent().getClassName());

        JSONObject taken = Errands.detail(serviceUUID, owner);
        // The backend record must now show status 3 and this taker as the receiver.
        assertEquals("3", taken.getString("status"));
        assertEquals(taker.uuid, taken.getJSONObject("receiver").getString("uuid"));
        MineJobActivity errands = Robolectric.buildActivity(MineJobActivity.class, mine).setup().get();
        TextView row = Campus.waitForText(errands.findViewById(R.id.vp_mine_job), place);
        // The status view sits in the same list item as the place text, so it is looked up from
        // the text's parent.
        View item = (View) row.getParent();
        assertEquals("待完成", ((TextView) item.findViewById(R.id.tv_mine_job_status)).getText().toString());
    }

    @Test
    public void aStudentWithoutASchoolFillsItInFromThePromptAndSeesTheList() throws Exception {
        String place = Campus.unique("南门快递点");
        Errands.post(Errands.newStudent(Campus.unique("发单人"), "1"), place);
        // A null school puts this student on the prompt path.
        RegisterBean student = Errands.newStudent(Campus.unique("没填学校"), null);
        View page = Errands.openErrands(student, Errands.COURIER);

        // With no school the list is hidden; its prompt opens the user info screen with flag 1.
        assertEquals(View.GONE, page.findViewById(R.id.lv_service_kuaidi).getVisibility());
        page.findViewById(R.id.tv_add_data).performClick();
        Intent next = Errands.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("flag"));
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        info.findViewById(R.id.layout_university).performClick();
        final ChooseSchoolActivity choose = Robolectric.buildActivity(ChooseSchoolActivity.class, Errands.nextStarted()).setup().get();
        final ListView schools = choose.findViewById(R.id.school_list);
        // The school list fills from the backend, so the wait is for its adapter before the first
        // school is clicked.
        TestBackend.waitFor(() -> schools.getAdapter() != null);
        shadowOf(schools).performItemClick(0);
        TestBackend.waitFor(choose::isFinishing);

        // Pausing and resuming the errand screen stands for coming back from the profile flow;
        // only then is the posted place expected in the list.
        Errands.sScreen.pause().resume();
        Campus.waitForText(page.findViewById(R.id.lv_service_kuaidi), place);
        assertEquals(View.GONE, page.findViewById(R.id.ll_add_data).getVisibility());
    }

    @Test
    public void anUnverifiedStudentIsSentToVerifyAndTheErrandStaysOpen() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String serviceUUID = Errands.post(owner, Campus.unique("北门快递点"));
        // The unverified phone must lead to a prompt instead of taking the request.
        AllServiceInfoActivity detail = openDetail(Errands.login(Errands.UNVERIFIED_PHONE), serviceUUID);

        detail.findViewById(R.id.btn_commit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先实名认证", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the click's follow-up, the start of RealNameActivity, has
        // happened before it is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(RealNameActivity.class.getName(), Errands.nextStarted().getComponent().getClassName());
        // The request must still carry status 0 on the backend, since nothing was taken.
        assertEquals("0", Errands.detail(serviceUUID, owner).getString("status"));
    }

    @Test
    public void oneCannotTakeOnesOwnRequest() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String serviceUUID = Errands.post(owner, Campus.unique("西门快递点"));
        AllServiceInfoActivity detail = openDetail(owner, serviceUUID);

        // For the poster's own request the take button must be disabled.
        assertFalse(detail.findViewById(R.id.btn_commit).isEnabled());
    }

    @Test
    public void anErrandTakenMeanwhileByAnotherStudentIsRefused() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "1");
        String serviceUUID = Errands.post(owner, Campus.unique("东门快递点"));
        RegisterBean taker = Errands.login(Errands.VERIFIED_PHONE);
        final AllServiceInfoActivity detail = openDetail(taker, serviceUUID);
        // After the detail has loaded, another student takes the request through the backend, so
        // the screen still shows it as open.
        RegisterBean other = Errands.login("13800000022");
        Errands.pick(owner, serviceUUID, other);

        detail.findViewById(R.id.btn_commit).performClick();
        Errands.confirm();
        // Any toast counts as the answer to the take; its text must then be the refusal.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("该需求已被接单或已过期", ShadowToast.getTextOfLatestToast());
        // The detail stays open on refusal, and the backend keeps the other student as receiver.
        assertFalse(detail.isFinishing());
        assertEquals(other.uuid, Errands.detail(serviceUUID, owner).getJSONObject("receiver").getString("uuid"));
    }

    @Test
    public void aSchoolWithoutErrandsShowsNoData() throws Exception {
        // School 3 has no posts from these tests, and the shop category is opened so the list must
        // show the no-data view.
        RegisterBean student = Errands.newStudent(Campus.unique("新学校"), "3");
        View page = Errands.openErrands(student, Errands.SHOP);

        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE;
            }
        });
        assertNotNull(Campus.findText(page, "暂无数据"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageBelowTheFirst() throws Exception {
        RegisterBean owner = Errands.newStudent(Campus.unique("发单人"), "2");
        // Start and end lie two hours and three hours ahead, so every request is still open when
        // listed.
        long start = System.currentTimeMillis() + 2 * Errands.HOUR;
        String oldest = Campus.unique("最早的食堂");
        // The oldest request is posted first; the 30 after it are posted with the same times.
        String oldestUUID = Errands.post(owner, "10", oldest, start, start + Errands.HOUR);
        for (int i = 0; i < 30; i++) {
            Errands.post(owner, "10", Campus.unique("食堂"), start, start + Errands.HOUR);
        }
        View page = Errands.openErrands(Errands.login("13800000022"), Errands.CANTEEN);
        final ListView list = page.findViewById(R.id.lv_service_kuaidi);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first load must hold exactly 32 rows before scrolling.
                return list.getAdapter() != null && list.getAdapter().getCount() == 32;
            }
        });

        Errands.scrollToEnd(list);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After scrolling to the end the adapter must grow by one row to 33.
                return list.getAdapter().getCount() == 33;
            }
        });
        // Only after the next page loaded can the oldest request be clicked, and its row must open
        // the uuid posted first.
        Errands.clickRow(list, oldest);
        assertEquals(oldestUUID, Errands.nextStarted().getStringExtra("serviceUUID"));
    }
}
