package com.example.plantech3.siji_teacher.teacher.fragment;

import android.webkit.CookieManager;

import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.Accounts;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.SettingActivity;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.teacher.activity.TeacherHelpActivity;
import com.example.plantech3.siji_teacher.weight.ProgressWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 帮助与反馈：打开服务器给的反馈页（老师页或学生页），带上用户资料的 cookie；页面提交表单时经 App 发到服务器
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * 页面里的一个 cookie 值
     */
    private static String cookie(String url, String name) {
        for (String pair : CookieManager.getInstance().getCookie(url).split(";\\s*")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    /**
     * 像反馈页的提交按钮那样，把表单交给页面里的 jsInAndroid.receiveData
     */
    private static void submit(TeacherHelpActivity help, String type, String content) throws Exception {
        ProgressWebView web = (ProgressWebView) help.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        JSONObject form = new JSONObject(true);
        form.put("url", "app/feedback/add");
        form.put("type", type);
        form.put("content", content);
        for (String name : new String[]{"name", "phone", "university", "college"}) {
            form.put(name, cookie(url, name));
        }
        Object bridge = shadowOf(web).getJavascriptInterface("jsInAndroid");
        Method receiveData = bridge.getClass().getMethod("receiveData", String.class);
        receiveData.setAccessible(true);
        receiveData.invoke(bridge, form.toJSONString());
    }

    @Test
    public void aTeachersFeedbackIsPostedThroughTheServedPage() throws Exception {
        RegisterBean teacher = Accounts.newUser("2", "柏老师");
        TeacherHomeActivity home = Accounts.openMyTab(teacher, TeacherHomeActivity.class);
        Accounts.myTab(home, R.id.layout_help).performClick();
        final TeacherHelpActivity help = Accounts.next(home);

        ProgressWebView web = (ProgressWebView) help.findViewById(R.id.webview);
        assertEquals(CommonUrl.TEACHER_HELP, shadowOf(web).getLastLoadedUrl());
        assertEquals("柏老师", cookie(CommonUrl.TEACHER_HELP, "name"));
        assertEquals(teacher.phone, cookie(CommonUrl.TEACHER_HELP, "phone"));
        assertEquals("成都理工大学", cookie(CommonUrl.TEACHER_HELP, "university"));
        String page = Accounts.get(CommonUrl.TEACHER_HELP);
        assertTrue(page.contains("jsInAndroid.receiveData") && page.contains("app/feedback/add"));

        submit(help, "teacher", "点名时定位不准");

        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return help.isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStudentOpensTheStudentPageFromSettingsAndAnEmptyFormIsRefused() throws Exception {
        HomeActivity home = Accounts.openMyTab(Accounts.newUser("1", "水同学"), HomeActivity.class);
        Accounts.myTab(home, R.id.layout_sz).performClick();
        SettingActivity settings = Accounts.next(home);
        settings.findViewById(R.id.layout_helps).performClick();
        TeacherHelpActivity help = Accounts.next(settings);
        assertEquals(CommonUrl.STUDENT_HELP, shadowOf((ProgressWebView) help.findViewById(R.id.webview)).getLastLoadedUrl());

        submit(help, "student", "");

        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(help.isFinishing());
    }
}
