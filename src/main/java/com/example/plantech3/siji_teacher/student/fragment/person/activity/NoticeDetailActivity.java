/*
 * Shows one message notice passed in by NoticeActivity under the intent key "bean": its title,
 * sender name, sender picture, content and time. commonInitView binds the views and picks the
 * background by the user's identity. commonFunction then fills the views from the bean and wires
 * the back arrow.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.NoticeBean;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 消息通知详情
 */
public class NoticeDetailActivity extends CommonBaseActivity {
    private ImageView ivBack;
    private TextView Title;
    private TextView tvContent,tvTime,tvTitle;
    private RelativeLayout layout_title;
    private LinearLayout layout;
    private CircleImageView notice_pic;
    private TextView notice_title;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void commonInitView(View view) {
            ivBack = (ImageView) findViewById(R.id.left_image);
            Title = (TextView) findViewById(R.id.tv_base_header_title);
            tvContent = (TextView) findViewById(R.id.tv_text);
            tvTime = (TextView) findViewById(R.id.tv_time);
            notice_title=(TextView)findViewById(R.id.notice_title);
            tvTitle =(TextView)findViewById(R.id.tv_title);
            layout = (LinearLayout)findViewById(R.id.layout);
            layout_title = (RelativeLayout) findViewById(R.id.layout_title);
            notice_pic=(CircleImageView)findViewById(R.id.notice_pic);
            // Same identity rule as the notice list, so both screens match: "2" gives the theme
            // colour, anything else the themecolor drawable.
            if ("2".equals(CommonUserHelper.getUserModel().identity)){
                layout.setBackgroundResource(R.color.theme);
                layout_title.setBackgroundResource(R.color.theme);
            }else{
                layout.setBackgroundResource(R.drawable.themecolor);
                layout_title.setBackgroundResource(R.drawable.themecolor);
            }
    }

    @Override
    protected void commonFunction() {
        Title.setText("消息通知");
        ivBack.setVisibility(View.VISIBLE);
        // The extra is read here directly; a missing "bean" extra leaves model null and the field
        // reads that follow throw.
        NoticeBean model = (NoticeBean) getIntent().getSerializableExtra("bean");
        tvTitle.setText(model.title);
        notice_title.setText(model.createusername);
        // A messagetype equal to 1 shows the default head picture and any other value the app
        // icon. messagetype must be non-null because equals is called on it.
        if (model.messagetype.equals(1)){
            notice_pic.setImageResource(R.mipmap.normal_headpic);
        }else{
            notice_pic.setImageResource(R.mipmap.app_icon);
        }
        // When an avatar URL is present, CommonGlideUtils loads it into the same view, also
        // passing normal_headpic, and so replaces the picture chosen above.
        if (model.createuseravatar!=null){
            CommonGlideUtils.showImageView(this,R.mipmap.normal_headpic,model.createuseravatar,notice_pic);
        }
        tvContent.setText(model.content);
        // createtime must parse as a long. It is formatted with DateUtils.ms2Date2, a different
        // formatter from the list's ms2Date.
        tvTime.setText(DateUtils.ms2Date2(Long.parseLong(model.createtime)));
        // Only the arrow image closes this screen, unlike the list screen where the whole back
        // area does.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
}
