package com.autonavi.indoor2d.sdk.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.autonavi.indoor2d.sdk.IndoorSQLiteHelper;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;
import com.autonavi.indoor2d.sdk.model.RoutePathData;
import com.autonavi.indoor2d.sdk.model.RoutePathFloor;
import com.autonavi.indoor2d.sdk.model.TIndoorObject;
import com.autonavi.indoor2d.sdk.render.IndoorRenderer;
import com.autonavi.indoor2d.sdk.request.IndoorErrorCode;
import com.autonavi.indoor2d.sdk.request.IndoorRouteCallBack;
import com.autonavi.indoor2d.sdk.request.IndoorRouteRequest;
import com.autonavi.indoor2d.sdk.request.IndoorServer;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 室内地图示例：按建筑 id 加载并显示默认楼层（服务器没有新数据时读缓存），切换楼层，缩放与复位，点选商铺，
 * 按名称和类型搜索商铺并转到它，两点间的路线；以及加载出错、服务器连不上的分支
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorMapActivityTest {

    /** 后台替身里的建筑（stubs/server/indoor/building.json）：地下一层和一层，默认一层 */
    private static final String POI_ID = "B000A1SIJI";
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    private ActivityController<IndoorMapActivity> mController;

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void closeMap() {
        if (mController != null) {
            mController.destroy();
        }
    }

    /**
     * 打开示例页，窗口给出地图的大小；请求在 50 毫秒后发出
     */
    private IndoorMapActivity start(String poiId, String serverUrl) {
        if (mController != null) {
            mController.destroy();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndoorMapActivity.class)
                .putExtra(IndoorMapActivity.EXTRA_POI_ID, poiId);
        mController = Robolectric.buildActivity(IndoorMapActivity.class, intent).setup();
        IndoorMapActivity activity = mController.get();
        if (serverUrl != null) {
            mapView(activity).setServerURL(serverUrl);
        }
        ShadowSurfaceView surfaceView = Shadow.extract(mapView(activity));
        surfaceView.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return activity;
    }

    /**
     * 打开示例页，等到默认楼层显示出来，再像渲染线程那样画一帧（画面的坐标换算在画过之后才定下来）
     */
    private IndoorMapActivity open() throws Exception {
        final IndoorMapActivity activity = start(POI_ID, null);
        TestBackend.waitFor(() -> "一层".equals(info(activity)));
        mapView(activity).getIndoorRenderer().doRender(
                new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)), new Paint());
        return activity;
    }

    private static IndoorMapView mapView(IndoorMapActivity activity) {
        return (IndoorMapView) activity.findViewById(R.id.indoor_map_view);
    }

    private static String info(IndoorMapActivity activity) {
        return ((TextView) activity.findViewById(R.id.indoor_info_text)).getText().toString();
    }

    private static void click(IndoorMapActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean enabled(IndoorMapActivity activity, int id) {
        return activity.findViewById(id).isEnabled();
    }

    private static List<String> names(List<IndoorSearchResult> results) {
        List<String> names = new ArrayList<>();
        for (IndoorSearchResult result : results) {
            names.add(result.mName + "@" + result.mFloor);
        }
        return names;
    }

    @Test
    public void loadsTheBuildingByIdShowsItsDefaultFloorAndLaterShowsItFromTheCache() throws Exception {
        IndoorMapActivity activity = open();
        IndoorMapView mapView = mapView(activity);
        assertEquals(1, mapView.getCurrentFloorId());
        assertEquals(Arrays.asList("地下一层", "一层"), mapView.getFloorsAlias());
        assertEquals("实训楼", mapView.getCurrentBuilding().mStrNameZn);
        assertEquals("餐饮", mapView.getCurrentBuilding().mShopCategory.get(0).getClassfyName());
        // 画出的一帧里有建筑、楼层、两个商铺和两个设施
        assertEquals(6, mapView.getIndoorRenderer().mVisibleObjCount);

        // 再次打开：缓存的版本与服务器相同，服务器只答"没有新数据"，地图从缓存显示
        activity = open();
        mapView = mapView(activity);
        assertEquals(1, mapView.getCurrentFloorId());
        assertEquals("一号食堂", mapView.getCurrentFloor().mIndoorfuncList.get(0).mStrNameZn);
        assertEquals("套餐12元", mapView.getCurrentFloor().mIndoorfuncList.get(0).mRenderModeList.get(0).mPriceInfo);
    }

    @Test
    public void switchesToTheOtherFloor() throws Exception {
        IndoorMapActivity activity = open();
        IndoorMapView mapView = mapView(activity);

        mapView.switchFloor(-1);
        ShadowLooper.idleMainLooper();

        assertEquals("地下一层", info(activity));
        assertEquals(-1, mapView.getCurrentFloorId());
        assertEquals("咖啡厅", mapView.getCurrentFloor().mIndoorfuncList.get(0).mStrNameZn);
    }

    @Test
    public void switchingFloorAfterAPanKeepsThePannedPointAtTheCentre() throws Exception {
        IndoorMapActivity activity = open();
        IndoorMapView mapView = mapView(activity);
        IndoorRenderer renderer = mapView.getIndoorRenderer();
        Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
        float[] centre = {WIDTH / 2f, HEIGHT / 2f};

        renderer.draggingIndoorMapWithOffset(30, 20);
        renderer.doRender(canvas, new Paint());
        double[] panned = mapView.convertScreenPtToLonlat(centre);
        mapView.switchFloor(-1);
        ShadowLooper.idleMainLooper();
        renderer.doRender(canvas, new Paint());

        assertEquals("地下一层", info(activity));
        double[] after = mapView.convertScreenPtToLonlat(centre);
        assertEquals(panned[0], after[0], 1e-7);
        assertEquals(panned[1], after[1], 1e-7);
    }

    @Test
    public void zoomsOutAndInToTheLimitsAndResets() throws Exception {
        IndoorMapActivity activity = open();
        IndoorMapView mapView = mapView(activity);
        float fitScale = mapView.getCurrentScaleAngle();

        for (int i = 0; i < 10 && enabled(activity, R.id.indoor_zoom_out); i++) {
            click(activity, R.id.indoor_zoom_out);
        }
        assertFalse(enabled(activity, R.id.indoor_zoom_out));
        assertEquals(fitScale * 3, mapView.getCurrentScaleAngle(), 1e-6);

        for (int i = 0; i < 30 && enabled(activity, R.id.indoor_zoom_in); i++) {
            click(activity, R.id.indoor_zoom_in);
        }
        assertFalse(enabled(activity, R.id.indoor_zoom_in));
        assertTrue(enabled(activity, R.id.indoor_zoom_out));
        assertEquals(IndoorRenderer.MAX_SCALE, mapView.getCurrentScaleAngle(), 1e-6);

        click(activity, R.id.indoor_reset);
        assertTrue(enabled(activity, R.id.indoor_zoom_in));
        assertEquals(fitScale, mapView.getCurrentScaleAngle(), 1e-6);
    }

    @Test
    public void tappingAShopGivesItBack() throws Exception {
        IndoorMapActivity activity = open();
        IndoorMapView mapView = mapView(activity);
        IndoorFunc canteen = mapView.getCurrentFloor().mIndoorfuncList.get(0);
        float[] at = mapView.convertCanvasPtToScreenPt(new float[]{canteen.mLabelCenter.x, canteen.mLabelCenter.y});

        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);

        assertEquals("一号食堂", info(activity));
        TIndoorObject clicked = mapView.getClickedPoiObj();
        assertEquals("S-F1-01_1_1", clicked.mStrFID);
        assertEquals("B000A1S101", clicked.mCid);
        assertEquals("F1层", clicked.mAddress);
    }

    @Test
    public void searchesShopsByNameAndTypeAndGoesToOne() throws Exception {
        IndoorMapActivity activity = open();
        IndoorMapView mapView = mapView(activity);
        final AtomicInteger inserted = new AtomicInteger();
        IndoorSQLiteHelper helper = new IndoorSQLiteHelper();
        helper.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                inserted.set(msg.what);
            }
        });
        helper.openOrCreateDatabase();
        helper.createTable();
        helper.insertSearchData();
        ShadowLooper.idleMainLooper();
        assertEquals(1000, inserted.get());

        assertEquals(Arrays.asList("咖啡厅@-1", "一号食堂@1"), names(helper.selectBySNDTType("050100|050500")));
        List<IndoorSearchResult> results = new ArrayList<>(helper.selectByKeywords("咖啡"));
        assertEquals(Arrays.asList("咖啡厅@-1"), names(results));
        assertEquals("B1层", results.get(0).mAddress);

        mapView.switchFloor(mapView.getNearestFloorId(results));
        ShadowLooper.idleMainLooper();
        TIndoorObject cafe = mapView.getObjectByFindId(results.get(0).mFindId);
        mapView.movePointToViewCenter(cafe.mIndoorCenter, false);

        assertEquals("地下一层", info(activity));
        assertEquals("咖啡厅", cafe.mName);
        float[] center = mapView.convertScreenPtToCanvasPt(new float[]{WIDTH / 2f, HEIGHT / 2f});
        assertEquals(cafe.mIndoorCenter.x, center[0], 0.01);
        assertEquals(cafe.mIndoorCenter.y, center[1], 0.01);
        helper.closeDB();
    }

    @Test
    public void aShopWithoutANameLeavesTheOtherFloorsSearchable() throws Exception {
        IndoorMapActivity activity = open();
        // 一层的食堂没有名字：写入这一层时出错，其余楼层照样写入、能搜到
        mapView(activity).getCurrentFloor().mIndoorfuncList.get(0).mStrNameZn = null;
        IndoorSQLiteHelper helper = new IndoorSQLiteHelper();
        helper.setHandler(new Handler(Looper.getMainLooper()));
        helper.openOrCreateDatabase();
        helper.createTable();
        helper.insertSearchData();

        assertEquals(Arrays.asList("咖啡厅@-1"), names(helper.selectByKeywords("咖啡")));
        helper.closeDB();
    }

    @Test
    public void routesFromAPointToAShopOnAnotherFloor() throws Exception {
        IndoorMapActivity activity = open();
        IndoorMapView mapView = mapView(activity);
        // 起点：一层画面中心；终点：地下一层的咖啡厅
        double[] start = mapView.convertScreenPtToLonlat(new float[]{WIDTH / 2f, HEIGHT / 2f});
        final AtomicReference<RoutePathData> route = new AtomicReference<>();
        IndoorRouteRequest request = new IndoorRouteRequest(IndoorServer.INDOORMAP_ROUTE_SERVER_ADDRESS);
        request.setRouteCallBack(new IndoorRouteCallBack() {
            @Override
            public void onFinishParseRouteData(RoutePathData routeData) {
                route.set(routeData);
            }

            @Override
            public void onRetRouteErrorCode(int errorCode) {
            }
        });
        request.setRequestSource("indoor_test");
        request.setRequestParams(POI_ID, 1, String.valueOf(start[0]), String.valueOf(start[1]), "0", "S-B1-01", "1");
        request.startRequestTask();
        TestBackend.waitFor(() -> route.get() != null);

        RoutePathData path = route.get();
        // 路径结果连同各层的分段都能序列化
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(path);
        assertEquals("1", path.mResponseStatus);
        assertEquals(2, path.mFullPath.size());
        RoutePathFloor upper = path.mFullPath.get(0);
        RoutePathFloor lower = path.mFullPath.get(1);
        assertEquals("1", upper.mFloorNumber);
        assertEquals("1", upper.mAction);
        assertEquals("-1", lower.mFloorNumber);
        assertEquals("B1", lower.mFloorName);
        assertEquals(start[0], upper.mPathPointLst.get(0).x, 1e-6);
        assertEquals(start[1], upper.mPathPointLst.get(0).y, 1e-6);
        TIndoorObject cafe = mapView.getObjectByFindId("S-B1-01_-1_1");
        assertEquals(cafe.mLongitude, lower.mPathPointLst.get(1).x, 1e-5);
        assertEquals(cafe.mLatitude, lower.mPathPointLst.get(1).y, 1e-5);
        assertEquals(upper.mSegDistance + lower.mSegDistance, path.mDistance);
    }

    @Test
    public void aBuildingTheServerDoesNotHaveShowsAnError() throws Exception {
        start("B000NOSUCH", null);
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("室内地图加载失败（700）", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whenTheServerCannotBeReachedTheCacheIsShownAndWithoutOneAnError() throws Exception {
        start(POI_ID, "http://127.0.0.1:1/");
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("室内地图加载失败（" + IndoorErrorCode.CLIENT_ERR_HTTP_CONNECT + "）", ShadowToast.getTextOfLatestToast());

        open();
        final IndoorMapActivity cached = start(POI_ID, "http://127.0.0.1:1/");
        TestBackend.waitFor(() -> "一层".equals(info(cached)));
        assertEquals(1, mapView(cached).getCurrentFloorId());
    }

    @Test
    public void aRouteRequestTheServerCannotAnswerReportsTheError() throws Exception {
        final AtomicInteger error = new AtomicInteger();
        IndoorRouteRequest request = new IndoorRouteRequest("http://127.0.0.1:1/");
        request.setRouteCallBack(new IndoorRouteCallBack() {
            @Override
            public void onFinishParseRouteData(RoutePathData routeData) {
            }

            @Override
            public void onRetRouteErrorCode(int errorCode) {
                error.set(errorCode);
            }
        });
        request.setRequestSource("indoor_test");
        request.setRequestParams(POI_ID, "S-F1-01", "1", "S-B1-01", "1");
        request.startRequestTask();
        TestBackend.waitFor(() -> error.get() != 0);
        assertEquals(IndoorErrorCode.CLIENT_ERR_HTTP_CONNECT, error.get());
    }
}
