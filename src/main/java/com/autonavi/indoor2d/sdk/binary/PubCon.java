/*
 * Holds the record for one shop: a unified shop number, a name, a parent index, two type codes and
 * a position as an OffsetPoint. All fields are mutable through setters, and with no equals or
 * hashCode of its own, two records are equal only when they are the same object.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * 商铺信息
 *
 */
public class PubCon {
	/**
	 * These five widths pair with the five string fields; nothing in this class uses them to check
	 * or trim the strings it is given.
	 */
	public static final int CPID_LENGTH = 24;// 高德商铺统一编号
	public static final int NAME_LENGTH = 24;// 商铺名称
	public static final int PID_LENGTH = 12;// 父亲id index
	public static final int FEATURE_TYPE_LENGTH = 8;// 室内功能型地物类型
	public static final int AMAP_TYPE_LENGTH = 8;// 室内出入口地物类型
	private String mCpId = null;// 高德商铺统一编号
	private String mName = null;// 商铺名称
	private String mPId = null;// 父亲id index
	private String mFeatureType = null;// 室内功能型地物类型
	private OffsetPoint mPubConGeo = null;// 商铺geoIndex
	private String mAmapType = null;// 室内出入口地物类型

	/**
	 * Leaves every field null, so callers must fill them through the setters before reading them.
	 */
	public PubCon() {
	}

	public PubCon(String cpId, String name, String pId, String featureType, OffsetPoint pubConGeo, String amapType) {
		this.mCpId = cpId;
		this.mName = name;
		this.mPId = pId;
		this.mFeatureType = featureType;
		this.mPubConGeo = pubConGeo;
		this.mAmapType = amapType;
	}

	public String getCpId() {
		return mCpId;
	}
	public void setCpId(String cpId) {
		this.mCpId = cpId;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getPId() {
		return mPId;
	}
	public void setPId(String pId) {
		this.mPId = pId;
	}
	public String getFeatureType() {
		return mFeatureType;
	}
	public void setFeatureType(String featureType) {
		this.mFeatureType = featureType;
	}
	public OffsetPoint getPubConGeo() {
		return mPubConGeo;
	}
	public void setPubConGeo(OffsetPoint pubConGeo) {
		this.mPubConGeo = pubConGeo;
	}
	public String getAmapType() {
		return mAmapType;
	}
	public void setAmapType(String amapType) {
		this.mAmapType = amapType;
	}
}
