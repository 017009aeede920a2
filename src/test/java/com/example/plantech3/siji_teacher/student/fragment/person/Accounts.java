/*
 * Shared helpers for the profile and settings tests, talking straight to the local test backend
 * over HTTP. call sends URL-encoded POST forms and upload sends a multipart image; read turns any
 * response, error bodies included, into a UTF-8 string, which call and upload then parse as JSON.
 * newUser chains register, profile update and login to produce a logged-in RegisterBean, and
 * openMyTab saves that user before building a home screen and switching to the "我的" tab. next,
 * nextIntent and waitText poll through TestBackend.waitFor for screens and text that appear
 * asynchronously.
 */
package com.example.plantech3.siji_teacher.student.fragment.person;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * 个人资料与设置各测试共用：直接调用后台替身的接口准备用户、读回服务器上的资料，打开首页的“我的”页签，跟随界面跳转
 */
public final class Accounts {

    /**
     * One shared generator for all phone numbers made in a test run.
     */
    private static final Random sRandom = new Random();

    private Accounts() {
    }

    /**
     * 以 POST 表单调用后台替身的接口（path 如 "app/user/login"），返回应答
     */
    public static JSONObject call(String path, String... keyValues) {
        // keyValues must hold key, value pairs; an odd count makes the last key read past the end
        // of the array, and that failure is rethrown as IllegalStateException like any other.
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Only values are URL-encoded as UTF-8, so keys must already be form-safe;
                // ("realName", "张三") becomes realName=%E5%BC%A0%E4%B8%89.
                form.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            // The value TestBackend.start() returns is used as the address prefix, so path is
            // appended without a leading slash.
            HttpURLConnection connection = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            return JSON.parseObject(read(connection));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 上传一张图片（multipart，和 App 的 IMAGE_URL 上传一样），返回它在服务器上的地址
     */
    public static String upload(byte[] picture) {
        try {
            // The nanosecond suffix makes a boundary that is unlikely to appear inside the picture
            // bytes.
            String boundary = "----accounts" + System.nanoTime();
            HttpURLConnection connection = (HttpURLConnection) new URL(TestBackend.start() + "app/upload/uploadImg").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            // One multipart part named "img" carrying the picture as card.jpg, then the closing
            // boundary with its trailing "--".
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"img\"; filename=\"card.jpg\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(picture);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            out.close();
            // The uploaded address is the first element of the response's content array.
            return JSON.parseObject(read(connection)).getJSONArray("content").getString(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 以 user 的名义提交身份证（两面照片先上传），name、number 为证件上识别出的姓名和号码
     */
    public static JSONObject submitIdCard(RegisterBean user, String name, String number) {
        // Both sides of the card are uploaded first, each one byte, and the returned addresses go
        // in the submission; gender is sent empty.
        return call("app/user/addUserRealInfo", "userUUID", user.uuid, "cardFront", upload(new byte[]{1}),
                "cardBack", upload(new byte[]{2}), "realName", name, "idCard", number, "gender", "");
    }

    /**
     * 前 17 位加上校验位（GB 11643）成为身份证号
     */
    public static String idNumber(String first17) {
        // The 17 weights pair with the 17 digits; each digit is taken as its character minus '0',
        // so first17 must be at least 17 characters of decimal digits.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        // The weighted sum mod 11 picks the check character from this string by index; a sum of 24
        // gives 24 % 11 = 2, which selects 'X'.
        return first17 + "10X98765432".charAt(sum % 11);
    }

    /**
     * GET 一个地址，返回正文
     */
    public static String get(String url) {
        try {
            return read((HttpURLConnection) new URL(url).openConnection());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // Codes of 400 and above are read from the error stream, so callers still get the server's
        // error body instead of an exception.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        in.close();
        // The whole body is buffered and decoded as UTF-8 only at the end, so multi-byte
        // characters split across reads stay intact.
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * 一个没用过的手机号
     */
    public static String newPhone() {
        // The suffix lies in 10000000 to 99999999, always eight digits, so each number has 11
        // digits starting with 135.
        return "135" + (10000000 + sRandom.nextInt(90000000));
    }

    /**
     * 新注册一个用户（identity 1 学生，2 老师，密码 123456），学校为成都理工大学；realname 不为 null 时记下姓名
     * （学籍上的名字），返回登录后的用户
     */
    public static RegisterBean newUser(String identity, String realname) {
        String phone = newPhone();
        // The uuid from the register reply is needed to set the university and real name before
        // logging in.
        String uuid = call("app/user/register", "phone", phone, "passwords", "123456", "identity", identity)
                .getJSONObject("content").getString("uuid");
        // A null realname is sent as an empty string.
        call("app/user/updateUserInfo", "uuid", uuid, "universityid", "1", "realname", realname == null ? "" : realname);
        // The returned bean is built from the login reply, so it reflects the profile update made
        // just before.
        return login(phone, "123456").getJSONObject("content").toJavaObject(RegisterBean.class);
    }

    public static JSONObject login(String phone, String password) {
        return call("app/user/login", "phone", phone, "passwords", password);
    }

    /**
     * 服务器上的个人资料
     */
    public static JSONObject info(String uuid) {
        return call("app/user/getUserInfo2ByUuid", "uuid", uuid).getJSONObject("content");
    }

    /**
     * 服务器上的实名认证状态
     */
    public static String realStatus(String uuid) {
        return call("app/user/getUserRealInfo", "userUUID", uuid).getJSONObject("content").getString("status");
    }

    /**
     * 以 user 登录，打开首页（学生的 HomeActivity 或老师的 TeacherHomeActivity），点底部导航的第三个页签“我的”
     */
    public static <T extends FragmentActivity> T openMyTab(RegisterBean user, Class<T> homeClass) {
        // The home screen reads the saved user, so saving must come before building it.
        CommonUserHelper.saveUserData(user);
        T home = Robolectric.buildActivity(homeClass).setup().get();
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.animation_bar);
        // The third child of the bottom bar (index 2) is the "我的" tab; idling lets the tab switch
        // run.
        bar.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * 首页“我的”页签（PersonFragment 或 TeacherMyFragment）里的视图
     */
    public static View myTab(FragmentActivity home, int id) {
        // Both home classes register the tab fragment under the tag "lPersonFragment" in the
        // framework FragmentManager, not the support one.
        return home.getFragmentManager().findFragmentByTag("lPersonFragment").getView().findViewById(id);
    }

    /**
     * 等 from 打开下一个界面，照它发出的 Intent 建起那个界面并返回
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from) throws Exception {
        Intent intent = nextIntent(from);
        // The class is loaded by the name in the Intent and the result cast unchecked to T, so the
        // caller must ask for the type that was actually started.
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /**
     * 等 from 发出下一个打开界面的 Intent
     */
    public static Intent nextIntent(final Activity from) throws Exception {
        // A one-slot array lets the anonymous Callable hand the found Intent back out, since it
        // cannot assign a local.
        final Intent[] next = new Intent[1];
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the Intent it returns, so a later call waits for
                // the next start rather than seeing this one again.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /**
     * 等到 view 显示 text
     */
    public static void waitText(final TextView view, final String text) throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the full text exactly, so text that only contains the target string
                // keeps the wait going.
                return text.equals(view.getText().toString());
            }
        });
    }
}
