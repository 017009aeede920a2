/*
 * Shows the signed-in user's order statistics. The name and avatar come from the cached user
 * model, and one GET request fills the counters, an overall completion percentage and two
 * display-only rating bars. The request is sent from commonFunction, after commonInitView has
 * looked up every view the callback writes to.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.AppraiseBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.weight.RatingBarView;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.concurrent.ConcurrentHashMap;

//服务评价
public class AppraiseActivity extends CommonBaseActivity {
    private TextView tv_title;
    private ImageView iv_left;
    private TextView tvAllNum;
    private TextView tvMarks;
    private TextView tvName;
    private CircleImageView headPic;

    private TextView tvOrderNum;
    private TextView tvEntrustNum;
    private TextView tvOrderFinishNum;
    private TextView tvEntrustFinishNum;

    private RatingBarView ratingBarView2;
    private RatingBarView ratingBarView3;

    /**
     * All counts arrive as strings and are parsed with Integer.parseInt, so a non-numeric value
     * throws inside this callback.
     */
    OkhttpCommonCallBack okhttpCommonCallBack=new OkhttpCommonCallBack(AppraiseBean.class) {
        @Override
        public void onSuccess(Object o) {
            AppraiseBean appraiseBean=(AppraiseBean)o;
           // The total is the sum of the serve and part-time counts, e.g. 2 + 1 = 3 orders.
           int all=Integer.parseInt(appraiseBean.servecnt)+Integer.parseInt(appraiseBean.parttimecnt);
            tvAllNum.setText("共计："+all+"单");
            tvOrderNum.setText(appraiseBean.servecnt);
            tvOrderFinishNum.setText(appraiseBean.servefinishcnt);
            tvEntrustNum.setText(appraiseBean.parttimecnt);
            tvEntrustFinishNum.setText(appraiseBean.parttimefinishcnt);
            int finishNum=Integer.parseInt(appraiseBean.servefinishcnt)+Integer.parseInt(appraiseBean.parttimefinishcnt);
            // When nothing is finished, 0 is written directly. This also keeps a zero total out of
            // the division, where 0/0 would give NaN and new BigDecimal would throw.
            if(finishNum>0) {
                // The ratio is rounded half-up to two decimals before it is scaled. For example, 2
                // finished of 3 gives 0.666…, which rounds to 0.67 and is multiplied by 100 for
                // display.
                double marks = (float) finishNum * 1.0 / all;
                BigDecimal b = new BigDecimal(marks);
                marks = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                tvMarks.setText("完成度：" + (marks*100)+"%");
            }else{
                tvMarks.setText("完成度：" + 0+"%");
            }
            // Each bar is set from its matching evaluation count, with false as the second
            // argument.
            ratingBarView2.setStar(Integer.parseInt(appraiseBean.serveevaluatecnt),false);
            ratingBarView3.setStar(Integer.parseInt(appraiseBean.parttimeevaluatecnt),false);
        }

        @Override
        public void onFaile(Object o) {
            Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_appraise;
    }

    @Override
    protected void commonInitView(View contentView) {
        iv_left = (ImageView) findViewById(R.id.left_image);
        tv_title = (TextView) findViewById(R.id.tv_base_header_title);
        tvAllNum = (TextView) findViewById(R.id.all_num);
        tvMarks = (TextView) findViewById(R.id.tv_marks);

        headPic = (CircleImageView) findViewById(R.id.head_pic);
        tvName = (TextView) findViewById(R.id.tv_name);


        tvEntrustFinishNum = (TextView) findViewById(R.id.entrust_finish_num);
        tvEntrustNum = (TextView) findViewById(R.id.entrust_num);
        tvOrderFinishNum = (TextView) findViewById(R.id.order_finish_num);
        tvOrderNum = (TextView) findViewById(R.id.order_num);

        ratingBarView2 = (RatingBarView) findViewById(R.id.rat2);
        ratingBarView3 = (RatingBarView) findViewById(R.id.rat3);
        // Both rating bars are made non-clickable, so they only display values.
        ratingBarView2.setClickable(false);
        ratingBarView3.setClickable(false);

    }

    @Override
    protected void commonFunction() {
        iv_left.setVisibility(View.VISIBLE);
        tv_title.setText("服务评价");
        // The avatar is loaded through CommonGlideUtils, with normal_headpic as the default image.
        CommonGlideUtils.showImageView(this, R.mipmap.normal_headpic, CommonUserHelper.getUserModel().headimg, headPic);
        tvName.setText(CommonUserHelper.getUserModel().realname);
        getInfoDate();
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

    private void getInfoDate(){
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("useruuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_MY_SERVE_AND_PARTTIME_INFO_URL, params, okhttpCommonCallBack);
    }
}
