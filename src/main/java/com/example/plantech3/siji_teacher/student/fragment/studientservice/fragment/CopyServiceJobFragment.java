/*
 * Collects a part-time job posting with the contact's name, phone, QQ or email, an hour range, a
 * fee and content, and posts it to the part-time endpoint. commonInitView binds the views and
 * builds the hour/minute range picker. commonFunction wires the clicks and caps the content box at
 * num characters. onClick opens the picker or the fee sheet, or on commit validates and calls
 * addPartTime. Fields carry the picked times and fee into the request, and okhttpCommonCallBackAdd
 * closes the loading indicator and finishes the host activity on success.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsazo.androidpoptimeandoptionlibrary.activity.TestPickViewMainActivity;
import com.alsazo.androidpoptimeandoptionlibrary.view.TimePickerView;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.ServiceFragment;
import com.example.plantech3.siji_teacher.weight.BottomChooseModel;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CopyServiceJobFragment extends CommonBaseFragment implements View.OnClickListener {


    private TimePickerView pvTime;

    private BottomModelDialog bottomDialog;
    private EditText etName;

    private EditText etPhone;

    private EditText et_content;

    private TextView tv_time;

    private TextView tv_money;

    private LinearLayout layout;

    private LinearLayout layout_content;

    private RelativeLayout layout_time;


    private RelativeLayout layout_money;

    private Button btnCommit;

    private String type;

    /**
     * Epoch milliseconds of the picked start, written together with endTime only by a valid picker
     * selection and 0 before that.
     */
    private long startTime;

    private long endTime;

    /**
     * Fee number without the RMB suffix shown in tv_money; sent as pay.
     */
    private String money;

    /**
     * Content length cap enforced by the watcher in commonFunction.
     */
    private int num=50;

    private List<Integer> list_moey=new ArrayList<>();

    /**
     * QQ or email box; commit does not check it, so an empty string can be sent.
     */
    private EditText et_QQ;

    /**
     * Separate instance kept only for its addLayoutListener, called with this fragment's root and
     * content layouts on touch.
     */
    private FastServiceFindFragment findFragment=new FastServiceFindFragment();


    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_copy_service_job;
    }

    @Override
    protected void commonInitView(View view) {
        etName= (EditText) view.findViewById(R.id.et_name);
        etPhone= (EditText) view.findViewById(R.id.et_phone);
        et_content= (EditText) view.findViewById(R.id.et_content);
        tv_time= (TextView) view.findViewById(R.id.tv_time);
        tv_money= (TextView) view.findViewById(R.id.tv_money);
        layout= (LinearLayout) view.findViewById(R.id.layout_main);
        layout_content= (LinearLayout) view.findViewById(R.id.layout_input);
        layout_money= (RelativeLayout) view.findViewById(R.id.layout_money);
        btnCommit= (Button) view.findViewById(R.id.btn_commit);
        layout_time= (RelativeLayout) view.findViewById(R.id.layout_time);
        et_QQ= (EditText) view.findViewById(R.id.et_qq);

        // Picker of type HOURS_MINS, opened at the current time; its listener hands back a start
        // and an end Date.
        pvTime = new TimePickerView(getActivity(), TimePickerView.Type.HOURS_MINS);

        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeHoursSelectListener(new TimePickerView.OnTimeSelectHourListener() {

            @Override
            public void onTimeHourSelect(Date dateStart, Date dateEnd) {
                // A start after the end only shows a toast and keeps the earlier label and times;
                // equal times are accepted.
                if (dateStart.getTime()>dateEnd.getTime()){
                    ToastUtils.show("结束时间必须大于开始时间",getActivity());
                }else {
                    // Label and timestamps change together, so a non-empty tv_time in this code
                    // implies both times were set.
                    tv_time.setText(TestPickViewMainActivity.getTimeHour(dateStart)+"-"+TestPickViewMainActivity.getTimeHour(dateEnd));
                    startTime=dateStart.getTime();
                    endTime=dateEnd.getTime();

                }
            }
        });
    }

    @Override
    protected void commonFunction() {
        btnCommit.setOnClickListener(this);
        layout_time.setOnClickListener(this);
        layout_money.setOnClickListener(this);

        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                findFragment.addLayoutListener(layout,layout_content);
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart ;
            private int selectionEnd ;
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Keeps the sequence seen before the edit; afterTextChanged tests its length
                // against num.
                temp = s;
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                int editStart = et_content.getSelectionStart();
                int editEnd = et_content.getSelectionEnd();

                selectionStart = editStart;
                selectionEnd = editEnd;

                // Example with num = 50: typing a 51st character with the cursor at 51 deletes
                // range 50..51, which removes the character just typed. A paste past the cap has
                // all its extra characters before the cursor deleted at once.
                if (temp.length() > num) {

                    //删除多余输入的字（不会显示出来）
                    int excess = s.length() - num;
                    // Clamped at 0 so a cursor nearer the start than the excess still yields a
                    // valid range, e.g. cursor 3 with excess 4 deletes 0..4.
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    // Setting the text re-enters this watcher with exactly num characters, so the
                    // branch does not run again.
                    et_content.setText(s);
                    et_content.setSelection(tempSelection);//设置光标在最后
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit:

                // Name, phone, time and fee are checked in that order and the first empty one
                // stops with its toast; QQ and content are not checked.
                if (TextUtils.isEmpty(etName.getText().toString())){
                    ToastUtils.show("请输入送货人的姓名",getActivity());
                }else if(TextUtils.isEmpty(etPhone.getText().toString())){
                    ToastUtils.show("请输入送货人的手机号",getActivity());
                }else if (TextUtils.isEmpty(tv_time.getText().toString())){
                    ToastUtils.show("请选择服务时间",getActivity());
                }else if(TextUtils.isEmpty(tv_money.getText().toString())){
                    ToastUtils.show("请选择酬金",getActivity());
                }else {
                    // Loading is shown before the post, and both callbacks close it.
                    CommonLoadingUtils.getInstance().showLoading(v);
                    addPartTime();
                }

                break;
            case R.id.layout_time:
                pvTime.show();
                break;

            case R.id.layout_money:
                setMoneyList();
                break;
        }

    }

    /**
     * 设置金额选择
     */
    private void setMoneyList(){
        list_moey.clear();
        // Fee options are the whole numbers 0 through 19.
        for (int i=0;i<20;i++){
            list_moey.add(i);
        }

        List<BottomChooseModel> list=new ArrayList<>();

        for (int i=0;i<list_moey.size();i++){
            int moey=list_moey.get(i);
            BottomChooseModel bottomChooseModel=new BottomChooseModel();
            bottomChooseModel.title=String.valueOf(moey);
            list.add(bottomChooseModel);

        }

        // A new dialog is created per tap and stored so the callbacks can dismiss it.
        bottomDialog=new BottomModelDialog(getActivity(),list,"选择酬金");
        bottomDialog.show();
        bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
            @Override
            public void onCancel() {
                bottomDialog.dismiss();
            }

            @Override
            public void onSure(BottomChooseModel bottomChooseModel) {
                // Choosing "12" shows "12RMB" and stores "12" in money.
                tv_money.setText(bottomChooseModel.title+"RMB");
                money=bottomChooseModel.title;
                bottomDialog.dismiss();
            }
        });

    }

    /**
     * 发布兼职信息
     */
    private void addPartTime(){

        // ConcurrentHashMap refuses null values, so money must be set; commit guarantees this
        // because tv_money is filled only together with money in this code.
        ConcurrentHashMap<String,String> map=new ConcurrentHashMap<>();

        map.put("createuseruuid",CommonUserHelper.getUserModel().uuid);
        //创建类型
        map.put("type",ServiceFragment.SERVICE_FIG+"");
        map.put("releaser",etName.getText().toString());
        //邮箱或QQ
        map.put("emailQq",et_QQ.getText().toString());
        //开始时间
        map.put("starttime",startTime+"");
        //结束时间
        map.put("endtime",endTime+"");
        //送货人电话
        map.put("phone",etPhone.getText().toString());
        //酬金
        map.put("pay",money);
        //咨询内容
        map.put("content",et_content.getText().toString());
        // Asynchronous post to the part-time endpoint; the outcome reaches
        // okhttpCommonCallBackAdd.
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_PARTTIME_URL,map,okhttpCommonCallBackAdd);

    }

    OkhttpCommonCallBack okhttpCommonCallBackAdd=new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object response) {
            CommonLoadingUtils.getInstance().closeFunction();
            // After closing loading, a detached fragment returns early so neither the toast nor
            // finish runs on a null activity.
            if (getActivity()==null){
                return;
            }
            ToastUtils.show("发布成功",getActivity());
            getActivity().finish();
        }

        @Override
        public void onFaile(Object error) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The failure object must be an OkhttpException for this cast, and its exception text
            // becomes the toast.
            ToastUtils.show(((OkhttpException)error).exception,getActivity());
        }
    };

    @Override
    protected void commonDelayFunction() {

    }
}
