/*
 * Robolectric tests check the teacher's "my" tab header and the info page against the test
 * backend. One test logs in a seeded account, clears the school and title on the stored user so
 * the header has to fetch them, and checks that the fetched school is written back to the stored
 * user model. The other stores a profile with no name. It checks that the header shows the stored
 * school and title and a masked phone, and that the info entry asks for identity verification
 * instead of opening a page.
 */
package com.example.plantech3.siji_teacher.teacher.fragment;

import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.fragment.person.Accounts;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.teacher.activity.TeacherInfoActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 老师的“我的”页签：页头显示保存的或服务器上的资料（姓名或打码的手机号、学校、职称），个人信息页显示服务器上的详细资料
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherProfileTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * Views of the "my" tab are found through Accounts.myTab, since they live inside the tab's
     * fragment.
     */
    private static String text(TeacherHomeActivity home, int id) {
        return ((TextView) Accounts.myTab(home, id)).getText().toString();
    }

    @Test
    public void theServedProfileShowsInTheHeaderAndOnTheInfoPage() throws Exception {
        // 种子数据里已认证的张老师；保存的用户还没有学校和职称，页头向服务器要
        RegisterBean teacher = Accounts.login("13800000001", "123456").getJSONObject("content").toJavaObject(RegisterBean.class);
        // Clearing both fields makes the header fetch the profile from the server instead of
        // showing stored values.
        teacher.universityname = null;
        teacher.professional = null;
        final TeacherHomeActivity home = Accounts.openMyTab(teacher, TeacherHomeActivity.class);

        // The header fills asynchronously, so the test waits for the fetched school before reading
        // the other fields.
        Accounts.waitText((TextView) Accounts.myTab(home, R.id.teacher_school), "成都理工大学");
        assertEquals("张老师", text(home, R.id.teacher_name));
        assertEquals("讲师", text(home, R.id.teacher_text));
        // The fetched school is also written into the stored user model.
        assertEquals("成都理工大学", CommonUserHelper.getUserModel().universityname);

        Accounts.myTab(home, R.id.layout_info).performClick();
        TeacherInfoActivity info = Accounts.next(home);
        Accounts.waitText((TextView) info.findViewById(R.id.nickname), "张老师");
        assertEquals("男", ((TextView) info.findViewById(R.id.sex)).getText().toString());
        assertEquals("成都理工大学", ((TextView) info.findViewById(R.id.tv_university)).getText().toString());
        assertEquals("2015", ((TextView) info.findViewById(R.id.tv_year)).getText().toString());
        assertEquals("讲师", ((TextView) info.findViewById(R.id.tv_technical)).getText().toString());
        assertEquals("T2015001", ((TextView) info.findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void aStoredProfileIsShownAsStoredAndAnUnnamedTeacherByTheMaskedPhone() throws Exception {
        RegisterBean teacher = Accounts.newUser("2", null);
        teacher.universityname = "西华大学";
        teacher.professional = "教授";
        TeacherHomeActivity home = Accounts.openMyTab(teacher, TeacherHomeActivity.class);

        // An unnamed user's phone is masked: first three digits, four asterisks, then from index 7
        // on. For example, 13812345678 becomes 138****5678.
        assertEquals(teacher.phone.substring(0, 3) + "****" + teacher.phone.substring(7), text(home, R.id.teacher_name));
        assertEquals("西华大学", text(home, R.id.teacher_school));
        assertEquals("教授", text(home, R.id.teacher_text));

        // 没有姓名：个人信息要先认证身份
        int dialogs = ShadowAlertDialog.getShownDialogs().size();
        Accounts.myTab(home, R.id.layout_info).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(dialogs + 1, ShadowAlertDialog.getShownDialogs().size());
        assertEquals("需要认证身份", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No activity is started while the verification dialog is up.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
