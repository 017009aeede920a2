/*
 * Stores decoded file header values: data version, struct version, floor count, data length and
 * reserved length, plus the three known struct version numbers.
 */
package com.autonavi.indoor2d.sdk.binary;

public class Header {
	/** 结构版本号 DATA_STRUCT_VERSION_1 1 */
	public final static int DATA_STRUCT_VERSION_1 = 0x01;

	/** 结构版本号 DATA_STRUCT_VERSION_2 2 */
	public final static int DATA_STRUCT_VERSION_2 = 0x02;

	/** 结构版本号 DATA_STRUCT_VERSION_3 3 */
	public final static int DATA_STRUCT_VERSION_3 = 0x03;
	/** GS数据版本号 */
	private int mVersion;
	
	/** new DataStruct 结构版本号 DATA_STRUCT_VERSION_1  DATA_STRUCT_VERSION_2*/
	private int mStructVersion;
	
	/** 楼层个数 */
	private int mFloorNum;
	
	/** 数据长度 */
	private int mLength;
	
	/** 预留部分长度 */
	private int mReserveLength;
	
	/**
	 * Values are stored as given; nothing checks that structVersion is one of the three constants.
	 */
	public Header(int version, int structVersion, int floorNum, int length, int reserveLength) {
		super();
		mVersion = version;
		mStructVersion = structVersion;
		mFloorNum = floorNum;
		mLength = length;
		mReserveLength = reserveLength;
	}


	/**
	 * All five fields start at zero, which matches none of the struct version constants.
	 */
	public Header() {
	}



	public int getVersion() {
		return mVersion;
	}



	public void setVersion(int version) {
		mVersion = version;
	}



	public int getStructVersion() {
		return mStructVersion;
	}



	public void setStructVersion(int structVersion) {
		mStructVersion = structVersion;
	}



	/**
	 * Kept apart from BuildingInfo's floor count; neither class compares the two.
	 */
	public int getFloorNum() {
		return mFloorNum;
	}



	public void setFloorNum(int floorNum) {
		mFloorNum = floorNum;
	}



	public int getLength() {
		return mLength;
	}



	public void setLength(int length) {
		mLength = length;
	}



	public int getReserveLength() {
		return mReserveLength;
	}



	public void setReserveLength(int reserveLength) {
		mReserveLength = reserveLength;
	}
	
	
}
