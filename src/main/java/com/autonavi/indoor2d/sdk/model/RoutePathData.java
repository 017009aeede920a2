/*
 * Serializable result of one indoor route plan: status, building, total distance, and the route
 * split into per-floor RoutePathFloor segments in order.
 */
package com.autonavi.indoor2d.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RoutePathData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mResponseStatus;//路径规划状态是否成功
	public String mBuildingId;//建筑ID
	public String mBuildingName;//建筑名
	public int mDistance;//路径规划得到的总距离
	public ArrayList<RoutePathFloor> mFullPath = new ArrayList<RoutePathFloor>();// 经路径规划返回的完整路径信息
}
