/*
 * Shows the current user's courses in a list. commonInitView binds the views and creates the
 * adapter and list. getList shows a loading indicator and sends a GET request to
 * CommonUrl.GET_ALL_COURSELIST carrying the user's uuid. The shared callback closes the indicator
 * on either outcome. On success it either toasts that there is no data or hands the rows to the
 * adapter and attaches that adapter to lv_course.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.CourseBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.adapter.CourseAdapter;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AddByFreeFragment extends CommonBaseFragment implements View.OnClickListener {

    private EditText et_course_name;
    private ImageView img_search;
    private Button btn_add;
    private ListView lv_course;

    /**
     * Built once in commonInitView and reused for every successful response.
     */
    CourseAdapter adapter;
    /**
     * Starts as an empty list and is replaced by each response list in onSuccess.
     */
    List<CourseBean> list;
    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_add_by_free;
    }

    @Override
    protected void commonInitView(View view) {
        et_course_name = (EditText) view.findViewById(R.id.et_course_name);
        img_search = (ImageView) view.findViewById(R.id.img_search);
        btn_add = (Button) view.findViewById(R.id.btn_add);
        lv_course = (ListView) view.findViewById(R.id.lv_course);
        btn_add.setOnClickListener(this);

        adapter = new CourseAdapter(getActivity());
        list = new ArrayList<>();
    }

    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_add:
                break;
        }
    }

    /**
     * Made as a field initializer, so it exists before any request is sent; it is built with
     * CourseBean.class, and onSuccess casts its data to a List of CourseBean.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(CourseBean.class) {
        @Override
        public void onSuccess(Object data) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The response list replaces the earlier one instead of being merged into it.
            list = (List<CourseBean>) data;
            // An empty result only shows a toast, so lv_course keeps whatever rows it showed
            // before.
            if (list.size()<=0){
                Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
            }else if (list.size()>0){
                adapter.setData(list);
                // The adapter is attached again on each non-empty response, so the list redraws
                // from the new data.
                lv_course.setAdapter(adapter);
            }
        }

        @Override
        public void onFaile(Object error) {
            CommonLoadingUtils.getInstance().closeFunction();
            // Failure data is cast to OkhttpException, and its exception field becomes the toast
            // text.
            OkhttpException exception = (OkhttpException) error;
            ToastUtils.show(exception.exception,getActivity());
        }
    };

    private void getList(){
        CommonLoadingUtils.getInstance().showLoading(null);
        ConcurrentHashMap<String,String> map = new ConcurrentHashMap<>();
        // The only parameter is useruuid, read from the stored user model.
        map.put("useruuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_ALL_COURSELIST,map, okhttpCommonCallBack);

    }
}
