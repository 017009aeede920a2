/*
 * Builds a known order and job history for a new student through backend calls. It then opens the
 * rating screen from the My tab and checks the counts, the completion percentage and the filled
 * stars of two star bars. postServe creates a request and confirms it is the newest before
 * returning its uuid. doAndRate takes a request through accept, finish and evaluation. A second
 * test swaps in an unknown uuid and expects a failure toast with empty fields.
 */
package com.example.plantech3.siji_teacher.student.fragment.person;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.AppraiseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 服务评价：“我的”页签 → 评价，显示服务器按我的订单和我的兼职算出的单数、完成度和星级
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRatingTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /** poster 发布一个代取快递的需求，返回它的 uuid */
    private static String postServe(RegisterBean poster, String content) {
        // The request starts an hour from now and lasts an hour.
        long start = System.currentTimeMillis() + 3600000L;
        Records.call("app/serve/addServeInfo", "createuseruuid", poster.uuid, "type", "8", "starttime", "" + start,
                "endtime", "" + (start + 3600000L), "pay", "5", "content", content, "releaseaddress", "3栋", "releasephone", poster.phone);
        JSONObject newest = Records.call("app/partimeentrust/getEntrust", "uuid", poster.uuid, "page", "1", "num", "1")
                .getJSONArray("content").getJSONObject(0);
        // Checks that the first item of page 1 is the request just posted before its uuid is used.
        assertEquals(content, newest.getString("content"));
        return newest.getString("uuid");
    }

    /** taker 接下需求，做完，发布人给 stars 星 */
    private static void doAndRate(String serve, RegisterBean taker, int stars) {
        Records.call("app/serve/acceptServe", "serveuuid", serve, "receiveruuid", taker.uuid, "receiverphone", taker.phone);
        Records.call("app/serve/finishServe", "type", "1", "serveuuid", serve);
        // 1000 is the code this test requires from the evaluation, so a rating that is not
        // recorded stops the test here.
        assertEquals(1000, Records.call("app/evaluate/addEvaluate", "type", "1", "entrustuuid", serve, "evaluate", "" + stars).getIntValue("code"));
    }

    private static int filledStars(AppraiseActivity appraise, int id) {
        ViewGroup bar = (ViewGroup) appraise.findViewById(id);
        int filled = 0;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // A star counts as filled only if its drawable was created from weight_star_fill.
            if (shadowOf(((ImageView) bar.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.weight_star_fill) {
                filled++;
            }
        }
        return filled;
    }

    @Test
    public void showsTheCountsTheCompletionAndTheStarsOfMyOrdersAndJobs() throws Exception {
        // Two fresh students are used, so no seeded data changes the counts.
        RegisterBean me = Records.newStudent("realname", "孙同学");
        RegisterBean other = Records.newStudent("realname", "钱同学");
        // 我的订单：一单被接下、做完、我评了 4 星，一单还没人接
        doAndRate(postServe(me, "取一个顺丰快递"), other, 4);
        postServe(me, "取一个中通快递");
        // 我的兼职：我接下别人的一单，做完，对方评了 5 星；我发布的一份兼职还没人委托
        doAndRate(postServe(other, "取一个圆通快递"), me, 5);
        long start = System.currentTimeMillis() + 3600000L;
        // This part-time job is posted by me with no taker, which counts as the second, unfinished
        // job.
        Records.call("app/parttime/addPartTimeInfo", "createuseruuid", me.uuid, "type", "9", "starttime", "" + start,
                "endtime", "" + (start + 3600000L), "pay", "3", "content", "帮忙打印", "phone", me.phone);

        final AppraiseActivity appraise = Records.openFromMyTab(me, R.id.layout_pj);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // all_num stays empty until the reply arrives, so non-empty text means the data is
                // shown.
                return Records.text(appraise, R.id.all_num).length() > 0;
            }
        });
        assertEquals("服务评价", Records.text(appraise, R.id.tv_base_header_title));
        assertEquals("孙同学", Records.text(appraise, R.id.tv_name));
        // Two orders plus two jobs give four. One finished order and one finished job out of four
        // give the 50.0% checked below.
        assertEquals("共计：4单", Records.text(appraise, R.id.all_num));
        assertEquals("2", Records.text(appraise, R.id.order_num));
        assertEquals("1", Records.text(appraise, R.id.order_finish_num));
        assertEquals("2", Records.text(appraise, R.id.entrust_num));
        assertEquals("1", Records.text(appraise, R.id.entrust_finish_num));
        assertEquals("完成度：50.0%", Records.text(appraise, R.id.tv_marks));
        assertEquals(4, filledStars(appraise, R.id.rat2));
        assertEquals(5, filledStars(appraise, R.id.rat3));
    }

    @Test
    public void aStudentTheServerDoesNotKnowIsToldTheDataFailed() throws Exception {
        RegisterBean stranger = Records.newStudent("realname", "周同学");
        // Only the uuid is changed after registration, so the saved user looks complete but the
        // server does not know it.
        stranger.uuid = "no-such-user";

        final AppraiseActivity appraise = Records.openFromMyTab(stranger, R.id.layout_pj);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("获取数据失败");
            }
        });
        // On failure nothing is filled in and no star is lit.
        assertEquals("", Records.text(appraise, R.id.all_num));
        assertEquals(0, filledStars(appraise, R.id.rat2));
    }
}
