/*
 * Collects a part-time job post (name, phone, time range, pay and free text) and posts it to the
 * part-time endpoint. commonInitView binds the views and builds the hours-and-minutes picker that
 * fills tv_time, startTime and endTime. commonFunction uses those views, so it has to run after
 * commonInitView; it creates findFragment and attaches the click, touch and length-limit
 * listeners. The pay dialog sets tv_money and money, the commit button checks the required fields,
 * and addPartTime puts them in a map and posts it. The callback closes the loading indicator, then
 * finishes the activity or shows the error.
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

/*兼职*/
public class EachServiceJobFragment extends CommonBaseFragment implements View.OnClickListener{

    private RelativeLayout layout_time;
    private TimePickerView pvTime;
    private RelativeLayout layout_money;
    private BottomModelDialog bottomDialog;
    private EditText etName,etPhone,et_content;
    private TextView tv_time,tv_money;
    /**
     * Created in commonFunction, just before the touch listener that calls its addLayoutListener
     * with this fragment's root layout and content container; it is null before that.
     */
    private FastServiceFindFragment findFragment;
    /**
     * Character cap for the content box; afterTextChanged trims the extra characters once the text
     * is longer than this.
     */
    private int num=50;
    private Button btnCommit;
    /**
     * End and start of the picked range in epoch milliseconds, written together by the picker
     * listener; both stay 0 until a valid range is picked.
     */
    private long endTime;
    private long startTime;
    /**
     * Number picked in the pay dialog, without the RMB suffix shown on tv_money; it is null until
     * a value is picked.
     */
    private String money;
    private RelativeLayout layout;
    private LinearLayout layout_content;


