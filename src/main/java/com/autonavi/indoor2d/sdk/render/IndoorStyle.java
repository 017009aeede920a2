package com.autonavi.indoor2d.sdk.render;

/**
 * 绘制模板类型
 * 
 * */
public class IndoorStyle{
	
	/**
	 * Holds the ordinal of an IndoorStylesheet.TYPE, or a type value given in the style JSON.
	 */
	public int mType;//模板类型   @see IndoorStylesheet.TYPE
	
	public int mTextColor;//文字标注的颜色  ARGB
	public int mEdgeColor;//文字标注的边缘颜色
	
	public int mTextSize;//canvas加载Font的大小
	
	public int mTextGlow;//文字的外渲染颜色
	
	public int mTextGlowColor;
	
	public int mSurfaceColor;//面状物填充颜色  ARGB格式
	public int mSurfaceBorderColor;//面状物边缘颜色
	
	public int mTextGrowColor;
	
	public int mIconColor;
	
	public int mBorderWidth;//线状物或者面状物边缘厚度

}
