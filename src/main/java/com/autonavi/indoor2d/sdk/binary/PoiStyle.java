/*
 * Holds how one point label is drawn: a label byte, a font size byte, flags for whether it can be
 * clicked and whether it takes part in collision handling, and three int colours for text, border
 * and background. It has value semantics: equals compares all seven fields, and hashCode mixes the
 * same seven, so two styles built from the same arguments match.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * Poi渲染样式
 *
 */
public class PoiStyle {
	private byte mLabel = 0;// 边框状态
	private boolean mClick = false;// 是否可点击
	private boolean mCovered = false;// 是否做碰撞检测处理
	private byte mLabelFontSize = 0;// 标注大小

	private int mLabelColor = 0;// 标注显示颜色
	private int mLabelBorderColor = 0;// 标注边框颜色
	private int mLabelBackgroundColor = 0;// 标注背景色

	/**
	 * This is the only constructor, so every field has to be given here; the zero defaults in the
	 * field declarations are overwritten straight away.
	 */
	public PoiStyle(byte label, boolean click, boolean covered, byte labelFontSize, int labelColor, int labelBorderColor, int labelBackgroundColor) {
		this.mLabel = label;
		this.mClick = click;
		this.mCovered = covered;
		this.mLabelFontSize = labelFontSize;
		this.mLabelColor = labelColor;
		this.mLabelBorderColor = labelBorderColor;
		this.mLabelBackgroundColor = labelBackgroundColor;
	}

	public byte getLabel() {
		return mLabel;
	}
	public void setLabel(byte label) {
		this.mLabel = label;
	}
	public boolean isClick() {
		return mClick;
	}
	public void setClick(boolean click) {
		this.mClick = click;
	}
	public boolean isCovered() {
		return mCovered;
	}
	public void setCovered(boolean covered) {
		this.mCovered = covered;
	}
	public byte getLabelFontSize() {
		return mLabelFontSize;
	}
	public void setLabelFontSize(byte labelFontSize) {
		this.mLabelFontSize = labelFontSize;
	}
	public int getLabelColor() {
		return mLabelColor;
	}
	public void setLabelColor(int labelColor) {
		this.mLabelColor = labelColor;
	}
	public int getLabelBorderColor() {
		return mLabelBorderColor;
	}
	public void setLabelBorderColor(int labelBorderColor) {
		this.mLabelBorderColor = labelBorderColor;
	}
	public int getLabelBackgroundColor() {
		return mLabelBackgroundColor;
	}
	public void setLabelBackgroundColor(int labelBackgroundColor) {
		this.mLabelBackgroundColor = labelBackgroundColor;
	}

	@Override
	public String toString() {
		return "PoiStyle [mLabel=" + mLabel + ", mClick=" + mClick
				+ ", mCovered=" + mCovered + ", mLabelFontSize="
				+ mLabelFontSize + ", mLabelColor=" + mLabelColor
				+ ", mLabelBorderColor=" + mLabelBorderColor
				+ ", mLabelBackgroundColor=" + mLabelBackgroundColor + "]";
	}

	/**
	 * The hash depends on every field and each one has a setter, so changing a style after storing
	 * it as a hash key moves it to another bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false, so the flags
		// hash the same way a boxed Boolean would.
		result = prime * result + (mClick ? 1231 : 1237);
		result = prime * result + (mCovered ? 1231 : 1237);
		// Byte fields widen with their sign, so a label byte of (byte) 0xFF adds -1 here, not 255.
		result = prime * result + mLabel;
		result = prime * result + mLabelBackgroundColor;
		result = prime * result + mLabelBorderColor;
		result = prime * result + mLabelColor;
		result = prime * result + mLabelFontSize;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing with getClass rather than instanceof means an instance of a subclass never
		// equals a plain PoiStyle, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		PoiStyle other = (PoiStyle) obj;
		if (mClick != other.mClick)
			return false;
		if (mCovered != other.mCovered)
			return false;
		if (mLabel != other.mLabel)
			return false;
		if (mLabelBackgroundColor != other.mLabelBackgroundColor)
			return false;
		if (mLabelBorderColor != other.mLabelBorderColor)
			return false;
		if (mLabelColor != other.mLabelColor)
			return false;
		if (mLabelFontSize != other.mLabelFontSize)
			return false;
		return true;
	}
}
