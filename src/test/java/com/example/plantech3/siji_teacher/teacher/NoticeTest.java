package com.example.plantech3.siji_teacher.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.NoticeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.NoticeDetailActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.Campus;
import com.example.plantech3.siji_teacher.teacher.activity.Teacher_FBActivity;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.example.plantech3.siji_teacher.teacher.CourseTab.GUO;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.TANG;
import static com.example.plantech3.siji_teacher.teacher.CourseTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 通知：课程页右上角进入通知列表和详情；教务管理里发布通知给班级或部门
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * 等通知列表里出现内容为 content 的一行
     */
    private static View awaitNotice(NoticeActivity notices, final String content) throws Exception {
        final RecyclerView list = findList(notices.findViewById(R.id.layout_main));
        final View[] found = new View[1];
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_text);
                    if (text != null && content.equals(text.getText().toString())) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private static NoticeActivity openNotices(Intent intent) {
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
    }

    /**
     * 点选择班级或部门的那一栏，在弹出的服务器列表里点 item；返回列表里的全部选项
     */
    private static String choose(Teacher_FBActivity form, int layoutId, String item) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(layoutId).performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != before && dialog instanceof BottomModelDialog && dialog.isShowing();
            }
        });
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bottom_choose);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        list.performItemClick(null, items.indexOf(item), 0);
        return items.toString();
    }

    private static void awaitPublished() throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发布成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** 服务器上发给此人（或他发布）的通知的标题 */
    private static String titlesFor(String uuid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("receiveruuid", uuid);
        StringBuilder titles = new StringBuilder();
        JSONArray messages = CourseTab.post("app/message/getMessageListByReceiver", params).getJSONArray("content");
        for (int i = 0; i < messages.size(); i++) {
            titles.append(messages.getJSONObject(i).getString("title")).append(' ');
        }
        return titles.toString();
    }

    @Test
    public void theTeacherReadsANoticeAndItsDetail() throws Exception {
        TeacherHomeActivity home = CourseTab.open(GUO, "郭老师");
        home.findViewById(R.id.iv_img).performClick();
        NoticeActivity notices = openNotices(shadowOf(home).getNextStartedActivity());

        View row = awaitNotice(notices, "周五下午三点在C102开教研室会议，请准时参加。");
        assertEquals("通知", text(row, R.id.tv_name));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1765000800000L)), text(row, R.id.tv_time));
        row.performClick();

        Intent intent = shadowOf(notices).getNextStartedActivity();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        assertEquals("教研室会议", text(detail.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("何老师", text(detail.getWindow().getDecorView(), R.id.notice_title));
        assertEquals("周五下午三点在C102开教研室会议，请准时参加。", text(detail.getWindow().getDecorView(), R.id.tv_text));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(1765000800000L)),
                text(detail.getWindow().getDecorView(), R.id.tv_time));

        // 上拉取下一页：没有更多通知，列表里不多出一条
        RecyclerView list = findList(notices.findViewById(R.id.layout_main));
        int rows = list.getChildCount();
        Campus.pullUp(list);
        TestBackend.waitForAnswers();
        assertEquals(rows, list.getChildCount());
    }

    @Test
    public void aNoticeToAClassReachesItsStudents() throws Exception {
        TeacherHomeActivity home = CourseTab.open(TANG, "唐老师");
        home.findViewById(R.id.ll_home_tab_find).performClick();
        home.findViewById(R.id.layout_fb).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Teacher_FBActivity.class.getName(), intent.getComponent().getClassName());
        final Teacher_FBActivity form = Robolectric.buildActivity(Teacher_FBActivity.class, intent).setup().get();
        ((TextView) form.findViewById(R.id.tv_title)).setText("停课通知");
        ((TextView) form.findViewById(R.id.tv_content)).setText("本周五软件测试课停课一次，补课时间另行通知。");

        assertEquals("[软工2302班]", choose(form, R.id.layout_class, "软工2302班"));
        assertEquals("软工2302班", text(form.getWindow().getDecorView(), R.id.tv_class));
        form.findViewById(R.id.btn_commit).performClick();

        awaitPublished();
        assertEquals("", text(form.getWindow().getDecorView(), R.id.tv_title));
        awaitNotice(openNotices(shadowOf(form).getNextStartedActivity()), "本周五软件测试课停课一次，补课时间另行通知。");
        // 班上的学生也收到了
        RegisterBean student = new RegisterBean();
        student.uuid = "s0000000000000000000000000000062";
        student.identity = "1";
        student.realname = "罗同学";
        CommonUserHelper.saveUserData(student);
        awaitNotice(Robolectric.buildActivity(NoticeActivity.class).setup().get(), "本周五软件测试课停课一次，补课时间另行通知。");
    }

    @Test
    public void publishingWithoutAClassOrDepartmentIsRefused() {
        CourseTab.open(TANG, "唐老师");
        Teacher_FBActivity form = Robolectric.buildActivity(Teacher_FBActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.tv_title)).setText("停课通知");
        ((TextView) form.findViewById(R.id.tv_content)).setText("本周五停课。");

        form.findViewById(R.id.btn_commit).performClick();

        assertEquals("请选择班级或部门", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aDepartmentChosenAfterAClassTakesItsPlace() throws Exception {
        CourseTab.open(TANG, "唐老师");
        Teacher_FBActivity form = Robolectric.buildActivity(Teacher_FBActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.tv_title)).setText("教研活动暂停");
        ((TextView) form.findViewById(R.id.tv_content)).setText("下周一的教研活动暂停一次。");
        choose(form, R.id.layout_class, "软工2302班");

        assertEquals("[信息科学与技术学院, 外国语学院]", choose(form, R.id.layout_depart, "外国语学院"));

        assertEquals("", text(form.getWindow().getDecorView(), R.id.tv_class));
        assertEquals("外国语学院", text(form.getWindow().getDecorView(), R.id.tv_depart));
        form.findViewById(R.id.btn_commit).performClick();
        awaitPublished();
        // 发给了部门，不是班上的学生
        assertTrue(titlesFor(TANG).contains("教研活动暂停"));
        assertFalse(titlesFor("s0000000000000000000000000000061").contains("教研活动暂停"));
    }
}
