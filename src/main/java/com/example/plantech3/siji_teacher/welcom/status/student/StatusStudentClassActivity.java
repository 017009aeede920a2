/*
 * Collects a student's college, department, major, class and entry year one step at a time, then
 * passes the chosen ids to the password screen. The first four levels are each loaded by a GET
 * request keyed on the id picked one level up, and the result is shown in a bottom picker whose
 * confirm handler stores the new id and resets every level below it. The chosen ids sit in static
 * fields shared by the click handler and the response callbacks, and the next button reads them
 * only after checking that no view still shows its prompt. The entry year comes from a local list
 * built from the current year.
 */
package com.example.plantech3.siji_teacher.welcom.status.student;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ChooseSchoolBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.weight.BottomChooseModel;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;
import com.example.plantech3.siji_teacher.weight.bottomdialog.BottomDialog;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 完善个人信息--学生--选择学校信息
 */

public class StatusStudentClassActivity extends CommonBaseActivity implements View.OnClickListener {
    private LinearLayout layout_yuan,layout_xi,layout_zy,layout_class,layout_year,layout_back;
    private TextView tv_yuan,tv_xi,tv_zy,tv_class,tv_year;
    private Button btn_next;
    private String str_yuan,str_xi,str_zy,str_class,str_school,str_name,str_year,schoolId;
    /**
     * One picker field is reused by all four network lists; each successful response replaces it
     * with a new dialog before wiring its confirm and cancel handlers.
     */
    private BottomModelDialog bottomDialog;
    private List<String> list_year;
    private BottomDialog bDialog;
    private int year;
    /**
     * These ids are static, so they are shared by every instance of this screen and keep their
     * values after it finishes. They are written only in the pickers' confirm handlers and read
     * when a level is opened or the next button is pressed.
     */
    private static String YUANID;
    private static String CLASSID;
    private static String XIID;
    private static String ZHUANYEID;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_status_student_class;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
        layout_yuan = (LinearLayout) findViewById(R.id.layout_yuan);
        layout_xi = (LinearLayout) findViewById(R.id.layout_xi);
        layout_zy = (LinearLayout) findViewById(R.id.layout_zy);
        layout_class = (LinearLayout) findViewById(R.id.layout_class);
        layout_year = (LinearLayout) findViewById(R.id.layout_year);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        tv_yuan = (TextView) findViewById(R.id.tv_yuan);
        tv_xi = (TextView) findViewById(R.id.tv_xi);
        tv_zy = (TextView) findViewById(R.id.tv_zy);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_year = (TextView) findViewById(R.id.tv_year);
        // The school id comes from the launching screen under the key "schoolid" and is sent as
        // the only parameter of the college request.
        schoolId = getIntent().getStringExtra("schoolid");
        // Formatting the current date with the "yyyy" pattern and parsing it yields the four-digit
        // current year as an int, which is the newest entry year offered.
        year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));

    }

    @Override
    protected void commonFunction() {
        // All seven clickable views share this activity as their listener, so every tap is routed
        // through the switch in onClick by view id.
        btn_next.setOnClickListener(this);
        layout_back.setOnClickListener(this);
        layout_year.setOnClickListener(this);
        layout_class.setOnClickListener(this);
        layout_zy.setOnClickListener(this);
        layout_xi.setOnClickListener(this);
        layout_yuan.setOnClickListener(this);
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_yuan:
                // The college level depends only on the school id from the intent, so it needs no
                // prompt check.
                initviewAllYuan(schoolId);
                break;
            case R.id.layout_xi:
                // The level above is judged picked by its view text no longer being its prompt, not
                // by its id being set.
                if ("请选择你的学院".equals(tv_yuan.getText().toString())){
                    ToastUtils.show("请先选择院",this);
                }else {
                    initviewAllXi(YUANID);
                }

                break;
            case R.id.layout_zy:
                if ("请选择你的系别".equals(tv_xi.getText().toString())){
                    ToastUtils.show("请先选择系",this);
                }else {
                    initviewAllZy(XIID);
                }

                break;
            case R.id.layout_class:
                if ("请选择你的专业".equals(tv_zy.getText().toString())){
                    ToastUtils.show("请先选择专业",this);
                }else {
                    initviewAllClass(ZHUANYEID);
                }

                break;
            case R.id.layout_year:
                // The year list is rebuilt on every tap and a new dialog is created, so nothing
                // from an earlier pick is reused.
                list_year = new ArrayList<>();
                // With current year Y, the list holds Y, Y-1, Y-2, Y-3 and Y-4 in that order, each
                // with the 年 suffix appended as text, so the newest year comes first.
                list_year.add(String.valueOf(year + "年"));
                list_year.add(String.valueOf(year - 1 + "年"));
                list_year.add(String.valueOf(year - 2 + "年"));
                list_year.add(String.valueOf(year - 3 + "年"));
                list_year.add(String.valueOf(year - 4 + "年"));
                bDialog = new BottomDialog(this, list_year, "入学年份");
                bDialog.show();
                bDialog.setCallback(new BottomDialog.OnClickCallback() {
                    @Override
                    public void onCancel() {
                        bDialog.dismiss();
                    }

                    @Override
                    public void onSure(String value) {
                        // The picked string, suffix included, is shown as is; the next button
                        // later strips the suffix by taking the first four characters.
                        tv_year.setText(value.toString());
                        bDialog.dismiss();
                    }
                });
                break;
            case R.id.ll_base_back:
                // Going back only closes this screen; the static ids keep whatever was picked.
                finish();
                break;
            case R.id.btn_next:
                // These checks compare against the prompt texts, so they pass only while the views
                // still show exactly those strings; the layout's texts must match them character for
                // character.
                if ("请选择你的学院".equals(tv_yuan.getText().toString())){
                    Toast.makeText(mContext, "请选择学院", Toast.LENGTH_SHORT).show();
                }else if ("请选择你的系别".equals(tv_xi.getText().toString())){
                    Toast.makeText(mContext, "请选择系别", Toast.LENGTH_SHORT).show();
                }else if ("请选择你的专业".equals(tv_zy.getText().toString())){
                    Toast.makeText(mContext, "请选择专业", Toast.LENGTH_SHORT).show();
                }else if ("请选择你的班级".equals(tv_class.getText().toString())){
                    Toast.makeText(mContext, "请选择班级", Toast.LENGTH_SHORT).show();
                }else if ("请选择你的入学年份".equals(tv_year.getText().toString())){
                    Toast.makeText(mContext, "请选择入学年份", Toast.LENGTH_SHORT).show();
                }else {
                    // This branch runs only when none of the five views shows its prompt, so each
                    // id has been set by a confirm handler since its level was last reset.
                    Intent intent = new Intent(StatusStudentClassActivity.this,StatusStudentPassWordActivity.class);
                    // The name is read from the static field that the name screen fills when its
                    // next button is pressed, not from this screen's intent.
                    intent.putExtra("name", StatusStudentNameActivity.name);
                    intent.putExtra("school", schoolId);
                    intent.putExtra("yuan", YUANID);
                    intent.putExtra("zy", ZHUANYEID);
                    intent.putExtra("xi", XIID);
                    intent.putExtra("class", CLASSID);
                    // The year text starts with the four digits added by the year list, so
                    // characters 0 to 3 give the bare year, and the suffix is dropped.
                    intent.putExtra("year",tv_year.getText().toString().substring(0,4));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }

    private void initviewAllYuan(String schoolId) {
        // Query parameters are passed as a map; the school id is sent under "univerid".
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("univerid",schoolId);
        OkhttpCommonClient.sentGetRequest(CommonUrl.ALL_SCHOOL_YUAN_URL,map,okhttpCommonCallBackYuan);
    }

    /**
     * Each level has its own callback object created with the activity and reused for every
     * request of that level; ChooseSchoolBean.class is handed to the callback's constructor, and
     * onSuccess casts its result to a list of those beans.
     */
    OkhttpCommonCallBack okhttpCommonCallBackYuan = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object object) {
            // The shared loading indicator is closed before the result is handled, on both the
            // empty and the non-empty path.
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean>schoolBeans = (List<ChooseSchoolBean>) object;
            List<BottomChooseModel> list_model = new ArrayList<>();
            // Each bean becomes a picker row, with its name as the row title and the bean itself
            // kept so the confirm handler can read its id.
            if (schoolBeans.size()>0){
                for (int i = 0; i < schoolBeans.size();i++){
                    ChooseSchoolBean schoolBean = schoolBeans.get(i);
                    BottomChooseModel model = new BottomChooseModel();
                    model.object = schoolBean;
                    model.title = schoolBean.getName();
                    list_model.add(model);
                }
                bottomDialog = new BottomModelDialog(StatusStudentClassActivity.this,list_model,"院列表");
                bottomDialog.show();
            }else {
                // With an empty list, a message is shown and the method returns before a new
                // dialog is built or wired, so no picker opens and no id changes.
                Toast.makeText(mContext, "暂无学院信息", Toast.LENGTH_SHORT).show();
                return;
            }
            // The handlers read the bottomDialog field when they fire, so they dismiss whichever
            // dialog the field holds at that moment.
            bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                @Override
                public void onCancel() {
                    bottomDialog.dismiss();
                }
                @Override
                public void onSure(BottomChooseModel model) {
                    ChooseSchoolBean schoolBean = (ChooseSchoolBean) model.object;
                    tv_yuan.setText(schoolBean.getName());
                    // The college id is updated here; department, major and class picks already
                    // made are cleared back to their prompts.
                    YUANID = schoolBean.getId();
                    tv_xi.setText("请选择你的系别");
                    tv_zy.setText("请选择你的专业");
                    tv_class.setText("请选择你的班级");
                    XIID = null;
                    ZHUANYEID = null;
                    CLASSID = null;
                    bottomDialog.dismiss();
                }
            });
        }

        @Override
        public void onFaile(Object object) {
            OkhttpException exception = (OkhttpException) object;
            // Failures show the message carried by the OkhttpException and leave every id and view
            // text as it was.
            ToastUtils.show(exception.exception,StatusStudentClassActivity.this);
        }
    };

    private void initviewAllXi(String collegeid) {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        // The college id picked above is sent under "collegeid".
        map.put("collegeid",collegeid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.ALL_SCHOOL_XI_URL,map,okhttpCommonCallBackXi);
    }

    OkhttpCommonCallBack okhttpCommonCallBackXi = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object object) {
            // Same flow as the college list: close the loader, build rows, open the picker or
            // report an empty result.
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean>schoolBeans = (List<ChooseSchoolBean>) object;
            List<BottomChooseModel> list_model = new ArrayList<>();
            if (schoolBeans.size()>0){
                for (int i = 0; i < schoolBeans.size();i++){
                    ChooseSchoolBean schoolBean = schoolBeans.get(i);
                    BottomChooseModel model = new BottomChooseModel();
                    model.object = schoolBean;
                    model.title = schoolBean.getName();
                    list_model.add(model);
                }
                bottomDialog = new BottomModelDialog(StatusStudentClassActivity.this,list_model,"系列表");
                bottomDialog.show();
            }else {
                Toast.makeText(mContext, "暂无院系信息", Toast.LENGTH_SHORT).show();
                return;
            }
            bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                @Override
                public void onCancel() {
                    bottomDialog.dismiss();
                }
                @Override
                public void onSure(BottomChooseModel model) {
                    ChooseSchoolBean schoolBean = (ChooseSchoolBean) model.object;
                    tv_xi.setText(schoolBean.getName());
                    // Picking a department keeps the college but resets major and class, both as
                    // text and as id, so a stale lower pick cannot pass the next-button checks.
                    XIID = schoolBean.getId();
                    tv_zy.setText("请选择你的专业");
                    tv_class.setText("请选择你的班级");
                    ZHUANYEID = null;
                    CLASSID = null;
                    bottomDialog.dismiss();
                }
            });
        }

        @Override
        public void onFaile(Object object) {
            OkhttpException exception = (OkhttpException) object;
            ToastUtils.show(exception.exception,StatusStudentClassActivity.this);
        }
    };

    private void initviewAllZy(String s) {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        // The department id is sent under "collsystemid" to fetch the majors.
        map.put("collsystemid",s);
        OkhttpCommonClient.sentGetRequest(CommonUrl.ALL_SCHOOL_ZY_URL,map,okhttpCommonCallBackZy);
    }

    OkhttpCommonCallBack okhttpCommonCallBackZy = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean>schoolBeans = (List<ChooseSchoolBean>) object;
            List<BottomChooseModel> list_model = new ArrayList<>();
            if (schoolBeans.size()>0){
                for (int i = 0; i < schoolBeans.size();i++){
                    ChooseSchoolBean schoolBean = schoolBeans.get(i);
                    BottomChooseModel model = new BottomChooseModel();
                    model.object = schoolBean;
                    model.title = schoolBean.getName();
                    list_model.add(model);
                }
                bottomDialog = new BottomModelDialog(StatusStudentClassActivity.this,list_model,"系列表");
                bottomDialog.show();
            }else {
                Toast.makeText(mContext, "暂无专业信息", Toast.LENGTH_SHORT).show();
                return;
            }
            bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                @Override
                public void onCancel() {
                    bottomDialog.dismiss();
                }
                @Override
                public void onSure(BottomChooseModel model) {
                    ChooseSchoolBean schoolBean = (ChooseSchoolBean) model.object;
                    tv_zy.setText(schoolBean.getName());
                    // Picking a major resets only the class, the one level below it.
                    ZHUANYEID = schoolBean.getId();
                    tv_class.setText("请选择你的班级");
                    CLASSID = null;
                    bottomDialog.dismiss();
                }
            });
        }
        @Override
        public void onFaile(Object object) {
            OkhttpException exception = (OkhttpException) object;
            ToastUtils.show(exception.exception,StatusStudentClassActivity.this);
        }
    };

    private void initviewAllClass(String s) {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        // The major id is sent under "majorid" to fetch the classes.
        map.put("majorid",s);
        OkhttpCommonClient.sentGetRequest(CommonUrl.ALL_SCHOOL_CLASS_URL,map,okhttpCommonCallBackClass);
    }

    OkhttpCommonCallBack okhttpCommonCallBackClass = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean>schoolBeans = (List<ChooseSchoolBean>) object;
            List<BottomChooseModel> list_model = new ArrayList<>();
            if (schoolBeans.size()>0){
                for (int i = 0; i < schoolBeans.size();i++){
                    ChooseSchoolBean schoolBean = schoolBeans.get(i);
                    BottomChooseModel model = new BottomChooseModel();
                    model.object = schoolBean;
                    model.title = schoolBean.getName();
                    list_model.add(model);
                }
                bottomDialog = new BottomModelDialog(StatusStudentClassActivity.this,list_model,"班级列表");
                bottomDialog.show();
            }else {
                Toast.makeText(mContext, "暂无班级信息", Toast.LENGTH_SHORT).show();
                return;
            }
            bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                @Override
                public void onCancel() {
                    bottomDialog.dismiss();
                }
                @Override
                public void onSure(BottomChooseModel model) {
                    ChooseSchoolBean schoolBean = (ChooseSchoolBean) model.object;
                    tv_class.setText(schoolBean.getName());
                    // Class is the last network level, so nothing below it is cleared; the entry
                    // year stays independent of these picks.
                    CLASSID = schoolBean.getId();
                    bottomDialog.dismiss();
                }
            });
        }
        @Override
        public void onFaile(Object object) {
            OkhttpException exception = (OkhttpException) object;
            // As with the other levels, a failed class request only shows a message and keeps the
            // current picks.
            ToastUtils.show(exception.exception,StatusStudentClassActivity.this);

        }
    };
}