    @Override
    protected void commonInitView(View view) {
        this.layout= (RelativeLayout) view.findViewById(R.id.layout);
        this.etName= (EditText) view.findViewById(R.id.et_name);
        this.etPhone=(EditText) view.findViewById(R.id.et_phone);
        this.et_content=(EditText) view.findViewById(R.id.et_content);
        this.tv_time= (TextView) view.findViewById(R.id.tv_time);
        this.tv_money= (TextView) view.findViewById(R.id.tv_money);
        layout_content=view.findViewById(R.id.layout_content);
        layout_money=view.findViewById(R.id.layout_money);

        btnCommit=view.findViewById(R.id.btn_commit);
        layout_time=view.findViewById(R.id.layout_time);
        // The picker shows hours and minutes from the current time, does not wrap around, and can
        // be cancelled; onClick opens it from the time row.
        pvTime=new TimePickerView(getActivity(), TimePickerView.Type.HOURS_MINS);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeHoursSelectListener(new TimePickerView.OnTimeSelectHourListener() {
            @Override
            public void onTimeHourSelect(Date date,Date date2) {
                //这里可以获得时间
                // A start equal to the end is accepted; a reversed range shows a message and
                // leaves the earlier values unchanged.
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
        // Built here rather than at the field declaration, which still happens before the touch
        // listener that uses it is wired.
        findFragment=new FastServiceFindFragment();
        btnCommit.setOnClickListener(this);
        layout_time.setOnClickListener(this);
        layout_money.setOnClickListener(this);

        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Called on each touch event; returning false lets the EditText still take focus
                // and move the cursor.
                findFragment.addLayoutListener(layout,layout_content);
                return false;
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本

            private int selectionStart;

            private int selectionEnd;

            @Override

            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                // s is the EditText's own Editable, so by afterTextChanged temp reflects the
                // edited text and its length is the new length.
                temp=s;
            }

            @Override

            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

            @Override

            public void afterTextChanged(Editable s) {

                /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制  */

                selectionStart = et_content.getSelectionStart();

                // The cursor end after the edit marks where the inserted text stops, and the trim
                // works back from it.
                selectionEnd = et_content.getSelectionEnd();

                // temp is the live Editable, so this checks the length after the edit; with num 50
                // a 51st character or a paste past the cap is trimmed back to 50 characters.
                if (temp.length() >num) {

                    // Deletes the extra characters before the cursor, never starting below 0.
                    int excess = s.length()-num;
                    // With num 50, typing a 51st character at the end gives excess 1 and
                    // tempSelection 50, deleting that character. Pasting 4 characters at index 0
                    // into 48 characters gives 52, excess 2, selectionEnd 4 and tempSelection 2,
                    // so the last two pasted characters are removed.
                    int tempSelection = Math.max(0,selectionEnd-excess);
                    s.delete(tempSelection,tempSelection+excess);

                    // setText calls the watcher again, but the text now holds exactly num
                    // characters, so no second trim happens.
                    et_content.setText(s);

                    et_content.setSelection(tempSelection);//设置光标在最大数的位置
                }

            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_each_service_job;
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
                // Fields are checked in order, and the first empty one shows its message and stops
                // the post; the content box is not required. tv_time and tv_money get text from
                // the picker and dialog listeners together with the range and money, so these
                // checks also ensure those are set.
                if (TextUtils.isEmpty(etName.getText().toString())){
                    ToastUtils.show("请输入送货人人的姓名",getActivity());
                }else if (TextUtils.isEmpty(etPhone.getText().toString())){
                    ToastUtils.show("请输入送货人人的手机号",getActivity());
                }else if (TextUtils.isEmpty(tv_time.getText().toString())){
                    ToastUtils.show("请选择服务时间",getActivity());
                }else if (TextUtils.isEmpty(tv_money.getText().toString())){
                    ToastUtils.show("请选择酬金",getActivity());
                }else {
                    // Both callback branches close the indicator shown here.
                    CommonLoadingUtils.getInstance().showLoading(view);
                    addPartTime();
                }
                break;
        }
    }

    private List<Integer> list_moey =new ArrayList<>();
    private void addPartTime() {
        // ConcurrentHashMap refuses null values, so each value put here, including the user uuid
        // and money, must be non-null. Unlike the service form, the phone goes under the phone key
        // and no address is sent.
        ConcurrentHashMap<String, String> addMap= new ConcurrentHashMap<String, String>();
        addMap.put("createuseruuid", CommonUserHelper.getUserModel().uuid);
        addMap.put("type",ServiceFragment.SERVICE_FIG+"");
        addMap.put("releaser",etName.getText().toString());
        // Times go out as epoch milliseconds in decimal text.
        addMap.put("starttime",startTime+"");
        addMap.put("endtime",endTime+"");
        addMap.put("phone",etPhone.getText().toString());
        addMap.put("pay",money);
        addMap.put("content",et_content.getText().toString());
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_PARTTIME_URL, addMap, okhttpCommonCallBackAdd);
    }

    private void setMoneyList() {
        // Clearing keeps the list at exactly 20 values, 0 to 19, on repeated taps.
        list_moey.clear();
        for (int i = 0;i<20;i++){
            list_moey.add(i);
        }
        List<BottomChooseModel> list=new ArrayList<>();
        for (int i=0;i<list_moey.size();i++){
            int moeny=list_moey.get(i);
            BottomChooseModel model=new BottomChooseModel();
            model.title=String.valueOf(moeny);
            list.add(model);
        }
        // Each tap builds a fresh dialog and keeps it in bottomDialog so both callbacks dismiss
        // the dialog that is showing.
        bottomDialog=new BottomModelDialog(getActivity(),list,"选择酬金");
        bottomDialog.show();
        bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
            @Override
            public void onCancel() {
                bottomDialog.dismiss();
            }

            @Override
            public void onSure(BottomChooseModel model) {
                // Choosing 12 shows 12RMB but stores 12 in money, which addPartTime sends as pay.
                tv_money.setText(model.title+"RMB");
                money=model.title;
                bottomDialog.dismiss();
            }
        });
    }


    //添加兼职的callback
    OkhttpCommonCallBack okhttpCommonCallBackAdd= new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {
            // The indicator is closed before the null check so it goes away even when the fragment
            // is detached; in that case the toast and finish are skipped.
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
            // Expects the failure object to be an OkhttpException and shows its exception message.
            OkhttpException exception=(OkhttpException)o;
            ToastUtils.show(exception.exception,getActivity());
        }
    };
}
