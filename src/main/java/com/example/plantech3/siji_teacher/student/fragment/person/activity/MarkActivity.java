/*
 * Shows a student's subject scores one term at a time. On start it requests the current user's
 * school terms. The success callback turns each term into a titled entry, shows the entry at the
 * static index posion, requests that term's scores and wires the left and right arrows to move
 * posion through the same list. Each step sends a new score request, and its callback replaces the
 * list view's adapter. Because posion is static, the chosen term carries over to later instances
 * of this screen in the same process.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ChooseSchoolBean;
import com.example.plantech3.siji_teacher.bean.teacher.StudentMarkDetailBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.teacher.adapter.StudentMarkDetailAdapter;
import com.example.plantech3.siji_teacher.weight.BottomChooseModel;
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

public class MarkActivity extends CommonBaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private ListView listView;
    private StudentMarkDetailAdapter adapter;
    private TextView tvTime;
    private ImageView iv_left;
    private ImageView iv_right;
    private RelativeLayout layout_main;
    private RelativeLayout layout_null;
    private static String year,tern;
    /**
     * Index into the term list built by the first callback. The arrow listeners read and move it,
     * and being static it is shared by every instance.
     */
    private static int posion;


    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_mark;
    }

    /**
     * Binds the header, the term label, both arrows, the two alternating layouts and the score
     * list. commonFunction and the callbacks use these fields without null checks, so they must be
     * set first.
     */
    @Override
    protected void commonInitView(View view) {
        iv_back = (ImageView)findViewById(R.id.left_image);
        tv_title = (TextView)findViewById(R.id.tv_base_header_title);
        tvTime = (TextView)findViewById(R.id.year);
        iv_left = (ImageView)findViewById(R.id.left);
        iv_right = (ImageView)findViewById(R.id.right);
        layout_main = (RelativeLayout)findViewById(R.id.layout_main);
        layout_null = (RelativeLayout)findViewById(R.id.layout_null);
        listView = (ListView)findViewById(R.id.list);
    }

    @Override
    protected void commonFunction() {

        // The header's left image acts as the back button; onClick below finishes the activity for
        // it.
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        tv_title.setText("学科成绩");
        // The reply lands in okhttpCommonCallBack, which sets up the term selector and starts the
        // first score request.
        getSchoolYears();
    }
    /**
     * Receives the parsed list of ChooseSchoolBean and builds the term selector. The arrow
     * listeners it creates close over list2, so each successful reply replaces both the listeners
     * and the list they step through.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean> list = (List<ChooseSchoolBean>) o;
            final List<BottomChooseModel> list2 = new ArrayList<BottomChooseModel>();
            for (int i=0;i<list.size();i++){
                ChooseSchoolBean bean = list.get(i);
                BottomChooseModel model = new BottomChooseModel();
                model.object = bean;
                // The label is the school year and the term joined with no separator. The bean
                // itself is kept in object so the arrows can read schoolyear and term back out.
                model.title = bean.getSchoolyear()+bean.getTerm();
                list2.add(model);
            }
            // With no terms, the score area and list are hidden and the empty layout is shown; no
            // score request is sent.
            if (list2.size() == 0){
                layout_main.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                layout_null.setVisibility(View.VISIBLE);
            }else {
                // the position is static and may point past the end of this list
                if (posion >= list2.size()) posion = list2.size() - 1;
                // Example: with three terms and posion left at 5 by an earlier instance, it is
                // clamped to 2, so the last term is shown and requested.
                tvTime.setText(list2.get(posion).title);

                ChooseSchoolBean object = (ChooseSchoolBean) list2.get(posion).object;
                loadingNetDataFunction(object.schoolyear, object.term);
                layout_null.setVisibility(View.GONE);
            }

            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At index 0 there is no earlier term, so the left arrow is made unclickable.
                    // Stepping back makes the right arrow clickable again.
                    if (posion<=0){
                        iv_left.setClickable(false);
                    }else {
                        iv_right.setClickable(true);
                        // posion is decremented before the label and the request read it, so both
                        // use the previous term.
                        posion--;
                        tvTime.setText(list2.get(posion).title);
                        ChooseSchoolBean object = (ChooseSchoolBean) list2.get(posion).object;
                        loadingNetDataFunction(object.schoolyear,object.term);
                        // The loading indicator started here is closed by okhttpCommonCallBackList
                        // when the score reply or failure arrives.
                        CommonLoadingUtils.getInstance().showLoading(v);
                    }
                }
            });

            iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the last term there is no later one, so the right arrow is made
                    // unclickable. Stepping forward makes the left arrow clickable again.
                    if (posion >= list2.size() - 1){
                        iv_right.setClickable(false);
                    }else {
                        // Incremented before use, so the label and request move to the next term;
                        // for example, from index 0 of three terms to 1.
                        posion++;
                        iv_left.setClickable(true);
                        tvTime.setText(list2.get(posion).title);
                        ChooseSchoolBean object = (ChooseSchoolBean) list2.get(posion).object;
                        loadingNetDataFunction(object.schoolyear,object.term);
                        CommonLoadingUtils.getInstance().showLoading(v);
                    }
                }
            });
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The failure object is cast to OkhttpException and its exception field is shown as a
            // toast.
            ToastUtils.show(((OkhttpException)o).exception,MarkActivity.this);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so any other id falls through
        // without effect.
        switch (v.getId()){
            case R.id.left_image:
                finish();
                break;
        }
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    private void getSchoolYears(){
        ConcurrentHashMap<String,String> map = new ConcurrentHashMap<String, String>();
        // The user's uuid is the only parameter; okhttpCommonCallBack parses the reply into
        // ChooseSchoolBean items.
        map.put("uuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SCHOOL_YEARS_URL,map,okhttpCommonCallBack);
    }

    /**
     * Requests scores for one term of the current user. The parameters shadow the static year and
     * tern fields, and only the parameters reach the request.
     */
    private void loadingNetDataFunction(String year,String tern){
        ConcurrentHashMap<String,String> map = new ConcurrentHashMap<>();
        map.put("useruuid", CommonUserHelper.getUserModel().uuid);
        map.put("schoolyear",year);
        map.put("term",tern);
        // Every call shares the one okhttpCommonCallBackList, so after quick successive arrow
        // taps, whichever reply arrives last decides the shown list.
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SUBJECTSCORE_INFO_URL,map,okhttpCommonCallBackList);
    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * Each reply builds a new StudentMarkDetailAdapter over the returned list and sets it on the
     * list view, replacing the previous term's rows, then closes the loading indicator.
     */
    OkhttpCommonCallBack okhttpCommonCallBackList = new OkhttpCommonCallBack(StudentMarkDetailBean.class) {
        @Override
        public void onSuccess(Object o) {
            List<StudentMarkDetailBean> list = (List<StudentMarkDetailBean>) o;
            adapter = new StudentMarkDetailAdapter(list,MarkActivity.this);
            listView.setAdapter(adapter);
            CommonLoadingUtils.getInstance().closeFunction();
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // Same failure handling as the term callback; the list keeps the rows of the last
            // successful reply.
            ToastUtils.show(((OkhttpException)o).exception,MarkActivity.this);
        }
    };
}
