/*
 * Lists a group's small targets, fetched with the "uuid" intent extra, in a ListView whose rows
 * can be swiped open. The "overtime" extra, an epoch-millisecond deadline, decides whether an add
 * footer is shown; tapping the footer opens InputTargetActivity. Any broadcast carrying the action
 * string makes a running instance refetch, so other screens can ask it to reload. Row deletions go
 * from the adapter through mPermissionInterface to a POST request. A static set, shared by every
 * row listener and the scroll listener, closes the previously opened row when another one opens
 * and closes all open rows when the user starts dragging the list.
 */
package com.example.plantech3.siji_teacher.student.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.TargetBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.adapter.TargetListDetailAdapter;
import com.example.plantech3.siji_teacher.weight.SwipeListLayout;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 小目标查看
 */

public class TargetListActivity extends CommonBaseActivity{

    private LinearLayout layout_back;
    private ListView target_ListView;
    private ImageView ivBack;
    private TextView tvTitle;
    private TargetListDetailAdapter adapter;
    private String id;
    /**
     * Deadline in epoch milliseconds. It is public and static, so it holds the value from the most
     * recently created instance, and it is also handed to each new adapter.
     */
    public static long strIsOver;
    private View vBottom;
    /**
     * Intent action that makes a running instance reload its list.
     */
    public static final String action = "Target.broadcast.action";
    /**
     * Rows currently swiped open. It is static so the static MyOnSlipStatusListener can reach it,
     * and it is shared by every instance of this activity.
     */
    private static Set<SwipeListLayout> sets = new HashSet();


    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_target_list;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        ivBack = (ImageView) findViewById(R.id.left_image);
        tvTitle = (TextView) findViewById(R.id.tv_base_header_title);
        target_ListView = (ListView) findViewById(R.id.target_list);

        //底部item
        vBottom = View.inflate(this,R.layout.target_list_bottom_item,null);
        // Long.parseLong throws NumberFormatException if the extra is absent or not a number, so
        // callers must send "overtime" as a string of digits.
        strIsOver = Long.parseLong(getIntent().getStringExtra("overtime"));

        // This id must not be null, because getTargetInfo puts it into a ConcurrentHashMap, which
        // throws NullPointerException on null values.
        id = getIntent().getStringExtra("uuid");

        Date nowTime = new Date(System.currentTimeMillis());
        // The footer is attached only while the deadline is still ahead. For example, an overtime
        // one minute after now adds it; an overtime one minute ago leaves it detached and hidden,
        // so no target can be added after the deadline.
        if (strIsOver>nowTime.getTime()){
            target_ListView.addFooterView(vBottom);
            vBottom.setVisibility(View.VISIBLE);
            vBottom.setClickable(true);
        }else {
            vBottom.setVisibility(View.GONE);
            vBottom.setClickable(false);
        }

    }

    @Override
    protected void commonFunction() {
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // vBottom is created in commonInitView, so this line relies on that method having run
        // first.
        vBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TargetListActivity.this,InputTargetActivity.class);
                intent.putExtra("uuid",getIntent().getStringExtra("uuid"));
                // Here endtime is sent as a long value.
                intent.putExtra("endtime",strIsOver);
                startActivity(intent);
            }
        });
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("小目标");

        //获取小目标信息
        getTargetInfo(id);

        //滑动listview时关闭所有已打开的item
        target_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //手指按住滑动时，先将已打开的SwipeListLayout设置为Close状态
                if(scrollState == SCROLL_STATE_TOUCH_SCROLL && sets.size() > 0){
                    for(SwipeListLayout s : sets){
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        //注册广播，收到后重新获取小目标信息
        IntentFilter intentFilter = new IntentFilter(action);
        // This registration is paired with the unregisterReceiver call in onDestroy.
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered.
        registerReceiver(broadcastReceiver,intentFilter);

    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with the id that was read in commonInitView.
            getTargetInfo(id);
        }
    };

    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(TargetBean.class) {
        @Override
        public void onSuccess(Object o) {

            CommonLoadingUtils.getInstance().closeFunction();

            List<TargetBean> list = (List<TargetBean>) o;
            // Each response builds a fresh adapter from the whole list, passing the delete hook
            // and the deadline, instead of updating the previous adapter.
            adapter = new TargetListDetailAdapter(list,mPermissionInterface,TargetListActivity.this,strIsOver);
            target_ListView.setAdapter(adapter);

            adapter.notifyDataSetChanged();

        }

        @Override
        public void onFaile(Object o) {
            OkhttpException okhttpException = (OkhttpException) o;
            // Shows the exception text carried by the OkhttpException.
            ToastUtils.show(okhttpException.exception,TargetListActivity.this);
        }
    };

    public void getTargetInfo(String id){
        ConcurrentHashMap<String,String> params = new ConcurrentHashMap<String,String>();
        params.put("organizeuuid",id);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_TARGET_INFO_URL,params,okhttpCommonCallBack);

    }

    /**
     * The delete result only shows a toast; this callback does not refetch the list.
     */
    OkhttpCommonCallBack okhttpCommonCallBackDelet = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {

            //关闭loading
            CommonLoadingUtils.getInstance().closeFunction();

            Toast.makeText(TargetListActivity.this, "删除小目标成功", Toast.LENGTH_SHORT).show();


        }

        @Override
        public void onFaile(Object o) {

            //关闭loading
            CommonLoadingUtils.getInstance().closeFunction();

            Toast.makeText(TargetListActivity.this, "删除小目标失败", Toast.LENGTH_SHORT).show();


        }
    };

    /**
     * Given to the adapter so that a row's delete action reaches deletTargetInfo on this activity.
     */
    public DeletTargetInterface mPermissionInterface = new DeletTargetInterface() {
        @Override
        public void deletTargetInfo(String uuid) {

            TargetListActivity.this.deletTargetInfo(uuid);

        }
    };

    public interface DeletTargetInterface{
        void deletTargetInfo(String uuid);
    }

    /**
     * Posts the target's uuid to the delete endpoint; the result goes to
     * okhttpCommonCallBackDelet.
     */
    public void deletTargetInfo(String uuid){
        ConcurrentHashMap<String,String> params = new ConcurrentHashMap<String,String>();
        params.put("uuid",uuid);
        OkhttpCommonClient.sentPostRequest(CommonUrl.DELET_SMALL_TARGET_INFO_URL,params,okhttpCommonCallBackDelet);
    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * Tracks one SwipeListLayout and keeps the shared set of open rows up to date when that layout
     * changes state.
     */
    public static class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            super();
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // Before this row is added, every other row in the set is closed with animation and
            // removed.
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的item的状态为Open，则close，然后移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {
                // Any status other than Open removes this row from the set.
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(broadcastReceiver);

    }


}
