/*
 * Gathers one floor's FloorInfo with its outline parts, shops and two PubCon lists, which are told
 * apart only by the field that holds them.
 */
package com.autonavi.indoor2d.sdk.binary;

import java.util.ArrayList;

/**
 * 楼层信息
 * 
 */

public class Floor {

	/** 楼层信息 */
	private FloorInfo mFloorInfo ;

	/** floor part as floor range */
	private java.util.List<FloorParts> mFloorPartList = new ArrayList<FloorParts>();

	/** 商铺列表 */
	private java.util.List<Shop> mShopList = new ArrayList<Shop>();

	/** 公用设施列表 */
	private java.util.List<PubCon> mPubList = new ArrayList<PubCon>();

	/** 连接设施列表 */
	private java.util.List<PubCon> mConList = new ArrayList<PubCon>();

	/**
	 * Lists start empty and FloorInfo stays null.
	 */
	public Floor() {
		
	}
	
	/**
	 * Keeps the given list references as they are, so a null argument makes the matching getter
	 * return null.
	 */
	public Floor(FloorInfo floorInfo,
			java.util.List<FloorParts> floorPartList, java.util.List<Shop> shopList,
			java.util.List<PubCon> pubList, java.util.List<PubCon> conList) {
		super();
		mFloorInfo = floorInfo;
		mFloorPartList = floorPartList;
		mShopList = shopList;
		mPubList = pubList;
		mConList = conList;
	}

	public FloorInfo getFloorInfo() {
		return mFloorInfo;
	}

	public void setFloorInfo(FloorInfo floorInfo) {
		mFloorInfo = floorInfo;
	}

	public java.util.List<FloorParts> getFloorPartList() {
		return mFloorPartList;
	}

	public void setFloorPartList(java.util.List<FloorParts> floorPartList) {
		mFloorPartList = floorPartList;
	}

	public java.util.List<Shop> getShopList() {
		return mShopList;
	}

	public void setShopList(java.util.List<Shop> shopList) {
		mShopList = shopList;
	}

	/**
	 * Public and connection facilities share the PubCon type; passing a list to the wrong setter
	 * mixes them without any error.
	 */
	public java.util.List<PubCon> getPubList() {
		return mPubList;
	}

	public void setPubList(java.util.List<PubCon> pubList) {
		mPubList = pubList;
	}

	public java.util.List<PubCon> getConList() {
		return mConList;
	}

	public void setConList(java.util.List<PubCon> conList) {
		mConList = conList;
	}
}
