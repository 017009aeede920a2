package com.example.plantech3.siji_teacher.student.fragment.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.bean.student.StudentHomeBean;
import com.example.plantech3.siji_teacher.student.fragment.StudentHome;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 小目标：在活动详情页进入小目标，添加一个定时的小目标，开始、暂停、结束、删除，后台记下它的时间和状态
 */
@RunWith(RobolectricTestRunner.class)
public class TargetTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * 以 user 登录，打开那天标题为 title 的活动的详情页（首页卡片带过去的就是这一项日程）
     */
    private static AddTargetActivity openPage(RegisterBean user, String title, long day) {
        CommonUserHelper.saveUserData(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTargetActivity.class);
        intent.putExtra("bean", StudentHome.item(user, title, day).toJavaObject(StudentHomeBean.class));
        return Robolectric.buildActivity(AddTargetActivity.class, intent).setup().get();
    }

    /**
     * 详情页 → 小目标
     */
    private static TargetShowDetailActivity openTargets(AddTargetActivity page) {
        page.findViewById(R.id.layout_add_target).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(TargetShowDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TargetShowDetailActivity.class, next).setup().get();
    }

    /**
     * 等小目标卡片有 count 张，返回第 index 张
     */
    private static View card(TargetShowDetailActivity targets, int count, int index) throws Exception {
        return card(targets, count, index, null);
    }

    /**
     * 同上，等到第 index 张不再是 old（小目标改变后列表重新加载）
     */
    private static View card(TargetShowDetailActivity targets, final int count, final int index, final View old) throws Exception {
        final RecyclerView cards = (RecyclerView) targets.findViewById(R.id.rc_cardlist);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.getChildCount() == count && cards.getChildAt(index) != old;
            }
        });
        return cards.getChildAt(index);
    }

    private static JSONArray stored(String activity) {
        return StudentHome.call("app/smalltarget/getSmallTargetInfo", "organizeuuid", activity).getJSONArray("content");
    }

    /**
     * 等后台里这个活动第 index 个小目标的状态变成 status
     */
    private static JSONObject awaitStatus(final String activity, final int index, final String status) throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.equals(stored(activity).getJSONObject(index).getString("status"));
            }
        });
        return stored(activity).getJSONObject(index);
    }

    @Test
    public void aTargetWithADurationIsAddedAndShownAsACard() throws Exception {
        RegisterBean me = StudentHome.newStudent("酉同学");
        String activity = StudentHome.addActivity(me, "复习高数", StudentHome.at(1, 9, 0), StudentHome.at(1, 12, 0), "自习室");
        TargetShowDetailActivity targets = openTargets(openPage(me, "复习高数", StudentHome.at(1, 0, 0)));
        final View none = targets.findViewById(R.id.untarget_card);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });

        targets.findViewById(R.id.image_add_target).performClick();
        Intent next = shadowOf(targets).getNextStartedActivity();
        assertEquals(InputTargetActivity.class.getName(), next.getComponent().getClassName());
        InputTargetActivity input = Robolectric.buildActivity(InputTargetActivity.class, next).setup().get();
        ((EditText) input.findViewById(R.id.tv_edit_name)).setText("做完第三章");
        ((Switch) input.findViewById(R.id.switch_target)).setChecked(true);
        assertEquals("30min", ((TextView) input.findViewById(R.id.tv_time)).getText().toString());
        input.findViewById(R.id.layout_time).performClick();
        ListView times = (ListView) input.findViewById(R.id.time_list);
        ShadowLooper.idleMainLooper();
        times.performItemClick(times.getChildAt(4), 4, 4);
        assertEquals("1hour", ((TextView) input.findViewById(R.id.tv_time)).getText().toString());
        input.findViewById(R.id.btn_commit).performClick();

        StudentHome.awaitToast("添加成功");
        next = shadowOf(input).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("flag"));
        View card = card(Robolectric.buildActivity(TargetShowDetailActivity.class, next).setup().get(), 1, 0);
        assertEquals("做完第三章", ((TextView) card.findViewById(R.id.target_title)).getText().toString());
        assertEquals("目标:1hour", ((TextView) card.findViewById(R.id.plantime)).getText().toString());
        JSONObject target = stored(activity).getJSONObject(0);
        assertEquals("1hour", target.getString("plantime"));
        assertEquals("1000", target.getString("status"));
    }

    @Test
    public void aDurationPastTheActivitysEndIsRefused() throws Exception {
        RegisterBean me = StudentHome.newStudent("戌同学");
        long start = System.currentTimeMillis() + 60 * 1000;
        assumeTrue("快到午夜，活动不能在今天结束", start + 20 * 60 * 1000 < StudentHome.at(1, 0, 0));
        String activity = StudentHome.addActivity(me, "写实验报告", start, start + 20 * 60 * 1000, "实验室");
        TargetShowDetailActivity targets = openTargets(openPage(me, "写实验报告", start));
        targets.findViewById(R.id.ll_base_share).performClick();
        InputTargetActivity input = Robolectric.buildActivity(InputTargetActivity.class,
                shadowOf(targets).getNextStartedActivity()).setup().get();
        ((EditText) input.findViewById(R.id.tv_edit_name)).setText("写完结论");
        ((Switch) input.findViewById(R.id.switch_target)).setChecked(true);
        input.findViewById(R.id.layout_time).performClick();
        ShadowLooper.idleMainLooper();
        ListView times = (ListView) input.findViewById(R.id.time_list);
        times.performItemClick(times.getChildAt(5), 5, 5);

        input.findViewById(R.id.btn_commit).performClick();

        assertEquals("定时时长不可超出活动结束时间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).getNextStartedActivity());
        assertEquals(0, stored(activity).size());
    }

    @Test
    public void aTargetIsStartedPausedAndEndedWithItsTimesKept() throws Exception {
        RegisterBean me = StudentHome.newStudent("亥同学");
        String activity = StudentHome.addActivity(me, "练口语", StudentHome.at(1, 18, 0), StudentHome.at(1, 20, 0), "外语角");
        StudentHome.call("app/smalltarget/addSmallTargetInfo", "organizeuuid", activity, "title", "读一篇短文", "plantime", "30min");
        TargetShowDetailActivity targets = openTargets(openPage(me, "练口语", StudentHome.at(1, 0, 0)));

        long before = System.currentTimeMillis();
        View card = card(targets, 1, 0);
        card.findViewById(R.id.isPause).performClick();
        assertEquals("小目标已开始", ShadowToast.getTextOfLatestToast());
        JSONObject target = awaitStatus(activity, 0, "1011");
        assertTrue(Long.parseLong(target.getString("starttime")) >= before);

        card = card(targets, 1, 0, card);
        card.findViewById(R.id.isPause).performClick();
        assertEquals("小目标已暂停", ShadowToast.getTextOfLatestToast());
        awaitStatus(activity, 0, "1013");

        card = card(targets, 1, 0, card);
        card.findViewById(R.id.btn_start).performClick();
        PopupWindow confirm = StudentHome.latestPopup();
        assertEquals("确定结束小目标吗？", ((TextView) confirm.getContentView().findViewById(R.id.tv_content)).getText().toString());
        confirm.getContentView().findViewById(R.id.btn_sure).performClick();

        target = awaitStatus(activity, 0, "1014");
        assertTrue(Long.parseLong(target.getString("endtime")) >= Long.parseLong(target.getString("starttime")));
        // 重新加载后是结束的卡片：用时不到计划的 30 分钟，未达标
        card = card(targets, 1, 0, card);
        assertEquals(View.VISIBLE, card.findViewById(R.id.finishtarget_card).getVisibility());
        assertEquals("未达标", ((TextView) card.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void aTargetIsDeleted() throws Exception {
        RegisterBean me = StudentHome.newStudent("甲午同学");
        String activity = StudentHome.addActivity(me, "整理笔记", StudentHome.at(1, 13, 0), StudentHome.at(1, 15, 0), "宿舍");
        StudentHome.call("app/smalltarget/addSmallTargetInfo", "organizeuuid", activity, "title", "整理第一章", "plantime", "");
        TargetShowDetailActivity targets = openTargets(openPage(me, "整理笔记", StudentHome.at(1, 0, 0)));
        card(targets, 1, 0);

        targets.findViewById(R.id.delet_target).performClick();
        PopupWindow confirm = StudentHome.latestPopup();
        assertEquals("确定删除小目标吗？", ((TextView) confirm.getContentView().findViewById(R.id.tv_content)).getText().toString());
        confirm.getContentView().findViewById(R.id.btn_sure).performClick();

        StudentHome.awaitToast("删除小目标成功");
        assertEquals(0, stored(activity).size());
        final View none = targets.findViewById(R.id.untarget_card);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void startingTheSecondCardStartsThatTarget() throws Exception {
        RegisterBean me = StudentHome.newStudent("乙未同学");
        String activity = StudentHome.addActivity(me, "健身", StudentHome.at(1, 17, 0), StudentHome.at(1, 19, 0), "健身房");
        StudentHome.call("app/smalltarget/addSmallTargetInfo", "organizeuuid", activity, "title", "跑步", "plantime", "10min");
        StudentHome.call("app/smalltarget/addSmallTargetInfo", "organizeuuid", activity, "title", "俯卧撑", "plantime", "5min");
        TargetShowDetailActivity targets = openTargets(openPage(me, "健身", StudentHome.at(1, 0, 0)));

        card(targets, 2, 1).findViewById(R.id.isPause).performClick();

        awaitStatus(activity, 1, "1011");
        assertEquals("1000", stored(activity).getJSONObject(0).getString("status"));
    }

    @Test
    public void onceTheActivityIsOverAStartedTargetShowsTheTimeUsedUpToTheEnd() throws Exception {
        RegisterBean me = StudentHome.newStudent("丙申同学");
        String activity = StudentHome.addActivity(me, "背单词", StudentHome.at(1, 8, 0), StudentHome.at(1, 9, 0), "图书馆");
        StudentHome.call("app/smalltarget/addSmallTargetInfo", "organizeuuid", activity, "title", "背五十个", "plantime", "30min");
        // 活动十分钟前已结束，小目标在结束前二十分钟开始
        long end = System.currentTimeMillis() - 10 * 60 * 1000;
        StudentHome.call("app/smalltarget/updateSmallTargetInfo", "uuid", stored(activity).getJSONObject(0).getString("uuid"),
                "status", "1011", "starttime", String.valueOf(end - 20 * 60 * 1000));
        CommonUserHelper.saveUserData(me);
        StudentHomeBean bean = StudentHome.item(me, "背单词", StudentHome.at(1, 0, 0)).toJavaObject(StudentHomeBean.class);
        bean.starttime = String.valueOf(end - 60 * 60 * 1000);
        bean.endtime = String.valueOf(end);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTargetActivity.class).putExtra("bean", bean);
        View card = card(openTargets(Robolectric.buildActivity(AddTargetActivity.class, intent).setup().get()), 1, 0);

        assertEquals("00:20:00", ((TextView) card.findViewById(R.id.usetime)).getText().toString());
    }
}
