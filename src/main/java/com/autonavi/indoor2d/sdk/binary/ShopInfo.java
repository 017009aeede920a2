/*
 * Holds the descriptive data for one shop: name, parent index, shop number, logo index, two type
 * codes, a layer byte, point and area type bytes, an outline point count and the font layout for
 * its name. Its equals and hashCode cover all eleven fields and go into the nested ShopFont, so
 * two records match only when their fonts also match. Shop combines this record with its outline
 * points.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * Shop Info
 *
 */
public class ShopInfo {
	/**
	 * Fixed widths for the string fields; they are declared here, but this class does not use them
	 * itself.
	 */
	public static final int NAME_LENGTH = 64;// 商业poi名字
	public static final int PID_LENGTH = 12;// 商业poi的父亲id index
	public static final int CPID_LENGTH = 24;// 商业Poi的高德CPID
	public static final int LOGO_LENGTH = 12;// logo索引
	public static final int FEATURE_TYPE_LENGTH = 8;// 室内功能型地物类型:Poi
	public static final int FEATURE_AMAP_TYPE_LENGTH = 8;// 高德自定义地址地物类型
	private byte mZIndex = 0;// Z字节
	private byte mPoiType = 0;// Poi类型
	private byte mRegionType = 0;// Region类型
	/**
	 * Stored on its own, so nothing here keeps it in step with the size of the outline list held
	 * by a Shop.
	 */
	private int  mGeoPointsNum = 0;// 轮廓点数
	private ShopFont mShopFont = null;// 商业名称字体属性

	private String mName = null;// 商业poi名字
	private String mPId = null;// 商业poi的父亲id index
	private String mCpId = null;// 商业Poi的高德CPID
	private String mLogo = null;// logo索引
	private String mFeatureType = null;// 室内功能型地物类型:Poi
	private String mFeatureAmapType = null;// 高德自定义地址地物类型

	public ShopInfo() {
	}

	/**
	 * The arguments come in a different order from the field declarations, with the three bytes
	 * between logo and feature type and the point count just before the font, so take care when
	 * calling it positionally.
	 */
	public ShopInfo(String name, String pId, String cpId, String logo, byte zIndex, byte poiType, byte regionType, String featureType, String featureAmapType, int geoPointsNum, ShopFont shopFont) {
		this.mName = name;
		this.mPId = pId;
		this.mCpId = cpId;
		this.mLogo = logo;
		this.mZIndex = zIndex;
		this.mPoiType = poiType;
		this.mRegionType = regionType;
		this.mFeatureType = featureType;
		this.mFeatureAmapType = featureAmapType;
		this.mGeoPointsNum = geoPointsNum;
		this.mShopFont = shopFont;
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
	public String getCpId() {
		return mCpId;
	}
	public void setCpId(String cpId) {
		this.mCpId = cpId;
	}
	public String getLogo() {
		return mLogo;
	}
	public void setLogo(String logo) {
		this.mLogo = logo;
	}
	public byte getZIndex() {
		return mZIndex;
	}
	public void setZIndex(byte zIndex) {
		this.mZIndex = zIndex;
	}
	public byte getPoiType() {
		return mPoiType;
	}
	public void setPoiType(byte poiType) {
		this.mPoiType = poiType;
	}
	public byte getRegionType() {
		return mRegionType;
	}
	public void setRegionType(byte regionType) {
		this.mRegionType = regionType;
	}
	public String getFeatureType() {
		return mFeatureType;
	}
	public void setFeatureType(String featureType) {
		this.mFeatureType = featureType;
	}
	public String getFeatureAmapType() {
		return mFeatureAmapType;
	}
	public void setFeatureAmapType(String featureAmapType) {
		this.mFeatureAmapType = featureAmapType;
	}
	public int getGeoPointsNum() {
		return mGeoPointsNum;
	}
	public void setGeoPointsNum(int geoPointsNum) {
		this.mGeoPointsNum = geoPointsNum;
	}
	public ShopFont getShopFont() {
		return mShopFont;
	}
	public void setShopFont(ShopFont shopFont) {
		this.mShopFont = shopFont;
	}

	@Override
	public String toString() {
		return "ShopInfo [mName=" + mName + ", mPId=" + mPId + ", mCpId="
				+ mCpId + ", mLogo=" + mLogo + ", mZIndex=" + mZIndex
				+ ", mPoiType=" + mPoiType + ", mRegionType=" + mRegionType
				+ ", mFeatureType=" + mFeatureType + ", mFeatureAmapType="
				+ mFeatureAmapType + ", mGeoPointsNum=" + mGeoPointsNum
				+ ", mShopFont=" + mShopFont + "]";
	}

	/**
	 * Fields are mixed in alphabetical order; each null string or null font adds 0, and bytes add
	 * their signed value.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mCpId == null) ? 0 : mCpId.hashCode());
		result = prime * result
				+ ((mFeatureAmapType == null) ? 0 : mFeatureAmapType.hashCode());
		result = prime * result
				+ ((mFeatureType == null) ? 0 : mFeatureType.hashCode());
		result = prime * result + mGeoPointsNum;
		result = prime * result + ((mLogo == null) ? 0 : mLogo.hashCode());
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mPId == null) ? 0 : mPId.hashCode());
		result = prime * result + mPoiType;
		result = prime * result + mRegionType;
		// This call goes down into ShopFont.hashCode and from there into the anchor's hashCode, so
		// the whole nested layout affects this hash.
		result = prime * result
				+ ((mShopFont != null) ? mShopFont.hashCode() : 0);
		result = prime * result + mZIndex;
		return result;
	}

	/**
	 * Fields are checked in the same alphabetical order as in hashCode and the method stops at the
	 * first mismatch; a subclass instance is never equal to a plain ShopInfo because getClass is
	 * compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ShopInfo other = (ShopInfo) obj;
		// Each nullable field uses the same pattern: null matches only null, and otherwise
		// String.equals decides, so the method never throws on a missing value.
		if (mCpId == null) {
			if (other.mCpId != null)
				return false;
		} else if (!mCpId.equals(other.mCpId))
			return false;
		if (mFeatureAmapType == null) {
			if (other.mFeatureAmapType != null)
				return false;
		} else if (!mFeatureAmapType.equals(other.mFeatureAmapType))
			return false;
		if (mFeatureType == null) {
			if (other.mFeatureType != null)
				return false;
		} else if (!mFeatureType.equals(other.mFeatureType))
			return false;
		if (mGeoPointsNum != other.mGeoPointsNum)
			return false;
		if (mLogo == null) {
			if (other.mLogo != null)
				return false;
		} else if (!mLogo.equals(other.mLogo))
			return false;
		if (mName == null) {
			if (other.mName != null)
				return false;
		} else if (!mName.equals(other.mName))
			return false;
		if (mPId == null) {
			if (other.mPId != null)
				return false;
		} else if (!mPId.equals(other.mPId))
			return false;
		if (mPoiType != other.mPoiType)
			return false;
		if (mRegionType != other.mRegionType)
			return false;
		// The font is compared with ShopFont.equals, which checks all of its five layout values,
		// including the anchor.
		if (mShopFont == null) {
			if (other.mShopFont != null)
				return false;
		} else if (!mShopFont.equals(other.mShopFont))
			return false;
		if (mZIndex != other.mZIndex)
			return false;
		return true;
	}
}
