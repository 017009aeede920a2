/*
 * Collects a service request form (name, phone, address, time range, pay and free text) and posts
 * it to the server. commonInitView binds the views and builds an hours-and-minutes picker whose
 * listener fills tv_time, startTime and endTime. commonFunction then attaches click, touch and
 * length-limit listeners to those views, so it has to run after commonInitView. Picking a pay
 * value in the bottom dialog sets tv_money and money. The commit button checks the required
 * fields, then addServeInfo copies them into a parameter map and posts it, and the callback closes
 * the loading indicator and either finishes the activity or shows the error.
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

public class EachServiceFindFragment extends CommonBaseFragment implements View.OnClickListener{

    private EditText et_name,et_phone,et_tocent,et_adress;
    private Button btnCommit;
    private LinearLayout layout,layout_input;
    private RelativeLayout layout_time;
    private TimePickerView pvTime;
    private RelativeLayout layout_money;
    private BottomModelDialog bottomDialog;
    private TextView tv_time,tv_money;
    /**
     * Character cap for the content box; afterTextChanged trims the extra characters once the text
     * is longer than this.
     */
    private int num=50;
    /**
     * Pay value picked in the dialog, held without the RMB suffix that tv_money shows; it stays
     * null until a value is picked.
     */
    private String money;
    /**
     * Start and end of the picked range in epoch milliseconds, written together by the picker
     * listener and sent as decimal strings; both remain 0 until a valid range is picked.
     */
    private long startTime;
    private long endTime;
    /**
     * Used only for its addLayoutListener method, which the content box's touch listener calls
     * with this fragment's main layout and input container.
     */
    private FastServiceFindFragment findFragment=new FastServiceFindFragment();


    @Override
    protected void commonInitView(View view) {
        layout=view.findViewById(R.id.layout_main);
        layout_time=view.findViewById(R.id.layout_time);
        tv_time=view.findViewById(R.id.tv_time);
        layout_input=view.findViewById(R.id.layout_input);
        layout_money=view.findViewById(R.id.layout_money);
        et_tocent=view.findViewById(R.id.et_content);
        et_phone=view.findViewById(R.id.et_phone);
        et_name=view.findViewById(R.id.edit_name);
        et_adress=view.findViewById(R.id.et_adress);
        tv_money=view.findViewById(R.id.tv_money);
        btnCommit=view.findViewById(R.id.btn_commit);

        // The picker starts at the current time, does not wrap around while scrolling, and can be
        // cancelled; onClick calls show() when the time row is tapped.
        pvTime=new TimePickerView(getActivity(), TimePickerView.Type.HOURS_MINS);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeHoursSelectListener(new TimePickerView.OnTimeSelectHourListener() {
            @Override
            public void onTimeHourSelect(Date date, Date date2) {
                //这里可以获得时间
                // Equal start and end times are accepted; only a start later than the end is
                // rejected, and then tv_time, startTime and endTime keep their earlier values.
                if (date.getTime()>date2.getTime()){
                    ToastUtils.show("结束时间必须大于开始时间",getActivity());
                }else {
                    tv_time.setText( TestPickViewMainActivity.getTimeHour(date)+"-"+TestPickViewMainActivity.getTimeHour(date2));
                    startTime = date.getTime();
                    endTime = date2.getTime();
                }
            }
        });

    }

    @Override
    protected void commonFunction() {
        // All three views route to this fragment's onClick, which dispatches by view id.
        layout_time.setOnClickListener(this);
        layout_money.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        et_tocent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event the box receives, not only the first; returning false
                // leaves the event to the EditText so focus and cursor placement still work.
                findFragment.addLayoutListener(layout,layout_input);
                return false;
            }
        });
        et_tocent.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本

            private int selectionStart;

            private int selectionEnd;

            @Override

            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

                // Keeps a reference to the text; for an EditText it is the live Editable, so its
                // length in afterTextChanged is the length after the edit and decides whether a
                // trim happens.
                temp=s;

            }

            @Override

            public void onTextChanged(CharSequence s, int start, int before,int count) {

            }

            @Override

            public void afterTextChanged(Editable s) {

                /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制  */

                selectionStart =et_tocent.getSelectionStart();

                // selectionEnd is the cursor position after the edit and decides where the extra
                // characters are cut.
                selectionEnd = et_tocent.getSelectionEnd();

                // With num 50, typing a 51st character or pasting past the cap trims the text back
                // to 50 characters.
                if (temp.length() >num) {

                    // Removes the extra characters just before the cursor, never starting below 0.
                    int excess = s.length()-num;
                    // Example with num 50: a 48-character text with the cursor at 10 gets a
                    // 5-character paste, so s has 53 characters, excess is 3, selectionEnd is 15
                    // and tempSelection is 12, and indices 12 to 14 (the last three pasted
                    // characters) are removed. Typing a 51st character at the end gives excess 1
                    // and tempSelection 50, removing just that character.
                    int tempSelection = Math.max(0,selectionEnd-excess);
                    s.delete(tempSelection,tempSelection+excess);

                    // setText fires this watcher again, but the text now has exactly num
                    // characters, so the length check fails and the recursion stops.
                    et_tocent.setText(s);

                    // Puts the cursor back where the removed characters started, so it does not
                    // jump to the start after setText.
                    et_tocent.setSelection(tempSelection);//设置光标在最大数的位置

                }

            }

        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_each_service_find;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_time://时间选择器
                pvTime.show();
                break;

            case R.id.layout_money://报酬
                setMoneyList();
                break;

            case R.id.btn_commit:
                // Checks run top to bottom and stop at the first empty field, showing its message
                // and sending nothing; the content box is not checked, so empty content goes out
                // as an empty string. tv_time and tv_money are set by the picker and dialog
                // listeners together with startTime, endTime and money, so these checks stand in
                // for checking those fields.
                if (TextUtils.isEmpty(et_name.getText().toString())){
                    ToastUtils.show("请输入收货人的姓名",getActivity());
                }else if (TextUtils.isEmpty(et_phone.getText().toString())){
                    ToastUtils.show("请输入收货人的手机号",getActivity());
                }else if (TextUtils.isEmpty(et_adress .getText().toString())){
                    ToastUtils.show("请输入收件人的地址",getActivity());
                }else if (TextUtils.isEmpty(tv_time.getText().toString())){
                    ToastUtils.show("请选择服务时间",getActivity());
                }else if (TextUtils.isEmpty(tv_money.getText().toString())){
                    ToastUtils.show("请选择酬金",getActivity());
                }else {
                    // The loading indicator shown here is closed in both branches of
                    // okhttpCommonCallBackAdd.
                    CommonLoadingUtils.getInstance().showLoading(view);
                    addServeInfo();
                }
                break;
        }
    }

    private void setMoneyList() {
        // Clearing first keeps the list at 20 entries however often the row is tapped.
        list_moey.clear();
        for (int i = 0;i<20;i++){
            list_moey.add(i);
        }
        // Builds one choice per value, titled with the plain number, so the dialog offers 0 to 19.
        List<BottomChooseModel> list=new ArrayList<>();
        for (int i=0;i<list_moey.size();i++){
            int moeny=list_moey.get(i);
            BottomChooseModel model=new BottomChooseModel();
            model.title=String.valueOf(moeny);
            list.add(model);
        }
        // A new dialog is built on each tap and stored in bottomDialog so the callbacks dismiss
        // the one that is showing.
        bottomDialog=new BottomModelDialog(getActivity(),list,"选择酬金");
        bottomDialog.show();
        bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
            @Override
            public void onCancel() {
                bottomDialog.dismiss();
            }

            @Override
            public void onSure(BottomChooseModel model) {
                // Picking 5 shows 5RMB on tv_money while money keeps 5, which is what addServeInfo
                // sends as pay.
                tv_money.setText(model.title+"RMB");
                money=model.title;
                bottomDialog.dismiss();
            }
        });
    }

    private List<Integer> list_moey =new ArrayList<>();
    //创建快速找快送信息
    private void addServeInfo() {
        // ConcurrentHashMap rejects null values, so every value put here needs to be non-null,
        // including the user uuid and money.
        ConcurrentHashMap<String, String> addMap= new ConcurrentHashMap<String, String>();
        addMap.put("createuseruuid", CommonUserHelper.getUserModel().uuid);
        addMap.put("type",ServiceFragment.SERVICE_FIG+"");
        addMap.put("releaser",et_name.getText().toString());
        // Times are sent as epoch milliseconds in decimal text.
        addMap.put("starttime",startTime+"");
        addMap.put("endtime",endTime+"");
        addMap.put("releaseaddress",et_adress.getText().toString());
        addMap.put("releasephone",et_phone.getText().toString());
        addMap.put("pay",money);
        addMap.put("content",et_tocent.getText().toString());
        // The request is sent with okhttpCommonCallBackAdd, which receives the result.
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_SERVE_URL, addMap, okhttpCommonCallBackAdd);
    }

    //添加快速找快送的callback
    OkhttpCommonCallBack okhttpCommonCallBackAdd= new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {
            // The indicator is closed before the null check so it goes away even when the fragment
            // has left its activity; with no activity, the toast and finish are skipped.
            CommonLoadingUtils.getInstance().closeFunction();
            if (getActivity()==null){
                return;
            }
            ToastUtils.show("发布成功",getActivity());
            getActivity().finish();
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The failure object is expected to be an OkhttpException, and its exception field is
            // shown as the message.
            OkhttpException exception=(OkhttpException)o;
            ToastUtils.show(exception.exception,getActivity());
        }
    };

}
