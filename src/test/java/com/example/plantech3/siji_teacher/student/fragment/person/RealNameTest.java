/*
 * Checks how the real-name page reacts to each verification status held by the server. The cases
 * are a teacher without a name, a verified student, a card left for review, and a card whose
 * number fails. Statuses are created by calling Accounts.submitIdCard directly. The page is then
 * opened from the My tab, and waitState polls until exactly one of the four state layouts is
 * visible. Each state's button is then checked for the screen it starts.
 */
package com.example.plantech3.siji_teacher.student.fragment.person;

import android.view.View;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.RealNameActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.UploadNumberActivity;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.status.student.StatusStudentNameActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 实名认证状态：按服务器上的状态显示未认证 / 已提交 / 认证失败 / 已认证，并由此去往身份向导、身份证上传或首页
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * The four state layouts, in the order unverified, submitted, failed, finished.
     */
    private static final int[] STATES = {R.id.layout_un_real, R.id.layout_commit, R.id.layout_fail_real, R.id.layout_finish};

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * 以学生 user 从“我的”页签打开实名认证页
     */
    private static RealNameActivity openAsStudent(RegisterBean user) throws Exception {
        HomeActivity home = Accounts.openMyTab(user, HomeActivity.class);
        Accounts.myTab(home, R.id.layout_real).performClick();
        return Accounts.next(home);
    }

    /**
     * 等到页面只显示 state 这一种状态
     */
    private static void waitState(final RealNameActivity page, final int state) throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int id : STATES) {
                    // The check fails while any layout's visibility differs from whether it is the
                    // wanted one. So both a missing target and a stale extra layout keep the wait
                    // going.
                    if ((page.findViewById(id).getVisibility() == View.VISIBLE) != (id == state)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Test
    public void anUnverifiedTeacherWithoutANameIsLedToTheIdentityWizard() throws Exception {
        // Identity "2" goes with the teacher home. The null name is the case this test expects to
        // lead to the identity wizard.
        RegisterBean user = Accounts.newUser("2", null);
        TeacherHomeActivity home = Accounts.openMyTab(user, TeacherHomeActivity.class);
        Accounts.myTab(home, R.id.layout_real).performClick();
        RealNameActivity page = Accounts.next(home);
        // Opened from the teacher My tab, the page must receive flag "teacher".
        assertEquals("teacher", page.getIntent().getStringExtra("flag"));
        waitState(page, R.id.layout_un_real);

        page.findViewById(R.id.btn_immediately).performClick();
        // nextIntent only reads the started intent; the wizard screen itself is not built.
        assertEquals(StatusStudentNameActivity.class.getName(), Accounts.nextIntent(page).getComponent().getClassName());

        page.findViewById(R.id.btn_no_real).performClick();
        // btn_no_real just finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aVerifiedStudentSeesNameAndSexAndFinishesAtTheStudentsHome() throws Exception {
        RegisterBean user = Accounts.newUser("1", "孔同学");
        Accounts.submitIdCard(user, "孔同学", Accounts.idNumber("51010620030405002"));
        RealNameActivity page = openAsStudent(user);
        waitState(page, R.id.layout_finish);

        assertEquals("孔同学", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("女", ((TextView) page.findViewById(R.id.tv_sex)).getText().toString());
        // After the page loads, the locally saved user model must also carry status "3".
        assertEquals("3", CommonUserHelper.getUserModel().realStatus);
        page.findViewById(R.id.btn_finish).performClick();
        assertEquals(HomeActivity.class.getName(), Accounts.nextIntent(page).getComponent().getClassName());
    }

    @Test
    public void aCardWhoseTextWasNotReadIsLeftForReviewAndShowsSubmitted() throws Exception {
        RegisterBean user = Accounts.newUser("1", "曹同学");
        // Empty name and number stand for a card whose text was not read, and the server keeps it
        // at status "1".
        Accounts.submitIdCard(user, "", "");
        assertEquals("1", Accounts.realStatus(user.uuid));

        waitState(openAsStudent(user), R.id.layout_commit);
    }

    @Test
    public void aCardWhoseNumberDoesNotCheckOutFailsAndTryingAgainLeadsToTheUpload() throws Exception {
        RegisterBean user = Accounts.newUser("1", "严同学");
        String number = Accounts.idNumber("51010620030405001");
        // Replaces only the 18th character, turning '0' into '1' and anything else into '0', so
        // the number differs from the one idNumber built. The server then sets status "2".
        Accounts.submitIdCard(user, "严同学", number.substring(0, 17) + (number.charAt(17) == '0' ? '1' : '0'));
        assertEquals("2", Accounts.realStatus(user.uuid));
        RealNameActivity page = openAsStudent(user);
        waitState(page, R.id.layout_fail_real);

        page.findViewById(R.id.btn_agin).performClick();
        // Trying again from the failed state must lead back to the upload screen.
        assertEquals(UploadNumberActivity.class.getName(), Accounts.nextIntent(page).getComponent().getClassName());
    }
}
