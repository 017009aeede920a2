/*
 * Acts as the entry screen with register and login buttons, checks for a newer app version, and
 * turns the back button into a press-twice-to-exit. upgrade sends a GET request with platform "0"
 * from commonInitView and again on every onResume. upgradeCallBack compares the server's
 * versionCode with the installed one and shows UpgradeDialog when the server's is higher.
 */
package com.example.plantech3.siji_teacher.welcom.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.Upgrade;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.common.UpgradeDialog;
import com.norlenix.android.androidcommonbaselibrary.activity.AppManager;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class LoginActivity extends CommonBaseActivity {
    private TextView tvRegist;

    /**
     * 登录
     */
    private Button btnLogin;


    private RelativeLayout mRootRelativeLayout;



    @Override
    protected void getAllIntentExtraDatas(Intent intent) {
        //隐藏手机状态条
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature only takes effect before the content view is set, so this hook has
        // to run before the layout is inflated; the fullscreen flag hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_login_layout;
    }

    @Override
    protected void commonInitView(View baseEntranceView) {
        tvRegist = (TextView) findViewById(R.id.tv_regist);
        btnLogin = (Button) findViewById(R.id.btn_login);
        mRootRelativeLayout = (RelativeLayout) findViewById(R.id.layout);

        // Also asks the root view to hide the status bar through its system UI visibility.
        mRootRelativeLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        upgrade();
    }

    @Override
    protected void commonFunction() {
        tvRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
                // InputPassWordActivity leaves out its extra field pair when the id_name it
                // receives is "1".
                intent.putExtra("id_value","1");
                intent.putExtra("id_name","1");
                intent.putExtra("name_value","1");
                intent.putExtra("name_value","1");
                startActivity(intent);
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, LoginTwoActivity.class);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the version check each time the screen returns to the foreground, so the dialog
        // can appear again.
        upgrade();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void commonDelayFunction() {

    }



    private void upgrade(){
        ConcurrentHashMap<String, String> concurrentHashMap = new ConcurrentHashMap<>();
        concurrentHashMap.put("platform", "0");

        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_UPGRADE_LATEST, concurrentHashMap, upgradeCallBack);
    }


    OkhttpCommonCallBack upgradeCallBack=new OkhttpCommonCallBack(Upgrade.class) {
        @Override
        public void onSuccess(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            Upgrade bean= (Upgrade)obj;
            PackageManager manager = getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // An installed versionCode of 5 against a server value of "6" gives 5 < 6 and opens
            // the dialog; equal or lower server values do nothing.
            if(info.versionCode<Integer.parseInt(bean.versionCode)){
                new UpgradeDialog(LoginActivity.this, bean.url, bean.changes).show();
            }



        }

        @Override
        public void onFaile(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
        }
    };



    /**
     * True while no exit is pending; the first back press clears it, and a Timer thread sets it
     * back to true after 2000 ms.
     */
    boolean firstBackPress = true;

    @Override
    public void onBackPressed() {
        // Pressing back again within 2 seconds (e.g. at 1.5 s) ends every activity through
        // AppManager.finishAll; pressing at 2.5 s only shows the toast again.
        if (firstBackPress) {
            firstBackPress = false;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    firstBackPress = true;
                }
            }, 2000);
        } else {
            AppManager.finishAll();
        }
    }
}
