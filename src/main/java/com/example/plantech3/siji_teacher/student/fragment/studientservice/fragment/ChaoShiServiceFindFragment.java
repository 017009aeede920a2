/*
 * Collects a purchase-service request from a form and posts it to the server. commonInitView binds
 * the form views and builds an hours-and-minutes range picker. commonFunction reads those view
 * fields to attach the click and text listeners, so it depends on commonInitView having run first.
 * The time picker, the reward dialog and the type dialog fill the display TextViews and also store
 * the values that are sent later in startTime, endTime, money and type. The commit button checks
 * the visible fields in order, shows a loading indicator and calls addServeInfo. That request's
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

public class ChaoShiServiceFindFragment extends CommonBaseFragment implements View.OnClickListener {

    private LinearLayout layout;
    private RelativeLayout layout_time;
    private TextView tv_time;
    private RelativeLayout layout_type;
    private LinearLayout layout_input;
    private RelativeLayout layout_money;
    private Button btnCommit;
    private EditText et_tocent;
    /**
     * Maximum number of characters allowed in the content box, enforced by the TextWatcher
     * attached in commonFunction.
     */
    private int num=50;
    /**
     * Shared by the reward dialog and the type dialog. Opening either one replaces this reference,
     * and both callbacks dismiss through the field, so they act on whichever dialog was created
     * last.
     */
    private  BottomModelDialog bottomDialog;
    /**
     * Cleared and refilled each time setMoneyList runs, so repeated clicks do not pile up
     * duplicate options.
     */
    private  List<Integer> list_moey=new ArrayList<>();
    private TextView tv_type;
    private TextView tv_money;
    private EditText et_phone;
    private EditText et_name;
    private TimePickerView pvTime;
    private EditText et_adress;
    /**
     * A separate instance that is never shown by this fragment; it is used only for its
     * addLayoutListener call when the content box is touched.
     */
    private FastServiceFindFragment findFragment=new FastServiceFindFragment();
    //赋值
    private long startTime;
    private long endTime;
    private String money;
    private String type;

    @Override
    protected void commonInitView(View view) {
        layout = (LinearLayout) view.findViewById(R.id.layout_main);
        layout_time = (RelativeLayout)view. findViewById(R.id.layout_time);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        layout_type = (RelativeLayout) view.findViewById(R.id.layout_type);
        layout_input = (LinearLayout) view.findViewById(R.id.layout_input);
        layout_money = (RelativeLayout) view.findViewById(R.id.layout_money);
        et_tocent=(EditText)view. findViewById(R.id.et_content);
        et_phone=(EditText) view.findViewById(R.id.et_phone);
        et_name=(EditText) view.findViewById(R.id.edit_name);
        et_adress=(EditText)view. findViewById(R.id.et_adress);
        tv_type= (TextView)view. findViewById(R.id.tv_type);
        tv_money= (TextView)view. findViewById(R.id.tv_money);
        btnCommit=(Button) view.findViewById(R.id.btn_commit);
        //时间选择器
        pvTime = new TimePickerView(getActivity(), TimePickerView.Type.HOURS_MINS);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeHoursSelectListener(new TimePickerView.OnTimeSelectHourListener() {
            @Override
            public void onTimeHourSelect(Date fromDate, Date lastDate) {
                // Only a start strictly later than the end is rejected, so equal times are
                // accepted. On rejection the shown text and the stored times keep their previous
                // values.
                if (fromDate.getTime()>lastDate.getTime()){
                    ToastUtils.show("结束时间必须大于开始时间",getActivity());


                }else {
                    tv_time.setText(TestPickViewMainActivity.getTimeHour(fromDate)+"-"+TestPickViewMainActivity.getTimeHour(lastDate));

                    startTime=fromDate.getTime();
                    endTime=lastDate.getTime();

                }
            }
        });
    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_chao_shi_service_find;
    }

    @Override
    protected void commonFunction() {
        layout_time.setOnClickListener(this);
        layout_type.setOnClickListener(this);
        layout_money.setOnClickListener(this);

        btnCommit.setOnClickListener(this);
        et_tocent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                findFragment.addLayoutListener(layout, layout_input);
                // Returning false leaves the event unconsumed, so the EditText still handles
                // focus, cursor and keyboard. The listener is re-added on every touch event (down,
                // move and up), not only once.
                return false;
            }
        });
        et_tocent.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The watcher keeps a reference to the text. For an EditText this is the live
                // Editable, so afterTextChanged compares the length after the change.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text length after the change is compared against num. When it is longer, the
                // excess characters before the cursor are removed.
                selectionStart = et_tocent.getSelectionStart();
                selectionEnd = et_tocent.getSelectionEnd();
                // Example: with 53 characters and the cursor at 53, excess is 3 and from is 50, so
                // characters 50 to 52 are removed. With the cursor at 2, from is clamped to 0 and
                // characters 0 to 2 are removed.
                if (temp.length() > num) {
                    int excess = editable.length() - num;
                    int from = Math.max(0, selectionEnd - excess);
                    editable.delete(from, from + excess);
                    int tempSelection = from;
                    // Resetting the text moves the cursor, so the position where the removed
                    // characters started is reapplied afterwards.
                    et_tocent.setText(editable);
                    et_tocent.setSelection(tempSelection);
                }
            }
        });



    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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

                   // Checks run in this order and stop at the first empty field. tv_time, tv_type
                   // and tv_money are only set by a valid pick, so passing these checks means
                   // startTime, endTime, money and type have been assigned. The content box is not
                   // among the required fields.
                   if(TextUtils.isEmpty(et_name.getText().toString())){
                       ToastUtils.show("请输入收货人的姓名",getActivity());

                   }else if (TextUtils.isEmpty(et_phone.getText().toString())){

                       ToastUtils.show("请输入收货人的手机号",getActivity());

                   }else if(TextUtils.isEmpty(et_adress.getText().toString())){

                       ToastUtils.show("请输入收件人的地址",getActivity());

                   }else if(TextUtils.isEmpty(tv_time.getText().toString())){

                       ToastUtils.show("请选择服务时间",getActivity());

                   }else if(TextUtils.isEmpty(tv_type.getText().toString())){

                       ToastUtils.show("请选择代购方式",getActivity());

                   }else if(TextUtils.isEmpty(tv_money.getText().toString())){

                       ToastUtils.show("请选择酬金",getActivity());

                   }else {
                    // Closed by okhttpCommonCallBackAdd on both success and failure.
                    CommonLoadingUtils.getInstance().showLoading(view);

                    addServeInfo();
                }

                break;
        }
    }

    /**
     * Requests the purchase-type options as a GET with pid 16. The dialog opens later, inside
     * okhttpCommonCallBackList, once the response arrives.
     */
    private void getTypeList(){
        ConcurrentHashMap<String,String> params=new ConcurrentHashMap<>();
        params.put("pid","16");
        OkhttpCommonClient.sentGetRequest(CommonUrl.TYPEBYPID_URL,params,okhttpCommonCallBackList);



    }
    private void setMoneyList(){

        list_moey.clear();
        // Builds the reward choices 0 through 19, twenty options in all.
        for (int j=0;j<20;j++){
            list_moey.add(j);

        }

        List<BottomChooseModel> list=new ArrayList<>();
        for (int i=0;i<list_moey.size();i++){
            int dataTemp=list_moey.get(i);
            BottomChooseModel temp=new BottomChooseModel();
            temp.title=dataTemp+"";
            list.add(temp);

        }

        //dialog 开始
        bottomDialog=new BottomModelDialog(getActivity(),
                list,"选择酬金");
        bottomDialog.show();
        bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
            @Override
            public void onCancel() {

                bottomDialog.dismiss();


            }

            @Override
            public void onSure(BottomChooseModel bottomChooseModel) {
                // The display gets an RMB suffix, while money keeps the bare number that is sent
                // as pay.
                tv_money.setText(bottomChooseModel.title+"RMB");
                money=bottomChooseModel.title;
                bottomDialog.dismiss();

            }
        });



    }

    /**
     * The result is cast to a list of ChooseSchoolBean, the class passed to this callback's
     * constructor. Each bean becomes a dialog option, and the bean is kept in object so onSure can
     * read its id.
     */
    OkhttpCommonCallBack okhttpCommonCallBackList=new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object list) {
            CommonLoadingUtils.getInstance().closeFunction();

            List<ChooseSchoolBean> listA= (List<ChooseSchoolBean>) list;
            List<BottomChooseModel> listS=new ArrayList<>();
            for (int i=0;i<listA.size();i++){
                ChooseSchoolBean chooseSchoolBean=listA.get(i);
                BottomChooseModel temp=new BottomChooseModel();
                temp.object=chooseSchoolBean;

                temp.title=chooseSchoolBean.getName();
                listS.add(temp);

            }
            bottomDialog=new BottomModelDialog(getActivity(),
                    listS,"代购方式");
            bottomDialog.show();
            bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                @Override
                public void onCancel() {

                    bottomDialog.dismiss();
                }

                @Override
                public void onSure(BottomChooseModel bottomChooseModel) {
                    ChooseSchoolBean chooseSchoolBean= (ChooseSchoolBean) bottomChooseModel.object;

                    tv_type.setText(chooseSchoolBean.getName());
                    // The name is shown to the user, while the id is what addServeInfo sends as
                    // purchase.
                    type=chooseSchoolBean.getId();

                    bottomDialog.dismiss();

                }
            });
        }

        @Override
        public void onFaile(Object error) {
            CommonLoadingUtils.getInstance().closeFunction();

            // The error is cast to OkhttpException, and its exception field is shown as the
            // message.
            ToastUtils.show(((OkhttpException)error).exception,getActivity());
        }
    };

    //发送给接口
    private void addServeInfo(){
        // ConcurrentHashMap rejects null keys and values, so put throws NullPointerException if
        // any value here is null. The EditText strings come from toString, and the numeric fields
        // become strings through concatenation with an empty string.
        ConcurrentHashMap<String,String> params=new ConcurrentHashMap<>();
        params.put("createuseruuid", CommonUserHelper.getUserModel().uuid);
        // The service kind comes from the static ServiceFragment.SERVICE_FIG, not from anything
        // the user picks on this form.
        params.put("type",""+ ServiceFragment.SERVICE_FIG);
        params.put("purchase",type);//代购方式
        params.put("releaser",et_name.getText().toString());//收货人
        // Times are sent as decimal strings of milliseconds, for example 0 if the picker was never
        // confirmed.
        params.put("starttime",""+startTime);//开始时间，毫秒
        params.put("endtime",""+endTime);//结束时间，毫秒
        params.put("releaseaddress",et_adress.getText().toString());//收件地址
        params.put("releasephone",et_phone.getText().toString());//收货手机
        params.put("pay",money);//酬金
        params.put("content",et_tocent.getText().toString());//内容

        //发起post请求
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_SERVE_URL,params,okhttpCommonCallBackAdd );
    }

    OkhttpCommonCallBack okhttpCommonCallBackAdd=new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object list) {
            // The loading indicator is closed before the attachment check, so it closes even when
            // the fragment has already detached.
            CommonLoadingUtils.getInstance().closeFunction();
            if (getActivity() == null) {
                return;
            }

            ToastUtils.show("发布成功",getActivity());
            // Closes the host activity after a successful post, if the fragment is still
            // attached when the response arrives.
            getActivity(). finish();

        }

        @Override
        public void onFaile(Object error) {
            CommonLoadingUtils.getInstance().closeFunction();

            // Same handling as the type-list failure: close the indicator and show the exception
            // text. The activity stays open so the user can resubmit.
            ToastUtils.show(((OkhttpException)error).exception,getActivity());

        }
    };

}
