/*
 * Holds one decoded building as a plain in-memory tree: a Header, a BuildingInfo, the building
 * outline as OffsetPoint values, floor index, name and nona lists, the Floor objects, and Model
 * and Classfy parts. Nothing here reads bytes or checks that the lists agree in size, so whatever
 * code fills the object must keep them consistent. Getters hand back the stored references, so a
 * caller that edits a returned list edits the building itself.
 */
package com.autonavi.indoor2d.sdk.binary;

import com.autonavi.indoor2d.sdk.binary.v2.Model;
import com.autonavi.indoor2d.sdk.binary.v3.Classfy;

import java.util.ArrayList;

public class Building {		
	/**文件头信息 20 Byte*/
	public final static int HEAD_LENGTH = 20;
	
	
	/**楼层名称长度*/
	public final static int FLOOR_NAME_LENGTH = 32;
		
	public final static int FLOOR_NONA_LENGTH = 8;
		
	/** File Header */
	private Header mHeader= null;
	
	/** Building Info */
	private BuildingInfo mBuildingInfo = null;
	
	/** BuildingOutLine GeoPoints */
	private java.util.List<OffsetPoint> mBuildingOutlineList = new ArrayList<OffsetPoint>();
	
	/** Floor Index */
	private java.util.List<Integer> mFloorIndexList = new ArrayList<Integer>();
	
	/** Floor Name  32byte*/
	private java.util.List<String> mFloorNameList = new ArrayList<String>();

	/**
	 * Kept as a separate list; nothing here ties its entries by position to mFloorNameList,
	 * mFloorIndexList or mFloorList.
	 */
	private java.util.List<String> mFloorNonaList = new ArrayList<String>();
	
	/** Floor List */
	private java.util.List<Floor> mFloorList = new ArrayList<Floor>();
	
	/** Model info,Add by binary data struct 2 */
	private Model mModel = null;
	
	/** Classfy info,Add by binary data struct 3 */
	private Classfy mClassfy = null;
	
	/**
	 * Leaves the lists empty but header, info, model and classfy null, so callers must check those
	 * before use.
	 */
	public Building(){
		
	}
	
	/**
	 * Stores every argument as given, without copying or null checks; a null list argument
	 * replaces the empty default, and the matching getter then returns null.
	 */
	public Building( Header header, BuildingInfo buildingInfo, java.util.List<OffsetPoint> buildingOutlineList,
			java.util.List<Integer> floorIndexList, java.util.List<String> floorNameList, 
			 java.util.List<String> floorNonaList,
			java.util.List<Floor> floorList ,Model model , Classfy classfy ) {
		super();
		mHeader = header;
		mBuildingInfo = buildingInfo;
		mBuildingOutlineList = buildingOutlineList;
		mFloorIndexList = floorIndexList;
		mFloorNameList = floorNameList;
		mFloorNonaList = floorNonaList;
		mFloorList = floorList;
		mModel = model;
		mClassfy = classfy;
	}

	public Classfy getClassfy() {
		return mClassfy;
	}

	public void setClassfy(Classfy classfy) {
		this.mClassfy = classfy;
	}

	public Model getModel() {
		return mModel;
	}

	public void setModel(Model model) {
		this.mModel = model;
	}

	public Header getHeader() {
		return mHeader;
	}

	public void setHeader(Header header) {
		mHeader = header;
	}

	public BuildingInfo getBuildingInfo() {
		return mBuildingInfo;
	}

	public void setBuildingInfo(BuildingInfo buildingInfo) {
		mBuildingInfo = buildingInfo;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show up in this building.
	 */
	public java.util.List<OffsetPoint> getBuildingOutlineList() {
		return mBuildingOutlineList;
	}

	public void setBuildingOutlineList(
			java.util.List<OffsetPoint> buildingOutlineList) {
		mBuildingOutlineList = buildingOutlineList;
	}

	public java.util.List<Integer> getFloorIndexList() {
		return mFloorIndexList;
	}

	public void setFloorIndexList(java.util.List<Integer> floorIndexList) {
		mFloorIndexList = floorIndexList;
	}

	public java.util.List<String> getFloorNameList() {
		return mFloorNameList;
	}

	public void setFloorNameList(java.util.List<String> floorNameList) {
		mFloorNameList = floorNameList;
	}

	public java.util.List<String> getFloorNonaList() {
		return mFloorNonaList;
	}

	public void setFloorNonaList(java.util.List<String> floorNonaList) {
		mFloorNonaList = floorNonaList;
	}

	public java.util.List<Floor> getFloorList() {
		return mFloorList;
	}

	public void setFloorList(java.util.List<Floor> floorList) {
		mFloorList = floorList;
	}
	

}
