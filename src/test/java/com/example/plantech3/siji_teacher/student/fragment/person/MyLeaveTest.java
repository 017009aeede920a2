/*
 * Seeds three leave applications for the seeded student Wang through the backend API: one
 * rejected, one approved with two pictures, and one left pending. It then opens his application
 * records and checks the type, stamp and start date of each row in order. Clicking the approved
 * row must open the detail screen with the approver, no approve button, and a picture grid. A
 * click on a grid item must hand the full URL list and the position to BigImageActivity.
 */
package com.example.plantech3.siji_teacher.student.fragment.person;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.common.BigImageActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.ApplyActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.ApplyDetailActivity;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.TeacherMangerDetailActivity;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * 我的请假记录：请假页右上角 → 申请记录（审批中 / 已通过 / 已驳回），点一行看详情、审批人和图片
 */
@RunWith(RobolectricTestRunner.class)
public class MyLeaveTest {

    /**
     * Base address returned by TestBackend.start(), used to build picture URLs the app can load.
     */
    private static String sBaseUrl;

    @BeforeClass
    public static void startServer() {
        sBaseUrl = TestBackend.start();
    }

    /** 王同学交给张老师的一份申请，返回它的 uuid */
    private static String apply(RegisterBean wang, String type, long start, String reason, String imgs) {
        // The end time is always three hours after the start. The approver is Zhang's uuid,
        // fetched by logging in.
        Records.call("app/approval/addApprovalInfo", "leaveid", wang.uuid, "typeid", type, "starttime", "" + start,
                "endtime", "" + (start + 3 * 3600000L), "reason", reason, "approvalid", Records.login(Records.ZHANG_PHONE).uuid,
                "imgs", imgs, "realname", wang.realname);
        // Takes the only item of a one-item first page as the application just added, so this
        // assumes the newest application comes first.
        return Records.call("app/approval/getStudentApprovalInfo", "useruuid", wang.uuid, "page", "1", "num", "1")
                .getJSONArray("content").getJSONObject(0).getString("uuid");
    }

    private static void decide(String uuid, String status) {
        Records.call("app/approval/approval", "approvaluuid", uuid, "status", status, "tecname", "张老师");
    }

    /** 这一行显示的审批状态：审批中、已通过或已驳回的图章 */
    private static String stamp(View row) {
        int[] stamps = {R.id.image_spz, R.id.image_yty, R.id.image_ybh};
        String[] names = {"审批中", "已通过", "已驳回"};
        // The names of all visible stamps are joined. A row with none gives "" and a row with two
        // gives both names, and either fails an equality check against a single name.
        String shown = "";
        for (int i = 0; i < stamps.length; i++) {
            if (row.findViewById(stamps[i]).getVisibility() == View.VISIBLE) {
                shown += names[i];
            }
        }
        return shown;
    }

    @Test
    public void theRecordsShowEachStateAndARowOpensItsDetailWithTheApproverAndPictures() throws Exception {
        RegisterBean wang = Records.login(Records.WANG_PHONE);
        // Rounds down to the hour and adds one day, so 10:42 today becomes 10:00 tomorrow. The
        // three applications then start one, two and three days out.
        long start = System.currentTimeMillis() / 3600000L * 3600000L + 86400000L;
        // Per the assertions below, status "1005" shows as 已驳回 and "1004" as 已通过.
        decide(apply(wang, "4", start, "周末加班", ""), "1005");
        String passed = apply(wang, "2", start + 86400000L, "回家办理证件", sBaseUrl + "upload/id1.jpg," + sBaseUrl + "upload/id2.jpg");
        decide(passed, "1004");
        apply(wang, "3", start + 2 * 86400000L, "感冒发烧", "");

        ApplyActivity apply = Records.openFromMyTab(wang, R.id.layout_sq);
        apply.findViewById(R.id.layout_more).performClick();
        ApplyDetailActivity records = Records.next(apply);
        RecyclerView rows = Records.recyclerOf(records.findViewById(R.id.layout));
        Records.waitRows(rows, 3);
        String[] types = {"病假", "事假", "加班"};
        String[] stamps = {"审批中", "已通过", "已驳回"};
        // Rows are expected with the latest start first. Row 0 is start + 2 days (病假, pending),
        // row 1 is start + 1 day (事假, approved), and row 2 is start (加班, rejected).
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            assertEquals(types[i], Records.text(row, R.id.tv_type));
            assertEquals(stamps[i], stamp(row));
            assertEquals(DateUtils.ms2Date(start + (2 - i) * 86400000L), Records.text(row, R.id.tv_starttime));
        }

        rows.getChildAt(1).performClick();
        final TeacherMangerDetailActivity detail = Records.next(records);
        // The detail screen receives the uuid of the clicked application as the "id" extra.
        assertEquals(passed, detail.getIntent().getStringExtra("id"));
        Records.waitText(detail, R.id.tv_cause, "回家办理证件");
        assertEquals("张老师", Records.text(detail, R.id.tv_sp_name));
        assertEquals("王同学", Records.text(detail, R.id.tv_name));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pass).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image_yty).getVisibility());

        GridView pictures = (GridView) detail.findViewById(R.id.girdview);
        assertEquals(2, pictures.getAdapter().getCount());
        // Clicks position 1, the second picture, so the extras must carry position "1" as a
        // string.
        pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
        BigImageActivity big = Records.next(detail);
        assertEquals(Arrays.asList(sBaseUrl + "upload/id1.jpg", sBaseUrl + "upload/id2.jpg"), big.getIntent().getStringArrayListExtra("url"));
        assertEquals("1", big.getIntent().getStringExtra("position"));
    }
}
