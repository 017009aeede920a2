/*
 * Tests posting an offer from each of the four category screens, which sit at card positions 0 to
 * 3 on the service page. Each test opens a category screen from a fresh student's service tab,
 * switches it to the job tab and fills the category's own fields. commit then fills the shared
 * fields, submits and waits for the screen to close with a success toast. onTheBoard reloads that
 * category on the home screen, switches to the find list and opens the row carrying the poster's
 * real name to check what its detail shows.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice;

import android.app.Activity;
import android.view.View;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 兼职：在四类服务发布页的“兼职”页签发布自己能做的活，之后出现在服务页该类的“发现”列表里（以发布人的名字显示）
 */
@RunWith(RobolectricTestRunner.class)
public class PostOfferTest {

    /**
     * Set before each test; its real name is the key for finding the posted offer's row later.
     */
    private RegisterBean mStudent;
    /**
     * The home screen opened for mStudent; onTheBoard reloads it rather than opening a new one.
     */
    private HomeActivity mHome;

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    @Before
    public void openServiceTab() throws Exception {
        mStudent = Campus.newStudent(Campus.unique("兼职人"));
        mHome = Campus.openServiceTab(mStudent);
    }

    /**
     * 切到“兼职”页签，返回它的表单
     */
    private static View jobTab(Activity screen) {
        screen.findViewById(R.id.tv_jz).performClick();
        // Runs the queued tab switch so the framelayout returned next holds the job form.
        ShadowLooper.idleMainLooper();
        return screen.findViewById(R.id.framelayout);
    }

    /**
     * 填好公共的几项（电话、时间、酬金、内容）后提交，等发布页关闭
     */
    private static void commit(Activity screen, View form, String content) throws Exception {
        Campus.type(form, R.id.et_phone, "13987654321");
        Campus.type(form, R.id.et_content, content);
        form.findViewById(R.id.layout_time).performClick();
        Campus.pickTime(23, 50, 23, 55);
        Campus.pick(form, R.id.layout_money, "3");
        form.findViewById(R.id.btn_commit).performClick();
        // Blocks until the screen closes, so the success toast read next is the post's result.
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * 服务页重新加载第 position 类后，“发现”列表里我这条兼职的详情
     */
    private View onTheBoard(int position) throws Exception {
        // The home screen was opened before the post, so the category must be reloaded before the
        // new offer can appear.
        Campus.reload(mHome, position);
        Campus.tab(mHome, R.id.layout_find);
        // Offers are looked up by poster name rather than content, matching how the find list
        // labels them.
        return Campus.openRow(Campus.shownList(mHome), mStudent.realname);
    }

    @Test
    public void aCourierOfferIsPosted() throws Exception {
        FastServiceActivity screen = Campus.openCategory(mHome, 0, FastServiceActivity.class);
        View form = jobTab(screen);
        Campus.type(form, R.id.et_name, mStudent.realname);
        commit(screen, form, "下午帮取快递");

        View detail = onTheBoard(0);
        assertNotNull(Campus.findText(detail, "下午帮取快递"));
        assertNotNull(Campus.findText(detail, "联系电话：13987654321"));
    }

    @Test
    public void aPrintOfferCarriesItsEmailOrQq() throws Exception {
        CopyServiceActivity screen = Campus.openCategory(mHome, 1, CopyServiceActivity.class);
        View form = jobTab(screen);
        Campus.type(form, R.id.et_name, mStudent.realname);
        Campus.type(form, R.id.et_qq, "12345@qq.com");
        commit(screen, form, "彩印黑白都可以");

        // Print offers add the email/QQ field, and the detail shows it after its label.
        assertNotNull(Campus.findText(onTheBoard(1), "邮箱／QQ：12345@qq.com"));
    }

    @Test
    public void aMealOfferIsPosted() throws Exception {
        EachServiceActivity screen = Campus.openCategory(mHome, 2, EachServiceActivity.class);
        View form = jobTab(screen);
        Campus.type(form, R.id.et_name, mStudent.realname);
        commit(screen, form, "食堂带饭");

        assertNotNull(Campus.findText(onTheBoard(2), "食堂带饭"));
    }

    @Test
    public void aShoppingOfferIsPostedAsAnOfferWithItsPurchaseMode() throws Exception {
        ChaoShiServiceActivity screen = Campus.openCategory(mHome, 3, ChaoShiServiceActivity.class);
        View form = jobTab(screen);
        // The shopping form takes the name in edit_name, not et_name as the other three forms do.
        Campus.type(form, R.id.edit_name, mStudent.realname);
        // The purchase mode is chosen from a list, and the detail must show the chosen value after
        // its label.
        Campus.pick(form, R.id.layout_type, "先转账后购买");
        commit(screen, form, "超市代买零食");

        View detail = onTheBoard(3);
        assertNotNull(Campus.findText(detail, "代购方式：先转账后购买"));
        assertNotNull(Campus.findText(detail, "超市代买零食"));
    }
}
