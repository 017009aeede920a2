/*
 * Exercises the settings screens against the backend: changing the password, rebinding the phone
 * number, clearing the cache, the teacher variant of the settings page, and logging out. Most
 * tests build the target screen directly after saving a fresh user, while openSettings walks there
 * from the student My tab and checks the type extra. Success cases wait for the screen to finish,
 * then check the toast, the locally saved user and a fresh login against the server. Refusals wait
 * for a failure toast and check that nothing changed. The logout test ends by relaunching
 * StartActivity to see where the cleared password leads.
 */
package com.example.plantech3.siji_teacher.student.fragment.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.SettingActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.setting.AboutSiJiActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.setting.ChangePassWordActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.setting.ChangePhoneActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.setting.ChangePhoneDetailActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.setting.PhoneNumberActivity;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.activity.CommonLoginActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginTwoActivity;
import com.example.plantech3.siji_teacher.welcom.activity.StartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 设置：改密码、换绑手机号、清除缓存、关于、退出登录
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * 以学生 user 从“我的”页签打开设置
     */
    private static SettingActivity openSettings(RegisterBean user) throws Exception {
        HomeActivity home = Accounts.openMyTab(user, HomeActivity.class);
        Accounts.myTab(home, R.id.layout_sz).performClick();
        SettingActivity settings = Accounts.next(home);
        // The student path must pass type "student" to the settings screen.
        assertEquals("student", settings.getIntent().getStringExtra("type"));
        return settings;
    }

    /**
     * 直接打开 screen（App 打开这几个界面时不带参数），以 user 登录
     */
    private static <T extends android.app.Activity> T open(Class<T> screen, RegisterBean user) {
        // The user is saved first, because the screen reads the signed-in user when it is created.
        CommonUserHelper.saveUserData(user);
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void waitFinishing(final android.app.Activity activity) throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Compares against the latest toast only, so the wait ends when that exact text is the newest
     * toast.
     */
    private static void waitToast(final String text) throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void thePasswordIsChangedOnTheServer() throws Exception {
        RegisterBean user = Accounts.newUser("1", "蒋同学");
        SettingActivity settings = openSettings(user);
        // layout_number opens the security screen, which must show the bound phone; its
        // layout_change leads to the password change.
        settings.findViewById(R.id.layout_number).performClick();
        PhoneNumberActivity security = Accounts.next(settings);
        assertEquals(user.phone, ((TextView) security.findViewById(R.id.tv_phone)).getText().toString());
        security.findViewById(R.id.layout_change).performClick();
        ChangePassWordActivity change = Accounts.next(security);

        ((EditText) change.findViewById(R.id.tv_past_password)).setText("123456");
        ((EditText) change.findViewById(R.id.tv_now_password)).setText("654321");
        change.findViewById(R.id.btn_comit).performClick();

        // The screen finishes only after the server has replied, so the wait covers the request.
        waitFinishing(change);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The new password must also be written into the saved user model.
        assertEquals("654321", CommonUserHelper.getUserModel().password);
        // This test treats 1000 as a successful login and 1001 as a refused one.
        assertEquals(1000, Accounts.login(user.phone, "654321").getIntValue("code"));
        assertEquals(1001, Accounts.login(user.phone, "123456").getIntValue("code"));
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        RegisterBean user = Accounts.newUser("1", "沈同学");
        ChangePassWordActivity change = open(ChangePassWordActivity.class, user);

        ((EditText) change.findViewById(R.id.tv_past_password)).setText("000000");
        ((EditText) change.findViewById(R.id.tv_now_password)).setText("654321");
        change.findViewById(R.id.btn_comit).performClick();

        waitToast("修改密码失败");
        assertFalse(change.isFinishing());
        // On refusal, neither the saved password nor the server's password changes.
        assertEquals("123456", CommonUserHelper.getUserModel().password);
        assertEquals(1000, Accounts.login(user.phone, "123456").getIntValue("code"));
    }

    @Test
    public void anEmptyOldPasswordIsAskedFor() throws Exception {
        ChangePassWordActivity change = open(ChangePassWordActivity.class, Accounts.newUser("1", "韩同学"));

        ((EditText) change.findViewById(R.id.tv_now_password)).setText("654321");
        // Only the new password is filled in, so the missing old password is reported at once by
        // toast and the screen stays open.
        change.findViewById(R.id.btn_comit).performClick();

        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void theBoundPhoneIsChangedAndShownMasked() throws Exception {
        RegisterBean user = Accounts.newUser("1", "杨同学");
        String oldPhone = user.phone;
        PhoneNumberActivity security = open(PhoneNumberActivity.class, user);
        security.findViewById(R.id.layout_number).performClick();
        // Keeping the controller lets the test pause and resume this same screen later.
        ActivityController<ChangePhoneActivity> controller =
                Robolectric.buildActivity(ChangePhoneActivity.class, Accounts.nextIntent(security)).setup();
        ChangePhoneActivity phone = controller.get();
        TextView shown = (TextView) phone.findViewById(R.id.now_phone);
        // The number is shown as its first three digits, four stars, then the digits from index 7,
        // so 13812345678 becomes 138****5678.
        assertEquals(oldPhone.substring(0, 3) + "****" + oldPhone.substring(7), shown.getText().toString());

        phone.findViewById(R.id.btn_change).performClick();
        ChangePhoneDetailActivity detail = Accounts.next(phone);
        String newPhone = Accounts.newPhone();
        ((EditText) detail.findViewById(R.id.tv_phone)).setText(newPhone);
        detail.findViewById(R.id.text_commit).performClick();

        waitFinishing(detail);
        assertEquals("修改手机号成功", ShadowToast.getTextOfLatestToast());
        assertEquals(newPhone, CommonUserHelper.getUserModel().phone);
        // The new number logs in with the unchanged password, and the old number is refused.
        assertEquals(1000, Accounts.login(newPhone, "123456").getIntValue("code"));
        assertEquals(1001, Accounts.login(oldPhone, "123456").getIntValue("code"));
        // 回到绑定手机号页，显示新号码（打码）
        controller.pause().resume();
        assertEquals(newPhone.substring(0, 3) + "****" + newPhone.substring(7), shown.getText().toString());
    }

    @Test
    public void aPhoneUsedByAnotherAccountIsRefused() throws Exception {
        RegisterBean user = Accounts.newUser("1", "朱同学");
        String phone = user.phone;
        RegisterBean other = Accounts.newUser("1", "秦同学");
        ChangePhoneDetailActivity detail = open(ChangePhoneDetailActivity.class, user);

        ((EditText) detail.findViewById(R.id.tv_phone)).setText(other.phone);
        detail.findViewById(R.id.text_commit).performClick();

        waitToast("修改手机号失败");
        // Both the saved phone and the server login stay on the old number.
        assertEquals(phone, CommonUserHelper.getUserModel().phone);
        assertEquals(1000, Accounts.login(phone, "123456").getIntValue("code"));
    }

    @Test
    public void anEmptyPhoneIsRefused() {
        ChangePhoneDetailActivity detail = open(ChangePhoneDetailActivity.class, Accounts.newUser("1", "尤同学"));

        // Nothing was typed, so the empty check stops the commit before any request.
        detail.findViewById(R.id.text_commit).performClick();

        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void clearingTheCacheReportsWhenDone() throws Exception {
        SettingActivity settings = openSettings(Accounts.newUser("1", "许同学"));

        settings.findViewById(R.id.layout_clean).performClick();
        // The first toast appears as soon as the click is handled. The completion toast comes
        // later, and four seconds of looper time cover that delay.
        assertEquals("正在清理，请稍等。。。", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        assertEquals("已清除本地缓存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTeachersSettingsHaveNoHelpRowAndShowAbout() throws Exception {
        // Identity "2" with TeacherHomeActivity gives the teacher My tab, where the settings row
        // is layout_setting.
        TeacherHomeActivity home = Accounts.openMyTab(Accounts.newUser("2", "何老师"), TeacherHomeActivity.class);
        Accounts.myTab(home, R.id.layout_setting).performClick();
        SettingActivity settings = Accounts.next(home);

        // The teacher variant must hide the help row.
        assertEquals(View.GONE, settings.findViewById(R.id.layout_helps).getVisibility());
        settings.findViewById(R.id.layout_about).performClick();
        assertEquals(AboutSiJiActivity.class.getName(), Accounts.nextIntent(settings).getComponent().getClassName());
    }

    @Test
    public void loggingOutForgetsThePasswordAndTheNextLaunchAsksForIt() throws Exception {
        RegisterBean user = Accounts.newUser("1", "吕同学");
        SettingActivity settings = openSettings(user);

        settings.findViewById(R.id.btn_quit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出登录？", shadowOf(dialog).getMessage().toString());
        // The negative button only dismisses the dialog: it closes and no screen is started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.btn_quit).performClick();
        // Confirming must start CommonLoginActivity, finish settings and blank the saved password.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = Accounts.nextIntent(settings);
        assertEquals(CommonLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals("", CommonUserHelper.getUserModel().password);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Two seconds of looper time let the start screen pick its next screen. With the saved
        // password now empty, the test expects LoginTwoActivity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(LoginTwoActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
