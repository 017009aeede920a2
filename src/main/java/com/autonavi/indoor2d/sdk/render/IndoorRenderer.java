/*
 * Draws a two-dimensional indoor map of one building and its current floor onto an Android Canvas,
 * and turns touch gestures into pan, zoom and rotation of that map. Loading methods wrap building,
 * floor, shared point, functional area and model objects in IndoorRenderObj instances, insert them
 * into an 85-node quadtree held as a flat array, and record the floor outline as the map bounds.
 * Each doRender call first folds pending gesture state into an accumulated Matrix, then collects
 * the objects whose bounds meet the visible rectangle, merges their shapes into one Path per style
 * index, draws those paths in map units and finally draws icons and text labels in screen pixels.
 * The required call order is initIndoorRenderer, then loadBuilding, then loadFloor or switchFloor,
 * since each step reads state set by the one before. The coordinate converters and pick methods
 * reuse the matrices and quadtree left by the latest refresh.
 */
package com.autonavi.indoor2d.sdk.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorLonlat;
import com.autonavi.indoor2d.sdk.model.IndoorModel;
import com.autonavi.indoor2d.sdk.model.IndoorModelLine;
import com.autonavi.indoor2d.sdk.model.IndoorModelPoint;
import com.autonavi.indoor2d.sdk.model.IndoorModelPolygon;
import com.autonavi.indoor2d.sdk.model.IndoorObject;
import com.autonavi.indoor2d.sdk.model.IndoorPub;
import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.Rect2dFloat;
import com.autonavi.indoor2d.sdk.request.ImageDownLoader;
import com.autonavi.indoor2d.sdk.request.IndoorServer;
import com.autonavi.indoor2d.sdk.util.AssetsManager;
import com.autonavi.indoor2d.sdk.util.IndoorCache;
import com.autonavi.indoor2d.sdk.util.IndoorUtility;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 室内地图绘制类
 */
@SuppressLint("UseSparseArrays")
public class IndoorRenderer implements ImageDownLoader.ImageLoaderCallback {

	// 最大放大比例（恰好填充整个view时的比例记为100%）
	public static final float MAX_SCALE = 0.01f;
	/**
	 * mCurrentScale counts map units per screen pixel, so a smaller value shows the map closer;
	 * MAX_SCALE is therefore the lower clamp and MIN_SCALE the upper one, and setRenderViewSize
	 * later replaces mMinScale with three times the fit-to-view scale.
	 */
	public static final float MIN_SCALE = 1.5f;//1.5

	// 图层总数
	private static final int RENDER_TYPE_TOTAL=5;
	// 显示的子楼层ID
	private int mCurrentFloorId = 1;
	private Context mContext;

	// 显示屏当前应用的放大系数（相对于初始的系数）
	public float mCurrentScale;
	// 显示屏当前应用的旋转系数
	public float mCurrentRotateAngle;
	/**
	 * Gesture state: refreshMatrix reads ATMOVING and MOVETO to drive automatic panning, and
	 * doRender antialiases fills and draws polygon borders only while it is NOOP.
	 */
	public EventType mEventType;
	// 渲染的数据最大的生长矩形(并非整个地图都占满整个屏幕，和最大最小生长级别123456...相关)
	private Rect2dFloat mIndoorMapMBR;
	// 绘制区域屏幕矩形
	private Rect2dFloat mViewMBR;
	// 渲染对象四叉树根节点根节
	private QuadtreeNode mQuadtreeRoot[];
	// 渲染对象四叉树节点个数
	private int mQuadnodeNumber = 0;
	
	// 将屏幕反馈至可用内存中的渲染队列进行渲染
	private ArrayList<ArrayList<IndoorRenderObj>> mVisiableQueue;
	// 楼内地图坐标处理
	private Path mBuildBoundPath;
	// 室内背板
	public IndoorRenderObj mBuildingRenderObj;
	private Map<String, Bitmap> mBrandBitmaps = null;
	/**
	 * Shared point icons keyed by type code, plus key 88888 for the selection overlay; built
	 * lazily by addIconImageFromAssets and set to null by clearFloorsRenderData so the next floor
	 * reloads it.
	 */
	private Map<Integer, Bitmap> mPubBitmaps;
	// 图层排列
	private ArrayList<ArrayList<BezierCategory>> mRenderPrique;
	private ImageDownLoader mImageDownload = null;
	// 样式表
	private IndoorStylesheet mStylesheet;
	
	/**
	 * Bucket for one geometry kind within one render queue: shapes sharing a style index are
	 * appended to the same Path, so doRender issues one drawPath per style rather than per object.
	 */
	class BezierCategory {
		// 几何类型：1线 2面 3箭头
		public int mGeoType;
		/**
		 * Keyed by style index; emptied by clearRenderQueue and refilled by
		 * refreshVisibleRenderObj on every frame.
		 */
		public Map<Integer, Path> mPathHashMap = new HashMap<Integer, Path>();
	}

	// 测量文字使用的paint对象
	private Paint mMeasureTextPaint;
	// 屏幕中心点
	private float[] mScreenCenterPoint = new float[2];
	// 屏幕转化为画布的逆矩阵（由画布右上角成像，y坐标向下）
	private Matrix mInvertMatrix = new Matrix();
	// 更新后的屏幕矩阵
	private Matrix mFinalMatrix;
	// 缓存更新前的画布矩阵，每次矩阵计算都会基于这个缓存值计算后生成新的矩阵赋值给mFinalMatrix
	private Matrix mCurrentMatrix;
	// 初始化状态
	public volatile boolean isInitOk = false;
	/**
	 * Both are set by doRender: the first is the total size of all five visible queues, the second
	 * the number of queues drawn, which is 4 because queue 0 is skipped.
	 */
	public int mVisibleObjCount = 0;
	public int mMergerCount = 0;
	public float mMaxScale;
	public float mMinScale;
	// 已占用的屏幕图标区域
	private List<RectF> mDirtyRectList =  new ArrayList<RectF>();
	// 界面上的覆盖物集合
	private List<IndoorRenderObj> mVisiableObjList =  new ArrayList<IndoorRenderObj>();
	/**
	 * NOOP means idle; DRGGING is also set when a rotation begins; ATMOVING glides toward
	 * mDestinationPoint over several frames while MOVETO jumps there in one refreshMatrix call.
	 */
	public enum EventType {
		NOOP, DRGGING, MOVETO, ROTATING, ZOOMMING, ATMOVING, PINCH
	};

	/**
	 * Angle reported by the previous rotation gesture event; only the difference to the next event
	 * is added to mCurrentRotateAngle.
	 */
	private float mRotateAngleFromGesture;
	
	// view当前的宽/高
	private int mViewWidth;
	private int mViewHeight;

	// 楼层范围的中心点
	private PointF mBoundCenterPoint = new PointF();
	/**
	 * Canvas offset from setRenderViewSize that, together with the y flip, places the map bounds
	 * inside the view.
	 */
	private PointF mInitOffsetPoint = new PointF();// 初始化offset
	/**
	 * Screen-pixel drag delta already rotated by the map angle; refreshMatrix multiplies it by
	 * mCurrentScale and then zeroes it, so each stored delta is applied once.
	 */
	private PointF mOffsetPoint = new PointF();// 移动偏移量
	/**
	 * Target canvas point for ATMOVING and MOVETO; also the last in-building centre recorded
	 * during a drag, used to glide back when the drag ends outside the floor.
	 */
	private PointF mDestinationPoint = new PointF();// 平移移动目的点
	/**
	 * Canvas point shown at the screen centre; refreshMatrix moves it by each applied offset and
	 * uses it as the pivot for zoom and rotation.
	 */
	public PointF mCurrentPoint = new PointF();
	//移动摄像头时，参考中心点
	PointF mCurrentInBuildingPoint;
	/**
	 * Scale to apply on top of the scale already folded into mCurrentMatrix, computed as 1 /
	 * mCurrentScale / mLastScale.
	 */
	private float mCurrentScaleRatio; // 当前的尺寸(缩放)系数
	
	//上一次缩放因子
	private float mLastScale;
	//上一次旋转角度
	private float mLastRotateAngle;
	/**
	 * Type string of the selected shared point; matching points skip the icon overlap filter and
	 * get the overlay icon drawn on top. singleClickIndoorMap resets it to null.
	 */
	private String mPubType;

	//POI查询建筑物
	private IndoorRenderObj mHighlightFucObj;
	//自动移动时每次移动剩余距离的比例
	public static final float ATMOVE_FACTOR = 0.25f;
	//每百万分之一度对应的米数
	public float mXmetersPerDeg6;
	public float mYmetersPerDeg6;
	private IndoorMapView mIndoorView;

	/**
	 * Fit-to-view scale from the latest setRenderViewSize; setScaleRatio expresses zoom relative
	 * to it.
	 */
	float mScaleFullView;


	/**
	 * attachView casts the view to IndoorMapView, so another View type throws ClassCastException;
	 * the paint is kept only to measure label text.
	 */
	public IndoorRenderer(View view, Paint paint) {
		super();
		mContext = view.getContext();
		mViewMBR = new Rect2dFloat();
		mIndoorMapMBR = new Rect2dFloat();
		attachView(view);
		mMeasureTextPaint = paint;
	}

	/**
	 * When not -1, objects tagged with a different model index stay out of the visible queues, and
	 * render modes with this index choose the style in refreshVisibleRenderObj.
	 */
	public int nModelIndex = -1;
	public void setModelIndex(int nIndex){
		nModelIndex = nIndex;
	}
	
	public void attachView(View view) {
		mIndoorView = (IndoorMapView) view;
	}
	/**
	 * Stores the new size only; the matrices and fit scale are not recomputed until
	 * setRenderViewSize runs.
	 */
	public void retsetRenderSize(int width, int height) {
		mViewWidth = width;
		mViewHeight = height;
	}
	/**
	 * Must run before loadBuilding: it allocates the quadtree nodes, the five visible queues and
	 * the five rows of path buckets that the load and draw methods index into.
	 */
	public void initIndoorRenderer(int width, int height) {
		mViewWidth = width;
		mViewHeight = height;

		mMaxScale = MAX_SCALE;
		mMinScale = MIN_SCALE;

		// 建立空间索引
		mQuadnodeNumber = countQuadtreeNodes(3);
		// countQuadtreeNodes(3) gives 1 + 4 + 16 + 64 = 85 nodes: the root, then levels of 4, 16
		// and 64 nodes stored one level after another.
		mQuadtreeRoot = new QuadtreeNode[mQuadnodeNumber];
		for (int i = 0; i < mQuadnodeNumber; i++) {
			mQuadtreeRoot[i] = new QuadtreeNode();
		}

		mVisiableQueue = new ArrayList<ArrayList<IndoorRenderObj>>();
		for (int index = 0; index < RENDER_TYPE_TOTAL; index++) {
			ArrayList<IndoorRenderObj> queue = new ArrayList<IndoorRenderObj>();
			mVisiableQueue.add(queue);
		}

		/**
		 * 创建渲染进程，将所有的室内搜索对象加入队列，队列是室内View画线和填充的顺序 
		 */
		mRenderPrique = new ArrayList<ArrayList<BezierCategory>>();
		// One row per render queue with buckets in the order polygon (2), line (1), arrow (3);
		// refreshVisibleRenderObj reads them by position 0, 1 and 2, so this order must not
		// change.
		for (int index = 0; index < RENDER_TYPE_TOTAL; index++) {
			ArrayList<BezierCategory> vector = new ArrayList<BezierCategory>();
			BezierCategory category = new BezierCategory();
			category.mGeoType = 2;
			vector.add(category);

			category = new BezierCategory();
			category.mGeoType = 1;
			vector.add(category);
			
			category = new BezierCategory();
			category.mGeoType = 3;
			vector.add(category);
			mRenderPrique.add(vector);
		}
	}

	

	/**
	 * Must follow initIndoorRenderer and precede loadFloor: it sets the metre factors from the
	 * building latitude, creates the stylesheet that later objects share, and builds the quadtree
	 * over the building bounds.
	 */
	public void loadBuilding(IndoorBuilding buildingObj) {
		initMetersPerDeg6byLatitude(buildingObj.mLat);
		mCurrentFloorId = buildingObj.mDefaultFloor;
		if(mStylesheet == null) {
			mStylesheet = new IndoorStylesheet(mContext, "indoor/legend_shop.txt");
		}
		IndoorRenderObj renderObj = new IndoorRenderObj(buildingObj, mStylesheet);
		renderObj.generatePathWithXmetersPerDeg6(mXmetersPerDeg6,
				mYmetersPerDeg6);
		mBuildingRenderObj = renderObj;
		
		// Node bounds start from the building rectangle; loadFloor later narrows them to the floor
		// outline through resetSpatialindexMapBound without removing inserted objects.
		constructSpatialIndex(mBuildingRenderObj.mIndoorObj.mMinBoundRect);
		mQuadtreeRoot[0].insertRenderObj(renderObj);
		
		// 设置区域文字到像素转换
		renderObj.setZhNameAndBoundsize(mMeasureTextPaint);
		addToVisiableQueue(renderObj);
	}

