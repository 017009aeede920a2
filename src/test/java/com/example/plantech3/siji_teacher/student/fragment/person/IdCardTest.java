/*
 * Drives the ID-card upload through the real screens against the TestBackend server. A student
 * opens real-name verification from the My tab, photographs the front and back, and commits; the
 * status page is then expected to switch to verified. photograph stands in for the camera: it
 * writes a generated card image to the file the capture intent names, then returns RESULT_OK.
 * writeCard draws the content that the recognition step reads as a grid of black cells. A second
 * test checks that committing with no front photo only shows a toast.
 */
package com.example.plantech3.siji_teacher.student.fragment.person;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.RealNameActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.UploadNumberActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * 身份证上传：实名认证页的“立即认证”打开它，拍正反两面，由服务器识别后提交认证
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardTest {

    /**
     * The server is started once for the class, and every test here reaches it through Accounts
     * and the app.
     */
    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * 一张证件照：左上角印着识别服务认得的黑白方格码（每格 8 像素，每行 32 格，先是内容的字节数，再是内容）；
     * text 为 null 时是一张白纸似的国徽面
     */
    private static void writeCard(String path, String text) throws Exception {
        // The 320-pixel width holds the 32 cells of 8 pixels per row (256 pixels) with room to
        // spare. The whole image is painted white first, so only set bits show as black.
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xffffff);
            }
        }
        if (text != null) {
            byte[] content = text.getBytes(StandardCharsets.UTF_8);
            // There is one leading length byte, so the byte count of the content must fit in a
            // single byte. For "AB" the bytes are 2, 'A', 'B'.
            byte[] bytes = new byte[content.length + 1];
            bytes[0] = (byte) content.length;
            System.arraycopy(content, 0, bytes, 1, content.length);
            // Bits are read most significant first and laid out row by row. Cell 37 is bit 2 (7 -
            // 37 % 8) of byte 4 (37 / 8), and it is drawn at x = (37 % 32) * 8 = 40, y = (37 / 32)
            // * 8 = 8.
            for (int cell = 0; cell < bytes.length * 8; cell++) {
                if ((bytes[cell / 8] >> (7 - cell % 8) & 1) == 1) {
                    for (int x = 0; x < 8; x++) {
                        for (int y = 0; y < 8; y++) {
                            image.setRGB((cell % 32) * 8 + x, (cell / 32) * 8 + y, 0x000000);
                        }
                    }
                }
            }
        }
        ImageIO.write(image, "jpg", new File(path));
    }

    /**
     * 点一面的加号，在“拍照 / 从相册选择”里选拍照，相机拍下 text 对应的证件照，等识别和上传结束
     */
    private static void photograph(UploadNumberActivity upload, int addButton, String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        upload.findViewById(addButton).performClick();
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        if (guide != null && guide.isShowing()) {
            // 第一次先是拍摄须知
            guide.getContentView().findViewById(R.id.tv_dismiss).performClick();
        }
        // Choosing the take-photo item must start a capture intent for result, which the next
        // lines read.
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();

        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent carries the URI where the app expects the photo. The file has to
        // exist before the result is delivered, because the result handler is what picks it up.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Drops the first five characters, the "/root" prefix, of the URI path and writes the card
        // at the remaining path.
        writeCard(output.getPath().substring("/root".length()), text);
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The popup shown after the result is taken as the loading indicator. The wait ends once
        // it is dismissed, so recognition and upload are done before the next side is
        // photographed.
        final PopupWindow loading = shadowOf(app).getLatestPopupWindow();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }

    @Test
    public void bothSidesAreReadAndTheVerificationIsSubmitted() throws Exception {
        // Camera and storage permissions are granted up front so the capture path is not stopped
        // by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RegisterBean user = Accounts.newUser("1", "何同学");
        HomeActivity home = Accounts.openMyTab(user, HomeActivity.class);
        Accounts.myTab(home, R.id.layout_real).performClick();
        final RealNameActivity page = Accounts.next(home);
        // The page fetches the status from the server, so btn_immediately is clicked only once the
        // unverified layout is showing.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.layout_un_real).getVisibility() == View.VISIBLE;
            }
        });
        page.findViewById(R.id.btn_immediately).performClick();
        final UploadNumberActivity upload = Accounts.next(page);

        // The front carries "name,number" as its content. The back is passed null, so it is a
        // plain white image with no grid.
        photograph(upload, R.id.front_add_image, "何同学," + Accounts.idNumber("51010620010203001"));
        photograph(upload, R.id.con_add_image, null);
        upload.findViewById(R.id.btn_commit).performClick();

        // Commit ends by finishing the upload screen. The toast and the server status "3" are
        // checked only after that.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return upload.isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", Accounts.realStatus(user.uuid));
        // 实名认证页收到刷新广播，重新取状态
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.layout_finish).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("何同学", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("男", ((TextView) page.findViewById(R.id.tv_sex)).getText().toString());
    }

    @Test
    public void submittingWithoutTheFrontAsksForIt() {
        UploadNumberActivity upload = Robolectric.buildActivity(UploadNumberActivity.class).setup().get();

        upload.findViewById(R.id.btn_commit).performClick();
        // Runs the main looper so the toast posted by the click is recorded.
        ShadowLooper.idleMainLooper();

        assertEquals("请上传身份证的正面", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
    }
}
