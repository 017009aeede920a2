package com.autonavi.indoor2d.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One route segment on a single floor with its point list.
 */
public class RoutePathFloor implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mFloorName;//楼层名
	public String mFloorNumber;//楼层ID
	public String mBuildingId;//建筑ID
	public String mAction;//1电梯|2扶梯|3楼梯
	public int mSegDistance;//当前路径段的距离
	public ArrayList<IndoorPoint> mPathPointLst;//当前路径段的完整点集@IndoorPoint
	
	{
		mPathPointLst = new ArrayList<IndoorPoint>();
	}
}
