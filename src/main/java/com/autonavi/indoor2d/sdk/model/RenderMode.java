/*
 * Serializable mode index, style type and price text, cached by IndoorObject.
 */
package com.autonavi.indoor2d.sdk.model;

/**
 * 渲染模式
 * 
 * */
public class RenderMode implements java.io.Serializable {
	public int mModeIndex;
	public int mStyleType;
	public String mPriceInfo;
}
