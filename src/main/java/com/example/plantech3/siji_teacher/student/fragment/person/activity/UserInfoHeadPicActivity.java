/*
 * Shows the current avatar passed in the headpic extra and lets the user pick a gallery image. The
 * image is copied into the cache directory and uploaded as a file, and the upload callback keeps
 * the first returned URL in mUrl. With flag null or "1", that URL is then posted as headimg to the
 * user-update endpoint, and it is stored in the cached user model only once that request succeeds.
 * Both paths end in backWithResult, which broadcasts the URL and also sets an activity result, so
 * callers of either kind receive it.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.StudentInfoBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 个人头像：显示当前头像，从相册选一张上传，保存为用户头像后返回
 * flag为"1"（或没有flag）时保存到服务器；其他flag（注册时完善资料）只把地址广播回资料页
 */
public class UserInfoHeadPicActivity extends CommonBaseActivity {

    /**
     * Request code that matches the gallery pick in onActivityResult.
     */
    private static final int REQ_ALBUM = 1;

    private ImageView ivBack;
    private ImageView ivHeadPic;
    private Button btnChoose;
    private String flag;
    private String headPic;
    //上传后的头像地址
    private String mUrl;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_user_info_head_pic;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {
        flag = intent.getStringExtra("flag");
        headPic = intent.getStringExtra("headpic");
    }

    @Override
    protected void commonInitView(View view) {
        ivBack = findViewById(R.id.left_image);
        ivHeadPic = findViewById(R.id.iv_headpic);
        btnChoose = findViewById(R.id.btn_choose);
    }

    @Override
    protected void commonFunction() {
        CommonGlideUtils.showImageView(this, R.mipmap.normal_headpic, headPic, ivHeadPic);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开相册
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQ_ALBUM);
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request code or a result without a Uri is ignored without
        // any message.
        if (requestCode == REQ_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picker returns a content Uri rather than a file path, so the image is copied to
            // give the upload a real File.
            File file = copyToCache(data.getData());
            if (file == null) {
                ToastUtils.show("读取图片失败", this);
                return;
            }
            // The loading indicator appears only once a readable file exists, and each success and
            // failure branch of the callbacks below closes it.
            CommonLoadingUtils.getInstance().showLoading(ivHeadPic);
            ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<>();
            params.put("img", file);
            OkhttpCommonClient.sentPostFileRequest(CommonUrl.IMAGE_URL, params, okhttpCommonCallBackUpload);
        }
    }

    //把选中的图片复制到缓存目录，用来上传
    private File copyToCache(Uri uri) {
        // The file name is fixed, so each pick overwrites the previous copy and the cache holds
        // only one avatar file.
        File file = new File(getCacheDir(), "head_pic.jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // null tells onActivityResult that the copy failed, and it then shows a toast instead
            // of uploading.
            return null;
        } finally {
            // Both streams are closed whether or not the copy succeeded. A failure while closing
            // is only logged and does not change the returned value.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //上传图片的返回：第一个地址就是新头像
    OkhttpCommonCallBack okhttpCommonCallBackUpload = new OkhttpCommonCallBack(String.class) {
        @Override
        public void onSuccess(Object object) {
            List<String> datas = (List<String>) object;
            // mUrl is set before the branch so that the update request and backWithResult read the
            // same value.
            mUrl = datas.get(0);
            // A missing flag is handled the same way as "1".
            if (flag == null || "1".equals(flag)) {
                //保存到用户信息
                ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
                map.put("uuid", CommonUserHelper.getUserModel().uuid);
                map.put("headimg", mUrl);
                OkhttpCommonClient.sentPostRequest(CommonUrl.UPDATE_USER, map, okhttpCommonCallBackUpdate);
            } else {
                // This path makes no server update, so the cached user model keeps its old
                // headimg.
                CommonLoadingUtils.getInstance().closeFunction();
                backWithResult();
            }
        }

        @Override
        public void onFaile(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            // Shows the text carried by the OkhttpException and keeps the screen open so the user
            // can try again.
            ToastUtils.show(((OkhttpException) object).exception, UserInfoHeadPicActivity.this);
        }
    };

    OkhttpCommonCallBack okhttpCommonCallBackUpdate = new OkhttpCommonCallBack(StudentInfoBean.class) {
        @Override
        public void onSuccess(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The local model and its saved copy change only after the server accepts the update.
            // A failed update leaves the old avatar in place.
            CommonUserHelper.getUserModel().headimg = mUrl;
            CommonUserHelper.saveUserData(CommonUserHelper.getUserModel());
            backWithResult();
        }

        @Override
        public void onFaile(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) object).exception, UserInfoHeadPicActivity.this);
        }
    };

    //把新头像告诉打开本页的界面：资料页收广播，老师资料页收返回结果
    private void backWithResult() {
        // The broadcast (key headpic) and the result with code 1003 (key UserPic) carry the same
        // URL.
        Intent broadcast = new Intent("com.example.refresh");
        broadcast.putExtra("headpic", mUrl);
        sendBroadcast(broadcast);
        Intent intent = new Intent();
        intent.putExtra("UserPic", mUrl);
        setResult(1003, intent);
        finish();
    }
}
