/*
 * Robolectric tests exercise the help-and-feedback page. A logged-in user opens it from the home
 * tab or from settings, and the ProgressWebView loads the server page with profile cookies. The
 * page's file chooser and its JavaScript bridge are then driven directly through the WebView
 * shadow. Pictures come from a fake MediaStore provider filled by takePicture and are picked in
 * MultiImageSelectorActivity. The picker is built separately, so its result is handed back to the
 * help activity explicitly. The stored feedback is checked by fetching the help page over HTTP
 * with the phone cookie and downloading each image it lists.
 */
package com.example.plantech3.siji_teacher.teacher.fragment;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.GridView;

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
import com.example.plantech3.siji_teacher.teacher.multi_image_selector.MultiImageSelectorActivity;
import com.example.plantech3.siji_teacher.weight.ProgressWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 帮助与反馈：打开服务器给的反馈页（老师页或学生页），带上用户资料的 cookie；页面的“添加图片”打开多图选择，
 * 页面提交表单时 App 先上传所选图片，再把表单连同图片地址发到服务器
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
        // getCookie gives pairs such as "a=1; b=2". Splitting on ';' plus following spaces and
        // matching name followed by '=' keeps "phone" from matching a longer name that starts with
        // it.
        for (String pair : CookieManager.getInstance().getCookie(url).split(";\\s*")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        // An absent cookie becomes an empty string, which is then sent as an empty form field.
        return "";
    }

    /**
     * 像反馈页的提交按钮那样，把表单交给页面里的 jsInAndroid.receiveData
     */
    private static void submit(TeacherHelpActivity help, String type, String content) throws Exception {
        ProgressWebView web = (ProgressWebView) help.findViewById(R.id.webview);
        // Cookies are scoped to a URL, so they are read for the page the WebView last loaded.
        String url = shadowOf(web).getLastLoadedUrl();
        // fastjson's ordered constructor keeps the fields in insertion order in the JSON string.
        JSONObject form = new JSONObject(true);
        // The url field names the endpoint the app posts the form to after uploading pictures.
        form.put("url", "app/feedback/add");
        form.put("type", type);
        form.put("content", content);
        // Fills the profile fields from the page's cookies, the same values the page itself would
        // send.
        for (String name : new String[]{"name", "phone", "university", "college"}) {
            form.put(name, cookie(url, name));
        }
        // The bridge object is reached only by reflection, and setAccessible lets the call work
        // even if its class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("jsInAndroid");
        Method receiveData = bridge.getClass().getMethod("receiveData", String.class);
        receiveData.setAccessible(true);
        receiveData.invoke(bridge, form.toJSONString());
    }

    /**
     * 相册（MediaStore）的替身：insert 进来的图片，query 时照插入的顺序（测试按新的在前插入）给出所要的列
     */
    public static class Album extends ContentProvider {
        /**
         * Inserted rows in insertion order. query applies no selection or sort, so the insertion
         * order is the order the picker sees.
         */
        private final List<ContentValues> mRows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns follow the requested projection exactly. A column the row lacks comes back
            // as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : mRows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            mRows.add(values);
            // The returned URI ends with the row's 1-based position, e.g. /1 for the first insert.
            return Uri.withAppendedPath(uri, String.valueOf(mRows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * 相机拍下一张图（文件内容为 text）并记入相册
     */
    private static void takePicture(String name, String text, long seconds) throws Exception {
        // The file goes under DCIM in external storage. Its body is plain text so a downloaded
        // copy can later be compared by string.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // DATE_ADDED is in seconds. The fake provider never sorts, so callers insert the newest
        // picture first.
        values.put(MediaStore.Images.Media.DATE_ADDED, seconds);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 点页面上的“添加图片”（WebView 问 ProgressWebView 要文件），打开的多图选择；chosen[0] 收到页面拿回的图片
     */
    private static MultiImageSelectorActivity addPictures(TeacherHelpActivity help, final Uri[][] chosen) {
        ProgressWebView web = (ProgressWebView) help.findViewById(R.id.webview);
        // Calls the chrome client as the WebView would for a file input. The callback writes into
        // chosen[0], an array holder the anonymous class can assign through.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        // The help page must start the picker for a result with request code 2, or the result
        // below would not reach the chooser callback.
        ShadowActivity.IntentForResult started = shadowOf(help).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, started.intent).setup().get();
        // Idling the looper lets the picker finish loading images from the provider before its
        // grid is read.
        ShadowLooper.idleMainLooper();
        return picker;
    }

    /**
     * 选图界面关掉后，把它的结果交回帮助页
     */
    private static void back(TeacherHelpActivity help, MultiImageSelectorActivity picker) {
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and Intent to the help activity, which answers the
        // pending chooser callback.
        shadowOf(help).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * 带着 WebView 的 phone cookie 取帮助页
     */
    private static String page(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // HttpURLConnection does not share the WebView's cookie store, so the phone cookie is
        // copied by hand to identify the user.
        connection.setRequestProperty("Cookie", "phone=" + cookie(url, "phone"));
        // The "\\A" delimiter makes the whole response body a single token.
        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return scanner.next();
    }

    @Test
    public void aTeachersFeedbackWithTwoPicturesIsStoredAndServedBack() throws Exception {
        // The picker needs read access to query the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        // Timestamps go down with each insert, so the grid shows blackboard at 0, roster at 1 and
        // map at 2.
        takePicture("blackboard.jpg", "blackboard picture", 1700200000L);
        takePicture("roster.jpg", "roster picture", 1700100000L);
        takePicture("map.jpg", "map picture", 1700000000L);

        RegisterBean teacher = Accounts.newUser("2", "柏老师");
        TeacherHomeActivity home = Accounts.openMyTab(teacher, TeacherHomeActivity.class);
        Accounts.myTab(home, R.id.layout_help).performClick();
        final TeacherHelpActivity help = Accounts.next(home);

        ProgressWebView web = (ProgressWebView) help.findViewById(R.id.webview);
        // A teacher account loads the teacher help URL, and its profile is passed in cookies on
        // that URL.
        assertEquals(CommonUrl.TEACHER_HELP, shadowOf(web).getLastLoadedUrl());
        assertEquals("柏老师", cookie(CommonUrl.TEACHER_HELP, "name"));
        assertEquals(teacher.phone, cookie(CommonUrl.TEACHER_HELP, "phone"));
        assertEquals("成都理工大学", cookie(CommonUrl.TEACHER_HELP, "university"));
        // The served page must contain the bridge call, the endpoint and a file input, or driving
        // them directly here would test nothing real.
        String page = Accounts.get(CommonUrl.TEACHER_HELP);
        assertTrue(page.contains("jsInAndroid.receiveData") && page.contains("app/feedback/add"));
        assertTrue(page.contains("<input type=\"file\""));

        // 添加图片：相册三张，新的在前；勾选地图和黑板两张，完成
        Uri[][] chosen = new Uri[1][];
        MultiImageSelectorActivity picker = addPictures(help, chosen);
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        assertEquals(3, grid.getAdapter().getCount());
        Button done = (Button) picker.findViewById(R.id.commit);
        assertFalse(done.isEnabled());
        // Picks map (position 2) before blackboard (position 0). The asserts below expect map
        // first, both in the result and on the served page.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        // The done button stays disabled until something is picked, then shows the picked count.
        assertEquals("完成(2)", done.getText().toString());
        done.performClick();
        back(help, picker);
        assertEquals(2, chosen[0].length);
        assertTrue(chosen[0][0].getPath().endsWith("map.jpg"));

        // 再点添加图片，这回取消：表单还是那两张
        picker = addPictures(help, chosen);
        // Cancelling leaves no result Intent and gives the page an empty array. The submission
        // below still carries the two earlier pictures, as the served page shows.
        picker.findViewById(R.id.btn_back).performClick();
        back(help, picker);
        assertNull(shadowOf(picker).getResultIntent());
        assertEquals(0, chosen[0].length);

        // The app uploads the picked pictures first and then posts the form with their addresses.
        submit(help, "teacher", "点名时定位不准");

        // The help page closes only after the post succeeds, so its finishing marks the end of the
        // upload chain.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return help.isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // 再打开帮助页：“我的反馈”里是这条反馈和它的两张图，图片地址取回的正是选的那两张
        page = page(CommonUrl.TEACHER_HELP);
        assertTrue(page.contains("点名时定位不准"));
        // Collects every img src in page order.
        Matcher image = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
        List<String> served = new ArrayList<>();
        while (image.find()) {
            // Downloads each image body, which should be the text takePicture wrote.
            served.add(Accounts.get(image.group(1)));
        }
        assertEquals(2, served.size());
        // Contents and order match the picks, which shows the right files were uploaded and
        // linked.
        assertEquals("map picture", served.get(0));
        assertEquals("blackboard picture", served.get(1));
    }

    @Test
    public void aStudentOpensTheStudentPageFromSettingsAndAnEmptyFormIsRefused() throws Exception {
        // A student account reaches the same activity through settings.
        HomeActivity home = Accounts.openMyTab(Accounts.newUser("1", "水同学"), HomeActivity.class);
        Accounts.myTab(home, R.id.layout_sz).performClick();
        SettingActivity settings = Accounts.next(home);
        settings.findViewById(R.id.layout_helps).performClick();
        TeacherHelpActivity help = Accounts.next(settings);
        // A student account loads the student help URL instead.
        assertEquals(CommonUrl.STUDENT_HELP, shadowOf((ProgressWebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Accounts.get(CommonUrl.STUDENT_HELP).contains("<input type=\"file\""));

        // An empty content field must be rejected.
        submit(help, "student", "");

        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The page stays open after the refusal so the user can fill the form in.
        assertFalse(help.isFinishing());
    }
}
