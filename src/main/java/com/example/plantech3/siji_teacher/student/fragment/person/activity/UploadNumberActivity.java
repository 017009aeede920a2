/*
 * Runs a two-step identity-card check for a student: the user captures or picks a photo of each
 * card side, sends it Base64-encoded for recognition, then uploads the cropped image returned, and
 * finally submits both stored image references with the recognised details. The shared field type
 * decides which side, front or back, each callback result belongs to. Chain per side: onClick,
 * dialog, camera or album, onActivityResult, upLoadIdImage, okhttpCommonCallBackId, upLoadImage,
 * okhttpCommonCallBack. Commit works only after both sides reach the last step.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.RealIdCard;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.weight.FileClass;
import com.example.plantech3.siji_teacher.weight.PermissionListener;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UploadNumberActivity extends CommonBaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView iv_front_number;
    private ImageView iv_front_add_image;
    private ImageView iv_con_number_image;
    private ImageView iv_con_add_image;
    private Button btnCommit;
    /**
     * Server values kept from okhttpCommonCallBack for the back and front sides; commit is refused
     * while either is empty.
     */
    private String conPic;
    private String frontPic;
    /**
     * Request codes for startActivityForResult; onActivityResult has a case only for the camera
     * and album codes.
     */
    public static final int REQ_TAKE_PHOTO = 100;
    public static final int REQ_ALBUM = 101;
    public static final int REQ_ZOOM = 102;
    private static final String SAVE_AVATORNAME = "head.png";
    /**
     * Only one pending permission callback is kept; a second request before the first result
     * replaces it.
     */
    private PermissionListener permissionListener;
    /**
     * Path of the image to upload: the camera target file, or the file path read from the album
     * query.
     */
    private String imgPath;
    private Uri outputUri;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Read from the front-side recognition result and sent on commit; the back side never sets
     * them.
     */
    private String realName;
    private String idCard;
    private String gender;
    /**
     * Broadcast action sent after a successful submit, for any receiver registered for it.
     */
    public static final String action = "com.example.refresh";


    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_upload_number;
    }

    @Override
    protected void commonInitView(View view) {


        ivBack = findViewById(R.id.left_image);
        tvTitle = findViewById(R.id.tv_base_header_title);
        iv_front_number = findViewById(R.id.front_number_image);
        iv_front_add_image = findViewById(R.id.front_add_image);
        iv_con_number_image = findViewById(R.id.con_number_image);
        iv_con_add_image = findViewById(R.id.con_add_image);
        btnCommit = findViewById(R.id.btn_commit);

    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void commonFunction() {
        // Back arrow and the header title come from the shared header in the layout.
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("实名认证");

        iv_front_add_image.setOnClickListener(this);
        iv_con_add_image.setOnClickListener(this);
        btnCommit.setOnClickListener(this);


    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        // type starts at 0, so the first tap on either side opens the full-screen popup; once it
        // is 1 or 2, later taps go straight to the photo chooser dialog.
        switch (v.getId()) {
            case R.id.front_add_image:
                if ("0".equals("" + type)) {
                    type = 1;
                    PopuWindow();
                } else {
                    type = 1;
                    show();
                }

                break;
            case R.id.con_add_image:
                if ("0".equals("" + type)) {
                    type = 2;
                    PopuWindow();
                } else {
                    type = 2;
                    show();
                }

                break;
            case R.id.btn_commit:
                // Front is checked before back, so with both missing only the front prompt shows.
                if (TextUtils.isEmpty(frontPic)) {
                    ToastUtils.show("请上传身份证的正面", mContext);
                } else if (TextUtils.isEmpty(conPic)) {
                    ToastUtils.show("请上传身份证的反面", mContext);
                } else {
                    // Loading is anchored on the commit button and closed by
                    // okhttpCommonCallBackPost.
                    CommonLoadingUtils.getInstance().showLoading(v);
                    postIdImage();
                }
                break;
        }
    }


    /**
     * Shared handler for the chooser dialog buttons; each choice closes the dialog after starting
     * its flow.
     */
    private View.OnClickListener btnlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    if (mCameraDialog != null)
                        mCameraDialog.dismiss();
                    break;
                case R.id.choosePhoto:
                    openAlbum(v);
                    view = v;
                    mCameraDialog.dismiss();
                    break;
                case R.id.takePhoto:
                    takePhoto(v);
                    view = v;
                    mCameraDialog.dismiss();
                    break;
            }
        }
    };
    private Dialog mCameraDialog;

    /**
     * Builds a new chooser dialog on each call, pinned to the bottom of the screen at full width;
     * the save option in the shared layout is hidden.
     */
    public void show() {
        mCameraDialog = new Dialog(this, R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        //初始化视图
        root.findViewById(R.id.takePhoto).setOnClickListener(btnlistener);
        root.findViewById(R.id.choosePhoto).setOnClickListener(btnlistener);
        root.findViewById(R.id.savePhoto).setVisibility(View.GONE);
        root.findViewById(R.id.btn_cancel).setOnClickListener(btnlistener);
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }


    public void takePhoto(View view) {

        // The target path is made before the permission check so the grant callback can reuse it.
        imgPath = FileClass.generateImgePathInStoragePath();
        // Below API 23 permissions are granted at install, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestRuntimePermission(permission, new PermissionListener() {
                @Override
                public void onGranted() {
                    openCamera(imgPath);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    ToastUtils.show("所需权限被拒绝", UploadNumberActivity.this);
                }
            });
        } else {
            openCamera(imgPath);

        }

    }

    //打开相册
    public void openAlbum(View view) {
        // Same three permissions as the camera path; the picker is started only once all are
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestRuntimePermission(permission, new PermissionListener() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent("android.intent.action.PICK", null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, REQ_ALBUM);

                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    ToastUtils.show("所需权限被拒绝", UploadNumberActivity.this);
                }
            });
        } else {
            Intent intent = new Intent("android.intent.action.PICK", null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQ_ALBUM);
        }
    }

    /**
     * The camera app writes the full-size photo to this file, so the result intent's data is not
     * read afterwards.
     */
    private void openCamera(String imgPath) {
        Uri imageUri;
        File file = new File(imgPath);
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        //跳转到相机Activity
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQ_TAKE_PHOTO);
    }


    /**
     * Only permissions not yet held are requested, under request code 1; if all are held the
     * listener runs at once without a system prompt.
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        permissionListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            listener.onGranted();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so no loading indicator is shown for them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Decodes the photo at imgPath and sends it for recognition; the loading indicator
                // is anchored on the back add button for either side.
                case REQ_TAKE_PHOTO://拍照成功，识别并上传

                    outputUri = Uri.fromFile(new File(FileClass.generateImgePathInStoragePath()));
                    if (imgPath != null) {
                        Bitmap bm = BitmapFactory.decodeFile(imgPath);
                        CommonLoadingUtils.getInstance().showLoading(iv_con_add_image);
                        upLoadIdImage(Bitmap2StrByBase64(bm));
                    }
                    break;
                // Resolves the picked content URI to a file path through the media DATA column and
                // reads the first row.
                case REQ_ALBUM://打开相册成功


                    if (data != null) {
                        Uri uri = data.getData();
                        String[] filePathColumn = {MediaStore.Images.ImageColumns.DATA};
                        Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
                        //如果是直接从相册获取
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        imgPath = cursor.getString(columnIndex);

                        outputUri = Uri.fromFile(new File(FileClass.generateImgePathInStoragePath()));
                        if (imgPath != null) {
                            CommonLoadingUtils.getInstance().showLoading(iv_con_add_image);
                            Bitmap bm = BitmapFactory.decodeFile(imgPath);
                            upLoadIdImage(Bitmap2StrByBase64(bm));
                        }
                    }
                    break;

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the code used in requestRuntimePermission; an empty grantResults array, as when
        // the request is interrupted, calls neither onGranted nor onDenied.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                List<String> deniedPermissions = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    permissionListener.onGranted();
                } else {
                    permissionListener.onDenied(deniedPermissions);
                }
            }
        }
    }

    /**
     * 0 means no side chosen yet, 1 the front, 2 the back; read by onClick and by both upload
     * callbacks.
     */
    private int type = 0;


    /**
     * Final step of each side: the image upload result is a list whose first string is stored for
     * the side in type, and here the loading started in onActivityResult is closed.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(String.class) {

        @Override
        public void onSuccess(Object requestObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<String> datas = (List) requestObj;
            if (datas != null && datas.size() > 0) {
                // Any type other than 1 is treated as the back side.
                if ("1".equals("" + type)) {
                    frontPic = datas.get(0).toString();
                } else {
                    conPic = datas.get(0).toString();
                }
            }

        }

        @Override
        public void onFaile(Object requestObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException e = (OkhttpException) requestObj;
            ToastUtils.show(e.exception, UploadNumberActivity.this);

        }
    };

    /**
     * Sends the cropped card image file as the img part to the image endpoint.
     */
    private void upLoadImage(File file) {
        ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<>();
        params.put("img", file);
        OkhttpCommonClient.sentPostFileRequest(CommonUrl.IMAGE_URL, params, okhttpCommonCallBack);
    }

    /**
     * Sends the Base64 photo text as the image field to the recognition endpoint.
     */
    private void upLoadIdImage(String Image) {
        ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<>();
        params.put("image", Image);
        OkhttpCommonClient.sentPostFileRequest(CommonUrl.REAL_IDCARD, params, okhttpCommonCallBackId);
    }

    /**
     * Recognition result: the cropped image comes back Base64-encoded and is shown, saved at JPEG
     * quality 80 and uploaded, which continues the chain; loading stays open until
     * okhttpCommonCallBack.
     */
    OkhttpCommonCallBack okhttpCommonCallBackId = new OkhttpCommonCallBack(RealIdCard.ContentBean.class) {

        @Override
        public void onSuccess(Object requestObj) {
            RealIdCard.ContentBean idCard = (RealIdCard.ContentBean) requestObj;
            if ("1".equals("" + type)) {

                byte[] bytes = Base64.decode(idCard.getCropped_image(), Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                iv_front_number.setImageBitmap(bmp);
                String url = FileClass.saveBitmapByQuality(bmp, 80);
                File file = new File(url);
                upLoadImage(file);
                // Only the front side carries name, number and sex; these overwrite any earlier
                // front result.
                realName = idCard.getName();
                UploadNumberActivity.this.idCard = idCard.getId_number();
                // Sex text equal to that literal maps to gender 1; any other value, including
                // null, maps to 2.
                if ("男".equals(idCard.getSex())) {
                    gender = "1";
                } else {
                    gender = "2";
                }

            } else if ("2".equals("" + type)) {
                byte[] bytes = Base64.decode(idCard.getCropped_image(), Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                iv_con_number_image.setImageBitmap(bmp);
                String url = FileClass.saveBitmapByQuality(bmp, 80);
                File file = new File(url);
                upLoadImage(file);
            }

        }

        // On recognition failure the side's stored value is left as it was.
        @Override
        public void onFaile(Object requestObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show("识别失败", UploadNumberActivity.this);
        }
    };

    /**
     * Commit result: on success shows a toast, broadcasts action and closes the screen.
     */
    OkhttpCommonCallBack okhttpCommonCallBackPost = new OkhttpCommonCallBack() {

        @Override
        public void onSuccess(Object requestObj) {
            CommonLoadingUtils.getInstance().closeFunction();

            ToastUtils.show("提交成功", mContext);
            Intent intent = new Intent();
            intent.setAction(action);
            sendBroadcast(intent);
            finish();

        }

        @Override
        public void onFaile(Object requestObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException e = (OkhttpException) requestObj;
            ToastUtils.show("提交失败", UploadNumberActivity.this);
        }
    };

    /**
     * String concatenation turns each value into text, so a field still null is sent as the word
     * null.
     */
    private void postIdImage() {
        ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<>();
        params.put("userUUID", CommonUserHelper.getUserModel().uuid);
        params.put("cardFront", "" + frontPic);
        params.put("cardBack", "" + conPic);
        params.put("realName", "" + realName);
        params.put("idCard", "" + idCard);
        params.put("gender", "" + gender);
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_USER_REALINFO, params, okhttpCommonCallBackPost);
    }

    private static View view;


    /**
     * Bitmap转换成Base64
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        // bit must be non-null; BitmapFactory.decodeFile returns null for a file it cannot decode.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 40 keeps the recognition upload small; the card view shown later comes from the
        // server's cropped image instead.
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        byte[] bytes = bos.toByteArray();
        // DEFAULT flags insert a line break every 76 output characters.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * The popup is built once and reused; each call shows it full-screen, centred over the window.
     */
    private void PopuWindow() {
        if (popupWindow == null) {
            contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.real_name_pop_item, null);
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            TextView tvDismiss = (TextView) contentView.findViewById(R.id.tv_dismiss);
            // Closing the popup leads straight to the photo chooser dialog, so the first tap still
            // reaches a capture choice.
            tvDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    show();
                }
            });

        }
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Anchored on the decor view so it covers the whole activity.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.update();
    }

}