	/**
	 * Adds the floor outline first, then shared points, functional areas and model data, so
	 * objects keep this order within a queue, which decides which icon wins when isInsertDirtyArea
	 * finds overlaps. A null floor returns before anything changes.
	 */
	public void loadFloor(IndoorFloor floorObj) {
		if (null == floorObj) {
			return;
		}
		mCurrentFloorId = floorObj.mFloorNo;
		
		// 结合背板一起绘制
		IndoorRenderObj renderObj = new IndoorRenderObj(floorObj, mStylesheet);
		renderObj.generatePathWithXmetersPerDeg6(mXmetersPerDeg6, mYmetersPerDeg6);
		// Must precede insertion: for the floor outline this sets mIndoorMapMBR, the node bounds
		// and the view matrices that the quadtree and drawing depend on.
		initRenderByObj(renderObj);
		mQuadtreeRoot[0].insertRenderObj(renderObj);
		
		// 设置区域文字到像素转换
		renderObj.setZhNameAndBoundsize(mMeasureTextPaint);
		addToVisiableQueue(renderObj);

		int size = 0;
		// 加集团点位资源
		size = floorObj.mIndoorPubList.size();
		for (int i = 0; i < size; i++) {
			IndoorPub pub = floorObj.mIndoorPubList.get(i);			
			renderObj = new IndoorRenderObj(pub, mStylesheet);
			renderObj.generatePathWithXmetersPerDeg6(mXmetersPerDeg6, mYmetersPerDeg6);
			// Only point-shaped shared objects receive an icon bitmap.
			if(renderObj.isPoint()){
				addIconImageFromAssets(renderObj);
			}
			mQuadtreeRoot[0].insertRenderObj(renderObj);

			// 设置区域文字到像素转换
			renderObj.setZhNameAndBoundsize(mMeasureTextPaint);
			addToVisiableQueue(renderObj);
		}

		// 加入功能区Area
		size = floorObj.mIndoorfuncList.size();
		for (int i = 0; i < size; i++) {
			IndoorFunc funcObj = floorObj.mIndoorfuncList.get(i);
			renderObj = new IndoorRenderObj(funcObj, mStylesheet);
			renderObj.generatePathWithXmetersPerDeg6(mXmetersPerDeg6,mYmetersPerDeg6);
			mQuadtreeRoot[0].insertRenderObj(renderObj);

			// 设置区域文字到像素转换
			renderObj.setZhNameAndBoundsize(mMeasureTextPaint);
			// 加载品牌图片
			if (IndoorStylesheet.TYPE.EMPTY.ordinal() != renderObj.getIndoorStyleType()
					&& !renderObj.mIndoorObj.isNullType()
					&& !renderObj.mIndoorObj.isFloorBoundType() 
					&& !renderObj.mIndoorObj.isClosedType())
			{
				// Functional areas of empty, null, floor-bound or closed type get no brand icon
				// request.
				addIconImageFromAssets(renderObj);
			}
			
			addToVisiableQueue(renderObj);
		}
		//解析点线面数据
		size = floorObj.mModelList.size();
		// Each model contributes its polygons, then lines, then points through loadModelData.
		for(int j = 0 ; j < size ; j++){
			IndoorModel model = floorObj.mModelList.get(j);
			loadModelData(model);
		}
		// Set here even when initRenderByObj cleared it, so doRender draws from now on.
		isInitOk = true;
	}
	
	//解析点线面室内数据
	private void loadModelData(IndoorModel model) {
		int size = 0;
		//解析面数据
		size = model.mModelPolygonList.size();
		for(int i = 0 ;i < size; i++){
			IndoorModelPolygon indoorModelPolygon = model.mModelPolygonList.get(i);
			loadModelObject(indoorModelPolygon);
		}
		//解析线数据
		size = model.mModelLineList.size();
		for(int i = 0 ;i < size; i++){
			IndoorModelLine indoorModelLine = model.mModelLineList.get(i);
			loadModelObject(indoorModelLine);
		}
		//解析点数据
		size = model.mModelPointList.size();
		for(int i = 0 ;i < size; i++){
			IndoorModelPoint indoorModelPoint = model.mModelPointList.get(i);
			// Model points are tagged with the floor being loaded before their render object is
			// built.
			indoorModelPoint.mFromFloor = mCurrentFloorId;//本层显示
			loadModelObject(indoorModelPoint);
		}
	}
	
	/**
	 * Common path for every model object: build its paths in metres, insert it into the quadtree,
	 * measure its name, pick its icon and queue it.
	 */
	private void loadModelObject(IndoorObject indoorModel) {
		IndoorRenderObj renderObj = null;
		renderObj = new IndoorRenderObj(indoorModel, mStylesheet);
		renderObj.generatePathWithXmetersPerDeg6(mXmetersPerDeg6, mYmetersPerDeg6);
		mQuadtreeRoot[0].insertRenderObj(renderObj);
		
		renderObj.setZhNameAndBoundsize(mMeasureTextPaint);
		addIconImageFromAssets(renderObj);
		addToVisiableQueue(renderObj);
	}
	
	/**
	 * 记录楼内轮廓区域path和矩形范围
	 */
	private void initRenderByObj(IndoorRenderObj renderObj) {

		// Only a floor outline (render type 1) loaded after a building defines the map bounds;
		// anything else clears isInitOk. The Path copy keeps later drag bound tests on the floor
		// outline.
		if (1 == renderObj.getIndoorRenderType() && null != mBuildingRenderObj) {
			mBuildBoundPath = new Path();
			mBuildBoundPath.addPath(renderObj.mTheshapePath);
			RectF rectf = new RectF();
			mBuildBoundPath.computeBounds(rectf, true);
			mIndoorMapMBR.xmin = rectf.left;
			mIndoorMapMBR.xmax = mIndoorMapMBR.xmin + rectf.width();
			mIndoorMapMBR.ymin = rectf.top;
			mIndoorMapMBR.ymax = mIndoorMapMBR.ymin + rectf.height();

			// 重新设置四叉树中每个节点包含的地理范围
			this.resetSpatialindexMapBound(mIndoorMapMBR);
			// Before the first floor the view is reset to fit; on later floors the current zoom,
			// rotation and centre are kept.
			if(!isInitOk){
				//尚未初始化时按初始状态设置
				this.setRenderViewSize(mViewWidth, mViewHeight, true, true);
			}else {
				this.setRenderViewSize(mViewWidth, mViewHeight, false, false);
			}
		}else {
			isInitOk = false;
		}
	}
	/**
	 * 重新设置四叉树中每个节点的地理范围
	 */
	private void resetSpatialindexMapBound(Rect2dFloat mapBoundRect) {
		
		// base is the index of the first node of the next level: with levels of 1, 4, 16 and 64
		// nodes it goes 1, 5, 21, 85, and level increments when index reaches it, e.g. index 5
		// moves to level 2 and base becomes 21.
		int base = 0;
		int level = 0;
		for(int index = 0; index < mQuadnodeNumber; index++) {
			
			if(0 == index) {
				mQuadtreeRoot[index].mMapBoundRect = mapBoundRect;
				base = 1;
			}else if(index > base - 1) {
				level++;
				base += Math.pow(4, level);
			}

			mQuadtreeRoot[index].setChildrenMapBound(base);
		}
	}
	
	/**
	 * 根据纬度计算每百万分之一度对应的米数
	 */
	private void initMetersPerDeg6byLatitude(double lat) {
		// Metres per millionth of a degree: the y factor is fixed, and x shrinks with the cosine
		// of the latitude in degrees, e.g. at 60 degrees it becomes about 0.0556.
		mYmetersPerDeg6 = 0.11119492f;
		mXmetersPerDeg6 = (float) (mYmetersPerDeg6 * Math.cos(lat	/ 180 * Math.PI));
	}

	/**
	 * 加载点位图标，并异步下载品牌logo图
	 */
	private void addIconImageFromAssets(IndoorRenderObj renderObj) {
		// The 88888 selection overlay is loaded once, on the first icon request after the cache
		// was dropped.
		if(mPubBitmaps == null){
			mPubBitmaps = new HashMap<Integer, Bitmap>();
			Bitmap selectedBitmap = AssetsManager.getPubImageFromAssetsFile("88888.png");
			if(selectedBitmap != null){
				mPubBitmaps.put(88888, selectedBitmap);
			}
		}
		Bitmap bitmap = null;
		if (2 == renderObj.getIndoorRenderType()) { //面
			String strTmp = ((IndoorFunc)renderObj.mIndoorObj).mStrBrandIconID;
			// Brand logos for functional areas are fetched asynchronously only when the global
			// flag allows it; the result arrives in onImageLoadingEnded and is picked up by
			// drawFuncLabel.
			if(!TextUtils.isEmpty(strTmp) && IndoorCache.isRequestBrandIcon) {
				
				String strUrl = IndoorServer.mRequestIconURL + File.separator
						+ strTmp + "@2x.png";
				
				if(mImageDownload == null){
					mImageDownload = new ImageDownLoader(this) ;
				}
				mImageDownload.downloadImage(strUrl, strTmp); 
			}	
		}else if(3 == renderObj.getIndoorRenderType()){
			//从内存中加载集团点位图片资源
			int iconId = renderObj.mIndoorObj.mTypeCode;
			// Shared point icons are cached by type code, falling back to 0.png when no asset
			// exists for the code; a bitmap is cached only when one of the two loads succeeds.
			bitmap = mPubBitmaps.get(iconId);
			if(bitmap == null){
				bitmap = AssetsManager.getPubImageFromAssetsFile(iconId + ".png");
				//集团点默认为icon值为0
				if(bitmap == null){
					bitmap = AssetsManager.getPubImageFromAssetsFile("0.png");
				}
				if(bitmap != null) {
					mPubBitmaps.put(iconId, bitmap);
				}
			}
		}else if(4 != renderObj.getIndoorRenderType() && 6 == renderObj.getIndoorRenderType()){
			//点数据
			bitmap = ((IndoorModelPoint)renderObj.mIndoorObj).generateTips(mContext);
		}
		if(bitmap != null){
			renderObj.setRenderBitmap(bitmap);
		}
	}

	/**
	 * 基于四叉树划分区域
	 */
	private void constructSpatialIndex(Rect2dFloat mapBoundRect) {
		// Same level walk as resetSpatialindexMapBound, but it also clears each node, stores its
		// array index and depth (0 to 3), and links children from base; locationPoint and
		// clearQuadtree stop at depth 3.
		int base = 0;
		int level = 0;
		for (int index = 0; index < mQuadnodeNumber; index++) {
			mQuadtreeRoot[index].clear();
			mQuadtreeRoot[index].mIndex = index;

			if (0 == index) {
				mQuadtreeRoot[index].mMapBoundRect = mapBoundRect;
				base = 1;
			} else if (index > base - 1) {
				level++;
				base += Math.pow(4, level);
			}

			mQuadtreeRoot[index].mDepthvalue = level;

			mQuadtreeRoot[index].setChildren(base, mQuadtreeRoot);
		}
	}
	
	// 渲染对象加入队列
	private void addToVisiableQueue(IndoorRenderObj renderObj) {
		// Objects carrying a model index are queued only when it equals nModelIndex; -1 marks data
		// without a model and is queued regardless.
		if(nModelIndex != renderObj.mIndoorObj.mModelIndex 
				&& -1 != renderObj.mIndoorObj.mModelIndex ){//某些数据没有结果模型
			return;
		}
		
		// Render types 4, 5 and 6 (text labels and model points) share queue 4; types 0 to 3 use
		// the queue of the same number.
		int type = renderObj.getIndoorRenderType();
		if (5 == type) {
			type = 4;
		} else if (6 == type) {
			type = 4;
		} else if (4 == type) {
			type = 4;
		}

		// Types above 4 after this mapping are logged and dropped.
		if (type > 4) {
			System.out.println(String.format("_strName_zh = %s 数据异常 m_eType = %d,疑被访问修改", renderObj.mStrName_zh, type));
		} else if (type < mVisiableQueue.size()){
			ArrayList<IndoorRenderObj> indoorQueue = mVisiableQueue.get(type);
			indoorQueue.add(renderObj);
		}
	}

