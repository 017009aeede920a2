/*
 * Runs the teacher's home screen: three fragments share one container and are switched by the
 * animated bottom bar or the tab rows, with one shown at a time. Setup checks for an app upgrade,
 * sets the push alias to the user's uuid, and registers a receiver for two status broadcasts. If
 * the user has a uuid but no real name, it asks for identity verification. The course fragment
 * drives roll call through PermissionInterface: the activity takes one location fix, measures the
 * distance to the classroom coordinates in the stored TeacherHomeBean, and posts a roll-call
 * record when in range.
 */
package com.example.plantech3.siji_teacher.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.Location;
import com.example.plantech3.siji_teacher.bean.Upgrade;
import com.example.plantech3.siji_teacher.bean.teacher.TeacherHomeBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.common.UpgradeDialog;
import com.example.plantech3.siji_teacher.teacher.fragment.CourseFragment;
import com.example.plantech3.siji_teacher.teacher.fragment.ManageFragment;
import com.example.plantech3.siji_teacher.teacher.fragment.TeacherMyFragment;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.status.student.StatusStudentNameActivity;
import com.google.gson.Gson;
import com.norlenix.android.androidcommonbaselibrary.activity.AppManager;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.bottombar.AnimationBottomBar;
import com.norlenix.android.androidcommonbaselibrary.bottombar.BottomItem;
import com.norlenix.android.androidcommonbaselibrary.execut.ExecutorFunction;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.LogUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class TeacherHomeActivity extends CommonBaseActivity {

    /**
     * These three fields are re-read from the FragmentManager by tag on every switch, so after a
     * switch they point at the attached instances.
     */
    private CommonBaseFragment mCourseFragment;
    private CommonBaseFragment mManageFragment;
    private CommonBaseFragment mTeacherMyFragment;
    private FrameLayout mFlHomeContent;
    /**
     * Tab row views for the course, manage and my tabs; setTabBarStatue recolours their icons and
     * text.
     */
    private LinearLayout mLlHomeTabHome;
    private ImageView mIvHomeTabHome;
    private TextView mTvHomeTabHome;
    private LinearLayout mLlHomeTabFind;
    private ImageView mIvHomeTabFind;
    private TextView mTvHomeTabFind;
    private LinearLayout mLlHomeTabMy;
    private ImageView mIvHomeTabMy;
    private TextView mTvHomeTabMy;
    private LinearLayout mLlHomeTabMsg;
    private ImageView mIvHomeTabMsg;
    private TextView mTvHomeTabMsg;
    /**
     * Created and registered in commonDelayFunction; onDestroy unregisters it only when it is
     * non-null.
     */
    private HomeReciver mHomeReciver;
    /**
     * Root view whose system UI visibility HomeReciver changes.
     */
    private LinearLayout mRootLinearLayout;
    private RelativeLayout layout;

    @Override
    protected int getCommonLayoutId() {
        // This layout must contain every id looked up in initView, including fl_home_content,
        // which hosts all three fragments.
        return R.layout.activity_teacher_home;
    }

    @Override
    @RequiresApi(api = 21)
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
        initView();
        upgrade();
        // Registers the current user's uuid as the push alias, using sequence number 0.
        JPushInterface.setAlias(mContext, 0, CommonUserHelper.getUserModel().uuid);
    }

    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction() {
        // setTabBarStatue uses the tab views found by initView, so initView must already have run.
        // Starting at state 1 matches the course fragment, which initTableFragment shows first.
        initTableFragment();
        setTabBarClickListerner();
        setTabBarStatue(1);
        //注册状态栏显示/隐藏广播
        IntentFilter mHomeReciverIntentFilter = new IntentFilter("show_statue");
        // The receiver handles only these two custom actions, show_statue and hidd_statue.
        mHomeReciverIntentFilter.addAction("hidd_statue");
        mHomeReciver = new HomeReciver();
        registerReceiver(mHomeReciver, mHomeReciverIntentFilter);

        // An empty uuid ends setup here, so the real-name check and dialog run only for a user
        // with a uuid.
        if(TextUtils.isEmpty(CommonUserHelper.getUserModel().uuid)){
            return;
        }
        if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)) {
            showDialog(mContext);
        }
    }

    /**
     * Adds all three fragments in one transaction: course shown, the other two hidden. Each is
     * tagged lHomeFragment, lFindFragment or lPersonFragment, and selectFragmentFunction finds
     * them by these tags, so the tags must match in both places. The null checks keep a field that
     * is already set from being added a second time.
     */
    private void initTableFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mCourseFragment == null) {
            // CourseFragment gets mPermissionInterface so it can ask this activity for permission
            // and positioning. That field is set by its initializer at construction, before any
            // lifecycle hook runs.
            mCourseFragment = new CourseFragment(mPermissionInterface);
            fragmentTransaction.add(R.id.fl_home_content, mCourseFragment, "lHomeFragment");
            fragmentTransaction.show(mCourseFragment);
        }

        if (mManageFragment == null) {
            mManageFragment = new ManageFragment();
            fragmentTransaction.add(R.id.fl_home_content, mManageFragment, "lFindFragment");
            fragmentTransaction.hide(mManageFragment);
        }

        if (mTeacherMyFragment == null) {
            mTeacherMyFragment = new TeacherMyFragment();
            fragmentTransaction.add(R.id.fl_home_content, mTeacherMyFragment, "lPersonFragment");
            fragmentTransaction.hide(mTeacherMyFragment);
        }
        // One commit applies the add, show and hide steps together.
        fragmentTransaction.commit();
    }

    /**
     * Finds the container and the tab rows, then builds the animated bottom bar. Its item
     * positions 0, 1 and 2 map to fragment states 1, 2 and 3.
     */
    private void initView() {
        mRootLinearLayout = (LinearLayout) findViewById(R.id.ll_home_main_roor_view);
        //声明底部tab选项卡
        mFlHomeContent = (FrameLayout) findViewById(R.id.fl_home_content);
        mLlHomeTabHome = (LinearLayout) findViewById(R.id.ll_home_tab_home);
        mIvHomeTabHome = (ImageView) findViewById(R.id.iv_home_tab_home);
        mTvHomeTabHome = (TextView) findViewById(R.id.tv_home_tab_home);
        mLlHomeTabFind = (LinearLayout) findViewById(R.id.ll_home_tab_find);
        mIvHomeTabFind = (ImageView) findViewById(R.id.iv_home_tab_find);
        mTvHomeTabFind = (TextView) findViewById(R.id.tv_home_tab_find);
        mLlHomeTabMy = (LinearLayout) findViewById(R.id.ll_home_tab_my);
        mIvHomeTabMy = (ImageView) findViewById(R.id.iv_home_tab_my);
        mTvHomeTabMy = (TextView) findViewById(R.id.tv_home_tab_my);

        final AnimationBottomBar animationBottomBar = (AnimationBottomBar) findViewById(R.id.animation_bar);

        // The item setup is wrapped so that a failure while building the bar, such as
        // Color.parseColor rejecting a string, is only printed and the select listener is still
        // attached.
        try {
            BottomItem home = new BottomItem(R.mipmap.course_normal, R.mipmap.course_select, "课程", 30, Color.parseColor("#ffffff"));
            BottomItem msg = new BottomItem(R.mipmap.manage_noral, R.mipmap.manage_select, "教务管理", 30, Color.parseColor("#ffffff"));
            BottomItem my = new BottomItem(R.mipmap.teacher_normal, R.mipmap.teacher_select, "我的", 30, Color.parseColor("#ffffff"));
            // The order of addItem calls fixes the positions the listener reports: course 0,
            // manage 1, my 2.
            animationBottomBar.addItem(home).addItem(msg).addItem(my).build();
            animationBottomBar.setSelectTextColor(Color.parseColor("#26cb8c"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        //开始选择导航
        animationBottomBar.setItemSelectListener(new AnimationBottomBar.OnItemSelectListener() {
            @Override
            public void onItemSelectListener(int position) {
                LogUtils.d("onItemSelectListener: position" + position);
                // The position plus one gives the state for selectFragmentFunction. For example,
                // tapping the second item reports position 1 and shows the manage fragment. Only
                // the fragment is switched here; the LinearLayout tab rows are recoloured only by
                // their own click listeners.
                switch (position) {
                    case 0:
                        selectFragmentFunction(1);
                        break;
                    case 1:
                        selectFragmentFunction(2);
                        break;
                    case 2:
                        selectFragmentFunction(3);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Each row first recolours the tab rows, then switches the fragment using the same state
     * number: 1 is course, 2 is manage, 3 is my.
     */
    private void setTabBarClickListerner() {
        mLlHomeTabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabBarStatue(1);
                selectFragmentFunction(1);
            }
        });
        mLlHomeTabFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabBarStatue(2);
                selectFragmentFunction(2);
            }
        });
        mLlHomeTabMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabBarStatue(3);
                selectFragmentFunction(3);
            }
        });
    }

    /**
     * 设置底部选择栏
     */
    private void setTabBarStatue(int statue) {
        // Each case gives exactly one tab its selected icon and btncolor text, and the other two
        // their normal icon and colour. States outside 1 to 3 leave every row unchanged.
        switch (statue) {
            case 1:
                mIvHomeTabHome.setImageResource(R.mipmap.course_select);
                mTvHomeTabHome.setTextColor(getResources().getColor(R.color.btncolor));
                mIvHomeTabFind.setImageResource(R.mipmap.manage_noral);
                mTvHomeTabFind.setTextColor(getResources().getColor(R.color.HomeTabBarTextNormalColor));
                mIvHomeTabMy.setImageResource(R.mipmap.teacher_normal);
                mTvHomeTabMy.setTextColor(getResources().getColor(R.color.HomeTabBarTextNormalColor));
                break;
            case 2:
                mIvHomeTabHome.setImageResource(R.mipmap.course_normal);
                mTvHomeTabHome.setTextColor(getResources().getColor(R.color.HomeTabBarTextNormalColor));
                mIvHomeTabFind.setImageResource(R.mipmap.manage_select);
                mTvHomeTabFind.setTextColor(getResources().getColor(R.color.btncolor));
                mIvHomeTabMy.setImageResource(R.mipmap.teacher_normal);
                mTvHomeTabMy.setTextColor(getResources().getColor(R.color.HomeTabBarTextNormalColor));
                break;
            case 3:
                mIvHomeTabHome.setImageResource(R.mipmap.course_normal);
                mTvHomeTabHome.setTextColor(getResources().getColor(R.color.HomeTabBarTextNormalColor));
                mIvHomeTabFind.setImageResource(R.mipmap.manage_noral);
                mTvHomeTabFind.setTextColor(getResources().getColor(R.color.HomeTabBarTextNormalColor));
                mIvHomeTabMy.setImageResource(R.mipmap.teacher_select);
                mTvHomeTabMy.setTextColor(getResources().getColor(R.color.btncolor));
                break;
            default:
                break;

        }

    }

    //选择显示碎片
    private void selectFragmentFunction(int statue) {
        // Reading the fragments back by tag picks up instances the FragmentManager already holds,
        // for example ones it restored after the activity was recreated. A new instance is created
        // only when its tag is absent.
        FragmentManager fragmentManager = getSupportFragmentManager();
        mCourseFragment = (CommonBaseFragment) fragmentManager.findFragmentByTag("lHomeFragment");
        mManageFragment = (CommonBaseFragment) fragmentManager.findFragmentByTag("lFindFragment");
        mTeacherMyFragment = (CommonBaseFragment) fragmentManager.findFragmentByTag("lPersonFragment");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Each case shows the chosen fragment, adding a new one if its tag was not found, and
        // hides each of the other two that exists.
        switch (statue) {
            case 1:
                if (mCourseFragment == null) {
                    mCourseFragment = new CourseFragment(mPermissionInterface);
                    fragmentTransaction.add(R.id.fl_home_content, mCourseFragment, "lHomeFragment");
                    fragmentTransaction.show(mCourseFragment);
                } else {
                    fragmentTransaction.show(mCourseFragment);
                }

                if (mManageFragment != null) {
                    fragmentTransaction.hide(mManageFragment);
                }

                if (mTeacherMyFragment != null) {
                    fragmentTransaction.hide(mTeacherMyFragment);
                }
                break;
            case 2:
                if (mManageFragment == null) {
                    mManageFragment = new ManageFragment();
                    fragmentTransaction.add(R.id.fl_home_content, mManageFragment, "lFindFragment");
                    fragmentTransaction.show(mManageFragment);
                } else {
                    fragmentTransaction.show(mManageFragment);
                }

                if (mCourseFragment != null) {
                    fragmentTransaction.hide(mCourseFragment);
                }

                if (mTeacherMyFragment != null) {
                    fragmentTransaction.hide(mTeacherMyFragment);
                }

                ((ManageFragment)mManageFragment).loadingNetDatasFunction();
                break;
            case 3:

                if (mCourseFragment != null) {
                    fragmentTransaction.hide(mCourseFragment);
                }

                if (mManageFragment != null) {
                    fragmentTransaction.hide(mManageFragment);
                }

                if (mTeacherMyFragment == null) {
                    mTeacherMyFragment = new TeacherMyFragment();
                    fragmentTransaction.add(R.id.fl_home_content, mTeacherMyFragment, "lPersonFragment");
                    fragmentTransaction.show(mTeacherMyFragment);
                } else {
                    fragmentTransaction.show(mTeacherMyFragment);
                }

                ((TeacherMyFragment)mTeacherMyFragment).loadingLoacation();
                break;
            default:
                break;
        }
        // One commit applies every add, show and hide of the chosen case. An unknown state commits
        // an empty transaction.
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is created only in commonDelayFunction, so it may not exist here, and
        // unregistering is guarded.
        if (mHomeReciver != null) {
            unregisterReceiver(mHomeReciver);
        }
    }

    /**
     * Reacts to the two actions registered in commonDelayFunction by passing View.VISIBLE or
     * View.INVISIBLE to setSystemUiVisibility on the root view. Any other action is only logged.
     */
    public class HomeReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d("statue " + action);
            if (TextUtils.equals(action, "show_statue")) {
                //显示状态
                mRootLinearLayout.setSystemUiVisibility(View.VISIBLE);
            } else if (TextUtils.equals(action, "hidd_statue")) {
                mRootLinearLayout.setSystemUiVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The upgrade check repeats each time the activity resumes, so the dialog can reappear as
        // long as the server reports a higher version code.
        upgrade();
    }

    /**
     * Builds a one-element set holding the current user's uuid.
     */
    private static Set<String> setUserTags() {
        Set<String> tags = new HashSet<>();
        tags.add(CommonUserHelper.getUserModel().uuid);
        return tags;
    }

    /**
     * Exit latch: while it is true, the next back press only warns; while it is false, a press
     * exits.
     */
    boolean firstBackPress = true;

    @Override
    public void onBackPressed() {
        // The first press clears the latch, shows a toast and schedules a Timer task that sets the
        // latch back after 2000 ms. A second press inside that window calls AppManager.finishAll.
        // For example, presses at 0 ms and 1500 ms exit the app, while presses at 0 ms and 2500 ms
        // only warn twice.
        Timer tExit = null;
        if (firstBackPress) {
            firstBackPress = false; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new java.util.Timer();
            tExit.schedule(new TimerTask() {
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
     * Request code that onRequestPermissionsResult matches. mPermissionInterface always passes
     * this value, whatever requestCode the fragment gives.
     */
    public static int REQUEST_LOCATION = 0x01;
    public AMapLocationClient mLocationClient = null;
    /**
     * Static, so each location callback overwrites the last coordinates for every instance of this
     * class.
     */
    public static double lati;
    public static double lon;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new MyAMapLocationListener();
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(final AMapLocation aMapLocation) {
            // The work runs as an ExecutorFunction task. The steps that touch the UI (closing the
            // loading indicator and showing toasts) are posted through mHandler.
            ExecutorFunction.getInstance().addRunnableTask(new Runnable() {
                @Override
                public void run() {
                    final Location location = new Location();
                    location.setLatitude(aMapLocation.getLatitude());
                    location.setLongitude(aMapLocation.getLongitude());
                    location.setAddress(aMapLocation.getAddress());
                    location.setCountry(aMapLocation.getCountry());
                    location.setCity(aMapLocation.getCity());
                    location.setDistrict(aMapLocation.getDistrict());
                    location.setStreet(aMapLocation.getStreet());
                    location.setStreetNum(aMapLocation.getStreetNum());
                    location.setCityCode(aMapLocation.getCityCode());
                    location.setAdCode(aMapLocation.getAdCode());
                    location.setPoiName(aMapLocation.getPoiName());
                    location.setAoiName(aMapLocation.getAoiName());
                    location.setErrorCode(aMapLocation.getErrorCode());
                    Gson gson = new Gson();
                    String json = gson.toJson(location);


                    // The fix is stored in the static fields before it is compared with the
                    // classroom position.
                    lati = aMapLocation.getLatitude();//获取纬度
                    lon = aMapLocation.getLongitude();


                    //判断是否在范围内
                    if (mTeacherHomeBean.lon != null) {
                        LatLng latLngT = new LatLng(Double.parseDouble(mTeacherHomeBean.lati), Double.parseDouble(mTeacherHomeBean.lon));
                        // calculateLineDistance gives the straight-line distance in metres. Roll
                        // call needs a distance strictly between 0 and 15. For example, 9.5 m
                        // calls addRollCall, while 15 m, 20 m or exactly 0 m shows the
                        // out-of-range toast.
                        float distance = AMapUtils.calculateLineDistance(new LatLng(lati, lon), latLngT);
                        //判断与教室的距离是否在范围内
                        if (distance > 0 && distance < 15) {
                            //记录老师上课
                            addRollCall(mTeacherHomeBean.syllabusid, mTeacherHomeBean.syllabusclassid, mTeacherHomeBean.name, lati, lon);
                        } else {
                            // Closes the loading indicator and shows the out-of-range toast on the
                            // handler's thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CommonLoadingUtils.getInstance().closeFunction();
                                    Toast.makeText(mContext, "不在教室范围中", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // A bean with no lon gives the same out-of-range result.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonLoadingUtils.getInstance().closeFunction();
                                Toast.makeText(mContext, "不在教室范围中", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * Written by getPositioning and by the interface's requestPermission. Read by the location
     * listener and by onRequestPermissionsResult after the permission is granted.
     */
    private TeacherHomeBean mTeacherHomeBean;

    /**
     * Stores the bean so the listener can read it, then creates a new client on each call. The
     * client is configured for one fix that takes the latest result, includes the address,
     * disallows mock locations and uses high accuracy, and is then started.
     */
    public void getPositioning(TeacherHomeBean mTeacherHomeBean) {
        this.mTeacherHomeBean = mTeacherHomeBean;
        mLocationClient = new AMapLocationClient(mContext);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.startLocation();
    }

    /**
     * Handed to CourseFragment so it can reach these activity methods without knowing its host's
     * type.
     */
    public interface PermissionInterface {
        //请求地图定位权限
        void requestPermission(String permission, String rationale, int requestCode, TeacherHomeBean mTeacherHomeBean);

        void getPositioning(TeacherHomeBean mTeacherHomeBean);
    }

    /**
     * 使用接口的方式来实现Activity中方法片段间的调用
     */
    public PermissionInterface mPermissionInterface = new PermissionInterface() {
        @Override
        public void requestPermission(String permission, String rationale, int requestCode, TeacherHomeBean mTeacherHomeBean) {
            // The bean is stored first so that onRequestPermissionsResult can pass it to
            // getPositioning once the user grants the permission.
            TeacherHomeActivity.this.mTeacherHomeBean = mTeacherHomeBean;
            TeacherHomeActivity.this.requestPermission(permission, rationale, REQUEST_LOCATION);
        }

        @Override
        public void getPositioning(TeacherHomeBean mTeacherHomeBean) {
            TeacherHomeActivity.this.getPositioning(mTeacherHomeBean);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Positioning starts only for REQUEST_LOCATION with a non-empty result whose first entry
        // is granted. A denial or empty result stops here, so no location listener callback runs
        // for that attempt.
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPositioning(mTeacherHomeBean);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * When shouldShowRequestPermissionRationale is true, meaning the user refused this permission
     * before, a dialog shows the rationale. Its OK button asks the system for the permission;
     * Cancel closes the dialog without asking. Otherwise the system request is made at once.
     */
    public void requestPermission(final String permission, String rationale, final int requestCode) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(TeacherHomeActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Handles the roll-call POST. Both outcomes close the loading indicator and then show a
     * success or failure toast.
     */
    OkhttpCommonCallBack okhttpCommonCallBackCall = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            //显示已点名
            ToastUtils.show("已点名", TeacherHomeActivity.this.mContext);
        }

        @Override
        public void onFaile(Object object) {
            OkhttpException okhttpException = (OkhttpException) object;
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show("点名失败", TeacherHomeActivity.this.mContext);
        }
    };

    //添加课程老师记录
    public void addRollCall(String syllabusid, String syllabusac, String name, double lati, double lon) {
        // Sends the bean's syllabusclassid under the key syllabusac. The coordinates are turned
        // into decimal strings by concatenation, so 31.2 becomes "31.2". ConcurrentHashMap.put
        // throws NullPointerException on a null value, so the bean fields and the user's realname
        // and uuid must all be non-null here.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("syllabusid", syllabusid);
        params.put("syllabusac", syllabusac);
        params.put("lati", lati + "");
        params.put("lon", lon + "");
        params.put("height", 0 + "");
        params.put("teachername", CommonUserHelper.getUserModel().realname);
        params.put("syllabusname", name);
        params.put("teacheruuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_ROLL_CALL_INFO_URL, params, okhttpCommonCallBackCall);
    }

    /**
     * Static, so it works with any Context. An Activity is used directly; any other context is
     * replaced by its application context, and the window gets an overlay type.
     */
    public static void showDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context instanceof Activity ? context : context.getApplicationContext());
        builder.setTitle("提示");
        builder.setMessage("需要认证身份");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Identity values "1" and "2" both open StatusStudentNameActivity. For any other
                // value, pressing OK only closes the dialog.
                if ("1".equals(CommonUserHelper.getUserModel().identity)) {
                    Intent intent = new Intent(context, StatusStudentNameActivity.class);
                    context.startActivity(intent);
                } else if ("2".equals(CommonUserHelper.getUserModel().identity)) {
                    Intent intent = new Intent(context, StatusStudentNameActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // The window type is set after create(), because the dialog's window must exist first. API
        // levels above 25 get TYPE_APPLICATION_OVERLAY; lower levels get TYPE_SYSTEM_ALERT.
        AlertDialog alertDialog = builder.create();
        // 必须放在create()后面
        if (!(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT > 25) {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        alertDialog.show();
    }

    /**
     * The response is parsed into Upgrade. Success closes the loading indicator and compares the
     * installed versionCode with the server's versionCode string parsed as an int.
     */
    OkhttpCommonCallBack upgradeCallBack = new OkhttpCommonCallBack(Upgrade.class) {
        @Override
        public void onSuccess(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();//关闭进度框

            Upgrade upgrade = (Upgrade) object;
            PackageManager packageManager = TeacherHomeActivity.this.getPackageManager();

            PackageInfo info = null;
            try {
                info = packageManager.getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // For example, installed 5 and server "7" shows UpgradeDialog with the server's url
            // and changes, while server "5" shows nothing. A versionCode that is not an integer
            // makes parseInt throw.
            if (info.versionCode < Integer.parseInt(upgrade.versionCode)){
                UpgradeDialog upgradeDialog = new UpgradeDialog(TeacherHomeActivity.this, upgrade.url, upgrade.changes);
                upgradeDialog.show();
            }

        }

        @Override
        public void onFaile(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();//关闭进度框
        }
    };

    //获取升级版本信息
    private void upgrade(){
        // Requests the latest upgrade info with the single query parameter platform set to "0".
        // The reply goes to upgradeCallBack.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("platform", "0");
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_UPGRADE_LATEST, params, upgradeCallBack);
    }

}
