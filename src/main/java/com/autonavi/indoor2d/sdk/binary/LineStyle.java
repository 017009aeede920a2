/*
 * Describes how a guide line and its label are drawn: line type and width, border type and width,
 * label font size, and four colour ints. It behaves as a value object: toString, hashCode and
 * equals each cover all nine fields, so styles with equal settings compare and hash the same.
 */
package com.autonavi.indoor2d.sdk.binary;

/** 指路线式样 */
public class LineStyle {

	/** 指路线类型 */
	private byte mLineType;
	
	/** 指路线宽度 */
	private byte mWidth;
	
	/** 指路线描边类型 */
	private byte mLineBorderType;
	
	/** 指路线描边宽度*/
	private byte mBorderWidth;
	
	/** label字体大小 */
	private byte mLabelFontSize;
	
	/** 指路线颜色 */
	private int mLineColor;
	
	/** 指路线描边颜色 */
	private int mLineBorderColor;
	
	/** Label字体颜色 */
	private int mLabelColor;
	
	/** Label描边颜色 */
	private int mLabelBorderColor;
	

	/**
	 * The only constructor, so every field must be supplied; unlike the other holders here, there
	 * is no empty constructor. Byte arguments above 127 are stored as negative values.
	 */
	public LineStyle(byte lineType, byte width, byte lineBorderType,
			byte borderWidth, byte labelFontSize, int lineColor,
			int lineBorderColor, int labelColor, int labelBorderColor) {
		super();
		mLineType = lineType;
		mWidth = width;
		mLineBorderType = lineBorderType;
		mBorderWidth = borderWidth;
		mLabelFontSize = labelFontSize;
		mLineColor = lineColor;
		mLineBorderColor = lineBorderColor;
		mLabelColor = labelColor;
		mLabelBorderColor = labelBorderColor;
	}

	public byte getLineType() {
		return mLineType;
	}

	public void setLineType(byte lineType) {
		mLineType = lineType;
	}

	/**
	 * Width and border width are signed bytes, so the stored range is -128 to 127.
	 */
	public byte getWidth() {
		return mWidth;
	}

	public void setWidth(byte width) {
		mWidth = width;
	}

	public byte getLineBorderType() {
		return mLineBorderType;
	}

	public void setLineBorderType(byte lineBorderType) {
		mLineBorderType = lineBorderType;
	}

	public byte getBorderWidth() {
		return mBorderWidth;
	}

	public void setBorderWidth(byte borderWidth) {
		mBorderWidth = borderWidth;
	}

	public byte getLabelFontSize() {
		return mLabelFontSize;
	}

	public void setLabelFontSize(byte labelFontSize) {
		mLabelFontSize = labelFontSize;
	}

	/**
	 * Colours are kept as raw ints; nothing here splits them into channels.
	 */
	public int getLineColor() {
		return mLineColor;
	}

	public void setLineColor(int lineColor) {
		mLineColor = lineColor;
	}

	public int getLineBorderColor() {
		return mLineBorderColor;
	}

	public void setLineBorderColor(int lineBorderColor) {
		mLineBorderColor = lineBorderColor;
	}

	public int getLabelColor() {
		return mLabelColor;
	}

	public void setLabelColor(int labelColor) {
		mLabelColor = labelColor;
	}

	public int getLabelBorderColor() {
		return mLabelBorderColor;
	}

	public void setLabelBorderColor(int labelBorderColor) {
		mLabelBorderColor = labelBorderColor;
	}

	
	@Override
	public String toString() {
		return "LineStyle [mLineType=" + mLineType + ", mWidth=" + mWidth
				+ ", mLineBorderType=" + mLineBorderType + ", mBorderWidth="
				+ mBorderWidth + ", mLabelFontSize=" + mLabelFontSize
				+ ", mLineColor=" + mLineColor + ", mLineBorderColor="
				+ mLineBorderColor + ", mLabelColor=" + mLabelColor
				+ ", mLabelBorderColor=" + mLabelBorderColor + "]";
	}

	/**
	 * Mixes the nine fields in name order with multiplier 31, letting int arithmetic wrap; byte
	 * fields enter sign-extended. Equal styles always get equal codes, because equals checks the
	 * same nine fields.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// mBorderWidth goes first, so reordering these steps changes every code, though equality
		// is unaffected.
		result = prime * result + mBorderWidth;
		result = prime * result + mLabelBorderColor;
		result = prime * result + mLabelColor;
		result = prime * result + mLabelFontSize;
		result = prime * result + mLineBorderColor;
		result = prime * result + mLineBorderType;
		result = prime * result + mLineColor;
		result = prime * result + mLineType;
		result = prime * result + mWidth;
		return result;
	}

	/**
	 * Demands the exact class, then compares each primitive field with !=; the first difference
	 * returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Using getClass rather than instanceof keeps equality symmetric even if a subclass adds
		// fields.
		if (getClass() != obj.getClass())
			return false;
		LineStyle other = (LineStyle) obj;
		if (mBorderWidth != other.mBorderWidth)
			return false;
		if (mLabelBorderColor != other.mLabelBorderColor)
			return false;
		if (mLabelColor != other.mLabelColor)
			return false;
		if (mLabelFontSize != other.mLabelFontSize)
			return false;
		if (mLineBorderColor != other.mLineBorderColor)
			return false;
		if (mLineBorderType != other.mLineBorderType)
			return false;
		if (mLineColor != other.mLineColor)
			return false;
		if (mLineType != other.mLineType)
			return false;
		if (mWidth != other.mWidth)
			return false;
		return true;
	}
	
	
}