	/**
	 * 根据view大小设置渲染系数
	 * @param width 宽度
	 * @param height 高度
	 * @param isInitialStatus 是否初始状态
	 * @param isfollowInitialStatus 跟随初始状态（适用于进入楼内操作）
	 */
	public void setRenderViewSize(int width, int height, boolean isInitialStatus, boolean isfollowInitialStatus) {
		// Rebuilds mCurrentMatrix from scratch so the floor bounds fill the view. isInitialStatus
		// false keeps the rotation angle; isfollowInitialStatus false keeps the scale and the map
		// point at the screen centre; both are reapplied as differences by the next refreshMatrix.
		mViewWidth = width;
		mViewHeight = height;

		// 非初始状态时保留当前的旋转角度和缩放比例
		float savedRotateAngle = mCurrentRotateAngle;
		// mLastRotateAngle and mLastScale are reset below to the unrotated fit state, so restoring
		// these saved values makes the next refreshMatrix apply them as deltas.
		float savedScale = mCurrentScale;
		
		mEventType = EventType.NOOP;
		mOffsetPoint.x = 0;
		mOffsetPoint.y = 0;

		mCurrentRotateAngle = 0;
		mLastRotateAngle = mCurrentRotateAngle;
		mRotateAngleFromGesture = 0;

		//重新计算屏幕缩放比例，使楼内地图正好填满屏幕
		float scaleForMapHorizontal = mIndoorMapMBR.width() / mViewWidth;
		// Units per pixel needed to fit the bounds while leaving 50 dp above and below; the larger
		// wins so both directions fit. Example: bounds 200 x 300, view 1000 x 1600 px and 50 dp =
		// 150 px give max(0.2, 300 / 1300 = 0.231) = 0.231.
		float scaleForMapVertical = mIndoorMapMBR.height() / (mViewHeight - (IndoorUtility.dipTopx(mContext, 50) * 2));
		mCurrentScale = Math.max(scaleForMapHorizontal, scaleForMapVertical);
		// The most zoomed-out allowed state is three times the fit scale.
		mMinScale =mCurrentScale * 3;
		mScaleFullView = mCurrentScale;
		// 画布的上一次缩放因
		mLastScale = 1;
		
		mBoundCenterPoint.x = mIndoorMapMBR.xmin + mIndoorMapMBR.width() * 0.5f;
		mBoundCenterPoint.y = mIndoorMapMBR.ymin + mIndoorMapMBR.height() * 0.5f;

		// The y term adds the centre because the map y axis is flipped later by preScale(1, -1).
		mInitOffsetPoint.x = mIndoorMapMBR.width() * 0.5f - mBoundCenterPoint.x;
		mInitOffsetPoint.y = mIndoorMapMBR.height() * 0.5f + mBoundCenterPoint.y;

		// 原始文件中的像素是以左下为原点建立坐标系(不一定非得是像素,这里设置为统一地理坐标系)，
		// 而最终显示在屏幕上的坐标系是已屏幕左上角为原点建立坐标系，
		// 因此需要在matrix中加入y坐标逆向的步骤
		mCurrentMatrix = new Matrix();
		// With mLastScale just set to 1 this ratio is 1 / mCurrentScale pixels per unit; storing
		// mLastScale = 1 / mCurrentScale afterwards lets refreshMatrix apply only later changes.
		mCurrentScaleRatio = 1 / mCurrentScale / mLastScale;
		mCurrentMatrix.preScale(mCurrentScaleRatio, mCurrentScaleRatio);
		mCurrentMatrix.preTranslate(mInitOffsetPoint.x, mInitOffsetPoint.y);
		mLastScale = 1 / mCurrentScale;
		mLastRotateAngle = mCurrentRotateAngle;//应用上一次旋转因子
		
		// 获取逆向转换矩阵
		mFinalMatrix = new Matrix(mCurrentMatrix);
		// mCurrentMatrix works on y-negated map coordinates; the flip is added only on this copy,
		// and its inverse maps screen pixels back to map units.
		mFinalMatrix.preScale(1, -1);// y坐标进行逆序
		mFinalMatrix.invert(mInvertMatrix);

		// 计算屏幕中心点对应的地理坐标
		mScreenCenterPoint[0] = mViewWidth * 0.5f;
		mScreenCenterPoint[1] = mViewHeight * 0.5f;
		float[] conversionPt = new float[2];
		mInvertMatrix.mapPoints(conversionPt, mScreenCenterPoint);
		// 将地理坐标系的原点坐标转移到屏幕中心（以下两行注意原点坐标的Y坐标逆序问题，导致+或-的运算符变化）
		float offsetX = conversionPt[0] - mBoundCenterPoint.x;
		float offsetY = mBoundCenterPoint.y - conversionPt[1];
		mCurrentMatrix.preTranslate(offsetX, offsetY);

		if (!isInitialStatus) {
			mCurrentRotateAngle = savedRotateAngle;
		}
		//跟随初始状态(复原地图回到室内)
		if (!isfollowInitialStatus){
			// Shifts from the bounds centre back to the previous centre point so the same map spot
			// stays under the screen centre.
			float tmpOffsetX = mBoundCenterPoint.x - mCurrentPoint.x;
			float tmpOffsetY = mCurrentPoint.y - mBoundCenterPoint.y;
			mCurrentMatrix.preTranslate(tmpOffsetX, tmpOffsetY);
			mCurrentScale = savedScale;
		} else {
			// For a reset, the view centre becomes the floor bounds centre. This assigns a copy,
			// not the same PointF object.
			mCurrentPoint = new PointF(mBoundCenterPoint.x, mBoundCenterPoint.y);
		}
		
		// 重新定义当前可视化区域的地理坐标原点以及各顶点
		this.refreshViewBoundbyCurrentMatrix();
		mCurrentInBuildingPoint = mCurrentPoint;
	}

	/**
	 * 返回当前屏幕显示建筑的旋转角度
	 * @return 角度0-360
	 */
	public float getCurrentMatrixAngle() {
		// Reads the angle from the first row of mFinalMatrix: scaleX is the uniform scale, asin
		// gives -90 to 90, a negative first value mirrors it into 90 to 270, and negatives get 360
		// added. Example: values 0 and -2 give sin 1, so 90; values -1 and 0 give 0, mirrored to
		// 180.
		if(mFinalMatrix==null)
			return 0;
		float floats[] = new float[9];
		mFinalMatrix.getValues(floats);
		float scaleX = (float) Math.sqrt(floats[0] * floats[0] + floats[1] * floats[1]);
		float sinAngle = -1 * floats[1] / scaleX;
		double angleRad = Math.asin(sinAngle);
		float angleDeg = (float) (angleRad * 180 / Math.PI);
		if(floats[0]<0)
			angleDeg = -1 * angleDeg + 180;
		if( angleDeg<0 )
			angleDeg = 360 + angleDeg;
		return angleDeg;
	}

	/**
	 * 设置放大系数
	 * @param ratio 比例 >0
	 */
	public void setScaleRatio(float ratio) {
		// Zoom relative to the fit-to-view scale: ratio 2 halves the units per pixel, so twice the
		// zoom, clamped to the limits. The matrix is not refreshed here; the next doRender applies
		// it.
		float rate1 = mScaleFullView * 1.0f / ratio;
		if (rate1 < mMaxScale) {
			mCurrentScale = mMaxScale;
		} else if (rate1 > mMinScale) {
			mCurrentScale = mMinScale;
		} else {
			mCurrentScale = rate1;
		}
	}

	/**
	 * 设置缩放比例，整体放大
	 * @param f 比例，大于1变小，小于1变大
	 */
	public void setScale(float f) {
		// Clamps to the limits and refreshes the matrices at once, unlike the gesture and ratio
		// setters.
		if (f < mMaxScale) {
			mCurrentScale = mMaxScale;
		} else if (f > mMinScale) {
			mCurrentScale = mMinScale;
		} else {
			mCurrentScale = f;
		}
		this.refreshMatrix();
	}

	/**
	 * 地图旋转角度
	 * @param angle 角度0-360
	 */
	public void setRotateAngel(float angle) {
		// Absolute angle; refreshMatrix rotates by the difference to the last applied angle.
		mCurrentRotateAngle = angle;
		this.refreshMatrix();
	}

	/**
	 * 重新定义当前可视化区域的地理坐标原点以及各顶点
	 */
	private void refreshViewBoundbyCurrentMatrix() {

		/*
		 * 由计算逆向转换矩阵知，原始屏幕坐标系以左下角为原点建立（orgin.y值向下逐渐增加），
		 * 这里分别计算显示屏的左下角，右下角，右上角以及左上角的地理坐标
		 */
		
		// 记录和逆向转换后屏幕坐标点转移后的地理坐标
		float[] pointFromScreenCanvas = new float[2]; 
		// Maps the four screen corners into map units and keeps their bounding box, so under
		// rotation mViewMBR covers more than the view itself; the quadtree query and the
		// all-outside test in refreshVisibleRenderObj use it.
		pointFromScreenCanvas[0] = 0; 
		// 地理坐标原点在左下角，因此这里纵向坐标由下往上保持增长
		pointFromScreenCanvas[1] = mViewHeight; 
		mInvertMatrix.mapPoints(pointFromScreenCanvas, pointFromScreenCanvas);
		float[] x1y1 = pointFromScreenCanvas;		

		pointFromScreenCanvas = new float[2];
		pointFromScreenCanvas[0] = mViewWidth; 
		pointFromScreenCanvas[1] = mViewHeight; 
		mInvertMatrix.mapPoints(pointFromScreenCanvas, pointFromScreenCanvas);
		float[] x2y2 = pointFromScreenCanvas;		

		pointFromScreenCanvas = new float[2];
		pointFromScreenCanvas[0] = mViewWidth; 
		pointFromScreenCanvas[1] = 0; 
		mInvertMatrix.mapPoints(pointFromScreenCanvas, pointFromScreenCanvas);
		float[] x3y3 = pointFromScreenCanvas;		

		pointFromScreenCanvas = new float[2];
		pointFromScreenCanvas[0] = 0; 
		pointFromScreenCanvas[1] = 0; 
		mInvertMatrix.mapPoints(pointFromScreenCanvas, pointFromScreenCanvas);
		float[] x4y4 = pointFromScreenCanvas;		

		mViewMBR.xmin = Math.min(Math.min(x1y1[0], x2y2[0]), Math.min(x3y3[0], x4y4[0]));
		mViewMBR.ymin = Math.min(Math.min(x1y1[1], x2y2[1]), Math.min(x3y3[1], x4y4[1]));
		mViewMBR.xmax = Math.max(Math.max(x1y1[0], x2y2[0]), Math.max(x3y3[0], x4y4[0]));
		mViewMBR.ymax = Math.max(Math.max(x1y1[1], x2y2[1]), Math.max(x3y3[1], x4y4[1]));
	}

	/**
	 * 根据手势操作引起的地图变化，重新对基本矩阵乘以新的变换矩阵，得到最终的机型逆向转化的矩阵
	 */
	private Matrix refreshMatrix() {

		// 按地图原始比例缩放,计算缩放比例系数与原始尺寸之比
		mCurrentScaleRatio = 1 / mCurrentScale / mLastScale;
		float totalOffSetX = 0.0f;
		float totalOffSetY = 0.0f;
		//自动移动到目标点
		if(EventType.ATMOVING == mEventType) {
			// Automatic move: each frame applies a quarter of the remaining distance; once both
			// parts are under 0.5 units the whole remainder is applied unscaled and the state
			// returns to NOOP. From 8 units, ten quarter-steps leave about 0.45, which the next
			// frame applies in full.
			totalOffSetX = mCurrentPoint.x - mDestinationPoint.x;
			totalOffSetY = mDestinationPoint.y - mCurrentPoint.y;
			if(Math.abs(totalOffSetX) < 0.5 && Math.abs(totalOffSetY) < 0.5) {
				mEventType = EventType.NOOP;
			} else {
				totalOffSetX = totalOffSetX * ATMOVE_FACTOR;
				totalOffSetY = totalOffSetY * ATMOVE_FACTOR;
			}
		} else if(EventType.MOVETO == mEventType) {
			// Moves the whole distance in one call and returns to NOOP.
			totalOffSetX = mCurrentPoint.x - mDestinationPoint.x;
			totalOffSetY = mDestinationPoint.y - mCurrentPoint.y;
			mEventType = EventType.NOOP;
		} else {
			// Drag delta in pixels times units per pixel gives the shift in map units.
			totalOffSetX = mOffsetPoint.x * mCurrentScale;
			totalOffSetY = mOffsetPoint.y * mCurrentScale;
		}
		// Zeroed so a delta stored by one drag event is not applied again on the next frame.
		mOffsetPoint.x = 0;
		mOffsetPoint.y = 0;
		mCurrentPoint.x = mCurrentPoint.x - totalOffSetX;
		mCurrentPoint.y = mCurrentPoint.y + totalOffSetY;
		
		// The scale and offset are applied about the centre point, then the rotation delta about
		// the same point; y is negated because mCurrentMatrix works before the flip. Example:
		// mLastScale 5 (scale was 0.2) and a new scale of 0.1 give a ratio of 10 / 5 = 2, doubling
		// the drawing.
		mCurrentMatrix.preTranslate(mCurrentPoint.x, mCurrentPoint.y * -1);
		mCurrentMatrix.preScale(mCurrentScaleRatio, mCurrentScaleRatio);
		mCurrentMatrix.preTranslate(totalOffSetX, totalOffSetY);
		
		mCurrentMatrix.preTranslate(-1 * mCurrentPoint.x, -1 * mCurrentPoint.y * -1);
		mCurrentMatrix.preTranslate(mCurrentPoint.x, mCurrentPoint.y * -1);
		mCurrentMatrix.preRotate(mCurrentRotateAngle - mLastRotateAngle);
		mCurrentMatrix.preTranslate(-1 * mCurrentPoint.x, -1 * mCurrentPoint.y * -1);

		// 当前的偏转总和即需作为下一次计算的xy值，以保证每次计算都是在初始只进行了旋转，平移和缩放操作
		mLastScale = 1 / mCurrentScale;
		// 记录这一次的旋转角度，和按地图xy轴同时做缩放系数，作为下一次计算的参考
		mLastRotateAngle = mCurrentRotateAngle;
		// 获取逆向转换矩阵
		mFinalMatrix = new Matrix(mCurrentMatrix);
		// Rebuilt on each call, so convertScreenPtToCanvasPt and the pick methods use the matrices
		// of the latest refresh.
		mFinalMatrix.preScale(1, -1);// y坐标进行逆序
		mFinalMatrix.invert(mInvertMatrix);
		return mFinalMatrix;
	}

