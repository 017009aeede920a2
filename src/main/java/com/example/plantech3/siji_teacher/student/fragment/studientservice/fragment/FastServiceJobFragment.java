/*
 * Collects a part-time delivery posting and posts it to the add-part-time endpoint. The posting
 * holds the deliverer's name and phone, a service time window, a fee from 0 to 19 and up to 50
 * characters of content. commonInitView binds the views and builds the picker, and commonFunction
 * wires the listeners afterwards. The picker and fee dialog store startTime, endTime and money,
 * which addPartTime reads once onClick's checks pass, and a successful post finishes the host
 * activity. Keyboard scrolling uses FastServiceFindFragment's addLayoutListener.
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

public class FastServiceJobFragment extends CommonBaseFragment implements View.OnClickListener {
    private TextView tv_time, tv_money;
    private Button btnCommit;
    private EditText etName;
    private EditText etPhone, et_content;
    /**
     * Epoch milliseconds of the chosen window; they stay 0 until a valid window is picked.
     */
    private long startTime, endTime;
    /**
     * Character cap for et_content, read by its TextWatcher.
     */
    private int num = 50;
    /**
     * Refilled with 0 to 19 each time the fee dialog opens.
     */
    private List<Integer> list_moey = new ArrayList<>();
    private BottomModelDialog bottomDialog;
    /**
     * The fee as bare number text; tv_money shows it with an RMB suffix.
     */
    private String money;
    private RelativeLayout layout;
    private RelativeLayout layout_time;
    private RelativeLayout layout_money;
    private TimePickerView pvTime;
    private LinearLayout layout_content;
    /**
     * Used only for addLayoutListener, which touches nothing but its arguments, so the instance
     * works without being attached.
     */
    private FastServiceFindFragment findFragment;

    @Override
    protected void commonInitView(View view) {
        etName = view.findViewById(R.id.et_name);
        etPhone = view.findViewById(R.id.et_phone);
        et_content = view.findViewById(R.id.et_content);
        tv_time = view.findViewById(R.id.tv_time);
        tv_money = view.findViewById(R.id.tv_money);
        layout = view.findViewById(R.id.layout);
        layout_content = view.findViewById(R.id.layout_content);
        layout_money = view.findViewById(R.id.layout_money);
        btnCommit = view.findViewById(R.id.btn_commit);
        layout_time = view.findViewById(R.id.layout_time);
        // Hours-and-minutes picker opened from onClick; its listener fills tv_time and the two
        // time fields.
        pvTime = new TimePickerView(getActivity(), TimePickerView.Type.HOURS_MINS);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeHoursSelectListener(new TimePickerView.OnTimeSelectHourListener() {
            @Override
            public void onTimeHourSelect(Date startDate, Date endDate) {
                // A start equal to the end is accepted; a reversed window only toasts and leaves
                // the earlier values in place.
                if (startDate.getTime() <= endDate.getTime()) {
                    tv_time.setText(TestPickViewMainActivity.getTimeHour(startDate) + "-" + TestPickViewMainActivity.getTimeHour(endDate));
                    startTime = startDate.getTime();
                    endTime = endDate.getTime();
                } else {
                    ToastUtils.show("结束时间必须大于开始时间", getActivity());
                }

            }
        });

    }

    @Override
    protected void commonFunction() {
        // Created here, before the touch listener below can use it.
        findFragment = new FastServiceFindFragment();
        btnCommit.setOnClickListener(this);
        layout_time.setOnClickListener(this);
        layout_money.setOnClickListener(this);
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch and returns false, so the EditText still takes focus and
                // opens the keyboard.
                findFragment.addLayoutListener(layout, layout_content);
                return false;
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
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

            // Caps the content at num (50) characters. Once it is over the cap, the extra
            // characters before the cursor are removed and the text is set back.
            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_content.getSelectionStart();
                selectionEnd = et_content.getSelectionEnd();
                // temp comes from beforeTextChanged, while excess is measured on the new text. For
                // example, 53 characters with the cursor at 53 give excess 3, so characters 50 to
                // 52 are deleted and the cursor lands at 50.
                if (temp.length() > num) {
                    int excess = s.length() - num;
                    // Taking the max with 0 keeps the delete start valid when the cursor is nearer
                    // the start than excess.
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    et_content.setText(s);
                    et_content.setSelection(tempSelection);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_time) {
            pvTime.show();
        } else if (id == R.id.layout_money) {
            setMoneyList();
        } else if (id == R.id.btn_commit) {
            // The first empty field wins and only its toast shows. No address or courier is needed
            // here; time and fee are checked through their TextViews, which the picker and dialog
            // fill together with the times and money.
            if (TextUtils.isEmpty(etName.getText().toString())) {
                ToastUtils.show("请输入送货人人的姓名", getActivity());
            } else if (TextUtils.isEmpty(etPhone.getText().toString())) {
                ToastUtils.show("请输入送货人人的手机号", getActivity());
            } else if (TextUtils.isEmpty(tv_time.getText().toString())) {
                ToastUtils.show("请选择服务时间", getActivity());
            } else if (TextUtils.isEmpty(tv_money.getText().toString())) {
                ToastUtils.show("请选择酬金", getActivity());
            } else {
                // okhttpCommonCallBackAdd closes this again in both outcomes.
                CommonLoadingUtils.getInstance().showLoading(v);
                addPartTime();
            }
        }
    }

    /**
     * 添加兼职回调
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd = new OkhttpCommonCallBack() {

        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // Skips the toast and finish when the fragment is no longer attached by the time the
            // reply comes.
            if (getActivity() == null) {
                return;
            }
            ToastUtils.show("发布成功", getActivity());
            getActivity().finish();
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // Failure payloads are cast to OkhttpException to read their message.
            ToastUtils.show(((OkhttpException) o).exception, getActivity());
        }
    };

    private void addPartTime() {
        // ConcurrentHashMap throws on null values, so uuid and money must be non-null; a non-empty
        // tv_money means onSure has already stored money.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("createuseruuid", CommonUserHelper.getUserModel().uuid);
        params.put("type", ServiceFragment.SERVICE_FIG + "");
        params.put("releaser", etName.getText().toString());
        params.put("starttime", startTime + "");
        params.put("endtime", endTime + "");
        // The phone is sent under phone here, not under releasephone as in the courier form.
        params.put("phone", etPhone.getText().toString());
        params.put("pay", money);
        params.put("content", et_content.getText().toString());
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_PARTTIME_URL, params, okhttpCommonCallBackAdd);
    }

    private void setMoneyList() {
        // Cleared so that reopening does not double the list.
        list_moey.clear();
        for (int i = 0; i < 20; i++) {
            list_moey.add(i);
        }
        List<BottomChooseModel> list_models = new ArrayList<>();
        for (int i = 0; i < list_moey.size(); i++) {
            int amount = list_moey.get(i);
            BottomChooseModel model = new BottomChooseModel();
            model.title = String.valueOf(amount);
            list_models.add(model);
        }
        // Each open makes a new dialog in the shared bottomDialog field, and the callbacks then
        // dismiss it.
        bottomDialog = new BottomModelDialog(getActivity(), list_models, "选择酬金");
        bottomDialog.show();
        bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
            @Override
            public void onCancel() {
                bottomDialog.dismiss();


            }

            @Override
            public void onSure(BottomChooseModel obj) {
                // For example, row 12 shows "12RMB" and stores "12" for pay.
                tv_money.setText(obj.title + "RMB");
                money = obj.title;
                bottomDialog.dismiss();

            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_fast_service_job;
    }
}
