/*
 * Robolectric tests of the team-up actions on the student home screen, run against the local
 * TestBackend. Each test first uses StudentHome helpers that call the backend to create students,
 * activities and invitations, then opens the home screen for one student. It clicks a card's grids
 * and buttons and the popups they open, waits for the result toast, and reads the stored records
 * back from the server to check status, followers and addresses. tapOrganizer and tapFollower find
 * a grid entry by a field of its bean rather than by position, so the tests do not depend on how
 * the grid orders its entries.
 */
package com.example.plantech3.siji_teacher.student.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.bean.student.FollowerBean;
import com.example.plantech3.siji_teacher.bean.student.OrganizerBean;
import com.example.plantech3.siji_teacher.bean.student.StudentHomeBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 组队：向同一天的他人活动发出邀请（选他的或我的时间）、同意或拒绝想和我组队的人、取消组队、完成、删除，
 * 每一步都由首页交给后台，再重新加载日程
 */
@RunWith(RobolectricTestRunner.class)
public class TeamUpTest {

    private static final long MINUTE = 60 * 1000;

    /**
     * Runs once before this class, so every test shares one backend; that is why each test
     * registers its own students under names no other test uses.
     */
    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * 在卡片的组建人表格里点 activityuuid 那个人的活动
     */
    private static void tapOrganizer(View card, String activityuuid) {
        // The organizer grid on a card holds OrganizerBean entries, one per activity the tapped
        // item can be matched against.
        GridView grid = (GridView) card.findViewById(R.id.girdview_start);
        ListAdapter adapter = grid.getAdapter();
        // Scans adapter positions in order and clicks the first entry whose activityuuid matches;
        // the uuid is what addActivity returned, so two activities with the same title cannot be
        // confused.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (activityuuid.equals(((OrganizerBean) adapter.getItem(i)).activityuuid)) {
                // Passes the adapter index as both position and id, and uses the i-th laid-out
                // child as the clicked view, which lines up with position i only while the grid
                // shows its entries from the first one.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        // Fails the test with a readable message instead of silently doing nothing when the card
        // does not list the activity.
        throw new AssertionError("表格里没有这个活动");
    }

    /**
     * 在卡片的"想跟你组队"表格里点 followername 那个人
     */
    private static void tapFollower(View card, String followername) {
        // The follower grid is read only after this click and the queued main-thread work it posts
        // have run, so the adapter read below sees the grid in the state the click leaves it in.
        card.findViewById(R.id.layout_group).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) card.findViewById(R.id.girdview_group);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches on followername, the inviting student's name, so each test gives its
            // students distinct names.
            if (followername.equals(((FollowerBean) adapter.getItem(i)).followername)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("表格里没有这个人");
    }

    /**
     * Sends an invitation straight to the backend: uuid is the inviter's own activity,
     * activityuuid the one being joined, and the proposed times go as decimal millisecond strings.
     */
    private static void invite(String fromActivity, String toActivity, long start, long end, String address) {
        StudentHome.call("app/organize/invite", "uuid", fromActivity, "activityuuid", toActivity,
                "starttime", "" + start, "endtime", "" + end, "address", address);
    }

    /**
     * Shortcut for tests that only need someone to want to join: every call creates a fresh
     * running activity for from and proposes that activity's own time and place.
     */
    private static void invite(RegisterBean from, String toActivity) {
        String mine = StudentHome.addActivity(from, "跑步", StudentHome.at(1, 7, 0), StudentHome.at(1, 8, 0), "田径场");
        invite(mine, toActivity, StudentHome.at(1, 7, 0), StudentHome.at(1, 8, 0), "田径场");
    }

