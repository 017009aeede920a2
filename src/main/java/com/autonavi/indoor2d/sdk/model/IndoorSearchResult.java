package com.autonavi.indoor2d.sdk.model;

/**
 * 室内搜索结果（IndoorSQLiteHelper 的一行）
 */
public class IndoorSearchResult {

	/** 查找ID，格式：sourceId_楼层号_类型(1地图元素|2公用设施) */
	public String mFindId;

	/** 导航ID（数据源ID） */
	public String mNaviId;

	/** 品牌ID，公用设施为"0" */
	public String mBrandId;

	/** SNDT 的类型 type */
	public String mSndtType;

	/** 名称 */
	public String mName;

	/** 地址 */
	public String mAddress;

	/** 楼层号 */
	public int mFloor;
}
