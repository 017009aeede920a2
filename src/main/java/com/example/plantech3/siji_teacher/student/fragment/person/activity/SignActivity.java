/*
 * Course sign-in screen where the user picks a school year and term, and the sign-in records for
 * that pair are loaded into the list. Tapping the time row shows loading and requests the
 * available years for the stored uuid. okhttpCommonCallBack turns each result into a bottom-dialog
 * option. Choosing an option calls loadingNetDataFunction, updates the row text and stores the
 * pair in the static year and tern fields; okhttpCommonCallBackList then fills the list with a new
 * SignListAdapter.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ChooseSchoolBean;
import com.example.plantech3.siji_teacher.bean.teacher.StudentNameBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.person.adapter.SignListAdapter;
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
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SignActivity extends CommonBaseActivity implements View.OnClickListener {

    private ListView listView;
    private ImageView iv_left;
    private TextView tv_title;
    private TextView tv_time;
    private RelativeLayout layout_time;
    private BottomModelDialog bottomDialog;
    /**
     * Because these are static, the last chosen year and term are shared by every instance of this
     * class for the life of the process.
     */
    private static String year;
    private static String tern;
    private SignListAdapter signListAdapter;

    @Override
    protected void commonInitView(View v) {
        iv_left  = (ImageView) findViewById(R.id.left_image);
        // This listener is replaced in commonFunction by one that calls finish(), since a View
        // keeps only one click listener.
        iv_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_base_header_title);
        layout_time = (RelativeLayout) findViewById(R.id.layout_time);
        layout_time.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void commonFunction() {
        iv_left.setVisibility(View.VISIBLE);
        tv_title.setText("课程签到");
        // The prompt is shown only while the row is empty, so any text the row already holds is
        // kept.
        if (TextUtils.isEmpty(tv_time.getText())){
            tv_time.setText("请选择学年");
        }

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_time:
                // Loading is shown before the years request. okhttpCommonCallBack closes it on
                // both success and failure.
                CommonLoadingUtils.getInstance().showLoading(view);
                getSchoolYears();
                break;
        }
    }

    /**
     * 获取学年接口的方法
     */
    private void getSchoolYears(){
        ConcurrentHashMap<String,String> params = new ConcurrentHashMap<>();
        params.put("uuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SCHOOL_YEARS_URL,params,okhttpCommonCallBack);
    }
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object responseObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The result is treated as a list of ChooseSchoolBean. A null or empty list shows a
            // toast and no dialog.
            List<ChooseSchoolBean> chooseSchoolBeans = (List<ChooseSchoolBean>) responseObj;
            List<BottomChooseModel> listModels = new ArrayList<>();
            if (chooseSchoolBeans == null || chooseSchoolBeans.size() == 0){
                ToastUtils.show("暂无学年信息",mContext);
            }else {
                for (int i = 0;i<chooseSchoolBeans.size();i++){
                    ChooseSchoolBean chooseSchoolBean = chooseSchoolBeans.get(i);
                    BottomChooseModel bottomChooseModel = new BottomChooseModel();
                    bottomChooseModel.object = chooseSchoolBean;
                    // The option title joins the year and term strings with no separator. The same
                    // joined text goes into tv_time when the option is chosen.
                    bottomChooseModel.title = chooseSchoolBean.getSchoolyear()+chooseSchoolBean.getTerm();
                    listModels.add(bottomChooseModel);

                }
                // Each successful load creates a new dialog in bottomDialog. The callbacks below
                // dismiss it through that field.
                bottomDialog = new BottomModelDialog(SignActivity.this,listModels,"筛选");
                bottomDialog.show();
                bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                    @Override
                    public void onCancel() {
                        bottomDialog.dismiss();
                    }
                    @Override
                    public void onSure(BottomChooseModel bottomChooseModel) {
                        ChooseSchoolBean chooseSchoolBean = (ChooseSchoolBean) bottomChooseModel.object;
                        // The records request is sent before the row text and static fields
                        // change. The list is updated only when the response arrives.
                        loadingNetDataFunction(chooseSchoolBean.schoolyear,chooseSchoolBean.term);
                        tv_time.setText(chooseSchoolBean.getSchoolyear()+chooseSchoolBean.getTerm());
                        year = chooseSchoolBean.schoolyear;
                        tern = chooseSchoolBean.term;
                        bottomDialog.dismiss();
                    }

                });

            }
        }

        @Override
        public void onFaile(Object responseObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException)responseObj).exception,SignActivity.this);
        }
    };

    /**
     * 加载网络数据的方法
     */
    private void loadingNetDataFunction(String years,String terns){
        ConcurrentHashMap<String,String> params = new ConcurrentHashMap<>();
        params.put("useruuid",CommonUserHelper.getUserModel().uuid);
        params.put("schoolyear",years);
        params.put("term",terns);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SIGN_INFO_URL,params,okhttpCommonCallBackList);
    }
    OkhttpCommonCallBack okhttpCommonCallBackList = new OkhttpCommonCallBack(StudentNameBean.class) {
        @Override
        public void onSuccess(Object responseObj) {
            // Each response builds a new adapter instead of updating the old one. The loading view
            // was already closed by the years callback, so this success path does not close it.
            List<StudentNameBean> studentNameBeans = (List<StudentNameBean>) responseObj;
            signListAdapter = new SignListAdapter(SignActivity.this,studentNameBeans);
            listView.setAdapter(signListAdapter);
        }

        @Override
        public void onFaile(Object responseObj) {
            // On failure the list keeps the previous adapter, if there is one, and only the error
            // toast is shown.
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException)responseObj).exception,SignActivity.this);
        }
    };

}
