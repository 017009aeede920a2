/*
 * Form screen for publishing an errand request of one of four kinds (parcel pickup, supermarket
 * shopping, meal delivery, printing) or for re-sending an existing one. commonInitView binds the
 * views and, when the intent's "from" extra is "info", fills the form from the passed ServiceBean.
 * commonFunction wires the listeners, the 5000-character remark limit and the day/hour picker. The
 * pickers write into shared fields (service_type, money, startTime, endTime). onClick's commit
 * branch checks the visible text, and addParttimeEntrustInfo then posts those fields. One shared
 * callback closes the loading indicator and either finishes the screen or shows the server error.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsazo.androidpoptimeandoptionlibrary.view.TimePickerView;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ServiceBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.FastServiceFindFragment;
import com.example.plantech3.siji_teacher.weight.BottomChooseModel;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AddServiceActivity extends CommonBaseActivity implements View.OnClickListener {

    private RelativeLayout layout_type;
    private LinearLayout ll_back;

    private RelativeLayout layout_time;
    private RelativeLayout layout_money;

    private ImageView ivBack;
    private TextView tvType;
    private TextView tvTime;
    private TextView tvMoney;

    private EditText ev_service_name;
    private EditText ev_service_place;

    private EditText etName;
    private EditText etAdress;
    private EditText etPhone;
    private EditText etContent;

    private LinearLayout layout;
    private LinearLayout layout_input;
    private TextView tv_service_name;
    private TextView tv_service_place;
    private Button btnCommit;
    private BottomModelDialog bottomDialog;
    /**
     * Maximum length of the remark text in etContent; the watcher set up in commonFunction trims
     * anything beyond it.
     */
    private int num=5000;
    /**
     * Reward choices; setMoneyList clears and refills it with 0 to 19 on each open, so it never
     * holds more than 20 entries.
     */
    private List<Integer> list_moey=new ArrayList<Integer>();
    private List<String> list_type=new ArrayList<>();
    private TimePickerView pvTime;
    private long startTime;
    private long endTime;
    /**
     * Type code sent as "type". It starts at "8" to match the first label and is replaced by
     * setTypeList or, in edit mode, by bean.type. The same code decides which request key the
     * first service field is sent under.
     */
    String service_type="8";
    /**
     * Set only when from is "info"; addParttimeEntrustInfo reads its serviceUUID in that case
     * only.
     */
    ServiceBean bean;
    String from;

    @Override
    protected void commonInitView(View view) {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        layout_type = (RelativeLayout) findViewById(R.id.layout_type);
        layout_time = (RelativeLayout) findViewById(R.id.layout_time);
        layout_money = (RelativeLayout) findViewById(R.id.layout_money);
        etName = (EditText) findViewById(R.id.edit_name);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etAdress = (EditText) findViewById(R.id.et_adress);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etContent = (EditText) findViewById(R.id.ed_input);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        layout = (LinearLayout) findViewById(R.id.layout_main);
        layout_input = (LinearLayout) findViewById(R.id.layout_input);

        ev_service_name = (EditText) findViewById(R.id.ev_service_name);
        ev_service_place = (EditText) findViewById(R.id.ev_service_place);
        tv_service_name = (TextView) findViewById(R.id.tv_service_name);
        tv_service_place = (TextView) findViewById(R.id.tv_service_place);
        Intent intent=getIntent();
        from=intent.getStringExtra("from");

        // "info" means editing an existing ServiceBean, which must also be passed as "bean".
        // Any other value, or none, opens an empty new-service form.
        if ("info".equals(from)){
            // Precondition for edit mode: the bean, its userName and its type must be non-null,
            // since they are dereferenced below without checks.
            bean= (ServiceBean) intent.getSerializableExtra("bean");

            etName.setText(bean.userName);
            etName.setSelection(bean.userName.length());
            etPhone.setText(bean.userPhone);
            // The time is cleared rather than restored, so an edited request can't be committed
            // until a new range is picked, because the commit check requires tvTime to be
            // non-empty.
            tvTime.setText("");
            etAdress.setText(bean.userAddress);
            tvMoney.setText(bean.reward);
            // money holds the bare reward string that is sent. Here it is taken as is from the
            // bean, while a dialog pick adds "RMB" only to the displayed text.
            money=bean.reward;
            service_type=bean.type;

            // Same code-to-label mapping as setTypeList's onSure. A type outside these four leaves
            // the labels and both service fields as the layout defines them.
            if (bean.type.equals("8")){
                tvType.setText("代取快递");
                tv_service_name.setText("取货码");
                tv_service_place.setText("快递地点");
                ev_service_name.setText(bean.accessCode);
                ev_service_place.setText(bean.destinationAddress);

            }else if (bean.type.equals("11")){
                tvType.setText("超市代购");
                tv_service_name.setText("超市名称");
                tv_service_place.setText("超市地址");
                ev_service_name.setText(bean.destinationName);
                ev_service_place.setText(bean.destinationAddress);

            }else if (bean.type.equals("10")){
                tvType.setText("捎饭带饭");
                tv_service_name.setText("餐厅名称");
                tv_service_place.setText("餐厅地址");
                ev_service_name.setText(bean.destinationName);
                ev_service_place.setText(bean.destinationAddress);

            }else if (bean.type.equals("9")){
                tvType.setText("打印复印");
                tv_service_name.setText("打印份数");
                tv_service_place.setText("打印地点");
                // For printing, the first service field carries the number of copies instead of a
                // name, matching the "copies" key used on submit.
                ev_service_name.setText(bean.copies);
                ev_service_place.setText(bean.destinationAddress);

            }

            etContent.setText(bean.remark);
        }

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_add_service;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonFunction() {
        // setTypeList's onSure maps these exact strings back to type codes, so a label changed
        // here must be changed there as well.
        list_type.add("代取快递");
        list_type.add("超市代购");
        list_type.add("捎饭带饭");
        list_type.add("打印复印");

        layout_type.setOnClickListener(this);
        layout_time.setOnClickListener(this);
        layout_money.setOnClickListener(this);
        ll_back.setOnClickListener(this);


        btnCommit.setOnClickListener(this);
        final FastServiceFindFragment fastServiceFindFragment=new FastServiceFindFragment();
        //键盘弹出
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Each touch passes the outer and input layouts to the fragment's
                // addLayoutListener. Returning false leaves the touch to the EditText, so it still
                // gains focus as usual.
                fastServiceFindFragment.addLayoutListener(layout, layout_input);
                return false;
            }
        });

        CommonUserHelper.getUserModel();
        // Name and phone are prefilled from the logged-in user, with the caret placed at the end
        // of each.
        etName.setText(CommonUserHelper.getUserModel().realname);
        etName.setSelection(CommonUserHelper.getUserModel().realname.length());
        etPhone.setText(CommonUserHelper.getUserModel().phone);
        etPhone.setSelection(CommonUserHelper.getUserModel().phone.length());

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
                selectionStart = etContent.getSelectionStart();
                selectionEnd = etContent.getSelectionEnd();



                // temp is the CharSequence captured in beforeTextChanged, and it is the same
                // Editable as s. After the edit, its length is the new length. Once it exceeds num
                // (5000), the characters over num just before the caret are removed, which trims
                // the text back to the limit.
                if (temp.length() > num) {

                    // Example: pasting 10 characters into 4995 with the caret at 4995 gives length
                    // 5005 and caret 5005, so excess is 5 and characters 5000 to 5005 are deleted.
                    // Math.max keeps the start at 0 when the caret sits before fewer than excess
                    // characters. The setText call fires this watcher again, but the text is now
                    // at most num long, so no further trimming happens.
                    int excess = s.length() - num;
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    etContent.setText(s);
                    etContent.setSelection(tempSelection);
                }


            }
        });

        // The picker works at day and hour precision, and its callback receives a start Date and
        // an end Date.
        pvTime = new TimePickerView(this, TimePickerView.Type.DAY_HOUR);
        pvTime.setTime2(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeHoursSelectListener(new TimePickerView.OnTimeSelectHourListener() {
            @Override
            public void onTimeHourSelect(Date dateLeft, Date dateRight) {

                // now, start and end are fields. If getData throws ParseException, the checks
                // below compare whatever values are left from the previous pick (0 on the first).
                Date date2=new Date(System.currentTimeMillis());
                try {
                    now=date2.getTime();
                    start=getData(dateLeft).getTime();
                    end=getData(dateRight).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Equal start and end pass. Only a start later than the end, or earlier than the
                // current moment, is rejected, and in that case tvTime, startTime and endTime keep
                // their old values.
                if (start>end){
                    ToastUtils.show("结束时间必须大于开始时间",AddServiceActivity.this);
                }else if (now>start){
                    ToastUtils.show("开始时间必须大于现在时间",AddServiceActivity.this);
                }else {
                    // startTime and endTime change only here, together with the displayed range.
                    tvTime.setText(DateUtils.ms8Date(start)+"-"+DateUtils.ms3Date(end));
                    startTime=start;
                    endTime=end;
                }

            }
        });
    }

    private static String TYPE_ID;
    /**
     * Last parsed picker times and the moment of that pick, in epoch milliseconds; they persist
     * across picks.
     */
    long start,end;
    long now;
    @Override
    public void onClick(View view) {
         switch (view.getId()){
             case R.id.ll_back:
                 finish();
                 break;
             case R.id.layout_type:
                 // Each picker case first hides the soft keyboard through the decor view's window
                 // token, then opens its dialog.
                 InputMethodManager imm1 = (InputMethodManager) this
                         .getSystemService(Context.INPUT_METHOD_SERVICE);
                 imm1.hideSoftInputFromWindow(getWindow().getDecorView()
                         .getWindowToken(), 0);


                 //服务类型
                 setTypeList();
                 break;

             case R.id.layout_time:
                 InputMethodManager imm2 = (InputMethodManager) this
                         .getSystemService(Context.INPUT_METHOD_SERVICE);
                 imm2.hideSoftInputFromWindow(getWindow().getDecorView()
                         .getWindowToken(), 0);


                 pvTime.show();
                 break;

             case R.id.layout_money:
                 InputMethodManager imm3 = (InputMethodManager) this
                         .getSystemService(Context.INPUT_METHOD_SERVICE);
                 imm3.hideSoftInputFromWindow(getWindow().getDecorView()
                         .getWindowToken(), 0);

                 //酬金
                 setMoneyList();

                 break;


             case R.id.btn_commit:

                 // Checks run in a fixed order and stop at the first failure, which is shown as a
                 // toast: type, name, phone, time, address and reward, then the two type-specific
                 // fields, whose messages follow service_type.
                 if (service_type.equals("0")){
                     ToastUtils.show("请选择服务类型",this);
                     return;
                 }

                 if (TextUtils.isEmpty(etName.getText().toString())) {
                     ToastUtils.show("请输入收件人的姓名", this);
                     return;
                 }else if (TextUtils.isEmpty(etPhone.getText().toString())) {
                     ToastUtils.show("请输入收件人的手机号", this);
                     return;
                 }else if (TextUtils.isEmpty(tvTime.getText().toString())) {
                     ToastUtils.show("请选择服务时间", this);
                     return;
                 }else if (TextUtils.isEmpty(etAdress.getText().toString())) {
                     ToastUtils.show("请输入收货地址", this);
                     return;
                 }else if (TextUtils.isEmpty(tvMoney.getText().toString())) {
                     // This check reads the displayed tvMoney text, not the money field that is
                     // actually sent.
                     ToastUtils.show("请选择酬金", this);
                     return;
                 }



                 if (service_type.equals("8")){
                     if (TextUtils.isEmpty(ev_service_name.getText().toString())){
                         ToastUtils.show("请输入取货码",this);
                         return;
                     }
                     if (TextUtils.isEmpty(ev_service_place.getText().toString())){
                         ToastUtils.show("请输入快递点",this);
                         return;
                     }

                 }else if (service_type.equals("11")){
                     if (TextUtils.isEmpty(ev_service_name.getText().toString())){
                         ToastUtils.show("请输入超市名称",this);
                         return;
                     }
                     if (TextUtils.isEmpty(ev_service_place.getText().toString())){
                         ToastUtils.show("请输入超市地址",this);
                         return;
                     }

                 }else if (service_type.equals("10")){
                     if (TextUtils.isEmpty(ev_service_name.getText().toString())){
                         ToastUtils.show("请输入餐厅名称",this);
                         return;
                     }
                     if (TextUtils.isEmpty(ev_service_place.getText().toString())){
                         ToastUtils.show("请输入餐厅地点",this);
                         return;
                     }

                 }else if (service_type.equals("9")){
                     if (TextUtils.isEmpty(ev_service_name.getText().toString())){
                         ToastUtils.show("请输入打印份数",this);
                         return;
                     }
                     if (TextUtils.isEmpty(ev_service_place.getText().toString())){
                         ToastUtils.show("请输入打印地点",this);
                         return;
                     }

                 }

                 // Reached only when every check above has passed.
                 addParttimeEntrustInfo(service_type);
                 break;
         }
    }


    /**
     * Shared by the create and re-send requests; both outcomes close the loading indicator opened
     * in addParttimeEntrustInfo.
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object userTag) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show("发布成功",AddServiceActivity.this);


            finish();

        }

        @Override
        public void onFaile(Object failedReason) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The failure argument is cast to OkhttpException, and its exception field is what the
            // toast shows.
            OkhttpException attachedException = (OkhttpException) failedReason;
            ToastUtils.show(attachedException.exception,AddServiceActivity.this);
        }
    };

    private String money;

    /**
     * Builds a bottom dialog offering rewards 0 to 19. Picking "5" shows "5RMB" in tvMoney and
     * stores "5" in money. A new dialog is created on each call and replaces bottomDialog.
     */
    private void setMoneyList() {

        list_moey.clear();
        for (int i=0;i<20;i++){
            list_moey.add(i);
        }



        List<BottomChooseModel> bottomList = new ArrayList<>();

        for (int i = 0; i < list_moey.size(); i++) {
            int data = list_moey.get(i);

            BottomChooseModel model = new BottomChooseModel();

            model.title = String.valueOf(data);
            bottomList.add(model);
        }


        bottomDialog = new BottomModelDialog(this, bottomList, "选择酬金");

        bottomDialog.show();

        bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
            @Override
            public void onCancel() {
                bottomDialog.dismiss();
            }

            @Override
            public void onSure(BottomChooseModel entity) {

                tvMoney.setText(entity.title+"RMB");

                money=entity.title;
                bottomDialog.dismiss();
            }
        });

    }

    /**
     * 邀约服务类型
     */
    private void setTypeList() {

        // One dialog entry per label in list_type, in list order.
        List<BottomChooseModel> bottomList = new ArrayList<>();

        for (int i = 0; i < list_type.size(); i++) {
            String data = list_type.get(i);

            BottomChooseModel model = new BottomChooseModel();

            model.title = data;
            bottomList.add(model);
        }


        bottomDialog = new BottomModelDialog(this, bottomList, "服务类型");

        bottomDialog.show();

        bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
            @Override
            public void onCancel() {
                bottomDialog.dismiss();
            }

            @Override
            public void onSure(BottomChooseModel entity) {

                tvType.setText(entity.title);
                // Maps the chosen label back to its type code and relabels the two service fields.
                // A label matching none of the four leaves service_type unchanged.
                if (entity.title.equals("代取快递")){
                    service_type="8";
                    tv_service_name.setText("取货码");
                    tv_service_place.setText("快递地点");

                }else if (entity.title.equals("超市代购")){
                    service_type="11";
                    tv_service_name.setText("超市名称");
                    tv_service_place.setText("超市地址");

                }else if (entity.title.equals("捎饭带饭")){
                    service_type="10";
                    tv_service_name.setText("餐厅名称");
                    tv_service_place.setText("餐厅地址");

                }else if (entity.title.equals("打印复印")){
                    service_type="9";
                    tv_service_name.setText("打印份数");
                    tv_service_place.setText("打印地点");

                }

                bottomDialog.dismiss();
            }
        });

    }



    private void addParttimeEntrustInfo(String type) {//代物跑腿
        // Shows the loading indicator, then posts the form as string fields. ConcurrentHashMap
        // rejects null values, so every value put here must be non-null, or put throws
        // NullPointerException.
        CommonLoadingUtils.getInstance().showLoading(tv_service_name);
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        map.put("type",type);
        map.put("userUUID", CommonUserHelper.getUserModel().uuid);

        // Epoch milliseconds from the picker, sent as decimal strings.
        map.put("startTime",startTime+"");
        map.put("endTime",endTime+"");
        map.put("userAddress",etAdress.getText().toString());
        map.put("reward",money);
        // The first service field goes under accessCode for "8", copies for "9", and
        // destinationName for any other code, which covers "11" and "10".
        if (type.equals("8")){
            map.put("accessCode","" + ev_service_name.getText().toString());
        }else if (type.equals("9")){
            map.put("copies","" + ev_service_name.getText().toString());
        }else {
            map.put("destinationName","" + ev_service_name.getText().toString());
        }
        map.put("destinationAddress","" + ev_service_place.getText().toString());
        map.put("remark","" + etContent.getText().toString());
        map.put("universityId",CommonUserHelper.getUserModel().universityid);
        map.put("userName", etName.getText().toString());
        map.put("userPhone", etPhone.getText().toString());

        // In edit mode the existing service's UUID is added and the re-send URL is used; otherwise
        // the create URL is used.
        if ("info".equals(from)){
            map.put("uuid",bean.serviceUUID);
            OkhttpCommonClient.sentPostRequest(CommonUrl.GET_SERVICE_RESEND,map,okhttpCommonCallBackAdd);
        }else {
            OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_SERVICE_CREAT,map,okhttpCommonCallBackAdd);
        }



    }


    /**
     * 用当前的年月加上所选的日期和时分组成完整时间
     */
    public Date getData(Date dateLeft) throws ParseException {

        // Only the day and hour:minute come from the picker; the year and month start as
        // today's. A picked day earlier in the month than today is moved to the next month. For
        // example, picking the 2nd at 09:00 on the 30th gives the 2nd of next month.
        String time1=new SimpleDateFormat("yyyy年MM月").format(new Date(System.currentTimeMillis()));
        // Only the day and the hour:minute of dateLeft are used; its year and month are discarded.
        String time2=new SimpleDateFormat("dd日 HH:mm").format(dateLeft);
        String str=time1+time2;
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        // SimpleDateFormat is lenient by default, so a day the current month lacks rolls forward.
        // For example, the 31st picked in a 30-day month parses as the 1st of the next month,
        // which is then moved one more month on if today is past the 1st.
        Date myDate = sdf1.parse(str);
        Calendar cal = Calendar.getInstance();
        cal.setTime(myDate);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Only today's day number is compared, so a picked day equal to today stays in this month
        // even if the hour has passed. The caller's check against now rejects that case.
        if (day < Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
            cal.add(Calendar.MONTH, 1);
            // A day that next month lacks (e.g. the 30th in February) stays in this month.
            if (cal.get(Calendar.DAY_OF_MONTH) == day) {
                myDate = cal.getTime();
            }
        }

        return myDate;
    }

    @Override
    protected void commonDelayFunction() {

    }


}
