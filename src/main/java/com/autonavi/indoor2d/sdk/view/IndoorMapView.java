/*
 * Shows an indoor map on a SurfaceView, drawn by a background RenderThread, and turns touch
 * gestures into pan, pinch-zoom, rotate and tap-selection calls on IndoorRenderer. Data flows from
 * requestIndoorData through an IndoorDataRequest whose parse callbacks store the building and
 * floors in the IndoorDataManager singleton and load them into the renderer. If the request fails,
 * the data comes from the local cache instead. A one-permit Semaphore gates drawing: the thread
 * waits when the renderer is idle, and each refreshIndoorMap call releases it for another frame.
 * Results and taps go to IndoorCallBack, mostly posted to the UI thread, and registered overlays
 * draw after the map and hear about floor switches.
 */
package com.autonavi.indoor2d.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.autonavi.indoor2d.sdk.IndoorDataManager;
import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorModelPoint;
import com.autonavi.indoor2d.sdk.model.IndoorObject;
import com.autonavi.indoor2d.sdk.model.IndoorPub;
import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;
import com.autonavi.indoor2d.sdk.model.TIndoorObject;
import com.autonavi.indoor2d.sdk.render.IndoorRenderObj;
import com.autonavi.indoor2d.sdk.render.IndoorRenderer;
import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.request.IndoorDataCallBack;
import com.autonavi.indoor2d.sdk.request.IndoorDataRequest;
import com.autonavi.indoor2d.sdk.request.ThreadPoolUtils;
import com.autonavi.indoor2d.sdk.util.AsFolders;
import com.autonavi.indoor2d.sdk.util.AssetsManager;
import com.autonavi.indoor2d.sdk.util.ComputerHelp;
import com.autonavi.indoor2d.sdk.util.IndoorUtility;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * The view registers itself as the listener for its own surface, touch, gesture, scale and
 * data-request callbacks, so one object holds the state those callbacks share.
 */
