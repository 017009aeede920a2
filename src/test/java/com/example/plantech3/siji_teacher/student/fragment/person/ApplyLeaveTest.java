/*
 * Drives the leave application form end to end under Robolectric against the test backend, which
 * is started once per class. The helpers open the form from the My tab and fill the type and
 * approver rows by waiting for the bottom dialogs that the server fills. They also dial the start
 * and end times in the picker dialog and add pictures through the camera or through Album, which
 * is registered under the media authority. The tests then read back what the server stored through
 * newestApplication, and the first test switches the saved user to the approving teacher to check
 * the approval list. The static sAlbumPicture must be written before Album is queried.
 */
package com.example.plantech3.siji_teacher.student.fragment.person;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.ApplyActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.ApplyDetailActivity;
import com.example.plantech3.siji_teacher.teacher.activity.Teacher_ManageActivity;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 请假申请：“我的”页签 → 请假，选类型、起止时间、写事由、选审批老师、拍照或从相册选图，提交后进申请记录，审批老师在审批里看到
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyLeaveTest {

    /**
     * These three permissions, in this order, are granted in the picture test and compared with
     * the requested list in the refusal test, so the order matters.
     */
    private static final String[] PHOTO_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** 相册里的图片：content://media/... 查到的 _data 是这个文件 */
    private static File sAlbumPicture;

    /**
     * 系统相册的替身：任何图片地址都查到 sAlbumPicture
     */
    public static class Album extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores uri, projection and selection. Whatever image is asked for, the cursor has
            // one DATA column and one row holding the album file's absolute path, so any code that
            // reads DATA for a picked image gets that file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{sAlbumPicture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert yields null, and delete and update report zero rows.
            return null;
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

    @BeforeClass
    public static void startServer() {
        // Tests add a nanoTime suffix to their reasons so the result of newestApplication can be
        // matched to the current run.
        TestBackend.start();
    }

    private static ApplyActivity openApply(RegisterBean student) throws Exception {
        return Records.openFromMyTab(student, R.id.layout_sq);
    }

    /** 明天（加 days 天）hour 点整 */
    private static Calendar tomorrow(int days, int hour) {
        // Minutes, seconds and millis are zeroed because the picker only dials down to the hour,
        // and the first test compares stored times with these millis exactly. For example,
        // tomorrow(1, 11) is the day after tomorrow at 11:00:00.000.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1 + days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Pre-order, depth-first walk: a view is added before its children, so the list follows layout
     * order, which pickTime relies on to map wheels to fields.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** 点开始或结束时间一行，在弹出的选择框里拨到 time，点确定 */
    private static void pickTime(ApplyActivity apply, int row, Calendar time) {
        apply.findViewById(row).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> wheels = new ArrayList<>();
        collect(picker, NumberPicker.class, wheels);
        // Calendar.MONTH counts from zero, so one is added to match a wheel showing 1 to 12; a
        // March date gives MONTH 2 and sets the wheel to 3. The first four wheels found are taken
        // as year, month, day and hour.
        int[] values = {time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH), time.get(Calendar.HOUR_OF_DAY)};
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) wheels.get(i)).setValue(values[i]);
        }
        // After the form is confirmed, settle is called so the form's reaction, such as computing
        // the duration or showing a toast, is done before the next step.
        Records.withText(picker, "确定").performClick();
        Records.settle();
    }

    /** 点一行，等服务器给的选项弹出来，选 label 那一项 */
    private static void choose(ApplyActivity apply, int row, final String label) throws Exception {
        // Remembering the previous dialog stops the wait from succeeding on a bottom dialog left
        // from an earlier call, such as the type dialog still being the latest when the teacher
        // row is clicked.
        final Dialog before = ShadowDialog.getLatestDialog();
        apply.findViewById(row).performClick();
        // The options come from the server, so the dialog may appear only after a round trip; this
        // polls until the latest dialog is a new BottomModelDialog.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != before && latest instanceof BottomModelDialog;
            }
        });
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bottom_choose);
        // Each adapter item is compared with label using equals, so the items must be the label
        // strings themselves. Every equal item is clicked, and if none match, nothing is chosen
        // and the row keeps its old text.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (label.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
            }
        }
        Records.settle();
    }

    /** 填好除图片以外的各项 */
    private static void fillIn(ApplyActivity apply, Calendar start, Calendar end, String reason) throws Exception {
        // Type first, teacher last; the short-leave test reads the latest toast after this call,
        // so it expects nothing after the end time to raise one.
        choose(apply, R.id.layout_type, "病假");
        pickTime(apply, R.id.layout_starttime, start);
        pickTime(apply, R.id.layout_endtime, end);
        ((EditText) apply.findViewById(R.id.tv_apply)).setText(reason);
        choose(apply, R.id.layout_teacher, "张老师");
    }

    /** 点图片格子里的第 position 格：格子里的图可点时由它接住，否则是表格的点选 */
    private static void tapCell(ApplyActivity apply, int position) {
        GridView grid = (GridView) apply.findViewById(R.id.girdview);
        View cell = grid.getChildAt(position);
        View image = cell.findViewById(R.id.image);
        // A clickable image consumes the tap itself, so the grid's item listener would never see
        // it; otherwise the tap becomes a grid item click, with position used as both position and
        // id.
        if (image.isClickable()) {
            image.performClick();
        } else {
            grid.performItemClick(cell, position, position);
        }
        Records.settle();
    }

    /** 点最后的“添加图片”格，直到弹出拍照 / 从相册选择，点 choice */
    private static ShadowActivity.IntentForResult addPicture(ApplyActivity apply, int choice) {
        GridView grid = (GridView) apply.findViewById(R.id.girdview);
        Dialog before = ShadowDialog.getLatestDialog();
        // Taps the last cell at most twice and stops as soon as a new dialog appears. The last
        // cell is the add cell, since pictures come before it; with no pictures the grid has one
        // child, so index 0 is tapped.
        for (int i = 0; i < 2 && ShadowDialog.getLatestDialog() == before; i++) {
            tapCell(apply, grid.getChildCount() - 1);
        }
        // In the tests, choice is R.id.takePhoto or R.id.choosePhoto; clicking it starts the
        // camera, the album picker or, without permissions, a permission request.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        Records.settle();
        // 也从“打开过的界面”里取走，后面等下一个界面时不会拿到它
        shadowOf(apply).getNextStartedActivity();
        // Returns what the page started for a result; the refusal test reads its action to see a
        // permission request instead of the camera.
        return shadowOf(apply).getNextStartedActivityForResult();
    }

    private static File write(File file, String content) throws Exception {
        // Parent folders are created first, since the DCIM folder or the camera output folder may
        // not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes(StandardCharsets.UTF_8));
        out.close();
        return file;
    }

    /** 学生最新的一份申请的详情，没有申请时为空 */
    private static JSONObject newestApplication(RegisterBean student) {
        // Page 1 with num 1 asks for only the newest application, whose uuid is then used to fetch
        // the full detail.
        JSONArray list = Records.call("app/approval/getStudentApprovalInfo", "useruuid", student.uuid, "page", "1", "num", "1")
                .getJSONArray("content");
        // With no applications an empty object comes back, so getString on it gives null and the
        // callers' comparisons fail to match instead of throwing.
        if (list.isEmpty()) {
            return new JSONObject();
        }
        return Records.call("app/approval/getApprovalDetailInfo", "approvaluuid", list.getJSONObject(0).getString("uuid"))
                .getJSONObject("content");
    }

    @Test
    public void aSickLeaveWithAPictureReachesTheServerTheRecordsAndTheApprover() throws Exception {
        // Granting all three up front lets the take-photo and choose-photo choices start the
        // camera and album directly rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO_PERMISSIONS);
        RegisterBean li = Records.login(Records.LI_PHONE);
        // nanoTime modulo 100000 appends up to five digits, which tells this reason apart from
        // ones stored by earlier runs.
        String reason = "发烧去医院" + System.nanoTime() % 100000;
        Calendar start = tomorrow(0, 9);
        Calendar end = tomorrow(1, 11);

        ApplyActivity apply = openApply(li);
        assertEquals("李同学", Records.text(apply, R.id.tv_name));
        fillIn(apply, start, end, reason);
        assertEquals("病假", Records.text(apply, R.id.tv_type));
        assertEquals("张老师", Records.text(apply, R.id.tv_teacher));
        // From tomorrow at 09:00 to the day after at 11:00 is 26 hours, shown as 1天2小时.
        assertEquals("1天2小时", Records.text(apply, R.id.tv_hours));

        // 拍一张照片：相机把照片写到 App 经 FileProvider 给的地址
        ShadowActivity.IntentForResult camera = addPicture(apply, R.id.takePhoto);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The content URI path begins with /root; dropping those five characters leaves the
        // absolute file path that the page gave the camera, so writing there does what the camera
        // would do.
        write(new File(output.getPath().substring("/root".length())), "camera photo");
        // The camera result is delivered by hand, with the camera intent identifying which request
        // is being answered.
        shadowOf(apply).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Records.settle();

        // 再从相册选一张
        sAlbumPicture = write(new File(Environment.getExternalStorageDirectory(), "DCIM/album.jpg"), "album picture");
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        ShadowActivity.IntentForResult album = addPicture(apply, R.id.choosePhoto);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(apply).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Records.settle();

        // 格子：相册的图、拍的照片、添加；删掉拍的照片
        GridView grid = (GridView) apply.findViewById(R.id.girdview);
        // Three cells: the album image, the camera photo and the add cell, so index 1 is the
        // camera photo being deleted.
        assertEquals(3, grid.getAdapter().getCount());
        grid.getChildAt(1).findViewById(R.id.iv_delet).performClick();
        Records.settle();
        assertEquals(2, grid.getAdapter().getCount());

        apply.findViewById(R.id.btn_commit).performClick();
        // Submitting opens the records page, and the form finishes.
        ApplyDetailActivity records = Records.next(apply);
        assertEquals("提交请假成功", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
        assertEquals("申请记录", Records.text(records, R.id.tv_base_header_title));

        JSONObject stored = newestApplication(li);
        assertEquals(reason, stored.getString("reason"));
        assertEquals("病假", stored.getString("typename"));
        // Stored times are epoch millis as strings, which match only because tomorrow zeroed
        // everything below the hour.
        assertEquals("" + start.getTimeInMillis(), stored.getString("starttime"));
        assertEquals("" + end.getTimeInMillis(), stored.getString("endtime"));
        assertEquals("张老师", stored.getString("approvalname"));
        assertEquals("1003", stored.getString("status"));
        // 只上传了留下的那张图
        String[] pictures = stored.getString("imgurl").split(",");
        assertEquals(1, pictures.length);
        // Downloads the one uploaded image and compares its bytes with the album file, showing the
        // deleted camera photo was not uploaded.
        assertArrayEquals("album picture".getBytes(StandardCharsets.UTF_8), Records.get(pictures[0]));

        // 张老师打开审批，第一行就是这份申请
        CommonUserHelper.saveUserData(Records.login(Records.ZHANG_PHONE));
        Teacher_ManageActivity approvals = Robolectric.buildActivity(Teacher_ManageActivity.class).setup().get();
        RecyclerView rows = Records.recyclerOf(approvals.findViewById(R.id.list_wsp));
        // The approval list loads from the server, so this waits for a row before reading it.
        Records.waitRows(rows, 1);
        assertEquals("李同学提交了申请", Records.text(rows.getChildAt(0), R.id.tv_name));
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(approvals).getNextStartedActivity();
        // The row passes the application uuid as an extra, which ties the approval to the stored
        // record.
        assertEquals(stored.getString("uuid"), detail.getStringExtra("uuid"));
    }

    @Test
    public void anEndOneHourAfterTheStartIsRefusedWithTheTwoHourMessage() throws Exception {
        RegisterBean li = Records.login(Records.LI_PHONE);
        String reason = "看牙" + System.nanoTime() % 100000;
        ApplyActivity apply = openApply(li);

        // Nine to ten tomorrow is one hour, below the two-hour minimum, so picking the end time
        // raises a toast and no duration is shown.
        fillIn(apply, tomorrow(0, 9), tomorrow(0, 10), reason);
        assertEquals("请假时长最少为2小时", ShadowToast.getTextOfLatestToast());
        assertEquals("", Records.text(apply, R.id.tv_hours));

        apply.findViewById(R.id.btn_commit).performClick();
        Records.settle();
        // Submitting brings a differently worded message, and nothing is started.
        assertEquals("请假时间最短为两个小时", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apply).getNextStartedActivity());
        assertFalse(apply.isFinishing());
        // The newest stored reason must differ; if no application exists at all, getString gives
        // null, which also differs.
        assertNotEquals(reason, newestApplication(li).getString("reason"));
    }

    @Test
    public void submittingAnEmptyFormAsksForTheTypeFirst() throws Exception {
        ApplyActivity apply = openApply(Records.login(Records.LI_PHONE));

        // With nothing filled in, the type message appears, so the type is checked before any
        // other field.
        apply.findViewById(R.id.btn_commit).performClick();
        Records.settle();

        assertEquals("请选择请假类型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apply).getNextStartedActivity());
    }

    @Test
    public void pastingPastTheThirtyCharacterReasonCapKeepsTheCursorAtTheEnd() throws Exception {
        ApplyActivity apply = openApply(Records.login(Records.LI_PHONE));
        EditText reason = (EditText) apply.findViewById(R.id.tv_apply);
        // Thirty characters: 一 to 十, three times.
        String full = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
        reason.setText(full);
        reason.setSelection(30);

        // Inserting at the end of a full field is undone: the text stays the same 30 characters
        // and the cursor stays at 30.
        reason.getText().insert(30, "abc");
        Records.settle();
        assertEquals(full, reason.getText().toString());
        assertEquals(30, reason.getSelectionStart());

        // Twenty-nine characters plus one reaches exactly 30, which is accepted, and the cursor
        // ends at 30.
        reason.setText(full.substring(0, 29));
        reason.setSelection(29);
        reason.getText().insert(29, "x");
        Records.settle();
        assertEquals(30, reason.length());
        assertEquals(30, reason.getSelectionStart());
    }

    @Test
    public void aStudentWithNoTeachersIsToldThereAreNone() throws Exception {
        ApplyActivity apply = openApply(Records.newStudent("realname", "新同学"));

        apply.findViewById(R.id.layout_teacher).performClick();
        // The teacher list is fetched from the server, so the test waits for the toast; no bottom
        // dialog must appear, and the row keeps 请选择.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "暂无老师信息".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomModelDialog);
        assertEquals("请选择", Records.text(apply, R.id.tv_teacher));
    }

    @Test
    public void refusingTheCameraPermissionTakesNoPhoto() throws Exception {
        ApplyActivity apply = openApply(Records.login(Records.LI_PHONE));

        // 没有权限时先向系统申请
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", addPicture(apply, R.id.takePhoto).intent.getAction());
        assertEquals(Arrays.asList(PHOTO_PERMISSIONS), Arrays.asList(shadowOf(apply).getLastRequestedPermission().requestedPermissions));
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Answers as if all three were denied, with 1 as the request code.
        apply.onRequestPermissionsResult(1, PHOTO_PERMISSIONS, denied);

        assertEquals("所需权限被拒绝", ShadowToast.getTextOfLatestToast());
        // Drains every remaining started intent and checks that none is a camera capture.
        for (Intent started = shadowOf(apply).getNextStartedActivity(); started != null; started = shadowOf(apply).getNextStartedActivity()) {
            assertNotEquals("android.media.action.IMAGE_CAPTURE", started.getAction());
        }
        // A count of 1 means only the add cell remains.
        assertEquals(1, ((GridView) apply.findViewById(R.id.girdview)).getAdapter().getCount());
    }

    @Test
    public void anUnverifiedStudentIsAskedToVerifyFirst() throws Exception {
        HomeActivity home = Records.openMyTab(Records.newStudent());

        // Reaches the My tab fragment by its tag and taps the leave entry directly.
        home.getFragmentManager().findFragmentByTag("lPersonFragment").getView().findViewById(R.id.layout_sq).performClick();
        Records.settle();

        assertEquals("需要认证身份", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The alert takes the place of navigation: nothing is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
