/*
 * Tests the team message board. team() makes two fresh students post the same activity for
 * tomorrow 14:00–16:00, sends an invite, accepts the follower, and returns the board id. openChat
 * opens the home screen on tomorrow, taps the chat icon on that card and builds
 * LeaveMessageActivity from the captured intent. shown() reads the message rows on screen and
 * marks the viewer's own messages, and awaitShown polls it until the count matches. The tests
 * check the header, an existing message, sending a new one and the backend's stored list, and that
 * an empty input stores nothing.
 */
package com.example.plantech3.siji_teacher.student.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.home.LeaveMessageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 组队留言：在已组队的活动卡片上点聊天，看到双方的留言（自己的在右边），发一条新留言
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveMessageTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * me 和 him 明天组队去 title，返回组队的留言板（organizeuuidfordetail）
     */
    private static String team(RegisterBean me, RegisterBean him, String title) {
        // Both activities use the same title, times and place, so the invite pairs two matching
        // entries on the same day.
        String mine = StudentHome.addActivity(me, title, StudentHome.at(1, 14, 0), StudentHome.at(1, 16, 0), "湖边");
        String his = StudentHome.addActivity(him, title, StudentHome.at(1, 14, 0), StudentHome.at(1, 16, 0), "湖边");
        // The invite is sent with his activity as "uuid" and mine as "activityuuid", so the
        // follower is listed on my item.
        StudentHome.call("app/organize/invite", "uuid", his, "activityuuid", mine, "starttime", "" + StudentHome.at(1, 14, 0),
                "endtime", "" + StudentHome.at(1, 16, 0), "address", "湖边");
        // The follower is read from my item for tomorrow, queried at midnight. Index 0 is taken
        // because team() sends a single invite.
        String follow = StudentHome.item(me, title, StudentHome.at(1, 0, 0)).getJSONArray("followers").getJSONObject(0).getString("uuid");
        // Accepting with flag "1" on the follower's uuid completes the team.
        StudentHome.call("app/organize/accept", "uuid", follow, "flag", "1");
        // The item is fetched again after accepting, so the board id is read from its state after
        // the accept call.
        return StudentHome.item(me, title, StudentHome.at(1, 0, 0)).getString("organizeuuidfordetail");
    }

    /**
     * 在首页 title 卡片上点聊天
     */
    private static LeaveMessageActivity openChat(RegisterBean me, String title) throws Exception {
        HomeActivity home = StudentHome.openTomorrow(me);
        StudentHome.card(home, title).findViewById(R.id.iv_chat).performClick();
        // Asserting the target here makes a wrong tap fail inside the helper rather than later.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LeaveMessageActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs the activity through its start-up lifecycle with the captured intent and
        // extras.
        return Robolectric.buildActivity(LeaveMessageActivity.class, next).setup().get();
    }

    /**
     * 留言列表里的各条：内容，自己的前面加 "我:"
     */
    private static List<String> shown(LeaveMessageActivity activity) {
        List<View> rows = new ArrayList<>();
        collect(activity.findViewById(R.id.layout_main), rows);
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            String text = ((TextView) row.findViewById(R.id.tv_message)).getText().toString();
            // A row counts as the viewer's own when its my_image view is visible, and its text
            // then gets the "我:" prefix.
            texts.add(row.findViewById(R.id.my_image).getVisibility() == View.VISIBLE ? "我:" + text : text);
        }
        return texts;
    }

    private static void collect(View view, List<View> rows) {
        // findViewById returns the view itself when its own id matches, so this test finds message
        // layouts. The row recorded is the layout's parent, and the search does not descend into a
        // matched view.
        if (view.findViewById(R.id.layout_message) == view) {
            rows.add((View) view.getParent());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    private static void awaitShown(final LeaveMessageActivity activity, final int count) throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Equality rather than at least is used, so the wait ends only when exactly count
                // rows are on screen.
                return shown(activity).size() == count;
            }
        });
    }

    @Test
    public void theTeamsMessagesShowAndANewOneIsSent() throws Exception {
        RegisterBean me = StudentHome.newStudent("丙申同学");
        RegisterBean him = StudentHome.newStudent("丁酉同学");
        String board = team(me, him, "划船");
        // His message is stored directly in the backend before the chat opens, so it must come
        // from the initial load.
        StudentHome.call("app/leavemessage/addLeaveMessage", "organizeuuid", board, "studentuuid", him.uuid, "content", "你几点到？");
        LeaveMessageActivity activity = openChat(me, "划船");
        // The header shows the teammate's real name.
        assertEquals("丁酉同学", ((TextView) activity.findViewById(R.id.tv_base_header_title)).getText().toString());
        awaitShown(activity, 1);
        assertEquals("你几点到？", shown(activity).get(0));

        ((EditText) activity.findViewById(R.id.ed_input)).setText("两点准时到");
        activity.findViewById(R.id.btn_commit).performClick();

        StudentHome.awaitToast("添加留言成功");
        awaitShown(activity, 2);
        assertEquals("我:两点准时到", shown(activity).get(1));
        // Page "1" of the stored board should hold his message and then the new one, with the
        // sender's uuid on the second entry.
        JSONArray stored = StudentHome.call("app/leavemessage/getLeaveMessageInfo", "organizeuuid", board, "page", "1").getJSONArray("content");
        assertEquals(2, stored.size());
        assertEquals(me.uuid, stored.getJSONObject(1).getString("uuid"));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        RegisterBean me = StudentHome.newStudent("戊戌同学");
        String board = team(me, StudentHome.newStudent("己亥同学"), "放风筝");
        LeaveMessageActivity activity = openChat(me, "放风筝");

        // The input is left empty before committing.
        activity.findViewById(R.id.btn_commit).performClick();

        // The toast is checked without waiting, so the rejection happens synchronously on the
        // click. The backend list then shows nothing was sent.
        assertEquals("请输入留言信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StudentHome.call("app/leavemessage/getLeaveMessageInfo", "organizeuuid", board, "page", "1")
                .getJSONArray("content").size());
    }
}
