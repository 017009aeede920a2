/*
 * Pairs one floor part's outline points with a separately stored point count.
 */
package com.autonavi.indoor2d.sdk.binary;

import java.util.ArrayList;

public class FloorParts {
	/** 部分楼层底层轮廓有几个点 */
	private int mFloorPartsGeoCounts;

	/** 一组区域数据的集合 */
	private java.util.List<OffsetPoint> mFloorOutlineList = new ArrayList<OffsetPoint>();
	
	/**
	 * Starts with an empty list and a count of zero.
	 */
	public FloorParts(){
		
	}
	
	/**
	 * Neither the count nor the list is checked against the other, so getFloorPartsGeoCounts can
	 * differ from the list size.
	 */
	public FloorParts(int floorPartsGeoCounts,
			java.util.List<OffsetPoint> floorOutlineList) {
		super();
		mFloorPartsGeoCounts = floorPartsGeoCounts;
		mFloorOutlineList = floorOutlineList;
	}

	public int getFloorPartsGeoCounts() {
		return mFloorPartsGeoCounts;
	}

	public void setFloorPartsGeoCounts(int floorPartsGeoCounts) {
		mFloorPartsGeoCounts = floorPartsGeoCounts;
	}

	public java.util.List<OffsetPoint> getFloorOutlineList() {
		return mFloorOutlineList;
	}

	public void setFloorOutlineList(java.util.List<OffsetPoint> floorOutlineList) {
		mFloorOutlineList = floorOutlineList;
	}

	
}
