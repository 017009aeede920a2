/*
 * Carries the fixed descriptive block for a building: ids, names, flags, type, centre point and
 * counts. The public length constants give byte widths for the text fields, but this class only
 * stores values handed in through the constructor or setters and does no parsing, trimming or
 * padding of strings.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * 建筑信息区域：
 * 包含建筑的基本信息，含：pid,cpid等，名称、建筑类型、楼层个数、楼层序号、建筑中心点坐标等信息。
 *
 */

public class BuildingInfo {
	/**建筑物pid长度*/
	public final static int PID_LENGTH = 12;
	
	/**建筑物ChildPID长度*/
	public final static int CPID_LENGTH = 12;
	
	/**建筑中文名称*/
	public final static int NAME_CN_LENGTH = 64;
	
	/**建筑英文名称*/
	public final static int NAME_EN_LENGTH = 64;
	
	/**建筑类型长度*/
	public final static int BUILDING_TYPE_LENGTH = 8;

	
	/**pid*/
	private String mPId;
	
	/**建筑的CP－ID*/
	private String mCpId;
	
	/**建筑中文名称*/
	private String mNameCn;
	
	/**建筑英文名称*/
	private String mNameEn;
	
	/**默认楼层 */
	private byte mDefualtFloor;
	
	/**是否定位 默认样式等占位，目前作用无需*/
	private byte mLocation;
	
	/**全景是否可用*/
	private byte mPano;
	
	/**是否支持路径*/
	private byte mRouting;
	
	/**建筑物的类别的描述 */
	private String mBuildingtype = null;
	
	/**建筑中心点的坐标*/
	private GeoPoint mCenterPoint = null;
	
	/**建筑物楼层个数*/
	private int mFloorNum;
	
	/**建筑物地理点个数*/
	private int mGeoPointsNum;

	/**
	 * Leaves the strings and centre point null and all numbers zero until setters run.
	 */
	public BuildingInfo(){
		
	}
	
	/**
	 * Argument order follows the field order; the four flag values arrive as raw signed bytes, so
	 * a stored value above 127 reads back negative.
	 */
	public BuildingInfo(String pId, String cpId, String nameCn,
			String nameEn, byte defualtFloor, byte location, byte pano,
			byte routing,  String buildingtype,
			GeoPoint centerPoint,int floorNum, int geoPointsNum) {
		super();
		mPId = pId;
		mCpId = cpId;
		mNameCn = nameCn;
		mNameEn = nameEn;
		mDefualtFloor = defualtFloor;
		mLocation = location;
		mPano = pano;
		mRouting = routing;
		mBuildingtype = buildingtype;
		mCenterPoint = centerPoint;
		mFloorNum = floorNum;
		mGeoPointsNum = geoPointsNum;
	}



	public String getPId() {
		return mPId;
	}

	public void setPId(String id) {
		mPId = id;
	}

	public String getCpId() {
		return mCpId;
	}

	public void setCpId(String cpId) {
		mCpId = cpId;
	}

	public String getNameCn() {
		return mNameCn;
	}

	public void setNameCn(String nameCn) {
		mNameCn = nameCn;
	}

	public String getNameEn() {
		return mNameEn;
	}

	public void setNameEn(String nameEn) {
		mNameEn = nameEn;
	}

	/**
	 * Returned as a signed byte exactly as stored; no range check is applied.
	 */
	public byte getDefualtFloor() {
		return mDefualtFloor;
	}

	public void setDefualtFloor(byte defualtFloor) {
		mDefualtFloor = defualtFloor;
	}

	public byte getLocation() {
		return mLocation;
	}

	public void setLocation(byte location) {
		mLocation = location;
	}

	public byte getPano() {
		return mPano;
	}

	public void setPano(byte pano) {
		mPano = pano;
	}

	public byte getRouting() {
		return mRouting;
	}

	public void setRouting(byte routing) {
		mRouting = routing;
	}



	public String getBuildingtype() {
		return mBuildingtype;
	}

	public void setBuildingtype(String buildingtype) {
		mBuildingtype = buildingtype;
	}

	public GeoPoint getCenterPoint() {
		return mCenterPoint;
	}

	public void setCenterPoint(GeoPoint centerPoint) {
		mCenterPoint = centerPoint;
	}

	/**
	 * Stored count only; nothing checks it against the Header floor count or the length of any
	 * floor list.
	 */
	public int getFloorNum() {
		return mFloorNum;
	}

	public void setFloorNum(int floorNum) {
		mFloorNum = floorNum;
	}

	/**
	 * Likewise unchecked against the length of any outline point list.
	 */
	public int getGeoPointsNum() {
		return mGeoPointsNum;
	}

	public void setGeoPointsNum(int geoPointsNum) {
		mGeoPointsNum = geoPointsNum;
	}
	
	
	
}