	/**
	 * 深搜的方式递归刷新可见区域渲染对象到可用内存中的渲染队列进行渲染
	 */
	private int refreshVisibleRenderObj() {

		// Runs after refreshMatrix in doRender: it recomputes the visible map rectangle, clears
		// the path buckets and visible queues, then for each quadtree depth 0 to 3 finds the block
		// of nodes the view covers and re-queues their objects. Returns 0 when the view misses the
		// map, otherwise the sum of the queue sizes.
		this.refreshViewBoundbyCurrentMatrix();
		// 清上一次定位到的可渲染
		clearRenderQueue();
		clearVisiableQueue();
		//遍历四个点，找到所有对象
		for (int depth = 0; depth < 4; depth++) {
			// Each depth locates the nodes holding the four corners of mViewMBR; -1 means that
			// corner lies outside the map at that depth.
			Point2dFloat pointFromScreenCanvas = null;
			int childIndex1 = -1, childIndex2 = -1, childIndex3 = -1, childIndex4 = -1;
			//x1y1
			pointFromScreenCanvas = new Point2dFloat(mViewMBR.xmin, mViewMBR.ymin);
			childIndex1  = this.locationPoint(pointFromScreenCanvas, mQuadtreeRoot[0], depth);
			//x2y1
			pointFromScreenCanvas = new Point2dFloat(mViewMBR.xmax, mViewMBR.ymin);
			childIndex2  = this.locationPoint(pointFromScreenCanvas, mQuadtreeRoot[0], depth);
			//x1y2
			pointFromScreenCanvas = new Point2dFloat(mViewMBR.xmin, mViewMBR.ymax);
			childIndex3  = this.locationPoint(pointFromScreenCanvas, mQuadtreeRoot[0], depth);
			//x2y2
			pointFromScreenCanvas = new Point2dFloat(mViewMBR.xmax, mViewMBR.ymax);
			childIndex4  = this.locationPoint(pointFromScreenCanvas, mQuadtreeRoot[0], depth);
			
			boolean bLevelLowAndInBound = false;
			//当前层级第一个节点的索引
			int depthFirstIndex = countQuadtreeNodes(depth - 1);
			// depthFirstIndex is 0, 1, 5 or 21 for depths 0 to 3, and tmpwidth (1, 2, 4, 8) is the
			// node count per row; the loops below address a node as depthFirstIndex + row *
			// tmpwidth + column.
			int tmpwidth = (int) Math.pow(2, depth);
			
			int index = depthFirstIndex;
			//行数rowRange
			int rowRange = tmpwidth;
			//列数columnRange
			int columnRange = tmpwidth;
			
			// With every corner outside but the rectangles overlapping, the row or column count is
			// estimated from the overlap divided by the node size at this depth, plus one, capped
			// at tmpwidth.
			if(-1 == childIndex1 && -1 == childIndex2 && -1 == childIndex3 && -1 == childIndex4) {
				
				//如果四个点都在区域外，就要根据矩形有无交集来判断
				if(!mViewMBR.isIntersect(mIndoorMapMBR)) {
					// The view misses the map entirely: the buckets stay empty and no shapes are
					// drawn.
					return 0;
				}else {
					bLevelLowAndInBound = true;// 标记屏幕很小对象在此层级
					//显示范围在中央
					if(mViewMBR.xmin < mIndoorMapMBR.xmin && mViewMBR.xmax > mIndoorMapMBR.xmax) {
						if(mViewMBR.ymax < mIndoorMapMBR.ymax){
							// View spans the map horizontally and ends below its top: rows count
							// from the first row. Example: an overlap of 25 with node height 10
							// gives 25 / 10 + 1 = 3 rows.
							rowRange = (int) ((mViewMBR.ymax - mIndoorMapMBR.ymin) / (mQuadtreeRoot[depthFirstIndex].mMapBoundRect.height()) + 1);
							if(rowRange > tmpwidth) {
								rowRange = tmpwidth; 
								columnRange = tmpwidth; 
							} else {
								columnRange = tmpwidth;
							}
						} else {
							rowRange = (int) ((mIndoorMapMBR.ymax - mViewMBR.ymin) / (mQuadtreeRoot[depthFirstIndex].mMapBoundRect.height()) + 1);
							if(rowRange > tmpwidth) {
								rowRange = tmpwidth; 
							}
							// View reaches above the map top: start at the row that leaves
							// rowRange rows up to the last row.
							index = (tmpwidth - rowRange) * tmpwidth + depthFirstIndex;
							//行宽
							columnRange = tmpwidth; 
						}
					} else if(mViewMBR.xmax < mIndoorMapMBR.xmax) {
						//非中央，靠左
						columnRange = (int) ((mViewMBR.xmax - mIndoorMapMBR.xmin) / (mQuadtreeRoot[depthFirstIndex].mMapBoundRect.width()) + 1);
						if(columnRange > tmpwidth) {
							columnRange = tmpwidth; 
						}
						rowRange = tmpwidth;
					} else {
						//靠右
						columnRange = (int) ((mIndoorMapMBR.xmax - mViewMBR.xmin) / (mQuadtreeRoot[depthFirstIndex].mMapBoundRect.width())) + 1;
						if(columnRange > tmpwidth) {
							columnRange = tmpwidth;
						}
						// Right side: start at the column that leaves columnRange columns up to
						// the right edge.
						index = depthFirstIndex + tmpwidth - columnRange;
						rowRange = tmpwidth;
					}
				}
			}
			
			// Single corner inside: the block runs from the level start up to that node. Example
			// at depth 2 (first index 5, width 4): x2y2 in node 11 gives offset 6, row 1, column
			// 2, so 2 rows by 3 columns from 5, nodes 5 to 7 and 9 to 11.
			if(-1 == childIndex1 && -1 == childIndex2 && -1 == childIndex3 && -1 != childIndex4) {
				//只有x2y2 在屏幕内
				rowRange = (childIndex4 - depthFirstIndex) / tmpwidth;
				columnRange = (childIndex4 - depthFirstIndex) - (rowRange) * tmpwidth;
				rowRange += 1;
				
				index = depthFirstIndex;
				columnRange = columnRange + 1;
			} else if(-1 == childIndex1 && -1 == childIndex2 && -1 != childIndex3 && -1 == childIndex4) {
				//只有x1y2 在屏幕内
				rowRange = (childIndex3 - depthFirstIndex) / tmpwidth;
				int tmp = (rowRange) * tmpwidth;
				rowRange += 1;
				columnRange = tmpwidth - ((childIndex3 - depthFirstIndex) - tmp);
				index = childIndex3 - tmp;
			} else if(-1 == childIndex1 && -1 != childIndex2 && -1 == childIndex3 && -1 == childIndex4) {
				//只有x2y1 在屏幕内
				rowRange = (childIndex2 - depthFirstIndex) / tmpwidth;
				rowRange = (tmpwidth - rowRange);
				columnRange = (childIndex2 - depthFirstIndex) - (tmpwidth - rowRange) * tmpwidth + 1;
				index = childIndex2 - columnRange + 1;
			} else if(-1 != childIndex1 && -1 == childIndex2 && -1 == childIndex3 && -1 == childIndex4) {
				//只有x1y1 在屏幕内
				rowRange = (childIndex1 - depthFirstIndex) / tmpwidth;
				rowRange = tmpwidth - rowRange;
				int tmp = (childIndex1 - depthFirstIndex) - (tmpwidth - rowRange) * tmpwidth;
				columnRange = tmpwidth - tmp;
				index = childIndex1;
				
			} else if(-1 == childIndex1 && -1 != childIndex2 && -1 == childIndex3 && -1 != childIndex4) {
				//靠右，部分在屏幕内
				rowRange = (childIndex4 - childIndex2) / tmpwidth;
				rowRange += 1;
				
				int tmp = (childIndex2 - depthFirstIndex) - ((childIndex2 - depthFirstIndex) / tmpwidth) * tmpwidth;
				columnRange = tmp + 1;
				index = childIndex2 - columnRange + 1;
			} else if(-1 != childIndex1 && -1 == childIndex2 && -1 != childIndex3 && -1 == childIndex4) {
				//靠左，部分在屏幕内
				rowRange = (childIndex3 - childIndex1) / tmpwidth;
				rowRange += 1;
				
				int tmp = (childIndex1 - depthFirstIndex) - ((childIndex1 - depthFirstIndex) / tmpwidth) * tmpwidth;
				columnRange = tmpwidth - tmp;
				index = childIndex1;
				
			} else if(-1 != childIndex1 && -1 != childIndex2 && -1 == childIndex3 && -1 == childIndex4) {
				//靠上，部分在屏幕内
				rowRange =  tmpwidth - ((childIndex1 - depthFirstIndex) / tmpwidth);
				columnRange = 1 + (childIndex2 - childIndex1);
				index = childIndex2 - columnRange + 1;
			} else if(-1 == childIndex1 && -1 == childIndex2 && -1 != childIndex3 && -1 != childIndex4) {
				//靠下，部分在屏幕内
				rowRange = (childIndex3 - depthFirstIndex) / tmpwidth + 1;
				columnRange = 1 + (childIndex4 - childIndex3);
				index = childIndex3 - (rowRange - 1) * tmpwidth;
			} else if(bLevelLowAndInBound == false){
				rowRange = (childIndex4 - childIndex2) / tmpwidth + 1;
				columnRange = 1 + (childIndex4 - childIndex3);
				index = childIndex1;
			}
			
			
			for(int row = 0; row < rowRange; row++) {
				int rowIndex = row * tmpwidth + index;
				for(int column = 0; column < columnRange; column++) {
					int currentNodeIndex = rowIndex + column;

					//缓存楼内渲染对象列表
					int size = mQuadtreeRoot[currentNodeIndex].mRenderObjList.size();
					// A node wholly inside the view queues all its objects; otherwise each
					// object's bounds is tested against the view.
					boolean bContain = mViewMBR.isFullyContainRect(mQuadtreeRoot[currentNodeIndex].mMapBoundRect);
					for(int j = 0; j< size; j++) {
						IndoorRenderObj renderObj = mQuadtreeRoot[currentNodeIndex].mRenderObjList.get(j);
						if(bContain) {
							addToVisiableQueue(renderObj);
						} else {
							if(renderObj.mIndoorObj.mMinBoundRect.isIntersect(mViewMBR)) {
								addToVisiableQueue(renderObj);
							}
						}
					}
				}
			}
				
			
		}
		// Rebuilt below from the visible queues; these lists serve label drawing, icon overlap
		// filtering and pickupPubObjAtScreenPoint until the next frame.
		mDirtyRectList.clear();
		mVisiableObjList.clear();
		int visibleCount = 0;
		// Queue order 0 to 4 sets the order of mVisiableObjList, which fixes label drawing order
		// and which icon claims screen space first.
		int size = mVisiableQueue.size();	
		for (int index = 0; index < size; ++index) {
			ArrayList<IndoorRenderObj> queue = mVisiableQueue.get(index);
			ArrayList<BezierCategory> prique = mRenderPrique.get(index);
			BezierCategory aBezierLevel = prique.get(0);
			BezierCategory lBezierLevel = prique.get(1);
			BezierCategory arBezierLevel = prique.get(2);
			Map<Integer, Path> currentHashMap = null;
			int queueSize = queue.size();
			visibleCount += queueSize;

			for (int i = 0; i < queueSize; ++i) {
				IndoorRenderObj renderObj = queue.get(i);
				//基于索引得到样式
				int angleIndex = renderObj.mIndoorObj.mStyleType;
				// Style index: the object's own style, replaced by the style of the render mode
				// whose mode index equals nModelIndex when one exists.
				int count = renderObj.mIndoorObj.mRenderModeList.size();
				if (count > 0 && nModelIndex >= 0) {
					for (int j = 0; j < count; ++j) {
						if(nModelIndex == renderObj.mIndoorObj.mRenderModeList.get(j).mModeIndex){
							angleIndex = renderObj.mIndoorObj.mRenderModeList.get(j).mStyleType;
							break;
						}
					}
				}
				
				// Polygons go to bucket 0 and lines to bucket 1; geometry type 0 (points) also
				// goes to bucket 1.
				if (2 == renderObj.getIndoorGeoType()) {
					currentHashMap = aBezierLevel.mPathHashMap; // 面
				} else if (1 == renderObj.getIndoorGeoType()) {
					currentHashMap = lBezierLevel.mPathHashMap;
					
					//在这里生成箭头
					ArrayList<Point2dFloat> lonlist = renderObj.mIndoorObj.mGeometryList.get(0);
					// The arrow head uses the last two vertices of the first geometry list, so a
					// line needs at least two points; the head is built in screen pixels and
					// gathered per style in bucket 2.
					int sizelon = lonlist.size();
					PointF startPoint = new PointF();
					startPoint.x = lonlist.get(sizelon - 2).x;
					startPoint.y = lonlist.get(sizelon - 2).y;
					
					PointF endPoint = new PointF();
					endPoint.x = lonlist.get(sizelon - 1).x;
					endPoint.y = lonlist.get(sizelon - 1).y;
					Path pathArrow = generateArrowCapWithStartPoint(startPoint, endPoint, 15, 100);
					Map<Integer, Path> arrowHashMap = arBezierLevel.mPathHashMap;
					Path path = null;
					if (!arrowHashMap.containsKey(angleIndex)) {
						path = new Path();
						arrowHashMap.put(angleIndex, path);
					} else {
						path = arrowHashMap.get(angleIndex);
					}
					path.addPath(pathArrow);
				} else if(renderObj.getIndoorGeoType() == 0){//0点，没有面属性。跟线提取一样
					currentHashMap = lBezierLevel.mPathHashMap;
				}

				Path currentPath = null;
				// A negative style index keeps the shape out of the buckets, though the object is
				// still positioned and labelled below.
				if(angleIndex >= 0) {
					if (!currentHashMap.containsKey(angleIndex)) {
						currentPath = new Path();
						currentHashMap.put(angleIndex, currentPath);
					} else {
						currentPath = currentHashMap.get(angleIndex);
					}
					currentPath.addPath(renderObj.mTheshapePath);
				}

				// 刷新对象的位置信息
				renderObj.refreshCenterPtInScreen(mFinalMatrix);
				// Centre in screen pixels from mFinalMatrix, used by icon bounds, labels and hit
				// tests.
				if (2 == renderObj.getIndoorRenderType()) {
					mVisiableObjList.add(renderObj);
				} else if (3 == renderObj.getIndoorRenderType()) {
					refreshPubBitmapPosition(renderObj);
					// A selected shared point claims its rectangle regardless of overlap; others
					// are kept only if isInsertDirtyArea finds them on screen and clear of earlier
					// icons.
					if (mPubType != null && mPubType.equalsIgnoreCase(((IndoorPub)renderObj.mIndoorObj).mStrSNDTType)) {
						//有点选状态
						mDirtyRectList.add(renderObj.mBoundRect);
						mVisiableObjList.add(renderObj);
					} else if (isInsertDirtyArea(renderObj.mBoundRect)) {
						//与标记点有冲突，进行过滤
						mVisiableObjList.add(renderObj);
					}
				} else if (6 == renderObj.getIndoorRenderType()) {
					//model点以类型的图标显示
					refreshPubBitmapPosition(renderObj);
					mVisiableObjList.add(renderObj);
				}
				
				// The functional area matching the view's current search result by source ID
				// becomes the highlight.
				if(mIndoorView.getSearchPoiObj() != null && mIndoorView.getSearchPoiObj().mStrID.equals(renderObj.mIndoorObj.mStrSourceID)
						&& mIndoorView.getSearchPoiObj().isFunc) {
					this.setHighlightFucObj(renderObj);
				}
			}
		}
		return visibleCount;
	}
	
