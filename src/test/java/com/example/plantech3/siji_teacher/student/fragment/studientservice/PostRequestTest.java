/*
 * Tests posting a request from each category screen's default tab and finding it in the home
 * screen's campus-part-time list. Each test opens a category from a fresh student's service tab
 * and fills the fields that differ per category. commit fills phone, a unique address, content,
 * time and pay, submits, and waits for the screen to close with a success toast. commit returns
 * the address, and onTheBoard reloads the category, switches to the school list and opens the row
 * with that address. Further cases cover the prefilled courier name, posting after swiping the
 * cards and logging in again, the pay picker's list size and an empty form.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.ChaoShiServiceActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.CopyServiceActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.EachServiceActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.FastServiceActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * 找服务：在四类服务的发布页（默认的“找服务”页签）发布需求，之后出现在服务页该类的“校园兼职”列表里
 */
@RunWith(RobolectricTestRunner.class)
public class PostRequestTest {

    /**
     * A fresh student for each test, set in openServiceTab.
     */
    private RegisterBean mStudent;
    private HomeActivity mHome;

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    @Before
    public void openServiceTab() throws Exception {
        mStudent = Campus.newStudent(Campus.unique("发布人"));
        mHome = Campus.openServiceTab(mStudent);
    }

    /**
     * 填好公共的几项（电话、地址、时间、酬金）后提交，等发布页关闭
     */
    private String commit(Activity screen, View form, String content, int contentId) throws Exception {
        // The generated address is returned because it is the key onTheBoard uses to find this
        // request among other rows.
        String address = Campus.unique("宿舍");
        Campus.type(form, R.id.et_phone, "13912345678");
        Campus.type(form, R.id.et_adress, address);
        // contentId is passed in because the content field differs: ed_input on the courier and
        // print forms, et_content on the meal and shopping forms.
        Campus.type(form, contentId, content);
        form.findViewById(R.id.layout_time).performClick();
        Campus.pickTime(23, 50, 23, 55);
        Campus.pick(form, R.id.layout_money, "5");
        form.findViewById(R.id.btn_commit).performClick();
        // Waits for the screen to finish before reading the toast, so the latest toast is the
        // post's result.
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        return address;
    }

    /**
     * 服务页重新加载第 position 类后，“校园兼职”列表里这条需求的详情
     */
    private View onTheBoard(int position, String address) throws Exception {
        // Reloading the category is needed because mHome was opened before the post.
        Campus.reload(mHome, position);
        Campus.tab(mHome, R.id.layout_school);
        return Campus.openRow(Campus.shownList(mHome), address);
    }

    @Test
    public void aCourierRequestNamesTheCourierChosenFromTheServersList() throws Exception {
        FastServiceActivity screen = Campus.openCategory(mHome, 0, FastServiceActivity.class);
        View form = screen.findViewById(R.id.framelayout);
        // The courier form starts with the logged-in student's real name already in its name
        // field.
        assertEquals(mStudent.realname, ((TextView) form.findViewById(R.id.edit_name)).getText().toString());
        Campus.pick(form, R.id.layout_kd, "顺丰速运");
        String address = commit(screen, form, "两个包裹", R.id.ed_input);

        View detail = onTheBoard(0, address);
        assertNotNull(Campus.findText(detail, "快递公司：顺丰速运"));
        assertNotNull(Campus.findText(detail, "两个包裹"));
    }

    @Test
    public void afterSwipingAndLoggingInAgainTheFirstCardPostsToItsOwnBoard() throws Exception {
        ((ViewPager) mHome.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        // Runs the page change so the swipe has taken effect before the service tab is opened
        // again for the same student.
        ShadowLooper.idleMainLooper();
        // Replaces mHome, so onTheBoard below reloads the new home screen.
        mHome = Campus.openServiceTab(mStudent);

        FastServiceActivity screen = Campus.openCategory(mHome, 0, FastServiceActivity.class);
        View form = screen.findViewById(R.id.framelayout);
        Campus.pick(form, R.id.layout_kd, "顺丰速运");
        String address = commit(screen, form, "三个包裹", R.id.ed_input);

        // Card 0 must still post to board 0 even though the swipe had moved the selection to card
        // 1.
        assertNotNull(Campus.findText(onTheBoard(0, address), "三个包裹"));
    }

    @Test
    public void aPrintRequestIsPostedWithItsReceiver() throws Exception {
        CopyServiceActivity screen = Campus.openCategory(mHome, 1, CopyServiceActivity.class);
        View form = screen.findViewById(R.id.framelayout);
        Campus.type(form, R.id.edit_name, "收件人甲");
        // 酬金列表每次打开都是 0 到 19
        form.findViewById(R.id.layout_money).performClick();
        // Cancels the picker without a choice, so commit opens it a second time to make the real
        // choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_choose_cancel).performClick();
        ShadowLooper.idleMainLooper();
        String address = commit(screen, form, "打印十页", R.id.ed_input);
        // After two openings the list still holds 20 entries, so opening it again does not add
        // another 0 to 19 to the old ones; a growing list would show 40.
        assertEquals(20, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bottom_choose)).getAdapter().getCount());

        View detail = onTheBoard(1, address);
        // The print detail shows the receiver's name after its label.
        assertNotNull(Campus.findText(detail, "收件人：收件人甲"));
        assertNotNull(Campus.findText(detail, "打印十页"));
    }

    @Test
    public void aMealRequestIsPosted() throws Exception {
        EachServiceActivity screen = Campus.openCategory(mHome, 2, EachServiceActivity.class);
        View form = screen.findViewById(R.id.framelayout);
        Campus.type(form, R.id.edit_name, "收货人乙");
        String address = commit(screen, form, "一份盖饭", R.id.et_content);

        assertNotNull(Campus.findText(onTheBoard(2, address), "一份盖饭"));
    }

    @Test
    public void aShoppingRequestNamesThePurchaseModeChosenFromTheServersList() throws Exception {
        ChaoShiServiceActivity screen = Campus.openCategory(mHome, 3, ChaoShiServiceActivity.class);
        View form = screen.findViewById(R.id.framelayout);
        Campus.type(form, R.id.edit_name, "收货人丙");
        Campus.pick(form, R.id.layout_type, "先垫付后结算");
        String address = commit(screen, form, "一瓶水", R.id.et_content);

        View detail = onTheBoard(3, address);
        assertNotNull(Campus.findText(detail, "代购方式：先垫付后结算"));
        assertNotNull(Campus.findText(detail, "收货人：收货人丙"));
    }

    @Test
    public void anEmptyFormAsksForTheFirstField() throws Exception {
        CopyServiceActivity screen = Campus.openCategory(mHome, 1, CopyServiceActivity.class);
        // Submits with every field still empty.
        screen.findViewById(R.id.framelayout).findViewById(R.id.btn_commit).performClick();
        ShadowLooper.idleMainLooper();

        // On the print form the receiver's name is the first field checked, and the screen stays
        // open.
        assertEquals("请输入收件人的姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
