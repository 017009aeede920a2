/*
 * Pairs one IndoorObject with what is needed to draw and label it: an Android Path, fill and
 * stroke colors from IndoorStylesheet, a label text box, and a center in canvas and screen
 * coordinates. The two-argument constructor attaches the object, takes colors for its mStyleType
 * and, for render types 2, 5 and 6, casts it to the matching subtype to read a label center.
 * generatePathWithXmetersPerDeg6 then builds the scaled path and bounding box and completes the
 * canvas center; refreshCenterPtInScreen maps that center through a view matrix into
 * mCenterInScreen.
 */
package com.autonavi.indoor2d.sdk.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorLonlat;
import com.autonavi.indoor2d.sdk.model.IndoorModelLine;
import com.autonavi.indoor2d.sdk.model.IndoorModelPoint;
import com.autonavi.indoor2d.sdk.model.IndoorObject;

import java.io.Serializable;
import java.util.ArrayList;

public class IndoorRenderObj implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public Path mTheshapePath;//面、线图层|点图层-显示点overlay
	
	/**
	 * Created only for render types 2, 5 and 6; when present, path generation records every scaled
	 * vertex here in outline order.
	 */
	public ArrayList<IndoorLonlat> mPointList = null;//面、线图层|点图层-显示点overlay
	

	public int mFillColor;

	public int mStrokeColor;
	
	/**
	 * Label center for types 2, 5 and 6 (rescaled by the path ratios only for 5 and 6), bounding
	 * box center otherwise; getCenterPointInCanvas returns this array itself, so callers see later
	 * updates.
	 */
	private float[] mCenterInCanvas = new float[2];
	/**
	 * Set only by refreshCenterPtInScreen; holds 0,0 until it is called.
	 */
	public float[] mCenterInScreen = new float[2];
	
	public IndoorObject mIndoorObj;


	public Bitmap mRenderBitmap;//点图层-barner渲染的结果
	
	public RectF mBoundRect;//边界矩形||点图层overlay外接矩形
	
	public float mMaxRadius;// 功能点图标半径,
	public float mMaxTextWidthRatio, mMaxTextHeightRatio;// 功能点最大外接矩形比列,

	public String mStrName_zh;// label显示的名字 中文名字
	public String mStrName_en;// label显示的名字 英文名字
	public int mTextAngle;//功能点label外接矩形的最外圈轮廓角度
	public Rect mNameBoundSize;//label外接矩形
	public float mTextSize;//渲染labnel的时候与IndoorTemplate检索的时候可能不同
	
	public boolean isBrandLogo = false;//渲染业态图标或者品牌logo?

	public boolean isHighlighted = false;//判断多边形是否被高亮
	
	public IndoorRenderObj(){}

	/**
	 * idtemplate must be non-null; if no style exists for mStyleType, both colors stay 0.
	 */
	public IndoorRenderObj(IndoorObject indoorObj,IndoorStylesheet idtemplate){
		attachIndoorObj(indoorObj);
		mTheshapePath = new Path();
		IndoorStyle tempStyle = idtemplate.getIndoorStyle(indoorObj.mStyleType);
		if(tempStyle != null){
			mFillColor = tempStyle.mSurfaceColor;
			mStrokeColor = tempStyle.mSurfaceBorderColor;
		}
		// The cast requires render type 2 objects to be IndoorFunc, otherwise ClassCastException;
		// label limits are kept at 80% of the configured values, e.g. a max width of 50 gives 40.
		if(2 == mIndoorObj.mRenderType){//面、线图层|功能点图层|建筑点图层数据
			mPointList = new ArrayList<IndoorLonlat>();
			IndoorFunc tmpFuc = (IndoorFunc)indoorObj;
			mTextAngle = tmpFuc.mLabelAngle;
			mMaxTextWidthRatio = tmpFuc.mLabelMaxWidth*0.8f;
			mMaxTextHeightRatio = tmpFuc.mLabelMaxHeight*0.8f;
			mMaxRadius = tmpFuc.mMaxRadius;
			
			mCenterInCanvas[0] = tmpFuc.mLabelCenter.x;
			mCenterInCanvas[1] = tmpFuc.mLabelCenter.y;
		}else if(4 == mIndoorObj.mRenderType){//对于设施点不做任何处理
		}else if(5 == mIndoorObj.mRenderType){//建模linetype数据 取label中心点作为拾取坐标
			mPointList = new ArrayList<IndoorLonlat>();
			IndoorModelLine tmpLineType = (IndoorModelLine)indoorObj;
			mCenterInCanvas[0] = tmpLineType.mLableCenter.x;
			mCenterInCanvas[1] = tmpLineType.mLableCenter.y;			
		}else if(6 == mIndoorObj.mRenderType){
			//建模pointtype数据
			mPointList = new ArrayList<IndoorLonlat>();
			IndoorModelPoint imp = (IndoorModelPoint)indoorObj;
			mCenterInCanvas[0] = imp.getGeoCenter().x;
			mCenterInCanvas[1] = imp.getGeoCenter().y;
		}
	}

	/**
	 * 关联 IndoorObject 并与 IndoorRenderObj
	 * */
	private void attachIndoorObj(IndoorObject indoorObj){
		this.mIndoorObj = indoorObj;
	}

	/**
	 * 生成用于绘制的路径
	 * 
	 * */
	public boolean generatePathWithXmetersPerDeg6(float horizonPerRatio,float verticalPerRatio){
		// Returns false without changing state when there is no object or no outline; each outline
		// must have at least one point since get(0) is read, and mTheshapePath must come from the
		// two-argument constructor.
		if(mIndoorObj == null)
			return false;
		int listSize = mIndoorObj.mGeometryList.size();
		if(listSize == 0)
			return false;//多边形有边界
		
		// Scaling is per axis: raw (2, 3) with ratios 10 and 20 becomes (20, 60), and the box is
		// tracked in these scaled units.
		float xmin = mIndoorObj.mGeometryList.get(0).get(0).x*horizonPerRatio;//最小外接边界
		float ymin = mIndoorObj.mGeometryList.get(0).get(0).y*verticalPerRatio;
		float xmax = xmin,ymax = ymin;
		Path tmpPath = new Path(); 
		float x,y ;
		for (int i = 0; i < listSize; i++) {
			x = mIndoorObj.mGeometryList.get(i).get(0).x*horizonPerRatio;//起始点坐标x 取列表中第一个元素
			y = mIndoorObj.mGeometryList.get(i).get(0).y*verticalPerRatio;
			xmin = x<xmin?x:xmin;
			xmax = x>xmax?x:xmax;
			ymin = y<ymin?y:ymin;
			ymax = y>ymax?y:ymax;
			// Each outline starts its own subpath with moveTo, so separate rings are not joined by
			// a connecting line.
			tmpPath.moveTo(x, y);

			if(mPointList != null){//功能点图层数据、线图层数据
				IndoorLonlat p = new IndoorLonlat(x, y);
				mPointList.add(p);
			}
			
			int nodeNum = mIndoorObj.mGeometryList.get(i).size();
			for(int j=1;j<nodeNum;j++){
				x = mIndoorObj.mGeometryList.get(i).get(j).x*horizonPerRatio;
				y = mIndoorObj.mGeometryList.get(i).get(j).y*verticalPerRatio;
				xmin = x<xmin ? x:xmin;
				xmax = x>xmax ? x:xmax;
				ymin = y<ymin ? y:ymin;
				ymax = y>ymax ? y:ymax;
				tmpPath.lineTo(x,y);

				if(mPointList != null){//功能点图层数据、线图层数据
					IndoorLonlat p = new IndoorLonlat(x, y);
					mPointList.add(p);
				}
				
			}
			// Only geometry type 2 is closed back to its first point; other types stay open
			// polylines.
			if(2 == mIndoorObj.mGeoType)//面类型矩 用于数据的显示
				tmpPath.close();
			// Each outline is appended to mTheshapePath once, then tmpPath is cleared for the next.
			mTheshapePath.addPath(tmpPath);
			tmpPath.reset();
		}
		// The box is written into the shared IndoorObject, so it reflects the ratios of the latest
		// call; each call also appends again to mTheshapePath and mPointList.
		mIndoorObj.mMinBoundRect.xmin= xmin;
		mIndoorObj.mMinBoundRect.ymin= ymin;
		mIndoorObj.mMinBoundRect.xmax= xmax;
		mIndoorObj.mMinBoundRect.ymax= ymax;
		
		// Render types other than 2, 5 and 6 take the scaled bounding box center here; types 5
		// and 6 scale their label center below.
		if(2 != mIndoorObj.mRenderType && 5 != mIndoorObj.mRenderType && 6 != mIndoorObj.mRenderType){//非功能点overlay取外接矩形的中点
			mCenterInCanvas[0] = xmin+mIndoorObj.mMinBoundRect.width()*0.5f;
			mCenterInCanvas[1] = ymin+mIndoorObj.mMinBoundRect.height()*0.5f;
		}else if(5 == mIndoorObj.mRenderType || 6 == mIndoorObj.mRenderType){//线、点类型的中心修正
			// Types 5 and 6 got raw label coordinates in the constructor, so they receive the same
			// per-axis scaling as the path; each further call multiplies them again.
			mCenterInCanvas[0] = mCenterInCanvas[0]*horizonPerRatio;
			mCenterInCanvas[1] = mCenterInCanvas[1]*verticalPerRatio;
		}
		return true;
	}
	
	
	/**
	 * A null Chinese name skips labeling and leaves mNameBoundSize as it was; an empty one falls
	 * back to the English name, and if that is also empty an empty-type (400) object is labelled
	 * 空铺. A TEXT style must be registered, since its text size is read.
	 */
	public void setZhNameAndBoundsize(Paint paint){
		mStrName_zh = mIndoorObj.mStrNameZn;
		if(mStrName_zh == null)//空面   不标注
			return;
		else if(mStrName_zh.length() == 0){
			mStrName_zh = mIndoorObj.mStrNameEn;
		}
		if("".equals(mStrName_zh))
		{
			if(mIndoorObj.isEmptyType())
			{
				mStrName_zh="空铺";
			}	
		}
			
			
		mNameBoundSize = getTextRect(mStrName_zh,paint);
		mTextSize = IndoorStylesheet.getTextStyle().mTextSize;//label
	}

	/**
	 * 用于计算字符串所占的长度和高度
	 * */
	private Rect getTextRect(String text,Paint paint){
		Rect bound = new Rect();
		// The caller's Paint keeps the TEXT size afterwards, so measurement and later drawing use
		// the same size.
		paint.setTextSize(IndoorStylesheet.getTextStyle().mTextSize);
		paint.getTextBounds(text, 0, text.length(), bound);
		return bound;
	}
	
	/**
	 * 判断关联IndoorObject时候具有Point类型
	 * */
	public boolean isPoint(){
		// Render types 3, 5 and 6 count as points; 2 and 4 do not.
		return  3 ==  mIndoorObj.mRenderType
		|| 5 ==  mIndoorObj.mRenderType
		|| 6 ==  mIndoorObj.mRenderType;
	}
	
	public int getIndoorStyleType(){
		return mIndoorObj.mStyleType;
	}
	
	public int getIndoorRenderType(){
		return mIndoorObj.mRenderType;
	}
	
	public int getIndoorGeoType(){
		return mIndoorObj.mGeoType;
	}
	
	/**
	 * 用于点图层
	 * */
	public void setRenderBitmap(Bitmap renderBmp){
		mRenderBitmap = renderBmp;
	}
	
	public float[] getCenterPointInCanvas(){
		return mCenterInCanvas;
	}
	
	public float[] getCenterPointInScreen(){
		return mCenterInScreen;
	}
	
	/**
	 * 用于更新屏幕中的中心数据
	 * */
	public void refreshCenterPtInScreen(Matrix matrix){
		// Call after path generation and again whenever the view matrix changes, since the screen
		// center is not updated otherwise.
		matrix.mapPoints(mCenterInScreen,mCenterInCanvas);
	}
}
