/*
 * Holds how a shop name is laid out on the map: radius, height, width, angle and an anchor point.
 * It compares and hashes by all five values, and the anchor is matched through OffsetPoint's own
 * equals and hashCode.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * Shop Font
 *
 */
public class ShopFont {
	private int mShopFontRadius = 0;// 商业poi名称字体的半径
	private int mShopFontHeight = 0;// 商业poi名称字体的高度
	private int mShopFontWidth = 0;// 商业poi名称字体的宽度
	private int mShopFontAngle = 0;// 字体在地图上显示的倾斜角度
	/**
	 * May stay null, since the no-argument constructor does not set it; toString, hashCode and
	 * equals all allow for a null anchor.
	 */
	private OffsetPoint mShopFontAnchor = null;// 字的中心点

	public ShopFont() {
	}

	public ShopFont(int shopFontRadius, int shopFontHeight, int shopFontWidth, int shopFontAngle, OffsetPoint shopFontAnchor) {
		this.mShopFontRadius = shopFontRadius;
		this.mShopFontHeight = shopFontHeight;
		this.mShopFontWidth = shopFontWidth;
		this.mShopFontAngle = shopFontAngle;
		this.mShopFontAnchor = shopFontAnchor;
	}

	public int getShopFontRadius() {
		return mShopFontRadius;
	}
	public void setShopFontRadius(int shopFontRadius) {
		this.mShopFontRadius = shopFontRadius;
	}
	public int getShopFontHeight() {
		return mShopFontHeight;
	}
	public void setShopFontHeight(int shopFontHeight) {
		this.mShopFontHeight = shopFontHeight;
	}
	public int getShopFontWidth() {
		return mShopFontWidth;
	}
	public void setShopFontWidth(int shopFontWidth) {
		this.mShopFontWidth = shopFontWidth;
	}
	public int getShopFontAngle() {
		return mShopFontAngle;
	}
	public void setShopFontAngle(int shopFontAngle) {
		this.mShopFontAngle = shopFontAngle;
	}
	public OffsetPoint getShopFontAnchor() {
		return mShopFontAnchor;
	}
	public void setShopFontAnchor(OffsetPoint shopFontAnchor) {
		this.mShopFontAnchor = shopFontAnchor;
	}

	@Override
	public String toString() {
		return "ShopFont [mShopFontRadius=" + mShopFontRadius
				+ ", mShopFontHeight=" + mShopFontHeight + ", mShopFontWidth="
				+ mShopFontWidth + ", mShopFontAngle=" + mShopFontAngle
				+ ", mShopFontAnchor=" + mShopFontAnchor + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null anchor adds 0 instead of calling hashCode on it, so a font without an anchor can
		// still be hashed.
		result = prime * result
				+ ((mShopFontAnchor == null) ? 0 : mShopFontAnchor.hashCode());
		result = prime * result + mShopFontAngle;
		result = prime * result + mShopFontHeight;
		result = prime * result + mShopFontRadius;
		result = prime * result + mShopFontWidth;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ShopFont other = (ShopFont) obj;
		// Two null anchors count as equal; if only one side is null the fonts differ, and
		// otherwise the check is left to OffsetPoint.equals.
		if (mShopFontAnchor == null) {
			if (other.mShopFontAnchor != null)
				return false;
		} else if (!mShopFontAnchor.equals(other.mShopFontAnchor))
			return false;
		// The int fields are compared directly and in the same order as in hashCode, so a mismatch
		// in any one of them returns false.
		if (mShopFontAngle != other.mShopFontAngle)
			return false;
		if (mShopFontHeight != other.mShopFontHeight)
			return false;
		if (mShopFontRadius != other.mShopFontRadius)
			return false;
		if (mShopFontWidth != other.mShopFontWidth)
			return false;
		return true;
	}
}
