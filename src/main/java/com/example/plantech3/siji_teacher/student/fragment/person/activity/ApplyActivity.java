/*
 * Drives the leave-application form: the user picks a leave type, start and end hour, a reason of
 * at most num characters, an approving teacher and optional photos, then submits. Photos come from
 * the camera or album through onActivityResult, which adds each bitmap to list_pic for the grid
 * and each file path to list for upload. On commit, uploadImgFile validates the form and, if
 * photos exist, uploads them first; the returned paths then go to commitFormData, which posts the
 * form. The static type, TYPEID and REASONID hold picker and dialog choices until submit, and the
 * label text "请选择" marks a field as not yet chosen.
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
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsazo.androidpoptimeandoptionlibrary.activity.TestPickViewMainActivity;
import com.alsazo.androidpoptimeandoptionlibrary.view.TimePickerView;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ChooseSchoolBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.common.Costant;
import com.example.plantech3.siji_teacher.student.fragment.adapter.AddImageGirdViewAdapter;
import com.example.plantech3.siji_teacher.weight.BottomChooseModel;
import com.example.plantech3.siji_teacher.weight.FileClass;
import com.example.plantech3.siji_teacher.weight.ImageTools;
import com.example.plantech3.siji_teacher.weight.PermissionListener;
import com.example.plantech3.siji_teacher.weight.SuiBiGirdView;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请假申请页面
 */
