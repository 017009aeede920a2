/*
 * Collects a paid errand-purchase request and posts it to the server. Name, phone and free-text
 * content come from edit fields, and the content is capped at 50 characters by a text watcher. The
 * time range comes from an hour-and-minute picker, the purchase type from a server-loaded bottom
 * dialog, and the reward from a local bottom dialog. The picker callbacks and dialog callbacks
 * store their picks in shared fields (startTime, endTime, type, money) and set the matching
 * labels. Commit checks those labels, shows a loading indicator and sends the fields. The post
 * callback closes the indicator and, on success, finishes the host activity.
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
import com.example.plantech3.siji_teacher.bean.student.ChooseSchoolBean;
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

public class ChaoShiServiceJobFragment extends CommonBaseFragment implements View.OnClickListener{

    private RelativeLayout layout_time,layout_type,layout_money;
    private TextView tv_time,tv_type,tv_money;
    /**
     * Character cap for the content field, read by the text watcher in commonFunction.
     */
    private int num = 50;
    /**
     * Epoch milliseconds taken from the picker's two dates. They stay 0 until a valid range is
     * chosen and are sent as decimal strings.
     */
    private long startTime,endTime;
    private EditText et_name,et_phone,et_tocent,et_adress;
    private Button btnCommit;
    /**
     * Server id of the chosen purchase type, not its display name, which only goes to tv_type.
     */
    private String type;
    /**
     * The picked reward as a bare number string. The label shows the same value with "RMB"
     * appended.
     */
    private String money;
    private LinearLayout layout,layout_input;
    private TimePickerView pvTime;
    /**
     * Refilled from scratch each time the reward dialog opens, so repeated opens never stack
     * duplicate entries.
     */
    private List<Integer> list_moey = new ArrayList<>();
    /**
     * Shared by the type and reward dialogs. Each open replaces the reference, and both callbacks
     * dismiss whichever dialog the field currently holds.
     */
    private BottomModelDialog bottomDialog;
    /**
     * A separate instance used here only for its addLayoutListener call on this fragment's
     * layouts.
     */
    private FastServiceFindFragment findFragment = new FastServiceFindFragment();
    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_chao_shi_service_job;
    }

    @Override
    protected void commonInitView(View view) {
        layout = view.findViewById(R.id.layout_main);
        layout_time = view.findViewById(R.id.layout_time);
        tv_time = view.findViewById(R.id.tv_time);
        layout_type = view.findViewById(R.id.layout_type);
        layout_input = view.findViewById(R.id.layout_input);
        layout_money = view.findViewById(R.id.layout_money);
        et_tocent = view.findViewById(R.id.et_content);
        et_phone = view.findViewById(R.id.et_phone);
        et_name = view.findViewById(R.id.edit_name);
        et_adress = view.findViewById(R.id.et_adress);
        tv_type = view.findViewById(R.id.tv_type);
        tv_money = view.findViewById(R.id.tv_money);
        btnCommit = view.findViewById(R.id.btn_commit);

        // Hour-and-minute picker, preset to the current time. Its listener delivers a start and an
        // end date together.
        pvTime = new TimePickerView(getActivity(), TimePickerView.Type.HOURS_MINS);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeHoursSelectListener(new TimePickerView.OnTimeSelectHourListener() {
            @Override
            public void onTimeHourSelect(Date date1, Date date2) {
                // Only a start strictly later than the end is rejected; equal times pass. On
                // rejection the earlier label and stored times are kept unchanged.
                if(date1.getTime() > date2.getTime()){
                    ToastUtils.show("结束时间必须大于开始时间",getActivity());
                }else {
                    // This label is what commit later checks for emptiness, so it must be set
                    // together with startTime and endTime.
                    tv_time.setText(TestPickViewMainActivity.getTimeHour(date1) + "-" + TestPickViewMainActivity.getTimeHour(date2));
                    startTime = date1.getTime();
                    endTime = date2.getTime();
                }
            }
        });
    }

    @Override
    protected void commonFunction() {
        layout_time.setOnClickListener(this);
        layout_type.setOnClickListener(this);
        layout_money.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        // Runs on every touch event of the content field, so addLayoutListener is called
        // repeatedly. Returning false lets the EditText still handle the touch for focus and
        // cursor placement.
        et_tocent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                findFragment.addLayoutListener(layout,layout_input);
                return false;
            }
        });
        et_tocent.addTextChangedListener(new TextWatcher() {
            // Holds the text seen in beforeTextChanged, whose length decides whether trimming
            // happens.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text passes the 50-character limit in num, the extra characters just
                // before the cursor are removed, so the newest input is dropped. For example, with
                // 51 characters and the cursor at 51, range 50–51 is deleted and 50 remain.
                selectionStart = et_tocent.getSelectionStart();
                selectionEnd = et_tocent.getSelectionEnd();
                // 超过字数上限时删除刚输入的字符
                if (temp.length() > num) {
                    int excess = s.length() - num;
                    // Math.max keeps the start at 0 when the cursor sits closer to the beginning
                    // than the excess count, for example cursor 1 with excess 3 deletes range 0–3.
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    // setText resets the cursor, so the position where the deletion began is saved
                    // first and restored afterwards to keep the caret where the user was typing.
                    et_tocent.setText(s);
                    et_tocent.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View v) {
        // Routes the clicks from the three picker rows and the commit button registered in
        // commonFunction.
        switch (v.getId()){
            case R.id.layout_time:
                pvTime.show();
                break;
            case R.id.layout_type:
                getTypeList();
                break;
            case R.id.layout_money:
                setMoneyList();
                break;
            case R.id.btn_commit:
                // Checks run in order and stop at the first empty field with a toast. Time, type
                // and reward are checked through their labels, which only successful picks fill.
                if(TextUtils.isEmpty(et_name.getText().toString())){
                    ToastUtils.show("请输入代购人的姓名",getActivity());
                    return;
                }
                if(TextUtils.isEmpty(et_phone.getText().toString())){
                    ToastUtils.show("请输入代购人的手机号",getActivity());
                    return;
                }
                if(TextUtils.isEmpty(tv_time.getText().toString())){
                    ToastUtils.show("请选择服务时间",getActivity());
                    return;
                }
                if(TextUtils.isEmpty(tv_type.getText().toString())){
                    ToastUtils.show("请选择代购方式",getActivity());
                    return;
                }
                if(TextUtils.isEmpty(tv_money.getText().toString())){
                    ToastUtils.show("请选择酬金",getActivity());
                    return;
                }
                // The indicator opened here is closed by okhttpCommonCallBackAdd on both success
                // and failure.
                CommonLoadingUtils.getInstance().showLoading(v);
                addServeInfo();
                break;
        }
    }

    /**
     * 获取代购方式
     */
    private void getTypeList() {
        ConcurrentHashMap<String,String> map
                = new ConcurrentHashMap<>();
        // Fixed parent id sent as query parameter pid. The response is handled by
        // okhttpCommonCallBackList, which builds the type dialog.
        map.put("pid","16");
        OkhttpCommonClient.sentGetRequest(CommonUrl.TYPEBYPID_URL,map,okhttpCommonCallBackList);
    }

    /**
     * 获取酬金列表
     */
    private void setMoneyList() {
        list_moey.clear();
        // Offers rewards 0 through 19, each turned into a dialog entry whose title is the number's
        // text.
        for (int i = 0;i < 20;i ++){
            list_moey.add(i);
        }
        List<BottomChooseModel> list = new ArrayList<>();
        for (
                int i = 0; i < list_moey.size(); i ++){
            int money_int = list_moey.get(i);
            BottomChooseModel model = new BottomChooseModel();
            model.title = money_int+"";
            list.add(model);
        }
        bottomDialog = new BottomModelDialog(getActivity(),list,"选择酬金");
        bottomDialog.show();
        bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
            @Override
            public void onCancel() {
                bottomDialog.dismiss();
            }

            @Override
            public void onSure(BottomChooseModel model) {
                // Picking "5" shows "5RMB" and stores "5" in money for the request.
                tv_money.setText(model.title+"RMB");
                money = model.title;
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Built with ChooseSchoolBean.class, and onSuccess casts its result to a list of that bean.
     * Each bean is kept in model.object so onSure can recover its id after the user picks by name.
     */
    OkhttpCommonCallBack okhttpCommonCallBackList = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean> list = (List<ChooseSchoolBean>) o;
            List<BottomChooseModel> list1 = new ArrayList<>();
            for (int i = 0;i < list.size();i ++){
                ChooseSchoolBean bean = list.get(i);
                BottomChooseModel model = new BottomChooseModel();
                model.object = bean;
                model.title = bean.getName();
                list1.add(model);
            }
            bottomDialog = new BottomModelDialog(getActivity(),list1,"代购方式");
            bottomDialog.show();
            bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                @Override
                public void onCancel() {
                    bottomDialog.dismiss();
                }

                @Override
                public void onSure(BottomChooseModel model) {
                    ChooseSchoolBean bean = (ChooseSchoolBean) model.object;
                    tv_type.setText(bean.getName());
                    // The id is kept for the request while the label gets the readable name.
                    type = bean.getId();
                    bottomDialog.dismiss();
                }
            });
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // Failures arrive as OkhttpException, and its exception text is shown as a toast.
            ToastUtils.show(((OkhttpException) o).exception,getActivity());
        }
    };

    /**
     * @desc 发布服务
     */
    private void addServeInfo(){
        // Builds the post body from the shared fields, so it depends on the pickers having run.
        ConcurrentHashMap<String,String> map = new ConcurrentHashMap<>();
        map.put("createuseruuid", CommonUserHelper.getUserModel().uuid);
        // Service kind comes from ServiceFragment.SERVICE_FIG, converted to a string.
        map.put("type",ServiceFragment.SERVICE_FIG+"");
        map.put("purchase",type);
        map.put("releaser",et_name.getText().toString());
        // Times go out as millisecond strings, for example "0" if never picked.
        map.put("starttime",startTime+"");
        map.put("endtime",endTime+"");
        map.put("phone",et_phone.getText().toString());
        map.put("pay",money);
        map.put("content",et_tocent.getText().toString());
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_PARTTIME_URL,map,okhttpCommonCallBackAdd);
    }

    OkhttpCommonCallBack okhttpCommonCallBackAdd = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The response can arrive after the fragment has detached. Returning early avoids
            // calling finish on a null activity, but the indicator has already been closed.
            if (getActivity()==null){
                return;
            }
            ToastUtils.show("发布成功",getActivity());
            // Closes the host activity after a successful post, so the form is left rather than
            // cleared.
            getActivity().finish();
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) o).exception,getActivity());
        }
    };
}
