/*
 * Collects a custom team event and posts it to the organize-info endpoint for the logged-in user:
 * a text of at most 16 characters, a start and end time, and a location. A single TimePickerView
 * serves both time rows. The static type field, set just before the picker opens, decides whether
 * a picked date fills the start or the end. The location arrives from ChooseLocationActivity as a
 * broadcast on map.broadcast2.action; the receiver is registered in commonFunction and
 * unregistered in onDestroy. On a successful post the host activity is finished and a broadcast on
 * this class's action is sent.
 */
package com.example.plantech3.siji_teacher.student.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsazo.androidpoptimeandoptionlibrary.activity.TestPickViewMainActivity;
import com.alsazo.androidpoptimeandoptionlibrary.view.TimePickerView;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.SoftInputUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class CustomEventFragment extends CommonBaseFragment implements View.OnClickListener {//自定义事件

    private Button btnCommit;
    private EditText etContent;
    /**
     * etAdress and tvLocation are both bound to R.id.tv_location, so the address sent in
     * addOrganizeCustom is whatever text the location broadcast put into that one view.
     */
    private TextView tvStartTime,tvEndTime,etAdress,tvLocation;
    private RelativeLayout layout_endTime,layout_startTime,layout_location;
    private TimePickerView pvTime; //时间选择器
    /**
     * Set to 1 or 2 in onClick before pvTime is shown, and read by the time listener to know which
     * row the picked date belongs to; being static, it is shared by every instance of this
     * fragment.
     */
    public static int type;
    /**
     * Keep the exact millisecond values the picker accepted, while the text views only show them
     * formatted; commit validation and the request both use these.
     */
    private static Date startDate, endDate;
    public static final String action = "activity.broadcast.action";
    private int num = 16; // 设置EditText的最大长度
    /**
     * Fills the location row from the "adress" extra; getExtras() is dereferenced directly, so the
     * map.broadcast2.action broadcast must carry extras.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           tvLocation.setText(intent.getExtras().getString("adress"));
        }
    };

    @Override
    protected void commonInitView(View contentView) {
        btnCommit = (Button) contentView.findViewById(R.id.btn_commit);
        etContent = (EditText) contentView.findViewById(R.id.tv_content);
        layout_endTime = (RelativeLayout) contentView.findViewById(R.id.layout_endtime);
        layout_startTime = (RelativeLayout) contentView.findViewById(R.id.layout_starttime);
        tvStartTime=(TextView) contentView.findViewById(R.id.tv_startTime);
        tvEndTime=(TextView) contentView.findViewById(R.id.tv_endTime);
        etAdress=(TextView) contentView.findViewById(R.id.tv_location);
        layout_location=(RelativeLayout) contentView.findViewById(R.id.layout_location);
        tvLocation=(TextView) contentView.findViewById(R.id.tv_location);
    }

    @Override
    protected void commonFunction() {
        etContent.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart ;
            private int selectionEnd ;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = etContent.getSelectionStart();
                selectionEnd = etContent.getSelectionEnd();
                // temp is the same Editable passed to beforeTextChanged, so by now it has the
                // post-edit length. Once that exceeds num (16), the characters over num just before
                // the cursor are removed and the cursor is put back where the deletion began.
                if (temp.length() > num) {
                    // Example: with 16 characters and the cursor at the end, pasting 3 more gives
                    // length 19 and cursor 19; excess is 3, tempSelection is 16, characters 16 to
                    // 19 are removed and the cursor lands at 16. Math.max keeps the start at 0 or
                    // above when the cursor sits nearer the start than excess, and the nested
                    // watcher calls caused by delete and setText see 16 characters and change
                    // nothing.
                    int excess = s.length() - num;
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    etContent.setText(s);
                    etContent.setSelection(tempSelection);//设置光标在最后
                }
            }
        });


        //选择时间
        pvTime = new TimePickerView(getActivity(), TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Date now=new Date(System.currentTimeMillis());
                if (type == 1) {
                    // A start in the past clears the start row; startDate keeps its earlier value,
                    // but the empty row stops commit at its first check.
                    if (now.getTime()>date.getTime()) {
                        Toast.makeText(getActivity(), "开始时间必须大于现在时间", Toast.LENGTH_SHORT).show();
                        tvStartTime.setText("");
                    } else {
                        tvStartTime.setText(TestPickViewMainActivity.getTime(date));
                        startDate = date;
                    }
                } else if (type == 2) {
                    // The end check reads startDate, so an end is accepted only once the start row
                    // has text. An end equal to the start passes here, but commit rejects it
                    // because it requires the start strictly before the end.
                    if (TextUtils.isEmpty(tvStartTime.getText())) {
                        Toast.makeText(getActivity(), "请先选择开始时间", Toast.LENGTH_SHORT).show();
                    } else {
                        if (date.getTime()<startDate.getTime()){
                            tvEndTime.setText("");
                            Toast.makeText(getActivity(), "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                        }else{
                            tvEndTime.setText(TestPickViewMainActivity.getTime(date));
                            endDate = date;
                        }

                    }
                }
            }
        });

        layout_startTime.setOnClickListener(this);
        layout_endTime.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        layout_location.setOnClickListener(this);
        //接收广播
        IntentFilter filter = new IntentFilter("map.broadcast2.action");
        // Registered on the host activity rather than the fragment's own context, so onDestroy
        // must unregister it from that same activity.
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_custom_event;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Checks run in a fixed order and stop at the first failure: start, end, content,
            // start strictly before end, same calendar day, then location.
            case R.id.btn_commit:
                SoftInputUtils.hideSoftInputFromWindow(etContent,getActivity());  //隐藏输入框
                if (TextUtils.isEmpty(tvStartTime.getText())){
                    ToastUtils.show("请选择开始时间",getActivity());
                    return;
                }else if (TextUtils.isEmpty(tvEndTime.getText())){
                    ToastUtils.show("请选择结束时间",getActivity());
                    return;
                }else if(TextUtils.isEmpty(etContent.getText())){
                    Toast.makeText(getActivity(), "添加事项不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Same day means equal year, month and day of month in the device's local time
                // zone; for example, 23:30 to 00:30 the next day fails even though the end is
                // later.
                if (startDate.getTime()>=endDate.getTime()){
                    Toast.makeText(getActivity(), "结束时间必须大于开始时间",
                            Toast.LENGTH_SHORT).show();
                    return;
                }else if(startDate.getYear()!=endDate.getYear()||startDate.getMonth()!=
                endDate.getMonth()||startDate.getDate()!=endDate.getDate()){
                    ToastUtils.show("开始时间和结束时间必须在同一天",getActivity());
                    return;
                }else if(TextUtils.isEmpty(tvLocation.getText())){
                    Toast.makeText(getActivity(), "地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                addOrganizeCustom();
                break;
            case R.id.layout_starttime:
                // type has to be set before show() because the listener reads it only at the
                // moment a date is picked.
                type = 1;
                SoftInputUtils.hideSoftInputFromWindow(etContent,getActivity());  //隐藏输入框
                pvTime.show();
                break;
            case R.id.layout_endtime:
                type = 2;
                SoftInputUtils.hideSoftInputFromWindow(etContent,getActivity());
                pvTime.show();
                break;
           //选择地点
            case R.id.layout_location:
                // The chosen place comes back through broadcastReceiver, not through an activity
                // result.
                startActivity(new Intent(mContext,ChooseLocationActivity.class));
                break;
        }
    }

    /**
     * Start and end are sent as epoch milliseconds in decimal text and the logged-in user's uuid
     * as organizeuuid; the outcome is reported to okhttpCommonCallBackAdd.
     */
    private void addOrganizeCustom(){
        ConcurrentHashMap<String,String> map= new ConcurrentHashMap<>();
        map.put("content",etContent.getText().toString());
        map.put("starttime",startDate.getTime()+"");
        map.put("endtime",endDate.getTime()+"");
        map.put("address",etAdress.getText().toString());
        map.put("organizeuuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_ORGANIZE_INFO_URL,map,okhttpCommonCallBackAdd);
    }

    OkhttpCommonCallBack okhttpCommonCallBackAdd=new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object data) {
            // Closes the shared loading indicator, confirms, finishes the host and then announces
            // the new event with a broadcast on this class's action.
            CommonLoadingUtils.getInstance().closeFunction();

            ToastUtils.show("添加组队活动成功",getActivity());
            getActivity().finish();
            Intent intent_new = new Intent(action);
            getActivity().sendBroadcast(intent_new);
        }

        @Override
        public void onFaile(Object error) {
            // The failure value is cast to OkhttpException, so the client must deliver that type
            // here; its exception text is shown to the user.
            OkhttpException exce=(OkhttpException)error;
            ToastUtils.show(exce.exception,getActivity());
        }
    };

    @Override
    public void onDestroy() {
        // Removes the receiver added in commonFunction; both calls go through the same host
        // activity.
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }


}