public class ApplyActivity extends CommonBaseActivity implements View.OnClickListener,AddImageGirdViewAdapter.Callback, AdapterView.OnItemClickListener {
    private LinearLayout mBack;
    private LinearLayout mMore;
    private SuiBiGirdView gridView;
    /**
     * Built with this activity as its Callback, so the grid's add and delete actions come back
     * through click and delete.
     */
    private AddImageGirdViewAdapter adapter;
    private TextView tv_name;
    private EditText tv_apply;
    private Button btnCommit;
    /**
     * 图片地址集合
     */
    private List<String> list = new ArrayList<>();
    /**
     * 图片bitmap集合
     */
    private List<Bitmap> list_pic = new ArrayList<>();
    private RelativeLayout layout_type;
    private RelativeLayout layout_startTime;
    private RelativeLayout layout_endTime;
    /**
     * The label text is also the selection state: "请选择" means unset, and commitFormData parses the
     * text back into milliseconds.
     */
    private TextView tv_StartTime;
    private TextView tv_EndTime;
    private TextView tv_type;
    private TextView tv_hours;
    private RelativeLayout layout_teacher;
    private TextView tv_teacher;
    /**
     * 图片路径
     */
    private String imgPath;
    /**
     * Keeps the listener from the latest requestRuntimePermission call so
     * onRequestPermissionsResult can answer it; a newer request replaces it.
     */
    private PermissionListener permissionListener;
    /**
     * Request codes 100, 101 and 102 tell camera, album and zoom results apart in
     * onActivityResult.
     */
    public static final int REQ_TAKE_PHOTO = 100;
    public static final int REQ_ALBUM = REQ_TAKE_PHOTO + 1;
    public static final int REQ_ZOOM = REQ_ALBUM + 1;
    /**
     * Pointed at a newly generated file path by the camera and album branches; only the REQ_ZOOM
     * branch reads it.
     */
    private Uri outputUri;
    private static String headPic; // 头像地址
    private static final String SAVE_AVATORNAME = "head.png";
    /**
     * One picker serves both the start and end rows; the static type field decides which label a
     * selection fills.
     */
    private TimePickerView pvTime;
    /**
     * 判断日期 开始时间为1 结束时间为2
     */
    public static int type;
    /**
     * Id of the chosen leave type, set in the type dialog's onSure and sent as typeid; as a static
     * it keeps its value after the activity finishes.
     */
    public static String TYPEID;
    /**
     * Uuid of the chosen approving teacher, set in the teacher dialog's onSure and sent as
     * approvalid.
     */
    public static String REASONID;
    /**
     * Holds whichever bottom dialog was built last, so that dialog's own callbacks can dismiss it.
     */
    private BottomModelDialog bottomDialog;
    private int num = 30;// 请假申请允许输入的最大字数
    /**
     * Epoch milliseconds of the picked times, 0 until chosen; commitFormData overwrites them from
     * the label text.
     */
    private long time_start,time_end;
    /**
     * Binds the views, sets up the hour-precision picker starting at the current time, and seeds
     * the photo grid with the add-image placeholder.
     */
    @Override
    protected void commonInitView(View view) {
        mBack = findViewById(R.id.layout_back);
        mMore = findViewById(R.id.layout_more);
        gridView = findViewById(R.id.girdview);
        tv_name = findViewById(R.id.tv_name);
        tv_apply = findViewById(R.id.tv_apply);
        btnCommit = findViewById(R.id.btn_commit);
        layout_type = findViewById(R.id.layout_type);
        layout_startTime = findViewById(R.id.layout_starttime);
        tv_StartTime = findViewById(R.id.tv_startTime);
        layout_endTime = findViewById(R.id.layout_endtime);
        tv_EndTime = findViewById(R.id.tv_endtime);
        tv_type = findViewById(R.id.tv_type);
        tv_hours = findViewById(R.id.tv_hours);
        layout_teacher = findViewById(R.id.layout_teacher);
        tv_teacher = findViewById(R.id.tv_teacher);
        // commitFormData parses these labels with the pattern yyyy-MM-dd HH, so the text from
        // getTime must match that pattern; if it does not, the parse fails and the picked
        // millisecond values stay in use.
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY_HOUR);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                if (type == 1) {
                    tv_StartTime.setText(TestPickViewMainActivity.getTime(date));
                    time_start = date.getTime();
                } else if (type == 2) {
                    tv_EndTime.setText(TestPickViewMainActivity.getTime(date));
                    time_end = date.getTime();
                }
                // The duration is shown only once both labels hold a picked time.
                if(!"请选择".equals(tv_StartTime.getText().toString()) && !"请选择".equals(tv_EndTime.getText().toString())){
                    if(time_end>time_start){
                        long time = time_end - time_start;
                        // Integer division truncates, so a span of 3 h 59 min shows as 3 hours.
                        long hour = time / 1000 / 60 / 60 ;
                        // Example: 30 hours goes to the else branch, where day is 1 and hours is
                        // 6, giving "1天6小时"; exactly 24 hours gives "1天0小时".
                        if(hour>0 && hour<24){
                            tv_hours.setText(hour+"小时");
                        }else{
                            long day = hour/24;
                            if(day>0){
                                int hours = (int) (hour %24);//小时
                                tv_hours.setText((int)day+"天"+hours+"小时");
                            }
                        }

                        // This runs after the text is set, so a span under Costant.APPLYHOURS
                        // hours clears the label again and shows the toast.
                        if(time < Costant.APPLYHOURS * 1000 * 60 *60){
                            ToastUtils.show("请假时长最少为2小时",ApplyActivity.this.mContext);
                            tv_hours.setText("");
                        }
                    }else{
                        ToastUtils.show("请假时长最少为2小时",ApplyActivity.this.mContext);
                        tv_hours.setText("");
                    }
                }
            }

        });
        // Shows the signed-in user's real name from the stored user model.
        tv_name.setText(CommonUserHelper.getUserModel().realname);
        adapter = new AddImageGirdViewAdapter(this, this);
        // 加载添加图片
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                R.mipmap.add_image);
        // Photos are later inserted at index 0, so this placeholder stays the last item of
        // list_pic, and list holds one path fewer than list_pic has bitmaps.
        list_pic.add(bmp);
        adapter.setmList(list_pic);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // 添加图片按钮的监听
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void commonFunction() {
        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
        layout_startTime.setOnClickListener(this);
        layout_type.setOnClickListener(this);
        layout_endTime.setOnClickListener(this);
        layout_teacher.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        tv_apply.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;// 监听前的文本
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
                selectionStart = tv_apply.getSelectionStart();
                selectionEnd = tv_apply.getSelectionEnd();
                // temp refers to the same Editable as s, so this is the length after the edit.
                // When it exceeds num, the characters over num just before the cursor are removed
                // and the cursor is put back where they began.
                if (temp.length() > num) {
                    // Example: with num 30 and 28 characters, pasting 5 at the end leaves the
                    // cursor at 33, so excess is 3, tempSelection is 30, and characters 30 to 32
                    // are deleted.
                    int excess = s.length() - num;
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    // setText runs the watcher again, but the length is now num, so the check
                    // fails and the watcher does not loop.
                    tv_apply.setText(s);
                    // setText resets the cursor, so it is put back where the removed characters
                    // began.
                    tv_apply.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    @RequiresApi(api = 21)
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_apply;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_more:
                Intent intent = new Intent(ApplyActivity.this,ApplyDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_starttime:
                type = 1;
                pvTime.show();
                pvTime.setTitle("开始时间");
                break;
            case R.id.layout_type:
                getApprovalType();
                break;
            case R.id.layout_endtime:
                type = 2;
                pvTime.show();
                pvTime.setTitle("结束时间");
                break;
            case R.id.layout_teacher:
                getReson();
                break;
            case R.id.btn_commit:
                // Loading is shown before validation; each failed check in uploadImgFile and each
                // network callback closes it again.
                CommonLoadingUtils.getInstance().showLoading(view);
                uploadImgFile();
                break;
        }
    }

    @Override
    public void click(View v) {
        show();
    }

    @Override
    public void delete(int position) {
        // 图片倒序插在最前面，路径按顺序追加在后面，所以第 position 张图片的路径在倒数第 position+1 个
        list.remove(list.size() - 1 - position);
    }

    /**
     * 监听点击图片位置
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setIndex(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * take photo
     */
    public void takePhoto(View view) {
        // 新建文件
        imgPath = FileClass.generateImgePathInStoragePath();
        if (Build.VERSION.SDK_INT >= 23) {
            requestRuntimePermission(new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    new PermissionListener() {
                        @Override
                        public void onGranted() {
                            openCamera(imgPath);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            ToastUtils.show("所需权限被拒绝",ApplyActivity.this);
                        }
                    });
        } else {
            openCamera(imgPath);
        }
    }

    /**
     * 打开相册
     *
     * @param view
     */
    public void openAlbum(View view) {
        Intent photo = new Intent(Intent.ACTION_PICK, null);
        // 设置类型为图片格式
        photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // 打开系统相册
        startActivityForResult(photo, REQ_ALBUM);
    }

    /**
     * The camera writes the full image to the given file, so the result intent carries no bitmap
     * and the result branch reads imgPath.
     */
    private void openCamera(String imgPath) {
        File file = new File(imgPath);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
                    file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // 设置系统相机拍摄照片完成后图片文件的存放地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    /**
     * 请求动态权限
     *
     * @param permissions
     * @param listener
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        permissionListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            // Request code 1 is the only code onRequestPermissionsResult acts on.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            listener.onGranted();
        }
    }

    /**
     * 处理系统相册和相机的回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Bitmap bmp;
            String files;
            switch (requestCode) {
                case REQ_TAKE_PHOTO:
                    outputUri = Uri.fromFile(new File(FileClass.generateImgePathInStoragePath()));//通过文件路径
                    if (imgPath != null) {
                        files = imgPath;
                        // Decodes the photo at full size from the file the camera wrote.
                        bmp = BitmapFactory.decodeFile(imgPath);
                        list_pic.add(0, bmp);
                        list.add(files);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case REQ_ALBUM:
                    // The picked content URI is turned into a file path through the MediaStore
                    // DATA column, because uploadImgFile sends File objects built from these
                    // paths.
                    if (data != null) {
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};

                        // 获取游标
                        Cursor cursor = managedQuery(uri, proj, null, null, null);

                        // 根据游标index获取到文件Phone_Path
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        // The column can be null when the provider gives no file path; the null
                        // check below then adds nothing.
                        imgPath = cursor.getString(column_index);
                        outputUri = Uri.fromFile(new File(FileClass.generateImgePathInStoragePath()));

                        if (imgPath != null) {
                            bmp = BitmapFactory.decodeFile(imgPath);
                            list_pic.add(0, bmp);
                            list.add(imgPath);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    break;
                // Decodes the image at outputUri, deletes the file at imgPath, saves the bitmap
                // again at quality 80, and records the saved file's path.
                case REQ_ZOOM:
                    if (data != null) {
                        if(outputUri!=null) {
                            Bitmap bit = ImageTools.decodeUriAsBitmap(outputUri);
                            File temp = new File(imgPath);
                            if (temp.exists()) {
                                temp.delete();
                            }
                            files = FileClass.saveBitmapByQuality(bit, 80);
                            list_pic.add(0, bit);
                            list.add(files);
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        ToastUtils.show("选择图片发生错误，图片可能已经移位或删除",this);
                    }
                    break;
            }
        }
    }

    /**
     * 权限申请回调方法
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled; an empty grantResults, which happens when the request is
        // interrupted, calls neither listener method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    // permissions and grantResults are parallel arrays, so index i pairs a
                    // permission with its result.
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
                break;
            default:
                break;
        }
    }


    /**
     * 上传文件
     */
    private void uploadImgFile() {
        ConcurrentHashMap<String, String> conHashMap = new ConcurrentHashMap<String, String>();
        List<File> files = new ArrayList<>();
        if("请选择".equals(tv_type.getText().toString())){
            ToastUtils.show("请选择请假类型", mContext);
            CommonLoadingUtils.getInstance().closeFunction();
        }else if("请选择".equals(tv_StartTime.getText().toString())){
            ToastUtils.show("请选择开始时间", mContext);
            CommonLoadingUtils.getInstance().closeFunction();
        }else if("请选择".equals(tv_EndTime.getText().toString())){
            ToastUtils.show("请选择结束时间", mContext);
            CommonLoadingUtils.getInstance().closeFunction();
        }else if(TextUtils.isEmpty(tv_apply.getText())){
            ToastUtils.show("请输入请假事由", mContext);
            CommonLoadingUtils.getInstance().closeFunction();
        }else if("请选择".equals(tv_teacher.getText().toString())){
            ToastUtils.show("请选择审批人", mContext);
            CommonLoadingUtils.getInstance().closeFunction();
        }else {
            if(list.size()>0) {
                for (int i = 0; i < list.size(); i++) {
                    File img = new File(list.get(i));
                    // A path whose file has gone is toasted and skipped, so the upload can go
                    // ahead with fewer files, or with none.
                    if(img.exists()) {
                        files.add(img);
                    }else {
                        ToastUtils.show("选择图片发生错误，图片可能已经移位或删除",this);
                    }
                }
                OkhttpCommonClient.sentPostFileListRequest(CommonUrl.IMAGE_URL, null, files, okhttpCommonCallBack);
            }else {
                commitFormData(list);
            }
        }
    }
    /**
     * Reads the upload response as a list of strings, the stored image paths, which commitFormData
     * joins into the imgs field.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(String.class) {
        @Override
        public void onSuccess(Object o) {
            List<String> files = (List<String>) o;
            commitFormData(files);
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException)o).exception,ApplyActivity.this);
        }
    };

    /**
     * 提交请假 信息
     * @param files
     */
    private void commitFormData(List<String> files) {
        String startTime = tv_StartTime.getText().toString();
        String endTime = tv_EndTime.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        try {
            // The pattern keeps only hours, so the times sent are whole hours; on a ParseException
            // the values from the picker stay.
            time_start = sdf.parse(startTime).getTime();
            time_end = sdf.parse(endTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ConcurrentHashMap<String, String> conHashMap = new ConcurrentHashMap<String, String>();
        if(files!=null && files.size()>0){
            String imgs = "";
            // Example: ["a.jpg", "b.jpg", "c.jpg"] gives "a.jpg,b.jpg,c.jpg"; a single path gives
            // just that path.
            for(int i=0;i<files.size();i++){
                if(i==0){
                    imgs = files.get(0);
                }else {
                    if(i == files.size() -1){
                        imgs = imgs + ","+files.get(i);
                    }else {
                        imgs = imgs + ","+ files.get(i);
                    }

                }
            }
            // The server request is sent only when the span is at least Costant.APPLYHOURS hours;
            // otherwise loading is closed so the user can edit.
            if(time_end - time_start >= Costant.APPLYHOURS *60 *1000*60) {
                conHashMap.put("leaveid", CommonUserHelper.getUserModel().uuid);
                conHashMap.put("typeid", TYPEID);
                // Times are sent as decimal epoch-millisecond strings.
                conHashMap.put("starttime", "" + time_start);
                conHashMap.put("endtime", "" + time_end);
                conHashMap.put("reason", tv_apply.getText().toString());
                conHashMap.put("approvalid", REASONID);
                conHashMap.put("imgs", imgs);
                conHashMap.put("realname", CommonUserHelper.getUserModel().realname);
                OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_APPROVAL_URL, conHashMap, okhttpCommonCallBackCommit);
            }else {
                CommonLoadingUtils.getInstance().closeFunction();
                Toast.makeText(mContext, "请假时长最少为2小时", Toast.LENGTH_SHORT).show();    //根据提示信息做出相应的提醒
            }
        }else{
            // Same request as the branch above, but with an empty imgs field when there are no
            // photos.
            if(time_end - time_start>= Costant.APPLYHOURS * 60 *1000*60) {
                conHashMap.put("leaveid", CommonUserHelper.getUserModel().uuid);
                conHashMap.put("typeid", TYPEID);
                conHashMap.put("starttime", "" + time_start);
                conHashMap.put("endtime", "" + time_end);
                conHashMap.put("reason", tv_apply.getText().toString());
                conHashMap.put("approvalid", REASONID);
                conHashMap.put("imgs","");
                conHashMap.put("realname", CommonUserHelper.getUserModel().realname);
                OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_APPROVAL_URL, conHashMap, okhttpCommonCallBackCommit);
            }else {
                CommonLoadingUtils.getInstance().closeFunction();
                Toast.makeText(mContext, "请假时间最短为两个小时", Toast.LENGTH_SHORT).show();    //根据提示信息做出相应的提醒
            }

        }
    }

    /**
     * On success, opens the leave detail screen and finishes this one, so Back does not return to
     * the submitted form.
     */
    OkhttpCommonCallBack okhttpCommonCallBackCommit = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show("提交请假成功",ApplyActivity.this);
            Intent intent = new Intent(ApplyActivity.this,ApplyDetailActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException)o).exception,ApplyActivity.this);
        }
    };

    private Dialog mCameraDialog;
    /**
     * Builds the photo-source chooser as a full-width dialog at the bottom of the screen, with the
     * save option hidden.
     */
    public void show() {
        mCameraDialog = new Dialog(this, R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_layout, null);
        root.findViewById(R.id.takePhoto).setOnClickListener(btnlistener);
        root.findViewById(R.id.choosePhoto).setOnClickListener(btnlistener);
        root.findViewById(R.id.savePhoto).setVisibility(View.GONE);
        root.findViewById(R.id.btn_cancel).setOnClickListener(btnlistener);
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(specWidth, specHeight);
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }
    private static View view;
    private View.OnClickListener btnlistener = new View.OnClickListener() {
        // The camera or album is started before the dialog is dismissed; the clicked view is
        // stored in the static field view.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.takePhoto:// 拍照
                    takePhoto(v);
                    view = v;
                    mCameraDialog.dismiss();
                    break;
                case R.id.choosePhoto:
                    openAlbum(v);
                    view = v;
                    mCameraDialog.dismiss();
                    break;
                case R.id.savePhoto:
                    mCameraDialog.dismiss();
                    break;
                case R.id.btn_cancel:
                    if (mCameraDialog != null) {
                        mCameraDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Turns the leave types into bottom-dialog items titled by name; picking one fills tv_type and
     * TYPEID.
     */
    OkhttpCommonCallBack okhttpCommonCallBackByType = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean> chooseSchoolBeanList = (List<ChooseSchoolBean>)o;
            List<BottomChooseModel> bottomList = new ArrayList<>();
            for(int i=0;i<chooseSchoolBeanList.size();i++){
                ChooseSchoolBean chooseSchoolBean = chooseSchoolBeanList.get(i);
                BottomChooseModel bottomChooseModel = new BottomChooseModel();
                bottomChooseModel.object = chooseSchoolBean;
                bottomChooseModel.title = chooseSchoolBean.getName();
                bottomList.add(bottomChooseModel);
            }
            //提示dialog
            bottomDialog = new BottomModelDialog(ApplyActivity.this,bottomList,"请假类型");
            bottomDialog.show();
            bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                @Override
                public void onCancel() {
                    bottomDialog.dismiss();
                }

                @Override
                public void onSure(BottomChooseModel bottomChooseModel) {
                    ChooseSchoolBean chooseSchoolBean = (ChooseSchoolBean)bottomChooseModel.object;
                    tv_type.setText(chooseSchoolBean.getName());
                    TYPEID = chooseSchoolBean.getId();
                    bottomDialog.dismiss();
                }
            });
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException)o).exception,ApplyActivity.this);
        }
    };

    /**
     * Turns the approving teachers into items titled by real name; picking one fills tv_teacher
     * and REASONID, and an empty list only shows a toast.
     */
    OkhttpCommonCallBack okhttpCommonCallBackReson = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean> chooseSchoolBeanList = (List<ChooseSchoolBean>)o;
            if(chooseSchoolBeanList.size()>0) {
                List<BottomChooseModel> bottomList = new ArrayList<>();
                for (int i = 0; i < chooseSchoolBeanList.size(); i++) {
                    ChooseSchoolBean chooseSchoolBean = chooseSchoolBeanList.get(i);
                    BottomChooseModel bottomChooseModel = new BottomChooseModel();
                    bottomChooseModel.object = chooseSchoolBean;
                    bottomChooseModel.title = chooseSchoolBean.getRealname();
                    bottomList.add(bottomChooseModel);
                }
                //提示dialog
                bottomDialog = new BottomModelDialog(ApplyActivity.this, bottomList, "审批老师");
                bottomDialog.show();
                bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                    @Override
                    public void onCancel() {
                        bottomDialog.dismiss();

                    }

                    @Override
                    public void onSure(BottomChooseModel bottomChooseModel) {
                        ChooseSchoolBean chooseSchoolBean = (ChooseSchoolBean) bottomChooseModel.object;
                        tv_teacher.setText(chooseSchoolBean.getRealname());
                        REASONID =chooseSchoolBean.getUuid();
                        bottomDialog.dismiss();
                    }
                });
            }else {
                ToastUtils.show("暂无老师信息",ApplyActivity.this.mContext);

            }
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException)o).exception,ApplyActivity.this);
        }
    };

    /**
     * 获取请假类型
     */
    private void getApprovalType() {
        ConcurrentHashMap<String, String> conHashMap = new ConcurrentHashMap<String, String>();
        conHashMap.put("pid", "1");
        OkhttpCommonClient.sentGetRequest(CommonUrl.TYPEBYPID_URL, conHashMap, okhttpCommonCallBackByType);
    }

    /**
     * 获取老师信息
     */
    private void getReson() {
        ConcurrentHashMap<String, String> conHashMap = new ConcurrentHashMap<String, String>();
        conHashMap.put("uuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.APPRIVER_URL, conHashMap, okhttpCommonCallBackReson);
    }
}