	/**
	 * 判断图标范围是否在屏幕内且不与已绘制的图标重叠，不重叠时记录该范围
	 * @param boundRect 图标范围
	 * @return 是否可以绘制
	 */
	private boolean isInsertDirtyArea(RectF boundRect) {
		
		// First come, first served: a null or off-screen rectangle is rejected, an overlap with
		// any rectangle already claimed this frame is rejected, otherwise the rectangle is claimed
		// and true is returned.
		if(null == boundRect) {
			return false;
		}
		
		RectF rect = new RectF(0, 0, mViewWidth, mViewHeight);
		boolean isIntersects = RectF.intersects(rect, boundRect);
		if(!isIntersects) {
			return isIntersects;
		}
		
		isIntersects = false;
		for(int i = 0; i < mDirtyRectList.size(); i++) {
			rect = mDirtyRectList.get(i);
			isIntersects = RectF.intersects(rect, boundRect);
			if(isIntersects) {
				break;
			} 
		}
		
		if(!isIntersects) {
			//记录最新的界面矩形
			mDirtyRectList.add(boundRect);
		}
		return !isIntersects;
	}
	
	
	
	
	/**
	 * 递归定位点，属于四叉树递归遍历节点
	 */
	private int locationPoint(Point2dFloat pointFromScreenCanvas, QuadtreeNode nodeTraversal,int nDepth) {

		// Depth-first descent through children 0 to 3 until the target depth; returns the array
		// index of the first node there whose bounds contain the point, or -1. At depth 0 only the
		// root is tested.
		int ret = -1;
		if(nDepth == nodeTraversal.mDepthvalue) {
			if(nodeTraversal.mMapBoundRect.isContainPoint(pointFromScreenCanvas)) {
				return nodeTraversal.mIndex;
			} else {
				return -1;
			}
		}
		
		ret  = this.locationPoint(pointFromScreenCanvas, nodeTraversal.mChildren[0], nDepth);
		if(-1 != ret) {
			return ret;
		} 
		
		ret  = this.locationPoint(pointFromScreenCanvas, nodeTraversal.mChildren[1], nDepth);
		if(-1 != ret) {
			return ret;
		}
		
		ret  = this.locationPoint(pointFromScreenCanvas, nodeTraversal.mChildren[2], nDepth);
		if(-1 != ret) {
			return ret;
		}
		
		ret  = this.locationPoint(pointFromScreenCanvas, nodeTraversal.mChildren[3], nDepth);
		if(-1 != ret) {
			return ret;
		}

		return ret;
	}

	/**
	 * 定位屏幕像素点 -1表示当前深度不存在该点
	 */
	private int locationScreenPoint(float[] screenPt, QuadtreeNode nodeTraversal, int nDepth) {
		// Converts with the inverse matrix of the latest refresh before the lookup.
		float[] canvasPt = convertScreenPtToCanvasPt(screenPt);
		Point2dFloat pointFromScreenCanvas = new Point2dFloat(canvasPt[0], canvasPt[1]);
		return this.locationPoint(pointFromScreenCanvas, nodeTraversal, nDepth); 
	}

	/**
	 * 算出四叉树中到指定层级为止的节点总数
	 */
	private int countQuadtreeNodes(int layernumber) {
		// Nodes in levels 0 to layernumber, 4^0 + ... + 4^n: -1 gives 0, 0 gives 1, 1 gives 5, 2
		// gives 21 and 3 gives 85; the same values are the first index of the following level.
		if (-1 == layernumber) {
			return 0;
		} else if (0 == layernumber) {
			return (int) Math.pow(4, layernumber);
		}
		
		return countQuadtreeNodes(layernumber - 1) + (int) Math.pow(4, layernumber);
	}

	/**
	 * Usage :递归遍历四叉树	
	 */
	public int traverseQuadtree(QuadtreeNode nodeTraversal) {
		int traveseCount = 0;
		// Nodes at depth 3 count 1 and end the recursion; any other node adds 1 plus its four
		// subtrees, so a full four-level tree returns 85.
		if (4 == nodeTraversal.mDepthvalue + 1) {
			traveseCount++;
			return traveseCount;
		}

		traveseCount += traverseQuadtree(nodeTraversal.mChildren[0]);
		traveseCount++;
		
		traveseCount += traverseQuadtree(nodeTraversal.mChildren[1]);
		traveseCount += traverseQuadtree(nodeTraversal.mChildren[2]);
		traveseCount += traverseQuadtree(nodeTraversal.mChildren[3]);

		return traveseCount;// 返回总结点个数
	}

	/**
	 * 进行画布，图标的绘制
	 */
	public void doRender(Canvas canvas, Paint paint) {
		// Does nothing until isInitOk is set and the path buckets exist. refreshMatrix must run
		// before refreshVisibleRenderObj, which reads the new matrices.
		if (isInitOk && null != mRenderPrique) {
			// 保存画布原始系数
			canvas.save();
			// Map shapes are drawn in map units through this matrix; icons and labels are drawn
			// after the restore, in screen pixels.
			Matrix ret = refreshMatrix();
			canvas.setMatrix(ret);

			mVisibleObjCount = refreshVisibleRenderObj();
			mMergerCount = 0;
			int size = mVisiableQueue.size();
			for (int index = 0; index < size; ++index) {
				// Queue 0 holds the building backdrop, which is collected and counted but not
				// drawn here.
				if (0 == index) {// 第0层不绘制
					continue;
				}
				mMergerCount++;
				ArrayList<BezierCategory> prique = mRenderPrique.get(index);
				for (int i = 0; i < prique.size(); ++i) {
					BezierCategory bezierLevel = prique.get(i);
					// Sorting the style keys ascending makes lower style numbers paint first, so
					// higher numbers land on top.
					Object[] keyArr = bezierLevel.mPathHashMap.keySet().toArray();
					//按样式编号从小到大绘制
					Arrays.sort(keyArr);
					for (Object key : keyArr) {
						Integer tmp = (Integer) key;
						Path currentPath = bezierLevel.mPathHashMap.get((int) tmp);
						// Negative keys and styles missing from the stylesheet are skipped.
						if(currentPath == null || tmp < 0 ) {
							continue;
						}
						IndoorStyle indoorStyle = mStylesheet.getIndoorStyle(tmp);
						if(indoorStyle == null) {
							continue;
						}
						// 只有静止状态下才对面的填充抗锯齿
						if (EventType.NOOP == mEventType && EventType.ATMOVING != mEventType) {
							// Fills are antialiased only while no gesture or automatic move is
							// active.
							paint.setAntiAlias(true);
						} else {
							paint.setAntiAlias(false);
						}
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(indoorStyle.mSurfaceColor);
						
						//此处找到绘制的面,线
						if(2 == bezierLevel.mGeoType) {
							canvas.drawPath(currentPath, paint);
						}
						//非移动状态、建筑/楼层或非面时绘制边框
						if (EventType.NOOP == mEventType	|| IndoorStylesheet.TYPE.BUILDING.ordinal() == indoorStyle.mType
								|| IndoorStylesheet.TYPE.FLOOR.ordinal() == indoorStyle.mType
								|| 2 != bezierLevel.mGeoType) {
							// Borders are drawn when idle, for building and floor styles, and for
							// line and arrow buckets even during gestures.
							paint.setAntiAlias(true);
							paint.setStyle(Paint.Style.STROKE);
							paint.setColor(indoorStyle.mSurfaceBorderColor);
							
							// Arrow heads were built in screen pixels, so the canvas returns to
							// its saved state to draw them with a fixed 2 px stroke, then is saved
							// again and given mFinalMatrix so later buckets and the final restore
							// stay balanced.
							if(3 == bezierLevel.mGeoType){//箭头在屏幕坐标系下绘制
								canvas.restore();
								canvas.save();        
								paint.setStrokeWidth(2);
								canvas.drawPath(currentPath, paint);
								
								canvas.setMatrix(mFinalMatrix);
							}else{
								if(1 == bezierLevel.mGeoType){
									// Stroke widths are multiplied by mCurrentScale, the units per
									// pixel, so a line stays 2 px wide on screen at any zoom.
									paint.setStrokeWidth(2 * mCurrentScale);
								}else{
									paint.setStrokeWidth(indoorStyle.mBorderWidth * mCurrentScale);
								}
								canvas.drawPath(currentPath, paint);
							}
						}
					}
				}
			}
			
			//绘制查询聚焦
			if(null != mHighlightFucObj){
				// The highlighted functional area is overlaid in the CLICK style at alpha 255 x
				// 0.3 = 76, fill first, then border.
				IndoorStyle indoorStyle = mStylesheet.getIndoorStyle(IndoorStylesheet.TYPE.CLICK.ordinal());
				paint.setAntiAlias(false);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(indoorStyle.mSurfaceColor);
				paint.setAlpha((int)(255* 0.3));
				canvas.drawPath(mHighlightFucObj.mTheshapePath, paint);
				
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(indoorStyle.mBorderWidth * mCurrentScale);
				paint.setColor(indoorStyle.mSurfaceBorderColor);
				paint.setAlpha((int)(255* 0.3));
				canvas.drawPath(mHighlightFucObj.mTheshapePath, paint);
			}
			
			// Icons and labels below are placed from mCenterInScreen in pixels, so the canvas goes
			// back to its original matrix.
			paint.reset();
			// 恢复画布原始系数，开始绘制所有的文字标注
			canvas.restore();
			if (null != mVisiableObjList && mVisiableObjList.size() > 0) {
				for (int index = 0; index < mVisiableObjList.size(); ++index) {
					IndoorRenderObj renderObj = mVisiableObjList.get(index);
					if (null == renderObj) {
						continue;
					}
					// Functional areas with a null, closed, empty or help type get no label;
					// help-type text labels are skipped too.
					if (2 == renderObj.getIndoorRenderType()
							&&(!renderObj.mIndoorObj.isNullType()
									&& !renderObj.mIndoorObj.isClosedType()
									&& !renderObj.mIndoorObj.isEmptyType()
									&& !renderObj.mIndoorObj.isHelpType())) {
						drawFuncLabel(canvas, paint, renderObj);
					} else if (3 == renderObj.getIndoorRenderType()) {
						drawPubBitmap(canvas, paint, renderObj);
					} else if (4 == renderObj.getIndoorRenderType()
							&& !renderObj.mIndoorObj.isHelpType()) {
						drawTextLabel(canvas, paint, renderObj);
					} else if (6 == renderObj.getIndoorRenderType()) {
						drawModelPoint(canvas, paint, renderObj);
					}
				}
			}
		}
	}

