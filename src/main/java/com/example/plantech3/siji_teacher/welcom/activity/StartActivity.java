/*
 * Shows a splash layout for two seconds and then routes on the stored user model. No saved uuid
 * leads to LoginActivity, an empty password to LoginTwoActivity, identity "2" to
 * TeacherHomeActivity and any other identity to CommonLoginActivity. Each route finishes the
 * splash, so back does not return to it.
 */
package com.example.plantech3.siji_teacher.welcom.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

public class StartActivity extends CommonBaseActivity {
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and the delayed run happens on the UI thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_start_layout;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {

    }

    @Override
    protected void commonFunction() {
        // Splash delay of 2000 ms before routing. Pending callbacks are removed in onDestroy, so
        // nothing fires if this activity is closed first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toLogion();
            }
        },2000);

    }
    private void toLogion(){
        // A null model and an empty uuid both count as logged out.
        String userToken = CommonUserHelper.getUserModel()==null?null:CommonUserHelper.getUserModel().uuid;
        if(TextUtils.isEmpty(userToken)){
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
            finish();
        }else{
            // The model is non-null here because its uuid was non-empty. A null password is not
            // equal to "", so it falls through to the identity check.
            if("".equals(CommonUserHelper.getUserModel().password)){
                Intent intent = new Intent(this,LoginTwoActivity.class);
                startActivity(intent);
                finish();
            }else{
               if("2".equals(CommonUserHelper.getUserModel().identity)){
                   Intent intent = new Intent(this,TeacherHomeActivity.class);
                   startActivity(intent);
                   finish();
               }else {
                   Intent intent = new Intent(this,CommonLoginActivity.class);
                   startActivity(intent);
                   finish();
               }

            }

        }
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
