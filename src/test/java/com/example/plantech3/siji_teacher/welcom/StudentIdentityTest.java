package com.example.plantech3.siji_teacher.welcom;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.welcom.activity.ChooseStatusActivity;
import com.example.plantech3.siji_teacher.welcom.status.student.StatusStudentClassActivity;
import com.example.plantech3.siji_teacher.welcom.status.student.StatusStudentNameActivity;
import com.example.plantech3.siji_teacher.welcom.status.student.StatusStudentPassWordActivity;
import com.example.plantech3.siji_teacher.welcom.status.student.StatusStudentSchoolActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.plantech3.siji_teacher.welcom.Accounts.click;
import static com.example.plantech3.siji_teacher.welcom.Accounts.nextScreen;
import static com.example.plantech3.siji_teacher.welcom.Accounts.start;
import static com.example.plantech3.siji_teacher.welcom.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 学生身份认证：选身份（学生）→ 姓名 → 学校 → 学院、系、专业、班级、入学年份（各列表来自服务器）→ 学号和学号密码，
 * 服务器记下身份，App 重新登录后打开学生首页
 */
@RunWith(RobolectricTestRunner.class)
public class StudentIdentityTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    @After
    public void closeScreens() {
        Accounts.closeAll();
    }

    /**
     * 点开一行，在弹出的列表里选第 position 项
     */
    private static void choose(StatusStudentClassActivity screen, int layoutId, int position) throws Exception {
        Dialog previous = ShadowDialog.getLatestDialog();
        click(screen, layoutId);
        Accounts.pick(previous, position);
    }

    @Test
    public void aStudentRecordsTheIdentityAndOpensTheStudentHome() throws Exception {
        String phone = Accounts.newPhone();
        CommonUserHelper.saveUserData(Accounts.registerTeacher(phone, "abc123"));

        ChooseStatusActivity status = start(ChooseStatusActivity.class, null);
        click(status, R.id.layout_student);
        StatusStudentNameActivity name = start(StatusStudentNameActivity.class, nextScreen(status));
        type(name, R.id.tv_name, "周同学");
        click(name, R.id.btn_next);
        Intent refresh = new Intent("com.example.refresh");
        int listening = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size();
        StatusStudentSchoolActivity school = start(StatusStudentSchoolActivity.class, nextScreen(name));
        click(school, R.id.tv_school);
        TeacherCertificationTest.chooseSchool(nextScreen(school), "成都");
        click(school, R.id.btn_next);

        Intent classIntent = nextScreen(school);
        assertEquals("1", classIntent.getStringExtra("schoolid"));
        StatusStudentClassActivity classes = start(StatusStudentClassActivity.class, classIntent);
        click(classes, R.id.layout_xi);
        assertEquals("请先选择院", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        choose(classes, R.id.layout_yuan, 0);
        choose(classes, R.id.layout_xi, 1);
        choose(classes, R.id.layout_zy, 0);
        choose(classes, R.id.layout_class, 0);
        choose(classes, R.id.layout_year, 1);
        assertEquals("软工2301班", ((TextView) classes.findViewById(R.id.tv_class)).getText().toString());
        click(classes, R.id.btn_next);

        Intent passwordIntent = nextScreen(classes);
        assertEquals("3", passwordIntent.getStringExtra("class"));
        StatusStudentPassWordActivity password = start(StatusStudentPassWordActivity.class, passwordIntent);
        type(password, R.id.tv_password, "S2024101");
        type(password, R.id.tv_sure_password, "241101");
        click(password, R.id.btn_comit);

        assertEquals(HomeActivity.class.getName(), nextScreen(password).getComponent().getClassName());
        assertEquals("1", CommonUserHelper.getUserModel().identity);
        JSONObject user = Accounts.login(phone, "abc123").getJSONObject("content");
        assertEquals("1", user.getString("identity"));
        assertEquals("S2024101", user.getString("number"));
        assertEquals("周同学", user.getString("realname"));
        // 离开的界面不再听刷新广播
        Accounts.closeAll();
        assertEquals(listening, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size());
    }

    @Test
    public void nextWithNothingPickedAsksForTheCollegeAndStays() {
        StatusStudentClassActivity classes = start(StatusStudentClassActivity.class,
                new Intent().putExtra("schoolid", "1"));
        click(classes, R.id.btn_next);

        assertEquals("请选择学院", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(classes).getNextStartedActivity());
    }

    @Test
    public void rePickingTheDepartmentClearsTheMajorAndClass() throws Exception {
        StatusStudentClassActivity classes = start(StatusStudentClassActivity.class,
                new Intent().putExtra("schoolid", "1"));
        choose(classes, R.id.layout_yuan, 0);
        choose(classes, R.id.layout_xi, 1);
        choose(classes, R.id.layout_zy, 0);
        choose(classes, R.id.layout_class, 0);
        choose(classes, R.id.layout_year, 1);
        choose(classes, R.id.layout_xi, 1);

        assertEquals("请选择你的专业", ((TextView) classes.findViewById(R.id.tv_zy)).getText().toString());
        click(classes, R.id.btn_next);
        assertEquals("请选择专业", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(classes).getNextStartedActivity());
    }

    @Test
    public void aWrongStudentNumberIsRefusedWithTheServerMessage() throws Exception {
        CommonUserHelper.saveUserData(Accounts.registerTeacher(Accounts.newPhone(), "abc123"));
        // 学生身份（选身份界面选了学生时就是这样），学号界面带着班级界面发来的各项
        ChooseStatusActivity.STATUS_TAG = 1;
        Intent passwordIntent = new Intent().putExtra("name", "王同学").putExtra("school", "1").putExtra("yuan", "1")
                .putExtra("xi", "1").putExtra("zy", "1").putExtra("class", "1").putExtra("year", "2023");
        StatusStudentPassWordActivity password = start(StatusStudentPassWordActivity.class, passwordIntent);
        type(password, R.id.tv_password, "S2023002");
        type(password, R.id.tv_sure_password, "000000");
        click(password, R.id.btn_comit);

        TestBackend.waitFor(() -> "学号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(password).getNextStartedActivity());
        assertEquals("2", CommonUserHelper.getUserModel().identity);
    }
}