	// 绘制品牌信息,兼容logo获取，有数据就绘制
	private void drawFuncLabel(Canvas canvas, Paint paint, IndoorRenderObj renderObj) {

		// A downloaded brand logo is attached on the first draw after it reaches the memory cache;
		// until then the area shows its name.
		IndoorFunc indoorFunc = ((IndoorFunc)renderObj.mIndoorObj);
		if(mImageDownload != null && !TextUtils.isEmpty(indoorFunc.mStrBrandIconID)){
			Bitmap bitmap = null;
			bitmap = mImageDownload.getBitmapFromMemCache(indoorFunc.mStrBrandIconID);
			if(bitmap != null && renderObj.mRenderBitmap == null){
				renderObj.mRenderBitmap = bitmap;
			}
		}

		if (renderObj.mRenderBitmap != null) {//有品牌图标则绘制图标
			int bitmapWidth = renderObj.mRenderBitmap.getWidth();
			int bitmapHeight = renderObj.mRenderBitmap.getHeight();
			// Icon width in pixels is the object's diameter in map units divided by units per
			// pixel, e.g. radius 5 at scale 0.25 gives 40 px; below 20 px nothing is drawn, and
			// the size is capped at the bitmap's own width.
			float scaleFactor = renderObj.mMaxRadius * 2 / mCurrentScale;
			if(scaleFactor < 20) {//当icon过小时，取消显示
				return;
			}

			if (scaleFactor > bitmapWidth) {
				scaleFactor = bitmapWidth;
			}
			float scalarX = scaleFactor / bitmapWidth;
			float scalarY = scaleFactor / bitmapHeight;
			// Top-left corner of the scaled image; scaling the canvas about that same point keeps
			// it fixed, so the image ends up centred on the object.
			float offsetX = renderObj.mCenterInScreen[0] - bitmapWidth * 0.5f * scalarX;// 图片坐标系偏移值
			float offsetY = renderObj.mCenterInScreen[1] - bitmapHeight * 0.5f * scalarY;

			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.save();
			canvas.scale(scalarX, scalarY, offsetX, offsetY);
			canvas.drawBitmap(renderObj.mRenderBitmap, offsetX, offsetY, paint);
			canvas.restore();
		}else{
			//没有图标则绘制文字
			drawTextLabel(canvas, paint, renderObj);
		}
	}

	// 绘制文字标注信息
	private void drawTextLabel(Canvas canvas, Paint paint, IndoorRenderObj renderObj) {

		float maxTextSizeByW = 0.1f;

		// Sizes the name to fit the object's box: two Latin letters count as one character width,
		// any other character as one. Example: three letters and two Chinese characters give (3 +
		// 1) / 2 + 2 = 4.
		char[] chs = renderObj.mStrName_zh.toCharArray();
		int nLetterCount = 0; 
		int numberCount = 0;
		for(int i = 0 ; i < chs.length ; i++){
			if( (chs[i] >= 65 && chs[i] <= 90) || (chs[i] >= 97 && chs[i] <= 122) ){//筛选出英文字母
				nLetterCount++;
			}else{//其他字符
				numberCount++;
			}
		}
		// The width bound divides the box width, converted to pixels through mCurrentScale, by
		// that count; the height bound uses the box height alone; the smaller wins.
		int nCharCount = (nLetterCount + 1)/2 + numberCount;
		maxTextSizeByW = renderObj.mMaxTextWidthRatio / mCurrentScale / nCharCount;
		float maxTextSizeByH = renderObj.mMaxTextHeightRatio	/ mCurrentScale;

		float fontsize = 0.0f;
		if (maxTextSizeByW < maxTextSizeByH) {//首先保证在区域框内
			fontsize = maxTextSizeByW;
		} else {
			fontsize = maxTextSizeByH;
		}
		if (0 == fontsize) {
			fontsize = maxTextSizeByW;
		}
		// The size is capped at 36 px, and labels below 9 px are not drawn.
		if(fontsize >= 36) {
			fontsize = 36;
		}
		if(fontsize < 9) {
			return;
		}
		// Reduces the map rotation by whole turns keeping its sign, adds 360 minus the object's
		// text angle and wraps above 360; angles in (90, 270) or (-270, -90) get 180 added so text
		// is not upside down. Example: text angle 30 and rotation 200 give 530, wrapped to 170,
		// turned to 350.
		int nCircel = (int) (mCurrentRotateAngle / 360);
		float currentAngle = mCurrentRotateAngle - (360 * nCircel);
		//计算文字旋转角度
		maxTextSizeByH = (360 - renderObj.mTextAngle) + currentAngle;
		if (maxTextSizeByH > 360) {
			maxTextSizeByH = maxTextSizeByH - 360;
		}

		if ((maxTextSizeByH > 90 && maxTextSizeByH < 270) || ( maxTextSizeByH < -90 && maxTextSizeByH > -270)) {
			maxTextSizeByH += 180;
		}
		paint.reset();
		paint.setAntiAlias(true); // 抗锯齿
		paint.setSubpixelText(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2 * mCurrentScale);
		paint.setColor(IndoorStylesheet.getTextStyle().mTextColor);// 文字颜色
		paint.setTextSize(fontsize);
		// mNameBoundSize was measured at mTextSize, so scaling by fontsize / mTextSize gives the
		// box at the chosen size, centred on the object.
		final float scalar = fontsize / renderObj.mTextSize;// 字符串尺寸系数
		float centerX = renderObj.mCenterInScreen[0] - renderObj.mNameBoundSize.width() * 0.5f * scalar;// 字符串坐标系偏移值
		float centerY = renderObj.mCenterInScreen[1] + renderObj.mNameBoundSize.height() * 0.5f * scalar;
		canvas.save();
		canvas.rotate(maxTextSizeByH, renderObj.mCenterInScreen[0],	renderObj.mCenterInScreen[1]);
		canvas.drawText(renderObj.mStrName_zh, centerX, centerY, paint);
		canvas.restore();

	}
	private void drawModelPoint(Canvas canvas, Paint paint, IndoorRenderObj renderObj){
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.save();
		// Model point icons sit above their point: centred horizontally, bottom edge on the point,
		// matching the bounds from refreshPubBitmapPosition.
		float offsetX = renderObj.mCenterInScreen[0] - renderObj.mRenderBitmap.getWidth() * 0.5f;// 图片坐标系偏移值
		float offsetY = renderObj.mCenterInScreen[1] - renderObj.mRenderBitmap.getHeight();
		
		canvas.drawBitmap(renderObj.mRenderBitmap, offsetX, offsetY, paint);
		canvas.restore();
	}
	// 刷新集团点位
	private void refreshPubBitmapPosition(IndoorRenderObj renderObj) {
		// Keeps a screen rectangle for hit testing and overlap checks; without a bitmap the
		// rectangle keeps its previous or empty values.
		if (null == renderObj.mBoundRect) {
			renderObj.mBoundRect = new RectF();
		}
		if (null != renderObj.mRenderBitmap) {
			if(6 == renderObj.getIndoorRenderType()){//model类型的点位置在底部,图标在上方
				//MODELicon绘图区域
				renderObj.mBoundRect.left = renderObj.mCenterInScreen[0] - renderObj.mRenderBitmap.getWidth() * 0.5f;// 图片坐标系偏移值
				renderObj.mBoundRect.top = renderObj.mCenterInScreen[1] - (renderObj.mRenderBitmap.getHeight());
				renderObj.mBoundRect.right = renderObj.mCenterInScreen[0] + renderObj.mRenderBitmap.getWidth() * 0.5f; 
				renderObj.mBoundRect.bottom = renderObj.mCenterInScreen[1];
			}else{
				//集团点icon绘图区域
				renderObj.mBoundRect.left = renderObj.mCenterInScreen[0] - renderObj.mRenderBitmap.getWidth() * 0.5f;// 图片坐标系偏移值
				renderObj.mBoundRect.top = renderObj.mCenterInScreen[1] - (renderObj.mRenderBitmap.getHeight() * 0.5f);
				renderObj.mBoundRect.right = renderObj.mCenterInScreen[0] + renderObj.mRenderBitmap.getWidth() * 0.5f; 
				renderObj.mBoundRect.bottom = renderObj.mCenterInScreen[1] + renderObj.mRenderBitmap.getHeight() * 0.5f;
			}
		}
	}

	// 绘制集团点位
	private void drawPubBitmap(Canvas canvas, Paint paint,IndoorRenderObj renderObj) {
		// Shared point icons are hidden above 0.9 units per pixel.
		if (0.90f < mCurrentScale) {//缩放过小时不绘制
			return;
		}
		Bitmap bitmap = null;
		if (null != renderObj.mRenderBitmap) {
			// The width terms cancel, leaving 1 - mCurrentScale: at scale 0.3 the icon is drawn at
			// 70 percent, shrinking as the map zooms out.
			final float scalar = renderObj.mRenderBitmap.getWidth()	* (1 - mCurrentScale)	/ renderObj.mRenderBitmap.getWidth();// 图片缩放系数
			//icon变大或者变小均有效
			float offsetX = renderObj.mCenterInScreen[0] - renderObj.mRenderBitmap.getWidth() * 0.5f	* scalar;// 图片坐标系偏移值
			float offsetY = renderObj.mCenterInScreen[1] - renderObj.mRenderBitmap.getHeight() * 0.5f * scalar;
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.save();
			canvas.scale(scalar, scalar, offsetX, offsetY);
			//系数缩放
			canvas.drawBitmap(renderObj.mRenderBitmap, offsetX, offsetY, paint);
			canvas.restore();
			
			//如果被选中，叠加绘制选中标记图标
			if (mPubType != null && mPubType.equalsIgnoreCase(((IndoorPub)renderObj.mIndoorObj).mStrSNDTType)) {
				// The selection overlay is reloaded from assets when the cached copy is missing or
				// recycled, and is centred and scaled the same way.
				canvas.save();
				bitmap = mPubBitmaps.get(88888);
				if (null == bitmap || bitmap.isRecycled()) {
					bitmap = AssetsManager.getPubImageFromAssetsFile("88888.png");
				}
				final float scalar2 = bitmap.getWidth()	* (1 - mCurrentScale)	/ bitmap.getWidth();// 图片缩放系数
				//icon变大或者变小均有效
				offsetX = renderObj.mCenterInScreen[0] - bitmap.getWidth() * 0.5f * scalar2;// 图片坐标系偏移值
				offsetY = renderObj.mCenterInScreen[1] - bitmap.getHeight() * 0.5f * scalar2;
				canvas.scale(scalar2, scalar2, offsetX, offsetY);
				canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
				canvas.restore();
			}
		}
	}
	//选中集团点
	public void setSelectedPubType(String pubtype) {
		mPubType = pubtype;
	}
	/**
	 * 拖动开始
	 * @param sx
	 * @param sy
	 */
	public void dragIndoormapBeginWithOffset(float sx, float sy) {
		// Only sets the state; offsets arrive through draggingIndoorMapWithOffset.
		mEventType = EventType.DRGGING;
	}
	
	//拖动中
	public void draggingIndoorMapWithOffset( float x, float y) {
		// 初始化平移量
		mOffsetPoint.x = x;
		mOffsetPoint.y = y;
		// 根据底图的旋转角度转换屏幕拖动的偏移量
		float sin = (float) (mCurrentRotateAngle * Math.PI / 180);
		float cos = (float) (mCurrentRotateAngle * Math.PI	/ 180);
		// Rotates the screen delta into the map frame: x' = x cos a + y sin a, y' = -x sin a + y
		// cos a, with both variables above holding the angle in radians. At 90 degrees a delta
		// (dx, dy) becomes (dy, -dx).
		float calX1 = (float) (mOffsetPoint.x * Math.cos(cos));
		float calY1 = (float) (-1 * mOffsetPoint.x * Math.sin(sin));
		float calY2 = (float) (mOffsetPoint.y * Math.sin(sin));
		float calX2 = (float) (mOffsetPoint.y * Math.cos(cos));
		mOffsetPoint.x = calX1 + calY2;
		mOffsetPoint.y = calY1 + calX2;
		
		// While the centre lies inside the floor outline's bounds, that position is saved as the
		// point to return to.
		if(mBuildBoundPath != null) {
			RectF rectf = new RectF();
			mBuildBoundPath.computeBounds(rectf, true);
			if(rectf.contains(mCurrentPoint.x, mCurrentPoint.y)) {
				mDestinationPoint = new PointF(mCurrentPoint.x, mCurrentPoint.y);
				mCurrentInBuildingPoint = mCurrentPoint;
			}
		}
	}
	
