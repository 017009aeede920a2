/*
 * Student home screen. A three-tab bottom bar swaps three fragments, tracked by tag, inside one
 * container. A location sign-in compares the student's one-shot GPS fix with the teacher's stored
 * point. Team-activity actions post to the server. HomeFragment reaches these Activity methods
 * through mPermissionInterface, and the sign-in chain (permission, location, distance check, post)
 * shares the chosen course through mStudentHomeBean. Every sign-in and team result, success or
 * failure, ends with a reload broadcast. Each resume also asks the server for the latest version
 * and shows an UpgradeDialog when it is newer.
 */
package com.example.plantech3.siji_teacher.student.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.Upgrade;
import com.example.plantech3.siji_teacher.bean.student.StudentHomeBean;
import com.example.plantech3.siji_teacher.common.BaseBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.common.UpgradeDialog;
import com.example.plantech3.siji_teacher.student.fragment.HomeFragment;
import com.example.plantech3.siji_teacher.student.fragment.PersonFragment;
import com.example.plantech3.siji_teacher.student.fragment.ServiceFragment;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.AppManager;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.bottombar.AnimationBottomBar;
import com.norlenix.android.androidcommonbaselibrary.bottombar.BottomItem;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.FastJsonUtil;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 学生端首页：日程、服务、我的 三个页签
 */
public class HomeActivity extends CommonBaseActivity {

    //首页日程刷新的广播（HomeFragment接收后重新加载当天日程）
    private static final String ACTION_RELOAD = "activity.broadcast.action";

