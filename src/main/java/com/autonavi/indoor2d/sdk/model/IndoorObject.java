/*
 * Holds one indoor map feature: identifiers, names, a numeric type code, style and render
 * selectors, and one or more outlines of float points. setTypeCode parses the type code text and,
 * unless mRenderType is 0 or 1, derives mStyleType through setStyleType; that value is an
 * IndoorStylesheet.TYPE ordinal, which the renderer uses to look up colors. toCacheFile and
 * fromCacheFile write and read the fields in one fixed order, with the outlines stored as an
 * outline count, then per outline a point count and x/y float pairs, so the two methods must
 * change together. getGeoCenter returns the center of the box around all outline points.
 */
package com.autonavi.indoor2d.sdk.model;

import android.text.TextUtils;

import com.autonavi.indoor2d.sdk.render.IndoorStylesheet;
import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.Rect2dFloat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndoorObject implements Serializable,IIndoorCacheStream{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Special type codes checked by the isXxxType methods; setStyleType maps 100, 300 and 400
	 * itself, while 200 and 900 divide by 10000 to 0 and so get EMPTY.
	 */
	private final static int mNullType = 100;//框架面（只有边框）
	private final static int mFloorBoundType = 200;//楼层边距面
	private final static int mClosedType = 300;//非开发
	private final static int mEmptyType = 400;//空铺
	private final static int mHelpType = 900;//分割面（1代表百位上的数字）
	
	public String mStrSourceID = "";//owner id
	public String mStrFindID = "";//导航id
	public String mStrAutonaviPID = "";//商铺pid
	public String mStrNameZn = "";//中文名
	public String mStrNameEn = "";//英文名
	public String mAddressInfo = "";//楼层～楼号～商铺编号～营业时间
	public int mTypeCode = -1;//轮廓类型码 eg:'yy-ff-ss' yy:业态类型 ff:楼层：ss:序列号	
	public Rect2dFloat mMinBoundRect = new Rect2dFloat();//最小外接矩形
	public float mArea;//多边形面积
	
	/**
	 * Used as the key into the stylesheet map and cached as a raw int, so reordering
	 * IndoorStylesheet.TYPE changes what cached values select.
	 */
	public int mStyleType;//样式类型 @see IndoorStylesheet.TYPE
	public int mModelIndex = -1;//样式索引 @see IndoorModelInfo.mModelList,-1代表默认样式
	/**
	 * Values 0 and 1 stop setTypeCode from deriving mStyleType; neither this nor mGeoType, mArea
	 * or mMinBoundRect is cached, so fromCacheFile leaves them at their current values.
	 */
	public int mRenderType = -1;//渲染图层 设置多边形在合适图层渲染
	public int mGeoType = 0;//几何类型，2表示闭合的面
	
	/**
	 * Each inner list is one outline; getGeoCenter needs a first outline with at least one point,
	 * otherwise get(0) throws IndexOutOfBoundsException.
	 */
	public ArrayList<ArrayList<Point2dFloat>> mGeometryList = new ArrayList<ArrayList<Point2dFloat>>(); //多边形集合 最终经纬度坐标点集合polygon	
	public List<RenderMode> mRenderModeList= new ArrayList<RenderMode>();
	
	public boolean isNullType(){return mTypeCode==mNullType;}
	public boolean isFloorBoundType(){return mTypeCode==mFloorBoundType;}
	public boolean isClosedType(){return mTypeCode==mClosedType;}
	public boolean isEmptyType(){return mTypeCode==mEmptyType;}
	public boolean isHelpType(){return mTypeCode==mHelpType;}
	

	/**
	 * 返回多边形对象的几何中心点
	 * */
	public Point2dFloat getGeoCenter(){
		Point2dFloat centerPt = new Point2dFloat();
		
		// The box is seeded with the first point so min and max start inside the data; example:
		// points (0,0), (4,2) and (1,5) give x 0..4, y 0..5 and center (2, 2.5).
		float xmin = mGeometryList.get(0).get(0).x;//左上角X坐标
		float ymin = mGeometryList.get(0).get(0).y;//左上角Y坐标
		float xmax = xmin,ymax = ymin;//右下角X坐标，Y坐标
		float x=xmin,y=ymin;
		int listSize = mGeometryList.size();
		for (int i = 0; i < listSize; i++) {//多个轮廓
			int nodeNum = mGeometryList.get(i).size();
			for(int j=0;j<nodeNum;j++){
				x = mGeometryList.get(i).get(j).x;
				y = mGeometryList.get(i).get(j).y;
				xmin = x<xmin?x:xmin;
				xmax = x>xmax?x:xmax;
				ymin = y<ymin?y:ymin;
				ymax = y>ymax?y:ymax;
			}
		}	
		centerPt.x = xmin+(xmax-xmin)*0.5f ;
		centerPt.y = ymin+(ymax-ymin)*0.5f ;
		return centerPt;
	}

	public void fromCacheFile(DataInputStream dis) throws IOException {
		// Fields must be read in exactly the order toCacheFile writes them, or every later value
		// is misread.
		mStrSourceID = dis.readUTF();
		mStrFindID = dis.readUTF();
		mAddressInfo = dis.readUTF();
		mTypeCode = dis.readInt();
		mStyleType = dis.readInt();
		mStrNameZn = dis.readUTF();
		mStrNameEn = dis.readUTF();
		mStrAutonaviPID = dis.readUTF();
		if(mGeometryList.size()>0){
			mGeometryList.clear();
		}
		// coordinatesFromFile handles its own IOException and returns the outlines read so far, so
		// an error inside the outline block is not thrown from this point.
		mGeometryList = coordinatesFromFile(dis);//多个轮廓
		mModelIndex = dis.readInt();
		int renderModelSize = dis.readInt();
		// Render modes are appended to mRenderModeList, so loading into a freshly built object
		// yields exactly the cached count.
		for(int i=0;i<renderModelSize;i++){
			RenderMode rdmd = new RenderMode();
			rdmd.mModeIndex = dis.readInt();
			rdmd.mStyleType = dis.readInt();
			rdmd.mPriceInfo = dis.readUTF();
			mRenderModeList.add(rdmd);
		}
	}

	public void toCacheFile(DataOutputStream dos) throws IOException {
		// writeUTF throws NullPointerException on null, so every String field here, and each
		// RenderMode's mPriceInfo, must be non-null when caching.
		dos.writeUTF(mStrSourceID);
		dos.writeUTF(mStrFindID);
		dos.writeUTF(mAddressInfo);
		dos.writeInt(mTypeCode);
		dos.writeInt(mStyleType);
		dos.writeUTF(mStrNameZn);
		dos.writeUTF(mStrNameEn);
		dos.writeUTF(mStrAutonaviPID);
		coordinatesToFile(dos, mGeometryList);
		dos.writeInt(mModelIndex);
		int renderModelSize = mRenderModeList.size();
		dos.writeInt(renderModelSize);
		for(int i=0;i<renderModelSize;i++){
			dos.writeInt(mRenderModeList.get(i).mModeIndex);
			dos.writeInt(mRenderModeList.get(i).mStyleType);
			dos.writeUTF(mRenderModeList.get(i).mPriceInfo);
		}
	}

	/**
	 * Reads an int outline count, then per outline an int point count and that many x, y float
	 * pairs; one triangle is stored as 1, 3, then six floats.
	 */
	private ArrayList<ArrayList<Point2dFloat>> coordinatesFromFile(DataInputStream dis){
		ArrayList<ArrayList<Point2dFloat>> theCoordinates = new ArrayList<ArrayList<Point2dFloat>>();
		try{
			int listSize = dis.readInt();
			for(int i=0;i<listSize;i++){
				ArrayList<Point2dFloat> tList = new ArrayList<Point2dFloat>();
				int coordinateSize = dis.readInt();
				for(int j=0;j<coordinateSize;j++){				
					Point2dFloat tmpCoord = new Point2dFloat();
					tmpCoord.x = dis.readFloat();
					tmpCoord.y = dis.readFloat();
					tList.add(tmpCoord);
				}
				theCoordinates.add(tList);				
			}
			
		}catch(IOException e){
			e.printStackTrace();
		}
		return theCoordinates;
	}
	private void coordinatesToFile(DataOutputStream dos,ArrayList<ArrayList<Point2dFloat>> geoList){
		int listSize = geoList.size();
		// IOException is caught and printed here, so it does not reach toCacheFile's caller.
		try{
			dos.writeInt(listSize);
			for(int i=0;i<listSize;i++){
				ArrayList<Point2dFloat> tList = geoList.get(i);
				int coordinateSize = tList.size();
				dos.writeInt(coordinateSize);
				for(int j=0;j<coordinateSize;j++){				
					Point2dFloat tmpCoord = tList.get(j);
					dos.writeFloat(tmpCoord.x);
					dos.writeFloat(tmpCoord.y);
				}							
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Empty text, the literal "None", or text Integer.valueOf rejects leave mTypeCode and
	 * mStyleType unchanged. Example: "50123" sets mTypeCode to 50123 and, with the default
	 * mRenderType -1, mStyleType to CATERING.
	 */
	public void setTypeCode(String typeCode) {
		if(!TextUtils.isEmpty(typeCode)){
			if(!typeCode.equals("None")){
				try{
					mTypeCode = Integer.valueOf(typeCode);
				}catch(Exception e){
					return;
				}
			}else return;
		}else return;
		// Render types 0 and 1 keep whatever mStyleType they already have.
		if(mRenderType != 0 && mRenderType != 1){
			setStyleType(mTypeCode);//默认设置Type
		}
	}

	public void setStyleType(int typeCode) {
		 // Exact codes 100, 300, 400 and 500 win first; otherwise the quotient by 10000 picks the
		 // category, e.g. 50123 gives 5 and CATERING, and any quotient not listed below, such as
		 // -2 for -20000, gives OTHER.
		 int temp = typeCode / 10000;
		 if(typeCode==100)//框架面
			 mStyleType = IndoorStylesheet.TYPE.CAVITY.ordinal();
		 else if(typeCode==300)//纯面数据
			 mStyleType = IndoorStylesheet.TYPE.NOOPEN.ordinal();
		 else if(typeCode==400)//空铺面
			 mStyleType = IndoorStylesheet.TYPE.EMPTY.ordinal();
		 else if(typeCode==500)//交通面
			 mStyleType = IndoorStylesheet.TYPE.TRAFFIC.ordinal();
		 else if(temp==0){
			 mStyleType = IndoorStylesheet.TYPE.EMPTY.ordinal();
		 }
		 else if(temp>0 && temp<5 || temp==7 || temp==16){
			 mStyleType = IndoorStylesheet.TYPE.SERVE.ordinal();
		 }
		 else if(temp==5){
			 mStyleType = IndoorStylesheet.TYPE.CATERING.ordinal();
		 }
		 else if(temp==6){
			 mStyleType = IndoorStylesheet.TYPE.PRECINCT.ordinal();
		 }
		 else if(temp==8 || temp==11 || temp==13 || temp==14 || temp==17){
			 mStyleType = IndoorStylesheet.TYPE.EDUCATION.ordinal();
		 }
		 else if(temp==9){
			 mStyleType = IndoorStylesheet.TYPE.MEDICAL.ordinal();
		 }
		 else if((temp==10) || (temp==12)){
			 mStyleType = IndoorStylesheet.TYPE.STAY.ordinal();
		 }
		 else if(temp==15){
			 mStyleType = IndoorStylesheet.TYPE.TRAFFIC.ordinal();
		 }
		 else{
			 mStyleType = IndoorStylesheet.TYPE.OTHER.ordinal();
		 }
	}

}