	// 拖动结束
	public void dragIndoorMapEndedWithOffset(float ex, float ey) {
		// Ending inside the bounds applies the last delta and stops; ending outside switches to
		// ATMOVING so refreshMatrix glides back to the last saved in-building point. Without a
		// floor outline the state is left as it is.
		if(mBuildBoundPath != null) {
			RectF rectf = new RectF();
			mBuildBoundPath.computeBounds(rectf, true);
			if(rectf.contains(mCurrentPoint.x, mCurrentPoint.y)) {
				mDestinationPoint = new PointF(mCurrentPoint.x, mCurrentPoint.y);
				mCurrentInBuildingPoint = mCurrentPoint;
				mEventType = EventType.NOOP;
				//重新计算平移量
				draggingIndoorMapWithOffset(ex, ey);
			} else {
				// Glides toward mDestinationPoint, the last in-building centre saved during the
				// drag.
				mEventType = EventType.ATMOVING;
			}
		}
	}
	
	//自由旋转开始
	public void rotateIndoorMapBegin(float theta) {
		mEventType = EventType.DRGGING;
		mRotateAngleFromGesture = theta;
	}

	//旋转中
	public void rotatingIndoorMap(float theta) {
		mEventType = EventType.ROTATING;
		// Adds the change since the last gesture event to the absolute angle; refreshMatrix turns
		// it into a rotation on the next frame.
		mCurrentRotateAngle = mCurrentRotateAngle
				+ (theta - mRotateAngleFromGesture);
		mRotateAngleFromGesture = theta;
	}

	//旋转结束
	public void rotateIndoorMapEnded(float theta) {
		mEventType = EventType.NOOP;
		mCurrentRotateAngle = mCurrentRotateAngle + (theta - mRotateAngleFromGesture);
		mRotateAngleFromGesture = theta;
	}

	/**
	 * 缩放开始
	 * @param scale
	 */
	public void scaleIndoorMapBegin(float scale) {
		mEventType = EventType.ZOOMMING;
	}

	/**
	 * 缩放中，界面响应
	 * @param scale
	 */
	public void beingScaleIndoorMap(float scale) {
		mEventType = EventType.ZOOMMING;
		// The gesture factor divides the units per pixel, so a factor above 1 zooms in; results
		// outside the limits are clamped.
		if (mCurrentScale / scale < mMaxScale) {
			mCurrentScale = mMaxScale;
		} else if (mCurrentScale / scale > mMinScale) {
			mCurrentScale = mMinScale;
		} else {
			mCurrentScale = mCurrentScale / scale;
		}
	}

	/**
	 *手势缩放结束，渲染地图
	 * @param scale
	 */
	public void scaleIndoorMapEnded(float scale) {
		mEventType = EventType.NOOP;
		mCurrentScale = mCurrentScale / scale;
	}
	
	/**
	 * 单击坐标点
	 * @param x
	 * @param y
	 * @return
	 */
	public IndoorRenderObj singleClickIndoorMap(float x, float y) {
		
		//首先取消点选状态
		if (mPubType != null) {
			// A click clears the shared point selection before testing anything.
			mPubType = null;
		}
		
		IndoorRenderObj obj = null;

		//只有点位资源
		obj = pickupPubObjAtScreenPoint(x, y);
		// Shared and model point icons are tested before areas; the test uses screen rectangles
		// from the last frame.
		if (null != obj) {// 查询是否命中集团点位资源
			setHighlightFucObj(null);
			return obj;
		}

		// 查询功能区
		obj = pickupFuncObjAtScreenPoint(x, y);
		if (null != obj && null != obj.mIndoorObj) {
			//功能区点击成功的标记
			if (obj.mIndoorObj.isNullType() || obj.mIndoorObj.isClosedType() || obj.mIndoorObj.isFloorBoundType()) {
				// Null, closed and floor-bound areas count as misses and clear the highlight.
				setHighlightFucObj(null);
				obj = null;
			} else {
				setHighlightFucObj(obj);
			}
		} else {
			setHighlightFucObj(null);
			obj = null;
		}
		return obj;
	}


	/**
	 *双击的时候缩放
	 * @param x
	 * @param y
	 */
	public void doubleClickIndoorMap(float x, float y) {

		// Halves the units per pixel, doubling the zoom, clamped to the limits; the matrix updates
		// on the next frame.
		if (mCurrentScale * 0.5 < mMaxScale) {
			mCurrentScale = mMaxScale;
		} else if (mCurrentScale * 0.5 > mMinScale) {
			mCurrentScale = mMinScale;
		} else {
			mCurrentScale = (float) (mCurrentScale * 0.5);
		}
	}

	/**
	 * poi搜索对象更新
	 * @param fucObj
	 */
	public void setHighlightFucObj(IndoorRenderObj fucObj) {
		mHighlightFucObj = fucObj;
	}
	
	/**
	 * 基于屏幕点击位置是否存在集团点数据，没有考虑索引查询，暂时为全局遍历
	 *
	 * @return
	 */
	private IndoorRenderObj pickupPubObjAtScreenPoint(float x, float y) {
		// Scans the icons kept by the last refreshVisibleRenderObj for shared and model points
		// whose screen rectangle contains the touch; an exception during the scan ends it with
		// null.
		if(mVisiableObjList == null || mVisiableObjList.isEmpty()) {
			return null;
		}
		try {
			for (int i = 0; i < mVisiableObjList.size(); i++) {
				if (mVisiableObjList.isEmpty()) {
					break;
				}
				IndoorRenderObj renderObj = mVisiableObjList.get(i);
				if ((null != renderObj && 3 == renderObj.getIndoorRenderType())	|| 
						(null != renderObj && 6 == renderObj.getIndoorRenderType())) {
					if (renderObj.mBoundRect.contains(x, y)) {
						return renderObj;
					}
				}
			}
		} catch(Exception ex){
			
		}
		return null;
	}

	/**
	 * 基于点击区域定位面对象
	 *
	 * @return
	 */
	private IndoorRenderObj pickupFuncObjAtScreenPoint(float x, float y) {
		// Descends depths 0 to 3, testing the polygons stored in the node that holds the touch; a
		// touch outside the map at any depth ends the search with null.
		if(null == mQuadtreeRoot) {
			return null;
		}
		
		float[] screenPt = new float[2];
		screenPt[0] = x;
		screenPt[1] = y;
		
		float[] canvasPt = convertScreenPtToCanvasPt(screenPt);
		int index = -1;
		ArrayList<IndoorRenderObj> list = null;
		for (int i = 0; i < 4; i++) {
			index = this.locationScreenPoint(screenPt, mQuadtreeRoot[0], i);
			if (-1 == index) {
				return null;
			}
			list = mQuadtreeRoot[index].mRenderObjList;
			if(null == list || list.size() == 0) {
				continue;
			}
			for (IndoorRenderObj renderObj : list) {
				if (2 == renderObj.getIndoorRenderType() && null != renderObj.mPointList && 
						isTouchPointInPolygon(new IndoorLonlat(canvasPt[0], canvasPt[1]), renderObj.mPointList)){
					return renderObj;
				}
			}
		}
		return null;
	}

	/**
	 *ray-casting algorithm
	 * @param touchPoint
	 * @param poly
	 * @return
	 */
	private boolean isTouchPointInPolygon(IndoorLonlat touchPoint, ArrayList<IndoorLonlat> poly) {
		// Casts a ray to the right and counts edge crossings, using the latitude field as y and
		// longitude as x; an odd count means inside. Example: a 10 x 10 square and point (5, 5)
		// cross only the right edge once, so inside.
		int nCross = 0;
		for (int i = 0; i < poly.size(); i++) {
			IndoorLonlat p1 = poly.get(i);
            IndoorLonlat p2 = poly.get((i + 1) % poly.size());
			// 取多边形任意一个边,做点p水平延长线,求解与当前边的交点个数
			// p1p2平行于x轴则不考虑
            if (p1.mLatitude == p2.mLatitude) {
				// Horizontal edges are parallel to the ray and add no crossing.
				continue;
			}
			// 取p1p2中y坐标最小的点
			if (touchPoint.mLatitude < Math.min(p1.mLatitude, p2.mLatitude)) {
				continue;
			}
			// 取p1p2中y坐标最大的点，既然以p做水平线，则p不可能在p1p2的最高端
			if (touchPoint.mLatitude >= Math.max(p1.mLatitude, p2.mLatitude)) {
				// The half-open range [min, max) counts a vertex shared by two edges once.
				continue;
			}
			// 求直线p1p2与经过p的水平线的交点的x坐标
			double x =  (touchPoint.mLatitude - p1.mLatitude) * (p2.mLongitude - p1.mLongitude)
					/ (p2.mLatitude - p1.mLatitude) + p1.mLongitude;
			// Crossing x of the edge at the touch height; only crossings right of the touch count.
			if (x > touchPoint.mLongitude) {
				// 只统计单边交点 point on the right side
				nCross++;
			}
		}
		// 单边交点为偶数，点在多边形之外
		return (nCross % 2 == 1);
	}
	

	/**
	 * 指定位置点击坐标查询楼层对象
	 * @param x
	 * @param y
	 * @return
	 */
	public IndoorRenderObj pickupFloorObjAtScreenPoint(float x, float y) {
		// Same depth walk as pickupFuncObjAtScreenPoint, matching the floor outline (render type
		// 1); requires the quadtree from initIndoorRenderer.
		float[] screenPt = new float[2];
		screenPt[0] = x;
		screenPt[1] = y;
		
		float[] canvasPt = convertScreenPtToCanvasPt(screenPt);
		int index = -1;
		ArrayList<IndoorRenderObj> list = null;
		for (int i = 0; i < 4; i++) {
			index = this.locationScreenPoint(screenPt, mQuadtreeRoot[0], i);
			if (-1 == index) {
				return null;
			}
			list = mQuadtreeRoot[index].mRenderObjList;
			for (IndoorRenderObj renderObj : list) {
				if (1 == renderObj.getIndoorRenderType() && isTouchPointInPolygon(new IndoorLonlat(canvasPt[0], canvasPt[1]), renderObj.mPointList)){
					return renderObj;
				}
			}
		}
		return null;
	}

	/**
	 * 指定位置点击获取楼内背板数据,是否在室内
	 * @param x
	 * @param y
	 * @return
	 */
	public IndoorRenderObj pickupBuildingObjAtScreenPoint(float x, float y) {
		// Matches the building backdrop (render type 0), so a non-null result means the touch is
		// inside the building.
		float[] screenPt = new float[2];
		screenPt[0] = x;
		screenPt[1] = y;
		
		float[] canvasPt = convertScreenPtToCanvasPt(screenPt);
		int index = -1;
		ArrayList<IndoorRenderObj> list = null;
		for (int i = 0; i < 4; i++) {
			index = this.locationScreenPoint(screenPt, mQuadtreeRoot[0], i);
			if (-1 == index) {
				return null;
			}
			list = mQuadtreeRoot[index].mRenderObjList;
			for (IndoorRenderObj renderObj : list) {
				if (0 == renderObj.getIndoorRenderType() && isTouchPointInPolygon(new IndoorLonlat(canvasPt[0], canvasPt[1]), renderObj.mPointList)){
					return renderObj;
				}
			}
		}
		return null;
	}
	/**
	 * 屏幕坐标点-->地理坐标点
	 * @param screenPt
	 * @return
	 */
	public double[] convertScreenPtToLonlat(float[] screenPt) {
		// Canvas units are metres east and north of the building's lon/lat, so dividing by the
		// metre factors and by one million gives degrees, e.g. 111.19 m east at the equator adds
		// about 0.001 degree. Requires loadBuilding first.
		IndoorBuilding buildingObj = (IndoorBuilding) mBuildingRenderObj.mIndoorObj;

		float[] canvasPt = this.convertScreenPtToCanvasPt(screenPt);
		return new double[] { buildingObj.mLon + (canvasPt[0] / mXmetersPerDeg6 / 1000000),
				              buildingObj.mLat + (canvasPt[1] / mYmetersPerDeg6 / 1000000) };
	}

