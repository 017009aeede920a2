/*
 * Robolectric tests drive the teacher's approval flow against a test backend that is started once
 * for the class. Each test seeds an application through ManageTab.call HTTP requests, then opens
 * the approval list, the detail page, the picture viewer or the class filter and checks their
 * views. Loading is asynchronous, so every check first polls with waitFor until the view reaches
 * the expected state. The list tests depend on apply putting the new application in the first row
 * of the teacher's list.
 */
package com.example.plantech3.siji_teacher.teacher;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.common.BigImageActivity;
import com.example.plantech3.siji_teacher.teacher.activity.Teacher_ManageActivity;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.TeacherMangerDetailActivity;
import com.example.plantech3.siji_teacher.weight.ViewPagerFixed;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static com.example.plantech3.siji_teacher.teacher.ManageTab.TEACHER;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.ZHENG;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.call;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.choose;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.hasVisibleText;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.next;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.recyclerIn;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.text;
import static com.example.plantech3.siji_teacher.teacher.ManageTab.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * 审批：教务管理 → 审批列表 → 申请详情（附件大图）→ 通过 / 驳回
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherManageTest {

    /**
     * Root URL of the test backend, kept so attachment addresses can point at files the server can
     * serve back.
     */
    private static String sBaseUrl;

    @BeforeClass
    public static void startServer() {
        sBaseUrl = TestBackend.start();
    }

    /** 郑同学交给吴老师的一份事假申请，返回它的 uuid（老师列表里最新的一条） */
    private static String apply(String reason, String imgs) throws Exception {
        // The leave starts one day (86,400,000 ms) from now and ends two hours (7,200,000 ms)
        // after that, so the request always describes a future interval.
        long start = System.currentTimeMillis() + 86400000L;
        // The reason and the image list are URL-encoded because they carry non-ASCII text, commas
        // and spaces. imgs is a comma-separated list of URLs, and an empty string means no
        // attachments.
        call("app/approval/addApprovalInfo", "leaveid=" + ZHENG + "&typeid=2&starttime=" + start
                + "&endtime=" + (start + 7200000L) + "&reason=" + URLEncoder.encode(reason, "UTF-8")
                + "&approvalid=" + TEACHER + "&imgs=" + URLEncoder.encode(imgs, "UTF-8"));
        // Asking for page 1 with num=1 returns only the first entry of the teacher's list, which
        // is taken to be the application just added.
        String reply = call("app/approval/getApprovalByUuid", "uuid=" + TEACHER + "&classifyid=71&page=1&num=1");
        // The returned uuid is what later direct calls and Intents use to address this
        // application.
        return JSON.parseObject(reply).getJSONArray("content").getJSONObject(0).getString("uuid");
    }

    /** 列表出现至少一行 */
    private static void waitForRows(final RecyclerView rows) throws Exception {
        // Child count counts the row views actually laid out, not the adapter size, so this waits
        // until rows are on screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() > 0;
            }
        });
    }

    /** 列表（没有数据时）显示“暂无数据” */
    private static void waitForEmpty(final RecyclerView rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty-state text sits outside the RecyclerView, so the search starts from
                // its parent.
                return hasVisibleText((View) rows.getParent(), "暂无数据");
            }
        });
    }

    /** 在列表上从上往下拉，松手刷新 */
    private static void pullToRefresh(View list) {
        long now = SystemClock.uptimeMillis();
        // Down at y=20, moves to y=60 and then y=700, and up at y=700: a 680-pixel downward drag
        // with 10 ms between events, like a finger pulling the list down and letting go.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 700, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    @Test
    public void theTeacherPassesAnApplicationAfterViewingItsPictures() throws Exception {
        String reason = "家中有事需回家一趟";
        apply(reason, sBaseUrl + "upload/a.jpg, " + sBaseUrl + "upload/b.jpg");

        // Opens the list through the home entry with id layout_sp, logged in as the seeded
        // teacher.
        Teacher_ManageActivity list = ManageTab.open(R.id.layout_sp, Teacher_ManageActivity.class);
        // recyclerIn pulls the RecyclerView out of the list container so its rows can be counted
        // and clicked.
        final RecyclerView rows = recyclerIn(list.findViewById(R.id.list_wsp));
        waitForRows(rows);
        assertEquals("筛选:计科2303班", text(list, R.id.tv_data));
        View row = rows.getChildAt(0);
        assertEquals("郑同学提交了申请", text(row, R.id.tv_name));
        // A new application shows the "unviewed" badge and hides the "passed" badge until the
        // teacher decides it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unlook).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_pass).getVisibility());

        row.performClick();
        // next returns the activity that the row click started.
        final TeacherMangerDetailActivity detail = next(list, TeacherMangerDetailActivity.class);
        // The detail fields fill asynchronously, so the test waits for the reason text before
        // asserting on an empty layout.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.tv_cause).length() > 0;
            }
        });
        assertEquals(reason, text(detail, R.id.tv_cause));
        assertEquals("郑同学", text(detail, R.id.tv_name));
        assertEquals("计科2303班", text(detail, R.id.tv_class));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_pass).getVisibility());

        // 点第二张附件：大图页从第二张开始，能翻回第一张
        GridView pictures = (GridView) detail.findViewById(R.id.girdview);
        // The two comma-separated URLs passed to apply become two grid cells.
        assertEquals(2, pictures.getAdapter().getCount());
        // Clicking position 1 opens the viewer on the second picture. The viewer reports its
        // position as a "current/total" toast: 2/2 first, then 1/2 after paging back to index 0.
        pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
        BigImageActivity big = next(detail, BigImageActivity.class);
        assertEquals("2/2", ShadowToast.getTextOfLatestToast());
        ((ViewPagerFixed) big.findViewById(R.id.page_pic)).setCurrentItem(0);
        assertEquals("1/2", ShadowToast.getTextOfLatestToast());

        // Passing closes the detail page. Waiting on isFinishing confirms the server call
        // completed before the list is refreshed.
        detail.findViewById(R.id.btn_pass).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });

        // 回到列表下拉刷新：这一行只显示“已通过”
        pullToRefresh((View) rows.getParent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The child-count guard keeps getChildAt(0) from returning null while the list is
                // being refilled.
                return rows.getChildCount() > 0
                        && rows.getChildAt(0).findViewById(R.id.tv_pass).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_unlook).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_unpass).getVisibility());
    }

    @Test
    public void aDecidedApplicationShowsNoButtons() throws Exception {
        // An empty imgs string gives an application without attachments.
        String uuid = apply("感冒发烧", "");
        // Decides the application directly through the API with status 1005 and the teacher's
        // name. The page below expects this to be shown as rejected.
        call("app/approval/approval", "approvaluuid=" + uuid + "&status=1005&tecname=" + URLEncoder.encode("吴老师", "UTF-8"));
        // The detail activity is built straight from an Intent, not through ManageTab.open, so the
        // current teacher is stored first.
        ManageTab.storeTeacher(TEACHER);

        // The uuid extra tells the detail page which application to load.
        Intent intent = new Intent().putExtra("uuid", uuid);
        final TeacherMangerDetailActivity detail = Robolectric.buildActivity(TeacherMangerDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.tv_sp_name).length() > 0;
            }
        });
        // tecname already ends in the title word and the page appends it again, which is why the
        // expected label repeats it before the outcome.
        assertEquals("吴老师老师·已驳回", text(detail, R.id.tv_sp_name));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pass).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_un_pass).getVisibility());
        // A decided application hides both decision buttons and shows the rejected stamp instead.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_ybh).getVisibility());
    }

    @Test
    public void choosingAnotherClassListsThatClassOnly() throws Exception {
        // Seeding one application makes the initial list non-empty, so the empty state later can
        // only come from the filter.
        apply("参加竞赛", "");

        Teacher_ManageActivity list = ManageTab.open(R.id.layout_sp, Teacher_ManageActivity.class);
        RecyclerView rows = recyclerIn(list.findViewById(R.id.list_wsp));
        waitForRows(rows);

        list.findViewById(R.id.layout_choose).performClick();
        // choose picks the named class in the chooser that layout_choose opened.
        choose("计科2304班");

        // The seeded application belongs to the default class, so the list filtered to the other
        // class ends up empty.
        waitForEmpty(rows);
        assertEquals("筛选:计科2304班", text(list, R.id.tv_data));
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void aTeacherWithNoClassesOpensAnEmptyList() throws Exception {
        // The nanoTime suffix gives an id that no seeded data shares, so this teacher has no
        // classes.
        ManageTab.storeTeacher("t-no-classes-" + System.nanoTime());

        // openAsStored opens the list as the stored user instead of the default teacher.
        Teacher_ManageActivity list = ManageTab.openAsStored(R.id.layout_sp, Teacher_ManageActivity.class);
        RecyclerView rows = recyclerIn(list.findViewById(R.id.list_wsp));

        waitForEmpty(rows);
        assertEquals(0, rows.getChildCount());
    }
}
