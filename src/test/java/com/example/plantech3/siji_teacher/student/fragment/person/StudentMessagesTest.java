/*
 * One end-to-end test of the message list. It posts, through Records.call, a score message for one
 * student and two teacher notices, one to another class and one to the student's class. Each
 * notice text carries a nanoTime stamp, so rows left by earlier posts on the same backend cannot
 * satisfy the checks. The test then opens the list from the My tab's left image and waits via
 * Records.waitRows. It checks that the newest notice comes first, followed by the score message,
 * and opens the first row's detail screen.
 */
package com.example.plantech3.siji_teacher.student.fragment.person;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.NoticeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.NoticeDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * 消息通知：“我的”页签左上角的消息图标 → 我的消息（老师发给本班的通知、成绩通知）→ 详情
 */
@RunWith(RobolectricTestRunner.class)
public class StudentMessagesTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    @Test
    public void theMessageIconListsMyNoticesIncludingOneMyTeacherPublished() throws Exception {
        RegisterBean li = Records.login(Records.LI_PHONE);
        RegisterBean zhang = Records.login(Records.ZHANG_PHONE);
        // The stamp makes this run's notice texts unique on a backend that may already hold
        // notices from other tests.
        String stamp = "" + System.nanoTime();
        // The score message's text is built from the subject and score sent here, as asserted for
        // the second row.
        Records.call("app/score/sendScoreMessage", "studentuuid", li.uuid, "score", "91", "teachername", "张老师", "subjectname", "数据结构");
        // 张老师发给计科2302班的通知不是给李同学的
        Records.call("app/message/releaseMessage", "createuseruuid", zhang.uuid, "title", "停课", "content", "2302班停课" + stamp, "classIds", "2");
        // Posted last, so it is expected at the top of the list.
        Records.call("app/message/releaseMessage", "createuseruuid", zhang.uuid, "title", "调课通知", "content", "周三的课改到周四" + stamp, "classIds", "1");

        NoticeActivity notices = Records.openFromMyTab(li, R.id.left_image);
        assertEquals("消息通知", Records.text(notices, R.id.tv_base_header_title));
        RecyclerView rows = Records.recyclerOf(notices.findViewById(R.id.layout_main));
        Records.waitRows(rows, 2);
        // getChildAt(0) is the first laid-out row; the notice for the other class must not appear
        // between it and the score message.
        View newest = rows.getChildAt(0);
        assertEquals("通知", Records.text(newest, R.id.tv_name));
        assertEquals("周三的课改到周四" + stamp, Records.text(newest, R.id.tv_text));
        assertEquals("成绩通知", Records.text(rows.getChildAt(1), R.id.tv_name));
        assertEquals("《数据结构》成绩：91分", Records.text(rows.getChildAt(1), R.id.tv_text));

        newest.performClick();
        // Records.next returns the activity that the row click started.
        NoticeDetailActivity detail = Records.next(notices);
        assertEquals("调课通知", Records.text(detail, R.id.tv_title));
        // notice_title holds the sender's name, while the notice title is in tv_title.
        assertEquals("张老师", Records.text(detail, R.id.notice_title));
        assertEquals("周三的课改到周四" + stamp, Records.text(detail, R.id.tv_text));
    }
}