	/**
	 * 地理坐标点---》屏幕坐标点
	 * @param lonlat
	 * @return
	 */
	public float[] convertLonlatToScreenPt(double[] lonlat) {
		IndoorBuilding buildingObj = (IndoorBuilding) mBuildingRenderObj.mIndoorObj;
		
		float dx = (float) (lonlat[0] - buildingObj.mLon);
		float dy = (float) (lonlat[1] - buildingObj.mLat);
	
		// Inverse of convertScreenPtToLonlat: degree differences times one million times the metre
		// factors, then mapped to pixels by mFinalMatrix.
		float[] translatedPt = new float[] { dx * 1000000 * mXmetersPerDeg6, dy * 1000000 * mYmetersPerDeg6 };
		return this.convertCanvasPtToScreenPt(translatedPt);
	}
	
	/**
	 * 屏幕坐标点-->画布坐标点
	 * @param screenPt
	 * @return
	 */
	public float[] convertScreenPtToCanvasPt(float[] screenPt) {
		float[] pointFromScreenCanvas = new float[2];
		// Uses the inverse of the latest mFinalMatrix; before setRenderViewSize runs it is the
		// identity.
		mInvertMatrix.mapPoints(pointFromScreenCanvas, screenPt);
		return pointFromScreenCanvas;
	}
	/**
	 * 画布坐标点-->屏幕坐标点
	 * @param canvasPt
	 * @return
	 */
	public float[] convertCanvasPtToScreenPt(float[] canvasPt) {
		float[] screenPt = new float[2];
		// Requires setRenderViewSize to have built mFinalMatrix.
		mFinalMatrix.mapPoints(screenPt, canvasPt);
		return screenPt;
	}

	/**
	 * 瞄向某对象
	 * @param object
	 */
	public void aimAtTargetObj(IndoorRenderObj object) {
		if(null == object) {
			return;
		}
		// Glides so the object's canvas centre reaches the screen centre over the following
		// frames.
		this.mEventType = EventType.ATMOVING;
		float[] floatArray = object.getCenterPointInCanvas();
		this.mDestinationPoint = new PointF(floatArray[0], floatArray[1]);
	}
	
	/**
	 * 瞄向某点
	 * @param pt
	 */
	public void aimAtTargetPoint(PointF pt) {
		// The PointF is stored as given, so changing it afterwards moves the target.
		this.mEventType = EventType.ATMOVING;
		this.mDestinationPoint = pt;
	}
	
	/**
	 * 移动到某点
	 * @param destPoint
	 */
	public void moveToCanvasPoint(PointF destPoint) {
		// Refreshes the matrix immediately, so the jump is done before the next draw.
		mDestinationPoint = destPoint;
		mCurrentInBuildingPoint = mCurrentPoint;
		mEventType = EventType.MOVETO;
		this.refreshMatrix();
	}
	
	/***
	 * 切换楼层
	 * @param floorObj 新楼层
	 */
	public void switchFloor(IndoorFloor floorObj){
		// Replaces floor content while keeping the building backdrop and view state.
		setHighlightFucObj(null);
		// 切楼层清理，当前楼层数据
		clearFloorsRenderData(true);
		// Set after the clear, which empties the quadtree only while isInitOk is true, and before
		// loadFloor so initRenderByObj keeps the current zoom, rotation and centre.
		isInitOk = true;
		//如果屏幕中心不在建筑范围内就重置地图
		if(null != mBuildingRenderObj){
			RectF rect = new RectF();
			float[] centerInCanvas = this.convertScreenPtToCanvasPt(mScreenCenterPoint);
			mBuildingRenderObj.mTheshapePath.computeBounds(rect, true);

			// If the screen centre has left the building bounds, the view resets the map first.
			if(!rect.contains(centerInCanvas[0],centerInCanvas[1])) {
				mIndoorView.resetMapToDefault();
			}
		}
		loadFloor(floorObj);
	}
	//清理四叉树中的渲染对象，maintain为true时保留建筑对象
	private void clearQuadtree(QuadtreeNode nodeTraversal, boolean maintain) {
		// Empties the node lists down to depth 3; with maintain set, a node keeps its last render
		// type 0 object so the building backdrop survives a floor switch.
		if(null == nodeTraversal || null == nodeTraversal.mRenderObjList) {
			return;
		}
		int size = nodeTraversal.mRenderObjList.size();
		IndoorRenderObj meArray = null;
		for(int i = 0 ; i < size ; ++i) {
			IndoorRenderObj obj = nodeTraversal.mRenderObjList.get(i);
			if(maintain) {
				if(obj.getIndoorRenderType() == 0) {
					meArray = obj;
				}
			}
		}
		nodeTraversal.mRenderObjList.clear();
		if(maintain && meArray != null) {
			nodeTraversal.mRenderObjList.add(meArray);
		}
			
		if (4 == nodeTraversal.mDepthvalue + 1) {
			return;
		}
		clearQuadtree(nodeTraversal.mChildren[0], maintain);
		clearQuadtree(nodeTraversal.mChildren[1], maintain);
		clearQuadtree(nodeTraversal.mChildren[2], maintain);
		clearQuadtree(nodeTraversal.mChildren[3], maintain);
	}
	
	/**
	 * 切楼清理当前楼层数据
	 */
	private void clearFloorsRenderData(boolean maintain) {
		// Quadtree nodes are cleared only once initialised; the shared point icon cache is dropped
		// along with per-frame lists and queues.
		if(isInitOk) {
			for(int i = 0; i < 4; ++i) {
				clearQuadtree(mQuadtreeRoot[i], maintain);
			}
		}
		if(null != mDirtyRectList) {
			mDirtyRectList.clear();
		}
		if(null != mVisiableObjList) {
			mVisiableObjList.clear();
		}
		if (mPubBitmaps != null) {
			mPubBitmaps.clear();
			mPubBitmaps = null;
		}
		clearRenderQueue();
		clearVisiableQueue();
	}
	
	public void clearRenderData() {
		// Clearing isInitOk first stops doRender; bitmaps are recycled and pending logo downloads
		// cancelled.
		isInitOk = false;
		if(null != mDirtyRectList) {
			mDirtyRectList.clear();
		}
		if(null != mVisiableObjList) {
			mVisiableObjList.clear();
		}
		
		if(null != mBrandBitmaps) {
			for(Bitmap bitmap : mBrandBitmaps.values()) {
				if (null != bitmap) {
					bitmap.recycle();
				}
			}
			mBrandBitmaps.clear();
		}
		
		if(null != mPubBitmaps) {
			for(Bitmap bitmap : mPubBitmaps.values()) {
				if (null != mPubBitmaps) {
					bitmap.recycle();
				}
			}
			mPubBitmaps.clear();
		}
		
		if(null != mQuadtreeRoot) {
			for(int i = 0; i < 4; ++i) {
				clearQuadtree(mQuadtreeRoot[i], false);
			}
		}
		clearRenderQueue();
		clearVisiableQueue();
		if (null != mImageDownload) {
			mImageDownload.cancelTask();
			mImageDownload = null;
		}
	}
	
	/**
	 * view销毁时使用
	 */
	public void destroyCurRender() {
		// For view teardown: like clearRenderData but leaves isInitOk unchanged and ignores
		// exceptions while clearing nodes and queues.
		if (null != mDirtyRectList) {
			mDirtyRectList.clear();
		}
		if(null != mVisiableObjList) {
			mVisiableObjList.clear();
		}
		
		if(null != mBrandBitmaps) {
			for(Bitmap bitmap : mBrandBitmaps.values()) {
				bitmap.recycle();
			}
			mBrandBitmaps.clear();
		}
		
		if(null != mPubBitmaps) {
			for(Bitmap bitmap : mPubBitmaps.values()) {
				bitmap.recycle();
			}
			mPubBitmaps.clear();
		}
		try {
			if(null != mQuadtreeRoot) {
				for(int i = 0; i < 4; ++i) {
					clearQuadtree(mQuadtreeRoot[i], false);
				}
			}
			clearRenderQueue();
			clearVisiableQueue();
		} catch (Exception e) {
		}
		
		if (null != mImageDownload) {
			mImageDownload.cancelTask();
			mImageDownload = null;
		}
	}
	
	/**
	 * 清空 end ready to render objects
	 */
	private void clearRenderQueue() {
		// Empties each style bucket; refreshVisibleRenderObj refills them on the next frame.
		if(mRenderPrique == null){
			return;
		}
		int nType = mRenderPrique.size();
		for (int index = 0; index < nType; ++index) {
			ArrayList<BezierCategory> prique = mRenderPrique.get(index);
			for (int i = 0; i < prique.size(); ++i) {
				BezierCategory bezierLevel = prique.get(i);
				bezierLevel.mPathHashMap.clear();
			}
		}
	}
	
	/**
	 * 清空end ready to render objects
	 */
	private void clearVisiableQueue() {
		// Empties queue contents but keeps the five queue lists, since callers index them by
		// position.
		if(mVisiableQueue == null){
			return;
		}
		int nType = mVisiableQueue.size();
		for (int index = 0; index < nType; ++index) {
			mVisiableQueue.get(index).clear();
		}
	}

	@Override
	public void onImageLoadingEnded(String imageUri, Bitmap loadedImage) {
		// Caches the logo in memory for drawFuncLabel, asks the view to redraw and stores it in
		// the brand icon cache.
		if(loadedImage != null && mImageDownload != null) {
			mImageDownload.addBitmapToMemoryCache(imageUri, loadedImage);
			//logo下载回来，重绘地图
			mIndoorView.refreshIndoorMap();
			//缓存品牌图标
			IndoorCache.saveBrandIconToCache(imageUri, loadedImage);
		}
	}

	// 根据点坐标和角度绘制箭头,startPoint和endPoint均为墨卡托坐标,非屏幕坐标
	private Path generateArrowCapWithStartPoint(PointF startPoint, PointF endPoint, float fLength, float angle) {
		// Builds a V-shaped arrow head in screen pixels at the end point: fLength is the wing
		// length and angle the opening between the wings.
		float[] originPt = new float[2];
		float[] originPtSt = new float[2];
		float[] leftPt = new float[2];

		// Line vertices are scaled by the metre factors into canvas units, then mapped to pixels
		// with mFinalMatrix.
		originPt[0] = endPoint.x * mXmetersPerDeg6;
		originPt[1] = endPoint.y * mYmetersPerDeg6;
		
		originPtSt[0] = startPoint.x * mXmetersPerDeg6;
		originPtSt[1] = startPoint.y * mYmetersPerDeg6;

		float[] tempPt1 = convertCanvasPtToScreenPt(originPt);
		float[] tempPt2 = convertCanvasPtToScreenPt(originPtSt);
		
		float dis = (float) (Math.sqrt((tempPt2[0] - tempPt1[0]) * (tempPt2[0] - tempPt1[0]) + (tempPt2[1] - tempPt1[1])
						* (tempPt2[1] - tempPt1[1])) * 0.5);
		// Wings are at most half the segment's screen length: a 20 px segment gives 10 px wings
		// instead of 15.
		if(fLength > dis) {
			fLength = dis;
		}
		
		// degree is the screen direction from start to tip; each wing points back at 180 minus or
		// plus half the opening. Pointing right (0) with opening 100, the wings lie at 130 and 230
		// degrees, about (-9.6, -11.5) and (-9.6, 11.5) px from the tip for length 15; sin is
		// subtracted because screen y grows downward.
		float degree = calculateDegreeFromPoint(tempPt2, tempPt1);
		leftPt[0] = (float) (tempPt1[0] + fLength * Math.cos((180.0f - angle * 0.5f	+ degree) * Math.PI / 180));
		leftPt[1] = (float) (tempPt1[1] - fLength * Math.sin((180.0f - angle * 0.5f + degree) * Math.PI / 180));

		tempPt2[0] = (float) (tempPt1[0] + fLength	* Math.cos((180.0f + angle * 0.5f + degree) * Math.PI / 180));
		tempPt2[1] = (float) (tempPt1[1] - fLength	* Math.sin((180.0f + angle * 0.5f + degree) * Math.PI / 180));

		Path path = new Path();
		path.moveTo(leftPt[0], leftPt[1]);// 左侧端点
		path.lineTo(tempPt1[0], tempPt1[1]);// 顶角
		path.lineTo(tempPt2[0], tempPt2[1]);// 右侧端点
		return path;
	}
	
	// 计算点与点之间的角度
	private float calculateDegreeFromPoint(float[] originPt, float[] endPt) {
		//基于屏幕坐标系进行计算
		float degree = 0;
		//先求锐角
		degree = (float) (Math.atan2(Math.abs(endPt[0] - originPt[0]), Math.abs(endPt[1] - originPt[1])) * 180 / Math.PI);

		// Turns the acute angle from the vertical into a 0 to 360 direction with y up: an end
		// level with or above the start gives 90 minus or plus it, an end below gives 270 minus or
		// plus it. Example: directly right gives 90 - 90 = 0, directly above 90, directly below
		// 270.
		if (endPt[1] <= originPt[1]) {
			if(endPt[0] >=originPt[0]){
				degree = 90 - degree   ;
			}else {
				degree = 90  + degree;
			}
		} else {
			//当终点坐标在下半部时，角度为270加减锐角
			if (endPt[0] <= originPt[0]) {
				degree = 270 -  degree;
			}else {
				degree = 270 +  degree;
			}
		}
		return degree;
	}
	
}
