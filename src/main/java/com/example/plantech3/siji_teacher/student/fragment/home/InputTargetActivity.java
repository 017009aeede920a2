/*
 * Lets the user type a short target of at most ten characters, optionally pick a timer length, and
 * post it under the organize uuid passed in the starting intent. A switch shows or hides the timer
 * row, which defaults to 30min and opens a list of six durations. The chosen label stays in
 * tvTime, and that is what addTargetInfo reads. Before posting, a timed target is checked against
 * endTime, copied from AddTargetActivity.overTime, so the timer cannot run past that end. On
 * success it opens TargetShowDetailActivity for the same uuid and closes itself.
 */
package com.example.plantech3.siji_teacher.student.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.TargetBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.adapter.ChooseTimeListAdapter;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.SoftInputUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class InputTargetActivity extends CommonBaseActivity {
    public static final String action = "TargetList.broadcast.action";
    private ImageView ivBack,ivUp,ivDown;
    private TextView  tvNum,tvTime;
    private EditText tvTarget;
    private Switch aSwitch;
    private ListView time_ListView;
    private Button btnCommit;
    private RelativeLayout layout_time;
    private ChooseTimeListAdapter adapter;
    /**
     * Maximum title length used by the text watcher; addTargetInfo declares its own local num for
     * the timer length, which hides this field there.
     */
    private int num = 10;
    /**
     * Compared with System.currentTimeMillis() in addTargetInfo, so it is treated as epoch
     * milliseconds.
     */
    private long endTime;//结束时间

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_input_target;
    }

    @Override
    protected void commonInitView(View view) {
        ivBack=(ImageView)findViewById(R.id.left_image);
        tvNum=(TextView) findViewById(R.id.tv_num);
        tvTarget=(EditText) findViewById(R.id.tv_edit_name);
        btnCommit=(Button) findViewById(R.id.btn_commit);
        layout_time=(RelativeLayout) findViewById(R.id.layout_time);
        tvTime=(TextView) findViewById(R.id.tv_time);
        ivUp=(ImageView) findViewById(R.id.image_up);
        ivDown=(ImageView)findViewById(R.id.image_down);
        time_ListView=(ListView)findViewById(R.id.time_list);
        aSwitch=(Switch)findViewById(R.id.switch_target);
    }

    @Override
    protected void commonFunction() {
            // Copied once during setup, so a later change to AddTargetActivity.overTime is not
            // seen by this screen.
            endTime = AddTargetActivity.overTime;

        /**
         * 用户返回主页
         */
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTargetActivity.this.finish();
            }
        });

        /**
         * 设置输入小目标的字数
         */
        tvTarget.addTextChangedListener(new TextWatcher(){
            private CharSequence temp;
            private int selectionStart ;
            private int selectionEnd ;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int
                count, int after){
                temp = s;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
            int count){
            }
            @Override
            public void afterTextChanged(Editable s){
                //EditText中剩余输入数字
                int number = num - s.length();
                // The counter is computed before any trimming, so a paste past the limit first
                // shows a negative number; the nested watcher call caused by the delete below then
                // sets it to 0.
                tvNum.setText(""+number);
                selectionStart = tvTarget.getSelectionStart();
                selectionEnd = tvTarget.getSelectionEnd();
                // temp is the same Editable the watcher receives, so this tests the new length
                // against num (10). When it is exceeded, the characters over num before the cursor
                // are removed.
                if (temp.length() > num){
                    // Example: with 10 characters and the cursor at 10, typing 2 more gives length
                    // 12; excess is 2, tempSelection is 10, characters 10 to 12 are deleted and
                    // the cursor returns to 10.
                    int excess = s.length() - num;
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    tvTarget.setText(s);
                    tvTarget.setSelection(tempSelection);//设置光标在最后
                }
            }
        });

        //定时时长选项
        final List<String> timeList=new ArrayList<>();
        // The switch default reads index 3, and these labels must match the strings compared in
        // addTargetInfo, otherwise the timer length stays 0 and is treated as none.
        timeList.add(0,"1min");
        timeList.add(1,"5min");
        timeList.add(2,"10min");
        timeList.add(3,"30min");
        timeList.add(4,"1hour");
        timeList.add(5,"2hour");
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoftInputUtils.hideSoftInputFromWindow(tvTarget,InputTargetActivity.this);
                // Turning the switch off clears tvTime, which makes addTargetInfo send an empty
                // plantime; turning it on always restarts from 30min, whatever was picked earlier.
                if (isChecked==true){
                    layout_time.setVisibility(View.VISIBLE);
                    tvTime.setText(timeList.get(3));
                }else {
                    layout_time.setVisibility(View.GONE);
                    tvTime.setText("");
                    time_ListView.setVisibility(View.GONE);
                }
            }
        });

        //选择定时时间
        layout_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtils.hideSoftInputFromWindow(tvTarget,InputTargetActivity.this);
                // Toggles the list: when hidden it opens with the up arrow, white text and the
                // pressed background; otherwise it closes and restores the down arrow and normal
                // look, the same look the item click applies.
                if (time_ListView.getVisibility() == View.GONE){
                    time_ListView.setVisibility(View.VISIBLE);
                    ivDown.setVisibility(View.GONE);
                    ivUp.setVisibility(View.VISIBLE);
                    tvTime.setTextColor(Color.parseColor("#ffffff"));
                    layout_time.setBackgroundResource(R.drawable.bg_login_button_commit_press_shape);

                }else{
                    time_ListView.setVisibility(View.GONE);
                    ivDown.setVisibility(View.VISIBLE);
                    ivUp.setVisibility(View.GONE);
                    tvTime.setTextColor(Color.parseColor("#2e2e2e"));
                    layout_time.setBackgroundResource(R.drawable.target_choose_time_shape);
                }
            }
        });

        /**
         *提交小目标
         */
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty title is blocked here; a title made only of spaces is not empty
                // and passes.
                if(tvTarget.getText().toString()==null ||tvTarget.getText().toString().equals("")
                        ||tvTarget.getText().toString()==""){
                    Toast.makeText(InputTargetActivity.this,"请输入小目标",Toast.LENGTH_SHORT).show();
                    return;
                }
                // This loading indicator is closed in onSuccess, in onFaile or on the early
                // return in addTargetInfo.
                CommonLoadingUtils.getInstance().showLoading(v);
                addTargetInfo();
            }
        });
        adapter = new ChooseTimeListAdapter(timeList,this);
        time_ListView.setAdapter(adapter);
        time_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is recorded in the adapter and in tvTime, but only tvTime is read
                // when submitting.
                adapter.setSelectIndex(position);
                tvTime.setText(timeList.get(position));
                time_ListView.setVisibility(View.GONE);
                ivDown.setVisibility(View.VISIBLE);
                ivUp.setVisibility(View.GONE);
                tvTime.setTextColor(Color.parseColor("#2e2e2e"));
                layout_time.setBackgroundResource(R.drawable.target_choose_time_shape);
            }
        });
    }

    /**
     * 添加小目标信息
     */
    public void addTargetInfo(){
        final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        Date now=new Date(System.currentTimeMillis());
        // Timer length in milliseconds; it stays 0 when tvTime is empty or holds a label not
        // listed below, which means no timer.
        int num=0;
        String time=tvTime.getText().toString();
        if ("1min".equals(time)){
            num=60000;
        }else if("5min".equals(time)){
            num=5*60000;
        }else if("10min".equals(time)){
            num=10*60000;
        }else if("30min".equals(time)){
            num=30*60000;
        }else if("1hour".equals(time)){
            // Example: 2hour gives 120 * 60000 = 7,200,000 ms.
            num=60*60000;
        }else if("2hour".equals(time)){
            num=120*60000;
        }
        // Without a timer, no end-time check is made and plantime is sent empty.
        if (num==0){
            map.put("organizeuuid", getIntent().getStringExtra("uuid"));
            map.put("title", tvTarget.getText().toString());
            map.put("plantime", ""); // 定时时间
        }else{
            // Example: if the activity ends 20 minutes from now, endTime minus now is 1,200,000;
            // 30min needs 1,800,000, so the request is refused and the loading indicator opened by
            // the commit button is closed here.
            if ((endTime-now.getTime())<num){
                Toast.makeText(this,"定时时长不可超出活动结束时间",Toast.LENGTH_SHORT).show();
                CommonLoadingUtils.getInstance().closeFunction();
                return;
            }
            map.put("organizeuuid", getIntent().getStringExtra("uuid"));
            map.put("title", tvTarget.getText().toString());
            // plantime carries the label, such as 30min, not the millisecond value.
            map.put("plantime", tvTime.getText().toString()); // 定时时间
        }

        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_SMALL_TARGET_INFO_URL, map, okhttpCommonCallBack);
    }

    /**
     * 回调设置
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(TargetBean.class) {
        @Override
        public void onSuccess(Object data) {
            CommonLoadingUtils.getInstance().closeFunction();

            ToastUtils.show("添加成功", InputTargetActivity.this);

            // Forwards this screen's uuid extra and its endtime extra, the latter under the key
            // overtime, then finishes, which removes the input form from the back stack.
            Intent intent = new Intent(InputTargetActivity.this,TargetShowDetailActivity.class);
            intent.putExtra("uuid",getIntent().getStringExtra("uuid"));
            intent.putExtra("overtime",getIntent().getStringExtra("endtime"));
            intent.putExtra("flag","1");
            startActivity(intent);
            InputTargetActivity.this.finish();
        }

        @Override
        public void onFaile(Object error) {
            // The loading indicator is closed before the error text is shown, so a failed post
            // does not leave it open.
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException exce = (OkhttpException) error;
            ToastUtils.show(exce.exception, InputTargetActivity.this);
        }
    };

    @Override
    protected void commonDelayFunction() {

    }


    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }
}