    @Test
    public void invitingAnOrganizerForHisTimeSendsTheInvitation() throws Exception {
        RegisterBean me = StudentHome.newStudent("甲同学");
        RegisterBean him = StudentHome.newStudent("乙同学");
        StudentHome.addActivity(me, "打羽毛球", StudentHome.at(1, 10, 0), StudentHome.at(1, 11, 0), "体育馆");
        String his = StudentHome.addActivity(him, "练羽毛球", StudentHome.at(1, 15, 0), StudentHome.at(1, 16, 0), "羽毛球馆");
        HomeActivity activity = StudentHome.openTomorrow(me);

        // Tapping another student's activity inside my own card is what starts an invitation to
        // him.
        tapOrganizer(StudentHome.card(activity, "打羽毛球"), his);
        PopupWindow ask = StudentHome.latestPopup();
        assertEquals("是否向他发出邀请", ((TextView) ask.getContentView().findViewById(R.id.tv_sure)).getText().toString());
        assertEquals("乙同学", ((TextView) ask.getContentView().findViewById(R.id.tv_name)).getText().toString());
        // Agreeing on the first popup replaces it with a second popup for choosing whose time to
        // use, hence latestPopup is read again.
        ask.getContentView().findViewById(R.id.btn_argeery).performClick();
        PopupWindow time = StudentHome.latestPopup();
        ((CheckBox) time.getContentView().findViewById(R.id.checkbox_other)).setChecked(true);
        // With checkbox_other ticked the invitation carries the other student's slot, which the
        // asserts below confirm: applystarttime is his 15:00 and applyaddress his venue, not my
        // 10:00 and 体育馆.
        time.getContentView().findViewById(R.id.btn_argeery).performClick();

        StudentHome.awaitToast("邀请已发送");
        // The invitation is stored on his activity, so the follower list is read from his item,
        // not mine.
        JSONArray followers = StudentHome.item(him, "练羽毛球", StudentHome.at(1, 0, 0)).getJSONArray("followers");
        assertEquals(1, followers.size());
        assertEquals("甲同学", followers.getJSONObject(0).getString("followername"));
        assertEquals("" + StudentHome.at(1, 15, 0), followers.getJSONObject(0).getString("applystarttime"));
        assertEquals("羽毛球馆", followers.getJSONObject(0).getString("applyaddress"));
    }

    @Test
    public void confirmingTheTimeWithoutTickingABoxAsksForOne() throws Exception {
        RegisterBean me = StudentHome.newStudent("丙同学");
        RegisterBean him = StudentHome.newStudent("丁同学");
        StudentHome.addActivity(me, "下围棋", StudentHome.at(1, 9, 0), StudentHome.at(1, 10, 0), "棋社");
        String his = StudentHome.addActivity(him, "学围棋", StudentHome.at(1, 14, 0), StudentHome.at(1, 15, 0), "图书馆");
        HomeActivity activity = StudentHome.openTomorrow(me);

        tapOrganizer(StudentHome.card(activity, "下围棋"), his);
        StudentHome.latestPopup().getContentView().findViewById(R.id.btn_argeery).performClick();
        PopupWindow time = StudentHome.latestPopup();
        // Confirms the time popup with neither box ticked.
        time.getContentView().findViewById(R.id.btn_argeery).performClick();

        assertEquals("请选择时间区域", ShadowToast.getTextOfLatestToast());
        // The popup stays open and nothing reaches the server, so the follower list on his
        // activity is still empty.
        assertTrue(time.isShowing());
        assertEquals(0, StudentHome.item(him, "学围棋", StudentHome.at(1, 0, 0)).getJSONArray("followers").size());
    }

