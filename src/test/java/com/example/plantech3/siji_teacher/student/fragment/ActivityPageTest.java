/*
 * Drives the student's activity detail screen, AddTargetActivity, against the local backend. Each
 * test creates students and their data through StudentHome calls to the backend, opens the home
 * screen, taps the activity card via openPage and checks the detail screen's fields, lists and
 * commit button. essays() and the waitFor polls pump the main looper until network replies are
 * rendered, and deletes and posts are confirmed both on screen and by querying the backend again.
 */
package com.example.plantech3.siji_teacher.student.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.bean.student.EssayBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.home.AddSuiBiActivity;
import com.example.plantech3.siji_teacher.student.fragment.home.AddTargetActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 活动详情页：从首页的活动卡片进入，显示小目标和随笔（组队后双方的随笔都在），自己的随笔可以删除，
 * 可以写新随笔，活动结束后点"完成"
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPageTest {

    /**
     * Starts the backend before any test, so the StudentHome calls and the screens share one
     * server.
     */
    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * 在首页点标题为 title 的活动卡片，打开活动详情页
     */
    private static ActivityController<AddTargetActivity> openPage(HomeActivity home, String title) throws Exception {
        StudentHome.card(home, title).findViewById(R.id.relatlayout_card).performClick();
        // The card click only records the start intent; the detail screen is built from it here,
        // and its controller is returned so a test can later pause and resume it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AddTargetActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddTargetActivity.class, next).setup();
    }

    /**
     * 等详情页的随笔列表有 count 条
     */
    private static ListView essays(final AddTargetActivity page, final int count) throws Exception {
        final ListView list = (ListView) page.findViewById(R.id.suibi_list);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the adapter count and the laid-out child count must match, because callers
                // read rows with getChildAt; with count 0 this waits until an adapter is set on an
                // empty list.
                return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count;
            }
        });
        return list;
    }

    private static int rowOf(ListView list, String content) {
        // Returns the adapter position of the essay with this exact content; callers use it as a
        // child index, which lines up while the list shows from its first row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (content.equals(((EssayBean) list.getAdapter().getItem(i)).content)) {
                return i;
            }
        }
        throw new AssertionError("没有这篇随笔");
    }

    @Test
    public void theTeamsTargetsAndEssaysShowAndAnOwnEssayCanBeDeleted() throws Exception {
        RegisterBean me = StudentHome.newStudent("巳同学");
        RegisterBean him = StudentHome.newStudent("午同学");
        String mine = StudentHome.addActivity(me, "去图书馆", StudentHome.at(1, 9, 0), StudentHome.at(1, 11, 0), "图书馆");
        // Two students each plan a library activity at the same morning time; inviting his
        // activity into mine sets the meeting address that the detail screen shows instead of my
        // own.
        String his = StudentHome.addActivity(him, "图书馆自习", StudentHome.at(1, 9, 0), StudentHome.at(1, 12, 0), "图书馆");
        StudentHome.call("app/organize/invite", "uuid", his, "activityuuid", mine, "starttime", "" + StudentHome.at(1, 9, 0),
                "endtime", "" + StudentHome.at(1, 11, 0), "address", "图书馆三楼");
        // The invitation appears as the first follower of my activity; accepting it with flag "1"
        // forms the team whose partner name, target and both essays the page then shows.
        String follow = StudentHome.item(me, "去图书馆", StudentHome.at(1, 0, 0)).getJSONArray("followers").getJSONObject(0).getString("uuid");
        StudentHome.call("app/organize/accept", "uuid", follow, "flag", "1");
        StudentHome.call("app/smalltarget/addSmallTargetInfo", "organizeuuid", mine, "title", "看完一章", "plantime", "");
        StudentHome.call("app/essay/addEssayInfo", "organizeuuid", mine, "createuuid", me.uuid, "content", "今天读了三十页", "imgpath", "");
        StudentHome.call("app/essay/addEssayInfo", "organizeuuid", his, "createuuid", him.uuid, "content", "借到了想看的书", "imgpath", "");

        AddTargetActivity page = openPage(StudentHome.openTomorrow(me), "去图书馆").get();

        assertEquals("午同学", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("图书馆三楼", ((TextView) page.findViewById(R.id.tv_location)).getText().toString());
        final ListView targets = (ListView) page.findViewById(R.id.target_list);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return targets.getChildCount() == 1;
            }
        });
        // Targets are numbered on screen, so the single target reads with a "1、 " prefix.
        assertEquals("1、 看完一章", ((TextView) targets.getChildAt(0).findViewById(R.id.tv_target)).getText().toString());
        ListView essays = essays(page, 2);
        // 详情页打开时 onCreate、onResume 各取一次随笔：两次都答完再删，免得晚到的那次把删掉的又列出来
        TestBackend.waitForAnswers();
        View others = essays.getChildAt(rowOf(essays, "借到了想看的书"));
        // The delete control is hidden on the partner's essay and shown only on one's own.
        assertEquals(View.GONE, others.findViewById(R.id.tv_delet).getVisibility());
        View own = essays.getChildAt(rowOf(essays, "今天读了三十页"));
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_delet).getVisibility());

        own.findViewById(R.id.tv_delet).performClick();
        PopupWindow confirm = StudentHome.latestPopup();
        assertEquals("确定删除?", ((TextView) confirm.getContentView().findViewById(R.id.tv_content)).getText().toString());
        confirm.getContentView().findViewById(R.id.btn_sure).performClick();

        StudentHome.awaitToast("删除成功");
        // After the success toast the stored essays are fetched again through the item's
        // organizeuuidfordetail, the team's id, and only the partner's essay may remain.
        String team = StudentHome.item(me, "去图书馆", StudentHome.at(1, 0, 0)).getString("organizeuuidfordetail");
        JSONArray left = StudentHome.call("app/essay/getEssayAllInfo", "organizeuuid", team).getJSONArray("content");
        assertEquals(1, left.size());
        assertEquals("借到了想看的书", left.getJSONObject(0).getString("content"));
        // The on-screen adapter must also shrink to one row, not just the stored list.
        assertEquals(1, essays.getAdapter().getCount());
    }

    @Test
    public void aNewEssayShowsOnThePage() throws Exception {
        RegisterBean me = StudentHome.newStudent("未同学");
        StudentHome.addActivity(me, "晨读", StudentHome.at(1, 7, 0), StudentHome.at(1, 8, 0), "荷花池");
        ActivityController<AddTargetActivity> controller = openPage(StudentHome.openTomorrow(me), "晨读");
        AddTargetActivity page = controller.get();
        // A fresh activity starts with no essays, so this waits for the empty list first.
        essays(page, 0);

        page.findViewById(R.id.layout_add_suibi).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AddSuiBiActivity.class.getName(), next.getComponent().getClassName());
        AddSuiBiActivity write = Robolectric.buildActivity(AddSuiBiActivity.class, next).setup().get();
        ((EditText) write.findViewById(R.id.et_content)).setText("读了《滕王阁序》");
        write.findViewById(R.id.btn_commit).performClick();

        StudentHome.awaitToast("添加随笔成功");
        assertTrue(write.isFinishing());
        // 回到详情页时重新加载随笔
        controller.pause().resume();
        ListView essays = essays(page, 1);
        // The new essay is the only row and, being the writer's own, carries a visible delete
        // control.
        assertEquals("读了《滕王阁序》", ((TextView) essays.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
        assertEquals(View.VISIBLE, essays.getChildAt(0).findViewById(R.id.tv_delet).getVisibility());
    }

    @Test
    public void anEssayWithAPictureUploadsThePictureFirst() throws Exception {
        RegisterBean me = StudentHome.newStudent("酉酉同学");
        String activity = StudentHome.addActivity(me, "写生", StudentHome.at(1, 14, 0), StudentHome.at(1, 17, 0), "望江楼");
        AddTargetActivity page = openPage(StudentHome.openTomorrow(me), "写生").get();
        page.findViewById(R.id.layout_add_suibi).performClick();
        AddSuiBiActivity write = Robolectric.buildActivity(AddSuiBiActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) write.findViewById(R.id.et_content)).setText("画了望江楼");

        // 点"添加图片"，从相册选一张
        GridView pictures = (GridView) write.findViewById(R.id.girdview);
        // The first grid cell is the add-picture control; it starts a pick request for a result.
        pictures.getChildAt(0).findViewById(R.id.image).performClick();
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A tiny 4×4 PNG is registered under the content URI so the app can read real image bytes
        // when it opens the picked photo.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(write.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Delivering RESULT_OK with the URI as data simulates the gallery choice; after idling,
        // the grid grows to two cells.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowLooper.idleMainLooper();
        assertEquals(2, pictures.getAdapter().getCount());
        write.findViewById(R.id.btn_commit).performClick();

        StudentHome.awaitToast("添加随笔成功");
        // The stored essay's imgpath must point into the backend's upload folder and fetching it
        // must succeed, showing the picture was uploaded before the essay was saved.
        String imgpath = StudentHome.call("app/essay/getEssayAllInfo", "organizeuuid", activity).getJSONArray("content")
                .getJSONObject(0).getString("imgpath");
        assertTrue(imgpath.startsWith(TestBackend.start() + "upload/"));
        HttpURLConnection picture = (HttpURLConnection) new URL(imgpath).openConnection();
        assertEquals(200, picture.getResponseCode());
    }

    @Test
    public void duringTheActivityTheButtonOnlySaysItIsOn() throws Exception {
        RegisterBean me = StudentHome.newStudent("戌戌同学");
        long start = System.currentTimeMillis() + 1500;
        // The test is skipped when start plus one hour is not before at(1, 0, 0), the case the
        // message describes as the activity not ending today.
        assumeTrue("快到午夜，活动不能在今天结束", start + 60 * 60 * 1000 < StudentHome.at(1, 0, 0));
        StudentHome.addActivity(me, "打乒乓球", start, start + 60 * 60 * 1000, "乒乓球室");
        // Sleeping two seconds puts the clock past the start set 1.5 s ahead, so the activity is
        // under way when the page opens.
        Thread.sleep(2000);
        AddTargetActivity page = openPage(StudentHome.openHome(me), "打乒乓球").get();

        TextView state = (TextView) page.findViewById(R.id.btn_commit);
        assertEquals("活动中", state.getText().toString());
        state.performClick();

        assertEquals("活动中", ShadowToast.getTextOfLatestToast());
        // Clicking while it runs only shows the toast; the stored status stays "0".
        assertEquals("0", StudentHome.item(me, "打乒乓球", start).getString("status"));
    }

    @Test
    public void finishingOnThePageJustAfterTheEndMarksTheActivityDone() throws Exception {
        RegisterBean me = StudentHome.newStudent("申同学");
        long start = System.currentTimeMillis() + 1500;
        StudentHome.addActivity(me, "跑三公里", start, start + 1000, "操场");
        // With start at now + 1.5 s and end one second later, a three-second sleep leaves the
        // activity ended about half a second before the page opens, so the button reads "完成".
        Thread.sleep(3000);
        AddTargetActivity page = openPage(StudentHome.openHome(me), "跑三公里").get();

        TextView finish = (TextView) page.findViewById(R.id.btn_commit);
        assertEquals("完成", finish.getText().toString());
        finish.performClick();

        StudentHome.awaitToast("活动已完成");
        // Status "2" is what the backend reports once the page has marked the activity done.
        assertEquals("2", StudentHome.item(me, "跑三公里", start).getString("status"));
    }
}
