package com.example.plantech3.siji_teacher.student.fragment.person;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.bean.student.ChooseSchoolBean;
import com.example.plantech3.siji_teacher.common.EditUserNameActivity;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.ChangeUserActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.RealNameActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.UserInfoActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.UserSelectSexActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.status.student.ChooseSchoolActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 学生的个人信息：从“我的”页签右上角打开，显示服务器上的资料；昵称、院系、专业、班级、学校、入学年份的修改存到服务器，回来就显示
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    private static UserInfoActivity openUserInfo(RegisterBean user) throws Exception {
        HomeActivity home = Accounts.openMyTab(user, HomeActivity.class);
        Accounts.myTab(home, R.id.right_image).performClick();
        UserInfoActivity info = Accounts.next(home);
        assertEquals("1", info.getIntent().getStringExtra("flag"));
        return info;
    }

    @Test
    public void theNicknameAndTheCollegeMajorAndClassReachTheServerAndShowOnReturn() throws Exception {
        RegisterBean user = Accounts.newUser("1", "周同学");
        UserInfoActivity info = openUserInfo(user);
        TextView nickname = (TextView) info.findViewById(R.id.nickname);
        Accounts.waitText(nickname, "周同学");
        assertEquals("成都理工大学", ((TextView) info.findViewById(R.id.tv_university)).getText().toString());

        info.findViewById(R.id.layout_username).performClick();
        EditUserNameActivity name = Accounts.next(info);
        ((EditText) name.findViewById(R.id.tv_edit_name)).setText("小周");
        name.findViewById(R.id.right_text).performClick();
        Accounts.waitText(nickname, "小周");
        assertTrue(name.isFinishing());

        int[][] rows = {{R.id.layout_yuan, R.id.tv_yuan}, {R.id.layout_major, R.id.tv_major}, {R.id.layout_class, R.id.tv_class}};
        String[] titles = {"所属院系", "专业", "班级"};
        String[] values = {"文学院", "汉语言文学", "汉文2401班"};
        for (int i = 0; i < rows.length; i++) {
            info.findViewById(rows[i][0]).performClick();
            ChangeUserActivity change = Accounts.next(info);
            assertEquals(titles[i], ((TextView) change.findViewById(R.id.tv_base_header_title)).getText().toString());
            ((EditText) change.findViewById(R.id.tv_edit_sign)).setText(values[i]);
            change.findViewById(R.id.right_text).performClick();
            Accounts.waitText((TextView) info.findViewById(rows[i][1]), values[i]);
        }

        JSONObject served = Accounts.info(user.uuid);
        assertEquals("小周", served.getString("realname"));
        assertEquals("文学院", served.getString("collegename"));
        assertEquals("汉语言文学", served.getString("majorname"));
        assertEquals("汉文2401班", served.getString("classname"));
        // 改院系、专业、班级不会被当成学校记下（“我的”页签和反馈页用它）
        assertEquals("成都理工大学", CommonUserHelper.getUserModel().universityname);
    }

    @Test
    public void theSchoolAndTheStartYearAreSavedAndShown() throws Exception {
        final RegisterBean user = Accounts.newUser("1", "吴同学");
        UserInfoActivity info = openUserInfo(user);
        final TextView school = (TextView) info.findViewById(R.id.tv_university);
        Accounts.waitText(school, "成都理工大学");

        info.findViewById(R.id.layout_university).performClick();
        ChooseSchoolActivity choose = Accounts.next(info);
        assertEquals("成都理工大学", choose.getIntent().getStringExtra("school"));
        final ListView list = (ListView) choose.findViewById(R.id.school_list);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("西华大学".equals(((ChooseSchoolBean) list.getAdapter().getItem(i)).name)) {
                shadowOf(list).performItemClick(i);
            }
        }
        Accounts.waitText(school, "西华大学");
        assertTrue(choose.isFinishing());
        assertEquals("西华大学", Accounts.info(user.uuid).getString("universityname"));

        info.findViewById(R.id.layout_year).performClick();
        Dialog years = ShadowDialog.getLatestDialog();
        shadowOf((ListView) years.findViewById(R.id.lv_bottom_choose)).performItemClick(1);
        ShadowLooper.idleMainLooper();
        final String lastYear = (Calendar.getInstance().get(Calendar.YEAR) - 1) + "年";
        assertEquals(lastYear, ((TextView) info.findViewById(R.id.tv_year)).getText().toString());
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastYear.equals(Accounts.info(user.uuid).getString("schoolyear"));
            }
        });
    }

    @Test
    public void anEmptyNicknameIsRefused() throws Exception {
        RegisterBean user = Accounts.newUser("1", "郑同学");
        CommonUserHelper.saveUserData(user);
        Intent intent = new Intent().putExtra("flag", "1");
        EditUserNameActivity name = Robolectric.buildActivity(EditUserNameActivity.class,
                intent.setClassName("com.example.plantech3.siji_teacher", EditUserNameActivity.class.getName())).setup().get();

        name.findViewById(R.id.right_text).performClick();

        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        assertEquals("郑同学", Accounts.info(user.uuid).getString("realname"));
    }

    @Test
    public void aVerifiedNameCanNoLongerBeEdited() throws Exception {
        RegisterBean user = Accounts.newUser("1", "冯同学");
        user.realStatus = "3";
        UserInfoActivity info = openUserInfo(user);

        info.findViewById(R.id.layout_username).performClick();

        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /** 还在听刷新广播的接收者个数 */
    private static int listening() {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(UserInfoActivity.BROADCAST_ACTION)).size();
    }

    @Test
    public void signingUpSendsTheSexCodeAndNotNowOnTheRealNameScreenOpensTheHome() throws Exception {
        RegisterBean user = Accounts.newUser("1", "钱同学");
        CommonUserHelper.saveUserData(user);
        int before = listening();
        ActivityController<UserInfoActivity> form = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("flag", "regist")).setup();
        UserInfoActivity info = form.get();
        info.findViewById(R.id.layout_sex).performClick();
        UserSelectSexActivity sex = Accounts.next(info);
        sex.findViewById(R.id.tv_man).performClick();
        Accounts.waitText((TextView) info.findViewById(R.id.sex), "男");

        info.findViewById(R.id.btn_finish).performClick();
        Intent next = Accounts.nextIntent(info);
        assertEquals("1", Accounts.info(user.uuid).getString("sex"));
        form.pause().stop().destroy();
        assertEquals(before, listening());

        ActivityController<RealNameActivity> realName = Robolectric.buildActivity(RealNameActivity.class, next).setup();
        realName.get().findViewById(R.id.btn_no_real).performClick();
        assertEquals(HomeActivity.class.getName(), Accounts.nextIntent(realName.get()).getComponent().getClassName());
        realName.pause().stop().destroy();
        assertEquals(before, listening());
    }
}
