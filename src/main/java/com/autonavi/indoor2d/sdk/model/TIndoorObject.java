package com.autonavi.indoor2d.sdk.model;

import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 包含多边形信息的对象
 * 
 * */
public class TIndoorObject implements Serializable {
	/**
	 * mIndoorCenter is an android.graphics.PointF, which is not Serializable, so it is transient
	 * and writeObject/readObject carry its x and y instead.
	 */
	private static final long serialVersionUID = 1L;
	public String mStrID;// 用于标识的专用ID|多边形Id|Gid
	public String mStrFID;// 所属楼层Id
	public float mLatitude;// 实景点所在纬度
	public float mLongitude;// 实景点所在经度
	public transient PointF mIndoorCenter;// 室内中心坐标
	
	public String mName;//多边形名字

	public String mNaviID;// 内部导航点类型
	public int mLegendType;
	
	public String mAddress;//室内地址

	public int mToFloorId = 0;

	public boolean isFunc = false;// 判断对象是否是配置文件中功能点

	public boolean isModelPoint = false;// 判断对象是否是建模点

	public String mName_en;
	public int mHigh;
	public float mArea;// 多边形面积

	public String mCid;// poiId|ownerId
	public String mNumber;// 店铺pid
	public int mType;// 点图层该字段表示poi的标签类型值，动态部分渲染时候用
	public String mTel;//电话

	public RenderMode mRenderMode = null;// 渲染模式

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeBoolean(mIndoorCenter != null);
		if (mIndoorCenter != null) {
			out.writeFloat(mIndoorCenter.x);
			out.writeFloat(mIndoorCenter.y);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (in.readBoolean()) {
			mIndoorCenter = new PointF(in.readFloat(), in.readFloat());
		}
	}
}