    @Test
    public void acceptingAFollowerTeamsBothActivities() throws Exception {
        RegisterBean me = StudentHome.newStudent("戊同学");
        RegisterBean him = StudentHome.newStudent("己同学");
        String mine = StudentHome.addActivity(me, "去爬山", StudentHome.at(1, 8, 0), StudentHome.at(1, 12, 0), "青城山");
        String his = StudentHome.addActivity(him, "爬山", StudentHome.at(1, 9, 0), StudentHome.at(1, 13, 0), "西岭雪山");
        // The invitation is placed before the home screen opens, so the first load already shows
        // one follower on my card.
        invite(his, mine, StudentHome.at(1, 9, 0), StudentHome.at(1, 13, 0), "西岭雪山");
        HomeActivity activity = StudentHome.openTomorrow(me);

        View card = StudentHome.card(activity, "去爬山");
        // The card summarises pending followers as a count; one invitation gives "有1个人想跟你组队".
        assertEquals("有1个人想跟你组队", ((TextView) card.findViewById(R.id.text_group_num)).getText().toString());
        tapFollower(card, "己同学");
        StudentHome.latestPopup().getContentView().findViewById(R.id.btn_argeery).performClick();

        // The toast only confirms the request; the agenda reload that follows is awaited
        // separately below.
        StudentHome.awaitToast("已同意组队");
        // A final copy is needed because the anonymous Callable can only capture final locals.
        final HomeActivity home = activity;
        // Polls the agenda adapter until my activity's entry reports status "1", meaning the list
        // was reloaded after the accept.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int i = StudentHome.indexOf(StudentHome.agenda(home), "去爬山", 0);
                return "1".equals(((StudentHomeBean) StudentHome.agenda(home).getAdapter().getItem(i)).status);
            }
        });
        // The card is looked up again because the reload may have rebuilt the card views, leaving
        // the earlier reference stale.
        card = StudentHome.card(activity, "去爬山");
        assertEquals("己同学", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_chat).getVisibility());
        JSONObject myItem = StudentHome.item(me, "去爬山", StudentHome.at(1, 0, 0));
        assertEquals("1", myItem.getString("status"));
        // Accepting adopts the follower's proposal, so the final address becomes his 西岭雪山 instead
        // of my 青城山, and both activities move to status "1".
        assertEquals("西岭雪山", myItem.getString("finaladdress"));
        assertEquals("1", StudentHome.item(him, "爬山", StudentHome.at(1, 0, 0)).getString("status"));
    }

    @Test
    public void decliningOneFollowerKeepsTheOthers() throws Exception {
        RegisterBean me = StudentHome.newStudent("庚同学");
        RegisterBean first = StudentHome.newStudent("辛同学");
        RegisterBean second = StudentHome.newStudent("壬同学");
        String mine = StudentHome.addActivity(me, "看电影", StudentHome.at(1, 19, 0), StudentHome.at(1, 21, 0), "万达影城");
        // Two different students invite the same activity, each with a new activity of their own,
        // so my card has two followers.
        invite(first, mine);
        invite(second, mine);
        HomeActivity activity = StudentHome.openTomorrow(me);

        tapFollower(StudentHome.card(activity, "看电影"), "辛同学");
        StudentHome.latestPopup().getContentView().findViewById(R.id.btn_unargerry).performClick();

        StudentHome.awaitToast("已拒绝组队");
        JSONArray followers = StudentHome.item(me, "看电影", StudentHome.at(1, 0, 0)).getJSONArray("followers");
        // Declining one follower removes only that invitation; the other student's stays on my
        // activity.
        assertEquals(1, followers.size());
        assertEquals("壬同学", followers.getJSONObject(0).getString("followername"));
    }

    @Test
    public void acceptingAWithdrawnInvitationShowsTheServersReason() throws Exception {
        RegisterBean me = StudentHome.newStudent("卯卯同学");
        RegisterBean him = StudentHome.newStudent("辰辰同学");
        String mine = StudentHome.addActivity(me, "游泳", StudentHome.at(1, 15, 0), StudentHome.at(1, 16, 0), "游泳馆");
        String his = StudentHome.addActivity(him, "学游泳", StudentHome.at(1, 15, 0), StudentHome.at(1, 16, 0), "游泳馆");
        invite(his, mine, StudentHome.at(1, 15, 0), StudentHome.at(1, 16, 0), "游泳馆");
        HomeActivity activity = StudentHome.openTomorrow(me);
        View card = StudentHome.card(activity, "游泳");
        // 他在我点同意之前删掉了自己的活动，邀请也就没有了
        StudentHome.call("app/organize/delete", "uuid", his, "typename", "", "realname", "辰辰同学", "partneruuid", "");

        // The card was loaded while the invitation still existed, so it still offers him even
        // though the server no longer has the invitation.
        tapFollower(card, "辰辰同学");
        StudentHome.latestPopup().getContentView().findViewById(R.id.btn_argeery).performClick();

        // The toast text is the server's own reply to the stale accept, and my activity stays at
        // status "0".
        StudentHome.awaitToast("邀请不存在或已处理");
        assertEquals("0", StudentHome.item(me, "游泳", StudentHome.at(1, 0, 0)).getString("status"));
    }

    @Test
    public void cancellingTheTeamLeavesBothActivitiesAlone() throws Exception {
        RegisterBean me = StudentHome.newStudent("癸同学");
        RegisterBean him = StudentHome.newStudent("子同学");
        String mine = StudentHome.addActivity(me, "打篮球", StudentHome.at(1, 16, 0), StudentHome.at(1, 17, 0), "篮球场");
        String his = StudentHome.addActivity(him, "投篮", StudentHome.at(1, 16, 0), StudentHome.at(1, 18, 0), "体育馆");
        invite(his, mine, StudentHome.at(1, 16, 0), StudentHome.at(1, 17, 0), "篮球场");
        // The invitation's own uuid is read from the server's follower list, because accepting
        // works on the invitation rather than on either activity.
        String follow = StudentHome.item(me, "打篮球", StudentHome.at(1, 0, 0)).getJSONArray("followers").getJSONObject(0).getString("uuid");
        // Accepts through the backend with flag "1" so the home screen opens on an activity that
        // is already teamed.
        StudentHome.call("app/organize/accept", "uuid", follow, "flag", "1");
        HomeActivity activity = StudentHome.openTomorrow(me);

        View card = StudentHome.card(activity, "打篮球");
        TextView state = (TextView) card.findViewById(R.id.btn_commit);
        // A teamed activity that has not started shows "未开始" on its state button; the size check
        // only bounds the text size this state uses.
        assertEquals("未开始", state.getText().toString());
        assertTrue(state.getTextSize() < 100);
        assertEquals("子同学", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        // Cancelling goes through a confirmation popup, whose content text is checked before
        // confirming.
        card.findViewById(R.id.tv_cancel_group).performClick();
        PopupWindow confirm = StudentHome.latestPopup();
        assertEquals("确定取消组队吗", ((TextView) confirm.getContentView().findViewById(R.id.tv_content)).getText().toString());
        confirm.getContentView().findViewById(R.id.btn_sure).performClick();

        StudentHome.awaitToast("已取消组队");
        // After cancelling, both my activity and his go back to status "0", and the reloaded card
        // no longer offers cancelling.
        assertEquals("0", StudentHome.item(me, "打篮球", StudentHome.at(1, 0, 0)).getString("status"));
        assertEquals("0", StudentHome.item(him, "投篮", StudentHome.at(1, 0, 0)).getString("status"));
        card = StudentHome.card(activity, "打篮球");
        assertEquals(View.GONE, card.findViewById(R.id.tv_cancel_group).getVisibility());
    }

    @Test
    public void finishingJustAfterTheEndMarksTheActivityDone() throws Exception {
        RegisterBean me = StudentHome.newStudent("丑同学");
        // The activity starts 1.5 s from now and lasts 1 s, so it ends about 2.5 s from now.
        long start = System.currentTimeMillis() + 1500;
        StudentHome.addActivity(me, "背单词", start, start + 1000, "自习室");
        // Sleeping 3 s puts the clock about 0.5 s past the end when the home screen opens, which
        // is what makes the card offer "完成".
        Thread.sleep(3000);
        // openHome is used rather than openTomorrow because this activity falls on the current
        // day.
        HomeActivity activity = StudentHome.openHome(me);

        View card = StudentHome.card(activity, "背单词");
        assertEquals("完成", ((TextView) card.findViewById(R.id.btn_commit)).getText().toString());
        card.findViewById(R.id.layout_finish).performClick();

        StudentHome.awaitToast("活动已完成");
        // The item is looked up by its own start time, and finishing sets its status to "2".
        assertEquals("2", StudentHome.item(me, "背单词", start).getString("status"));
    }

    @Test
    public void deletingRemovesTheActivity() throws Exception {
        RegisterBean me = StudentHome.newStudent("寅同学");
        StudentHome.addActivity(me, "练吉他", StudentHome.at(1, 20, 0), StudentHome.at(1, 21, 0), "琴房");
        HomeActivity activity = StudentHome.openTomorrow(me);

        StudentHome.card(activity, "练吉他").findViewById(R.id.tv_delet).performClick();
        PopupWindow confirm = StudentHome.latestPopup();
        assertEquals("确定删除活动吗", ((TextView) confirm.getContentView().findViewById(R.id.tv_content)).getText().toString());
        confirm.getContentView().findViewById(R.id.btn_sure).performClick();

        StudentHome.awaitToast("删除成功");
        // The server drops the item at once; the agenda list catches up only after the queued
        // reload has run on the main looper.
        assertNull(StudentHome.item(me, "练吉他", StudentHome.at(1, 0, 0)));
        ShadowLooper.idleMainLooper();
        // indexOf returns -1 when no agenda entry has that title.
        assertEquals(-1, StudentHome.indexOf(StudentHome.agenda(activity), "练吉他", 0));
    }
}
