/*
 * Checks that the sign, sex and avatar pages save their value to the server and hand it back to
 * the page that opened them. The student profile updates without the test delivering any result.
 * For the teacher profile, the test forwards each sub-page's result code and intent with
 * receiveResult. Avatars go through an ACTION_PICK result pointing to a file written to the app's
 * files directory; the test waits for the page to finish and reads the new URL from its result
 * intent.
 */
package com.example.plantech3.siji_teacher.student.fragment.person;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.common.EditUserSignTextActivity;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.UserInfoActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.UserInfoHeadPicActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.UserSelectSexActivity;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.teacher.activity.TeacherInfoActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 头像、性别、个性签名：各自的界面把结果存到服务器，并交回打开它的界面（学生的资料页收广播，老师的资料页收返回结果）
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarSexSignTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * 相册里的一张图片
     */
    private static Uri picture(byte[] bytes) throws Exception {
        // nanoTime in the name gives each picture its own file, so avatar tests do not overwrite
        // each other.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album_" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return Uri.fromFile(file);
    }

    /**
     * 在头像页选一张相册图片，等它上传并保存完，返回新头像的地址
     */
    private static String chooseAvatar(final UserInfoHeadPicActivity headPic, byte[] bytes) throws Exception {
        // The choose button starts a pick for result, which the test answers directly.
        headPic.findViewById(R.id.btn_choose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(headPic).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(headPic).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(bytes)));
        // Upload and save are asynchronous, and the page finishes only after them, so the result
        // intent is read after this wait.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return headPic.isFinishing();
            }
        });
        return shadowOf(headPic).getResultIntent().getStringExtra("UserPic");
    }

    @Test
    public void aStudentsSignatureAndSexAreSavedAndShownOnTheProfile() throws Exception {
        RegisterBean user = Accounts.newUser("1", "陈同学");
        HomeActivity home = Accounts.openMyTab(user, HomeActivity.class);
        Accounts.myTab(home, R.id.right_image).performClick();
        UserInfoActivity info = Accounts.next(home);
        // The nickname is loaded from the server, hence waiting rather than reading at once.
        Accounts.waitText((TextView) info.findViewById(R.id.nickname), "陈同学");

        info.findViewById(R.id.layout_sign).performClick();
        EditUserSignTextActivity sign = Accounts.next(info);
        ((EditText) sign.findViewById(R.id.tv_edit_name)).setText("好好学习");
        // The right header text saves the signature, and the profile's sign row updates without
        // the test delivering any result.
        sign.findViewById(R.id.right_text).performClick();
        Accounts.waitText((TextView) info.findViewById(R.id.sign), "好好学习");

        info.findViewById(R.id.layout_sex).performClick();
        final UserSelectSexActivity sex = Accounts.next(info);
        sex.findViewById(R.id.tv_man).performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sex.isFinishing();
            }
        });
        // 男 is stored as the string "1" both on the server and in the cached user model.
        assertEquals("1", Accounts.info(user.uuid).getString("sex"));
        assertEquals("1", CommonUserHelper.getUserModel().sex);
        Accounts.waitText((TextView) info.findViewById(R.id.sex), "男");
        assertEquals("好好学习", Accounts.info(user.uuid).getString("sign"));
        // 性别只能选一次
        info.findViewById(R.id.layout_sex).performClick();
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void aStudentsAvatarIsUploadedAndStored() throws Exception {
        RegisterBean user = Accounts.newUser("1", "褚同学");
        HomeActivity home = Accounts.openMyTab(user, HomeActivity.class);
        Accounts.myTab(home, R.id.head_pic).performClick();
        UserInfoHeadPicActivity headPic = Accounts.next(home);

        String url = chooseAvatar(headPic, "avatar-of-chu".getBytes("UTF-8"));

        assertEquals(url, Accounts.info(user.uuid).getString("headimg"));
        assertEquals(url, CommonUserHelper.getUserModel().headimg);
        // Downloading the stored URL returns the chosen bytes as text, so the upload carried the
        // picked image.
        assertEquals("avatar-of-chu", Accounts.get(url));
    }

    @Test
    public void aTeachersAvatarAndSexComeBackToTheTeacherInfo() throws Exception {
        RegisterBean user = Accounts.newUser("2", "卫老师");
        TeacherHomeActivity home = Accounts.openMyTab(user, TeacherHomeActivity.class);
        Accounts.myTab(home, R.id.layout_info).performClick();
        TeacherInfoActivity info = Accounts.next(home);
        Accounts.waitText((TextView) info.findViewById(R.id.nickname), "卫老师");

        info.findViewById(R.id.layout_sex).performClick();
        // A peek leaves the request queued so Accounts.next can still open the sex page; the
        // intent is kept to answer the request later.
        ShadowActivity.IntentForResult sexIntent = shadowOf(info).peekNextStartedActivityForResult();
        final UserSelectSexActivity sex = Accounts.next(info);
        sex.findViewById(R.id.tv_man).performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sex.isFinishing();
            }
        });
        // The teacher page changes only through its result handling, so the sex page's result code
        // and intent are forwarded by hand.
        shadowOf(info).receiveResult(sexIntent.intent, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("男", ((TextView) info.findViewById(R.id.sex)).getText().toString());
        assertEquals("1", Accounts.info(user.uuid).getString("sex"));

        info.findViewById(R.id.layout_headPic).performClick();
        ShadowActivity.IntentForResult headIntent = shadowOf(info).peekNextStartedActivityForResult();
        UserInfoHeadPicActivity headPic = Accounts.next(info);
        String url = chooseAvatar(headPic, "avatar-of-wei".getBytes("UTF-8"));
        // The head picture page ends with result code 1003, which is passed on unchanged to the
        // teacher page.
        assertEquals(1003, shadowOf(headPic).getResultCode());
        shadowOf(info).receiveResult(headIntent.intent, shadowOf(headPic).getResultCode(), shadowOf(headPic).getResultIntent());
        assertEquals(url, Accounts.info(user.uuid).getString("headimg"));
    }
}
