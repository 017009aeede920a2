/*
 * Holds how one area is drawn: a fill type byte and an int fill colour. Instances compare and hash
 * by both values, so they can be used as map keys while they stay unchanged.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * Region渲染样式
 *
 */
public class RegionStyle {
	private byte mFilledType = 0;// 面渲染类型
	private int mFilledColor = 0;// 面内的填充色

	public RegionStyle(byte filledType, int filledColor) {
		this.mFilledType = filledType;
		this.mFilledColor = filledColor;
	}

	public byte getFilledType() {
		return mFilledType;
	}
	public void setFilledType(byte filledType) {
		this.mFilledType = filledType;
	}
	public int getFilledColor() {
		return mFilledColor;
	}
	public void setFilledColor(int filledColor) {
		this.mFilledColor = filledColor;
	}
	/**
	 * Worked example: fill colour 5 and fill type 2 give 31 * 1 + 5 = 36, then 36 * 31 + 2 = 1118.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mFilledColor;
		result = prime * result + mFilledType;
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
		RegionStyle other = (RegionStyle) obj;
		if (mFilledColor != other.mFilledColor)
			return false;
		if (mFilledType != other.mFilledType)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "RegionStyle [mFilledType=" + mFilledType + ", mFilledColor="
				+ mFilledColor + "]";
	}
}