public class IndoorMapView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener,
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
		ScaleGestureDetector.OnScaleGestureListener, IndoorDataCallBack {

	/**
	 * Besides handing out canvases, the holder is also the lock the render thread takes for each
	 * frame.
	 */
	private SurfaceHolder mHolder;
	private Paint mPaint;
	/**
	 * Set only while the render thread has a frame locked, so drawDirectionView and drawScaleView
	 * only produce output when called during a frame.
	 */
	private Canvas mCanvas;

	private RenderThread mRenderThread;

	// 数据管理
	private IndoorDataManager mDataManager;

	private GestureDetector mGestureListener;
	private ScaleGestureDetector mScaleGestureListener;
	/**
	 * Delta of the most recent onScroll call. ACTION_UP passes it to dragIndoorMapEndedWithOffset
	 * and then resets it to zero.
	 */
	private float mLastScrollx = 0f;
	private float mLastScrolly = 0f;

	private IndoorRenderer mIndoorRenderer;

	private int mViewWidth;
	private int mViewHeight;
	private Bitmap mDirectionBmp;
	private RectF mDirectionRectF = new RectF();
	private int mDirectionTop = 0;

	private String mStrScale = "";
	private float mCurrentScaleWidth = 10;
	/**
	 * Kept between frames. drawScaleView doubles or halves it until the bar length falls within
	 * 100 to 200.
	 */
	private float mCurrentScaleValue = 10;

	private Context mContext;

	/**
	 * The render thread takes a permit before drawing an idle frame, and each release allows one
	 * more frame. Releases beyond one accumulate permits, so several quick refreshes can draw
	 * several frames.
	 */
	private Semaphore mSemaphore = new Semaphore(1);
	/**
	 * Loop condition of the render thread. It is written from UI-thread callbacks, hence volatile.
	 */
	private volatile boolean isRunning = false;
	/**
	 * While true the render thread draws without waiting on the semaphore. refreshIndoorMap sets
	 * it, and it is cleared after each posted frame and on ACTION_UP.
	 */
	private volatile boolean isCurFirst = true;
	public volatile boolean isRoutePlanState = false;
	public volatile boolean isInLocationFloor = false;
	
	public volatile boolean isRotateMapModel = false;

	/**
	 * Set by onConfigurationChanged and consumed in surfaceChanged, so the map is reset once, with
	 * the new surface size.
	 */
	private boolean isScreenChanged = false;
	// 表示是否存在缓存
	private boolean isExistCacheData = false;

	/**
	 * Base URL for IndoorDataRequest, taken from a system property with a fallback. setServerURL
	 * replaces it.
	 */
	private String mUrl = System.getProperty("siji.indoorurl", "http://203.0.113.12:80/");
	private String mExtraParams = "";
	private String mSource = "indoor_test";

	/**
	 * Created lazily by addOverLayerImp and drawn each frame in list order, so later entries are
	 * painted over earlier ones.
	 */
	private List<IndoorOverLayerImp> mOverLayerImpList;

	/**
	 * Single-finger events reach the GestureDetector only while this is true. Pinch and scale
	 * callbacks clear it, and ACTION_UP restores it.
	 */
	private volatile boolean isNeedDrggingMap = true;

	/**
	 * Angles returned by ComputerHelp.computerAngle at pointer down, during moves and at pointer
	 * up. They are passed to the renderer's rotate calls.
	 */
	private float mStartRotateAngle = 0; // 初始角度
	private float mRotatingAngle = 0; // 滑动角度
	private float mEndRotateAngle = 0; // 结束角度

	/**
	 * 当前事件类型
	 */
	private IndoorRenderer.EventType mEventType;

	// 室内对象
	private TIndoorObject mSearchPoiObj; // 从搜索列表传递过来的poi（点）对象.
	/**
	 * Object whose bubble is shown. It is cleared on a floor switch and on each tap, and it is
	 * also set when a searched POI is found.
	 */
	private TIndoorObject mClickedPoiObj; // 当前地图点击过的室内对象（包括热点），用于显示楼层气泡
	private IndoorCompassWidget mCompassWidget;
	private IndoorScaleWidget mScaleWidget;
	// 接口回调
	private IndoorCallBack mIndoorCallBack;

	public IndoorRenderer getIndoorRenderer() {
		return mIndoorRenderer;
	}

	public void setIndoorCallBack(IndoorCallBack indoorCallBack) {
		mIndoorCallBack = indoorCallBack;
	}

	/** 从搜索传递进来的poi的id. */
	private String mSearchPoiId;

	public String getSearchPoiId() {
		return mSearchPoiId;
	}

	public void setSearchPoiId(String mSearchPoiId) {
		this.mSearchPoiId = mSearchPoiId;
	}

	public void setSearchPoiObj(TIndoorObject mSearchPoiObj) {
		this.mSearchPoiObj = mSearchPoiObj;
	}

	public TIndoorObject getSearchPoiObj() {
		return mSearchPoiObj;
	}

	public void setClickedPoiObj(TIndoorObject mClickedPoiObj) {
		this.mClickedPoiObj = mClickedPoiObj;
	}

	public TIndoorObject getClickedPoiObj() {
		return mClickedPoiObj;
	}

	/**
	 * destroyIndoorResource nulls mDataManager, so each of these getters fetches the singleton
	 * again before delegating.
	 */
	public List<String> getFloorsAlias() {
		if (mDataManager == null) {
			mDataManager = IndoorDataManager.getInstance();
		}
		return mDataManager.getAllFloorNames();
	}

	public IndoorBuilding getCurrentBuilding() {
		if (mDataManager == null) {
			mDataManager = IndoorDataManager.getInstance();
		}
		return mDataManager.getCurrentBuilding();
	}

	public String getBuildingPoiid() {
		if (mDataManager == null) {
			mDataManager = IndoorDataManager.getInstance();
		}
		return mDataManager.getBuildingPoiId();
	}

	public IndoorFloor getCurrentFloor() {
		if (mDataManager == null) {
			mDataManager = IndoorDataManager.getInstance();
		}
		return mDataManager.getCurrentFloor();
	}

	public int getCurrentFloorId() {
		if (mDataManager == null) {
			mDataManager = IndoorDataManager.getInstance();
		}
		return mDataManager.getCurrentFloor().mFloorNo;
	}

	public List<Integer> getAllFloorIds() {
		if (mDataManager == null) {
			mDataManager = IndoorDataManager.getInstance();
		}
		return mDataManager.getAllFloorIds();
	}

	/**
	 * 找到查询结果对应的楼层
	 * 
	 * @param findObjectList
	 *            查询结果中室内的对象列表
	 * @return 楼层号
	 */
	public int getNearestFloorId(List<IndoorSearchResult> findObjectList) {
		if (mDataManager == null) {
			mDataManager = IndoorDataManager.getInstance();
		}
		return mDataManager.getNearestFloorId(findObjectList);
	}

	/**
	 * 设置当前的模型对象的index.
	 * 
	 * @param modelIndex
	 */
	public void setModelIndex(int modelIndex) {
		// Delegates straight to the renderer, with no refresh.
		mIndoorRenderer.setModelIndex(modelIndex);
	}

	public void setIndoorCompassWidget(IndoorCompassWidget compassWidget) {
		mCompassWidget = compassWidget;
	}

	public void setIndoorScaleWidget(IndoorScaleWidget scaleWidget) {
		mScaleWidget = scaleWidget;
	}

	// 初始化操作
	public IndoorMapView(Context context) {
		super(context);
		initIndoorView(context);
	}

	public IndoorMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIndoorView(context);
	}

	/** 初始化室内地图引擎 */
	private void initIndoorView(Context context) {
		mContext = context;
		// Makes this surface draw over other SurfaceViews in the same window.
		this.setZOrderMediaOverlay(true);
		initPaint();
		mDataManager = IndoorDataManager.getInstance();
		// The renderer draws with the same Paint that drawScaleView later resets, so paint state
		// is shared between them.
		mIndoorRenderer = new IndoorRenderer(this, mPaint);
		mHolder = this.getHolder();
		// Registering the callback is what lets surfaceCreated, surfaceChanged and
		// surfaceDestroyed start and stop the render thread.
		mHolder.addCallback(this);
		initGesture(context);

	}

	/** 初始化画笔 */
	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(1);
	}

	/** 初始化手势 */
	private void initGesture(Context context) {
		// Every touch goes through onTouch, which then decides whether to feed the gesture
		// detector, the scale detector, or both.
		this.setOnTouchListener(this);
		mGestureListener = new GestureDetector(context, this);
		mScaleGestureListener = new ScaleGestureDetector(context, this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isScreenChanged = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread starts only when none exists. surfaceDestroyed nulls the field, so a
		// recreated surface starts a fresh thread.
		if (mRenderThread == null) {
			isRunning = true;
			mRenderThread = new RenderThread();
			mRenderThread.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The stored size is later read by initIndoorRenderer and by resetMapToDefault.
		mViewWidth = width;
		mViewHeight = height;
		if (isScreenChanged) {
			resetMapToDefault();
			isScreenChanged = false;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (isRunning) {
			// Clearing the flag alone would leave the thread blocked in acquire. Releasing a
			// permit wakes it so it can check isRunning and leave its loop.
			isRunning = false;
			mRenderThread = null;

			if (mSemaphore != null) {
				mSemaphore.release(); // IMPORTANT
			}
		}
	}

	public void refreshIndoorMap() {
		if (mSemaphore != null) {
			// Releasing wakes a thread blocked in acquire. If the thread is busy instead,
			// isCurFirst makes its next pass skip acquire, and the stored permit stays for a later
			// idle frame.
			isCurFirst = true;
			mSemaphore.release();
		}
	}

	/**
	 * 设置指向北方的指南针图像
	 * 
	 * @param directionBmp
	 */
	public void setDirectionBmp(Bitmap directionBmp) {
		mDirectionBmp = directionBmp;
	}

	public void setDirectionTopMargin(int directionTopMargin) {
		mDirectionTop = directionTopMargin;
	}

	/**
	 * 绘制指向北方的指南针
	 * 
	 * @param touchAngle
	 *            当前移动的角度
	 */
	protected void drawDirectionView(float touchAngle) {
		// Each call recomputes the top margin from isRoutePlanState, 10dp or 43dp, so any value
		// given to setDirectionTopMargin is overwritten. The bitmap is rotated about its own
		// centre.
		if (mDirectionBmp == null || mDirectionBmp.isRecycled()) {
			return;
		}
		if (isRoutePlanState) {
			mDirectionTop = IndoorUtility.dipTopx(mContext, 10);
		} else {
			mDirectionTop = IndoorUtility.dipTopx(mContext, 43);
		}
		mDirectionRectF.left = IndoorUtility.dipTopx(mContext, 8);
		mDirectionRectF.top = mDirectionTop;
		mDirectionRectF.right = IndoorUtility.dipTopx(mContext, 8)
				+ mDirectionBmp.getWidth();
		mDirectionRectF.bottom = mDirectionTop + mDirectionBmp.getHeight();

		mCanvas.save();
		mPaint.setAntiAlias(true);
		mCanvas.rotate(
				touchAngle,
				mDirectionRectF.left + (mDirectionBmp.getWidth() / 2),
				mDirectionRectF.top + (mDirectionBmp.getHeight() / 2));
		mCanvas.drawBitmap(mDirectionBmp, mDirectionRectF.left,
				mDirectionRectF.top, mPaint);
		mCanvas.restore();
	}

	/**
	 * 绘制比例尺
	 * 
	 * @param scale
	 *            当前的缩放比例
	 */
	protected void drawScaleView(float scale) {
		float topMargin;
		// With no searched or clicked object the bar sits 35dp above the bottom. Otherwise it
		// moves higher, to 150dp or 100dp, depending on whether the building supports routing.
		if (mSearchPoiObj == null && mClickedPoiObj == null) {
			topMargin = IndoorUtility.dipTopx(mContext, 35);
		} else {
			if (mDataManager.getCurrentBuilding().isCanRouting) {
				topMargin = IndoorUtility.dipTopx(mContext, 150);
			} else {
				topMargin = IndoorUtility.dipTopx(mContext, 100);
			}

		}
		// Example: value 10 with scale 0.2 gives 50, which is below 100, so the value doubles to
		// 20, giving 100. The loop stops there and the second loop does not run.
		float calculateScale = mCurrentScaleValue / scale;
		while (calculateScale < 100) {
			mCurrentScaleValue *= 2;
			calculateScale = mCurrentScaleValue / scale;
		}

		while (calculateScale > 200) {
			mCurrentScaleValue *= 0.5;
			calculateScale = mCurrentScaleValue / scale;
		}
		// The cast happens before the multiply in the second term, so the difference is non-zero
		// only for a fraction of at least 0.1. For example, 2.5 gives 25 - 20 = 5, shown as
		// "2.50米", while 20 gives 200 - 200 = 0, shown as "20米".
		if ((int) (mCurrentScaleValue * 10) - (int) mCurrentScaleValue * 10 != 0) {
			mStrScale = String.format("%.2f米", mCurrentScaleValue);
		} else {
			mStrScale = String.format("%d米", (int) mCurrentScaleValue);
		}
		mCurrentScaleWidth = mCurrentScaleValue / scale;
		if (mCurrentScaleValue == 0 || mStrScale.length() < 1) {
			return;
		}
		// The twelve floats form three segments for drawLines: a left tick at x=20dp, a horizontal
		// bar at height minus 5 ending at x=mCurrentScaleWidth, and a right tick at that same x.
		float[] linesArrays = { IndoorUtility.dipTopx(mContext, 20),
				mViewHeight - topMargin - 10, // 横线 左边竖线
				IndoorUtility.dipTopx(mContext, 20), mViewHeight - topMargin,

				IndoorUtility.dipTopx(mContext, 20), mViewHeight - topMargin
						- 5, // 长度线

				mCurrentScaleWidth, mViewHeight - topMargin - 5, // 横线
																	// 右边竖线
				mCurrentScaleWidth, mViewHeight - topMargin - 10,
				mCurrentScaleWidth, mViewHeight - topMargin };
		mCanvas.save();
		// The reset clears all styling on the Paint shared with the renderer, so the renderer's
		// next frame starts from default paint settings plus whatever it sets itself.
		mPaint.reset();
		mPaint.setAntiAlias(true);// 抗锯齿
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.FILL);// 设置填充
		mPaint.setTextSize(IndoorUtility.dipTopx(mContext, 8));
		mCanvas.drawText(mStrScale, IndoorUtility.dipTopx(mContext, 25),
				mViewHeight - topMargin - IndoorUtility.dipTopx(mContext, 5),
				mPaint);
		mCanvas.drawLines(linesArrays, mPaint);
		mCanvas.restore();
	}

	/**
	 * 绘制地图覆盖物（额外的绘制地图举动）
	 * 
	 * @param canvas
	 */
	private void drawIndoorOverLayer(Canvas canvas) {
		if (mOverLayerImpList == null || mOverLayerImpList.size() == 0) {
			return;
		}
		IndoorOverLayerImp overLayerImp;
		for (int i = 0; i < mOverLayerImpList.size(); i++) {
			overLayerImp = mOverLayerImpList.get(i);
			// Null entries are skipped rather than removed.
			if (overLayerImp != null) {
				overLayerImp.drawOverLayer(canvas);
			}
		}
	}

	/**
	 * 添加地图覆盖物事件
	 * 
	 * @param overLayerImp
	 * @param isRefresh
	 *            是否需要刷新
	 */
	public void addOverLayerImp(IndoorOverLayerImp overLayerImp,
			boolean isRefresh) {
		if (mOverLayerImpList == null) {
			mOverLayerImpList = new ArrayList<IndoorOverLayerImp>();
		}
		if (mOverLayerImpList == null || overLayerImp == null) {
			return;
		}
		// Adding an overlay that is already present moves it to the end of the list, so it is
		// drawn last and sits on top.
		if (mOverLayerImpList.contains(overLayerImp)) {
			mOverLayerImpList.remove(overLayerImp);
		}
		mOverLayerImpList.add(overLayerImp);
		if (isRefresh) {
			refreshIndoorMap();
		}
	}

	/**
	 * 删除地图覆盖物事件
	 * 
	 * @param overLayerImp
	 * @param isRefresh
	 *            是否需要刷新
	 */
	public void removeOverLayerImp(IndoorOverLayerImp overLayerImp,
			boolean isRefresh) {
		if (overLayerImp == null || mOverLayerImpList == null) {
			return;
		}
		// The refresh is requested only when something was actually removed.
		if (mOverLayerImpList.contains(overLayerImp)) {
			mOverLayerImpList.remove(overLayerImp);
			if (isRefresh) {
				refreshIndoorMap();
			}
		}
	}

	/**
	 * 从地图覆盖物事件集合中清除所有事件
	 * 
	 */
	public void removeAllOverLayer() {
		// An empty or never-created list returns without requesting a refresh.
		if (mOverLayerImpList == null || mOverLayerImpList.size() <= 0) {
			return;
		}
		mOverLayerImpList.clear();
		refreshIndoorMap();
	}

	/**
	 * 经纬度转化为控件屏幕坐标
	 * 
	 * @param lonlat
	 * @return
	 */
	public float[] convertLonlatToScreenPt(double[] lonlat) {
		return mIndoorRenderer.convertLonlatToScreenPt(lonlat);
	}

	/**
	 * 控件屏幕坐标转化为经纬度
	 * 
	 * @param screenPt
	 * @return
	 */
	public double[] convertScreenPtToLonlat(float[] screenPt) {
		return mIndoorRenderer.convertScreenPtToLonlat(screenPt);
	}

	/**
	 * 控件屏幕坐标转化为画布坐标
	 * 
	 * @param screenPt
	 * @return
	 */
	public float[] convertScreenPtToCanvasPt(float[] screenPt) {
		return mIndoorRenderer.convertScreenPtToCanvasPt(screenPt);
	}

	/**
	 * 画布坐标转化为控件屏幕坐标
	 * 
	 * @param canvasPt
	 * @return
	 */
	public float[] convertCanvasPtToScreenPt(float[] canvasPt) {
		return mIndoorRenderer.convertCanvasPtToScreenPt(canvasPt);
	}

	/**
	 * 移动地图坐标到地图中心
	 * 
	 * @param isAnimation
	 *            是否需要平滑移动，true为需要
	 */
	public void movePointToViewCenter(PointF point, boolean isAnimation) {
		// Animated moves go through aimAtTargetPoint, immediate ones through moveToCanvasPoint. A
		// refresh is requested either way.
		if (isAnimation) {
			mIndoorRenderer.aimAtTargetPoint(point);
		} else {
			mIndoorRenderer.moveToCanvasPoint(point);
		}
		refreshIndoorMap();
	}

	/**
	 * 获取点击的索引对象包装后的对象.
	 * 
	 * @param indoorObj
	 *            点击的原索引对象.
	 * @return 返回的是包装后的对象. 如果indoorObj 为null，则返回null.
	 */
	public TIndoorObject getClickObject(IndoorObject indoorObj) {
		if (indoorObj == null) {
			return null;
		}
		// Common fields are copied for every render type. Types 2, 3 and 6 then add their own
		// fields, and any other type gets only the common ones.
		TIndoorObject poiObj = new TIndoorObject();
		poiObj.mStrID = indoorObj.mStrSourceID;
		poiObj.mStrFID = indoorObj.mStrFindID;
		poiObj.mName = indoorObj.mStrNameZn;
		poiObj.mName_en = indoorObj.mStrNameEn;
		poiObj.mAddress = indoorObj.mAddressInfo;
		poiObj.mType = indoorObj.mTypeCode;
		poiObj.mNaviID = indoorObj.mStrSourceID;

		Point2dFloat point2d = indoorObj.getGeoCenter();
		// Reads the building from the renderer's building render object, so a building must
		// already be loaded.
		IndoorBuilding indoorBuilding = (IndoorBuilding) mIndoorRenderer.mBuildingRenderObj.mIndoorObj;
		// The geo centre is stored as offsets in millionths of a degree from the building origin.
		// For example, x = 1500 adds 0.0015 to the building's longitude.
		poiObj.mLongitude = (float) (point2d.x / 1E06F + indoorBuilding.mLon);
		poiObj.mLatitude = (float) (point2d.y / 1E06F + indoorBuilding.mLat);

		// 区分普通的poi和功能区域
		if (2 == indoorObj.mRenderType) {// 普通poi设施点
			IndoorFunc indoorFunc = (IndoorFunc) indoorObj;
			poiObj.mNumber = indoorFunc.mStrSourceID;
			poiObj.isFunc = true;
			poiObj.mArea = indoorFunc.mArea;
			poiObj.mLegendType = indoorFunc.mStyleType;
			poiObj.mCid = indoorFunc.mStrAutonaviPID;
			poiObj.mIndoorCenter = new PointF(indoorFunc.mLabelCenter.x,
					indoorFunc.mLabelCenter.y);
			// Of the listed render modes, only the last one is kept.
			if (indoorFunc.mRenderModeList.size() > 0) {
				poiObj.mRenderMode = indoorFunc.mRenderModeList
						.get(indoorFunc.mRenderModeList.size() - 1);
			}
		} else if (3 == indoorObj.mRenderType) {// 公用的热点
			IndoorPub indoorPub = (IndoorPub) indoorObj;
			poiObj.isFunc = false;
			poiObj.mCid = indoorPub.mStrAutonaviPID;
			// The centre is converted with the renderer's per-axis meters-per-unit factors instead
			// of using a label centre.
			poiObj.mIndoorCenter = new PointF(
					point2d.x * mIndoorRenderer.mXmetersPerDeg6, point2d.y
							* mIndoorRenderer.mYmetersPerDeg6);
		} else if (indoorObj.mRenderType == 6) {// 模型点
			IndoorModelPoint modelPoint = (IndoorModelPoint) indoorObj;
			poiObj.isModelPoint = true;
			poiObj.mToFloorId = modelPoint.mToFloor;
		}
		return poiObj;
	}

	/**
	 * 通过poiFind_layerId_type得到对应的室内对象.
	 * 
	 * @param poiFindID
	 *            格式如：poiFind_layerId_type
	 * */
	public TIndoorObject getObjectByFindId(String poiFindID) {
		// 格式 poiFind_floorId_type
		String[] findIds = poiFindID.split("_");
		// Expects exactly three parts joined by underscores. For example, "abc_3_1" means source
		// "abc", floor 3 and type 1. Fewer parts throw an index exception, a non-numeric floor or
		// type throws NumberFormatException, and a source id that itself contains "_" is split as
		// well.
		String sourceId = findIds[0];
		int floorId = Integer.valueOf(findIds[1]);
		int type = Integer.valueOf(findIds[2]);
		// Only floors already in the cache are searched, so a floor that was never loaded returns
		// null.
		IndoorFloor indoorFloor = IndoorDataManager.getInstance()
				.getFloorFromCache(floorId);
		if (indoorFloor == null) {
			return null;
		}
		IndoorObject indoorObject = null;
		// Type 1 looks up function areas and type 2 looks up public points. Any other type leaves
		// the object null, and getClickObject then returns null.
		if (type == 1) {
			indoorObject = indoorFloor.getFuncById(sourceId);
		} else if (type == 2) {
			indoorObject = indoorFloor.getPubById(sourceId);
		}
		return getClickObject(indoorObject);
	}

	/**
	 * 设置室内地图的缩放比例
	 * 
	 * @param scale
	 */
	public void setMapScale(float scale) {
		// No refresh is requested here, unlike setMapRotateAngle, so the new scale shows up on the
		// next frame drawn for another reason.
		mIndoorRenderer.setScale(scale);
	}

	/**
	 * 设置室内地图的旋转角度
	 * 
	 * @param angle
	 */
	public void setMapRotateAngle(float angle) {
		mIndoorRenderer.setRotateAngel(angle);
		refreshIndoorMap();
	}

	/**
	 * 重置指南针和比例尺
	 */
	public void resetMapToDefault() {// 重置SurFaceView的尺寸
		// Does nothing until the renderer has been initialised by a building load. Resizes with
		// both flags set and then tells the callback that neither zoom limit is reached.
		if (mIndoorRenderer == null) {
			return;
		}
		if (!mIndoorRenderer.isInitOk) {
			return;
		}
		mIndoorRenderer.setRenderViewSize(mViewWidth, mViewHeight, true, true);
		mIndoorCallBack.onChangedZoomState(false, false);
		refreshIndoorMap();
	}

	/**
	 * Same resize as resetMapToDefault but with the last flag false, and without the zoom-state
	 * callback.
	 */
	public void resetMapOrientation() {// 重置SurFaceView的尺寸
		if (mIndoorRenderer == null) {
			return;
		}
		if (!mIndoorRenderer.isInitOk) {
			return;
		}
		mIndoorRenderer.setRenderViewSize(mViewWidth, mViewHeight, true, false);
		refreshIndoorMap();
	}

	public float getCurrentMatrixAngle() {
		try {
			if (mIndoorRenderer != null) {
				return mIndoorRenderer.getCurrentMatrixAngle();
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public float getCurrentRotateAngle() {
		return mIndoorRenderer.mCurrentRotateAngle;
	}

	/**
	 * Despite the name, this returns the renderer's current scale.
	 */
	public float getCurrentScaleAngle() {
		return mIndoorRenderer.mCurrentScale;
	}

	public void mapZoomIn() {
		if (mIndoorRenderer == null) {
			return;
		}
		// Zooming in lowers the scale value, and mMaxScale acts as the lower bound. Example: 1.0
		// becomes 0.75, and with an mMaxScale of 0.8 it is clamped to 0.8, which reports (true,
		// false).
		mIndoorRenderer.mCurrentScale = mIndoorRenderer.mCurrentScale * 0.75f;
		mIndoorRenderer.mCurrentScale = mIndoorRenderer.mCurrentScale < mIndoorRenderer.mMaxScale ? mIndoorRenderer.mMaxScale
				: mIndoorRenderer.mCurrentScale;
		refreshIndoorMap();
		if (mIndoorRenderer.mCurrentScale == mIndoorRenderer.mMaxScale) {
			mIndoorCallBack.onChangedZoomState(true, false);
		} else {
			mIndoorCallBack.onChangedZoomState(false, false);
		}
	}

	public void mapZoomOut() {
		if (mIndoorRenderer == null) {
			return;
		}
		// Zooming out multiplies by 1.25 and clamps to mMinScale as an upper bound. The equality
		// test below works because the clamp assigns exactly that value.
		mIndoorRenderer.mCurrentScale = mIndoorRenderer.mCurrentScale * 1.25f;
		mIndoorRenderer.mCurrentScale = mIndoorRenderer.mCurrentScale > mIndoorRenderer.mMinScale ? mIndoorRenderer.mMinScale
				: mIndoorRenderer.mCurrentScale;
		refreshIndoorMap();
		if (mIndoorRenderer.mCurrentScale == mIndoorRenderer.mMinScale) {
			mIndoorCallBack.onChangedZoomState(false, true);
		} else {
			mIndoorCallBack.onChangedZoomState(false, false);
		}
	}

	/**
	 * 获取某个building的最新的缓存的所有的版本号.
	 * 
	 * @param poiId
	 *            建筑物的poiId
	 * @return 最新的建筑物版本
	 */
	private String getCacheVersion(final String poiId) {
		// Lists cache files whose names start with poiId and sorts them by string order, so for
		// example "9" sorts after "12". It then splits the last name on "," or else on "_". Only a
		// name with three parts whose third part is at least 723 yields its second part as the
		// version and marks the cache as present. Other names clear the current cache and return
		// "0".
		String version = "0";
		if (poiId == null) {
			return version;
		}
		try {
			File file = new File(AsFolders.getPublicCacheFolder());
			String[] names = file.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (filename.startsWith(poiId)) {
						return true;
					} else {
						return false;
					}
				}
			});
			if (names == null || names.length < 1) {
				return version;
			}
			Arrays.sort(names);
			String maxVersionFile = names[names.length - 1];

			String[] tempBidVersion = null;
			if (maxVersionFile.contains(",")) {
				tempBidVersion = maxVersionFile.split(",");
			} else {
				if (maxVersionFile.contains("_")) {
					tempBidVersion = maxVersionFile.split("_");
				} else {
					// A name with neither separator returns "0" without touching isExistCacheData
					// or the cache.
					return "0";
				}
			}
			
			if(tempBidVersion.length == 2){
				mDataManager.clearCurrentCache();
				isExistCacheData = false;
				return version;
			}
			if(tempBidVersion.length == 3){
				int versionnum = Integer.parseInt(tempBidVersion[2]);
				// 缓存数据格式版本低于723时清除缓存
				if(723>versionnum){
					mDataManager.clearCurrentCache();
					isExistCacheData = false;
					return version;
				}
			}else{
				mDataManager.clearCurrentCache();
				isExistCacheData = false;
				return version;
			}
			version = tempBidVersion[1];
			isExistCacheData = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public void setServerURL(String url) {
		this.mUrl = url;
	}

	public void setRequestExtraParams(String params) {
		this.mExtraParams = params;
	}

	public void setRequestSource(String source) {
		this.mSource = source;
	}

	/**
	 * 请求室内的单个楼层数据
	 * 
	 * @param context
	 * @param buildingPoiId
	 *            建筑物ID
	 * @param floorNum
	 *            楼层号
	 */
	public void requestIndoorData(Context context, final String buildingPoiId,
			final int floorNum) {
		// The building id, floor and cached version are stored on the data manager before the
		// request is built.
		AssetsManager.setContext(context);
		mDataManager.setBuildingPoiId(buildingPoiId);
		mDataManager.setFloorId(floorNum);
		// 获取本地最新的版本
		String version = getCacheVersion(buildingPoiId);
		mDataManager.setVersion(version);
		// loadingStart runs synchronously on the caller's thread. new Handler() binds to the
		// calling thread's Looper, so this must be called from a thread that has one, and the
		// request starts 50 ms later.
		mIndoorCallBack.loadingStart();// 执行加载开始回调
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingIndoorData(buildingPoiId, floorNum);
			}
		}, 50);
	}

	private void loadingIndoorData(final String buildingPoiId,
			final int floorNum) {
		IndoorDataRequest dataRequest = new IndoorDataRequest(mUrl);
		// This view receives all of the request's results through the IndoorDataCallBack methods
		// below.
		dataRequest.setIndoorDataCallBack(this);
		dataRequest.setRequestSource(mSource);
		dataRequest.setRequestParams(buildingPoiId, floorNum);
		dataRequest.setExtraParams(mExtraParams);
		dataRequest.setParamCompress(true);
		dataRequest.startRequestTask();
	}

	/*
	 * 
	 * 此方法的目的实现在切换楼层调用完之后去更新覆盖物 （线程问题）
	 */
	private void switchFloorEndForOverlayer() {
		if (mOverLayerImpList == null || mOverLayerImpList.size() == 0) {
			return;
		}
		IndoorOverLayerImp overLayerImp;
		for (int i = 0; i < mOverLayerImpList.size(); i++) {
			overLayerImp = mOverLayerImpList.get(i);
			if (overLayerImp != null) {
				// Every overlay gets the floor id currently held by the data manager.
				overLayerImp.switchFloorEnd(mDataManager.getFloorId());
			}
		}
	}

	/**
	 * 切换楼层接口
	 * 
	 * @param floorLayerID
	 *            要切换楼层的楼层号
	 */
	public void switchFloor(final int floorLayerID) {
		if (mDataManager == null || mDataManager.getCurrentFloor() == null
				|| mIndoorRenderer == null) {
			return;
		}
		// Requesting the floor already shown, or calling before any floor is loaded, does nothing.
		if (mDataManager.getCurrentFloor().mFloorNo == floorLayerID) {
			return;
		}
		// The search and click selections belong to the old floor, so they are dropped before
		// switching.
		mSearchPoiObj = null;
		mClickedPoiObj = null;
		mDataManager.setFloorId(floorLayerID);
		try {
			// Only the cached floor is passed to the renderer. Any exception from the switch is
			// printed, and then neither the callback nor the overlays are notified.
			mIndoorRenderer.switchFloor(mDataManager
					.getFloorFromCache(floorLayerID));
			refreshIndoorMap();
			// Posting runs the floor-end callback and the overlay updates on the UI thread after
			// this method returns.
			this.post(new Runnable() {
				@Override
				public void run() {
					mIndoorCallBack.switchFloorEnd(floorLayerID);
					switchFloorEndForOverlayer();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReadyParseData() {
		if (mDataManager != null) {
			// Drops the current cached data before the new response is parsed.
			mDataManager.clearCurrentCache();
		}
		return;
	}

	@Override
	public void onFinishParseBuild(final IndoorBuilding indoorBuilding) {
		if (mDataManager == null || mIndoorRenderer == null) {
			return;
		}
		mDataManager.saveBuildingToCache(indoorBuilding);
		mDataManager.setCurrentBuilding(indoorBuilding);
		// The renderer is initialised with the size stored by surfaceChanged before the building
		// is loaded into it.
		mIndoorRenderer.initIndoorRenderer(mViewWidth, mViewHeight);
		mIndoorRenderer.loadBuilding(indoorBuilding);
		return;
	}

	@Override
	public void onFinishParseFloor(final ArrayList<IndoorFloor> floorList) {
		if (mDataManager == null || mIndoorRenderer == null) {
			return;
		}
		// 判断如果如果用户没有给定楼层编号，则给定默认楼层.
		if (mDataManager.getFloorId() == 1 || mDataManager.getFloorId() == 0) {
			mDataManager.setFloorId(mDataManager.getCurrentBuilding().mDefaultFloor);
		}
		mDataManager.setFloorList(floorList);
		IndoorFloor indoorFloor = null;
		int size = floorList.size();
		// Every floor is cached, but only the one matching the floor id is loaded. If none
		// matches, there is no refresh and loadingEnd is never posted.
		for (int i = 0; i < size; i++) {
			indoorFloor = floorList.get(i);
			mDataManager.saveFloorToCache(indoorFloor);
			if (mDataManager.getFloorId() == indoorFloor.mFloorNo) {
				mDataManager.setCurrentFloor(indoorFloor);
				mIndoorRenderer.loadFloor(indoorFloor);

				// 设置选中的室内poi对象.
				findSearchPoiObj(); // 从SearchPoiId去找到SearchPoiObj

				refreshIndoorMap();
				this.post(new Runnable() {
					@Override
					public void run() {
						mIndoorCallBack.loadingEnd(true);
					}
				});
			}
		}
		return;
	}

	/**
	 * 错误回调
	 * 
	 * @param errorCode
	 */
	@Override
	public void onRetErrorCode(final int errorCode) {
		// Example: code 404 without a cache posts the error tip, while 500, or any code when a
		// cache exists, loads from cache. With 500 the cache path is taken even when
		// isExistCacheData is false.
		if (!isExistCacheData && errorCode != 500) {
			this.post(new Runnable() {
				@Override
				public void run() {
					mIndoorCallBack.onRetErrorTips(errorCode);
				}
			});
		} else {// 失败的话走缓存
			fromCacheLoadData();
		}
	}
	
	private void fromCacheLoadData(){
		mIndoorRenderer.initIndoorRenderer(mViewWidth, mViewHeight);
		try {
			// The held building and floor may belong to a building viewed earlier, and the
			// cache getters return a held one as it is, so both are dropped first.
			mDataManager.setCurrentBuilding(null);
			mDataManager.setCurrentFloor(null);
			mIndoorRenderer.loadBuilding(mDataManager
					.getBuildingFromCache(mDataManager.getBuildingPoiId()));

			// 判断如果如果用户没有给定楼层编号，则给定默认楼层.
			if (mDataManager.getFloorId() == 1
					|| mDataManager.getFloorId() == 0) {
				mDataManager.setFloorId(mDataManager.getCurrentBuilding()
						.mDefaultFloor);
			}
			// Loads whatever the cache holds for the chosen floor id.
			mIndoorRenderer.loadFloor(mDataManager.getFloorFromCache(mDataManager.getFloorId()));
		} catch (Exception e) {
			e.printStackTrace();
			//如果解析失败，则清除当前的数据.
			mDataManager.clearCurrentCache();
			this.post(new Runnable() {
				@Override
				public void run() {
					mIndoorCallBack.onRetErrorTips(600);// 解析错误
				}
			});
			return;
		}
		// Runs only after a successful cache load, mirroring the steps at the end of
		// onFinishParseFloor.
		findSearchPoiObj();
		refreshIndoorMap();
		this.post(new Runnable() {
			@Override
			public void run() {
				mIndoorCallBack.loadingEnd(true);
			}
		});
	}

	/**
	 * 根据poi对象的数据找到需要渲染的室内数据对象
	 */
	private void findSearchPoiObj() {
		// 从SearchPoiId在当前楼层中找到对应的室内对象
		// Without a current floor, e.g. when the cache lacks the floor, nothing is selected.
		if (mSearchPoiId == null || IndoorDataManager.getInstance().getCurrentFloor() == null) {
			return;
		}
		IndoorFunc indoorFunc = IndoorDataManager.getInstance()
				.getCurrentFloor().getFuncByPoiId(mSearchPoiId);

		// 如果该poi存在于当前楼层中.
		mSearchPoiObj = getClickObject(indoorFunc);

		if (mSearchPoiObj != null) {
			mClickedPoiObj = mSearchPoiObj;
		}
	}

	/**
	 * 销毁地图的所有资源，建议在activity销毁的时候调用一次.
	 */
	public void destroyIndoorResource() {
		// 选中的对象置null.
		mSearchPoiId = null;
		mSearchPoiObj = null;
		mClickedPoiObj = null;

		// 停止渲染
		if (isRunning) {
			// Stopping the thread follows the same order as surfaceDestroyed: clear the flag, then
			// release the semaphore so a blocked thread wakes. After the semaphore is nulled,
			// refreshIndoorMap does nothing.
			isRunning = false;
			mRenderThread = null;
		}
		if (mSemaphore != null) {
			mSemaphore.release(); // IMPORTANT
			mSemaphore = null;
		}

		// 清除当前的绘制数据
		if (mIndoorRenderer != null) {
			mIndoorRenderer.clearRenderData();
			mIndoorRenderer = null;
		}

		// 清楚数据管理器的所有数据
		if (mDataManager != null) {
			mDataManager.setCurrentBuilding(null);
			mDataManager.setCurrentFloor(null);
			mDataManager.setBuildingPoiId(null);
			mDataManager.setFloorList(null);
			mDataManager = null;
			// The singleton itself is dropped too, so the getters above create a fresh
			// IndoorDataManager on their next call.
			IndoorDataManager.setNullDataManager();
		}

		// 清楚所有的地图覆盖物
		if (mOverLayerImpList != null) {
			mOverLayerImpList.clear();
			mOverLayerImpList = null;
		}
		
		ThreadPoolUtils.showdown();
	}
	
	/**
	 * A lighter teardown: it clears the building id and the renderer's current render, but leaves
	 * the thread, semaphore, overlays and singleton in place.
	 */
	public void destroyResource(){
		if(mDataManager!=null){
			mDataManager.setBuildingPoiId(null);
		}
		if(mIndoorRenderer!=null){
			mIndoorRenderer.destroyCurRender();
		}
	}

	// 根据时间看是否重新画图---渲染线程
	private class RenderThread extends Thread {
		@Override
		public void run() {
			while (isRunning) {
				// The holder lock is held for the whole frame, including while waiting on the
				// semaphore.
				synchronized (mHolder) {
					// 只要不是静止，就需要重新画图
					try {
						// The thread waits only when it is not a forced frame and the renderer
						// reports no event. While a gesture or animation keeps the event non-NOOP,
						// frames are drawn back to back.
						if (isCurFirst == false
								&& IndoorRenderer.EventType.NOOP == mIndoorRenderer.mEventType) {
							mSemaphore.acquire();
						}
						// lockCanvas can return null, for example when the surface is gone. In
						// that case nothing is drawn and the loop checks isRunning again.
						mCanvas = mHolder.lockCanvas();
						if (mCanvas != null) {
							mCanvas.drawColor(Color.WHITE);
							// Until a building has initialised the renderer, frames are just
							// white.
							if (mIndoorRenderer != null && mIndoorRenderer.isInitOk) {
								mIndoorRenderer.doRender(mCanvas, mPaint);

								// 绘制地图附加层。
								drawIndoorOverLayer(mCanvas);

								// 添加指南针UI
								if (mCompassWidget != null) {
									mCompassWidget.validateIndoorCompass();
								}

								// 添加比例尺UI
								if (mScaleWidget != null) {
									mScaleWidget.validateIndoorScale();
								}
							}
							try {
								mHolder.unlockCanvasAndPost(mCanvas);
								isCurFirst = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// If drawing throws after the canvas was locked, it is still unlocked and
						// posted so the surface is not left locked.
						if (mCanvas != null) {
							try {
								mHolder.unlockCanvasAndPost(mCanvas);
								isCurFirst = false;
							} catch (Exception ex) {
							}
						}
					}
				}
			}
		}

		@Override
		public synchronized void start() {
			super.start();
			// Requests the first frame as soon as the thread is running.
			refreshIndoorMap();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (mIndoorRenderer == null) {
			return true;
		}
		int event_pointer_action = event.getAction();
		// One finger goes to the GestureDetector for drag and taps, but only while dragging is
		// allowed. Two or more fingers are handled as rotation here plus zoom through the
		// ScaleGestureDetector.
		if (event.getPointerCount() == 1) { // 单指操作
			if (isNeedDrggingMap)
				mGestureListener.onTouchEvent(event);
		} else { // 双指操作拖动
			switch (event_pointer_action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				mEventType = IndoorRenderer.EventType.PINCH;
				mStartRotateAngle = ComputerHelp.computerAngle(event); // 针对双指操作，判断每一次的DOWN 和UP
																		// 以便对整个图片进行旋转
																		// 如果是单指上下移动，图片则是移动；
				mIndoorRenderer.rotateIndoorMapBegin(mStartRotateAngle);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mEventType == IndoorRenderer.EventType.PINCH) {
					mRotatingAngle = ComputerHelp.computerAngle(event);
					// Rotation is applied only after the angle moves at least 1 away from the last
					// applied value. For example, starting at 30, a move to 30.5 is ignored, while
					// 31.2 rotates and becomes the new start.
					if (Math.abs(mStartRotateAngle - mRotatingAngle) >= 1) { // 表示旋转角度大于1
						mIndoorRenderer.rotatingIndoorMap(mRotatingAngle);
						mStartRotateAngle = mRotatingAngle;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Dragging stays disabled until the final ACTION_UP, so the finger left on screen
				// does not pan the map.
				isNeedDrggingMap = false;
				mEventType = IndoorRenderer.EventType.NOOP;
				mEndRotateAngle = ComputerHelp.computerAngle(event);
				mIndoorRenderer.rotateIndoorMapEnded(mEndRotateAngle);
				break;
			}
			mScaleGestureListener.onTouchEvent(event); // 正常缩放事件
		}

		// Only the last finger lifting ends the drag, using the final scroll delta, and re-enables
		// single-finger dragging.
		if (event_pointer_action == MotionEvent.ACTION_UP) {
			mEventType = IndoorRenderer.EventType.NOOP;
			isCurFirst = false;
			isNeedDrggingMap = true;
			mIndoorRenderer.dragIndoorMapEndedWithOffset(mLastScrollx,
					mLastScrolly);
			mLastScrollx = 0f;
			mLastScrolly = 0f;
		}
		// Every touch event requests a frame and is consumed, including taps and double taps
		// handled inside the detectors above.
		refreshIndoorMap();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector scaleGesture) {
		mIndoorRenderer.beingScaleIndoorMap(scaleGesture.getScaleFactor());
		isNeedDrggingMap = false;
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleGesture) {
		mIndoorRenderer.scaleIndoorMapBegin(scaleGesture.getScaleFactor());
		isNeedDrggingMap = false;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleGesture) {
		mIndoorRenderer.scaleIndoorMapEnded(scaleGesture.getScaleFactor());
		isNeedDrggingMap = false;
		// Reports the zoom limits the same way mapZoomIn and mapZoomOut do, comparing the scale
		// after the renderer has finished scaling.
		if (mIndoorRenderer.mCurrentScale == mIndoorRenderer.mMaxScale) {
			mIndoorCallBack.onChangedZoomState(true, false);
		} else if (mIndoorRenderer.mCurrentScale == mIndoorRenderer.mMinScale) {
			mIndoorCallBack.onChangedZoomState(false, true);
		} else {
			mIndoorCallBack.onChangedZoomState(false, false);
		}
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	// 这个方法一直调用，拖动
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// GestureDetector distances are the previous position minus the current one, so negating
		// them gives movement in the direction of the finger. Begin and dragging are both called
		// on every scroll step.
		mIndoorRenderer.dragIndoormapBeginWithOffset(-distanceX, -distanceY);
		mIndoorRenderer.draggingIndoorMapWithOffset(-distanceX, -distanceY);
		mLastScrollx = -distanceX;
		mLastScrolly = -distanceY;
		mIndoorCallBack.onActionUpEvent(e1);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		// No refresh is requested here, because onTouch requests one after the detector returns.
		mIndoorRenderer.doubleClickIndoorMap(event.getX(), event.getY());
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		float posx = event.getX();
		float posy = event.getY();
		// While route planning, taps are consumed without changing the selection or notifying the
		// callback.
		if (isRoutePlanState) {
			return true;
		}
		if (mIndoorRenderer != null) {
			mSearchPoiObj = null; // 点击地图时清空SearchPoiObj
			mClickedPoiObj = null;
			IndoorRenderObj renderObj = null;
			try {
				// An exception from the hit test is treated the same as tapping empty space.
				renderObj = mIndoorRenderer.singleClickIndoorMap(posx, posy);
			} catch (Exception e) {
			}
			if (renderObj == null) {
				mClickedPoiObj = null; // 点击为空时，将mClickedPoiObj设置成null
				mIndoorCallBack.onSingleClickTap(event);
				return true;
			}
			IndoorObject indoorObject = renderObj.mIndoorObj;
			if (indoorObject != null) {
				mClickedPoiObj = getClickObject(indoorObject); // 用于显示点击后的气泡
				// A hit whose converted object has no name returns false, without the callback,
				// and leaves that object as mClickedPoiObj.
				if (mClickedPoiObj == null || mClickedPoiObj.mName == null) {
					return false;
				}
				mIndoorCallBack.onSingleClickTap(event);
				return true;
			}
		}
		return false;
	}


}
