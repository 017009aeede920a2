/*
 * Logs in through LoginTwoActivity against the backend and checks the push state that
 * JPushInterface keeps in its static fields sAlias and sPushStopped, read and set with
 * ReflectionHelpers. Because those fields are static, each test first sets the field it checks to
 * a known value, so a value left over from another test cannot make its assertion pass.
 */
package com.example.plantech3.siji_teacher.welcom.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.fragment.person.Accounts;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 推送：登录成功后把推送别名设成用户的 uuid，退出登录后停止推送（JPush 替身记下别名和停止）
 */
@RunWith(RobolectricTestRunner.class)
public class PushAliasTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    private static String alias() {
        return ReflectionHelpers.getStaticField(JPushInterface.class, "sAlias");
    }

    private static boolean pushStopped() {
        // The explicit type argument makes this return Boolean, which is unboxed here, so a null
        // field would throw.
        return ReflectionHelpers.<Boolean>getStaticField(JPushInterface.class, "sPushStopped");
    }

    private static LoginTwoActivity login(String phone, String password) {
        // Fills phone and password and taps login, then returns without waiting; callers wait for
        // the outcome.
        LoginTwoActivity login = Robolectric.buildActivity(LoginTwoActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.tv_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.tv_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loggingInSetsTheAliasToTheUuidAndLoggingOutStopsPush() throws Exception {
        // This Accounts comes from the student person package, not welcom.Accounts; the login
        // below uses "123456" as its password.
        RegisterBean teacher = Accounts.newUser("2", "武老师");
        ReflectionHelpers.setStaticField(JPushInterface.class, "sPushStopped", false);

        LoginTwoActivity login = login(teacher.phone, "123456");
        // The returned intent is dropped; the alias is checked only after this call returns.
        Accounts.nextIntent(login);
        assertEquals(teacher.uuid, alias());
        assertFalse(pushStopped());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("type", "teacher")).setup().get();
        settings.findViewById(R.id.btn_quit).performClick();
        // Confirms the logout in the dialog opened by the quit button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(CommonLoginActivity.class.getName(), Accounts.nextIntent(settings).getComponent().getClassName());
        assertTrue(pushStopped());
    }

    @Test
    public void aRefusedLoginLeavesTheAliasAlone() throws Exception {
        RegisterBean teacher = Accounts.newUser("2", "文老师");
        // A marker alias that a refused login must leave in place.
        ReflectionHelpers.setStaticField(JPushInterface.class, "sAlias", "之前的用户");

        login(teacher.phone, "000000");
        // The refusal is shown in a popup window, so the test waits for one before reading the
        // alias.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });

        assertEquals("之前的用户", alias());
    }
}
