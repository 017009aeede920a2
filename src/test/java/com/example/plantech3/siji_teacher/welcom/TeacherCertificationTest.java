/*
 * Drives the teacher certification form end to end against the test backend, then logs in again to
 * check what the server stored. certify fills the form in a fixed order: name, then the school
 * through chooseSchool, then year, certificate number and password, then submit. The school only
 * reaches the form because certify hands the chooser's result back with receiveResult. One test
 * starts from the login, one comes through the real-name wizard, and one expects a wrong
 * certificate password to be refused.
 */
package com.example.plantech3.siji_teacher.welcom;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.welcom.activity.ChooseStatusActivity;
import com.example.plantech3.siji_teacher.welcom.status.student.ChooseSchoolActivity;
import com.example.plantech3.siji_teacher.welcom.status.student.StatusStudentNameActivity;
import com.example.plantech3.siji_teacher.welcom.status.student.StatusStudentSchoolActivity;
import com.example.plantech3.siji_teacher.welcom.status.teacher.DiplomaActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.example.plantech3.siji_teacher.welcom.Accounts.click;
import static com.example.plantech3.siji_teacher.welcom.Accounts.nextScreen;
import static com.example.plantech3.siji_teacher.welcom.Accounts.start;
import static com.example.plantech3.siji_teacher.welcom.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 老师证书认证：姓名、学校（在选学校界面搜索）、入职年份、证书编号和密码 → 老师首页，服务器记下认证信息；
 * 也可以从实名向导（姓名 → 学校）进来
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherCertificationTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    @After
    public void closeScreens() {
        Accounts.closeAll();
    }

    /**
     * 在选学校界面按名称搜索，点第一所；选中的学校存到服务器后界面关闭
     */
    static ChooseSchoolActivity chooseSchool(Intent chooserIntent, String search) throws Exception {
        final ChooseSchoolActivity chooser = start(ChooseSchoolActivity.class, chooserIntent);
        final ListView list = chooser.findViewById(R.id.school_list);
        // Waits for the loaded list (more than one school) so the search filters real data; the
        // second wait ends once exactly one school is left, e.g. "四川" leaves only 四川师范大学.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        type(chooser, R.id.edit_search, search);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        // Clicks row 0 with no view and id 0, which is the only school left after filtering.
        list.performItemClick(null, 0, 0);
        TestBackend.waitFor(chooser::isFinishing);
        // Runs tasks still queued on the main looper before the caller reads the chooser's result.
        ShadowLooper.idleMainLooper();
        return chooser;
    }

    /**
     * The id must name a TextView on that screen, or the cast or the null lookup throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * 在证书认证界面填好各项并提交
     */
    private static void certify(DiplomaActivity diploma, String name, String school, String number, String password)
            throws Exception {
        type(diploma, R.id.tv_name, name);
        click(diploma, R.id.tv_school);
        Intent chooserIntent = nextScreen(diploma);
        ChooseSchoolActivity chooser = chooseSchool(chooserIntent, school);
        // Robolectric does not pass a result from one started activity to another, so the
        // chooser's result goes to the form here; the same intent the tap started lets Robolectric
        // find the request code.
        shadowOf(diploma).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        click(diploma, R.id.tv_schoolyear);
        // Takes the picker's first entry, which the first test expects to be the current year.
        Accounts.pick(null, 0);
        type(diploma, R.id.tv_num, number);
        type(diploma, R.id.tv_password, password);
        click(diploma, R.id.btn_comit);
    }

    @Test
    public void aTeacherCertifiesAndLandsOnTheTeacherHome() throws Exception {
        String phone = Accounts.newPhone();
        CommonUserHelper.saveUserData(Accounts.registerTeacher(phone, "abc123"));
        DiplomaActivity diploma = start(DiplomaActivity.class, new Intent().putExtra("from", "login"));

        // Submitting an empty form must stop at the name with a toast and open no screen.
        click(diploma, R.id.btn_comit);
        assertEquals("请输入你的真实姓名", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(diploma).getNextStartedActivity());

        certify(diploma, "吴老师", "四川", "T2019101", "101101");
        assertEquals("四川师范大学", text(diploma, R.id.tv_school));
        // The year is computed at run time so the check holds in any year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), text(diploma, R.id.tv_schoolyear));
        assertEquals(TeacherHomeActivity.class.getName(), nextScreen(diploma).getComponent().getClassName());

        // A fresh login returns the stored user under "content"; identity "2" is the teacher value
        // also used for STATUS_TAG in the next test.
        JSONObject user = Accounts.login(phone, "abc123").getJSONObject("content");
        assertEquals("T2019101", user.getString("number"));
        assertEquals("吴老师", user.getString("realname"));
        assertEquals("2", user.getString("identity"));
        assertEquals("四川师范大学", user.getString("universityname"));
    }

    @Test
    public void theRealNameWizardBringsTheChosenSchoolToTheCertification() throws Exception {
        String phone = Accounts.newPhone();
        CommonUserHelper.saveUserData(Accounts.registerTeacher(phone, "abc123"));
        // 老师身份（选身份界面选了老师时就是这样）
        ChooseStatusActivity.STATUS_TAG = 2;

        StatusStudentNameActivity name = start(StatusStudentNameActivity.class, null);
        type(name, R.id.tv_name, "郑老师");
        click(name, R.id.btn_next);
        // The name screen's next intent starts the school screen, so whatever it carries arrives
        // there.
        StatusStudentSchoolActivity school = start(StatusStudentSchoolActivity.class, nextScreen(name));
        click(school, R.id.btn_next);
        assertEquals("请选择你所在的学校", ShadowToast.getTextOfLatestToast());

        click(school, R.id.tv_school);
        // Unlike certify, no receiveResult follows; the school screen must show the choice without
        // it.
        chooseSchool(nextScreen(school), "成都");
        assertEquals("成都理工大学", text(school, R.id.tv_school));
        click(school, R.id.btn_next);

        // The school screen passes on the school, its id ("1" for 成都理工大学 in the test data) and the
        // name typed first.
        Intent diplomaIntent = nextScreen(school);
        assertEquals(DiplomaActivity.class.getName(), diplomaIntent.getComponent().getClassName());
        assertEquals("成都理工大学", diplomaIntent.getStringExtra("school"));
        assertEquals("1", diplomaIntent.getStringExtra("schoolid"));
        assertEquals("郑老师", diplomaIntent.getStringExtra("realname"));

        DiplomaActivity diploma = start(DiplomaActivity.class, diplomaIntent);
        certify(diploma, "郑老师", "成都", "T2019102", "102102");
        assertEquals(TeacherHomeActivity.class.getName(), nextScreen(diploma).getComponent().getClassName());
        assertEquals("T2019102", Accounts.login(phone, "abc123").getJSONObject("content").getString("number"));
    }

    @Test
    public void aWrongCertificatePasswordIsRefusedWithTheServerMessage() throws Exception {
        CommonUserHelper.saveUserData(Accounts.registerTeacher(Accounts.newPhone(), "abc123"));
        DiplomaActivity diploma = start(DiplomaActivity.class, new Intent().putExtra("from", "login"));

        certify(diploma, "赵老师", "成都", "T2020002", "000000");

        // The refusal arrives asynchronously, so the test polls for the server's message; no
        // screen may open.
        TestBackend.waitFor(() -> "证书编号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(diploma).getNextStartedActivity());
    }
}