    /**
     * These cached references are re-read from the FragmentManager by tag in
     * selectFragmentFunction, so the tag strings are what ties the fragments to these fields.
     */
    private CommonBaseFragment mHomeFragment;
    private CommonBaseFragment mServiceFragment;
    private CommonBaseFragment mPersonFragment;
    /**
     * The single container for all three fragments; organizeRequest also uses it as the anchor for
     * the loading view.
     */
    private FrameLayout mFlHomeContent;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
        // Only view lookups and the bottom bar are set up here; the fragments are added in
        // commonDelayFunction.
        initView();
    }

    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction() {
        initTableFragment();
    }

    /**
     * Adds all three fragments in one transaction with only the home tab visible. The null checks
     * stop a repeat call from adding duplicates. The tags used here must match those looked up in
     * selectFragmentFunction.
     */
    private void initTableFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mHomeFragment == null) {
            // The fragment receives mPermissionInterface, which lets it call back into this
            // Activity for sign-in and team actions.
            mHomeFragment = new HomeFragment(mPermissionInterface);
            fragmentTransaction.add(R.id.fl_home_content, mHomeFragment, "lHomeFragment");
            fragmentTransaction.show(mHomeFragment);
        }

        if (mServiceFragment == null) {
            mServiceFragment = new ServiceFragment();
            // The service fragment is stored under the tag "lFindFragment", and case 2 below finds
            // it by that tag.
            fragmentTransaction.add(R.id.fl_home_content, mServiceFragment, "lFindFragment");
            fragmentTransaction.hide(mServiceFragment);
        }

        if (mPersonFragment == null) {
            mPersonFragment = new PersonFragment();
            fragmentTransaction.add(R.id.fl_home_content, mPersonFragment, "lPersonFragment");
            fragmentTransaction.hide(mPersonFragment);
        }
        fragmentTransaction.commit();
    }

    private void initView() {
        mFlHomeContent = (FrameLayout) findViewById(R.id.fl_home_content);
        //底部导航
        AnimationBottomBar animationBottomBar = (AnimationBottomBar) findViewById(R.id.animation_bar);
        BottomItem home = new BottomItem(R.drawable.student_home_tab_normal, R.drawable.student_home_tab_select, "首页", 30, Color.parseColor("#878787"));
        BottomItem service = new BottomItem(R.drawable.student_home_tab_normal, R.drawable.student_home_tab_select, "服务", 30, Color.parseColor("#878787"));
        BottomItem my = new BottomItem(R.drawable.student_home_tab_normal, R.drawable.student_home_tab_select, "我的", 30, Color.parseColor("#878787"));
        // Items are added in the order home, service, mine, all with the same icons; this order
        // fixes the positions reported to the select listener.
        animationBottomBar.addItem(home).addItem(service).addItem(my).build();
        animationBottomBar.setSelectTextColor(Color.parseColor("#349ef7"));
        //开始选择导航
        animationBottomBar.setItemSelectListener(new AnimationBottomBar.OnItemSelectListener() {
            @Override
            public void onItemSelectListener(int position) {
                // The bar's positions are zero-based, while selectFragmentFunction expects 1..3:
                // position 0 becomes case 1 (home), 1 becomes 2, and 2 becomes 3.
                selectFragmentFunction(position + 1);
            }
        });
    }

    //选择显示碎片
    private void selectFragmentFunction(int statue) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mHomeFragment = (CommonBaseFragment) fragmentManager.findFragmentByTag("lHomeFragment");
        mServiceFragment = (CommonBaseFragment) fragmentManager.findFragmentByTag("lFindFragment");
        mPersonFragment = (CommonBaseFragment) fragmentManager.findFragmentByTag("lPersonFragment");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (statue) {
            case 1:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment(mPermissionInterface);
                    fragmentTransaction.add(R.id.fl_home_content, mHomeFragment, "lHomeFragment");
                }
                // The chosen fragment is shown and any other existing fragment is hidden; others
                // that are missing are simply skipped.
                fragmentTransaction.show(mHomeFragment);
                if (mServiceFragment != null) {
                    fragmentTransaction.hide(mServiceFragment);
                }
                if (mPersonFragment != null) {
                    fragmentTransaction.hide(mPersonFragment);
                }
                break;
            case 2:
                if (mServiceFragment == null) {
                    mServiceFragment = new ServiceFragment();
                    fragmentTransaction.add(R.id.fl_home_content, mServiceFragment, "lFindFragment");
                }
                fragmentTransaction.show(mServiceFragment);
                if (mHomeFragment != null) {
                    fragmentTransaction.hide(mHomeFragment);
                }
                if (mPersonFragment != null) {
                    fragmentTransaction.hide(mPersonFragment);
                }
                ((ServiceFragment) mServiceFragment).loadingNetDatasFunction();
                break;
            case 3:
                if (mHomeFragment != null) {
                    fragmentTransaction.hide(mHomeFragment);
                }
                if (mServiceFragment != null) {
                    fragmentTransaction.hide(mServiceFragment);
                }
                if (mPersonFragment == null) {
                    mPersonFragment = new PersonFragment();
                    fragmentTransaction.add(R.id.fl_home_content, mPersonFragment, "lPersonFragment");
                }
                fragmentTransaction.show(mPersonFragment);
                ((PersonFragment) mPersonFragment).loadingLoacation();
                break;
            default:
                break;
        }
        // A single commit applies the add, show and hide steps together.
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just at launch, so returning to this screen can show the
        // upgrade dialog again.
        upgrade();
    }

    /**
     * Double-back-to-exit flag: while true, the next back press only arms the exit.
     */
    boolean firstBackPress = true;

    @Override
    public void onBackPressed() {
        // The first press shows a hint and arms the exit; a timer re-arms the flag after 2000 ms
        // on its own thread. A second press inside that window goes to AppManager.finishAll
        // instead of the default back handling.
        if (firstBackPress) {
            firstBackPress = false; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    firstBackPress = true; // 取消退出
                }
            }, 2000); // 2秒后恢复状态，需重新按两次才退出
        } else {
            AppManager.finishAll();
        }
    }

    /**
     * 需要认证身份的提示框，和老师端相同
     */
    public static void showDialog(Context context) {
        // Delegates to the teacher home screen, so both sides show the same prompt.
        TeacherHomeActivity.showDialog(context);
    }

    /**
     * The request code that onRequestPermissionsResult checks before going on to location.
     */
    public static int REQUEST_LOCATION = 0x01;
    //签到的课程
    private StudentHomeBean mStudentHomeBean;

    //定位回调：与老师点名时的位置距离在范围内才签到
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A non-zero error code means there is no usable fix. On each path that does not post,
            // the loading view opened for sign-in is closed here.
            if (aMapLocation.getErrorCode() != 0) {
                CommonLoadingUtils.getInstance().closeFunction();
                ToastUtils.show("定位失败", mContext);
                return;
            }
            double lati = aMapLocation.getLatitude();
            double lon = aMapLocation.getLongitude();
            // Missing teacher coordinates are treated the same as being out of range.
            if (TextUtils.isEmpty(mStudentHomeBean.tlati) || TextUtils.isEmpty(mStudentHomeBean.tlon)) {
                CommonLoadingUtils.getInstance().closeFunction();
                ToastUtils.show("不在教室范围中", mContext);
                return;
            }
            // The teacher's coordinates arrive as strings and are parsed here. The straight-line
            // distance must be under 15 m: a fix 20 m away shows "不在教室范围中" and sends nothing.
            LatLng latLngT = new LatLng(Double.parseDouble(mStudentHomeBean.tlati), Double.parseDouble(mStudentHomeBean.tlon));
            float distance = AMapUtils.calculateLineDistance(new LatLng(lati, lon), latLngT);
            if (distance < 15) {
                // On this path the loading view stays open; resultCallBack closes it when the post
                // returns.
                addSignInfo(mStudentHomeBean, lati, lon);
            } else {
                CommonLoadingUtils.getInstance().closeFunction();
                ToastUtils.show("不在教室范围中", mContext);
            }
        }
    };

    /**
     * Stores the course first so the listener can read it when the fix arrives. Each sign-in
     * builds a new client set to one-shot, latest fix, mock locations disabled, high accuracy.
     */
    private void getPositioning(StudentHomeBean bean) {
        mStudentHomeBean = bean;
        AMapLocationClient locationClient = new AMapLocationClient(mContext);
        locationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);
        locationOption.setMockEnable(false);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Callbacks the home fragment uses to reach Activity methods. They cover permission, sign-in,
     * and the team actions, which build their params and post through organizeRequest.
     */
    public interface PermissionInterface {
        //请求地图定位权限
        void requestPermission(String permission, String rationale, int requestCode, StudentHomeBean bean);

        //定位签到
        void getPositioning(StudentHomeBean bean);

        //完成活动
        void finishActivity(String uuid, String typename, String realname, String partneruuid);

        //同意或不同意组队 1同意 2不同意
        void acceptActivity(String uuid, String flag);

        //向他人发出组队邀请，按选中的时间和地点
        void chooseTime(String activityuuid, String starttime, String endtime, String address, String uuid);

        //删除活动
        void deletActivity(View view, String uuid, String typename, String realname, String partneruuid);

        //取消组队
        void cancleGroup(View view, String uuid, String typename, String realname, String partneruuid);
    }

    /**
     * 使用接口的方式来实现Activity中方法片段间的调用
     */
    public PermissionInterface mPermissionInterface = new PermissionInterface() {
        @Override
        public void requestPermission(String permission, String rationale, int requestCode, StudentHomeBean bean) {
            // The course is saved before asking, so that when a grant arrives
            // onRequestPermissionsResult can start location for it.
            mStudentHomeBean = bean;
            HomeActivity.this.requestPermission(permission, rationale, requestCode);
        }

        @Override
        public void getPositioning(StudentHomeBean bean) {
            HomeActivity.this.getPositioning(bean);
        }

        @Override
        public void finishActivity(String uuid, String typename, String realname, String partneruuid) {
            // Finish, delete and cancel share organizeParams and differ only in their URL and
            // success text.
            organizeRequest(CommonUrl.FINISH_ACTIVITY_URL, organizeParams(uuid, typename, realname, partneruuid), "活动已完成");
        }

        @Override
        public void acceptActivity(String uuid, String flag) {
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            params.put("uuid", uuid);
            params.put("flag", flag);
            // flag "1" gives the accepted text; any other value gets the refusal text.
            organizeRequest(CommonUrl.ACCEPT_ORGANIZE_URL, params, "1".equals(flag) ? "已同意组队" : "已拒绝组队");
        }

        @Override
        public void chooseTime(String activityuuid, String starttime, String endtime, String address, String uuid) {
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            params.put("activityuuid", activityuuid);
            params.put("starttime", starttime);
            params.put("endtime", endtime);
            params.put("address", address);
            params.put("uuid", uuid);
            organizeRequest(CommonUrl.INVITE_GROUP_URL, params, "邀请已发送");
        }

        @Override
        public void deletActivity(View view, String uuid, String typename, String realname, String partneruuid) {
            organizeRequest(CommonUrl.DELET_ACTIVITY_URL, organizeParams(uuid, typename, realname, partneruuid), "删除成功");
        }

        @Override
        public void cancleGroup(View view, String uuid, String typename, String realname, String partneruuid) {
            organizeRequest(CommonUrl.CANCLE_GROUP_URL, organizeParams(uuid, typename, realname, partneruuid), "已取消组队");
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_LOCATION continues here. A grant starts location for the course saved by
        // requestPermission. A denial, or an empty result from a cancelled request, closes the
        // loading view.
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPositioning(mStudentHomeBean);
            } else {
                //没有定位权限，关闭签到时打开的进度框
                CommonLoadingUtils.getInstance().closeFunction();
            }
        }
    }

    /**
     * If the user has denied before, a rationale dialog comes first: confirming asks again, and
     * cancelling closes the loading view. Otherwise the permission is requested directly.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(rationale)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonLoadingUtils.getInstance().closeFunction();
                        }
                    })
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    //学生签到
    private void addSignInfo(StudentHomeBean bean, double lati, double lon) {
        // ConcurrentHashMap rejects null values, so appending "" turns a null course id into the
        // text "null" instead of throwing. The coordinates are sent as decimal strings.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("syllabusid", bean.syuuid + "");
        params.put("syllabusac", bean.sacuuid + "");
        params.put("useruuid", CommonUserHelper.getUserModel().uuid);
        params.put("lati", lati + "");
        params.put("lon", lon + "");
        // This uses the same resultCallBack as the team actions, so a sign-in result also triggers
        // the reload broadcast.
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_SIGN_INFO_URL, params, resultCallBack("签到成功"));
    }

    //组队活动的参数：活动、活动名称、自己的名字、组队人
    private ConcurrentHashMap<String, String> organizeParams(String uuid, String typename, String realname, String partneruuid) {
        // typename and realname are turned into strings for the same null reason. uuid and
        // partneruuid are put as given, so they must not be null, since ConcurrentHashMap throws
        // on null values.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("uuid", uuid);
        params.put("typename", typename + "");
        params.put("realname", realname + "");
        params.put("partneruuid", partneruuid);
        return params;
    }

    private void organizeRequest(String url, ConcurrentHashMap<String, String> params, String successText) {
        // The loading view shown over the home container is closed by the shared callback in both
        // outcomes.
        CommonLoadingUtils.getInstance().showLoading(mFlHomeContent);
        OkhttpCommonClient.sentPostRequest(url, params, resultCallBack(successText));
    }

    /**
     * 签到、组队操作的返回：成功后提示并重新加载首页日程，失败时提示服务器的信息
     */
    private OkhttpCommonCallBack resultCallBack(final String successText) {
        // Code "1000" shows successText; any other code shows the server's message.
        return new OkhttpCommonCallBack() {
            @Override
            public void onSuccess(Object object) {
                CommonLoadingUtils.getInstance().closeFunction();
                // The callback is built without a target class, so it converts object.toString()
                // into a BaseBean itself.
                BaseBean baseBean = FastJsonUtil.toBean(object.toString(), BaseBean.class);
                if ("1000".equals(baseBean.getCode())) {
                    ToastUtils.show(successText, mContext);
                } else {
                    ToastUtils.show(baseBean.message, mContext);
                }
                // The reload is broadcast after every outcome, including failure, so the home
                // schedule refreshes either way.
                sendBroadcast(new Intent(ACTION_RELOAD));
            }

            @Override
            public void onFaile(Object object) {
                CommonLoadingUtils.getInstance().closeFunction();
                // The failure object is cast to OkhttpException and its exception text is shown.
                ToastUtils.show(((OkhttpException) object).exception, mContext);
                sendBroadcast(new Intent(ACTION_RELOAD));
            }
        };
    }

    /**
     * Built with Upgrade.class, so onSuccess receives an already-parsed Upgrade.
     */
    OkhttpCommonCallBack okhttpCommonCallBackUpgrade = new OkhttpCommonCallBack(Upgrade.class) {
        @Override
        public void onSuccess(Object object) {
            Upgrade upgrade = (Upgrade) object;
            PackageInfo info = null;
            try {
                info = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Compares the installed versionCode with the server's string parsed as an int.
            // Installed 5 against server "6" shows the dialog; an equal or lower server version
            // does nothing.
            if (info.versionCode < Integer.parseInt(upgrade.versionCode)) {
                // The dialog gets this Activity as its context, so confirming starts the browser
                // from here.
                UpgradeDialog upgradeDialog = new UpgradeDialog(HomeActivity.this, upgrade.url, upgrade.changes);
                upgradeDialog.show();
            }
        }

        // A failed version check is ignored.
        @Override
        public void onFaile(Object object) {

        }
    };

    //获取升级版本信息
    private void upgrade() {
        // The result of this GET request goes to okhttpCommonCallBackUpgrade.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("platform", "0");
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_UPGRADE_LATEST, params, okhttpCommonCallBackUpgrade);
    }
}
