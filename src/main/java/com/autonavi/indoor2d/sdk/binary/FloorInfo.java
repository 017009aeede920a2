/*
 * Holds a floor's id, type, index and counts of shops, public items, connection items and outline
 * points, with value equality over all seven fields. toString, equals and hashCode read the same
 * fields, so two infos that compare equal also hash equal. That keeps them usable as map keys,
 * provided no setter changes one while it is stored.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * 楼层公用信息区域：包含楼层id，楼层类型，共多少个商铺，共多少个公用设施等信息。
 * 
 */

public class FloorInfo {

	/** 楼层id长度 */
	public final static int SOURCE_ID_LENGTH = 32;

	/** 楼层type长度 */
	public final static int FLOOR_TYPE_LENGTH = 8;

	/** 楼层id */
	private String mSourceId = null;

	/** 楼层类型 */
	private String mFloorType = null;

	/** 楼层序号 */
	private byte mIndex;

	/** 该楼层有几个商铺信息 */
	private int mShopNum;

	/** 该楼层有几个公用设施 */
	private int mPubNum;

	/** 该楼层有几个连接设施 */
	private int mConNum;

	/** 该楼层底层轮廓有几个点 */
	private int mFloorAreaNum;

	/**
	 * String fields stay null and numbers zero; equals and hashCode both handle those nulls.
	 */
	public FloorInfo() {
		
	}
	
	/**
	 * Counts are stored as given and never checked against the lengths of any Floor list.
	 */
	public FloorInfo(String sourceId, String floorType, byte index,
			 int shopNum,  int pubNum, int conNum, int floorAreaNum) {

		mSourceId = sourceId;
		mFloorType = floorType;
		mIndex = index;
		mShopNum = shopNum;
		mPubNum = pubNum;
		mConNum = conNum;
		mFloorAreaNum = floorAreaNum;
	}

	public String getSourceId() {
		return mSourceId;
	}

	public void setSourceId(String sourceId) {
		mSourceId = sourceId;
	}

	public String getFloorType() {
		return mFloorType;
	}

	public void setFloorType(String floorType) {
		mFloorType = floorType;
	}

	public byte getIndex() {
		return mIndex;
	}

	/**
	 * The index is a signed byte, so only values from -128 to 127 fit.
	 */
	public void setIndex(byte index) {
		mIndex = index;
	}

	public int getShopNum() {
		return mShopNum;
	}

	public void setShopNum(int shopNum) {
		mShopNum = shopNum;
	}

	public int getPubNum() {
		return mPubNum;
	}

	public void setPubNum(int pubNum) {
		mPubNum = pubNum;
	}

	public int getConNum() {
		return mConNum;
	}

	public void setConNum(int conNum) {
		mConNum = conNum;
	}

	public int getFloorAreaNum() {
		return mFloorAreaNum;
	}

	public void setFloorAreaNum(int floorAreaNum) {
		mFloorAreaNum = floorAreaNum;
	}

	@Override
	public String toString() {
		return "FloorInfo [mSourceId=" + mSourceId + ", mFloorType="
				+ mFloorType + ", mIndex=" + mIndex + ", mShopNum=" + mShopNum
				+ ", mPubNum=" + mPubNum + ", mConNum=" + mConNum
				+ ", mFloorAreaNum=" + mFloorAreaNum + "]";
	}

	/**
	 * Folds the fields in a fixed order with multiplier 31, letting int overflow wrap; a null
	 * string counts as 0, and mIndex, a byte, enters sign-extended.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mConNum;
		result = prime * result + mFloorAreaNum;
		result = prime * result
				+ ((mFloorType == null) ? 0 : mFloorType.hashCode());
		result = prime * result + mIndex;
		result = prime * result + mPubNum;
		result = prime * result + mShopNum;
		result = prime * result + ((mSourceId == null) ? 0 : mSourceId.hashCode());
		return result;
	}

	/**
	 * Requires exactly the same class, so a subclass instance never equals a FloorInfo.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FloorInfo other = (FloorInfo) obj;
		if (mConNum != other.mConNum)
			return false;
		if (mFloorAreaNum != other.mFloorAreaNum)
			return false;
		// Two null types match; a null type never equals a non-null one.
		if (mFloorType == null) {
			if (other.mFloorType != null)
				return false;
		} else if (!mFloorType.equals(other.mFloorType))
			return false;
		if (mIndex != other.mIndex)
			return false;
		if (mPubNum != other.mPubNum)
			return false;
		if (mShopNum != other.mShopNum)
			return false;
		if (mSourceId == null) {
			if (other.mSourceId != null)
				return false;
		} else if (!mSourceId.equals(other.mSourceId))
			return false;
		return true;
	}
	
	
}
