/*
 * Lets the user write an essay entry for the activity whose uuid arrives in the "uuid" extra, with
 * images picked from the gallery. Each pick is decoded, saved to a local file through FileClass,
 * and put in list_pic ahead of the add-image tile, which stays last. pathMap links each bitmap to
 * its file. Commit requires non-empty text, shows a loading view, uploads any files in one
 * request, then posts the text with the comma-joined returned addresses. The loading view closes
 * on a failure at either step or on final success, and success also finishes the screen.
 */
package com.example.plantech3.siji_teacher.student.fragment.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.adapter.AddImageSuiBiGirdView;
import com.example.plantech3.siji_teacher.weight.FileClass;
import com.example.plantech3.siji_teacher.weight.SuiBiGirdView;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.SoftInputUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 添加随笔：内容加相册图片，先上传图片，再把图片地址和内容提交到活动（extra uuid）下
 */
public class AddSuiBiActivity extends CommonBaseActivity implements View.OnClickListener,
        AddImageSuiBiGirdView.Callback, AdapterView.OnItemClickListener {
    /**
     * Links the gallery intent to its result in onActivityResult.
     */
    public static final int REQ_ALBUM = 101;
    private LinearLayout layout_back;
    private TextView tv_title;
    private EditText etContent;
    private SuiBiGirdView gridView;
    private Button btnCommit;
    private AddImageSuiBiGirdView adapter;
    /**
     * 图片bitmap集合，最后一个是"添加图片"
     */
    private List<Bitmap> list_pic = new ArrayList<>();
    /**
     * 图片对应的本地文件路径（表格里删除图片只删bitmap，所以按bitmap找路径）
     */
    private Map<Bitmap, String> pathMap = new HashMap<>();
    //活动uuid
    private String organizeuuid;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_add_sui_bi;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {
        // Read once here and sent as organizeuuid by addEssayInfo.
        organizeuuid = intent.getStringExtra("uuid");
    }

    @Override
    protected void commonInitView(View view) {
        layout_back = findViewById(R.id.ll_base_back);
        tv_title = findViewById(R.id.tv_base_header_title);
        etContent = findViewById(R.id.et_content);
        gridView = findViewById(R.id.girdview);
        btnCommit = findViewById(R.id.btn_commit);
        // The adapter gets this Activity as both context and Callback, so its add-image tile calls
        // click below. The placeholder bitmap is added before the list is handed over, so the grid
        // starts with one item.
        adapter = new AddImageSuiBiGirdView(this, this);
        // 加载添加图片
        list_pic.add(BitmapFactory.decodeResource(getResources(), R.mipmap.add_image));
        adapter.setmList(list_pic);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void commonFunction() {
        tv_title.setText("添加随笔");
        layout_back.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.btn_commit:
                SoftInputUtils.hideSoftInputFromWindow(etContent, this);
                // Only the text is required. Blank or whitespace-only input stops here, before any
                // loading view or network call.
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    ToastUtils.show("随笔内容不能为空", this);
                    return;
                }
                // The loading view opened here is closed by the image callback or the submit
                // callback.
                CommonLoadingUtils.getInstance().showLoading(v);
                uploadImgFile();
                break;
        }
    }

    /**
     * 点击"添加图片"，打开相册
     */
    @Override
    public void click(View view) {
        // Picks from the external image store; the result returns to onActivityResult under
        // REQ_ALBUM.
        Intent photo = new Intent(Intent.ACTION_PICK, null);
        photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(photo, REQ_ALBUM);
    }

    /**
     * 记下点击的位置，点到最后一个时"添加图片"才可点
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setIndex(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results without data.
        if (requestCode != REQ_ALBUM || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bmp = null;
        try {
            // If the stream cannot be opened, bmp stays null and only the stack trace is printed.
            bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //存成本地文件用来上传
        String path = FileClass.saveBitmapByQuality(bmp, 80);
        // A null path means the bitmap could not be saved, so nothing is added to the grid.
        if (path == null) {
            ToastUtils.show("选择图片发生错误，图片可能已经移位或删除", this);
            return;
        }
        // 新图片放在前面，"添加图片"保持在最后，并让它可以继续点击（满6张后不可再加）
        list_pic.add(0, bmp);
        // Keyed by the bitmap object, so uploadImgFile finds paths only for bitmaps still in
        // list_pic; the placeholder has no entry.
        pathMap.put(bmp, path);
        adapter.setIndex(list_pic.size() - 1);
        adapter.notifyDataSetChanged();
    }

    /**
     * 有图片先上传图片，没有直接提交
     */
    private void uploadImgFile() {
        // Walks list_pic rather than pathMap, so bitmaps removed from the grid are skipped and
        // file order follows grid order, newest first.
        List<File> files = new ArrayList<>();
        for (Bitmap bitmap : list_pic) {
            if (pathMap.containsKey(bitmap)) {
                files.add(new File(pathMap.get(bitmap)));
            }
        }
        if (files.size() > 0) {
            // All files go in one request with no other params; with no images, the upload is
            // skipped and imgpath is sent as "".
            OkhttpCommonClient.sentPostFileListRequest(CommonUrl.IMAGE_URL, null, files, okhttpCommonCallBackImage);
        } else {
            addEssayInfo("");
        }
    }

    /**
     * onSuccess casts the result to List<String>: ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg". The
     * loading view stays open on success because the submit callback closes it.
     */
    OkhttpCommonCallBack okhttpCommonCallBackImage = new OkhttpCommonCallBack(String.class) {
        @Override
        public void onSuccess(Object o) {
            // 返回的图片地址用逗号拼起来
            addEssayInfo(TextUtils.join(",", (List<String>) o));
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) o).exception, AddSuiBiActivity.this);
        }
    };

    /**
     * 提交随笔
     */
    private void addEssayInfo(String imgpath) {
        ConcurrentHashMap<String, String> parames = new ConcurrentHashMap<>();
        parames.put("organizeuuid", organizeuuid);
        parames.put("createuuid", CommonUserHelper.getUserModel().uuid);
        // The text is sent as typed, with surrounding spaces; only the emptiness check trims it.
        parames.put("content", etContent.getText().toString());
        parames.put("imgpath", imgpath);
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_ESSAY_INFO_URL, parames, okhttpCommonCallBackAdd);
    }

    /**
     * Any response that reaches onSuccess counts as added; no result code is read here.
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show("添加随笔成功", AddSuiBiActivity.this);
            // 活动详情页onResume时重新加载随笔
            finish();
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) o).exception, AddSuiBiActivity.this);
        }
    };
}
