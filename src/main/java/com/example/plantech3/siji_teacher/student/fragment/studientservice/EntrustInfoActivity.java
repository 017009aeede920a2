/*
 * Collects an entrust request and posts it to the server. The request holds a service time window,
 * a reward, a phone number, an address and free text of at most `num` characters. `commonInitView`
 * binds the views, and `commonFunction` then uses them to wire the listeners, so it has to run
 * after that binding. The time picker callback fills `startTime`/`endTime` and `tvTime`, and the
 * reward dialog fills `money` and `tvMoney`. The commit click validates the displayed fields and
 * calls `addParttimeEntrustInfo`, whose callback closes the loading view and then either finishes
 * the screen or shows the error.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsazo.androidpoptimeandoptionlibrary.activity.TestPickViewMainActivity;
import com.alsazo.androidpoptimeandoptionlibrary.view.TimePickerView;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.ServiceFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.FastServiceFindFragment;
import com.example.plantech3.siji_teacher.weight.BottomChooseModel;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能：填写委托信息
 */

public class EntrustInfoActivity extends CommonBaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private RelativeLayout layout_type, layout_time, layout_money;
    private BottomModelDialog bottomDialog;
    private TextView tvName, tvType, tvTime, tvMoney;
    private EditText etAdress, etPhone, etContent;
    private static String TYPE_ID;
    private Button btnCommit;
    private RelativeLayout layout;
    /**
     * Reward value without the "RMB" suffix; it stays null until `onSure` sets it together with
     * `tvMoney`.
     */
    private String money;
    private LinearLayout layout_input;
    /**
     * Epoch milliseconds of the accepted time window; both stay 0 until the picker callback passes
     * its checks.
     */
    private long startTime, endTime;
    /**
     * Maximum length of `etContent`, enforced by the `TextWatcher` in `commonFunction`.
     */
    private int num = 50;//输入字数上限
    private TimePickerView pvTime;
    /**
     * Reward amounts offered by the dialog; `setMoneyList` rebuilds it on every open.
     */
    private List<Integer> list_moey = new ArrayList<>();

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_entrust_info;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent getIntent) {

    }

    @Override
    protected void commonInitView(View view) {
        layout_type = findViewById(R.id.layout_type);
        layout_time = findViewById(R.id.layout_time);
        layout_money = findViewById(R.id.layout_money);
        tvName = findViewById(R.id.edit_name);
        ivBack = findViewById(R.id.iv_back);
        etAdress = findViewById(R.id.et_adress);
        etPhone = findViewById(R.id.et_phone);
        etContent = findViewById(R.id.ed_input);
        tvType = findViewById(R.id.tv_type);
        tvTime = findViewById(R.id.tv_time);
        tvMoney = findViewById(R.id.tv_money);
        btnCommit = findViewById(R.id.btn_commit);
        layout = findViewById(R.id.layout_main);
        layout_input = findViewById(R.id.layout_input);
    }

    @Override
    protected void commonFunction() {
        layout_time.setOnClickListener(this);
        layout_money.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        final FastServiceFindFragment fastServiceFindFragment = new FastServiceFindFragment();
        // Returning false leaves the touch unconsumed, so the `EditText` still handles it as usual
        // (focus, cursor placement).
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fastServiceFindFragment.addLayoutListener
                        (layout, layout_input);
                return false;
            }
        });
            // The label comes from the static `ServiceFragment.SERVICE_FIG`: 8 is express
            // delivery, 9 is printing/copying, 10 is meal pickup, and any other value falls back
            // to supermarket shopping.
            if (ServiceFragment.SERVICE_FIG == 8) {
                tvType.setText("快递服务");
            } else if (ServiceFragment.SERVICE_FIG == 9) {
                tvType.setText("打印复印");
            } else if (ServiceFragment.SERVICE_FIG == 10) {
                tvType.setText("捎饭带饭");
            } else {
                tvType.setText("超市代购");
            }
        tvName.setText(CommonUserHelper.getUserModel().getRealname());
        etContent.addTextChangedListener(new TextWatcher() {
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
                // The selection is read before any deletion because it decides where the excess is
                // cut.
                selectionStart = etContent.getSelectionStart();
                selectionEnd = etContent.getSelectionEnd();
                // temp is the same Editable as s, so this tests the length after the edit; a paste
                // that jumps past num in one step is trimmed to num.
                if (temp.length() > num) {
                    // Removes the characters over num just before the cursor.
                    int excess = s.length() - num;
                    // Example: with `num` 50, a paste that brings the length to 58 with the cursor
                    // at 40 gives excess 8, so [32,40) is deleted and the cursor lands on 32. With
                    // the cursor at 3, `max` clamps the start to 0 and [0,8) is removed, which
                    // includes text after the cursor.
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    // `setText` fires this watcher again, but the length is now exactly `num`, so
                    // the branch does not run a second time.
                    etContent.setText(s);
                    // Puts the cursor back where the cut was made, since `setText` resets it.
                    etContent.setSelection(tempSelection);
                }
            }
        });

        // Hour-and-minute picker preset to the current time, non-cyclic and dismissable.
        pvTime = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        Date nowDate = new Date();
        //注：如果要设置显示的时间范围，请在这里实现
        pvTime.setTime(nowDate);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeHoursSelectListener(new TimePickerView.OnTimeSelectHourListener() {

            @Override
            public void onTimeHourSelect(Date startDate, Date endDate) {
                Date nowDate = new Date(System.currentTimeMillis());
                // The checks run in order: an end before the start is rejected, then a start
                // earlier than now is rejected. Equal start and end pass the first check. Only a
                // window that passes both updates the display and the stored times.
                if (startDate.getTime() > endDate.getTime()) {
                    ToastUtils.show("结束时间必须大于开始时间", EntrustInfoActivity.this);
                } else if (nowDate.getTime() > startDate.getTime()) {
                    ToastUtils.show("开始时间必须大于现在时间", EntrustInfoActivity.this);
                } else {
                    // A non-empty `tvTime` is what the commit check treats as "time chosen".
                    tvTime.setText(TestPickViewMainActivity.getTimeHour(startDate) + "-" + TestPickViewMainActivity.getTimeHour(endDate));
                    //获取时间并转换为毫秒
                    startTime = startDate.getTime();
                    endTime = endDate.getTime();
                }
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_time:
                pvTime.show();
                break;
            case R.id.layout_money:
                setMoneyList();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_commit:
                // Fields are checked in the order phone, address, time, reward. The first empty
                // one shows a toast and stops the submit. Only emptiness is tested, and the
                // content text is not required.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils.show("请输入收件人的手机号", this);
                } else if (TextUtils.isEmpty(etAdress.getText().toString())) {
                    ToastUtils.show("请输入收货地址", this);
                } else if (TextUtils.isEmpty(tvTime.getText().toString())) {
                    ToastUtils.show("请选择服务时间", this);
                } else if (TextUtils.isEmpty(tvMoney.getText().toString())) {
                    ToastUtils.show("请选择酬金", this);
                } else {
                    // The loading view shown here is closed in both branches of
                    // `okhttpCommonCallBackAdd`.
                    CommonLoadingUtils.getInstance().showLoading(v);
                    addParttimeEntrustInfo();
                }
                break;
        }
    }

    private void setMoneyList() {
        // Clearing first keeps repeated opens from appending duplicate amounts.
        list_moey.clear();
        // Offers the amounts 0 through 19, so 20 options, with 0 included.
        for (int i = 0; i < 20; i++) {
            list_moey.add(i);
        }
        List<BottomChooseModel> bottomChooseModels = new ArrayList<>();
        for (int i = 0; i < list_moey.size(); i++) {
            // This local `num` shadows the 50-character limit field.
            int num = list_moey.get(i);
            BottomChooseModel chooseModel = new BottomChooseModel();
            chooseModel.title = String.valueOf(num);
            bottomChooseModels.add(chooseModel);
        }
        // A new dialog is built on each open. The callback is attached after `show`, and cancel
        // and confirm both dismiss it.
        bottomDialog = new BottomModelDialog(this, bottomChooseModels, "选择酬金");
        bottomDialog.show();
        bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
            @Override
            public void onCancel() {
                bottomDialog.dismiss();
            }

            @Override
            public void onSure(BottomChooseModel model) {
                // Only the display gets "RMB"; `money` keeps the bare title, so choosing 5 sends
                // "5".
                tvMoney.setText(model.title + "RMB");
                money = model.title;
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Response handler for the entrust post. Success shows a toast and closes the screen. Failure
     * casts `reasonObj` to `OkhttpException` and shows its message.
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object responseObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show("发布成功", EntrustInfoActivity.this);
            finish();
        }

        @Override
        public void onFaile(Object reasonObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException exception = (OkhttpException) reasonObj;
            ToastUtils.show(exception.exception, EntrustInfoActivity.this);
        }
    };

    private void addParttimeEntrustInfo() {
        // `ConcurrentHashMap` rejects null values, so the launching intent must carry a "uuid"
        // extra and `money` must already be set. Times are sent as decimal millisecond strings.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("entrustuuid", CommonUserHelper.getUserModel().uuid);
        params.put("parttimeuuid", getIntent().getStringExtra("uuid"));
        params.put("serverstarttime", startTime + "");
        params.put("serverendtime", endTime + "");
        params.put("phone", etPhone.getText().toString());
        params.put("address", etAdress.getText().toString());
        params.put("pay", money);
        params.put("content", etContent.getText().toString());
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_PARTTIME_ENTRUST_INFO_URL,
                params, okhttpCommonCallBackAdd);
    }
}
